/*
 * Renders the exchange and recharge codes of an order's products into a host container and keeps
 * their used or unused status in step with the server. setup stores the context, container,
 * product list and host listener, then showCodes builds one item per product, and showCodeView
 * picks between a flat code list and a recharge-code block from the type of the first code.
 * Tapping a code opens a CouponCodeDialog, and confirming it posts the new status. A successful
 * reply updates the matching local ExchangeCode and rebuilds every view. selectedCode and
 * secCodeDialog carry the code and dialog between the tap and the asynchronous reply.
 */
package com.sollario.mall.orders.utils;

import io.reactivex.disposables.CompositeDisposable;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.activity.RechargeOrderCodeActivity;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GetExchangeCodeStatus;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderSkuBrandInfo;
import com.sollario.mall.webview.WebNavigator;

import app.exchange.ExchangeCodeAdapter;
import app.ads.AdCallback;
import orders.dialog.CouponCodeDialog;
import com.sollario.mall.base.http.ResponseObserver;
import app.location.service.RxUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值订单辅助类
 * 作用：用于订单兑换码的展示
 */
public class RechargeOrderHelper extends RxBasePresenter {

    /**
     * Host context used for inflation, resources, the clipboard and starting activities;
     * markCodeStatus returns early while it is null, so setup must run first.
     */
    private Context context;
    private LinearLayout codeContainer;
    /**
     * The same list is mutated in place by markCodeStatus and re-rendered by showCodes, so the
     * host sees the updated statuses too.
     */
    private List<GoodsSku> skus;
    private OrderCodeListener listener;
    /**
     * Holds only the most recently opened dialog; onSecCodeConfirmed reads the chosen status from
     * it.
     */
    private CouponCodeDialog secCodeDialog;

    /**
     * Set just before a status update is sent or a code page is opened, so that onUpdateResult
     * knows which code the reply refers to.
     */
    private ExchangeCode selectedCode;

    public RechargeOrderHelper() {
        // Every request below is added to this inherited container, so it must exist before
        // queryCodeStatus or requestUpdateCodeStatus runs.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Must be called before any other method, because it supplies the context and data every other
     * method relies on; it renders right away.
     */
    public void setup(Context context, LinearLayout codeContainer, List<GoodsSku> skus, OrderCodeListener pop) {
        this.context = context;
        this.skus = skus;
        this.codeContainer = codeContainer;
        this.listener = pop;
        showCodes();

    }

    /**
     * 循环订单产品，显示产品的充值码或兑换码
     */
    private void showCodes() {
        // A failure while rendering one product stops the loop, so later products are not added;
        // the error is only logged.
        try {
            // 安全检查
            codeContainer.removeAllViews();
            for (GoodsSku sku : skus) {
                // Each item starts with all three sections hidden, and showCodeView makes visible
                // only the one that fits the product's code type.
                View view = LayoutInflater.from(context).inflate(R.layout.item_order_sku_code, null, false);
                //隐藏优惠券面值
                view.findViewById(R.id.tv_coupon_value).setVisibility(View.GONE);
                //隐藏充值码区域
                view.findViewById(R.id.ll_code_root).setVisibility(View.GONE);
                //隐藏兑换码列表
                view.findViewById(R.id.ll_code).setVisibility(View.GONE);

                showCodeView(view, sku);
                codeContainer.addView(view);
            }
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "showCode  : " + ex.getMessage());
        }
    }

    /**
     * 显示兑换码信息
     */
    private void showExchangeCodeList(View parent, GoodsSku sku) {

        // This is reached only for type-2 codes, so the list is non-empty here; an empty list
        // would leave ll_code hidden as showCodes set it.
        List<ExchangeCode> list = sku.getExchangeCodes();
        LinearLayout codeLayout = parent.findViewById(R.id.ll_code);

        ListView listView = parent.findViewById(R.id.lv_code_list);


        ExchangeCodeAdapter adp = new ExchangeCodeAdapter(list, context);
        // A tap reaches onExchangeCodeClick, which opens the dialog only for exchange type 2.
        adp.setOnCodeClickListener(exchangeCode -> onExchangeCodeClick(sku, exchangeCode));
        listView.setAdapter(adp);

        if (list.size() > 0) {
            codeLayout.setVisibility(View.VISIBLE);
            adp.notifyDataSetChanged();
            //需要动态设置listView的高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // A ListView nested in a scrolling layout would not size itself, so its height is
            // fixed to count × item height; for example, 3 codes at 40px each give 120px.
            lp.height = (int) (list.size() * context.getResources().getDimension(R.dimen.item_code_h));
            listView.setLayoutParams(lp);
        }
    }

    /**
     * 显示充值码或二维码
     */
    private void showRechargeCode(View parent, GoodsSku sku) {
        try {
            // 使用LinearLayout布局，可以添加点击事件
            LinearLayout ll_code = parent.findViewById(R.id.ll_code_root);
            ll_code.setVisibility(View.VISIBLE);
            // 安全检查
            ll_code.removeAllViews();

            if (sku == null || sku.getExchangeCodes() == null || sku.getExchangeCodes().size() <= 0) {
                return;
            }

            OrderSkuBrandInfo brandInfo = sku.getBrandInfo();

            // Inflating against ll_code without attaching gives the view
            // LinearLayout.LayoutParams, which makes the later cast and setMargins call valid.
            View orderView = LayoutInflater.from(context).inflate(R.layout.item_order_code_data, ll_code, false);


            LinearLayout ll_code_data = orderView.findViewById(R.id.ll_code_data);
            ll_code_data.removeAllViews();

            TextView text = orderView.findViewById(R.id.tv_product_name);
            text.setText(sku.getProductName());
            for (int i = 0; i < sku.getExchangeCodes().size(); i++) {
                ExchangeCode code = sku.getExchangeCodes().get(i);

                View codeView = LayoutInflater.from(context).inflate(R.layout.item_recharge_order_code, ll_code_data, false);
                // Only the second and later codes get the padding_12 top margin, so the first code
                // sits flush with the product name.
                if (i > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) codeView.getLayoutParams();
                    lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_12), 0, 0);
                    codeView.setLayoutParams(lp);
                }

                ll_code_data.addView(codeView);

                TextView code_data = codeView.findViewById(R.id.tv_code_data);
                //兑换码使用状态(1为未使用 2为使用)
                if (1 == code.getCodeStatus()) {
                    // A status of 1 selects the first colour and any other value selects the grey
                    // one, so unknown statuses look like used codes.
                    code_data.setTextColor(context.getResources().getColor(R.color.color_28B044));
                } else {
                    code_data.setTextColor(context.getResources().getColor(R.color.color_999999));
                }

                // Type-1 codes are shown as stored; other types are spaced into groups of 4 by
                // StringUtils.groupWithSpaces for easier reading.
                if (code.getType() == 1) {
                    code_data.setText(code.getCode());
                } else {
                    code_data.setText(StringUtils.groupWithSpaces(code.getCode(), 4));
                }

                // 长按复制兑换码，点击显示二级密码框
                code_data.setOnLongClickListener(v -> copyCode(code, v));
                // A long press copies the code (copyCode returns true, which consumes the press so
                // this click does not fire as well); a plain tap opens the dialog.
                code_data.setOnClickListener(v -> onCodeClick(sku, code, v));

                if (code.getType() == 1) {
                    codeView.findViewById(R.id.fl_qr_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For type 1, the code string itself is handed to the web view as the
                            // page to open.
                            WebNavigator.getInstance().startWebView(context, null, null, code.getCode());
                        }
                    });
                } else {
                    codeView.findViewById(R.id.fl_qr_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the code before leaving, so a later markCodeStatus call can
                            // match it.
                            selectedCode = code;
                            Intent intent = new Intent(context, RechargeOrderCodeActivity.class);
                            intent.putExtra(RechargeOrderCodeActivity.Key_OrderId, getOrderId(sku.getSkuId()));
                            intent.putExtra(RechargeOrderCodeActivity.Key_OrderSku, sku);
                            intent.putExtra(RechargeOrderCodeActivity.Key_ExchangeCode, code);
                            intent.putExtra(RechargeOrderCodeActivity.Key_BrandInfo, brandInfo);
                            // NEW_TASK is required because the stored context may not be an
                            // Activity, and starting an activity from a non-Activity context needs
                            // this flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) orderView.getLayoutParams();
            lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_20), 0, 0);
            orderView.setLayoutParams(lp);
            ll_code.addView(orderView);

            if (ll_code.getChildCount() > 1) {
                ll_code.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "showRechargeCode  : " + ex.getMessage());
        }
    }

    /**
     * 获取订单号
     */
    private String getOrderId(int productSkuId) {
        // Returns null when no listener was supplied, and that null then goes out as the orderId
        // in requests.
        return listener != null ? listener.getOrderId(productSkuId) : null;
    }

    /**
     * 点击兑换码,显示自定义的二级密码输入框
     */
    private void onCodeClick(GoodsSku sku, ExchangeCode code, View v) {
        showSecCodeDialog(sku, code);
    }

    private void onExchangeCodeClick(GoodsSku sku, ExchangeCode code) {
        // Codes with any exchange type other than 2 ignore the tap.
        if (code.getExchangeType() == 2) {
            // 兑换类型为2时显示二级密码框
            showSecCodeDialog(sku, code);
        }
    }

    // 显示二级密码框
    private void showSecCodeDialog(GoodsSku sku, ExchangeCode code) {
        if (code == null) {
            return; // 没有获取到兑换码
        }

        try {
            // A new dialog is built on every tap and replaces the previous reference, so only the
            // latest dialog is refreshed by markCodeStatus.
            secCodeDialog = new CouponCodeDialog(context, code, sku.getProductType());
            secCodeDialog.setListener(() -> onSecCodeConfirmed(code, sku));
            secCodeDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("RechargeOrderHelper", "showSecCodeDialog  : " + ex.getMessage());
        }
    }

    // 二级密码小弹窗点信息确定按钮，请求更新兑换码状态
    private void onSecCodeConfirmed(ExchangeCode code, GoodsSku sku) {
        selectedCode = code;
        // The status the user picked in the dialog is translated by requestUpdateCodeStatus before
        // it is sent.
        startCodeUpdate(getOrderId(sku.getSkuId()), code.getCode(), secCodeDialog.getCodeStatus());
    }

    /**
     * 长按兑换码 复制兑换码
     */
    private boolean copyCode(ExchangeCode code, View v) {
        try {
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("Label", code.getCode());
            myClipboard.setPrimaryClip(myClip);

            ToastUtils.showShortToast(context, "已复制到剪贴板");
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "onLongClick  : " + ex.getMessage());
        }

        // Always returns true, even if copying failed, so the long press is always consumed.
        return true;
    }


    /**
     * 请求更新兑换码状态
     */
    private void startCodeUpdate(String orderId, String code, int newStatus) {
        try {
            // The loading indicator shown here is hidden by updateCallback when the request
            // completes, or here if starting the request throws.
            if (listener != null)
                listener.showLoading();
            requestUpdateCodeStatus(orderId, code, newStatus, updateCallback);
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "requestGbCode Exception:" + ex);
            if (listener != null)
                listener.hideLoading();
        }
    }

    // 兑换码更新回调
    AdCallback<Integer> updateCallback = new AdCallback<Integer>() {
        @Override
        public void onResult(String status, String msg, Integer bean) {
            if (listener != null) {
                listener.hideLoading();
            }

            // A null bean would fail when unboxed to int in onUpdateResult, and that failure is
            // caught and logged there.
            onUpdateResult(status, bean, msg);
        }
    };


    private void onUpdateResult(String status, int newCodeStatus, String msg) {
        try {
            if (listener != null) {
                listener.hideLoading();
            }

            // Only the status string "0" counts as success; the request code reports "-1" for
            // errors and for empty replies, so those reach the toast branch.
            if (status.equals("0")) {
                // newCodeStatus is the server-side value (2 or 1) computed in
                // requestUpdateCodeStatus, not the raw value from the dialog.
                markCodeStatus(selectedCode.getCode(), newCodeStatus);
            } else {
                ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "请求失败" : msg);
            }
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "okUpdateMark  : " + ex.getMessage());
        }
    }

    /**
     * 更新到本地列表数据，并刷新界面
     */
    public void markCodeStatus(String code, int newCodeStatus) {
        if (StringUtils.isEmpty(code)) {
            return;
        }

        try {
            if (context == null) {
                return;
            }

            //找到对应兑换码，更新使用状态及时间
            if (skus != null) {
                // Only the first code whose string matches is updated; the flag breaks both loops,
                // so duplicate code strings in other products keep their old status.
                boolean isFinished = false;
                for (GoodsSku sku : skus) {
                    if (sku == null || sku.getExchangeCodes() == null || sku.getExchangeCodes().size() <= 0)
                        continue;

                    for (ExchangeCode exchangeCode : sku.getExchangeCodes()) {
                        if (exchangeCode == null)
                            continue;

                        if (code.equals(exchangeCode.getCode())) {
                            exchangeCode.setCodeStatus(newCodeStatus);
                            // The exchange time is stamped locally with the server-aligned clock
                            // rather than taken from the reply.
                            exchangeCode.setExchangeTime(DateUtils.getInstance().getServerTimeSeconds());
                            isFinished = true;
                            break;
                        }
                    }

                    if (isFinished)
                        break;
                }
            }

            //重新显示列表
            showCodes();
            // Passes the whole updated list so an open dialog can show the new status without
            // being reopened.
            if (secCodeDialog != null && secCodeDialog.isShowing()) {
                secCodeDialog.refreshStatus(skus);
            }
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "UpdateMark  : " + ex.getMessage());
        }
    }


    private void showCodeView(View view, GoodsSku sku) {

        try {
            view.setVisibility(View.VISIBLE);


            // Products whose type is not a ticket type keep all sections hidden, leaving an empty
            // visible item.
            if (ProductTypeUtils.isTicketType(sku.getProductType())) {
                // The type of the first code decides the layout for the whole product; a null or
                // empty code list throws here and is logged, so no section is shown.
                int codeType = sku.getExchangeCodes().get(0).getType();

                // Types 0 and 1 and any unknown type get the recharge-code block; only type 2 gets
                // the tappable list.
                if (codeType == 0 || codeType == 1) {
                    showRechargeCode(view, sku);
                }else if (codeType == 2) {
                    showExchangeCodeList(view, sku);
                } else {
                    showRechargeCode(view, sku);
                }

            }
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "showCode  : " + ex.getMessage());
        }
    }

    /**
     * 查询兑换码状态
     */
    public void queryCodeStatus(String orderId, String code, AdCallback<GetExchangeCodeStatus> callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("code", code);

            // The parameters are sent as a JSON string body, and fetchCodeStatus parses the raw
            // reply into a typed entity.
            JSONObject JsonObject = new JSONObject(map);
            String s = JsonObject.toString();

            // The request runs on an IO thread and delivers on the main thread, and the
            // subscription is tracked in compositeDisposable.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(s, "mall.order.query-code-status", t -> fetchCodeStatus(t))
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GetExchangeCodeStatus>>() {
                        @Override
                        public void onNext(ResponEntity<GetExchangeCodeStatus> t) {
                            if (callback != null) {
                                if (t != null) {
                                    callback.onResult(t.getStatus(), t.getMsg(), t.getObject());
                                } else {
                                    // A null entity, a stream error and an exception while
                                    // building the request all report status "-1" with a null
                                    // message and null data.
                                    callback.onResult("-1", null, null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onResult("-1", null, null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "requestCodeStatus Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null, null);
            }
        }
    }

    /**
     * 更新兑换码
     */
    public void requestUpdateCodeStatus(String orderId, String code, int isReplace, AdCallback<Integer> callback) {
        // 界面传递过来的状态为1时提交2给后台，其余提交1
        int newCodeStatus = isReplace == 1 ? 2 : 1;

        // For example, a dialog value of 1 sends codeStatus 2, while 0 or 3 sends 1; that same
        // mapped value is returned to the callback on success.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("code", code);
            map.put("codeStatus", newCodeStatus);

            JSONObject JsonObject = new JSONObject(map);
            String s = JsonObject.toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(s, "mall.order.update-code-status", t -> sendUpdateStatus(t))
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> t) {
                            if (callback != null) {
                                if (t != null) {
                                    // The server's status and message are passed through, but the
                                    // data passed on is the locally computed status, not anything
                                    // from the reply body.
                                    callback.onResult(t.getStatus(), t.getMsg(), newCodeStatus);
                                } else {
                                    // Failures report -1 as the status value with a "-1" status
                                    // string, so callers must check the status before using the
                                    // number.
                                    callback.onResult("-1", null, -1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onResult("-1", null, -1);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("RechargeOrderHelper", "requestGbCode Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null, -1);
            }
        }
    }

    //===================数据解析=============================

    private static ResponEntity<GetExchangeCodeStatus> fetchCodeStatus(String s) throws Exception {
        // Deserialises the raw reply into a ResponEntity; a parse error is thrown into the Rx
        // chain and arrives at onError as status "-1".
        return HttpUtils.getInstance().getResponseOb(s, GetExchangeCodeStatus.class);
    }

    private static ResponEntity<Object> sendUpdateStatus(String s) throws Exception {
        return HttpUtils.getInstance().getResponseOb(s, Object.class);
    }

    /**
     * The host supplies the order id for a product's SKU id and shows or hides a loading indicator
     * around status updates.
     */
    public interface OrderCodeListener {
        String getOrderId(int productSkuId);

        void showLoading();

        void hideLoading();
    }
}
