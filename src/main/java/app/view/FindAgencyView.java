package app.view;

import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

/**
 * 发现页-冒泡action事件的商品列表-商家列表View
 */
public interface FindAgencyView extends MvpView {
    /**
     * 获取筛选项成功
     */
    void okFilterOption(ResOptionsCategory optionsCategory);

    /**
     * 加载刷新结束
     */
    void onComplete();

    /**
     * 获取商家列表成功
     *
     * @param isRefresh true:表示刷新
     */
    void okAgencyList(String isRefresh, CommonPageData<FindAgencyItem> agencyList);

}
