/*
 * Runs one asynchronous check request named "mall.product.company-area.check", parses the reply
 * into a ResponEntity holding an ActionEntity, and hands the outcome to a VerifyCallback.
 * RxHttpUtils builds the request and RxUtils.observableIoMain moves it between threads. The
 * subscription is kept in compositeDisposable, which the constructor creates. Success needs status
 * "0" and a non-null object. Every other outcome calls onFailure with "-1" or "-10001", and a null
 * callback silences all reporting except the error logs.
 */
package enterprise;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import app.location.service.RxUtils;

public class EnterpriseVerifier extends RxBasePresenter {

    public interface VerifyCallback {
        void onSuccess(ActionEntity entity);
        void onFailure(String code, String msg);
    }

    public EnterpriseVerifier() {
        // compositeDisposable comes from RxBasePresenter. Creating it here gives enterpriseVerify
        // a container to add its subscription to.
        compositeDisposable = new CompositeDisposable();
    }

    public void enterpriseVerify(final VerifyCallback callback) {
        Logger.i("EnterpriseUtil", "enterpriseVerify");

        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.product.company-area.check", new ResponseParser<ResponEntity<ActionEntity>>() {
                @Override
                public ResponEntity<ActionEntity> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, ActionEntity.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ActionEntity>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onErrorCode(String errCode, String msg) {
                            // The server's errCode is not passed on. The callback always gets
                            // "-10001" with a fixed message, while the server's message goes only
                            // to the log.
                            if (callback != null) {
                                callback.onFailure("-10001", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                            Logger.e("EnterpriseUtil", msg);
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            if (callback != null) {
                                callback.onFailure("-1", "\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                            Logger.e("EnterpriseUtil", e.getMessage());
                        }

                        @Override
                        public void onNext(ResponEntity<ActionEntity> entity) {
                            if (callback != null) {
                                if (entity != null) {
                                    // Writing "0".equals keeps a null status from throwing. A
                                    // status of "0" with a null object still counts as a failure.
                                    if ("0".equals(entity.getStatus()) && entity.getObject() != null) {
                                        callback.onSuccess(entity.getObject());
                                    } else {
                                        callback.onFailure("-1", entity.getMsg());
                                    }
                                } else {
                                    callback.onFailure("-1", "\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                }
                            }
                        }
                    }));
        } catch (Exception e) {
            // Exceptions thrown while the request chain is being built, before any subscriber
            // method runs, are reported here as "-1".
            if (callback != null) {
                callback.onFailure("-1", "\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
            e.printStackTrace();

            Logger.e("EnterpriseUtil", "enterpriseVerify Exception  : " + e.getMessage());
        }

    }
}
