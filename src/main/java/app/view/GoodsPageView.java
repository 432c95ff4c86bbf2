package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import java.util.List;

/**
 * 商品列表展示，包含banner展示
 */
public interface GoodsPageView extends MvpView {
    /**
     * 展示商品页数据，包含标准分页
     */
    void showGoodsPage(ResponEntity<GoodsPageData> entityResponEntity);

    /**
     * 展示banner数据
     */
    void showBannerData(List<CommonBanner> banners);

    /**
     * 商品列表加载完成，结束下拉刷新状态和上拉刷新状态
     */
    void onComplete();
}
