package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;

import java.util.List;

/**
 * A page topped by one banner pager; null means the banners could not be loaded.
 */
public interface PopularBannerView extends MvpView {
    void showBannerData(List<CommonBanner> banners);
}
