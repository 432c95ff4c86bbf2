/*
 * Requests one page of welfare goods for a category and hands the response to GoodsPageView. The
 * category id string is converted to an int, then posted with the page number and size through
 * RxHttpUtils.postObject. The completion, error and exception paths call the inherited
 * onRequestFinished.
 */
package app.presenter;

import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import app.location.service.RxUtils;
import app.util.StringUtils;
import app.view.GoodsPageView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import java.util.HashMap;
import java.util.Map;

public class WelfareListPresenter extends RecyclerPresenter<GoodsPageView> {

    public WelfareListPresenter(Context context) {
    }

    public void fetchPageData(int pageType, String categoryId, int pageNum, int pageSize, String sortKey, String sortType) {
        // index defaults to 0. For example, "12" gives 12 and an empty id gives 0 without parsing.
        // "abc" throws inside parseInt, which is caught and logged, so index stays 0 and category
        // 0 is requested.
        int index = 0;
        try {
            if (!StringUtils.isEmpty(categoryId)) {
                index = Integer.parseInt(categoryId);
            }
        } catch (Exception e) {
            Logger.e("GearsListPresenter", "fetchPageData  : " + e.getMessage());
        }
        // Only categoryId, pageNum and pageSize are posted. pageType, sortKey and sortType are not
        // sent, and pageType appears only in the exception log.
        Map<String, Object> map = new HashMap<>();
        map.put("categoryId", index);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        try {
            RxHttpUtils.sharedInstance().postObject(map, "mall.product.welfare-product-list",
                    new ResponseParser<ResponEntity<GoodsPageData>>() {

                        @Override
                        public ResponEntity<GoodsPageData> parse(String string) throws Exception {
                            return HttpUtils.getInstance()
                                    .getResponseOb(string, GoodsPageData.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("GearsListPresenter", e.getMessage());
                            // The request is released first, then the view gets a null page.
                            onRequestFinished();
                            if (isViewAttached()) {
                                getView().showGoodsPage(null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<GoodsPageData> responEntity) {
                            // The response goes to the view whole, with no null or status check.
                            if (isViewAttached()) {
                                getView().showGoodsPage(responEntity);
                            }
                        }

                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }
                    });
        } catch (Exception e) {
            // A throw while starting the request gives the same outcome as onError, a null page
            // and a released request, but with the view told first.
            Logger.e("GearsListPresenter", "fetchPageData  : pagetype" + pageType + "    " + e.getMessage());
            if (isViewAttached()) {
                getView().showGoodsPage(null);
            }
            onRequestFinished();
        }
    }
}
