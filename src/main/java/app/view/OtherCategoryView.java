package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;

/**
 * A category page whose tabs are the sub-categories of one parent.
 */
public interface OtherCategoryView extends MvpView {
    void showSubCategory(CategoryData data);
}
