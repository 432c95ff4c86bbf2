/*
 * Specializes the order confirmation screen for product type 14 and leaves every other type to the
 * superclass. When the base class reports the product type, showSkuWithProduct records it, hides
 * the order, delivery, remark, express price and mobile sections, and passes the presenter's
 * third-party order info to showPerform. showPerform shows the movie layout with image, title,
 * time, venue, joined seat names plus ticket count, then starts the seat timer and shows the
 * price. ToPay reads the stored type, so it relies on showSkuWithProduct having run first.
 */
package com.sollario.mall.orders.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.c;
import com.rensarix.baselibrary.utils.g;
import com.sollario.mall.R;
import com.sollario.mall.base.image.b;
import com.sollario.mall.orders.f.ac;
import com.sollario.mall.orders.model.ThirdOrderShowInfo;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.RespThirdOrderInfo;
import com.sollario.mall.webview.d;

import java.util.List;

/**
 * 电影票业务
 */
public class ThirdOrderConfirmActivity extends OrderConfirmActivity {

    /**
     * Set only in showSkuWithProduct; until then it is 0, so ToPay takes the plain superclass
     * path.
     */
    private int productType;//商品类型

    //获取订单数据后，展示处理
    @Override
    protected void showSkuWithProduct(int _product_type) {
        // Stored before branching so ToPay later sees the same type the screen was built for.
        productType = _product_type;
        if (14 == productType) {
            findViewById(R.id.ll_order_info).setVisibility(View.GONE);
            findViewById(R.id.ll_delivery_info).setVisibility(View.GONE);
            findViewById(R.id.ll_delivery_remark).setVisibility(View.GONE);
            findViewById(R.id.ll_express_price).setVisibility(View.GONE);
            findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
            showPerform(getPresenter().G());
        } else {
            super.showSkuWithProduct(_product_type);
        }
    }

    //中间横条
    @Override
    protected void showTopSplit(int product_type) {
        // Type 14 hides the title divider; other types keep the superclass handling.
        if (14 == product_type) {
            findViewById(R.id.view_title_division).setVisibility(View.GONE);
        } else {
            super.showTopSplit(product_type);
        }
    }

    @Override
    protected ac getPresenter() {
        // The cast relies on createPresenter having supplied an ac instance.
        return (ac) super.getPresenter();
    }

    @Override
    public ac createPresenter() {
        return new ac(this);
    }

    //第三方订单，包含电影票
    private void showPerform(RespThirdOrderInfo _obj) {
        // A null result shows only the error view and leaves the movie sections untouched.
        if (_obj == null) {
            showErrorView("获取第三方订单信息异常，请返回重试");
            return;
        }

        try {
            findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_movie).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_type_movie_seat).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ticket_price).setVisibility(View.GONE);
            findViewById(R.id.ll_movie_order_promt).setVisibility(View.VISIBLE);
            TextView tv_promt = ((TextView) findViewById(R.id.tv_movie_order_promt));
            tv_promt.setText("请务必仔细核对订单信息无误，购买成功后将不提供退票服务");

            ImageView iv_movie = (ImageView) findViewById(R.id.iv_movie_img);
            TextView tv_title = (TextView) findViewById(R.id.tv_movie_filmname);
            TextView tv_date = (TextView) findViewById(R.id.tv_movie_time);
            TextView tv_address = (TextView) findViewById(R.id.tv_movie_cinemaname);
            TextView tv_seat = (TextView) findViewById(R.id.tv_movie_info);

            // Image and texts are reset first, so missing sku or show info leaves the default
            // image and blank fields.
            b.a().a(iv_movie, R.drawable.img_default_4);
            tv_title.setText("");
            tv_date.setText("");
            tv_address.setText("");
            tv_seat.setText("");
            if (_obj.getSku() != null) { //电影名、图标
                tv_title.setText(!g.a(_obj.getSku().getProductName()) ? _obj.getSku().getProductName() : "");
                if (!g.a(_obj.getSku().getImgUrl())) {
                    b.a().a(iv_movie, _obj.getSku().getImgUrl(), R.drawable.img_default_4);
                }
            }

            //表演信息
            if (_obj.getShowInfo() != null) {
                tv_date.setText(!g.a(_obj.getShowInfo().getShowTime()) ? _obj.getShowInfo().getShowTime() : "");
                tv_address.setText(!g.a(_obj.getShowInfo().getAddress()) ? _obj.getShowInfo().getAddress() : "");
                List<ThirdOrderShowInfo.ShowSkuList> mList = _obj.getShowInfo().getShowSkuList();
                if (mList != null && mList.size() > 0) {
                    String seat = "";
                    int skuTotalCount = 0;
                    // Null entries are skipped; an entry with no usable seat names still adds its
                    // count. Example: "A1" with count 1 and "B2,B3" with count 2 give "A1,B2,B3
                    // (3张)".
                    for (ThirdOrderShowInfo.ShowSkuList obj : mList) {
                        if (obj != null && !g.a(obj.getSeatNames())) {
                            seat += (g.a(seat) ? "" : ",") + obj.getSeatNames();
                        }
                        if (obj != null) {
                            skuTotalCount = skuTotalCount + obj.getSkuCount();
                        }
                    }
                    // With a total count of 0, only the seat text is shown, without a count
                    // suffix.
                    tv_seat.setText(skuTotalCount > 0 ? seat + " (" + skuTotalCount + "张)" : seat);
                }

                // The timer starts only when show info exists; without it no countdown runs.
                showSeatTimer(_obj.getShowInfo().getEndPayTime());
            }

            // The price comes last, so an exception anywhere above skips it.
            showGoodPrice();
        } catch (Exception e) {
            c.a("OrderConfirmActivity", "showPerform  : " + e.getMessage());
            // Any exception in the block ends in this error view, passing true as the second
            // argument.
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void ToPay(RespCreateOrder _orderNo) {
        // Type 14 makes this extra call before the usual payment flow runs.
        if (14 == productType) {
            d.a().c();
        }
        super.ToPay(_orderNo);
    }
}
