package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RespStoreDetail;

/**
 * 门店详情Activity
 */

public interface StoreDetailView extends MvpView {
    /**
     * 获取门店详情成功
     */
    void okStoreDetail(RespStoreDetail storeDetail);
}
