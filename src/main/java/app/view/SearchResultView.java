package app.view;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.SearchResultPageData;

/**
 * 搜索结果页View
 */
public interface SearchResultView extends GoodsPageView {
    /**
     * 展示商品列表，多返回了分页信息，所以单独写一个
     *
     * @param responEntity SearchResultPageData
     */
    void showSearchResultPage(ResponEntity<SearchResultPageData> responEntity);

    /**
     * 展示商品列表, 搜索结果页如果返回结果空，展示推荐商品
     *
     * @param responEntity GoodsPageData
     */
    void showRecommendGoodsPage(ResponEntity<GoodsPageData> responEntity);
}
