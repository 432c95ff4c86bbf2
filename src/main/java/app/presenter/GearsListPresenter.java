/*
 * Loads a page of recommended goods through a RecommendGoodsPresenter and hands it to a
 * GoodsPageView. The callback's status, message and data are wrapped in a ResponEntity, so the
 * view receives the same shape a network response has. onRequestFinished is called after each page
 * is delivered or fails.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.goods.popup.RecommendGoodsPresenter;
import app.view.GoodsPageView;
import app.ads.AdCallback;

public class GearsListPresenter extends RecyclerPresenter<GoodsPageView> {
    /**
     * Created with the presenter; the null check in fetchGoodsPage recreates it if it has been
     * cleared.
     */
    RecommendGoodsPresenter gearsLoader = new RecommendGoodsPresenter();

    public GearsListPresenter(Context context) {

    }

    public void fetchGoodsPage(int pageId, String extraJson, int size, int pageNo, String ptype, String searchName) {
        try {
            if (gearsLoader == null) {
                gearsLoader = new RecommendGoodsPresenter();
            }
             // The loader receives only pageNo and size.
             gearsLoader.loadRecommendedGoods(pageNo, size, new AdCallback<GoodsPageData>() {
                 @Override
                 public void onResult(String status, String msg, GoodsPageData data) {
                     if (isViewAttached()) {
                         // The result is rebuilt into a ResponEntity, so the view handles loader
                         // results through the same method it uses for other page responses.
                         ResponEntity<GoodsPageData> pageEntity = new ResponEntity<>();
                         pageEntity.setStatus(status);
                         pageEntity.setMsg(msg);
                         pageEntity.setObject(data);
                         getView().showGoodsPage(pageEntity);
                         onRequestFinished();
                     }

                 }
             });
        } catch (Exception e) {
            // When starting the load throws, the view gets null and onRequestFinished still runs,
            // whether or not the view is attached.
            Logger.e("GearsListPresenter", "fetchPageData  : pagetype" + pageId + "    " + e.getMessage());
            if (isViewAttached()) {
                getView().showGoodsPage(null);
            }
            onRequestFinished();
        }
    }
}
