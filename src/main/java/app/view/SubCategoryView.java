package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

/**
 * 一个商品详情页界面(二级页面)
 */
public interface SubCategoryView extends MvpView {
    /**
     * 展示详情页 头部展示
     */
    void showSubCategory(CategoryData categoryData, GoodsPageData goodsPageData);

    /**
     * 加载布局类型
     */
    int getPageType();

}
