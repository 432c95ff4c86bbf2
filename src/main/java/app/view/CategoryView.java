package app.view;

import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsResp;

import java.util.List;

/**
 * 分类项目
 */
public interface CategoryView extends GoodsPageView {
    /**
     * 展示metro中返回的品类列表数据,首条为全部商品
     *
     * @param categoryList 品类数据
     */
    void showCategory(Category categoryList);

    /**
     * 显示品类
     *
     * @param productOptionsResp 品类集合
     */
    void showProductOptions(List<ProductOptionsResp> productOptionsResp);
}
