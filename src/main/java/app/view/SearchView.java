package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RespHotSearch;
import com.sollario.mall.goodbusiness.model.entity.RespSearchRelated;

/**
 * 搜索页View
 */
public interface SearchView extends MvpView {
    /**
     * 展示热搜关键词
     */
    void showHotSearch(RespHotSearch respHotSearch);

    /**
     * 展示关联关键词
     */
    void showSearchRelated(RespSearchRelated respSearchRelated, String code);
}
