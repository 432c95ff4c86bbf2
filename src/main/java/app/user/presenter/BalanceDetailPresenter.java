/*
 * Loads the user's available balance and one page of balance records, and shares one loading
 * indicator between the two requests. Each load method raises pendingCount before it starts. Its
 * success, error and catch paths call onLoadComplete, which lowers the count and, only for the
 * last outstanding request, clears subscriptions and dismisses the view's loading indicator. The
 * balance is fetched through UserUtils with a callback. The records are fetched through
 * RxHttpUtils, with the subscriber held in compositeDisposable.
 */
package app.user.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import app.location.service.RxUtils;
import app.user.callback.BalanceCallback;
import app.user.view.BalanceDetialView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.user.model.entity.request.ReqBalanceRecord;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;
import com.sollario.mall.user.util.UserUtils;

public class BalanceDetailPresenter extends BasePresenter<BalanceDetialView> {
    private Context context;
    /**
     * Number of requests started but not yet finished; onLoadComplete tears down only when it sees
     * 1 or less.
     */
    private int pendingCount = 0;
    private int loadedPages = 0;
    /**
     * Helper that performs the balance request; onLoadComplete clears its subscriptions along with
     * this presenter's.
     */
    UserUtils balanceUtil = new UserUtils();

    public BalanceDetailPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    // 所有请求都结束后才清理订阅并关闭加载框
    private void onLoadComplete(){
        Logger.i("BalanceDetialPresenter","LoadComplete  : "+pendingCount);
        // With both loads running the count is 2: the first finish lowers it to 1, and the second
        // finish takes this branch, resets to 0, clears both sets of subscriptions and dismisses
        // loading. Any value at or below 1 counts as the last request, so an extra call still
        // leaves the count at 0.
        if(pendingCount<=1){
            pendingCount = 0;
            if(balanceUtil!=null){
                balanceUtil.DisposableClear();
            }
            DisposableClear();
            if (isViewAttached()) {
                getView().dismissLoading();
            }
        }else{
            pendingCount--;
        }
    }

    public void loadAvailableAmount(){
        // Counted before the call, so a failure thrown synchronously from loadBalance is balanced
        // by the onLoadComplete in the catch.
        pendingCount++;
        try {
            balanceUtil.loadBalance(new BalanceCallback() {
                @Override
                public void onBalanceLoaded(RespBalance balance) {
                   if(isViewAttached()){
                       getView().showAvailableAmount(balance);
                   }
                    // Runs even when the view is gone, so the pending count still drops.
                    onLoadComplete();
                }
            });
        }catch (Exception e){
            Logger.e("BalanceDetialPresenter","getBalaceValue  : "+e.getMessage());
            onLoadComplete();
        }
    }

    public void loadBalanceDetail(int pageIndex){
        pendingCount++;
        ReqBalanceRecord reqBalanceRecord = new ReqBalanceRecord();
        reqBalanceRecord.setPageNumber(pageIndex);
        // Fixed page size of 10 records per request; pageIndex is passed through unchanged.
        reqBalanceRecord.setPageSize(10);
        reqBalanceRecord.setSortKey(1);
        reqBalanceRecord.setSortType(0);
        try {
            compositeDisposable.add(RxHttpUtils
                    .sharedInstance()
                    .postObject(reqBalanceRecord, "mall.asset.balance.record",
                            new ResponseParser<ResponEntity<RespBalanceDetial>>(){
                                @Override
                                public ResponEntity<RespBalanceDetial> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, RespBalanceDetial.class);
                                }
                            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespBalanceDetial>>(){
                        @Override
                        public void onNext(ResponEntity<RespBalanceDetial> responseEntity) {
                            if(isViewAttached()){
                                if(responseEntity!=null){
                                    // Status "0" shows the page data and "6003" calls
                                    // showBalanceInfo with null instead of showing an error. Any
                                    // other status, or a null entity, shows the reload error.
                                    if ("0".equals(responseEntity.getStatus())) {
                                        getView().showBalanceInfo(responseEntity.getObject());
                                    }else if(responseEntity.getStatus().equals("6003")){
                                        getView().showBalanceInfo(null);
                                    } else {
                                        getView().showErrorView("网络异常，请检查网络或重新加载",true);
                                    }
                                }else{
                                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                                }
                            }
                            // Reached whether or not the view is attached, so every delivered
                            // response releases one pending count. onComplete does nothing, so the
                            // count is released only from onNext or onError.
                            onLoadComplete();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("BalanceDetialPresenter",throwable.getMessage());
                            if(isViewAttached()){
                                getView().showErrorView("网络异常，请检查网络或重新加载",true);
                            }
                            onLoadComplete();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }catch (Exception e){
            Logger.e("BalanceDetialPresenter","getBalanceDetialInfo  : "+e.getMessage());
            onLoadComplete();
        }
    }

}
