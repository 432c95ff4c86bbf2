/*
 * Adds to the goods page view callbacks for one product's details or its error code.
 */
package app.view;

import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

/**
 * 四合一详情Fragment
 */
public interface GoodsInfoView extends GoodsPageView {
    void showProductInfo(GoodsDetail productInfo);

    /**
     *  展示 商品页数据错误
     */
    void showProductError(String errorCode);
}
