/*
 * MVP view for a single order's detail: it receives the loaded detail, cancel, confirm-receipt and
 * delete outcomes keyed by function code, and refund reasons. It also gets a commit result with a
 * reason and type, toast text, a loading-end hook and a status-changed notice carrying the order
 * id.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.ServiceReasonList;

import java.util.List;

public interface OrderDetailView extends MvpView{


    void okOrderDetail(OrderDetail orderDetail, String errMsg);

    void cancelOrderResult(String functionCode, String errMsg);

    void confirmReceipt(String functionCode, String errMsg);

    void refreshResult(int errCode, int errMsg);

    void toastStr(String errMsg);

    void showDel(String functionCode, String errMsg);

    void showRefundReason(List<ServiceReasonList> refundReasonLists);

    void commitResult(String reason, int type);

    void endLoading();

    void okOrderStatusChanged(String orderId);
}
