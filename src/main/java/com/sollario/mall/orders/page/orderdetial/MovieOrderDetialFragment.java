/*
 * Renders the detail screen for a movie ticket order from the first SKU of orderDetail and the
 * first goods info inside that SKU's third-order data. When the base class finishes loading,
 * hideLoadingIfNeeded registers a refresh callback and then fills the phone/oil, ticket code,
 * goods and info sections in that order. The ticket-code section also binds a two-tab header.
 * Opening the info tab, or the refresh event, asks GbCodePresenter for codes by third order id.
 * The results are handled by okGbCode and showGbCodeError, which pass them to the child
 * GbCodeFragment.
 */
package com.sollario.mall.orders.page.orderdetial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.colleague.share.QRCodeDialog;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.image.ImageHelper;
import app.location.service.ImageUtils;
import app.order.OrderProvider;
import app.order.presenter.GbCodePresenter;
import app.util.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.RespGbCode;
import com.sollario.mall.orders.model.entity.thirdorder.CinemaInfo;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import com.sollario.mall.orders.model.entity.thirdorder.TicketCodeInfo;
import com.sollario.mall.orders.page.GbCodeFragment;
import com.sollario.mall.orders.utils.OrderUtils;

import orders.ui.GbCodeView;

/**
 * Implements GbCodeView itself and creates GbCodePresenter as the second presenter in
 * createPresenter2, so the code callbacks land in this class.
 */
public class MovieOrderDetialFragment extends OrderDetialBaseFragment<GbCodeView, GbCodePresenter> implements GbCodeView {

    /**
     * Child fragment found by id in the child fragment manager, cached here by getGbCodeFragment.
     */
    private GbCodeFragment gbCodeFragment;
    /**
     * Set true by both okGbCode and showGbCodeError. While it is false, each click on the info tab
     * sends a new code request; the refresh event ignores it.
     */
    private boolean gbCodeLoaded;

    /**
     * Looks the child fragment up only while the cache is null, so a miss is retried on the next
     * call. A lookup failure or failed cast is logged, and the current cached value, possibly
     * null, is returned.
     */
    private GbCodeFragment getGbCodeFragment() {
        try {
            if (gbCodeFragment == null) {
                gbCodeFragment = (GbCodeFragment) getChildFragmentManager().findFragmentById(R.id.gb_codes_fragment);
            }
        } catch (Exception e) {
            Logger.e("MovieOrderDetialFragment", "getGbCodeFragment  : " + e.getMessage());
        }
        return gbCodeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before super.onCreateView runs, and this method returns rootView
        // rather than the base result.
        rootView = inflater.inflate(R.layout.order_detial_movie, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        // Registration happens after the base has hidden loading rather than at view creation;
        // onDestroy removes the callback by event type.
        registerOrderRefreshEvent();


        // Order matters: showMovieOrderTicketCode assigns the tab view fields that showInfoTab,
        // and through it okGbCode, later rely on.
        showDeliveryPhoneOil();
        showMovieOrderTicketCode();
        showMovieOrderSku();
        showOrderInfo();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh callback refers to this fragment's views.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updateGbCode);
    }

    /**
     * On each Scene_updateGbCode event, requests codes again for the first SKU's third order id
     * and shows the action loading indicator first, whatever gbCodeLoaded holds. The guard skips
     * the request when there is no order, no SKU or no third-order data.
     */
    private void registerOrderRefreshEvent() {
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_updateGbCode, new ImmediateCallback() {
            @Override
            public void onImmediate(Object obj) {
                if (orderDetail != null && ListUtils.isNotEmpty(orderDetail.getSkuList()) && orderDetail.getSkuList().get(0).getThirdOrderExtInfo() != null) {
                    showActionLoading();
                    getPresenter2().requestGbCode(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getThirdOrderId());
                }
            }
        });
    }

    @Override
    public GbCodePresenter createPresenter2() {
        return new GbCodePresenter(getActivity());
    }

    /**
     * Tab header labels, underline panels and content layouts. They are assigned in
     * showMovieOrderTicketCode and switched by showInfoTab and the code-tab listener.
     */
    private TextView tabCodeText;
    private TextView tabInfoText;
    private View codePanel;
    private View infoPanel;
    private LinearLayout codeLayout;
    private LinearLayout infoLayout;

    /**
     * Opens a QR dialog for the given code and take-ticket message, with the scan type taken from
     * the base orderStatus field, and reports the shown dialog to VdsAgent. Any exception is only
     * logged.
     */
    private void showConfirmInfo(String orderNo, String takeMsg) {
        try {
            QRCodeDialog dialog = new QRCodeDialog(context);
            dialog.setScanType(orderStatus);
            dialog.setQrCode(orderNo, takeMsg);
            dialog.show();
            VdsAgent.showDialog(dialog);

        } catch (Exception e) {
            Logger.e("MovieOrderDetialFragment", "showConfirmInfo  : " + e.getMessage());
        }
    }

    /**
     * Selects the info tab: the info label turns orange, the code label turns grey, and the
     * content is swapped. The code underline uses INVISIBLE, which keeps its layout space, while
     * the code content uses GONE.
     */
    private void showInfoTab() {
        tabInfoText.setTextColor(getResources().getColor(R.color.font_highlight_orange));
        infoPanel.setVisibility(View.VISIBLE);
        tabCodeText.setTextColor(getResources().getColor(R.color.font_body_grey));
        codePanel.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the ticket-code area and binds the tab header for the first SKU's first goods info.
     * The tab view fields are looked up before any return, so they are set even when the order has
     * no SKU data.
     */
    private void showMovieOrderTicketCode() {
        findView(R.id.movie_panel).setVisibility(View.GONE);
        tabCodeText = (TextView) rootView.findViewById(R.id.tv_order_detial_tab_code);
        tabInfoText = (TextView) rootView.findViewById(R.id.tv_order_detial_tab_info);
        codePanel = rootView.findViewById(R.id.panel_order_detial_code);
        infoPanel = rootView.findViewById(R.id.panel_order_detial_info);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.tab_content_code);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.tab_content_info);

        TextView ticketTotalCount = (TextView) rootView.findViewById(R.id.tv_order_detial_movie_ticket_count);

        // Without an order or SKUs, movie_panel is already hidden and nothing else changes.
        if (orderDetail == null
                || orderDetail.getSkuList() == null
                || orderDetail.getSkuList().size() <= 0) {
            return;
        }
        try {
            final GoodsSku goodsSku = orderDetail.getSkuList().get(0);
            if (goodsSku == null) {
                return;
            }
            if (goodsSku.getThirdOrderExtInfo() == null
                    || goodsSku.getThirdOrderExtInfo().getGoodsInfo() == null) {
                return;
            }
            // get(0) on an empty goods list throws, and the catch below logs it. The code panel
            // and tabs are then left as they were.
            final MovieGoodInfo goodInfo = goodsSku.getThirdOrderExtInfo().getGoodsInfo().get(0);
            if (goodInfo == null) {
                return;
            }
            // Both start hidden and are shown only when ticket codes exist, so an empty code list
            // leaves the whole code area hidden.
            findView(R.id.panel_order_detial_movie_code).setVisibility(View.GONE);
            findView(R.id.tab_containers).setVisibility(View.GONE);
            if (!ListUtils.isEmpty(goodInfo.getCodeInfo())) {

                findView(R.id.tab_containers).setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);


                final String orderCode = goodInfo.getOrderCode();
                // With codes but an empty order code, the tab container shows while the QR image,
                // count, code panel and rows stay hidden, since all of them are set only inside
                // this branch.
                if (!StringUtils.isEmpty(orderCode)) {
                    ((ImageView) findView(R.id.iv_order_detial_qrcode)).setImageBitmap(ImageUtils.create2DCode(orderCode, (int) context.getResources().getDimension(R.dimen.orders_qr_code_size)));

                    ((ImageView) findView(R.id.iv_order_detial_qrcode)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmInfo(orderCode, goodInfo.getTakeTicketMsg());
                        }
                    });
                    findView(R.id.btn_show_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmInfo(orderCode, goodInfo.getTakeTicketMsg());
                        }
                    });

                    if (orderDetail.getOrderStatus() == 14) {
                        showBottomStatus("退款完成", null, R.drawable.orders_refund_ok);
                    }
                    // The SKU count is put in front of a fixed suffix; a count of 2 gives "2"
                    // followed by that suffix.
                    ticketTotalCount.setText(goodsSku.getCount() + "张电影票");
                    findView(R.id.panel_order_detial_movie_code).setVisibility(View.VISIBLE);
                    LinearLayout codePanelLayout = (LinearLayout) findView(R.id.panel_order_detial_movie_code_layout);
                    // The layout is cleared first so a second render does not duplicate rows. Null
                    // code entries are skipped, and each other entry adds one name/value row.
                    codePanelLayout.removeAllViews();
                    for (TicketCodeInfo goodsKey : goodInfo.getCodeInfo()) {
                        if (goodsKey == null) {
                            continue;
                        }
                        @SuppressLint("InflateParams")
                        View keyView = View.inflate(getActivity(), R.layout.order_detial_movie_code_item, null);
                        ((TextView) keyView.findViewById(R.id.tv_movie_code_key)).setText(goodsKey.getCodeName());
                        ((TextView) keyView.findViewById(R.id.tv_movie_code_value)).setText(goodsKey.getCodeValue());

                        codePanelLayout.addView(keyView);
                    }

                }
            }
            // Mirror of showInfoTab for the code tab. Both tab listeners are bound whenever the
            // goods info exists, even when the tab container stays hidden.
            findView(R.id.tab_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabCodeText.setTextColor(getResources().getColor(R.color.font_highlight_orange));
                    codePanel.setVisibility(View.VISIBLE);
                    tabInfoText.setTextColor(getResources().getColor(R.color.font_body_grey));
                    infoPanel.setVisibility(View.INVISIBLE);
                    codeLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                }
            });
            findView(R.id.tab_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoTab();
                    // Only clicks made before any response arrives send a request; later clicks
                    // just switch the tab.
                    if (!gbCodeLoaded) {
                        if (orderDetail == null
                                || !ListUtils.isNotEmpty(orderDetail.getSkuList())
                                || orderDetail.getSkuList().get(0).getThirdOrderExtInfo() == null) {
                            return;
                        }
                        showActionLoading();
                        getPresenter2().requestGbCode(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getThirdOrderId());
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("MovieOrderDetialFragment", "showMovieOrderTicketCode  : " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Marks loading as done and shows the child fragment with no codes. Error code 682004 selects
     * mode 4 and every other code selects mode 3; errMsg is not used.
     */
    @Override
    public void showGbCodeError(String errCode, String errMsg) {
        gbCodeLoaded = true;
        if ("682004".equals(errCode)) {
            getGbCodeFragment().showCodes(null, 4, true, 0);
        } else {
            getGbCodeFragment().showCodes(null, 3, true, 0);
        }
    }

    @Override
    public void okGbCode(RespGbCode requestGridBuyCode) {
        gbCodeLoaded = true;
        // A null response or an empty code list is handled as error -1, which falls to mode 3.
        if (requestGridBuyCode == null || ListUtils.isEmpty(requestGridBuyCode.getGbCodeList())) {
            showGbCodeError("-1", "");
            return;
        }
        showInfoTab();
        // Mode is 1 for order status 14. It is 2 for status 13, 4 or 11 when the first SKU has
        // goods info whose end date passes OrderUtils.isBeforeEndDate. Otherwise it stays 0; for
        // example, status 11 with an empty goods info list gives 0. orderDetail and the first
        // SKU's third-order data are read here without null checks.
        int mode = 0;
        if (14 == orderDetail.getOrderStatus()) {
            mode = 1;
        } else if ((orderDetail.getOrderStatus() == 13 || orderDetail.getOrderStatus() == 4 || orderDetail.getOrderStatus() == 11) && ListUtils.isNotEmpty(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo()) && OrderUtils.getInstance().isBeforeEndDate(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0).getEndDate())) {
            mode = 2;
        }
        getGbCodeFragment().showCodes(requestGridBuyCode.getGbCodeList(), mode, true, 0);
    }

    /**
     * Builds one goods row for the first SKU and, through showMovieCinemaInfo, the cinema panel.
     * The container is cleared before the third-order check, so missing third-order data leaves it
     * empty. Any exception while building, such as from a null or empty goods list or null seat
     * data, is logged and the row is not added.
     */
    protected void showMovieOrderSku() {
        if (orderDetail == null
                || orderDetail.getSkuList() == null
                || orderDetail.getSkuList().size() <= 0) {
            return;
        }
        final GoodsSku goodsSku = orderDetail.getSkuList().get(0);
        if (goodsSku == null) return;
        try {
            LinearLayout container = (LinearLayout) findView(R.id.container_order_list_spus);
            container.removeAllViews();
            if (goodsSku.getThirdOrderExtInfo() == null) {
                return;
            }
            final MovieGoodInfo goodInfo = goodsSku.getThirdOrderExtInfo().getGoodsInfo().get(0);
            if (goodsSku.getThirdOrderExtInfo().getCinemaInfo() != null) {
                showMovieCinemaInfo(goodsSku.getThirdOrderExtInfo().getCinemaInfo());
            } else {
                showMovieCinemaInfo(null);
            }

            @SuppressLint("InflateParams")
            View skuRoot = LayoutInflater.from(getActivity()).inflate(R.layout.movie_order_goods, container, false);
            ImageView skuImage = (ImageView) skuRoot.findViewById(R.id.iv_movie_goods_img);
            ImageHelper.getImageLoader().displaySquare(skuImage, goodsSku.getImgUrl(), R.drawable.default_product_corner);
            ((TextView) skuRoot.findViewById(R.id.tv_movie_goods_name)).setText(goodsSku.getProductName());
            TextView tvWatchTime = (TextView) skuRoot.findViewById(R.id.tv_movie_watch_time);
            // Watch time is in seconds. Multiplying by the long literal 1000l keeps the product in
            // long arithmetic, so 2000000000 seconds gives 2000000000000 ms without overflowing
            // int. The text is the weekday followed by the yyyy-MM-dd HH:mm form.
            long watchTime = goodInfo.getSeatExtInfo().getWatchTime() * 1000l;
            tvWatchTime.setText(DateUtils.getInstance().formatWeekdayFromTime(watchTime)
                    + " "
                    + DateUtils.format(watchTime, "yyyy-MM-dd HH:mm"));
            ((TextView) skuRoot.findViewById(R.id.tv_movie_cinema_name)).setText(goodsSku.getThirdOrderExtInfo().getCinemaInfo() != null ? goodsSku.getThirdOrderExtInfo().getCinemaInfo().getName() : "");
            TextView seats = (TextView) skuRoot.findViewById(R.id.tv_movie_cinema_seat);
            SpannableStringBuilder ss = new SpannableStringBuilder();
            // Seat text is the hall name with the SKU count in brackets, then the location text
            // built from section, seats and the sum of seat price and fee.
            ss.append(goodInfo.getSeatExtInfo().getHallName() + " (" + goodsSku.getCount() + "张)   ");

            ss.append(OrderUtils.buildSkuLocationText(
                    goodInfo.getSeatExtInfo().getSectionName(),
                    goodInfo.getSeatExtInfo().getSeats(),
                    goodInfo.getSeatExtInfo().getPrice() + goodInfo.getSeatExtInfo().getFee()));

            seats.setText(ss);
            ((TextView) skuRoot.findViewById(R.id.tv_movie_goods_price)).setText(PriceFormatter.getInstance().formatPrice(goodsSku.getPrice(), 10, 15));
            ((TextView) skuRoot.findViewById(R.id.tv_movie_goods_count)).setText(goodsSku.getCount() + "");
            // The ticket type label is hidden when empty, and the add-number label is always
            // hidden.
            TextView tvTicketTypeName = (TextView) skuRoot.findViewById(R.id.tv_movie_ticket_type_name);
            String ticketTypeName = goodInfo.getSeatExtInfo().getTicketTypeName();
            if (!StringUtils.isEmpty(ticketTypeName)) {
                tvTicketTypeName.setText(ticketTypeName);
            } else {
                tvTicketTypeName.setVisibility(View.GONE);
            }

            TextView addNum = (TextView) skuRoot.findViewById(R.id.tv_movie_goods_add_number);
            addNum.setVisibility(View.GONE);

            // Tapping the row opens the film by its id through OrderProvider; failures inside the
            // click are only printed.
            skuRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int filmId = goodInfo.getSeatExtInfo().getFilmId();
                        OrderProvider.getInstance().showMessage(filmId, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            container.addView(skuRoot);
        } catch (Exception e) {
            Logger.e("MovieOrderDetialFragment", "showMovieOrderSku  : " + e.getMessage());
        }
    }

    /**
     * Returns without change when the layout has no cinema panel and hides the panel for null
     * info; otherwise it fills the name and address. The call button dials the number read at bind
     * time, so a later change to cinemaInfo is not seen.
     */
    protected void showMovieCinemaInfo(final CinemaInfo cinemaInfo) {
        View cinemaPanel = findView(R.id.cinema_panel);
        if (cinemaPanel == null) return;
        if (cinemaInfo == null) {
            cinemaPanel.setVisibility(View.GONE);
            return;
        }
        try {
            cinemaPanel.setVisibility(View.VISIBLE);
            ((TextView) cinemaPanel.findViewById(R.id.tv_movie_cinema_name)).setText(cinemaInfo.getName());
            ((TextView) cinemaPanel.findViewById(R.id.tv_movie_cinema_address)).setText(cinemaInfo.getAddress());
            final String tel = cinemaInfo.getTel();
            cinemaPanel.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(tel);
                }
            });

        } catch (Exception e) {
            Logger.e("MovieOrderDetialFragment", "showMovieOrderCinemaInfo  : " + e.getMessage());
        }
    }

}
