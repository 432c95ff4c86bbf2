/*
 * Requests the cart's express-fee tip and its tie-in price sections as JSON POST calls, and counts
 * outstanding calls in pendingCount so that the view's loadAllCompelete fires once the last reply
 * of a batch arrives. Each load increments the counter before posting, and every success or error
 * path ends in finishLoad, which either decrements the counter or, on the last reply, clears the
 * subscriptions and notifies the view. Replies are parsed and delivered through
 * RxUtils.observableIoMain. The counter is left at one after a batch completes, so reset has to be
 * called before the next batch starts.
 */
package app.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.goodbusiness.model.entity.ExpressInfo;
import com.sollario.mall.goodbusiness.model.entity.PriceSectionList;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.view.ExpressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectOrderPresenter extends BasePresenter<ExpressView> {
    /**
     * Counts the loads started and not yet finished in the current batch. Only reset sets it back
     * to zero.
     */
    private int pendingCount = 0;

    public CollectOrderPresenter(){
        compositeDisposable = new CompositeDisposable();
    }
    /**
     * With pendingCount at 1 or less this is the batch's last reply, and the counter is not
     * decremented, so it stays at 1. Example: two loads raise it to 2; the first reply lowers it
     * to 1, and the second reply sees 1, calls the base DisposableClear and then loadAllCompelete.
     */
    private void finishLoad(){
        Logger.d("CategoryPresenter","loadFinsh");
        if(pendingCount<=1){
            Logger.d("CategoryPresenter","DisposableClear");
            DisposableClear();
            if(isViewAttached()){
                getView().loadAllCompelete();
            }
        }else{
            pendingCount--;
        }
    }
    public void loadExpressFee(List<Integer> expressRuleIds ) {
        pendingCount++;
        try {
            Map paddingMap = new HashMap();
            paddingMap.put("expressRuleIds",expressRuleIds);
            String params = JsonUtils.toJson(paddingMap);
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .postJson(params,"mall.cart.express-fee-tip", new ResponseParser<ResponEntity<ExpressInfo>>() {
                                @Override
                                public ResponEntity<ExpressInfo> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, ExpressInfo.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                            .subscribeWith(new ResponseObserver<ResponEntity<ExpressInfo>>() {
                                @Override
                                public void onNext(ResponEntity<ExpressInfo> respGoods) {
                                    // Only status "0" counts as success. Any other status, or a
                                    // null response, passes null to showExpressInfo.
                                    if(respGoods!=null && "0".equals(respGoods.getStatus())){
                                        if(isViewAttached()){
                                            getView().showExpressInfo(respGoods.getObject());
                                        }
                                    }else{
                                        if(isViewAttached()){
                                            getView().showExpressInfo(null);
                                        }
                                    }
                                    finishLoad();
                                }
                                @Override
                                public void onComplete() {
                                }
                                // The error path also calls finishLoad, so a failed request still
                                // counts toward completing the batch.
                                @Override
                                public void onError(Throwable e) {
                                    if(isViewAttached()){
                                        getView().showExpressInfo(null);
                                    }
                                    finishLoad();
                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   /**
    * Zeroes the counter; call it before a new batch. Without it, a count left at 1 means a batch
    * of two loads needs three replies before loadAllCompelete fires.
    */
   public void reset(){
       pendingCount=0;
   }

    /**
     * 加载搭配换购
     */
    public void loadPriceSections(List<Integer> productIds ,int expressId,int actualAmount){
        pendingCount++;
        try {
            Map paddingMap = new HashMap();

            // The request body maps expressId to the key supplierId, productIds to expressRuleIds
            // and actualAmount to maxPrice.
            paddingMap.put("supplierId",expressId);
            paddingMap.put("expressRuleIds",productIds);
            paddingMap.put("maxPrice",actualAmount);
            String params = JsonUtils.toJson(paddingMap);
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .postJson(params,"mall.cart.tying-product-price-section", new ResponseParser<ResponEntity<PriceSectionList>>() {
                                @Override
                                public ResponEntity<PriceSectionList> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, PriceSectionList.class);
                                }
                            }).compose(RxUtils.observableIoMain())

                            .subscribeWith(new ResponseObserver<ResponEntity<PriceSectionList>>() {
                                @Override
                                public void onNext(ResponEntity<PriceSectionList> respBase) {
                                    if(respBase!=null ){
                                        // A non-null response whose section list is missing or
                                        // empty is handled like no response, and the view gets
                                        // null. The status field is not checked here, unlike in
                                        // the express-fee call.
                                        if(respBase.getObject()!=null&&respBase.getObject().getPriceSectionList()!=null
                                                &&respBase.getObject().getPriceSectionList().size()>0){
                                            if(isViewAttached()){
                                                getView().showPriceSectionList(respBase.getObject().getPriceSectionList());
                                            }
                                        }else{
                                            if(isViewAttached()){
                                                getView().showPriceSectionList(null);
                                            }

                                        }

                                    }else{
                                        if(isViewAttached()){
                                            getView().showPriceSectionList(null);
                                        }
                                    }
                                    finishLoad();
                                }

                                @Override
                                public void onComplete() {

                                }
                                @Override
                                public void onError(Throwable e) {
                                    // Unlike loadExpressFee, a failure here shows the full error
                                    // view with the fixed network message instead of a null list.
                                    // It then still counts toward the batch through finishLoad.
                                    Logger.e("CategoryPresenter", e.getMessage());
                                    if(isViewAttached()){
                                        getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
                                    }
                                    finishLoad();
                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
