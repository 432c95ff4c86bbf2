/*
 * Renders one recharge order's details into a layout that is inflated only once. onCreateView
 * inflates the layout and calls initView2, which reads the OrderDetail passed in the arguments and
 * fills the order number, the money lines and the notice text. When the order has at least one
 * SKU, initView2 also fills the goods block from the first SKU only, along with the date, payment,
 * phone, fill and flow views. Clicking the goods row opens the recharge screen with a type string
 * chosen from that SKU's product type. findAttrValue looks up one delivery attribute on the SKU to
 * decide whether the fill row appears.
 */
package com.sollario.mall.orders.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.config.entity.Notice;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.SkuDelivery;

import app.goods.navigation.GoodsNavigator;

import app.config.NoticeUtils;

import java.util.List;

import util.DateFormatUtils;
import app.util.StringUtils;

import app.image.ImageHelper;

/**
 * Recharge order screen that keeps its root view, so the views are filled only on the first
 * onCreateView call.
 */
@Deprecated
public class RechargeOrderFragment extends MallBaseFragment {

    /**
     * Inflated once in onCreateView and reused afterwards; initView2 finds every view through it,
     * so it must be set before that call.
     */
    private View rootView;
    /**
     * Set from the "order" argument in initView2; if that argument is missing it stays null and no
     * view is filled.
     */
    private OrderDetail orderDetail;

    /**
     * Returns the value of the first delivery entry whose attribute id equals attrId. It returns
     * null when the SKU has no delivery list, an empty one, or no match; for example, entries with
     * ids 3 and 9 and attrId 9 yield the second entry's value.
     */
    private String findAttrValue(int attrId, GoodsSku goodsSku) {
        List<SkuDelivery> attahValues = goodsSku.getDeliveryExtInfo();
        if (attahValues == null || attahValues.size() == 0) {
            return null;
        }
        // A linear scan, so when ids repeat the earliest entry wins.
        for (SkuDelivery it : attahValues) {
            if (attrId == it.getAttrId())
                return it.getAttrValue();
        }
        return null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; on later calls the cached view is returned as
        // is, without being filled again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.order_fragment_recharge, null);
            initView2();
        }
        return rootView;
    }

    @Override
    public void initView2() {

        // Requires fragment arguments to be set; the order is read as a Serializable under the key
        // "order".
        orderDetail = (OrderDetail) getArguments().getSerializable("order");
        if (orderDetail == null) {
            return;
        }

        TextView tv_order_id_title = (TextView) rootView.findViewById(R.id.tv_order_id_title);
        TextView tv_order_id = (TextView) rootView.findViewById(R.id.tv_order_id);

        // When the order id is empty, the pay order id is shown instead and the title label
        // changes to match it.
        if (StringUtils.isEmpty(orderDetail.getOrderId())) {
            tv_order_id.setText(orderDetail.getPayOrderId());
            tv_order_id_title.setText("支付号");
        } else {
            tv_order_id_title.setText("订单号");
            tv_order_id.setText(orderDetail.getOrderId());
        }
        TextView goods_money = (TextView) rootView.findViewById(R.id.goods_money);
        // Every price line uses the shared PriceFormatter with the same two numeric arguments, 9
        // and 14, so all the amounts are formatted alike.
        goods_money.setText(PriceFormatter.getInstance().formatPrice(orderDetail.getTotalPrice(), 9, 14));

        TextView promotion_money = (TextView) rootView.findViewById(R.id.integral_money);
        int promotion = orderDetail.getNonCashAmount();
        // A positive non-cash amount is shown as a deduction: a minus sign, then the formatted
        // amount, in the highlight color. For example, 500 shows "-" followed by the formatted
        // 500; zero or a negative amount is shown as formatted, in grey.
        if (promotion > 0) {
            promotion_money.setText("-");
            promotion_money.append(PriceFormatter.getInstance().formatPrice(promotion, 9, 14));
            promotion_money.setTextColor(getResources().getColor(R.color.color_396390));
        } else {
            promotion_money.setTextColor(getResources().getColor(R.color.color_757575));
            promotion_money.setText(PriceFormatter.getInstance().formatPrice(promotion, 9, 14));
        }
        TextView actual_money = (TextView) rootView.findViewById(R.id.actual_money);
        actual_money.setText(PriceFormatter.getInstance().formatPrice(orderDetail.getExternalPayAmount(), 9, 14));

        TextView status = (TextView) rootView.findViewById(R.id.status);

        // The status text comes from the notice config, not from the order; if no notice is
        // available, the layout's default text stays.
        Notice notice = NoticeUtils.getInstance().getNotice(context);
        if (notice != null) {
            status.setText(notice.getOrderNotice());
        }

        // The goods, date, payment, phone, fill and flow views are filled only when the SKU list
        // is non-empty; otherwise they keep their layout defaults.
        if (orderDetail.getSkuList() != null && orderDetail.getSkuList().size() != 0) {

            // Declared final so that the click listener below can capture it.
            final GoodsSku goods = orderDetail.getSkuList().get(0);
            ImageView iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
            ImageHelper.getImageLoader().displayDefault(iv_logo, goods.getImgUrl());

            TextView tv_goods_name = (TextView) rootView.findViewById(R.id.tv_goods_name);
            tv_goods_name.setText(StringUtils.ellipsize(goods.getProductName(), 24));

            TextView goods_size = (TextView) rootView.findViewById(R.id.goods_size);
            goods_size.setText(StringUtils.ellipsize(goods.getName(), 24));

            TextView actual_goods_money = (TextView) rootView.findViewById(R.id.actual_goods_money);
            actual_goods_money.setText(PriceFormatter.getInstance().formatPrice(goods.getFinalPrice(), 9, 14));
            rootView.findViewById(R.id.rl_goods_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Product types 3, 4 and 5 map to the recharge type strings "1", "2" and "3";
                    // for any other type the click does nothing.
                    if (goods.getProductType() == 3) {
                        GoodsNavigator.getInstance().startRechargeWithType(context, "1");
                    } else if (goods.getProductType() == 4) {
                        GoodsNavigator.getInstance().startRechargeWithType(context, "2");
                    } else if (goods.getProductType() == 5) {
                        GoodsNavigator.getInstance().startRechargeWithType(context, "3");
                    }
                }
            });

            TextView submit_date = (TextView) rootView.findViewById(R.id.submit_date);
            // createdAt is in seconds: for example, 1500000000 becomes 1500000000000 ms.
            submit_date.setText(DateFormatUtils.format(orderDetail.getCreatedAt() * 1000L, "yyyy-MM-dd HH:mm:ss"));

            // Pay status 1 makes the pay type row visible, but pay type 0 hides it again at once.
            // In both cases tv_pay_money still gets its text.
            if (orderDetail.getPayStatus() == 1) {
                View rl_pay_type = rootView.findViewById(R.id.rl_pay_type);
                rl_pay_type.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rl_pay_type, View.VISIBLE);
                String type;
                if (orderDetail.getPayType() == 0) {
                    rl_pay_type.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rl_pay_type, View.GONE);
                    type = "非现金支付";
                } else {
                    type = orderDetail.getPayTypeName();
                }
                TextView tv_pay_money = (TextView) rootView.findViewById(R.id.tv_pay_money);
                // The text is the pay type name (or the non-cash label) followed directly by the
                // amount from formatAmount and the currency suffix.
                tv_pay_money.setText(type + PriceFormatter.getInstance().formatAmount(orderDetail.getExternalPayAmount()) + "元");
            }


            // With no delivery object the phone falls back to an empty string, so the view is
            // cleared rather than left at its layout default.
            String mobile = orderDetail.getDelivery() == null ? "" : orderDetail.getDelivery().getPhone();
            TextView address_content = (TextView) rootView.findViewById(R.id.phone);
            address_content.setText(mobile);

            //须填充物
            String fillRequired = findAttrValue(9, goods);
            View rl_fill = rootView.findViewById(R.id.rl_fill);
            TextView tv_fill = (TextView) rootView.findViewById(R.id.tv_fill);
            if (!StringUtils.isEmpty(fillRequired)) {
                rl_fill.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rl_fill, View.VISIBLE);
                tv_fill.setText(fillRequired);
            }

            int status1 = orderDetail.getOrderStatus();
            // Order statuses 0, 2 and 3 hide the operation flow block; any other status leaves it
            // as laid out.
            if (status1 == 0 || status1 == 2 || status1 == 3) {
                View ll_order_operaction_flow = rootView.findViewById(R.id.ll_order_operaction_flow);
                ll_order_operaction_flow.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(ll_order_operaction_flow, View.GONE);
            }

        }
    }
}
