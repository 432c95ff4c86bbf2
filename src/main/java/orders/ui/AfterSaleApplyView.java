/*
 * MVP view for an after-sale application: it receives the loaded application info, refund options
 * and refund detail, the apply outcome as an order id on success or an error message on failure,
 * and upload results tagged by function code.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.orders.model.entity.RefundDetail;
import com.sollario.mall.orders.model.entity.RefundOptions;
import com.sollario.mall.orders.model.entity.RespAfterSaleApplyInfo;

public interface AfterSaleApplyView extends MvpView {

    void okAfterSaleApplyInfo(RespAfterSaleApplyInfo respAfterSaleApplyInfo);

    void failApplyAfterSale(String errMsg);

    void okApplyAfterSale(String orderId);

    void okRefundScale(RefundOptions refundOptions);

    void showCoutTip(String errMsg);

    void okRefundDetail(RefundDetail model);

    void showSplitDialog();

    /**
     * The upload object and error text arrive together in one call, tagged by functionCode.
     */
    void okUploadFile(String functionCode, UploadOb uploadOb, String errMsg);
}
