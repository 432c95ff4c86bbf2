package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.RespHotSearch;

import java.util.List;

/**
 * 热搜View
 */

public interface HotSearchView extends MvpView {
    /**
     * 展示二级分类列表，根据一级分类获取二级分类展示列表
     */
    void showCategories(List<Category> categories);

    /**
     * 展示分页
     */
    void showPageState(int width);

    /**
     * 展示热搜关键词
     */
    void showHotSearch(RespHotSearch respHotSearch);
}
