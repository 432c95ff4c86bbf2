/*
 * Fetches a community's home data (a broadcast list, hot-sale data, the user's groups, a page of
 * recommendations and a user list) and hands each result, or null on any failure, to the attached
 * view. The broadcast, hot-sale, my-groups and recommendation loads raise pendingCount when they
 * start and call onRequestFinished once each, from either onNext or onError. The last of them to
 * finish clears the subscriptions and tells the view that everything has loaded. The user list is
 * tracked on its own in userListDisposable so that this clearing leaves it running. The final
 * finish does not lower the counter, so resetPendingCount is what brings it back to zero before
 * another round.
 */
package app.colleague.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.colleague.model.CommunityBdcastList;
import com.sollario.mall.colleague.model.CommunityHost;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.colleague.model.CommunityUsersList;

import app.location.service.RxUtils;

import app.ui.CommunityPresenter;

import com.sollario.mall.base.http.ResponseObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import view.TodayRecommendView;

/**
 * Each counted load must be matched by exactly one onRequestFinished call, which is why both
 * onNext and onError call it while onComplete is left empty.
 */
public class CommunityHomePresenter extends BasePresenter<TodayRecommendView> {
    // number of counted requests still outstanding
    private int pendingCount = 0;
    // subscription of the latest user list request, kept across DisposableClear
    private Disposable userListDisposable;

    /**
     * The Rx-based loads below add their subscriptions to this composite, which is what the
     * clearing in onRequestFinished acts on.
     */
    public CommunityHomePresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * onRequestFinished never lowers the counter below one by itself, so without this reset a
     * second round of N loads would start from N+1 and its last finish would only bring the count
     * back to 1, never taking the completion branch.
     */
    public void resetPendingCount() {
        pendingCount = 0;
    }

    /**
     * Worked example: after resetPendingCount, starting the broadcast, hot-sale and my-groups
     * loads takes the counter to 3. The first two finishes lower it to 2 and then 1, and the third
     * sees 1 and takes the clearing branch. A counter of 0 takes that branch too.
     */
    private void onRequestFinished() {
        Logger.d("BaseRxUtils", "loadFinsh");
        // the last outstanding request clears the subscriptions and notifies the view
        if (pendingCount <= 1) {
            Logger.d("BaseRxUtils", "DisposableClear");
            // Clearing disposes every subscription in compositeDisposable; the one from
            // loadUserList, which is not counted, is taken out first and added back afterwards.
            boolean keepUserList = userListDisposable != null && !userListDisposable.isDisposed()
                    && compositeDisposable.delete(userListDisposable);
            DisposableClear();
            if (keepUserList) {
                compositeDisposable.add(userListDisposable);
            }
            if (isViewAttached()) {
                // This fires whether the counted results succeeded or came back null.
                getView().loadAllCompelete();
            }
        } else {
            pendingCount--;
        }
    }

    /**
     * Not counted in pendingCount, so its result may arrive before or after loadAllCompelete. It
     * asks for the first page of nine users.
     */
    public void loadUserList(int communityId) {
        String param = "communityId=" + communityId + "&pageSize=9&pageNum=1";
        // The assignment inside add keeps only the newest subscription. An earlier user-list
        // request that is still in flight stays an ordinary member of the composite and is
        // disposed by the clear.
        compositeDisposable.add(userListDisposable = RxHttpUtils.sharedInstance().getAsync(param, "mall.community.user-list", new ResponseParser<ResponEntity<CommunityUsersList>>() {
                    @Override
                    public ResponEntity<CommunityUsersList> parse(String responString) throws Exception {
                        ResponEntity<CommunityUsersList> responEntity = HttpUtils.getInstance().getResponseOb(responString, CommunityUsersList.class);
                        return responEntity;
                    }
                }
        ).compose(RxUtils.<ResponEntity<CommunityUsersList>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommunityUsersList>>() {
                    @Override
                    public void onNext(ResponEntity<CommunityUsersList> responEntity) {
                        // Only status "0" counts as success. Any other status, a null entity or an
                        // error all reach the view as null, so the view gets a callback in every
                        // case.
                        if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            if (isViewAttached()) {
                                getView().onUserListLoaded(responEntity.getObject());
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onUserListLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onUserListLoaded(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * The counter is raised synchronously when the call is made, before this request can report
     * back, so every started load is already counted.
     */
    public void loadBroadcastList(int communityId) {
        pendingCount++;
        // Asks the group-list endpoint for the first page of twenty entries.
        String param = "communityId=" + communityId + "&pageSize=20&pageNum=1";
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.group-list", new ResponseParser<ResponEntity<CommunityBdcastList>>() {
                    @Override
                    public ResponEntity<CommunityBdcastList> parse(String responString) throws Exception {
                        ResponEntity<CommunityBdcastList> responEntity = HttpUtils.getInstance().getResponseOb(responString, CommunityBdcastList.class);
                        return responEntity;
                    }
                }
        ).compose(RxUtils.<ResponEntity<CommunityBdcastList>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommunityBdcastList>>() {
                    @Override
                    public void onNext(ResponEntity<CommunityBdcastList> responEntity) {
                        if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            if (isViewAttached()) {
                                getView().onBdcastLoaded(responEntity.getObject());
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onBdcastLoaded(null);
                            }
                        }
                        // Called after the view callback so the view holds this result before
                        // loadAllCompelete can fire.
                        onRequestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onBdcastLoaded(null);
                        }
                        // The error path also finishes the request; skipping it would leave the
                        // counter raised and the completion signal would never come.
                        onRequestFinished();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }


    /**
     * Only the community id is sent, with no paging.
     */
    public void loadHotSale(int communityId) {
        pendingCount++;
        String param = "communityId=" + communityId;
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.hot-sale",new ResponseParser<ResponEntity<CommunityHost>>() {
                    @Override
                    public ResponEntity<CommunityHost> parse(String responString) throws Exception {
                        ResponEntity<CommunityHost> responEntity = HttpUtils.getInstance().getResponseOb(responString, CommunityHost.class);
                        return responEntity;
                    }
                }
        ).compose(RxUtils.<ResponEntity<CommunityHost>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommunityHost>>() {
                    @Override
                    public void onNext(ResponEntity<CommunityHost> responEntity) {
                        if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            if(isViewAttached()){
                                getView().onHostLoaded(responEntity.getObject());
                            }
                        } else {
                            if(isViewAttached()){
                                getView().onHostLoaded(null);
                            }
                        }
                        onRequestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onHostLoaded(null);
                        }
                        onRequestFinished();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }


    /**
     * Goes through the shared CommunityPresenter rather than RxHttpUtils, so this request is not
     * in compositeDisposable and the clear does not cancel it. It asks for page 1 with ten groups.
     */
    public void loadMyGroups(int communityId){
        pendingCount++;
            CommunityPresenter.getInstance().fetchUserGroupList(communityId, 10, 1, new CommunityPresenter.GroupListCallback() {
                @Override
                public void onError(String error) {
                    if(isViewAttached()){
                        getView().onMyGroupLoaded(null);
                    }
                    onRequestFinished();
                }

                @Override
                public void onSuccess(CommunityMyGroupList communityMyGroupList) {
                    // Here success means a non-null list rather than a status code.
                    if (communityMyGroupList != null) {
                        if(isViewAttached()){
                            getView().onMyGroupLoaded(communityMyGroupList);
                        }
                    } else {
                        if(isViewAttached()){
                            getView().onMyGroupLoaded(null);
                        }
                    }
                    onRequestFinished();
                }
            });
    }

    /**
     * pageNo is passed through unchanged with a page size of twenty, and every page request is
     * counted just like the other loads.
     */
    public void loadRecommendPage(int communityId, int pageNo){
        pendingCount++;
        CommunityPresenter.getInstance().fetchRecommendList(communityId, 20, pageNo, new CommunityPresenter.RecommendListCallback() {
            @Override
            public void onError(String error) {
                if(isViewAttached()){
                    getView().onRecommendLoaded(null);
                }
                onRequestFinished();
            }

            @Override
            public void onSuccess(CommunityRecommendList communityRecommendList) {
                if (communityRecommendList != null) {
                    if(isViewAttached()){
                        getView().onRecommendLoaded(communityRecommendList);
                    }
                } else {
                    if(isViewAttached()){
                        getView().onRecommendLoaded(null);
                    }
                }
                onRequestFinished();
            }
        });
    }
}
