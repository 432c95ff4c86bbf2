/*
 * Fetches one group from the "mall.group.group-user" endpoint and reports the result through a
 * two-method callback; a static helper also shortens display names by an approximate byte width.
 * fetchGroup delegates to fetchGroupWithCheck with isCheck 0. That method builds a query string,
 * parses the JSON into a ResponEntity<UUGroup>, composes the stream with
 * RxUtils.observableIoMain(), and adds the subscription to the presenter's compositeDisposable. A
 * response counts as success only when its status is "0" and its object is non-null. Every other
 * outcome, including an exception thrown while setting up the request, ends in onFailure.
 */
package app.group;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.uuGroup.entity.UUGroup;

import app.util.StringUtils;

import app.location.service.RxUtils;

public class UUGroupPresenter extends RxBasePresenter {

    public UUGroupPresenter() {
        // The inherited compositeDisposable has to exist before any fetch, because each request
        // adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 字段截取
     *
     * @param content     要截取的字符串
     * @param displaySize 要截取的字节数
     * @return 截取后的字符串，未完整保留时以"..."结尾
     */
    public static String truncateDisplayName(String content, int displaySize) {
        String truncateContent = content;
        // Null or empty input, as judged by StringUtils.isEmpty, is returned unchanged and gets no
        // ellipsis.
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder builder = new StringBuilder();
        int byteLength = 0;
        for (int i = 0; i < truncateContent.length(); i++) {
            // A character weighs 1 if it encodes to a single byte in the default charset, and 2
            // otherwise, even when its real encoded length is 3 or more.
            int charLength = String.valueOf(truncateContent.charAt(i)).getBytes().length;
            if (charLength > 1) {
                charLength = 2;
            }
            byteLength += charLength;
            // Worked example with displaySize 4: for "ab中文", a gives 1 and b gives 2, both kept; 中
            // brings the count to 4, so it is kept, and since it is not the last character the
            // result is "ab中...". For "abc" with displaySize 3, c reaches exactly 3 as the last
            // character, so the result is "abc" with no ellipsis.
            if (byteLength < displaySize) {
                builder.append(truncateContent.charAt(i));
            } else {
                if (byteLength == displaySize) {
                    builder.append(truncateContent.charAt(i));
                }
                //不是最后一个字符或当前字符被舍弃时追加省略号
                if (i != truncateContent.length() - 1 || byteLength > displaySize) {
                    builder.append("...");
                }
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Plain fetch with isCheck fixed at 0.
     */
    public void fetchGroup(String groupCode, final GroupCallback<UUGroup> callback) {
        fetchGroupWithCheck(groupCode, 0, callback);
    }

    public void fetchGroupWithCheck(String groupCode, int isCheck, final GroupCallback<UUGroup> callback) {
        try {
            // isCheck is sent exactly as given.
            String params = "groupCode=" + groupCode + "&isCheck=" + isCheck;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.group.group-user", new ResponseParser<ResponEntity<UUGroup>>() {
                @Override
                public ResponEntity<UUGroup> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, UUGroup.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<UUGroup>>() {
                @Override
                public void onNext(ResponEntity<UUGroup> responEntity) {
                    if (callback != null) {
                        // Success needs both status "0" and a non-null object. A "0" status with
                        // no object falls through to the last branch and is reported as a failure
                        // carrying that status and message.
                        if (responEntity != null && "0".equals(responEntity.getStatus()) && responEntity.getObject() != null) {
                            callback.onSuccess(responEntity.getObject());
                        } else if (responEntity == null) {
                            // A null entity, a stream error and a setup exception all report code
                            // "-1" with the same message, so callers cannot tell them apart by
                            // code.
                            callback.onFailure("-1", "系统异常，请重试");
                        } else {
                            callback.onFailure(responEntity.getStatus(), responEntity.getMsg());
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // On completion, cleanup is handed to the inherited unSubScribe().
                    UUGroupPresenter.this.unSubScribe();
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.e("BaseRxUtils", throwable.getMessage());
                    if (callback != null) {
                        callback.onFailure("-1", "系统异常，请重试");
                    }
                }
            }));
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are reported the same
            // way as a stream error.
            if (callback != null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }
    }

    /**
     * Receives either the parsed group or a status code and message; both fetch methods skip the
     * callback when it is null.
     */
    public interface GroupCallback<T> {

        void onSuccess(T group);

        void onFailure(String state, String message);
    }
}
