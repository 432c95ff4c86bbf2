/*
 * Builds a read-only order detail screen from an OrderDetail passed in the fragment arguments,
 * filling one layout that is inflated once and cached. onCreateView inflates the layout and calls
 * loadOrder. loadOrder picks a top section by product type (exchange codes, ticket code or
 * delivery address), then fills the phone, ids, price breakdown, goods, timestamps, payment,
 * package tracking and click handlers. Several fields are shared between loadOrder, showGoodsList,
 * the click listeners and the inner PackageAdapter: the order, the cinema views and phone, and the
 * group's needed count. For paid group-purchase orders the root view stays invisible until a group
 * lookup returns; showGroupStatus then adds progress text and an invite button.
 */
package com.sollario.mall.orders.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.LogUtils;
import com.rensarix.baselibrary.base.eventNotification.EventCenter;
import app.util.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.uuGroup.UUGroupApi;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.widget.GroupUserView;
import com.sollario.mall.base.widget.dialog.QrCodeDialog;
import com.sollario.mall.orders.adapter.PackageSkuAdapter;
import com.sollario.mall.orders.router.OrderNavigator;
import com.sollario.mall.orders.util.OrderTypeUtils;
import com.sollario.mall.orders.util.GroupShareHelper;
import com.sollario.mall.orders.model.entity.EpayDetailList;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.PackageInfo;
import com.sollario.mall.orders.model.entity.SimpleSku;
import com.sollario.mall.orders.model.entity.SkuDelivery;
import com.sollario.mall.orders.model.entity.ThirdOrderExtInfo;
import com.sollario.mall.orders.model.entity.thirdorder.GoodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单详情界面
 */

public class OrderDetailFragment extends MallBaseFragment {

    /**
     * Inflated once and kept for the fragment's life, and every view lookup in this class goes
     * through it. Because it is non-null after the first call, onCreateView does not load the
     * order again.
     */
    private View rootView;
    /**
     * Set by loadOrder from the arguments. The click listeners and the adapter read it later, so
     * it must stay the same instance after the views are bound.
     */
    private OrderDetail order;
    /**
     * Taken from the arguments, not from the order. It picks the top section and decides whether
     * the shipping-fee row and the phone source apply.
     */
    private int productType;
    /**
     * Looked up in loadOrder before showGoodsList runs, because the ticket branch of showGoodsList
     * writes the cinema name and address into them.
     */
    private TextView cinemaNameView;
    private TextView cinemaAddressView;
    /**
     * Filled only by the ticket branch of showGoodsList. Otherwise it stays null, and the cinema
     * phone button's dialPhone call then returns without doing anything.
     */
    private String cinemaPhone;
    /**
     * Copied from the loaded group in showGroupStatus and passed to the share helper; it stays 0
     * until a group loads.
     */
    private int needNum;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the inflated view keeps loadOrder from running twice. This matters because
        // showGoodsList lowers the order's sku counts in place when it splits them into packages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_detail, null);
            loadOrder();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends event 20015 through EventCenter when the fragment is destroyed, after the base
        // class has run its own teardown.
        EventCenter.getInstance().sendEvent(20015);
    }

    @Override
    public void loadOrder() {
        // Expects the arguments bundle to carry a serialized OrderDetail under "order". Without it
        // the method returns and the inflated layout stays unfilled.
        order = (OrderDetail) getArguments().getSerializable("order");
        if (order == null) {
            return;
        }
        // Type 6 is checked first and fills the exchange-code block. A virtual type equal to 2
        // shows the ticket code, and other virtual types add nothing here. Every remaining type
        // shows the delivery address when the order has one.
        productType = getArguments().getInt("productType");
        if (productType == 6) {
            populateExchangeCodes();
        } else if (OrderTypeUtils.isVirtualProduct(productType)) {
            if (productType == 2) {
                showTicketCode();
            }
        } else {
            OrderDetail.Delivery delivery = order.getDelivery();
            if (delivery != null) {
                // A physical order without a delivery skips only the address section; prices,
                // times and goods are still filled in.
                rootView.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
                TextView expressPeopleView = (TextView) rootView.findViewById(R.id.tv_express_people);
                TextView expressPhoneView = (TextView) rootView.findViewById(R.id.tv_express_phone);
                expressPeopleView.setText(delivery.getName());
                expressPhoneView.setText(
                        StringUtils.formatPhone(delivery.getPhone()));

                TextView expressAddressViw = (TextView) rootView.findViewById(R.id.tv_express_address);
                expressAddressViw.setText(delivery.getAddress());
            }
        }
        // The phone row appears when any sku is type 6 or virtual, whatever the order-level
        // productType. The number defaults to the order's mobile. Type 3 instead takes delivery
        // attribute 9 of the first sku and shows a card icon. Types flagged by usesDeliveryPhone
        // take the delivery phone, or an empty string when there is no delivery.
        if (hasVirtualSku()) {
            rootView.findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
            TextView phoneNumView = (TextView) rootView.findViewById(R.id.tv_phone_num);
            String phone = order.getMobile();
            if (productType == 3) {
                phoneNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_oil_card, 0, 0, 0);
                phone = getDeliveryAttrValue(9, order.getSkuList().get(0));
            } else if (OrderTypeUtils.usesDeliveryPhone(productType)) {
                phone = order.getDelivery() == null ? "" : order.getDelivery().getPhone();
            }
            phoneNumView.setText(
                    StringUtils.formatPhone(phone));
        }
        cinemaNameView = (TextView) rootView.findViewById(R.id.tv_cinema_name);
        cinemaAddressView = (TextView) rootView.findViewById(R.id.tv_cinema_address);

        TextView orderIdView = (TextView) rootView.findViewById(R.id.tv_order_id);
        TextView orderIdKeyView = (TextView) rootView.findViewById(R.id.tv_order_key);

        // An empty order id falls back to the pay order id, and the label changes with it. The
        // copy button and the goods adapter use the same fallback, so all three stay in step. Ids
        // are shown split into groups of 4.
        if (StringUtils.isEmpty(order.getOrderId())) {
            orderIdView.setText(
                    StringUtils.formatInGroups(order.getPayOrderId(), 4));
            orderIdKeyView.setText("支付编号");
        } else {
            orderIdKeyView.setText("订单编号");
            orderIdView.setText(
                    StringUtils.formatInGroups(order.getOrderId(), 4));
        }

        TextView totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_price);
        // The goods total excludes shipping, which has its own row. For example, a total of 5000
        // with 800 express passes 4200 to the formatter.
        totalPriceView.setText(PriceFormatter.getInstance().formatPrice(order.getTotalPrice() - order.getExpressAmount(), 10, 13));

        RelativeLayout discountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_discount);
        TextView discountView = (TextView) rootView.findViewById(R.id.tv_discount);
        // Sums the pay-detail entries of type 4. Only a positive sum shows the row, prefixed with
        // "-". When the sum is zero the row is hidden, but its text and color are still set.
        int discount = sumEpayAmount(order.getEpayDetailList(), 4);
        if (discount > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            discountView.setText("-");
            discountView.append(PriceFormatter.getInstance().formatPrice(discount, 10, 13));
            discountView.setTextColor(getResources().getColor(R.color.black_191a1b));
        } else {
            discountLayout.setVisibility(View.GONE);
            discountView.setTextColor(getResources().getColor(R.color.red_c03131));
            discountView.setText(
                    PriceFormatter.getInstance().formatPrice(discount, 10, 13));
        }

        RelativeLayout expressAmountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_express_amount);
        // Virtual product types hide the shipping fee row; all other types show it, even when the
        // fee is 0.
        if (OrderTypeUtils.isVirtualProduct(productType)) {
            expressAmountLayout.setVisibility(View.GONE);
        } else {
            expressAmountLayout.setVisibility(View.VISIBLE);
            TextView expressAmountView = (TextView) rootView.findViewById(R.id.tv_express_amount);
            expressAmountView.setText(PriceFormatter.getInstance().formatPrice(order.getExpressAmount(), 10, 13));
        }
        RelativeLayout couponAmountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coupon_amount);
        // The coupon row uses entries of type 3 and is shown only when their sum is positive.
        int couponAmount = sumEpayAmount(order.getEpayDetailList(), 3);
        if (couponAmount > 0) {
            couponAmountLayout.setVisibility(View.VISIBLE);
            TextView couponAmountView = (TextView) rootView.findViewById(R.id.tv_coupon_amount);
            couponAmountView.setText("-");
            couponAmountView.append(PriceFormatter.getInstance().formatPrice(couponAmount, 10, 13));
        } else {
            couponAmountLayout.setVisibility(View.GONE);
        }

        TextView externalPayAmountView = (TextView) rootView.findViewById(R.id.tv_external_pay_amount);
        externalPayAmountView.setText(
                PriceFormatter.getInstance().formatPrice(order.getExternalPayAmount(), 10, 15));
        // Builds the goods section. Next, the creation time, given in seconds, is multiplied by
        // 1000L so the milliseconds are computed in long arithmetic.
        showGoodsList();
        ((TextView) rootView.findViewById(R.id.tv_order_create_time)).setText(
                DateUtils.format(order.getCreatedAt() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        // The delivery and receipt rows are made visible only for positive timestamps; a zero time
        // leaves them as the layout has them.
        if (order.getDeliveryTime() > 0) {
            rootView.findViewById(R.id.ll_delivery_time).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_delivery_time)).setText(
                    DateUtils.format(order.getDeliveryTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        if (order.getReceiptTime() > 0) {
            rootView.findViewById(R.id.ll_receipt_time).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_receipt_time)).setText(
                    DateUtils.format(order.getReceiptTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        // Payment rows are shown only when pay status is 1. Pay type 0 hides the type row again, 1
        // and 2 get their own labels, and any other value keeps the default label.
        if (order.getPayStatus() == 1) {
            View payTypeView = rootView.findViewById(R.id.ll_pay_type);
            rootView.findViewById(R.id.ll_pay_time).setVisibility(View.VISIBLE);
            payTypeView.setVisibility(View.VISIBLE);
            String payType = "现金支付";
            if (order.getPayType() == 0) {
                payType = "非现金支付";
                payTypeView.setVisibility(View.GONE);
            } else if (order.getPayType() == 1) {
                payType = "支付宝支付";
            } else if (order.getPayType() == 2) {
                payType = "微信支付";
            }
            ((TextView) rootView.findViewById(R.id.tv_order_pay_type)).setText(
                    payType);
            ((TextView) rootView.findViewById(R.id.tv_pay_time)).setText(
                    DateUtils.format(order.getPayTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }

        rootView.findViewById(R.id.btn_copy_order_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same id the screen shows: the order id, or the pay order id when the
                // order id is empty.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",
                        StringUtils.isEmpty(order.getOrderId()) ? order.getPayOrderId() : order.getOrderId());
                clipboard.setPrimaryClip(clip);
                ToastUtils.show(context, "订单号复制成功");
            }
        });
        rootView.findViewById(R.id.iv_cinema_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads cinemaPhone at click time, so it sees whatever showGoodsList stored.
                dialPhone(cinemaPhone);
            }
        });
        // The tracking list is shown only for a non-empty package list, and its adapter reads the
        // order's packages directly.
        if (order.getPackageList() != null && order.getPackageList().size() > 0) {
            RecyclerView expressRv = (RecyclerView) rootView.findViewById(R.id.rv_express);
            expressRv.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            expressRv.setLayoutManager(layoutManager);
            PackageAdapter adapter = new PackageAdapter();
            expressRv.setAdapter(adapter);
        }

        // For a paid order of order type 2 with active info, the whole screen is made invisible
        // while the group loads. Both callbacks make it visible again; on failure the group
        // section just stays hidden.
        if (order.getPayStatus() == 1 && order.getOrderType() == 2 && order.getActiveInfo() != null) {
            rootView.setVisibility(View.INVISIBLE);
            UUGroupApi groupApi = new UUGroupApi();
            groupApi.loadGroup(order.getActiveInfo().getGroupCode(), new UUGroupApi.UUGroupCallback<UUGroup>() {
                @Override
                public void onSuccess(UUGroup group) {
                    showGroupStatus(group);
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Adds up epayAmount for every entry whose epayType equals type; a null or empty list gives 0.
     * Example: entries (type 3, 200), (type 4, 150) and (type 3, 50) with type 3 give 250.
     */
    private int sumEpayAmount(List<EpayDetailList> epayDetailLists, int type) {
        int sum = 0;
        if (epayDetailLists != null && epayDetailLists.size() > 0) {
            for (EpayDetailList epayDetailList : epayDetailLists) {
                if (epayDetailList.getEpayType() == type)
                    sum += epayDetailList.getEpayAmount();
            }
        }
        return sum;
    }

    /**
     * Returns true as soon as one sku is type 6 or virtual, and false for an empty list.
     */
    private boolean hasVirtualSku() {
        for (GoodsSku sku : order.getSkuList()) {
            if (sku.getProductType() == 6 ||
                    OrderTypeUtils.isVirtualProduct(sku.getProductType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one block per sku that has exchange codes, each listing its codes with a QR button.
     * Old children are removed first so the container holds only this order's blocks. Skus that
     * are null or have no codes get no block.
     */
    private void populateExchangeCodes() {
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ll_exchange_code_container);
        container.removeAllViews();
        List<GoodsSku> skuList = order.getSkuList();
        if (skuList == null) {
            return;
        }
        for (GoodsSku sku : skuList) {
            if (sku != null && sku.getExchangeCodes() != null
                    && sku.getExchangeCodes().size() > 0) {
                // Inflated with the container as parent but not attached. This way getLayoutParams
                // returns LinearLayout params that can be cast and given margins below.
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_excheage_code, container, false);
                LinearLayout codeContainer = (LinearLayout) itemView.findViewById(R.id.ll_code_container);
                codeContainer.removeAllViews();

                TextView exchangeTypeName = (TextView) itemView.findViewById(R.id.tv_exchange_code_name);
                exchangeTypeName.setText(sku.getProductName());
                for (int i = 0; i < sku.getExchangeCodes().size(); i++) {
                    final ExchangeCode exchangeCode = sku.getExchangeCodes().get(i);
                    View childItemView = LayoutInflater.from(context).inflate(R.layout.item_exchange_code, codeContainer, false);
                    // Every code after the first gets a px15 top margin to space it from the one
                    // above.
                    if (i > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childItemView.getLayoutParams();
                        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px15), 0, 0);
                        childItemView.setLayoutParams(layoutParams);
                    }
                    codeContainer.addView(childItemView);

                    TextView codeView = (TextView) childItemView.findViewById(R.id.tv_exchange_code);
                    codeView.setText(StringUtils.formatInGroups(
                            exchangeCode.getCode(), 4));

                    // Each listener captures its own final exchangeCode, so every QR button shows
                    // the code of its own row.
                    childItemView.findViewById(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                            qrCodeDialog.setCode(exchangeCode.getCode());
                            qrCodeDialog.show();
                        }
                    });
                }

                // Each sku block gets a px19 top margin, set before it is added to the container.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px19), 0, 0);
                itemView.setLayoutParams(layoutParams);
                container.addView(itemView);
            }
        }
        // The container becomes visible when it has at least one child. With no sku block it
        // stays as the layout left it.
        if (container.getChildCount() > 0) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the ticket code from the first goods info of the first sku's third-party extension. If
     * any link in that chain is missing, the exception is caught and printed and the section stays
     * hidden. An empty code also leaves it hidden.
     */
    private void showTicketCode() {
        try {
            final GoodInfo goodInfo = order.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0);
            final String ticketCode = goodInfo.getTakeTicketCode();
            if (StringUtils.isEmpty(ticketCode)) return;
            rootView.findViewById(R.id.rl_cinema_info).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_ticket_qr_code).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_ticket_code)).setText(
                    StringUtils.formatInGroups(ticketCode, 4));
            // The QR button opens a dialog with both the code and the take-ticket message of the
            // same goods info.
            rootView.findViewById(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
                    qrCodeDialog.setCodeAndTip(ticketCode, goodInfo.getTakeTicketMsg());
                    qrCodeDialog.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first sku decides the layout. Product type 2 gets one ticket card; any other type lists
     * all skus in a RecyclerView, split by package when the order has packages. The list is read
     * with get(0), so at least one sku is expected.
     */
    private void showGoodsList() {
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ll_goods_container);
        GoodsSku goodsSku = order.getSkuList().get(0);
        if (goodsSku.getProductType() == 2) {
            ThirdOrderExtInfo thirdOrderExtInfo = goodsSku.getThirdOrderExtInfo();
            // Without the extension info no ticket card is added, and the cinema fields keep their
            // layout text.
            if (thirdOrderExtInfo == null) return;
            final GoodInfo goodInfo = goodsSku.getThirdOrderExtInfo().getGoodsInfo().get(0);
            View ticketView = LayoutInflater.from(context).inflate(R.layout.layout_ticket, container, false);
            ImageView coverView = (ImageView) ticketView.findViewById(R.id.iv_ticket_img);
            ImageLoader.getInstance().load(coverView, goodsSku.getImgUrl(), R.drawable.img_default_4);
            ((TextView) ticketView.findViewById(R.id.tv_film_name)).setText(
                    goodsSku.getProductName());

            TextView showTimeView = (TextView) ticketView.findViewById(R.id.tv_show_time);
            // The watch time is given in seconds. The shown text puts a day label from DateUtils
            // in front of the formatted date and time.
            long watchTime = goodInfo.getSeatExtInfo().getWatchTime() * 1000L;
            showTimeView.setText(
                    DateUtils.getInstance().getDayLabel(watchTime) + " " + DateUtils.format(watchTime, "yyyy-MM-dd HH:mm"));
            ((TextView) ticketView.findViewById(R.id.tv_cinema_name)).setText(
                    thirdOrderExtInfo.getCinemaInfo().getName());

            ((TextView) ticketView.findViewById(R.id.tv_seat)).setText(
                    goodInfo.getSeatExtInfo().getHallName() + " " +
                            formatSeats(goodInfo.getSeatExtInfo().getSeats()));
            ((TextView) ticketView.findViewById(R.id.tv_price)).setText(
                    PriceFormatter.getInstance().formatPrice(goodsSku.getPrice(), 10, 15));
            ((TextView) ticketView.findViewById(R.id.tv_count)).setText(
                    goodsSku.getCount() + "");
            cinemaAddressView.setText(thirdOrderExtInfo.getCinemaInfo().getAddress());
            cinemaNameView.setText(thirdOrderExtInfo.getCinemaInfo().getName());
            // Stored for the cinema phone button's click handler.
            cinemaPhone = thirdOrderExtInfo.getCinemaInfo().getTel();

            TextView feeView = (TextView) ticketView.findViewById(R.id.tv_fee);
            // The fee text starts hidden and is shown only for a positive per-person fee,
            // converted with toYuan.
            feeView.setVisibility(View.GONE);
            if (goodInfo.getSeatExtInfo() != null) {
                int fee = goodInfo.getSeatExtInfo().getFee();
                if (fee > 0) {
                    feeView.setText("(含服务费" + PriceFormatter.getInstance().toYuan(fee) + "元／人)");
                    feeView.setVisibility(View.VISIBLE);
                }
            }

            ticketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A failure to read the film id is caught and printed, so the tap then
                        // does nothing.
                        int filmId = goodInfo.getSeatExtInfo().getFilmId();
                        OrderNavigator.getInstance().openFilmDetail(filmId, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            container.addView(ticketView);
        } else {
            List<GoodsSku> rawSkus = order.getSkuList();
            List<PackageInfo> packageList = order.getPackageList();
            List<GoodsSku> skuList = new ArrayList<>();
            // Without packages the skus are shown as given. With packages, each package entry is
            // matched by sku id to the first order sku with that id. A clone takes the package's
            // count and belong value i + 1, and the order sku's own count is reduced in place by
            // that amount. Entries with a count of 0 are skipped.
            if (packageList == null || packageList.size() == 0) {
                skuList.addAll(rawSkus);
            } else {
                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo packageInfo = packageList.get(i);
                    if (packageInfo == null || packageInfo.getSkuList() == null ||
                            packageInfo.getSkuList().size() == 0) {
                        continue;
                    }
                    for (int j = 0; j < packageInfo.getSkuList().size(); j++) {
                        final SimpleSku simpleSku = packageInfo.getSkuList().get(j);
                        for (int k = 0; k < rawSkus.size(); k++) {
                            // A clone is made for each comparison, but only a matching clone is
                            // kept.
                            GoodsSku temp = rawSkus.get(k).clone();
                            if (simpleSku.getSkuCount() > 0 &&
                                    simpleSku.getSkuId() == temp.getSkuId()) {
                                skuList.add(temp);
                                temp.setBelong(i + 1);
                                rawSkus.get(k).setCount(temp.getCount() - simpleSku.getSkuCount());
                                temp.setCount(simpleSku.getSkuCount());
                                break;
                            }
                        }
                    }
                }

                // Order skus with a count left over go after the packaged ones, with belong set to
                // the package count plus 1. Example: an order sku with count 3 and one package
                // holding 2 of it yields a clone with count 2 and belong 1, then the original with
                // count 1 and belong 2. Skus fully covered by packages are left out.
                for (int l = 0; l < rawSkus.size(); l++) {
                    GoodsSku goodsSku1 = rawSkus.get(l);
                    if (goodsSku1.getCount() > 0) {
                        goodsSku1.setBelong(packageList.size() + 1);
                        skuList.add(goodsSku1);
                    }
                }
                LogUtils.log("OrderDetailFragment", "skuList1 = " + skuList.toString());
            }

            RecyclerView goodsRv = (RecyclerView) rootView.findViewById(R.id.rv_goods_list);
            goodsRv.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            goodsRv.setLayoutManager(layoutManager);
            // The adapter gets the same id fallback as the header, and its package flag is true
            // only when package type is 1.
            String payOrderId = StringUtils.isEmpty(order.getOrderId()) ? order.getPayOrderId() : order.getOrderId();
            PackageSkuAdapter skuAdapter = new PackageSkuAdapter(order.getPackageType() == 1,
                    skuList, payOrderId);
            goodsRv.setAdapter(skuAdapter);
            // Group codes are passed only when the order has active info.
            if (order.getActiveInfo() != null) {
                skuAdapter.setGroupInfo(order.getActiveInfo().getActiveCode(), order.getActiveInfo().getGroupCode());
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing a call. An empty
     * or null number does nothing.
     */
    private void dialPhone(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Splits on "|" for each seat and on ":" for its two parts, writing each seat as the first
     * part, 排, the second part, 座, then two spaces. Example: "5:7|5:8" gives "5排7座  5排8座  ". Each
     * entry needs a ":", and empty input gives an empty string.
     */
    public String formatSeats(String strSeats) {

        StringBuilder strBuilder = new StringBuilder();

        if (!StringUtils.isEmpty(strSeats)) {
            String[] seatsArr = strSeats.split("\\|");
            for (int i = 0; i < seatsArr.length; i++) {
                String seatDetail = seatsArr[i];
                String[] seatDetailArr = seatDetail.split(":");
                strBuilder.append(seatDetailArr[0] + "排" + seatDetailArr[1] + "座  ");
            }
        }
        return strBuilder.toString();
    }

    /**
     * Returns the value of the first delivery entry with the given attribute id. It returns null
     * when the list is null, empty or has no match.
     */
    private String getDeliveryAttrValue(int attrId, GoodsSku goodsSku) {
        List<SkuDelivery> skuDelivery = goodsSku.getDeliveryExtInfo();
        if (skuDelivery == null || skuDelivery.size() == 0) {
            return null;
        }
        for (SkuDelivery delivery : skuDelivery) {
            if (attrId == delivery.getAttrId()) {
                return delivery.getAttrValue();
            }
        }
        return null;
    }

    /**
     * Records needNum for sharing and fills the member icons, sized to the required user count.
     * Then it sets the status text: 1 shows progress with an invite button, 2 is success, 3 is
     * failure. Any other status leaves the text view untouched.
     */
    private void showGroupStatus(UUGroup group) {
        needNum = group.getNeedNum();
        rootView.findViewById(R.id.ll_group_container).setVisibility(View.VISIBLE);
        GroupUserView groupUserView = (GroupUserView) rootView.findViewById(R.id.group_user_view);
        groupUserView.setChildSize(group.getRequireUserNumber());
        groupUserView.setUserIcon(group.getUsers());
        groupUserView.setChildGravity(Gravity.CENTER_VERTICAL);

        TextView groupStatusView = (TextView) rootView.findViewById(R.id.tv_group_status);
        if (group.getGroupStatus() == 1) {
            // The remaining time is the group end time minus DateUtils' current time.
            String statusStr = "还差" + group.getNeedNum() + "人，剩余"
                    + DateUtils.formatRemaining(group.getGroupEndTime() - DateUtils.getInstance().getCurrentTime());
            // Example: needNum 12 gives "还差12人，剩余…", with the span running from index 2 to 4 and
            // covering exactly "12".
            SpannableString spannableString = new SpannableString(statusStr);
            // Colors the needed count after "还差", however many digits it has.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_c03131)), 2,
                    2 + String.valueOf(group.getNeedNum()).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            groupStatusView.setText(spannableString);

            final TextView inviteView = (TextView) rootView.findViewById(R.id.tv_invite);
            inviteView.setVisibility(View.VISIBLE);
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports event 118 with the order id and group code, then opens the share
                    // flow anchored on the invite view.
                    DataReporter.getInstance().report(context, 118, new String[]{order.getOrderId(), order.getActiveInfo().getGroupCode()});
                    shareGroup(inviteView);
                }
            });
        } else if (group.getGroupStatus() == 2) {

            // The success text depends on order status. Status 4 says it is waiting for receipt.
            // Status 8 gives an expected shipping range, defaulting to "3个工作日" when the order has
            // no expected delivery. Other statuses just say success.
            if (order.getOrderStatus() == 4) {
                groupStatusView.setText("拼单成功，等待收货");
            } else if (order.getOrderStatus() == 8) {
                String timeInfo = "3个工作日";
                if (order.getExpectDelivery() != null) {
                    timeInfo =
                            DateUtils.formatDayRange(order.getExpectDelivery().getMinTime(),
                                    order.getExpectDelivery().getMaxTime());
                }
                groupStatusView.setText("拼单成功，" +
                        "预计" + timeInfo + "内发货");
            } else {
                groupStatusView.setText("拼单成功");
            }
        } else if (group.getGroupStatus() == 3) {
            groupStatusView.setText("未在有效时间内达到参团人数，将退款处理");
        }
    }

    /**
     * 分享拼团
     */
    private void shareGroup(View view) {
        // Shares using the first sku's name and image and the stored needNum; any exception thrown
        // here is caught and printed.
        try {
            GroupShareHelper.getInstance().shareGroup(getActivity(), view,
                    order.getActiveInfo().getActiveCode(),
                    order.getActiveInfo().getGroupCode(), needNum,
                    order.getSkuList().get(0).getProductName(),
                    order.getSkuList().get(0).getImgUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one row per package in the order. It reads the order field at each call, so the rows
     * follow that list's order and size.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_express,
                    viewGroup, false);
            return new ViewHolder(view);
        }

        public void bindItem(final ViewHolder holder, final int position) {
            final PackageInfo packageInfo = order.getPackageList().get(position);

            // The text is cleared first because rows are recycled. With package type 1 it starts
            // with a one-based label, such as "包裹 2:  " at position 1.
            holder.stateView.setText("");
            if (order.getPackageType() == 1) {
                holder.stateView.setText("包裹 " + (position + 1) + ":  ");
            }

            // With no traces the row shows a no-info message after the label, hides the date and
            // gets no click listener.
            if (packageInfo.getTraceList() == null || packageInfo.getTraceList().size() == 0) {
                holder.stateView.append("该包裹暂无物流信息");
                holder.dateView.setVisibility(View.GONE);
                return;
            }
            // The last trace entry supplies the state text and the time. Logistics status 1 shows
            // the sign view and keeps only the label as text. Other statuses replace the text with
            // the entry's accept station, adding the label back for package type 1.
            int i = packageInfo.getTraceList().size() - 1;
            if (packageInfo.getLogisticsStatus() == 1) {
                holder.signView.setVisibility(View.VISIBLE);
            } else {
                if (order.getPackageType() == 1) {
                    holder.stateView.setText("包裹 " + (position + 1) + ":  "
                            + packageInfo.getTraceList().get(i).getAcceptStation());
                } else {
                    holder.stateView.setText(packageInfo.getTraceList().get(i).getAcceptStation());
                }
                holder.signView.setVisibility(View.GONE);
            }
            // The date is hidden when the last entry has no accept time.
            String acceptTime = packageInfo.getTraceList().get(i).getAcceptTime();
            if (StringUtils.isEmpty(acceptTime)) {
                holder.dateView.setVisibility(View.GONE);
            } else {
                holder.dateView.setText(
                        acceptTime);
                holder.dateView.setVisibility(View.VISIBLE);
            }
            // Opens the logistics page with the order id and this package's express id and company
            // id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderNavigator.getInstance().openLogistics(order.getOrderId(), context,
                            packageInfo.getExpressId(), packageInfo.getExpressCompanyId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null package list gives zero rows.
            return order.getPackageList() == null ? 0 : order.getPackageList().size();
        }

        /**
         * Holds the state, date and sign text views, looked up once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView stateView;
            TextView dateView;
            TextView signView;

            public ViewHolder(View itemView) {
                super(itemView);
                stateView = (TextView) itemView.findViewById(R.id.tv_express_state);
                dateView = (TextView) itemView.findViewById(R.id.tv_express_date);
                signView = (TextView) itemView.findViewById(R.id.tv_express_sign);
            }
        }
    }
}
