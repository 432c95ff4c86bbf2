/*
 * Loads the health-life page's sections through BannerLoader and AgencyLoader and counts
 * outstanding requests in pending. Each request raises the count when it is sent and lowers it
 * once in whichever callback answers. The view's onComplete fires each time the count drops to
 * zero, so calling all three request methods before any of them answers yields a single
 * onComplete.
 */
package app.presenter;

import app.banner.BannerLoader;
import app.goods.popup.AgencyLoader;
import app.view.FindView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Health-life page: the banner pager, the menu grid and the first page of agencies. Each load
 * hands its section to the view (null when it failed) and the view is told onComplete once all
 * three have answered.
 */
public class HealLifePresenter extends BasePresenter<FindView> {
    private static final String TAG = "HealLifePresenter";
    /** banner position ids of the page's pager and of its menu grid */
    private static final int BANNER_TYPE = 41;
    private static final int MENU_TYPE = 42;
    private static final int PAGE_SIZE = 10;

    /**
     * The number of requests sent but not yet answered; it is never left negative.
     */
    private int pending;

    private void onRequestDone() {
        // With three requests the count goes 3, 2, 1, 0, and only the last answer calls
        // onComplete. If one request answers before the next is sent, the count reaches 0 early
        // and onComplete fires again later. Resetting to 0 keeps an extra call from pushing the
        // count below zero.
        if (--pending <= 0) {
            pending = 0;
            if (isViewAttached()) {
                getView().onComplete();
            }
        }
    }

    public void requestBanner() {
        // Raised before the load starts, so a callback that arrives synchronously still balances
        // it.
        pending++;
        new BannerLoader().load(BANNER_TYPE, new BannerLoader.BannerCallback() {
            @Override
            public void onSuccess(List<CommonBanner> banners) {
                if (isViewAttached()) {
                    getView().okBanner(banners);
                }
                onRequestDone();
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.e(TAG, "requestBanner: " + msg);
                if (isViewAttached()) {
                    getView().okBanner(null);
                }
                onRequestDone();
            }
        });
    }

    public void requestMenu() {
        pending++;
        new BannerLoader().load(MENU_TYPE, new BannerLoader.BannerCallback() {
            @Override
            public void onSuccess(List<CommonBanner> banners) {
                if (isViewAttached()) {
                    getView().okMenu(banners);
                }
                onRequestDone();
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.e(TAG, "requestMenu: " + msg);
                if (isViewAttached()) {
                    getView().okMenu(null);
                }
                onRequestDone();
            }
        });
    }

    public void requestAgencyList() {
        pending++;
        // Always asks for page 1 with PAGE_SIZE items and two empty filter lists.
        new AgencyLoader().requestFindAgencyList(PAGE_SIZE, 1, new ArrayList<FilterCondition>(), new ArrayList<FilterCondition>(),
                new AgencyLoader.AgencyCallback<CommonPageData<FindAgencyItem>>() {
                    @Override
                    public void onResult(String status, CommonPageData<FindAgencyItem> data, String msg) {
                        if (isViewAttached()) {
                            // Any status other than "0" passes null, just as a failed banner load
                            // does.
                            getView().okAgencyList("0".equals(status) ? data : null);
                        }
                        onRequestDone();
                    }
                });
    }
}
