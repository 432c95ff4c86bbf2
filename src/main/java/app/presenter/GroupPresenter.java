/*
 * Each fetch builds a GET request through RxHttpUtils from a parameter string and a method name
 * and parses the JSON into a ResponEntity of the payload type. RxUtils moves the work to io and
 * the results to the main thread, and the subscription is added to the inherited
 * compositeDisposable. Results reach the view only while it is attached. Member loading goes
 * through UUGroupPresenter's callback instead. Exceptions thrown while building a request are
 * logged under the base presenter's TAG.
 */
package app.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import app.view.GroupView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.goodbusiness.model.entity.GroupInfo;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubbleList;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;

/**
 * Group-buy goods detail: on top of the product requests of the base presenter it loads the
 * product's group summary, its open groups, the bubble ticker and one group's members.
 */
public class GroupPresenter extends BaseGoodsDetailPresenter<GroupView> {

    public GroupPresenter(Context context) {
        super(context);
    }

    public void fetchGroupInfo(String productId) {
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("productId=" + productId,
                    "mall.group.group-info", new ResponseParser<ResponEntity<GroupInfo>>() {
                        @Override
                        public ResponEntity<GroupInfo> parse(String json) throws Exception {
                            // Runs inside the request chain and maps the JSON into a ResponEntity
                            // carrying a GroupInfo payload.
                            return HttpUtils.getInstance().getResponseOb(json, GroupInfo.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<GroupInfo>>() {
                @Override
                public void onNext(ResponEntity<GroupInfo> responseEntity) {
                    // Only status "0" counts as success. Other statuses and null responses are
                    // dropped, and this observer does not override onError, so the view hears
                    // nothing when the request fails.
                    if (responseEntity != null && "0".equals(responseEntity.getStatus()) && isViewAttached()) {
                        getView().showGroupInfo(responseEntity.getObject());
                    }
                }
            }));
        } catch (Exception e) {
            Logger.e(BaseGoodsDetailPresenter.TAG, "fetchGroupInfo Exception:" + e);
        }
    }

    /**
     * Open groups of one product (or of one of its SKUs); an empty page is shown as an empty list.
     */
    public void fetchGroupList(String productId, int pageSize, int pageNum, int sortType) {
        // For example, productId 12, pageSize 10, pageNum 1 and sortType 0 give
        // "productId=12&pageSize=10&pageNum=1&sortType=0".
        String param = "productId=" + productId + "&pageSize=" + pageSize + "&pageNum=" + pageNum + "&sortType=" + sortType;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.group-act.group-list",
                    new ResponseParser<ResponEntity<UUGroupList>>() {
                        @Override
                        public ResponEntity<UUGroupList> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, UUGroupList.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<UUGroupList>>() {
                @Override
                public void onNext(ResponEntity<UUGroupList> responseEntity) {
                    if (isViewAttached()) {
                        // The status is not checked here, so any response passes its object on,
                        // and a null response passes null.
                        getView().showGroupList(responseEntity == null ? null : responseEntity.getObject());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(BaseGoodsDetailPresenter.TAG, "fetchGroupList: " + e.getMessage());
                    if (isViewAttached()) {
                        // A network or parse error also sends null, so the view handles failure
                        // the same way as a missing page.
                        getView().showGroupList(null);
                    }
                }
            }));
        } catch (Exception e) {
            Logger.e(BaseGoodsDetailPresenter.TAG, "fetchGroupList Exception:" + e);
        }
    }

    public void fetchGroupBubble(String productId) {
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("productId=" + productId,
                    "mall.act.group-act.dynamic-group-info", new ResponseParser<ResponEntity<UUGroupBubbleList>>() {
                        @Override
                        public ResponEntity<UUGroupBubbleList> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, UUGroupBubbleList.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<UUGroupBubbleList>>() {
                @Override
                public void onNext(ResponEntity<UUGroupBubbleList> responseEntity) {
                    // Requires status "0" and a payload, and passes on only its groupInfos list.
                    if (responseEntity != null && "0".equals(responseEntity.getStatus()) && responseEntity.getObject() != null && isViewAttached()) {
                        getView().showGroupBubble(responseEntity.getObject().getGroupInfos());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An error sends null to the view; a non-"0" status, by contrast, sends
                    // nothing.
                    if (isViewAttached())
                        getView().showGroupBubble(null);
                }
            }));
        } catch (Exception e) {
            Logger.e(BaseGoodsDetailPresenter.TAG, "fetchGroupBubble Exception:" + e);
        }
    }

    public void fetchGroupMembers(final String groupCode) {
        // Uses a new UUGroupPresenter for each call. groupCode is handed back together with the
        // group, so the view knows which group the members belong to.
        new app.group.UUGroupPresenter().fetchGroup(groupCode, new app.group.UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onFailure(String code, String msg) {
                // A failure shows the message as a toast instead of updating the member view.
                if (isViewAttached())
                    getView().toast(msg);
            }

            @Override
            public void onSuccess(UUGroup group) {
                if (isViewAttached())
                    getView().showGroupMember(groupCode, group);
            }
        });
    }
}
