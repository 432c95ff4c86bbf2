package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherTemp;

/**
 * 配送券合并Activity
 */

public interface DeliveryVoucherView extends MvpView {
    /**
     * 下面的商品编码为非合并商品
     *
     * @param vocherTemp 配送券合并历史提示
     */
    void showTempData(DeliveryVocherTemp vocherTemp);

    /**
     * 本人加入相同组的配送券合并
     *
     * @param vocherGroupInfo 配送券合并历史提示
     */
    void showTempGroupData(DeliveryVocherGroupInfo vocherGroupInfo);
}
