/*
 * Loads banners through a lazily created BannerLoader and passes them to a PopularBannerView. The
 * view gets null on failure or exception, gets the list when it is non-empty, and is not called
 * for an empty list. After each callback the loader's DisposableClear is called.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.BasePresenter;

import app.view.PopularBannerView;
import app.banner.BannerLoader;

import java.util.List;

public class PopularBannerPresenter extends BasePresenter<PopularBannerView> {

    /**
     * Created on the first fetch and then reused by later calls.
     */
    private BannerLoader bannerLoader;
    public PopularBannerPresenter(Context context) {

    }

    public void fetchBannerData() {
        try {
            if(bannerLoader==null){
                bannerLoader = new BannerLoader();
            }
            // The fixed value 27 is passed to the loader as it stands.
            bannerLoader.loadBanners(27, new BannerLoader.BannerCallback() {
                @Override
                public void onFailure(String code, String msg) {
                    Logger.e("PopularPresenter", "fetchBannerData: " + msg);
                    if (isViewAttached()) {
                        getView().showBannerData(null);
                    }
                    // Called once the callback has run, on both the failure and the success path.
                    if(bannerLoader!=null){
                        bannerLoader.DisposableClear();
                    }
                }

                @Override
                public void onSuccess(List<CommonBanner> data) {
                    // A null or empty list is not sent on, so the view keeps whatever banners it
                    // already shows, while a failure sends null.
                    if (data != null && data.size() > 0 && isViewAttached()) {
                        getView().showBannerData(data);
                    }
                    if(bannerLoader!=null){
                        bannerLoader.DisposableClear();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the load is being started reach here; in that case
            // DisposableClear is not called.
            Logger.e("PopularPresenter", "fetchBannerData  : " + e.getMessage());
            if (isViewAttached()) {
                getView().showBannerData(null);
            }
        }

    }
}
