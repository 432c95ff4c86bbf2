/*
 * Shows a scannable payment code for the card passed in the launching Intent, once a brand and a
 * city have been settled. Startup goes from loadPageData to loadData: without a usable brand and
 * city it resolves the business city and takes the first brand from the presenter, then
 * loadPayCodeData asks the presenter for the code, the nearest store and the consume records,
 * whose results come back through the getXxxComplate callbacks and onComplete. A successful code
 * response starts a Handler-driven poll that keeps re-requesting the code with growing delays
 * until the code is reported consumed or unavailable, or the attempts run out. A consumed code
 * opens the right-hand drawer as a success panel, and closing it through back() reloads the page.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.card.adapter.PayCodeConsumeAdapter;
import com.sollario.mall.deductible.card.model.enity.CardSelectBrandEvent;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeConsume;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeConsumeList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeInfo;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.webview.WebNavigator;

import app.event.EventNotifier;

import app.card.view.CardPayCodeView;

import app.util.StringUtils;

import card.presenter.CardPayCodePresenter;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.location.service.ImageUtils;
import app.location.service.DensityUtils;

import app.cinema.DistanceUtils;

import app.card.CardProvider;

import app.config.ConfigUtils;

import app.statusbar.StatusBarUtils;

import app.refresh.RefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Acts as its own presenter view and as the click listener for every clickable control registered
 * in initView.
 */
public class CardPayCodeActivity extends MvpMallBaseActivity<CardPayCodeView, CardPayCodePresenter> implements CardPayCodeView, View.OnClickListener {
    public static final String TAG = "CardPayCodeActivity";
    public static final String Key_CARD_CODE = "Key_CARD_CODE";
    /**
     * Card identifier taken from the Intent; it is sent with every brand, code and consume-record
     * request and passed on to the brand picker and consume-detail screens.
     */
    private String cardCode;

    /**
     * The right-hand drawer serves only as the payment-success panel; it is locked closed and
     * opened from code alone.
     */
    public DrawerLayout drawerLayout;

    private MallRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private PayCodeConsumeAdapter codeConsumeAdapter;

    /**
     * brandId, brandName and cityId together decide the load path: loadData takes the brand lookup
     * whenever brandId or cityId is not positive or brandName is empty.
     */
    private int brandId;
    private int cityId;
    private String brandName;
    private String brandLogo;
    /**
     * Nearest store from the last non-empty store result, kept so the phone icon can dial its
     * number.
     */
    private StoreItem storeObject;

    /**
     * Last code response with code "0"; it stays null until the first such response after
     * loadPayCodeData, so null means nothing valid has been shown yet.
     */
    private CardPayCodeInfo payCodeInfo;
    private CardPayCodeConsumeList payCodeConsumeList;
    /**
     * Code drawn in the QR image right now; it is sent with each code request and lets
     * showPayCodeQrImg skip redrawing an unchanged code.
     */
    private String currentShowPayCode;

    private boolean isFront = false;

    @Override
    public CardPayCodePresenter createPresenter() {
        return new CardPayCodePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_card_pay_code);
        subTAG = TAG;
        initData();
        initView();
    }

    private void initData() {
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Card_PAY_Code_Select_Brand}, this);
        cardCode = getIntent().getStringExtra(Key_CARD_CODE);
        Logger.i(TAG, "initData  : " + cardCode);
        // An empty card code shows the error view, but initView still runs right after and starts
        // loading.
        if (StringUtils.isEmpty(cardCode)) {
            showErrorView(null);
        }
    }

    @Override
    public void initView() {

        findViewById(R.id.view_title).setBackgroundColor(getResources().getColor(R.color.ui_color_FF6726));
        StatusBarUtils.setLightStatusBar(this, true);
        // Pushes the title bar content below the status bar on API 19 and up, so the coloured bar
        // sits under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_title).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_base_title)).setText("付款码");

        refreshLayout = (MallRefreshLayout) findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh re-runs loadData without the full loading view; onLoadMore does nothing
        // because records arrive in one response.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking closed stops the user from swiping the success panel open, while openDrawer in
        // paySuccess still works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);

        findViewById(R.id.view_pay_details_vjf).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.ui_color_fffdfc), DensityUtils.dp2px(this, 4.0F)));

        findViewById(R.id.tv_pay_paid).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.ui_bottom_navigation_icon_selected), DensityUtils.dp2px(this, 8.0F)));


        recyclerView = (RecyclerView) findViewById(R.id.rv_swipe_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Every content section starts hidden and is shown only once its own data has arrived.
        findViewById(R.id.card_pay_code_root).setVisibility(View.GONE);
        findViewById(R.id.card_pay_code_info).setVisibility(View.GONE);
        findViewById(R.id.card_pay_code_store).setVisibility(View.GONE);
        findViewById(R.id.view_pay_details).setVisibility(View.GONE);
        findViewById(R.id.card_pay_code_error).setVisibility(View.GONE);

        findViewById(R.id.iv_base_back).setOnClickListener(this);
        findViewById(R.id.tv_view_all_store).setOnClickListener(this);
        findViewById(R.id.iv_show_pay_store_phone).setOnClickListener(this);
        findViewById(R.id.tv_all_store_list).setOnClickListener(this);
        findViewById(R.id.tv_select_brand).setOnClickListener(this);
        // Tapping the error view retries the whole load with the loading view.
        setOnErrorClickListener(v -> loadPageData());
        loadPageData();
    }

    /**
     * From the success panel, back closes it and reloads, which gets a fresh code for the same
     * brand; otherwise the screen finishes.
     */
    private void back() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            showPayCodePage();
            loadPageData();
        } else {
            finish();
        }
    }

    private void showPayCodePage() {
        ((TextView) findViewById(R.id.tv_base_title)).setText("付款码");
        drawerLayout.closeDrawer(Gravity.RIGHT);
        // Pull-to-refresh is switched off while the success panel is open, so it is switched back
        // on here.
        refreshLayout.setEnableRefresh(true);
    }

    /**
     * 重新加载数据
     */
    private void loadPageData() {
        showLoading();
        loadData();
    }

    private void loadData() {
        // Example: a fresh screen has brandId 0, so the brand path runs; after
        // getBrandListComplate or a brand-selection event fills all three values, later refreshes
        // go straight to loadPayCodeData.
        if (brandId <= 0 || StringUtils.isEmpty(brandName) || cityId <= 0) {
            loadBrandData();
        } else {
            loadPayCodeData();
        }
    }

    private void loadBrandData() {
        CityUtils.getInstance().getBusinessCity(this, new CityUtils.CityCallback() {
            @Override
            public void onSuccess(int locationId, String cityName) {
                // A callback with an empty city name or id 0 is handled like a failure, so cityId
                // is only ever set to a usable value.
                if (StringUtils.isEmpty(cityName) || locationId == 0) {
                    loadBrandError(null);
                } else {
                    Logger.i(TAG, "initCity onSuccess  : " + cityName);
                    cityId = locationId;
                    showBrand();
                    getPresenter().loadBrandList(cardCode, cityId);
                }
            }

            @Override
            public void onFail() {
                Logger.i(TAG, "initCity onFailed  : ");
                // showBrand runs first so the brand label reads "选择品牌" when no brand is known yet.
                showBrand();
                loadBrandError(null);
            }
        });
    }

    private void loadPayCodeData() {
        // Resets all polling and display state so the new brand starts from a clean first request
        // with the QR image redrawn.
        refreshLayout.setEnableRefresh(true);
        requestCount = 0;
        payCodeInfo = null;
        currentShowPayCode = null;
        stopPayCodeLoop();
        findViewById(R.id.rl_error_brand).setVisibility(View.GONE);
        // The count of 3 matches the three requests issued right below.
        getPresenter().setPendingCount(3);
        loadPayCode(false);
        getPresenter().loadNearestStore(brandId, cityId);
        getPresenter().loadPayCodeConsumeRecords(cardCode, brandId);
    }

    private void showPayCodeInfo(CardPayCodeInfo payCodeInfo) {
        // A null response changes nothing on screen.
        if (payCodeInfo == null)
            return;
        if (StringUtils.isEmpty(payCodeInfo.getPaymentCode())) {
            // An empty code only replaces the view with the error when no earlier valid response
            // exists; getPayCodeComplate assigns this.payCodeInfo after this call, so the first
            // response of a load still counts as having none.
            if (this.payCodeInfo == null) {
                showPayCodeError();
            }
            return;
        }

        showPayCodeQrImg(payCodeInfo.getPaymentCode());
        if (!StringUtils.isEmpty(payCodeInfo.getPaymentCode())) {
            ((TextView) findViewById(R.id.tv_pay_code)).setText(formatPayCode(payCodeInfo.getPaymentCode()));
        } else {
            ((TextView) findViewById(R.id.tv_pay_code)).setText("");
        }

        // The end time is in seconds and is multiplied by 1000 to get milliseconds; the long
        // literal keeps the product in long arithmetic; zero or less clears the text.
        if (payCodeInfo.getEndTime() > 0) {
            ((TextView) findViewById(R.id.tv_pay_code_due_time)).setText(DateUtils.formatDateMinute(payCodeInfo.getEndTime() * 1000L) + " 到期");
        } else {
            ((TextView) findViewById(R.id.tv_pay_code_due_time)).setText("");
        }
    }

    @Override
    public void getStoreComplate(StoreItem storeObject) {
        // Results with no store name are ignored, leaving the store section as it was.
        if (storeObject != null && !StringUtils.isEmpty(storeObject.getStoreName())) {
            this.storeObject = storeObject;
            findViewById(R.id.card_pay_code_store).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_pay_code_store_name)).setText(StringUtils.isEmpty(storeObject.getStoreName()) ? "" : storeObject.getStoreName());

            // The distance is truncated to an int and stored back on the item; a value of 0 or
            // less hides the distance row.
            storeObject.setDistance((int) DistanceUtils.getInstance().calculateDistanceToMe(this, storeObject.getLo(), storeObject.getLa()));
            if (storeObject.getDistance() > 0) {
                findViewById(R.id.tv_pay_code_store_distance).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_pay_code_store_distance_number)).setText(DistanceUtils.getInstance().formatKm(storeObject.getDistance()) + "km");
            } else {
                findViewById(R.id.tv_pay_code_store_distance).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_pay_code_store_distance_number)).setText("");
            }
            ((TextView) findViewById(R.id.tv_pay_code_store_address)).setText(StringUtils.isEmpty(storeObject.getStoreAddress()) ? "" : storeObject.getStoreAddress());
        }
    }


    @Override
    public void getPayCodeConsumeComplate(CardPayCodeConsumeList payCodeConsumeList) {
        // A null or empty record list leaves the section and any earlier rows unchanged.
        if (payCodeConsumeList != null && payCodeConsumeList.getList() != null && payCodeConsumeList.getList().size() > 0) {
            this.payCodeConsumeList = payCodeConsumeList;
            findViewById(R.id.view_pay_details).setVisibility(View.VISIBLE);
            // The adapter is built once and reused; later results only swap its data.
            if (codeConsumeAdapter == null) {
                codeConsumeAdapter = new PayCodeConsumeAdapter(this, new PayCodeConsumeAdapter.ConsumeActionListener() {
                    @Override
                    public String formatPaymentCode(String code) {
                        return formatPayCode(code);
                    }

                    @Override
                    public void onConsumeClick(CardPayCodeConsume consume) {
                        // Records without a bill sequence do not open the detail screen.
                        if(consume!=null&&!StringUtils.isEmpty(consume.getBillSeq())){
                            CardProvider.getInstance().toCardConsumeDetail(CardPayCodeActivity.this, cardCode, consume.getBillSeq());
                        }
                    }
                });
                recyclerView.setAdapter(codeConsumeAdapter);
            }
            codeConsumeAdapter.setConsumeList(payCodeConsumeList.getList());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onEvent(int eventKey, Object eventObj) {
        super.onEvent(eventKey, eventObj);
        if (EventType.EventType_Card_PAY_Code_Select_Brand == eventKey) {
            // The payload is cast to CardSelectBrandEvent, and the brand is only taken when brand
            // id, name and city id are all valid, so a partial event cannot leave loadData
            // half-configured.
            if (eventObj != null) {
                CardSelectBrandEvent event = (CardSelectBrandEvent) eventObj;
                if (event.getBrandId() > 0 && !StringUtils.isEmpty(event.getBrandName()) && event.getCityId() > 0) {
                    brandId = event.getBrandId();
                    brandName = event.getBrandName();
                    brandLogo = event.getBrandIcon();
                    cityId = event.getCityId();
                    showBrand();
                    loadPageData();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
        dismissActionLoading();
        refreshLayout.finishRefresh();
        // The full "no consumable amount" error appears only when neither a valid code nor any
        // consume record came back.
        if (payCodeInfo == null && (payCodeConsumeList == null || payCodeConsumeList.getList() == null || payCodeConsumeList.getList().size() <= 0)) {
            showErrorView(R.drawable.card_no_amount_img, "抱歉，该券当前无可消费金额");
        }
    }

    @Override
    public void getBrandListComplate(CardBrandList cardBrandList) {
        if (cardBrandList != null && cardBrandList.getList() != null && cardBrandList.getList().size() > 0) {
            // Only the first brand of the list is used.
            brandId = cardBrandList.getList().get(0).getBrandId();
            brandLogo = cardBrandList.getList().get(0).getBrandIcon();
            brandName = cardBrandList.getList().get(0).getBrandName();
            showBrand();
            // A first brand with a non-positive id or empty name is handled like an empty list.
            if (brandId <= 0 || StringUtils.isEmpty(brandName)) {
                loadBrandError(null);
            } else {
                loadPayCodeData();
            }
        } else {
            loadBrandError(null);
        }
    }


    private void loadBrandError(String errorMsg) {
        // Pull-to-refresh is turned off while this error shows; the way out is the brand picker,
        // whose event reloads the page.
        refreshLayout.setEnableRefresh(false);
        dismissActionLoading();
        dismissLoading();
        findViewById(R.id.rl_error_brand).setVisibility(View.VISIBLE);
        // Every caller passes null, so the default text about picking a brand in another city is
        // the one shown.
        findViewById(R.id.rl_error_brand).setPadding(0, DensityUtils.dp2px(this, 153.0F), 0, 0);
        ((ImageView) findViewById(R.id.card_img)).setImageResource(R.drawable.card_coupon_img);
        ((TextView) findViewById(R.id.tv_error_info)).setText(StringUtils.isEmpty(errorMsg) ? "当前城市暂无品牌\n可进入“选择品牌”切换城市" : errorMsg);
    }

    private void payCodeLoop() {
        // Nothing is scheduled before startPayCodeLoop has set loopFlag or after stopPayCodeLoop
        // has cleared it, so a failed first request leaves no polling.
        if (!loopFlag || isFinishing())
            return;

        // Removing the pending message first keeps at most one poll queued, even when a manual
        // refresh also ends here.
        handler.removeMessages(KEY_CodeLoopAction);
        Logger.i(TAG, "payCodeLoop  : " + requestCount);
        // The delay grows with requestCount: calls 0 to 29 wait 3 s, 30 to 39 wait 6 s, 40 to 49
        // wait 60 s, so polling spans about 90 + 60 + 600 s before the fifty-first call stops it.
        if (requestCount < 30) {
            handler.sendEmptyMessageDelayed(KEY_CodeLoopAction, 3 * 1000);
        } else if (requestCount < 40) {
            handler.sendEmptyMessageDelayed(KEY_CodeLoopAction, 6 * 1000);
        } else if (requestCount < 50) {
            handler.sendEmptyMessageDelayed(KEY_CodeLoopAction, 60 * 1000);
        } else {
            stopPayCodeLoop();
        }
        // The count still rises after stopping, and startPayCodeLoop will not restart while it is
        // above zero, until loadPayCodeData resets it.
        requestCount++;
    }

    private void showBrand() {
        Logger.i(TAG, "showBrand  : " + brandName);
        ((TextView) findViewById(R.id.tv_brand)).setText(StringUtils.isEmpty(brandName) ? "选择品牌" : brandName);
    }


    private void showPayCodeError() {
        findViewById(R.id.card_pay_code_root).setVisibility(View.GONE);
        findViewById(R.id.card_pay_code_error).setVisibility(View.VISIBLE);
    }

    /**
     * 消费成功
     */
    private void paySuccess(String billSeq) {
        // The pay-code success event is queued before the isFinishing check, so it is sent even
        // when the screen is closing.
        EventNotifier.getInstance().enqueue(EventType.EventType_Card_PAY_Code_Sucess);
        if (isFinishing())
            return;
        // The success panel covers the code; its detail button opens the consume detail for this
        // bill sequence and does nothing when it is empty.
        drawerLayout.openDrawer(Gravity.RIGHT);
        ((TextView) findViewById(R.id.tv_base_title)).setText("消费成功");
        findViewById(R.id.btn_consume_detail).setOnClickListener(v -> {
            if(StringUtils.isEmpty(billSeq))
                return;
            CardProvider.getInstance().toCardConsumeDetail(CardPayCodeActivity.this, cardCode, billSeq);
        });
        // Refresh stays off until showPayCodePage turns it back on.
        refreshLayout.setEnableRefresh(false);
    }

    private String formatPayCode(String payCode) {
        // Used for the visible code and for every code in the consume list, so both show the same
        // format.
        return StringUtils.formatCardNumber(payCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                back();
                break;
            case R.id.tv_view_all_store:
                btnRefresh();
                break;
            case R.id.tv_all_store_list:
                // Opens the configured applicable-store page with the current brandId and cityId
                // added as query parameters.
                WebNavigator.getInstance().startWebView(context, TAG, null, ConfigUtils.getInstance().getConfig(this).getApplicableStore() + "?brandId=" + brandId + "&cityId=" + cityId);
                break;
            case R.id.iv_show_pay_store_phone:
                if (storeObject != null && !StringUtils.isEmpty(storeObject.getStoreTel())) {
                    // ACTION_DIAL opens the dialer with the store number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storeObject.getStoreTel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tv_select_brand:
                // The picker receives the card code and reports its choice back through the
                // brand-selection event.
                Intent intent = new Intent(this, SelectBrandActivity.class);
                intent.putExtra(Key_CARD_CODE, cardCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private void btnRefresh() {
        // This control requests a code marked as a manual refresh; the spinning icon runs until
        // getPayCodeComplate clears it for that request.
        loadPayCode(true);

        RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setDuration(500);
        // The animation repeats forever, so it only stops when clearAnimation is called.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(false);
        findViewById(R.id.iv_card_pay_code_unbind).startAnimation(rotateAnim);
    }

    private void loadPayCode(boolean isRefresh) {
        if (isFinishing())
            return;
        // The code on screen goes with the request, and nothing is sent once the activity is
        // finishing, so late Handler messages cause no work.
        getPresenter().loadPayCode(cardCode, brandId, currentShowPayCode, isRefresh);
    }

    @Override
    public void getPayCodeComplate(String code, CardPayCodeInfo payCodeInfo, boolean isRefresh) {
        dismissActionLoading();
        // Only manual refreshes started the spinner, so only they stop it.
        if (isRefresh) {
            findViewById(R.id.iv_card_pay_code_unbind).clearAnimation();
        }
        // A response is taken as successful only when code is "0" and info is present; on failure
        // the code already on screen is kept, and the error only appears when there is none.
        if (!"0".equals(code) || payCodeInfo == null) {
            if (isRefresh) {
                ToastUtils.showShortToast(this, "刷新失败");
            }
            if (this.payCodeInfo == null) {
                showPayCodeError();
            }
        } else {
            if (isRefresh) {
                ToastUtils.showShortToast(this, "刷新成功");
            }
            // Polling is switched on for any successful response and switched off again below when
            // the status is final.
            startPayCodeLoop();
            // Consume status 1 wins over create status, so a code that was used shows the success
            // panel, not the error.
            if (payCodeInfo.getPaymentCodeConsumeStatus() == 1) {
                Logger.i(TAG, "getPayCodeComplate  : pay success");
                stopPayCodeLoop();
                paySuccess(payCodeInfo.getBillSeq());
            } else if (payCodeInfo.getPaymentCodeCreateStatus() == 1) {
                Logger.i(TAG, "getPayCodeComplate  : no balance");
                stopPayCodeLoop();
                showPayCodeError();
            } else {
                findViewById(R.id.card_pay_code_root).setVisibility(View.VISIBLE);
                findViewById(R.id.card_pay_code_info).setVisibility(View.VISIBLE);
                findViewById(R.id.card_pay_code_error).setVisibility(View.GONE);
                showPayCodeInfo(payCodeInfo);
            }
            // Stored for every successful response, including the final ones, so onComplete no
            // longer shows the empty-amount error.
            this.payCodeInfo = payCodeInfo;
        }
        // Runs after every response, success or failure, and schedules the next poll only while
        // loopFlag is set.
        payCodeLoop();
    }

    private void showPayCodeQrImg(String paymentCode) {
        if (!StringUtils.isEmpty(paymentCode)) {
            // An unchanged code keeps the QR already drawn, which avoids rebuilding the bitmap on
            // every poll.
            if (paymentCode.equals(currentShowPayCode)) {
                return;
            }
            // Set before drawing, so a second identical code is skipped even while the logo is
            // still loading.
            currentShowPayCode = paymentCode;
            int qrSize = (int) getResources().getDimension(R.dimen.dp_178);
            int logoSize = (int) getResources().getDimension(R.dimen.dp_30);
            // With a logo URL the plain QR is shown at once, then replaced by a version with the
            // logo in the centre once it loads; a failed load or an exception while drawing falls
            // back to the plain QR.
            if (!StringUtils.isEmpty(brandLogo)) {
                ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(ImageUtils.create2DCode(paymentCode, qrSize));
                ImageHelper.getImageLoader().loadImage(brandLogo, new ImageLoadOptions() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        try {
                            if (loadedImage != null) {
                                ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(ImageUtils.create2DCodeWithLogo(paymentCode, qrSize, logoSize, loadedImage));
                            } else {
                                ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(ImageUtils.create2DCode(paymentCode, qrSize));
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "onLoadingComplete  : " + e.getMessage());
                            ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(ImageUtils.create2DCode(paymentCode, qrSize));
                        }
                    }
                });
            } else {
                ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(ImageUtils.create2DCode(paymentCode, qrSize));
            }

        } else {
            // An empty code clears the image only if no code has been shown.
            if (StringUtils.isEmpty(currentShowPayCode)) {
                ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(null);
            }
        }
    }


    /**
     * Message what value for the polling loop; payCodeLoop queues it and the Handler turns it into
     * loadPayCode(false).
     */
    private final int KEY_CodeLoopAction = 1001;
    /**
     * Built as a field initialiser during activity construction, so it runs on that thread's
     * looper, where the views are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {                                                                                                                                                                                                            // 必须覆写这个方法，否则收不到消息
            super.handleMessage(msg);
            if (msg.what == KEY_CodeLoopAction) {
                loadPayCode(false);
            }
        }
    };
    /**
     * True while successful responses should keep scheduling polls; set by startPayCodeLoop,
     * cleared by stopPayCodeLoop.
     */
    private boolean loopFlag = false;
    /**
     * Number of payCodeLoop calls since the last loadPayCodeData; it chooses the polling delay and
     * blocks restarting the loop.
     */
    private int requestCount = 0;

    private void startPayCodeLoop() {
        // The loop only starts from a fresh count, so repeated successes do not reset the backoff.
        if (loopFlag || requestCount > 0)
            return;
        requestCount = 0;
        loopFlag = true;
    }

    private void stopPayCodeLoop() {
        loopFlag = false;
        // Clearing the flag alone would still let an already queued message fire one more request.
        handler.removeMessages(KEY_CodeLoopAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so no code request is issued for a destroyed activity, and
        // the subscriber is removed to end brand-selection delivery.
        stopPayCodeLoop();
        handler.removeMessages(KEY_CodeLoopAction);
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title back arrow.
        back();
    }
}
