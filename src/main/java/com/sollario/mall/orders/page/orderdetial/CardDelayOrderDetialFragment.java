/*
 * Shows the detail of a card postponement order on top of OrderDetialBaseFragment. When the base
 * class sets up its SKU adapter, the override attaches a header built once from the first SKU and
 * the order's card postponement info: a fixed icon and service name, the expired days with an
 * optional computed day count, and the unit price followed by a per-unit-days suffix. After
 * loading, hideLoadingIfNeeded fills the card number and its original validity period, the SKU and
 * info sections, a buy-again bottom action and, for status 13, a success status. showOrderPayInfo
 * adjusts the base pay block: it hides the actual-paid row and shows the new end date and the
 * postponed days.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.order.presenter.DefaultOrderDetailPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.PackageSkuAdapter;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderDetail;

import app.util.StringUtils;

import java.util.List;

import app.image.ImageHelper;

/**
 * 卡券延期订单详情
 */
public class CardDelayOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {

    /**
     * Built by the first getSkuView call and returned unchanged on every later call, even if the
     * SKU list differs.
     */
    private View skuView = null;

    /**
     * Returns the cached header and builds it only on the first call. With an empty SKU list the
     * bare view is cached and returned, and later calls do not fill it because the cache is
     * already set.
     */
    private View getSkuView(List<GoodsSku> skus) {

        if (skuView == null) {
            skuView = View.inflate(getActivity(), R.layout.layout_card_delay_sku_item, null);
            try {
                if (ListUtils.isEmpty(skus))
                    return skuView;

                GoodsSku sku = skus.get(0);
                ImageView iv_logo = (ImageView) skuView.findViewById(R.id.iv_logo);
                ImageHelper.getImageLoader().displayResource(iv_logo, R.mipmap.card_delay);

                //延期服务
                TextView tv_goods_name = (TextView) skuView.findViewById(R.id.tv_goods_name);
                tv_goods_name.setText("晴川券延期服务");

                //延期时长
                TextView tv_goods_size = (TextView) skuView.findViewById(R.id.tv_goods_size);
                // The expired days are shown only when positive; otherwise the size text is
                // cleared.
                if (orderDetail != null && orderDetail.getCardPostponeInfo() != null
                        && orderDetail.getCardPostponeInfo().getExpiredDays() > 0) {
                    String tempStr = "过期时长  " + orderDetail.getCardPostponeInfo().getExpiredDays() + "天";
                    // The bracketed figure is the SKU count times the unit in days, added only
                    // when both are positive; for example, count 3 with unit 30 gives 90.
                    if (orderDetail.getCardPostponeInfo().getUnit() > 0 && sku.getCount() > 0) {
                        tempStr += " (按" + (sku.getCount() * orderDetail.getCardPostponeInfo().getUnit()) + "天计算)";
                    }
                    tv_goods_size.setText(tempStr);
                } else {
                    tv_goods_size.setText("");
                }

                //延期单价
                TextView actual_goods_money = (TextView) skuView.findViewById(R.id.actual_goods_money);
                // The formatted price is followed by a slash, the unit and the day suffix at 15
                // dp; for example, unit 30 appends "/30" and the suffix. Without a positive unit
                // only the price appears.
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(PriceFormatter.getInstance().formatPriceSpan(sku.getPrice(), 10, 15));
                if (orderDetail != null && orderDetail.getCardPostponeInfo() != null) {
                    if (orderDetail.getCardPostponeInfo().getUnit() > 0) {
                        String tempStr = "/" + orderDetail.getCardPostponeInfo().getUnit() + "天";
                        if (!StringUtils.isEmpty(tempStr)) {
                            SpannableString spn = new SpannableString(tempStr);
                            spn.setSpan(new AbsoluteSizeSpan(15, true), 0, tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.append(spn);
                        }
                    }
                }
                actual_goods_money.setText(spannableString);
            } catch (Exception e) {
                // On any failure the partly filled header is logged, yet it stays cached and is
                // returned.
                Logger.e("CardDelayOrderDetialFragment", "getSkuView  : " + e.getMessage());
            }

        }
        return skuView;
    }


    private void showCardInfo(){

        // The card number and the original start-to-end validity come from the postponement info;
        // without that info both views are cleared.
        if(orderDetail!=null&&orderDetail.getCardPostponeInfo()!=null){
            TextView tv_card_num=(TextView)findView(R.id.tv_card_num);
            tv_card_num.setText(orderDetail.getCardPostponeInfo().getCardNum());

            TextView tv_card_date=(TextView)findView(R.id.tv_card_date);
            String tempData="原有效期 "+ DateUtils.formatDate(orderDetail.getCardPostponeInfo().getStartDate())+" 至 "+DateUtils.formatDate(orderDetail.getCardPostponeInfo().getEndDate());
            tv_card_date.setText(tempData);
        }else {
            TextView tv_card_num=(TextView)findView(R.id.tv_card_num);
            tv_card_num.setText("");

            TextView tv_card_date=(TextView)findView(R.id.tv_card_date);
            tv_card_date.setText("");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_card_delay_detial_item, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }


    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        return new DefaultOrderDetailPresenter(this.getActivity());
    }

    @Override
    protected void setupSkuAdapter(List<GoodsSku> skus) {
        super.setupSkuAdapter(skus);
        if (skuAdapter != null) {
            skuAdapter.setHeaderView(getSkuView(skus));
        }
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();

        // The card info is filled before the SKU and info sections.
        showCardInfo();
        //sku信息
        showOrderSku();
        // After the info section, the bottom area gets a buy-again action built by createBottom.
        showOrderInfo();
        //显示底部按钮
        replaceBottomWithAction(ActionType.ActionBuyAgain, createBottom(2, "", null, false, null));
        //bottom status
        if (orderDetail.getOrderStatus() == 13) {//成功
            // Requires orderDetail to be set; status 13 sets the success status, with the numeric
            // literal passed as the icon argument.
            showBottomStatus("延期成功", null, 2131165530);
        }
    }

    @Override
    public void showOrderPayInfo(){
        // The base pay info is filled first and then adjusted; if the layout has no v_bottom_info,
        // the base result is left untouched.
        super.showOrderPayInfo();

        try {
            View v_bottom_info = findView(R.id.v_bottom_info);
            if (v_bottom_info == null)
                return;
            View ll_order_actual_pa = v_bottom_info.findViewById(R.id.ll_order_actual_pa);
            // The actual-paid row is hidden whenever the bottom info block exists.
            ll_order_actual_pa.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_order_actual_pa, View.GONE);
            // With postponement info, the extra line shows the new end date in its label and the
            // postponed days in the amount slot; without it, the line is hidden and its texts
            // cleared.
            if (orderDetail != null && orderDetail.getCardPostponeInfo() != null) {
                View line_v3 = v_bottom_info.findViewById(R.id.line_v3);
                line_v3.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line_v3, View.VISIBLE);

                TextView tv_dk = (TextView) v_bottom_info.findViewById(R.id.tv_dk);
                tv_dk.setText("延期天数（延期至" + DateUtils.formatDate(orderDetail.getCardPostponeInfo().getNewPeriod()) + "）");

                TextView tv_money2 = (TextView) v_bottom_info.findViewById(R.id.tv_money2);
                tv_money2.setText(orderDetail.getCardPostponeInfo().getPostponeDay() + "天");
            } else {
                View line_v3 = v_bottom_info.findViewById(R.id.line_v3);
                line_v3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line_v3, View.GONE);

                TextView tv_dk = (TextView) v_bottom_info.findViewById(R.id.tv_dk);
                tv_dk.setText("");

                TextView tv_money2 = (TextView) v_bottom_info.findViewById(R.id.tv_money2);
                tv_money2.setText("");
            }
        } catch (Exception e) {
            // A missing child view or any other failure is only logged.
            Logger.e("CardDelayOrderDetialFragment", "showOrderPayInfo  : " + e.getMessage());
        }
    }
}
