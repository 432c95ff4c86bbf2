/*
 * Holds launch helpers for order-related screens: examination reservation and its result,
 * invoices, course and order lists, order detail, order confirmation, pay callback, gift claiming,
 * after-sales, and logistics pages. Most methods build an explicit Intent with string extra keys
 * that the target activities must read under the same spelling, then call startActivity.
 * Convenience overloads fill in defaults such as 0, null or -1 and delegate to a fuller method.
 * Null-context handling differs by method: some throw IllegalArgumentException, some return
 * silently, and some do not check. Logistics and refund pages are built as URLs and opened through
 * WebNavigator instead of an Intent.
 */
package app.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.orders.activity.AfterSalesListActivity;
import com.sollario.mall.orders.activity.AfterSalesOrderListActivity;
import com.sollario.mall.orders.activity.ChooseExanimerActivity;
import com.sollario.mall.orders.activity.GiftOrderListActivity;
import com.sollario.mall.orders.activity.InputExaminerInfoActivity;
import com.sollario.mall.orders.activity.InvoiceActivity;
import com.sollario.mall.orders.activity.MyCourseListActivity;
import com.sollario.mall.orders.activity.OrderDetailActivity;
import com.sollario.mall.orders.activity.OrderExamineListActivity;
import com.sollario.mall.orders.activity.OrderListActivity;
import com.sollario.mall.orders.activity.PayCallBackActivity;
import com.sollario.mall.orders.activity.ResvervationExamineActivity;
import com.sollario.mall.orders.activity.ResvervationResultActivity;
import com.sollario.mall.orders.activity.TiedSkuActivity;
import com.sollario.mall.orders.activity.orderConfirm.CardDelayOrderConfirmActivity;
import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import com.sollario.mall.orders.activity.orderConfirm.ThirdOrderConfirmActivity;
import com.sollario.mall.orders.model.ExaminerEntity;
import com.sollario.mall.orders.model.PostExaminer;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.RespOrderTied;
import com.sollario.mall.orders.utils.RefundUrlBuilder;
import com.sollario.mall.webview.WebNavigator;

import java.io.Serializable;
import java.util.List;

import app.config.ConfigUtils;
import app.navigation.city.MovieProvider;
import app.util.StringUtils;

public class OrderProvider {

    private OrderProvider() {

    }

    /**
     * The instance is created eagerly, and the private constructor makes getInstance the only way
     * to obtain it. The class keeps no other state, so calls do not affect each other.
     */
    private static final OrderProvider instance = new OrderProvider();

    public static OrderProvider getInstance() {
        return instance;
    }

    /**
     * 启动预约体检界面
     *
     * @param context
     * @param orderId        订单id
     * @param skuId          skuId
     * @param type           为1时传入预约类型
     * @param examineOrderId 体检单号
     * @param title          标题
     */
    public void openReservationExamine(Context context, String orderId, String skuId, int type, String examineOrderId, String title) {
        // Delegates with appointmentType 0. Because that value is put on the intent only when type
        // is 1, a caller passing type 1 here sends appointmentType 0.
        openReservationExamineWithAppointment(context, orderId, skuId, type, examineOrderId, title, 0);
    }

    public void openReservationExamineWithAppointment(Context context, String orderId, String skuId, int type, String examineOrderId, String title, int appointmentType) {
        // The null check sits outside the try, so this IllegalArgumentException reaches the caller
        // instead of being logged.
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {
            Intent intent = new Intent(context, ResvervationExamineActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("skuId", skuId);
            intent.putExtra("type", type);
            // For any type other than 1, the "appointmentType" key is left off, so the target
            // falls back to its own default.
            if (type == 1) {
                intent.putExtra("appointmentType", appointmentType);
            }
            intent.putExtra("examineOrderId", examineOrderId);
            intent.putExtra("title", title);
            // Any exception from startActivity is logged and not rethrown, so the caller is not
            // told that the launch failed.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("OrderProvider", "toReservationExamine  : " + e.getMessage());
        }
    }


    public void openReservationExamineSimple(Context context, String orderId, String skuId, String title) {
        // Uses type 0, so no appointmentType extra is sent, and examineOrderId goes through as
        // null.
        openReservationExamineWithAppointment(context, orderId, skuId, 0, null, title, 0);
    }

    public void openReservationResultSimple(Context context, int status, String orderId, String failReason) {
        // Only status, orderId and failReason are filled in. The examination order id, date and
        // address extras are put as null.
        openReservationResult(context, status, null, null, orderId, null, failReason);
    }

    /**
     * 体检预约结果
     *
     * @param context
     * @param status          预约状态
     * @param examinOrderId   体检单号
     * @param date            预定时间
     * @param orderId         订单id
     * @param address         体检地点
     */
    public void openExamineResult(Context context, int status, String examinOrderId, String date, String orderId, String address) {

        // Thrown outside the try below, so a null context reaches the caller even though later
        // failures are logged.
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }

        try {
            // failReason is null here, so the "fail_reason" extra carries null.
            openReservationResult(context, status, examinOrderId, date, orderId, address, null);
        } catch (Exception e) {
            Logger.e("OrderProvider", "toExanimeResutlt  : " + e.getMessage());
        }

    }

    public void openReservationResult(Context context, int status, String examinOrderId, String date, String orderId, String address, String failReason) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }

        try {

            Intent intent = new Intent(context, ResvervationResultActivity.class);
            intent.putExtra("status", status);
            // This screen reads the key "examinOrderId", spelled differently from the
            // "examineOrderId" key used by the reservation screen. Each target expects its own
            // spelling.
            intent.putExtra("examinOrderId", examinOrderId);
            intent.putExtra("date", date);
            intent.putExtra("address", address);
            intent.putExtra("orderId", orderId);
            intent.putExtra("fail_reason", failReason);
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.e("OrderProvider", "toExanimeResutlt  : " + e.getMessage());
        }
    }

    public void openGiftOrderList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {

            Intent intent = new Intent(context, GiftOrderListActivity.class);
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.e("OrderProvider", "toGiftList  : " + e.getMessage());
        }
    }

    public void openInvoice(Context context, int from, String orderId) {
        // Delegates with a null invoice, so the "Invoice_Key" extra is null.
        openInvoicePage(context, from, orderId, null);
    }

    public void openInvoicePage(Context context, int from, String orderId, Invoice invoice) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {

            Intent intent = new Intent(context, InvoiceActivity.class);
            intent.putExtra("fromkey", from);
            intent.putExtra("OrderIdKey", orderId);
            intent.putExtra("Invoice_Key", invoice);
            // FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity context open the invoice
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public void openMyCourseList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {

            Intent intent = new Intent(context, MyCourseListActivity.class);
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }


    public void openOrderExamineList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {

            Intent intent = new Intent(context, OrderExamineListActivity.class);
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.e("OrderProvider", "toOrderExamineList  : " + e.getMessage());
        }
    }


    public void openExternalLink(Context context, String link) {
        // There is no null check on context and no try block. A null or empty link shows a short
        // failure toast instead of launching.
        if (!StringUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            // ACTION_VIEW lets the system choose the app for the URI. An exception from
            // startActivity, such as ActivityNotFoundException, goes to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    uri));
        } else {
            ToastUtils.showShortToast(context, "打开失败");
        }
    }

    public void openCardDelayOrderConfirm(Context context, CardDelayPostponeInfo info) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, CardDelayOrderConfirmActivity.class);
            // The postpone info travels as a single extra under "Key_DelayPostInfo".
            intent.putExtra("Key_DelayPostInfo", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToCartActivity  : " + e.getMessage());
        }
    }

    public void openCardDelayPayCallback(Context context) {
        try {
            Logger.i("OrderProvider", "ToCardDelayPayCallbackActivity  : ");
            Intent intent = new Intent();
            intent.setClass(context, PayCallBackActivity.class);
            // openPayCallback launches the same PayCallBackActivity without this key. Here
            // cardDelayFlag is set to 1 and no pay id is sent.
            intent.putExtra("cardDelayFlag", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToPayCallbackActivity  : " + e.getMessage());
        }
    }

    public void openOrderConfirm(Context context, String third_orderId) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OrderConfirmActivity.class);
            intent.putExtra("third_orderId", third_orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToCartActivity  : " + e.getMessage());
        }
    }

    public void openPayCallback(Context context, String payId, int payType, int orderProductType, ReqOrderActive active, int payflag) {
        try {
            Logger.i("OrderProvider", "ToPayCallbackActivity  : " + payId);
            Intent intent = new Intent();
            intent.setClass(context, PayCallBackActivity.class);
            intent.putExtra("payId", payId);
            // payType is added only when positive, so 0 or a negative value leaves the key absent.
            if (payType > 0) {
                intent.putExtra("payType", payType);
            }
            intent.putExtra("payflag", payflag);
            intent.putExtra("OrderProductType", orderProductType);
            // A null active adds neither code key. A non-null one always adds both, with a null or
            // empty code turned into "". For example, activeCode "A1" and groupCode null give "A1"
            // and "".
            if (active != null) {
                String activeCode = StringUtils.isEmpty(active.getActiveCode()) ? "" : active.getActiveCode();
                String groupCode = StringUtils.isEmpty(active.getGroupCode()) ? "" : active.getGroupCode();
                intent.putExtra("OrderActiveCode", activeCode);
                intent.putExtra("OrderGroupCode", groupCode);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToPayCallbackActivity  : " + e.getMessage());
        }
    }

    public void openPayCallbackWithActive(Context context, String payId, int payType,
                                          int orderProductType, String activeCode, String groupCode,
                                          int payflag) {
        ReqOrderActive active;
        // When both codes are empty, active stays null, so openPayCallback sends neither code key.
        // If either code is non-empty, the object is built and the empty one becomes "". For
        // example, "" and "G" give OrderActiveCode "" and OrderGroupCode "G".
        if (StringUtils.isEmpty(activeCode) && StringUtils.isEmpty(groupCode)) {
            active = null;
        } else {
            active = new ReqOrderActive();
            active.setActiveCode(activeCode);
            active.setGroupCode(groupCode);
        }
        openPayCallback(context, payId, payType, orderProductType, active, payflag);
    }


    public void openThirdOrderConfirm(Context context, String third_orderId, int third_orderType) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ThirdOrderConfirmActivity.class);
            intent.putExtra("third_orderId", third_orderId);
            // The third-party confirm screen takes the order type as well as the id, unlike
            // openOrderConfirm.
            intent.putExtra("third_orderType", third_orderType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToCartActivity  : " + e.getMessage());
        }
    }

    /**
     * 打开赠品领取
     */
    public void openTiedSku(Context context, String third_orderId, RespOrderTied tied) {
        // A null context returns silently here rather than throwing.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context, TiedSkuActivity.class);
            // The tied data is nested in a Bundle under "Key_Bundle" and "Key_data". When tied is
            // null, the Bundle is left off entirely, so the target must handle the key being
            // absent.
            if (tied != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Key_data", tied);
                intent.putExtra("Key_Bundle", bundle);
            }
            intent.putExtra("Key_PreOrderId", third_orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("OrderProvider", "ToCartActivity  : " + e.getMessage());
        }
    }





    /**
     * 打开电影详情
     *
     * @param movieId
     */
    public void showMessage(int movieId, Context context) {

        // A movieId of 0 or a null context does nothing. Otherwise the id is passed as text
        // through concatenation, so 42 becomes "42".
        if (movieId != 0 && context != null) {
            MovieProvider.getInstance().toMovieDetail(context, "" + movieId);
        }
    }


    /**
     * 售后列表
     * @param content
     * @param type
     */

    public void openAfterSalesOrderList(Context content, String type){
        if (content == null) {
            throw new IllegalArgumentException("context is not null");
        }
        // There is no try block, so launch exceptions reach the caller.
        Intent intent = new Intent(content, AfterSalesOrderListActivity.class);
        intent.putExtra("Key_type", type);
        content.startActivity(intent);
    }


    //订单详情
    public void openOrderDetail(Context context, String orderId) {
        // An orderStatus of -1 is the default status passed when the caller has none.
        openOrderDetailFromPath(context, orderId, -1);
    }

    public void openOrderDetailFromPath(Context context, String orderId, int orderStatus) {
        // A null context or an empty orderId returns without launching anything.
        if (context == null || StringUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        intent.putExtra("type", 1);
        intent.putExtra("orderStatus", orderStatus);
        // "orderSPath" set to 1 is the only extra that openOrderDetailWithStatus does not also
        // send; the other extras and the flag are the same.
        intent.putExtra("orderSPath", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * H5 打开物流页面
     */
    public void openLogisticsPage(String orderid, Context context, String id, String company) {

        if (StringUtils.isEmpty(orderid) || context == null) {
            return;
        }
        // The base URL comes from the app config. If it is empty, nothing opens. orderid is
        // appended directly with no separator, so base B and id 123 give B123.
        String logisticsUrl = ConfigUtils.getInstance().getConfig(context).getLogisticsUrl();
        if (StringUtils.isEmpty(logisticsUrl)) {
            return;
        }
        String url = "";
        // The query is added only when id and company are both non-empty. For example, id 9 and
        // company X give B123?id=9&company=X. Otherwise the URL is just the base plus orderid.
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(company)) {
            url = logisticsUrl + orderid + "?id=" + id + "&company=" + company;
        } else {
            url = logisticsUrl + orderid;
        }
        // The two null arguments leave those WebNavigator options at whatever it does with null.
        WebNavigator.getInstance().startWebView(context, null, null, url);
    }

    public void openLogisticsPageWithService(String orderid, Context context, String id, String company, String serviceId) {
        if (StringUtils.isEmpty(orderid) || context == null) {
            return;
        }
        String logisticsUrl = ConfigUtils.getInstance().getConfig(context).getLogisticsUrl();
        if (StringUtils.isEmpty(logisticsUrl)) {
            return;
        }
        String url = "";
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(company)) {
            // serviceId is appended only in the branch where id and company are both present. When
            // either is missing, the URL is base plus orderid, with no serviceId.
            url = logisticsUrl + orderid + "?id=" + id + "&company=" + company + "&serviceId=" + serviceId;
        } else {
            url = logisticsUrl + orderid;
        }
        WebNavigator.getInstance().startWebView(context, null, null, url);
    }


    public void openOrderDetailDefault(Context context, String orderId) {
        // Delegates with orderStatus -1.
        openOrderDetailWithStatus(context, orderId, -1);
    }


    /**
     * 订单详情界面
     *
     * @param context
     * @param orderId
     * @param orderStatus
     */
    public void openOrderDetailWithStatus(Context context, String orderId, int orderStatus) {
        if (context == null || StringUtils.isEmpty(orderId)) {
            return;
        }

        // This is the type-1 detail launch without "orderSPath". FLAG_ACTIVITY_NEW_TASK is added
        // so non-Activity contexts work.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        intent.putExtra("orderStatus", orderStatus);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void openOrderDetailType2(Context context, String orderId) {
        openOrderDetailType2WithStatus(context, orderId, -1);
    }


    public void openOrderDetailType2WithStatus(Context context, String orderId, int orderStatus) {
        if (context == null || StringUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // Sends type 2 instead of 1. Unlike the type-1 methods, no FLAG_ACTIVITY_NEW_TASK is
        // added, so the caller's context must supply a task, typically an Activity.
        intent.putExtra("type", 2);
        intent.putExtra("orderStatus", orderStatus);
        context.startActivity(intent);
    }

    /**
     * 启动订单列表
     *
     * @param context
     * @param index   列表下标
     */
    public void openOrderList(Context context, int index) {
        // A null context throws. index is forwarded unchanged under "index".
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    /**
     * 售后详情
     *
     * @param context
     * @param orderId
     * @param url
     */

    public void openOrderWebView(Context context, String orderId, String url) {

        // Delegates with index -1.
        openOrderWebViewWithIndex(context, orderId, url, -1);
    }


    public void openOrderWebViewWithIndex(Context context, String orderId, String url, int index) {
        if (context == null || StringUtils.isEmpty(orderId) || StringUtils.isEmpty(orderId)) {
            return;
        }
        // RefundUrlBuilder combines the given url and orderId into the refund-detail URL, which
        // replaces the url parameter. The page opens with sharing turned off.
        url = RefundUrlBuilder.buildRefundDetailUrl(url, orderId);
        WebNavigator.getInstance().startWebViewWithShare(context, null, null, url, false);
    }


    public void openAfterSalesType(Context context, String orderId, GoodsSku sku, int index) {
        try {
            if (context == null || StringUtils.isEmpty(orderId)) {
                return;
            }
            // A null sku gives skuId 0. Here index is the third argument and the fourth is 0;
            // openAfterSalesDetail passes them the other way round.
            String url = RefundUrlBuilder.buildRefundApplyUrl(orderId, sku != null ? sku.getSkuId() : 0, index, 0);
            WebNavigator.getInstance().startWebViewWithShare(context, null, null, url, false);
        } catch (Exception e) {
            Logger.e("OrderProvider", "toAfterSalesTypeActivity  : " + e.getMessage());
        }
    }

    public void openAfterSalesList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {
            Intent intent = new Intent(context, AfterSalesListActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void openAfterSalesDetail(Context context, String orderId, int index, GoodsSku sku) {
        if (context == null) {
            return;
        }
        // The page opens only when sku is non-null and both its product id and SKU id are
        // positive. Otherwise the call does nothing. orderId itself is not checked.
        if (sku != null && sku.getProductId() > 0 && sku.getSkuId() > 0) {
            String url = RefundUrlBuilder.buildRefundApplyUrl(orderId, sku.getSkuId(), 0, index);
            WebNavigator.getInstance().startWebViewWithShare(context, null, null, url, false);
        }
    }

    public void openChooseExaminer(Context context, int num, List<PostExaminer> ids) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {
            Intent intent = new Intent(context, ChooseExanimerActivity.class);
            intent.putExtra("num", num);
            Bundle bundle = new Bundle();
            // The list is cast to Serializable for the Bundle. A list type that is not
            // Serializable fails the cast, and that error is caught and logged below. A null list
            // stores null under "ids".
            bundle.putSerializable("ids", (Serializable) ids);
            // putExtras copies the Bundle's entries to the top level of the intent, so the target
            // reads "num" and "ids" directly. The cart launch, by contrast, nests its Bundle under
            // a key.
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, so
            // Activity callers keep the new screen in their own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("OrderProvider", "toOrderExamineList  : " + e.getMessage());
        }
    }


    /**
     * @param context
     * @param type    为2时传入体检人
     * @param examine
     */
    public void openInputExaminerInfo(Context context, int type, ExaminerEntity.Examiner examine) {
        // There is no null check and no try block here, so any failure reaches the caller.
        Intent intent = new Intent(context, InputExaminerInfoActivity.class);
        intent.putExtra("type", type);
        // The examiner is sent only when type is 2. For other types it is left off even if examine
        // is non-null.
        if (type == 2) {
            intent.putExtra("examiner", examine);
        }
        context.startActivity(intent);

    }


}
