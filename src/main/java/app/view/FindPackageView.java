package app.view;

import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.FindPackageItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

/**
 * 发现页-分期专区-商品列表-商家列表View
 */
public interface FindPackageView extends MvpView {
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
    void okPackageList(String isRefresh, CommonPageData<FindPackageItem> agencyList);
}
