/*
 * Loads the list of communities, one community's details and a new-user coupon, and passes each
 * result to the attached view. Each request goes through RxHttpUtils with a parser that turns the
 * response text into a ResponEntity of the model type. Every subscription is added to the
 * presenter's CompositeDisposable, and nothing is counted or chained, so the three loads are
 * independent and may finish in any order. They differ in what counts as success: the list load
 * hands the raw status to the view, the info load requires status "0" and otherwise sends null,
 * and the coupon load reports only on status "0".
 */
package app.colleague.presenter;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.colleague.model.CommunityList;
import com.sollario.mall.deductible.redpack.model.ResNewUserRedPack;

import java.util.HashMap;
import java.util.Map;

import app.util.JsonUtils;

import app.location.service.RxUtils;

import com.sollario.mall.base.http.ResponseObserver;

import io.reactivex.disposables.CompositeDisposable;

import view.CommunityInfoView;

public class CommunityInfoPresenter extends BasePresenter<CommunityInfoView> {

    /**
     * Every load below adds its subscription to this composite.
     */
    public CommunityInfoPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * An empty query string is sent, so the request carries no filter or paging.
     */
    public void loadCommunityList() {
        String param = "";
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.list", new ResponseParser<ResponEntity<CommunityList>>() {
                    @Override
                    public ResponEntity<CommunityList> parse(String responString) throws Exception {
                        ResponEntity<CommunityList> responEntity = HttpUtils.getInstance().getResponseOb(responString, CommunityList.class);
                        return responEntity;
                    }
                }
        ).compose(RxUtils.<ResponEntity<CommunityList>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommunityList>>() {
                    @Override
                    public void onNext(ResponEntity<CommunityList> responEntity) {
                        // The view check wraps both branches, so a detached view receives nothing,
                        // not even the error view.
                        if (isViewAttached()) {
                            if (responEntity != null) {
                                // The status is passed along unchanged, leaving it to the view to
                                // decide which values mean success.
                                getView().onCommunityList(responEntity.getStatus(), responEntity.getObject());
                            }else {
                                // A null entity is treated like a network failure, with the same
                                // message and flag as onError.
                                getView().showErrorView("网络异常，请检查网络或重新加载",true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showErrorView("网络异常，请检查网络或重新加载",true);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Every kind of failure reaches the view as onCommunityInfo(null), so the view must handle
     * null.
     */
    public void loadCommunityInfo(int communityId){
        String param = "communityId="+communityId;
                compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.info", new ResponseParser<ResponEntity<CommunityInfo>>() {
                            @Override
                            public ResponEntity<CommunityInfo> parse(String responString) throws Exception {
                                ResponEntity<CommunityInfo> responEntity = HttpUtils.getInstance().getResponseOb(responString, CommunityInfo.class);
                                return responEntity;
                            }
                        }
                ).compose(RxUtils.<ResponEntity<CommunityInfo>>observableIoMain())
                        .subscribeWith(new ResponseObserver<ResponEntity<CommunityInfo>>() {
                            @Override
                            public void onNext(ResponEntity<CommunityInfo> responEntity) {
                                if (isViewAttached()) {
                                    if (responEntity != null && "0".equals(responEntity.getStatus())) {
                                        getView().onCommunityInfo(responEntity.getObject());
                                    } else {
                                        getView().onCommunityInfo(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    getView().onCommunityInfo(null);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    /**
     * The request body is the JSON form of a one-entry map with type set to 1.
     */
    public void loadNewUserCoupon(){
        Map<String, Object> params = new HashMap<>();
        params.put("type",1);
        String data = null;
        try {
            data = JsonUtils.toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This request posts JSON, unlike the two loads above, which send a query string.
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(data, "mall.market-active.coupon",new ResponseParser<ResponEntity<ResNewUserRedPack>>() {
                    @Override
                    public ResponEntity<ResNewUserRedPack> parse(String responString) throws Exception {
                        ResponEntity<ResNewUserRedPack> responEntity = HttpUtils.getInstance().getResponseOb(responString, ResNewUserRedPack.class);
                        return responEntity;
                    }
                }
        ).compose(RxUtils.<ResponEntity<ResNewUserRedPack>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ResNewUserRedPack>>() {
                    @Override
                    public void onNext(ResponEntity<ResNewUserRedPack> responEntity) {
                        // Only status "0" reaches the view. Other statuses and null entities are
                        // dropped with no callback.
                        if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            if(isViewAttached()){
                                getView().onNewUserRedPack(responEntity.getObject());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
