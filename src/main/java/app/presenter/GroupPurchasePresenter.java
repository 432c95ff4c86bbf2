/*
 * Drives a paged list of group-buying activities, plus two side requests: the bubble list for an
 * activity and subscribing to an activity. Pages accumulate in groups. refreshGroupList resets to
 * page 1 and clears the list, and loadNextPage advances pageNum. Each successful reply is appended
 * first; updateGroupList then redraws the whole accumulated list and works out whether more pages
 * remain. Failures also go through updateGroupList, so the view's loading state is ended on
 * failure as well as on success.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.JsonUtils;
import app.view.GroupPurchaseView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.GroupPurchase;
import com.sollario.mall.goodbusiness.model.entity.ResGroupPurchase;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubbleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPurchasePresenter extends BasePresenter<GroupPurchaseView> {
    public final int pageSize = 20;
    /**
     * Page last requested, counted from 1. refreshGroupList resets it and loadNextPage increments
     * it before requesting.
     */
    public int pageNum = 1;
    /**
     * Every item received since the last refresh, in page order; updateGroupList shows this whole
     * list rather than only the latest page.
     */
    private List<GroupPurchase> groups = new ArrayList<>();

    public GroupPurchasePresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    private void updateGroupList(ResponEntity<ResGroupPurchase> responseEntity, int pageNum, int pageSize) {
        if (!isViewAttached()) {
            return;
        }
        if (!this.groups.isEmpty()) {
            // hasMore stays true when the paging data is missing; otherwise it compares the items
            // requested so far with the total. Example: page 2 of size 20 with total 35 gives 40
            // <= 35, which is false, so the view is told the list is finished. Page 1 gives 20 <=
            // 35, so more can load.
            boolean hasMore = responseEntity == null || responseEntity.getObject() == null ||
                    responseEntity.getObject().getPage() == null || pageNum * pageSize <= responseEntity.getObject().getPage().getTotal();
            getView().showGroupActivityList(this.groups, !hasMore);
        } else if (responseEntity != null) {
            getView().showErrorView("网络异常，请检查网络或重新加载", true);
        } else {
            getView().showErrorView("网络异常，请检查网络或重新加载", true);
        }
        // Reached in every attached case, so the list's loading state and the loading dialog end
        // after both success and failure.
        getView().loadingEnd();
        getView().dismissLoading();
    }

    /**
     * 获取优优泡泡
     *
     * @param activeCode 优优团活动编码
     */
    public void loadGroupBubbles(String activeCode) {
        try {
            String param = "activeCode=" + activeCode;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.group-act.dynamic-group-info", new ResponseParser<ResponEntity<UUGroupBubbleList>>() {
                @Override
                public ResponEntity<UUGroupBubbleList> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, UUGroupBubbleList.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<UUGroupBubbleList>>() {
                @Override
                public void onNext(ResponEntity<UUGroupBubbleList> responseEntity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Bubbles are shown only for status "0" with a body. Other statuses and errors
                    // leave the view unchanged apart from a log entry.
                    if (responseEntity != null && "0".equals(responseEntity.getStatus())) {
                        if (responseEntity.getObject() != null) {
                            getView().showGroupBubbleList(responseEntity.getObject().getGroupInfos());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("BaseRxUtils", e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "getGroupBubbleList  : " + e.getMessage());
        }
    }

    /**
     * 获取优优团 列表
     */
    public void refreshGroupList() {
        this.pageNum = 1;
        // Clearing before the request keeps a refresh from appending page 1 onto earlier pages.
        groups.clear();
        // Both refresh and next-page loads ask for onlineStatus 0.
        queryGroupList(this.pageNum, this.pageSize, 0);
    }

    public void loadNextPage() {
        // pageNum advances before the request is sent and is not moved back if the request fails.
        this.pageNum = this.pageNum + 1;
        queryGroupList(this.pageNum, this.pageSize, 0);
    }

    /**
     * 获取优优团 列表
     */
    public void queryGroupList(int pageNum, int pageSize, int onlineStatus) {
        try {
            // Parameters go in the query string. The pageNum and pageSize passed here, not the
            // fields, are what updateGroupList later uses to judge whether more pages exist.
            String param = "onlineStatus=" + onlineStatus + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.group-act.act-list", new ResponseParser<ResponEntity<ResGroupPurchase>>() {
                @Override
                public ResponEntity<ResGroupPurchase> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, ResGroupPurchase.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResGroupPurchase>>() {
                @Override
                public void onNext(ResponEntity<ResGroupPurchase> responseEntity) {
                    // Appending must come first, because updateGroupList chooses between the list
                    // and the error view by whether groups is empty.
                    appendGroups(responseEntity);
                    updateGroupList(responseEntity, pageNum, pageSize);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("BaseRxUtils", e.getMessage());
                    // Passing no response makes hasMore true, so items already loaded are redrawn
                    // as not finished; with none loaded, the error view appears.
                    updateGroupList(null, 1, 1);
                }

                @Override
                public void onComplete() {
                    Logger.i("BaseRxUtils", "onComplete");
                }
            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "queryGroupActivityList  : " + e.getMessage());
            updateGroupList(null, 1, 1);
        }
    }

    public void appendGroups(ResponEntity<ResGroupPurchase> responseEntity) {
        // Only status "0" responses add items; an empty or null page list adds nothing and leaves
        // earlier pages in place.
        if (responseEntity != null && "0".equals(responseEntity.getStatus())) {
            List<GroupPurchase> pageGroups = responseEntity.getObject().getList();
            if (pageGroups != null && pageGroups.size() > 0) {
                this.groups.addAll(pageGroups);
            }
        }
    }

    public void subActive(String activeCode) {
        // The activity code is posted as a JSON object with the key activeCode. If serialising
        // throws, the exception is logged and no request is made.
        Map<String, Object> params = new HashMap();
        params.put("activeCode", activeCode);
        try {
            String requestJson = JsonUtils.toJson(params);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(requestJson, "mall.act.group-act.sub-act", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                @Override
                protected void onStart() {
                    super.onStart();
                    // The action spinner is shown on subscription, before any reply arrives.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showActionLoading();
                }

                @Override
                public void onNext(ResponEntity<Object> responseEntity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                    // A null response is reported with code "-1" and a fixed failure message;
                    // otherwise the server's status and message pass through.
                    if (responseEntity != null) {
                        getView().subActiveResult(responseEntity.getStatus(), responseEntity.getMsg());
                    } else {
                        getView().subActiveResult("-1", "设置失败，请稍后重试！");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("BaseRxUtils", e.getMessage());
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                    getView().subActiveResult("-1", "网络错误，请稍后重试！");
                }

                @Override
                public void onComplete() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                }
            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "subActive  : " + e.getMessage());
        }
    }

}
