/*
 * Loads one page of products for a delivery-voucher product group by GET and passes the raw
 * response to the GoodsPageView. When each request ends, it signals the RecyclerPresenter base
 * through onRequestFinished. An empty group id returns at once with a null result instead of
 * issuing a call.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import app.location.service.RxUtils;
import app.util.StringUtils;
import app.view.GoodsPageView;

/**
 * 配送凭证产品列表
 */

public class DeliveryVoucherListPresenter extends RecyclerPresenter<GoodsPageView> {
    public DeliveryVoucherListPresenter(Context context) {
    }

    public void fetchPageData(int pageType, String id, int pageNum, int pageSize, String sortKey, String sortType) {
        // With no id the view gets null, and onRequestFinished runs only when a view is attached.
        if (StringUtils.isEmpty(id)) {
            if(isViewAttached()){
                getView().showGoodsPage(null);
                onRequestFinished();
            }
            return;
        }
        // Only groupCode, pageNum and pageSize go into the query. For example, id "A1", page 2 and
        // size 20 give groupCode=A1&pageNum=2&pageSize=20, while pageType, sortKey and sortType
        // are not sent.
        String paramRaw = "groupCode=" + id  ;
        paramRaw += "&pageNum=" + pageNum;
        paramRaw += "&pageSize=" + pageSize;

        try {
            RxHttpUtils.sharedInstance()
                    .getAsync(paramRaw, "mall.act.product-template.product-list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, GoodsPageData.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsPageData> respGoods) {
                            // The whole response is passed through with no status check here,
                            // including replies with a non-zero status.
                            if(isViewAttached()){
                                getView().showGoodsPage(respGoods);
                            }
                        }

                        // In RxJava onComplete and onError are exclusive, so onRequestFinished
                        // runs once per request on either path.
                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("DeliveryVoucherListPresenter", e.getMessage());
                            onRequestFinished();
                            if(isViewAttached()){
                                getView().showGoodsPage(null);
                            }

                        }
                    });
        } catch (Exception e) {
            // A failure while building or subscribing is handled like a network error: the view
            // gets null and the finish is reported.
            Logger.e("DeliveryVoucherListPresenter", "fetchPageData  : pagetype" + pageType + "    " + e.getMessage());
            if(isViewAttached()){
                getView().showGoodsPage(null);
            }
            onRequestFinished();
        }
    }


}
