package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;

import java.util.List;

/**
 * 发现页
 */

public interface FindView extends MvpView {
    /**
     * 获取发现页中的菜单列表
     *
     * @param menuArray 菜单列表
     */
    void okMenu(List<CommonBanner> menuArray);

    /**
     * 获取阶梯团商品列表
     *
     * @param goodsList 阶梯团商品列表
     */
    void okAgencyList(CommonPageData<FindAgencyItem> goodsList);

    /**
     * 获取发现页Banner
     *
     * @param bannerArry banner
     */
    void okBanner(List<CommonBanner> bannerArry);

    /**
     * 加载刷新结束
     */
    void onComplete();

}
