/*
 * Adds to the goods page view callbacks for loaded filter options and filter errors.
 */
package app.view;

import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

/**
 * 筛选项，包含banner展示
 */
public interface FilterOptionView extends GoodsPageView {
    void okFilterOption(ResOptionsCategory optionsCategory);

    void showFilterError(String errorCode);
}
