package app.view;

import com.sollario.mall.goodbusiness.model.entity.AgencyItem;

import java.util.List;

/**
 * 商品下商家列表Fragment
 */

public interface AgencyItemView extends GoodsDetailView {
    /**
     * 获取商家当前商品信息成功
     */
    void showagencyList(List<AgencyItem> agencyList);
}
