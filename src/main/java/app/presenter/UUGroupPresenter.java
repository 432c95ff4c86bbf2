/*
 * Serves the group-buying detail screen with four independent loads, each keyed by an activity or
 * group code: the live group bubbles, the activity summary, a sorted page of groups, and the
 * members of one group. Each reply is checked and turned into one view call, showing either data
 * or an error or empty-state message. Nothing is shown once the view has detached. The requests
 * share no state apart from the inherited compositeDisposable. Members are fetched through a
 * separate app.group.UUGroupPresenter.
 */
package app.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.StringUtils;
import app.view.UUGroupView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.goodbusiness.model.entity.UUActiveDetail;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubbleList;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;

public class UUGroupPresenter extends BaseGoodsDetailPresenter<UUGroupView> {

    public UUGroupPresenter(Context context) {
        super(context);
    }

    public void fetchUUBubble(String activeCode) {
        Logger.i(BaseGoodsDetailPresenter.TAG, "fetchUUBubble");
        try {
            String param = "activeCode=" + activeCode;

            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param,
                    "mall.act.group-act.dynamic-group-info", new ResponseParser<ResponEntity<UUGroupBubbleList>>() {
                        @Override
                        public ResponEntity<UUGroupBubbleList> parse(String json) throws Exception {
                            ResponEntity<UUGroupBubbleList> respObj = HttpUtils.getInstance().getResponseOb(json, UUGroupBubbleList.class);
                            return respObj;
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<UUGroupBubbleList>>() {
                @Override
                public void onNext(ResponEntity<UUGroupBubbleList> responseEntity) {
                    // Bubbles are shown only for status "0" with a body; any other status with a
                    // body produces no view call here.
                    if (responseEntity != null && "0".equals(responseEntity.getStatus()) && responseEntity.getObject() != null && isViewAttached()) {
                        getView().showUUBubble(responseEntity.getObject().getGroupInfos());
                    }
                }

                // Of the three failure callbacks, only onError reacts: it passes null to
                // showUUBubble before logging. onOtherError and onErrorCode do nothing.
                @Override
                public void onError(Throwable e) {
                    if (isViewAttached())
                        getView().showUUBubble(null);
                    Logger.e(BaseGoodsDetailPresenter.TAG, e.getMessage());
                }

                @Override
                public void onOtherError(Throwable e) {

                }

                @Override
                public void onErrorCode(String code, String msg) {

                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            // A failure while building the request also clears the bubbles.
            if (isViewAttached())
                getView().showUUBubble(null);
            Logger.e(BaseGoodsDetailPresenter.TAG, "getGroupBubbleList  : " + e.getMessage());
        }
    }

    public void fetchUUActiveDetail(String activeCode) {
        String param = "activeCode="+activeCode;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.v2.group-act.act-sum-info",
                    new ResponseParser<ResponEntity<UUActiveDetail>>() {
                        @Override
                        public ResponEntity<UUActiveDetail> parse(String json) throws Exception {
                            ResponEntity<UUActiveDetail> respObj = HttpUtils.getInstance().getResponseOb(json, UUActiveDetail.class);
                            return respObj;
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<UUActiveDetail>>() {
                @Override
                public void onNext(ResponEntity<UUActiveDetail> responseEntity) {
                    if (isViewAttached()) {
                        // A missing body or object is treated like a network failure: the error
                        // view is shown with its second argument true, as in onError.
                        if (responseEntity != null && responseEntity.getObject() != null) {
                            getView().showUUGroupActiveDetail(responseEntity.getObject());
                        } else {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(BaseGoodsDetailPresenter.TAG, e.getMessage());
                    if (isViewAttached()) {
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            // Exceptions thrown while setting up the request are only logged, so the view gets no
            // error view in that case.
            Logger.e(BaseGoodsDetailPresenter.TAG, "fetchUUGroupActiveDetail Exception:" + e);
        }
    }

    public void fetchUUGroupList(final String activeCode, final int pageSize, final int pageNum, int sortType, final String keyword) {
        // keyword is not sent with the request. For a reply with no body and status "6003", it
        // decides whether the empty-result message is shown instead of the network-error view.
        final String param = "activeCode=" + activeCode + "&pageSize=" + pageSize + "&pageNum=" + pageNum + "&sortType=" + sortType;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.group-act.group-list",
                    new ResponseParser<ResponEntity<UUGroupList>>() {
                        @Override
                        public ResponEntity<UUGroupList> parse(String json) throws Exception {
                            ResponEntity<UUGroupList> respObj = HttpUtils.getInstance().getResponseOb(json, UUGroupList.class);
                            return respObj;
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<UUGroupList>>() {
                @Override
                public void onNext(ResponEntity<UUGroupList> responseEntity) {
                    if (isViewAttached()) {
                        if (responseEntity != null && responseEntity.getObject() != null) {
                            // Outcomes are as follows. A body with a non-empty list shows the
                            // list. A body with a null or empty list shows the no-groups message.
                            // A null response shows the network-error view. No body with status
                            // "6003" and a non-empty keyword shows the no-groups message. Anything
                            // else shows the network-error view.
                            if (responseEntity.getObject().getList() != null && responseEntity.getObject().getList().size() > 0) {
                                getView().showUUGroupList(responseEntity.getObject());
                            } else {
                                // Both branches show the same empty message, so the keyword makes
                                // no difference here.
                                if (!StringUtils.isEmpty(keyword)) {
                                    getView().showErrorView("暂无优优团信息");
                                } else {
                                    getView().showErrorView("暂无优优团信息");
                                }
                            }
                        } else if (responseEntity == null) {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        } else if ("6003".equals(responseEntity.getStatus()) && !StringUtils.isEmpty(keyword)) {
                            getView().showErrorView("暂无优优团信息");
                        } else {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(BaseGoodsDetailPresenter.TAG, e.getMessage());
                    if (isViewAttached()) {
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e(BaseGoodsDetailPresenter.TAG, "fetchUUGroupList Exception:" + e);
        }
    }

    public void fetchUUGroupMembers(String groupCode) {
        // The fully qualified name is needed because app.group.UUGroupPresenter shares this
        // class's simple name; a new instance is created per call.
        new app.group.UUGroupPresenter().fetchGroup(groupCode, new app.group.UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onFailure(String code, String msg) {
                // Failures surface only as a toast of the returned message. Success passes the
                // requested groupCode to the view along with the group.
                if (isViewAttached())
                    getView().toast(msg);
            }

            @Override
            public void onSuccess(UUGroup group) {
                if (isViewAttached())
                    getView().showUUGroupMember(groupCode, group);
            }
        });
    }
}
