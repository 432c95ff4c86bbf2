/*
 * Shows one cinema order as either a cinema voucher (productType 1) or a seat ticket (any other
 * value). Both the product type and the serialized order are read from the fragment arguments.
 * onCreateView inflates the layout only once, then runs initViews to find views, set type-specific
 * visibility, labels and notice text, and bindOrderDetail to fill prices, cinema, ticket code and
 * QR image from the first SKU. bindOrderDetail reads the productType that initViews stores, so the
 * two must run in that order. The cinema phone and take-ticket message collected while binding are
 * used later by the click handlers to open the dialer or show a dialog.
 */
package com.sollario.mall.orders.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.util.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.config.ConfigManager;
import com.sollario.mall.base.config.entity.Notice;
import com.sollario.mall.base.utils.base.QrCodeUtils;
import com.sollario.mall.base.utils.base.ScreenUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.MovieOrderExtInfo;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import com.sollario.mall.webview.WebViewRouter;

/**
 * 影院券详情 弃用
 */
@Deprecated
public class CinemaTicketDetailFragment extends MallBaseFragment implements View.OnClickListener {
    /**
     * Set from the "productType" argument in initViews; 1 selects the voucher layout, and every
     * other value takes the seat-ticket path.
     */
    private int productType;
    private View rootView;
    private ImageView goodsIcon;
    private ImageView overdueIcon;
    private ImageView qrCodeImage;
    private LinearLayout addWxCardLayout;
    private LinearLayout getTicketsLayout;
    private TextView getTicketErrView;
    private TextView filmNameView;
    private TextView orderIdView;
    private TextView orderPriceView;
    private TextView payAmountView;
    private TextView cinemaName1View;
    private TextView cinemaName2View;
    private TextView cinemaAddressView;
    private TextView getTicketTipView;
    private TextView getTicketView;
    private TextView showTimeView;
    private TextView discountView;
    
    /**
     * Filled by bindOrderDetail only when cinema info is present; dialPhone does nothing while it
     * is empty.
     */
    private String cinemaTel;
    private String cinemaGps;
    /**
     * Stays unset if there is no goods info, in which case showTakeTicketTip shows nothing.
     */
    private String takeTicketMsg;
    private TextView ticketCodeView;
    private TextView seatView;
    /**
     * Deserialized from the "order" argument; it is null when that argument is absent, and then
     * nothing is bound.
     */
    private OrderDetail orderDetail;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views are found and data bound only
        // on the first call.
        if (rootView == null) {
            // Inflating with a null parent means the root's layout params are not taken from the
            // container.
            rootView = inflater.inflate(R.layout.fragment_cinema_ticket_detail, null);
            initViews();
            bindOrderDetail();
        }
        return rootView;
    }
    
    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        // getArguments must be non-null here; a missing key yields 0, which falls into the
        // seat-ticket branches.
        productType = bundle.getInt("productType");
        
        goodsIcon = (ImageView) rootView.findViewById(R.id.icon_goods);
        overdueIcon = (ImageView) rootView.findViewById(R.id.iv_overdue);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code);
        addWxCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_wx_card);
        getTicketsLayout = (LinearLayout) rootView.findViewById(R.id.ll_get_tickets);
        getTicketErrView = (TextView) rootView.findViewById(R.id.tv_get_ticket_err);
        filmNameView = (TextView) rootView.findViewById(R.id.tv_film_name);
        orderIdView = (TextView) rootView.findViewById(R.id.tv_order_id);
        orderPriceView = (TextView) rootView.findViewById(R.id.tv_order_price);
        payAmountView = (TextView) rootView.findViewById(R.id.tv_pay_amount);
        cinemaName1View = (TextView) rootView.findViewById(R.id.tv_cinema_name1);
        cinemaName2View = (TextView) rootView.findViewById(R.id.tv_cinema_name2);
        cinemaAddressView = (TextView) rootView.findViewById(R.id.tv_cinema_address);
        getTicketTipView = (TextView) rootView.findViewById(R.id.tv_get_ticket_tip);
        getTicketView = (TextView) rootView.findViewById(R.id.tv_get_ticket);
        showTimeView = (TextView) rootView.findViewById(R.id.tv_show_time);
        seatView = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketCodeView = (TextView) rootView.findViewById(R.id.tv_ticket_code);
        discountView = (TextView) rootView.findViewById(R.id.tv_discount);
        
        rootView.findViewById(R.id.ll_contact_cinema).setOnClickListener(this);
        rootView.findViewById(R.id.rl_cinema_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mz_online_service).setOnClickListener(this);
        // Stays empty when the config has no notice, so the tip view shows no text.
        String noticeStr = "";
        Notice notice = ConfigManager.getInstance().getNotice(context);
        if(notice != null){
            if(productType == 1){
                noticeStr = notice.getTicketNotice();
            } else {
                noticeStr = notice.getSeatNotice();
            }
        }
        getTicketTipView.setText(noticeStr);
        
        // Each type hides the other type's sections; only seat tickets get click handling on the
        // wx-card and ticket-error views, plus relabelled price rows.
        if(productType == 1){
            //影院券
            goodsIcon.setVisibility(View.GONE);
            addWxCardLayout.setVisibility(View.GONE);
            getTicketErrView.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_return_tip).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_seat_title).setVisibility(View.GONE);
        } else {
            //选座票
            rootView.findViewById(R.id.ll_eticket_title).setVisibility(View.GONE);
            addWxCardLayout.setOnClickListener(this);
            getTicketErrView.setOnClickListener(this);
            rootView.findViewById(R.id.rl_discount).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tv_order_price_key)).setText("商品合计");
            ((TextView)rootView.findViewById(R.id.tv_pay_key)).setText("实付");
        }
        
        //此票不可退
        rootView.findViewById(R.id.tv_cant_return).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The refund prompt from the common config is opened in the web view only when it
                // is non-empty.
                String message = com.sollario.mall.base.config.CommonConfigManager.getInstance().getCommonConfig(context).getRefundPromt();
                if (!StringUtils.isEmpty(message)) {
                    WebViewRouter.getInstance().open(context, null, null, message);
                }
            }
        });
    }
    
    private void bindOrderDetail() {
        orderDetail = (OrderDetail) getArguments().getSerializable("order");
        if(orderDetail != null){
            GoodsSku goodsSku = null;
            // Only the first SKU is shown; a null or empty list leaves goodsSku null and skips all
            // binding below.
            if(orderDetail.getSkuList() != null && orderDetail.getSkuList().size() != 0){
                goodsSku = orderDetail.getSkuList().get(0);
            }
            if(goodsSku != null){
                //选座图片
                if(productType == 2){
                    com.sollario.mall.base.image.ImageLoader.getInstance().load(goodsIcon, goodsSku.getImgUrl());
                }
                //订单号
                TextView orderKeyView = (TextView) rootView.findViewById(R.id.tv_order_key);
                // With no order id, the pay order id is shown instead and the label switches to
                // the payment-number wording.
                if (StringUtils.isEmpty(orderDetail.getOrderId())) {
                    orderIdView.setText(orderDetail.getPayOrderId());
                    orderKeyView.setText(productType == 1 ? "支付编号" : "支付号");
                } else {
                    orderKeyView.setText(productType == 1 ? "订单编号" : "订单号");
                    orderIdView.setText(orderDetail.getOrderId());
                }
                //商品合计
                orderPriceView.setText(PriceUtils.getInstance().formatPriceSpan(orderDetail.getTotalPrice(), 10, 15));
                //实付
                payAmountView.setText(PriceUtils.getInstance().formatPriceSpan(orderDetail.getExternalPayAmount(), 10, 15));
                //优惠
                int nonCashAmount = orderDetail.getNonCashAmount();
                // A positive amount is shown with a leading minus in dark text. For example, 500
                // is shown as "-" followed by the formatted 500. Zero or a negative amount is
                // formatted without the minus and shown in red.
                if (nonCashAmount > 0) {
                    discountView.setText("-");
                    discountView.append(PriceUtils.getInstance().formatPriceSpan(nonCashAmount, 9, 14));
                    discountView.setTextColor(getResources().getColor(R.color.black_2E2F30));
                } else {
                    discountView.setTextColor(getResources().getColor(R.color.red_c03131));
                    discountView.setText(PriceUtils.getInstance().formatPriceSpan(nonCashAmount, 9, 14));
                }
                
                MovieOrderExtInfo thirdOrderExtInfo = goodsSku.getThirdOrderExtInfo();
                if(thirdOrderExtInfo != null){
                    if(thirdOrderExtInfo.getCinemaInfo() != null){
                        cinemaName1View.setText(thirdOrderExtInfo.getCinemaInfo().getName());
                        cinemaName2View.setText(thirdOrderExtInfo.getCinemaInfo().getName());
                        String address = thirdOrderExtInfo.getCinemaInfo().getAddress();
                        cinemaAddressView.setText(address);
                        cinemaTel = thirdOrderExtInfo.getCinemaInfo().getTel();
                        cinemaGps = thirdOrderExtInfo.getCinemaInfo().getGps();
                    }
                    // Only the first goods entry is read; the list must be non-null and hold at
                    // least one element.
                    MovieGoodInfo goodsInfo =  thirdOrderExtInfo.getGoodsInfo().get(0);
                    if(goodsInfo != null){
                        takeTicketMsg = goodsInfo.getTakeTicketMsg();
                        filmNameView.setText(goodsSku.getProductName());
                        //票信息
                        if (productType == 1) {//影院券
                            TextView goodsNameView = (TextView) rootView.findViewById(R.id.tv_eticket_name);
                            TextView goodsNumView = (TextView) rootView.findViewById(R.id.tv_eticket_type);
                            TextView endDateView = (TextView) rootView.findViewById(R.id.tv_eticket_due);
                            if(thirdOrderExtInfo.getCinemaInfo() != null){
                                goodsNameView.setText(thirdOrderExtInfo.getCinemaInfo().getName());
                            }
                            goodsNumView.setText(goodsInfo.getGoodsName() + " " + goodsInfo.getGoodsCount() + "张");
                            // The end date is in seconds and is scaled to milliseconds for
                            // formatting; the 1000L makes the multiplication run in long, so large
                            // second values cannot overflow int.
                            endDateView.setText("有效期：" + DateUtils.format(goodsInfo.getEndDate() * 1000L, "yyyy-MM-dd HH:mm"));
    
                            getTicketView.setText(getString(R.string.get_ticket_people));
                            
                        } else if (goodsInfo.getSeatExtInfo() != null) {//选座票
                            String seats = goodsInfo.getSeatExtInfo().getHallName() + " " +formatSeats(goodsInfo.getSeatExtInfo().getSeats());
                            seatView.setText(seats);
                            
                            // Watch time is also stored in seconds and is converted to
                            // milliseconds once, then reused for both display and the overdue
                            // check.
                            long watchTime = goodsInfo.getSeatExtInfo().getWatchTime() * 1000L;
                            // Prefixes the day label from formatDay to the full date and time.
                            String showTime = DateUtils.getInstance().formatDay(watchTime) + " " + DateUtils.format(watchTime, "yyyy-MM-dd HH:mm");
                            showTimeView.setText(showTime);
                            
                            // Both sides are compared in milliseconds; a show time already past
                            // reveals the overdue icon, which otherwise keeps its layout
                            // visibility.
                            if(watchTime < DateUtils.getInstance().currentTimeSeconds() * 1000L){
                                overdueIcon.setVisibility(View.VISIBLE);
                            }
    
                            // Type 0 and 1 choose between the two machine-pickup texts; any other
                            // value falls back to pickup in person.
                            int takeTicketType = goodsInfo.getTakeTicketType();
                            String getTicketText;
                            if(takeTicketType == 0){
                                getTicketText = getString(R.string.get_ticket_mz_machine);
                            } else if(takeTicketType == 1){
                                getTicketText = getString(R.string.get_ticket_cinema_machine);
                            } else {
                                getTicketText = getString(R.string.get_ticket_people);
                            }
                            getTicketView.setText(getTicketText);
                            
    
                        }
                        //验证码
                        ticketCodeView.getPaint().setAntiAlias(true);//抗锯齿
                        // The end date is compared in seconds against the current time. An expired
                        // code is struck through and grey, and otherwise it is red. setFlags
                        // replaces every flag, so ANTI_ALIAS_FLAG is passed again in both branches
                        // to keep smoothing.
                        if(goodsInfo.getEndDate() < DateUtils.getInstance().currentTimeSeconds()){
                            ticketCodeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            ticketCodeView.setTextColor(getResources().getColor(R.color.gray_b1b1b1));
                        } else {
                            ticketCodeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                            ticketCodeView.setTextColor(getResources().getColor(R.color.red_c03131));
                        }
                        String code;
                        // The other confirm code takes priority, and confirmCode is used only when
                        // it is empty.
                        if(StringUtils.isEmpty(goodsInfo.getOtherConfirmCode())){
                            code = goodsInfo.getConfirmCode();
                        } else {
                            code = goodsInfo.getOtherConfirmCode();
                        }
                        // With no code at all, the whole pickup block is hidden, QR image
                        // included.
                        if(StringUtils.isEmpty(code)){
                            getTicketsLayout.setVisibility(View.GONE);
                        } else {
                            ticketCodeView.setText(code);
                            
                            //二维码
                            Bitmap bitmap = QrCodeUtils.createQrCode(goodsInfo.getOrderCode(), ScreenUtils.getScreenWidth(context) / 2);
                            qrCodeImage.setImageBitmap(bitmap);
                        }
    
                        int orderStatus = orderDetail.getOrderStatus();
                        // Order statuses 0, 2 and 3 hide the actual-payment row; every other
                        // status leaves it as laid out.
                        if(orderStatus == 0 || orderStatus == 2 || orderStatus == 3){
                            rootView.findViewById(R.id.rl_real_pay).setVisibility(View.GONE);
                        }
                        
                    }
                }
            }
        }
        
    }
    
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches by view id among the listeners registered in initViews; ids without a case,
        // such as the wx-card layout, fall to default and do nothing.
        switch (v.getId()){
            case R.id.ll_contact_cinema:
                dialPhone(cinemaTel);
                break;
            case R.id.rl_cinema_info:
                openCinemaInfo();
                break;
            case R.id.rl_mz_online_service:
                // The service number comes from a string resource rather than the order.
                dialPhone(getString(R.string.mz_service_phone));
                break;
            case R.id.tv_get_ticket_err:
                showTakeTicketTip();
                break;
            default:
                break;
        }
    }
    
    /**
     * The dialog is shown only when a take-ticket message was bound; its single button just
     * dismisses it.
     */
    private void showTakeTicketTip() {
        if(!StringUtils.isEmpty(takeTicketMsg)){
            com.sollario.mall.base.widget.dialog.DialogUtils.showMessageDialog(getActivity(), null, takeTicketMsg, "好的", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                }
            });
        }
    }
    
    private void openCinemaInfo() {
    }
    
    private void dialPhone(String phone) {
        if(!StringUtils.isEmpty(phone)){
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // The new-task flag lets the dialer start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    
    /** Turns "row:seat|row:seat" into "row排seat座  " entries. */
    public String formatSeats(String seats) {
        // For example, "3:5|3:6" becomes "3排5座  3排6座  ", keeping the trailing two spaces. Every
        // entry must contain a colon, otherwise seat_info[1] is out of bounds. Empty input returns
        // an empty string.
        StringBuilder sb = new StringBuilder();
        if(!StringUtils.isEmpty(seats)){
            String[] seatAry = seats.split("\\|");
            for (int i = 0; i < seatAry.length; i++) {
                String[] seat_info = seatAry[i].split(":");
                // 排 座
                sb.append(seat_info[0]).append("排").append(seat_info[1]).append("座").append("  ");
            }
        }
        return sb.toString();
    }
}
