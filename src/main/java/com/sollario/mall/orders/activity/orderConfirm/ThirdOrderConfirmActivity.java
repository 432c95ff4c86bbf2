/*
 * Handles order confirmation for third-party performance tickets, product type 14. For that type
 * it hides the regular goods, card, separator and exchange rows and fills a performance panel from
 * the presenter's third-party order info: package name and image, show time, venue address, seat
 * names with a ticket total, and a payment-deadline timer. Other product types fall through to the
 * parent unchanged. The product type is remembered so ToPay can close the web view before paying
 * for type 14, and showTopSplit hides the top split for pay model 14.
 */
package com.sollario.mall.orders.activity.orderConfirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.order.presenter.ThirdOrderConfirmPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.ThirdOrderShowInfo;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.RespThirdOrderInfo;
import com.sollario.mall.webview.WebNavigator;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

/**
 * Description :订单确认（第三方演出）
 */
public class ThirdOrderConfirmActivity extends OrderConfirmActivity {

    /**
     * Set in showSkuWithProduct and compared with 14 in ToPay; it stays 0 until that hook runs.
     */
    private int productType_;

    @Override
    protected void showSkuWithProduct(int productType) {        // 显示商品
        productType_ = productType;

        if (14 == productType) {

            findViewById(R.id.rl_good_info).setVisibility(View.GONE);
            findViewById(R.id.cb_shopping_card).setVisibility(View.GONE);   // 苏打

            findViewById(R.id.rl_shopping_card_use_limit).setVisibility(View.GONE);
            findViewById(R.id.seperator_good_num).setVisibility(View.GONE);

            findViewById(R.id.rl_exchange_use).setVisibility(View.GONE);

            // Calls getThirdOrderInfo on the presenter; a null result shows the error view in
            // showPerform.
            showPerform(getPresenter().getThirdOrderInfo());
        } else super.showSkuWithProduct(productType);
    }

    private void showPerform(RespThirdOrderInfo thirdOrderInfo) {
        // A null result shows the error view and returns; the rows hidden by the caller stay
        // hidden.
        if (null == thirdOrderInfo) {
            showErrorView("获取第三方订单信息异常，请返回重试");
            return;
        }

        try {
            findViewById(R.id.rl_sku).setVisibility(View.GONE);
            findViewById(R.id.rl_sku_extend).setVisibility(View.GONE);
            findViewById(R.id.sudu_reduce_view).setVisibility(View.VISIBLE);        // 苏打减免
            findViewById(R.id.third_perform_view).setVisibility(View.VISIBLE);      // 第三方信息
            findViewById(R.id.layout_performtimer).setVisibility(View.GONE);       // 倒计时

            findViewById(R.id.all_tickets).setVisibility(View.VISIBLE);// 全票

            TextView tv_third_warn = (TextView) findViewById(R.id.tv_warn_name);
            String warn = "请务必仔细核对订单信息无误，购买成功后将不提供退票服务";
            tv_third_warn.setText(warn);

            ImageView iv_third_package = (ImageView) findViewById(R.id.iv_package);
            TextView tv_third_packageName = (TextView) findViewById(R.id.tv_packagename);
            TextView tv_third_perform_type = (TextView) findViewById(R.id.tv_perform_type);
            TextView tv_third_stadium = (TextView) findViewById(R.id.tv_stadium);
            TextView tv_third_tickets = (TextView) findViewById(R.id.tv_tickets);

            // Every field is reset to the placeholder image or empty text first, so any part
            // missing from the response shows blank rather than stale content.
            ImageHelper.getImageLoader().displayResource(iv_third_package, R.drawable.lightgraybg);
            tv_third_packageName.setText("");
            tv_third_perform_type.setText("");
            tv_third_stadium.setText("");
            tv_third_tickets.setText("");

            if (null != thirdOrderInfo.getSku()) {
                tv_third_packageName.setText(
                        StringUtils.isEmpty(thirdOrderInfo.getSku().getProductName()) ? "" :
                                thirdOrderInfo.getSku().getProductName());
                // The remote image is loaded only when a URL is present; otherwise the placeholder
                // set above remains.
                if (!StringUtils.isEmpty(thirdOrderInfo.getSku().getImgUrl()))
                    ImageHelper.getImageLoader().displaySquare(iv_third_package, thirdOrderInfo.getSku().getImgUrl(), R.drawable.lightgraybg);
            }

            if (null != thirdOrderInfo.getShowInfo()) {
                tv_third_perform_type.setText(
                        StringUtils.isEmpty(thirdOrderInfo.getShowInfo().getShowTime()) ? "" :
                                thirdOrderInfo.getShowInfo().getShowTime());
                tv_third_stadium.setText(
                        StringUtils.isEmpty(thirdOrderInfo.getShowInfo().getAddress()) ? "" :
                                thirdOrderInfo.getShowInfo().getAddress());

                final List<ThirdOrderShowInfo.ShowSkuList> skuList = thirdOrderInfo.getShowInfo().getShowSkuList();

                if (null != skuList && skuList.size() > 0) {
                    int totalSkuCount = 0;
                    String showSeats = "";
                    // Example: entries ("A1", count 1) and ("B2,B3", count 2) give "A1,B2,B3
                    // (3张)". Entries with empty seat names add no text but still add to the count.
                    for (ThirdOrderShowInfo.ShowSkuList skuInfo : skuList) {
                        if (null != skuInfo && !StringUtils.isEmpty(skuInfo.getSeatNames()))
                            showSeats += (StringUtils.isEmpty(showSeats) ? "" : ",") + skuInfo.getSeatNames();

                        totalSkuCount += skuInfo.getSkuCount();
                    }

                    // The ticket count suffix is added only when the total is positive.
                    if (totalSkuCount > 0) showSeats += " (" + totalSkuCount + "张)";
                    tv_third_tickets.setText(showSeats);
                }

                // The timer is started only when show info exists.
                showSeatTimer(thirdOrderInfo.getShowInfo().getEndPayTime());
            }

            // The price section is filled after the performance panel.
            showGoodPrice();

        } catch (Exception e) {
            // Any exception is logged at info level and replaces the screen with the network error
            // view.
            Logger.i("OrderConfirmActivity", "showPerform  : " + e.getMessage());

            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void ToPay(RespCreateOrder response) {
        // Only type 14 closes the web view; payment then always continues in the parent.
        if (14 == productType_) {
            WebNavigator.getInstance().closeWebView();     // 关闭Hub
        }

        super.ToPay(response);
    }

    @Override
    protected void showTopSplit(int payModel) {
        // Uses the same value 14 as the product-type check, here applied to the pay model.
        if (14 == payModel) {
            View view_delivery = findViewById(R.id.top_split);
            view_delivery.setVisibility(View.GONE);
        } else super.showTopSplit(payModel);
    }

    @Override
    public ThirdOrderConfirmPresenter createPresenter() {
        return new ThirdOrderConfirmPresenter(this);
    }

    @Override
    protected ThirdOrderConfirmPresenter getPresenter() {
        // The cast matches the presenter type built in createPresenter.
        return (ThirdOrderConfirmPresenter) super.getPresenter();
    }
}
