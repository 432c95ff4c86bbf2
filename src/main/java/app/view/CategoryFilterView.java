package app.view;

import com.sollario.mall.goodbusiness.model.entity.CategoryFilters;

/**
 * 品类详情View
 */

public interface CategoryFilterView extends GoodsPageView {
    /**
     * 展示品类下的筛选列表信息
     */
    void showCategoryFilters(CategoryFilters categoryFilters);
}
