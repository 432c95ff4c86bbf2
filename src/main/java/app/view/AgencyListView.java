package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;

import java.util.List;

/**
 * 商品下商家列表Fragment
 */

public interface AgencyListView extends MvpView {
    /**
     * 获取商品下商家列表成功
     *
     * @param itemList 商家列表
     */
    void okAgencyList(List<AgencyItem> itemList);
}
