/*
 * Shows a cake order's detail on top of OrderDetialBaseFragment. onCreateView inflates the cake
 * layout into rootView before handing over to the base class. When loading ends,
 * hideLoadingIfNeeded fills the express, SKU and info sections, then the delivery block, the
 * delivery time and the courier contact, in that order. The delivery block branches on delivery
 * type 20 against all other types, and the time section reads each type 5 entry of the order's
 * delivery extension list as a DeliveryDistribution. The bottom status is set by showDeliveryInfo
 * for type 20 orders and by showDeliveryTime for type 24 orders in status 8.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.order.presenter.DefaultOrderDetailPresenter;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.DeliveryObject;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryDistribution;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.PackageInfo;

import app.util.StringUtils;

import java.util.List;

/**
 * 蛋糕订单详情
 *
 * @className CakeOrderDetialFragment
 */
public class CakeOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {

    //测量字符串的长度
    private int measureTextWidth(TextView textView) {
        // Measures the tight pixel bounds of the view's current text as drawn with its own paint,
        // with padding excluded; empty text gives a width of 0.
        String text = textView.getText().toString();

        Rect rect = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);

        return rect.width();
    }

    private void showDeliveryTime() {
        // Nothing is shown unless the order has a non-empty delivery extension list. The time row
        // is made visible before any value is found, so it can stay visible with its layout
        // default value.
        if (orderDetail != null) {
            if (orderDetail.getDeliveryExtInfo() != null&&orderDetail.getDeliveryExtInfo().size()>0) {
                View deliverTime = findView(R.id.dtv_deliver_time);
                deliverTime.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(deliverTime, View.VISIBLE);

                TextView tv_deliver_time_value = (TextView) findView(R.id.tv_deliver_time_value);
                TextView tv_deliver_time_name = (TextView) findView(R.id.tv_deliver_time_name);


                // Delivery types 0 and 24 label the row as a delivery time and type 20 as a pickup
                // time; other types keep the layout's label.
                if (orderDetail.getDeliveryType() == 0 || orderDetail.getDeliveryType() == 24) {
                    tv_deliver_time_name.setText("送达时间");
                } else if (orderDetail.getDeliveryType() == 20) {//自提
                    tv_deliver_time_name.setText("提货时间");
                }

                List<DeliveryObject> deliveryObjects = orderDetail.getDeliveryExtInfo();
                if (deliveryObjects != null && deliveryObjects.size() > 0) {
                    // Each type 5 entry is parsed, and when several of them carry a time, the last
                    // one written stays on screen.
                    for (int i = 0; i < deliveryObjects.size(); i++) {
                        if (deliveryObjects.get(i).getType() == 5) {
                            // The value is serialized back to JSON and parsed again, which turns
                            // whatever the list holds into a DeliveryDistribution.
                            DeliveryDistribution deliveryDistribution = JSON.parseObject(JSON.toJSONString(deliveryObjects.get(i).getValue()), DeliveryDistribution.class);
                            if (deliveryDistribution != null) {
                                String time = deliveryDistribution.getTime();
                                if (!StringUtils.isEmpty(time)) {
                                    tv_deliver_time_value.setText(time);
                                    //状态显示
                                    if (orderDetail.getOrderStatus() == 8 && orderDetail.getDeliveryType() == 24) {
                                        // Only orders in status 8 with delivery type 24 get the
                                        // expected-arrival bottom status.
                                        try {
                                            Logger.d("CakeOrderDetialFragment", "timeget:" + time);
                                            // Keeps the characters that end six places before the
                                            // last '-', then appends everything after that '-'.
                                            // For example, with the last '-' at index 20,
                                            // characters 0 to 13 and those from index 21 on are
                                            // joined. A time with no '-', or with it before index
                                            // 6, gives a negative end index; substring then
                                            // throws, and the catch below only logs it.
                                            String stateString = "预计" + time.substring(0, time.lastIndexOf("-") - 6) + time.substring(time.lastIndexOf("-") + 1, time.length()) + "前送达";
                                            showBottomStatus("等待发货", stateString, -1);
                                            Logger.d("CakeOrderDetialFragment", "text:" + stateString);
                                        } catch (Exception e1) {
                                            Logger.d("CakeOrderDetialFragment", "substring error");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * 显示配送信息
     */
    private void showDeliveryInfo() {
        // Both delivery sections start hidden, so a null order, or an exception below, leaves
        // neither of them showing.
        View v_del_title = findView(R.id.v_del_title);
        v_del_title.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(v_del_title, View.GONE);
        View dv_order_delivery = findView(R.id.dv_order_delivery);
        dv_order_delivery.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(dv_order_delivery, View.GONE);

        if (orderDetail == null) {
            return;
        }
        try {
            String name = null;
            String phone = null;
            String addr = null;
            // Delivery type 20 shows the pickup contact section; every other type shows the
            // address section through showDeliveryAddr.
            if (orderDetail.getDeliveryType() == 20) {
                //自提
                if (orderDetail.getOrderStatus() == 4) {//等待自提
                    // Pickup statuses 4, 13 and 8 each set their own bottom status: 4 and 13 pass
                    // an icon resource, and 8 passes -1 as the icon argument.
                    showBottomStatus("等待自提", null, R.mipmap.order_detaill_right);
                } else if (orderDetail.getOrderStatus() == 13) {
                    showBottomStatus("自提成功", null, R.mipmap.operation_sucess_icon);
                } else if (orderDetail.getOrderStatus() == 8){
                    showBottomStatus("商家备货中", null, -1);
                }
                // The title stays hidden and the pickup section is made visible.
                v_del_title = findView(R.id.v_del_title);
                v_del_title.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(v_del_title, View.GONE);
                dv_order_delivery = findView(R.id.dv_order_delivery);
                dv_order_delivery.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dv_order_delivery, View.VISIBLE);

                TextView dv_sname = (TextView) findView(R.id.dv_sname);
                TextView dv_sname_title0 = (TextView) findView(R.id.dv_sname_title);
                dv_sname.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dv_sname, View.VISIBLE);
                dv_sname_title0.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dv_sname_title0, View.VISIBLE);

                // Starts from a copy of the title's current layout params and sets their width to
                // the measured text width of dv_sname.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dv_sname_title0.getLayoutParams()); //取控件textView当前的布局参数
                linearParams.width = measureTextWidth(dv_sname);

                dv_sname_title0.setLayoutParams(linearParams);


                // Name, phone and address stay null when the order has no delivery object, which
                // clears all three views.
                OrderDelivery orderDelivery = orderDetail.getDelivery();
                if (orderDelivery != null) {
                    name = orderDelivery.getName();
                    phone = orderDelivery.getPhone();
                    addr = orderDelivery.getAddress();
                }
                TextView user_name = (TextView) findView(R.id.user_name0);
                user_name.setText(name);
                TextView user_phone = (TextView) findView(R.id.user_phone0);
                user_phone.setText(phone);
                TextView tv_order_del_addr = (TextView) findView(R.id.tv_order_del_addr0);
                tv_order_del_addr.setText(addr);
            } else {
                dv_order_delivery = findView(R.id.dv_order_delivery);
                dv_order_delivery.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dv_order_delivery, View.GONE);
                v_del_title = findView(R.id.v_del_title);
                v_del_title.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(v_del_title, View.VISIBLE);
                showDeliveryAddr();
            }
        } catch (Exception e) {
            // Any exception while filling is logged and swallowed, and whatever visibility was
            // already set stays.
            Logger.e("CakeOrderDetialFragment", "showOrderDeliveryInfo  : " + e.getMessage());
        }
    }

    /**
     * 显示配送员联系方式
     */
    private void showDeliveryContact() {

        // Requires orderDetail to be set. Only the first package's courier is used, and the
        // contact row appears only when that phone is non-empty.
        if (orderDetail.getPackageList() != null &&orderDetail.getPackageList().size() > 0) {

            String phone = orderDetail.getPackageList().get(0).getDeliveryPhone();
            String name = orderDetail.getPackageList().get(0).getDeliveryContactPerson();
            if (!StringUtils.isEmpty(phone)) {
                View contactLayout = findView(R.id.dv_contact);
                contactLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(contactLayout, View.VISIBLE);

                TextView delivery_name = (TextView) findView(R.id.delivery_name);
                TextView deliver_phone = (TextView) findView(R.id.deliver_phone);
                delivery_name.setText("配送员: " + name);
                deliver_phone.setText(phone);

                // The v6 view is hidden whenever the contact row is shown.
                View v6 = findView(R.id.v6);
                v6.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(v6, View.GONE);
                deliver_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Opens the dialer with the captured number through ACTION_DIAL, which
                        // fills it in without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //配送电话
                        startActivity(intent);
                    }
                });
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before super.onCreateView, which works with it.
        rootView = inflater.inflate(R.layout.order_cake_detial_item, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        // Builds the default detail presenter around the hosting activity.
        return new DefaultOrderDetailPresenter(getActivity());
    }

    @Override
    protected void hideLoadingIfNeeded() {
        // The base handling runs first; the sections below then fill in a fixed order.
        super.hideLoadingIfNeeded();
        showOrderExpress();
        showOrderSku();
        showOrderInfo();
        //bottom status
        showDeliveryInfo();

        //配送时间
        showDeliveryTime();

        //配送联系电话
        showDeliveryContact();

    }
}
