package app.view;

import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.AgencyGoodsItem;
import com.sollario.mall.goodbusiness.model.entity.RespAgencyDetail;

/**
 * 经销商详情页Activity
 */

public interface AgencyDetailView extends MvpView {
    /**
     * 获取商家详情成功
     */
    void okAgencyDetail(RespAgencyDetail agencyDetail);

    /**
     * 获取商家详情页面的商品列表数据
     * @param pageSign 分页标志,空字符串有更多数据,"-1"没有更多数据
     */
    void okAgencyGoodsList(String pageSign, CommonPageData<AgencyGoodsItem> data);
}
