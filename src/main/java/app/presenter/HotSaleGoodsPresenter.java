/*
 * Presenter that requests one page of hot-sale goods and passes the whole response entity to a
 * RankingView. Through onRequestFinished from RecyclerPresenter, it marks the request done after
 * either an error or a normal completion.
 */
package app.presenter;

import android.content.Context;

import app.view.RankingView;

import app.location.service.RxUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import com.sollario.mall.base.http.ResponseObserver;

public class HotSaleGoodsPresenter extends RecyclerPresenter<RankingView> {

    public HotSaleGoodsPresenter(Context context) {
    }

    public void fetchHotSaleGoods(int type, int pageNum, int pageSize) {
        // The values are sent as given. For example, type 1, page 2, size 20 gives
        // type=1&pageNum=2&pageSize=20, and zero or negative values are not filtered out.
        String params = "type=" + type + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        RxHttpUtils.sharedInstance().
                getAsync(params, "mall.product.hot-sale-list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                    @Override
                    public ResponEntity<GoodsPageData> parse(String jsonString) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(jsonString, GoodsPageData.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                    // The raw entity is passed on, so status checks and null payloads are left to
                    // the view.
                    @Override
                    public void onNext(ResponEntity<GoodsPageData> goodsPageDataResponEntity) {
                        if (isViewAttached())
                            getView().showGoodsPage(goodsPageDataResponEntity);
                    }

                    // The view gets null for the failed page. Because RxJava does not call
                    // onComplete after onError, each outcome calls onRequestFinished once.
                    @Override
                    public void onError(Throwable e) {
                        Logger.e("RvFragmentPresenter", e.getMessage());
                        if (isViewAttached())
                            getView().showGoodsPage(null);
                        onRequestFinished();
                    }

                    @Override
                    public void onComplete() {
                        onRequestFinished();
                    }
                });

    }

}
