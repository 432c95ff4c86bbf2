package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;

import java.util.List;

/**
 * 商品列表展示，包含banner展示
 */
public interface BannerView extends GoodsPageView {
    /**
     * 展示banner数据
     */
    void showBanners(List<CommonBanner> banners);
}
