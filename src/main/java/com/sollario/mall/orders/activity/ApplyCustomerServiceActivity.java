/*
 * Runs the after-sale application screen. It reads an order id, product id, sku id and service
 * type from the launching Intent, asks the presenter for pre-apply info, and fills in the goods
 * row, reason picker, refund amount and send-back way from the reply. The presenter reports back
 * through the ok*, fail* and show* view methods, which update shared fields such as sku,
 * refundType, refundRate, curReason and delivery. setCommitState re-reads those fields after every
 * change to colour the submit button, and clickApply checks the same rules again before it builds
 * a ReqAfterSale. Evidence images go from the picker to onActivityResult, then MediaCheckHelper,
 * uploadFile and okUploadFile, which appends them to imgList; addresses chosen elsewhere arrive
 * through the event bus and wait in a pending field until the send-back popup is confirmed.
 */
package com.sollario.mall.orders.activity;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.adapter.RefundAdapter;
import com.sollario.mall.orders.adapter.SendBackTypeAdapter;
import com.sollario.mall.orders.adapter.UploadImgAdapter;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.orders.model.entity.AfterSaleDetail;
import com.sollario.mall.orders.model.entity.DeliveryBean;
import com.sollario.mall.orders.model.entity.RefundDetail;
import com.sollario.mall.orders.model.entity.RefundOptions;
import com.sollario.mall.orders.model.entity.ReqAfterSale;
import com.sollario.mall.orders.model.entity.RespAfterSaleApplyInfo;
import com.sollario.mall.orders.model.entity.SendBackTypeBean;
import com.sollario.mall.orders.model.entity.ServiceReasonList;
import com.sollario.mall.orders.model.entity.ServiceReasonListBean;
import com.sollario.mall.orders.model.entity.SkuListBean;
import com.sollario.mall.orders.utils.AfterSaleReasonUtils;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.taobao.accs.R;

import app.colleague.share.DialogUtils;
import app.location.service.DensityUtils;
import app.event.EventNotifier;
import app.event.ImmediateNotifier;
import app.image.ImageHelper;
import app.upload.MediaCheckHelper;
import app.order.OrderProvider;
import app.photopicker.ImagePickerPopup;
import app.order.presenter.AfterSalePresenter;
import app.statusbar.StatusBarUtils;
import orders.ui.AfterSaleApplyView;
import app.navigation.address.UserProvider;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MVP view the presenter calls into and as the click and touch listener for its own
 * widgets, so all state changes below happen inside these callbacks.
 */
public class ApplyCustomerServiceActivity extends MvpMallBaseActivity<AfterSaleApplyView, AfterSalePresenter> implements AfterSaleApplyView, View.OnClickListener, View.OnTouchListener {

    /**
     * Intent extra keys. The caller must put the order id as a String and the other three as ints,
     * because initData reads them with getStringExtra and getIntExtra, and a missing int becomes
     * 0.
     */
    public static final String Key_skuId = "Key_skuId";
    public static final String Key_orderId = "Key_orderId";
    public static final String Key_productId = "Key_productId";
    public static final String Key_afterSaleType = "Key_afterSaleType";
    public static final String TAG = "ApplyCustomerServiceActivity";
    private ScrollView scrollView;
    private TextView tvCount;
    private TextView tvSubmit;
    private TextView tvRefundPrice;
    private TextView tvRefundSelect;
    private LinearLayout llRefundSelect;

    private TextView tvReasonKey;
    private TextView tvExplainKey;

    private ImagePickerPopup photoPop;
    private PopupWindow refundPop;

    private ImageView ivEditReduce;
    private RelativeLayout llReduce;
    private ImageView ivEditPlus1;
    private ImageView ivEditPlus2;
    private RelativeLayout llPlus;
    private EditText etRefundReason;


    private String orderId;
    private int productId;
    private int skuId;
    /**
     * Service type from the Intent. 2 gets exchange wording, 6 gets reissue wording, and anything
     * else gets refund wording. 1 and 2 are the types that isTuiHuo treats as sending goods back.
     * For 0 and 4 the quantity stepper is greyed out, and tapping minus only shows an alert.
     */
    private int afterSaleType;
    /**
     * The order line whose id equals skuId, picked in okAfterSaleApplyInfo. Its count is the
     * quantity sent on submit, and updateCount changes it.
     */
    private SkuListBean sku;
    private RefundDetail refundDetail;
    /**
     * Set to true when the business type is 4, and never set back to false. It switches the amount
     * display from a formatted price to a coupon count or percentage.
     */
    private boolean isGear;
    /**
     * oldCount is the quantity the server returned and is the upper limit. newCount is the
     * quantity currently chosen, which updateCount keeps between 1 and oldCount.
     */
    private int oldCount = 0;
    private int newCount = 0;

    private TextView tvTitle;
    private TextView tvChooseReason;
    private TextView tvInputCount;
    /**
     * refundType is copied from the pre-apply response. refundRate is preset to 100 for the scale
     * type and to 0 otherwise, then replaced by the ratio picked in the popup. Both go to every
     * refund-detail request and to the submit request.
     */
    private int refundType = 0;
    private int refundRate;
    /**
     * Gates read by both setCommitState and clickApply. A chosen reason may overwrite
     * isRequirePhoto.
     */
    private boolean isRequirePhoto;
    private boolean isRequireReason;

    private RespAfterSaleApplyInfo afterSaleApplyInfo;
    /**
     * Last confirmed selection in the refund-ratio and send-back popups, or -1 for none. Closing a
     * popup without confirming puts its adapter back to this index.
     */
    private int curRefundIndex = -1;
    private int curSendBackWayIndex = -1;
    private List<UploadOb> imgList = new ArrayList<>();
    /**
     * Character limit for the explanation. It is used by both the length filter and the counter
     * label.
     */
    private static final int MAX_COUNT = 150;
    private UploadImgAdapter imgAdapter;
    private PopupWindow reasonPop;
    private List<ServiceReasonList> reasonList;
    private ServiceReasonListBean curReason;
    private LinearLayout llRefundDetail;
    private LinearLayout llSendBackWay;
    private SendBackTypeBean curSendBackTypeBean;
    private List<SendBackTypeBean> sendBackTypeList;
    private PopupWindow sendBackWayPop;
    private SendBackTypeAdapter sendBackTypeAdapter;
    /**
     * delivery is the confirmed pick-up address, which starts as the order's own delivery.
     * eventDelivery is an address received from the event bus that the user has not yet confirmed
     * in the send-back popup.
     */
    private DeliveryBean delivery;
    private DeliveryBean eventDelivery;
    /**
     * Height of the scroll view recorded at the first layout with no keyboard. A smaller height
     * later is taken to mean the soft keyboard is open.
     */
    private int scrollViewHeight;
    private int scrollY;
    AfterSaleReasonUtils afterSaleReasonUtils = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyx_activity_apply_customer_service);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvRefundPrice = findViewById(R.id.tvRefundPrice);
        tvRefundSelect = findViewById(R.id.tvRefundSelect);
        llRefundSelect = findViewById(R.id.llRefundSelect);
        llRefundSelect.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        tvTitle = findViewById(R.id.tvTitle);
        tvReasonKey = findViewById(R.id.tvReasonKey);
        tvExplainKey = findViewById(R.id.tvExplainKey);
        etRefundReason = findViewById(R.id.etRefundReason);
        StatusBarUtils.setLightStatusBar(this, true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        llSendBackWay = findViewById(R.id.llSendBackWay);
        findViewById(R.id.llChooseSendBackWay).setOnClickListener(this);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvChooseReason = findViewById(R.id.tvChooseReason);
        findViewById(R.id.ll_choose_reason).setOnClickListener(this);
        llRefundDetail = findViewById(R.id.llRefundDetail);

        tvInputCount = findViewById(R.id.tvInputCount);
        // Starts the counter at zero so it matches the empty explanation field before any text
        // event fires.
        tvInputCount.setText("0/" + MAX_COUNT);

        RecyclerView recyclerView = findViewById(R.id.rclContent);
        // The evidence images scroll in a horizontal strip. Its adapter is built over imgList,
        // which updateImgAdapter appends to before calling setData.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        imgAdapter = new UploadImgAdapter(imgList, true);
        recyclerView.setAdapter(imgAdapter);

        // LengthFilter cuts input at MAX_COUNT characters, so the counter tops out at 150/150.
        etRefundReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        LinearLayout llWayRoot = findViewById(R.id.llWayRoot);
        // The transition is null when the layout does not animate its changes, so it is only
        // shortened to 250 ms when it exists, for example when the send-back row appears.
        LayoutTransition transition = llWayRoot.getLayoutTransition();
        if (transition != null) {
            transition.setDuration(250);
        }
        setCommitState();
    }

    /**
     * Clears the cached address first, then reads the Intent and sets titles, labels and section
     * visibility by service type. showSplitDialog also calls this, which reloads the pre-apply
     * info.
     */
    private void initData() {
        UserProvider.getInstance().clearAddressCache();
        orderId = getIntent().getStringExtra(Key_orderId);
        productId = getIntent().getIntExtra(Key_productId, 0);
        skuId = getIntent().getIntExtra(Key_skuId, 0);
        afterSaleType = getIntent().getIntExtra(Key_afterSaleType, 0);
        // For example, type 2 hides the refund-goods block and refund description and shows the
        // send-back row; type 6 hides the same blocks but leaves the send-back row as it is; type
        // 1 keeps refund wording and shows the send-back row.
        if (afterSaleType == 2) {
            tvTitle.setText("申请换货");
            findViewById(R.id.llWillGuestRefundGoods).setVisibility(View.GONE);
            findViewById(R.id.tvRefundDesc).setVisibility(View.GONE);
            llSendBackWay.setVisibility(View.VISIBLE);
            tvReasonKey.setText("换货原因");
            tvExplainKey.setText("换货说明");
            etRefundReason.setHint("请您在此添加详细换货说明");
        } else if (afterSaleType == 6) {
            tvTitle.setText("申请补发");
            tvReasonKey.setText("补发原因");
            tvExplainKey.setText("补发说明");
            findViewById(R.id.llWillGuestRefundGoods).setVisibility(View.GONE);
            findViewById(R.id.tvRefundDesc).setVisibility(View.GONE);
            etRefundReason.setHint("请您在此添加详细补发说明");
        } else {
            tvTitle.setText("申请退款");
            tvReasonKey.setText("退款原因");
            tvExplainKey.setText("退款说明");
            etRefundReason.setHint("请您在此添加详细退款说明");
            if (afterSaleType == 1) {
                llSendBackWay.setVisibility(View.VISIBLE);
            }
        }
        refreshData();
    }

    private void refreshData() {
        showLoading();
        // All three ids must be present. A missing int extra arrives as 0 and fails this check, so
        // the error view is shown; tapping it calls refreshData again through the listener set in
        // initEvent.
        if (!StringUtils.isEmpty(orderId) && productId > 0 && skuId > 0) {
            getPresenter().loadPreApplyInfo(orderId, productId, skuId, afterSaleType);
        } else {
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    private void initEvent() {
        // Subscribes to the address event that onEvent converts into a DeliveryBean. onResume
        // refreshes this subscription and onDestroy removes it.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Choose_Addr_CallBack, this);

        etRefundReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the counter on every edit and re-checks the button, because a required
                // explanation decides whether submitting is allowed.
                tvInputCount.setText(s.length() + "/" + MAX_COUNT);
                setCommitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRefundReason.setOnTouchListener(this);

        // The add tile opens the image picker. Deleting an image re-checks the button, since
        // removing the last image turns submit off again when a photo is required.
        imgAdapter.setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePicture();
                clearFocus();
            }
        });

        imgAdapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommitState();
                clearFocus();
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        etRefundReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Detects the soft keyboard from changes in the scroll view's height: the submit bar is
        // hidden while the keyboard is up and shown again once the original height returns.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.i(TAG, "====onLayoutChange  : " + (bottom - top));
                Logger.i(TAG, "scrollViewHeight " + scrollView.getHeight());
                // The first layout with a real height becomes the keyboard-closed reference. This
                // depends on the keyboard being closed at that moment.
                if (scrollViewHeight <= 0) {
                    scrollViewHeight = scrollView.getHeight();
                }
                // The height is back at the reference, so the keyboard is treated as closed. If
                // the bottom grew, focus is taken off the editor so the cursor does not stay in
                // it.
                if (scrollViewHeight == scrollView.getHeight()) {
                    findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
                    if (bottom > oldBottom) {
                        clearFocus();
                    }
                } else {
                    // The view shrank while the editor has focus, so the reason block is scrolled
                    // up to end at the visible bottom. For example, if the block ends at 1400 px
                    // and the view is 900 px tall, the target is 500.
                    if (bottom < oldBottom && etRefundReason.hasFocus()) {
                        scrollY = findViewById(R.id.llRefundReason).getBottom() - scrollView.getHeight();
                        Logger.i(TAG, "Scroll To  : " + scrollY);
                        delayScroll();
                        findViewById(R.id.tvSubmit).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Scrolls smoothly to the scrollY worked out in the layout listener. The scroll starts at
     * once, with no posting or delay.
     */
    private void delayScroll() {
        scrollView.smoothScrollTo(0, scrollY);
    }


    @Override
    public void onEvent(int eventCode, Object extra) {
        super.onEvent(eventCode, extra);
        if (eventCode == EventType.EventType_Choose_Addr_CallBack) {
            if(extra == null){
                return;
            }
            RespAddress address = (RespAddress) extra;
            DeliveryBean bean = new DeliveryBean();
            bean.setCountryId(address.getCountryId());
            bean.setProvinceId(address.getProvinceId());
            bean.setCityId(address.getCityId());
            bean.setDistrictId(address.getDistrictId());
            bean.setAddress(address.getProvinceName() + address.getCityName() + address.getDistrictName() + address.getAddress());
            bean.setPostCode(address.getPostCode());
            bean.setPhone(address.getPhone());
            bean.setName(address.getName());
            sendBackTypeAdapter.setDeliveryBean(bean);
            eventDelivery = bean;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etRefundReason) {
            if (canVerticalScroll(etRefundReason)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the laid-out text height with the visible height minus the compound padding. For
     * example, 600 px of text in a 400 px area gives a difference of 200, so it returns true at
     * any scroll position; if the text fits exactly, the difference is 0 and it returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();//滚动的距离
        int scrollRange = editText.getLayout().getHeight();//控件内容的总高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();//控件实际显示的高度
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void showSplitDialog() {
        sku.setCount(oldCount);
        updateCount(newCount = oldCount);
        initData();
        DialogUtils.showAlertDialog(this, "", "当前商品暂不支持拆分退换，请按默认数量申请售后", "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvCount.setText(oldCount + "");
                ImmediateNotifier.getInstance().dispatch(EventType.Scene_Refund_Count, null);
            }
        }, false);
    }


    @Override
    public void showCoutTip(String msg) {
        sku.setCount(oldCount);
        updateCount(newCount = oldCount);
        ToastUtils.showShortToast(context, msg);
    }

    @Override
    public void okRefundDetail(RefundDetail response) {
        dismissActionLoading();
        if (response != null) {
            refundDetail = response;
            Logger.d(TAG, "mount2: " + PriceFormatter.getInstance().formatPrice(response.getTotalRefundAmount(), 10, 15));
            if (isGear) {
                if (afterSaleApplyInfo.getRefundType() == AfterSaleDetail.RefundType_auto_0) {
                    tvRefundPrice.setText(response.getRefundCount() + "张礼包券");
                }
            } else {
                tvRefundPrice.setText(PriceFormatter.getInstance().formatPrice(response.getTotalRefundAmount(), 10, 15));
            }
            TextView tvRefundDesc = findViewById(R.id.tvRefundDesc);
            if (StringUtils.isEmpty(response.getRefundDesc())) {
                tvRefundDesc.setVisibility(View.GONE);
            } else {
                tvRefundDesc.setText(response.getRefundDesc());
                if (afterSaleType == 2 || afterSaleType == 6) {
                    tvRefundDesc.setVisibility(View.GONE);
                } else {
                    tvRefundDesc.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void okRefundScale(RefundOptions response) {
        Logger.d(TAG, "showRefundOptions");
        dismissActionLoading();
        showRefundScalePop(response);
    }

    @Override
    public void okApplyAfterSale(String linkUrl) {
        OrderProvider.getInstance().openOrderWebView(context, orderId, linkUrl);
        EventNotifier.getInstance().enqueue(EventType.EventType_Submit_Custom_Service);
        finish();
    }

    @Override
    public void failApplyAfterSale(String msg) {
        ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "提交失败，请重试" : msg);
    }

    /**
     * Paints the button disabled first, then returns at the first unmet condition: a reason is
     * chosen, a send-back way when one is needed, a required explanation, required images, and a
     * visible amount. Only when all pass is the enabled style applied. This changes only the look;
     * taps always reach clickApply, which checks again.
     */
    private void setCommitState() {
        tvSubmit.setBackgroundColor(getResources().getColor(R.color.hyx_G_1));
        tvSubmit.setTextColor(getResources().getColor(R.color.hyx_G_5));
        if (curReason == null) {
            return;
        }
        // A send-back way is required only for types 1 and 2, when the chosen reason allows it and
        // the server sent options.
        if (isTuiHuo()) {
            if (isCurReasonNeedSendBackType()) {
                if (ListUtils.isNotEmpty(sendBackTypeList)) {
                    if (curSendBackTypeBean == null) {
                        return;
                    }
                }
            }
        }
        String reason = etRefundReason.getText().toString().trim();
        if (isRequireReason && StringUtils.isEmpty(reason)) {
            return;
        }
        if (isRequirePhoto && imgList.isEmpty()) {
            return;
        }
        // The amount stays hidden for the scale refund type until a ratio is picked, so this keeps
        // the button grey until then.
        if (tvRefundPrice.getVisibility() == View.GONE) {
            return;
        }
        tvSubmit.setBackgroundResource(R.drawable.bg_btn_solid_enable);
        tvSubmit.setTextColor(getResources().getColorStateList(R.color.tv_Theme1_enable_selector));
    }

    @Override
    public void onClick(View v) {
        clearFocus();
        // Hides the keyboard before any popup, dialog or navigation starts.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llRefundSelect:
                Logger.d(TAG, "newCount :" + newCount);
                showActionLoading();
                // Asks for ratio options for the quantity now selected, not the original one; the
                // reply arrives in okRefundScale.
                getPresenter().loadRefundRateOptions(orderId, skuId, newCount, afterSaleType);
                break;
            case R.id.tvSubmit:
                clickApply();
                break;
            case R.id.ll_choose_reason:
                if (ListUtils.isNotEmpty(reasonList)) {
                    showReasonPop(reasonList);
                }
                break;
            case R.id.llChooseSendBackWay:
                if (ListUtils.isNotEmpty(sendBackTypeList)) {
                    showSendBackWayPop(sendBackTypeList);
                }
                break;
        }
    }

    /**
     * Builds the request and runs the same checks as setCommitState, but shows a toast for the
     * first one that fails. A chosen reason comes first: without one, nothing else is checked and
     * only the reason toast appears.
     */
    private void clickApply() {
        ReqAfterSale request = new ReqAfterSale();
        request.setOrderId(orderId);
        if (sku != null) {
            request.setSkuId(sku.getId());
            request.setSkuNum(sku.getCount());
        }
        String reason = etRefundReason.getText().toString().trim();
        request.setReason(reason);
        if (curReason != null) {
            request.setServiceEnumReason(curReason.getServiceEnumReason());
            request.setServiceEnumReasonId(curReason.getServiceEnumReasonId());
            if (isRequireReason && StringUtils.isEmpty(reason)) {
                // Type 2 gets the exchange wording; every other type, including 6, gets the refund
                // wording.
                String msg = afterSaleType == 2 ? "请填写换货说明" : "请填写退款说明";
                ToastUtils.showShortToast(context, msg);
                return;
            }
            if (tvRefundPrice.getVisibility() == View.GONE) {
                ToastUtils.showShortToast(context, "请选择可退金额");
                return;
            }
            if (isTuiHuo()) {
                if (isCurReasonNeedSendBackType()) {
                    if (ListUtils.isNotEmpty(sendBackTypeList)) {
                        if (curSendBackTypeBean == null) {
                            ToastUtils.showShortToast(context, "请选择退货方式");
                            return;
                        } else {
                            request.setSendBackType(curSendBackTypeBean.getSendBackType());
                            // Send-back type 2 needs a pick-up address. delivery starts as the
                            // order's address, so it is only null when the order had none and
                            // nothing was confirmed in the popup.
                            if (curSendBackTypeBean.getSendBackType() == 2) {
                                if (delivery == null) {
                                    ToastUtils.showShortToast(context, "请选择上门取件地址");
                                    return;
                                } else {
                                    request.setSendAddress(delivery);
                                }
                            }
                        }
                    } else {
                        // When the reason allows a send-back way but the server sent no options,
                        // type 0 is sent.
                        request.setSendBackType(0);
                    }
                }
            }
            if (isRequirePhoto && imgList.isEmpty()) {
                ToastUtils.showShortToast(context, "请上传凭证");
                return;
            }
            request.setRefundType(refundType);
            request.setRefundRate(refundRate);
            request.setServiceType(afterSaleType);
            // For a pick-up return, the user must confirm in a dialog because the address cannot
            // be changed after submitting. Cancel leaves the screen as it was; Submit sends the
            // request already built.
            if (isTuiHuo() && isCurReasonNeedSendBackType() && ListUtils.isNotEmpty(sendBackTypeList) && curSendBackTypeBean.getSendBackType() == 2) {
                DialogUtils.showConfirmDialog(this, "提交售后申请，上门取件地址将不能修改，是否确认提交？", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, "提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().applyAfterSale(request);
                    }
                }, true);
            } else {
                getPresenter().applyAfterSale(request);
            }
        } else {
            String msg = afterSaleType == 2 ? "请选择换货原因" : "请选择退款原因";
            ToastUtils.showShortToast(context, msg);
        }
    }

    private boolean isCurReasonNeedSendBackType() {
        // A reason allows a send-back way only when its flag equals 1. It returns false while no
        // reason is chosen.
        return null != curReason && curReason.getCanSelectSendBackType() == 1;
    }

    private boolean isTuiHuo() {
        // True only for service types 1 and 2, the types that send goods back.
        return 1 == afterSaleType || 2 == afterSaleType;
    }

    /**
     * Builds the half-screen popup on first use with the list passed then, and reuses it,
     * including its adapter, afterwards. Close puts back the last confirmed index and address and
     * drops any pending event address; Choose confirms the adapter's current selection.
     */
    private void showSendBackWayPop(final List<SendBackTypeBean> sendBackTypeList) {
        if (sendBackWayPop == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.hyx_layout_send_back_way, null, false);
            int height = DensityUtils.getScreenHeight(context) / 2;
            sendBackWayPop = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            sendBackWayPop.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.hyx_G_5)));
            sendBackWayPop.setOutsideTouchable(false);
            sendBackWayPop.setTouchable(true);
            setOutsideNoTouch(sendBackWayPop, contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            sendBackTypeAdapter = new SendBackTypeAdapter(this, sendBackTypeList, delivery);
            recyclerView.setAdapter(sendBackTypeAdapter);

            contentView.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBackTypeAdapter.setSelectedPosition(curSendBackWayIndex);
                    sendBackTypeAdapter.setDeliveryBean(delivery);
                    eventDelivery = null;
                    sendBackWayPop.dismiss();
                }
            });
            contentView.findViewById(R.id.llChoose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selection of -1 means nothing was picked, so the popup closes and the
                    // previous choice and address stay in effect.
                    curSendBackWayIndex = sendBackTypeAdapter.getSelectedPosition();
                    if (curSendBackWayIndex >= 0) {
                        curSendBackTypeBean = sendBackTypeList.get(curSendBackWayIndex);
                        ((TextView) findViewById(R.id.tvSendBackWay)).setText(sendBackTypeList.get(curSendBackWayIndex).getName());
                        if (eventDelivery != null) {
                            delivery = eventDelivery;
                            eventDelivery = null;
                        }
                        setCommitState();
                    }
                    sendBackWayPop.dismiss();
                }
            });
        }
        // Shows the popup at the bottom of the window and dims the window to half. The dismiss
        // listener is set on every show and puts the alpha back to 1.
        sendBackWayPop.showAtLocation(llRefundDetail, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        sendBackWayPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds the reason popup once from the first list; initShow runs on every opening. On
     * confirm, the chosen reason replaces curReason, can turn the photo requirement on or off, and
     * decides whether the send-back row is visible.
     */
    private void showReasonPop(final List<ServiceReasonList> reasonList) {
        if (reasonPop == null) {
            afterSaleReasonUtils = new AfterSaleReasonUtils();
            View contentView = afterSaleReasonUtils.getReasonView(context, reasonList, new AfterSaleReasonUtils.ReasonCallback() {
                @Override
                public void onConfirm() {
                    curReason = afterSaleReasonUtils.getSelectReason();
                    if (curReason != null) {
                        tvChooseReason.setText(curReason.getServiceEnumReason());
                        isRequirePhoto = curReason.getIsRequirePhoto() == 1;
                        setCommitState();
                        // The send-back row is shown only when this reason allows a way and the
                        // server sent options; otherwise it is hidden, which also removes it from
                        // the submit checks.
                        if (isCurReasonNeedSendBackType() && ListUtils.isNotEmpty(sendBackTypeList)) {
                            llSendBackWay.setVisibility(View.VISIBLE);
                        } else {
                            llSendBackWay.setVisibility(View.GONE);
                        }
                    }
                    reasonPop.dismiss();
                }

                @Override
                public void cancel() {
                    reasonPop.dismiss();
                }

                @Override
                public void onReasonSelected(ServiceReasonListBean bean) {

                }
            });
            int height = DensityUtils.getScreenHeight(context) / 2;
            reasonPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            reasonPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hyx_G_5)));
            reasonPop.setOutsideTouchable(true);//设置点击外部让侦听器可触
            reasonPop.setTouchable(true);//设置侦听器可触
            setOutsideNoTouch(reasonPop, contentView);
        }
        if (afterSaleReasonUtils != null)
            afterSaleReasonUtils.initShow(this);
        reasonPop.showAtLocation(llRefundDetail, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        reasonPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds a popup one third of the screen tall on first use. Its adapter keeps the options and
     * gear flag from that first call. Close puts back the last confirmed ratio; Choose stores the
     * ratio, updates the labels and requests the refund detail again with the new rate.
     */
    private void showRefundScalePop(final RefundOptions refundOptions) {
        if (refundPop == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.hyx_layout_refund, null, false);
            int height = DensityUtils.getScreenHeight(context) / 3;
            refundPop = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            refundPop.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.hyx_G_5)));
            refundPop.setOutsideTouchable(true);//设置点击外部让侦听器可触
            refundPop.setTouchable(true);//设置侦听器可触
            setOutsideNoTouch(refundPop, contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            final RefundAdapter refundAdapter = new RefundAdapter(refundOptions, isGear);
            recyclerView.setAdapter(refundAdapter);

            contentView.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refundAdapter.setSelectedPosition(curRefundIndex);
                    refundPop.dismiss();
                }
            });
            contentView.findViewById(R.id.llChoose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curRefundIndex = refundAdapter.getSelectedPosition();
                    if (curRefundIndex >= 0) {
                        refundRate = refundOptions.getRefundOptions().get(curRefundIndex).getRefundRate();
                        if (isGear) {
                            // For a gear order a rate of 100 shows the coupon count from the last
                            // refund detail, and any other rate shows a percentage; for example,
                            // 80 shows "80%".
                            if (refundRate == 100) {
                                tvRefundPrice.setText(refundDetail.getRefundCount() + "张礼包券");
                            } else {
                                tvRefundPrice.setText(refundRate + "%");
                            }
                            tvRefundPrice.setPadding(0, 0, 0, 0);
                            tvRefundPrice.setVisibility(View.VISIBLE);
                            tvRefundSelect.setText("");
                            tvRefundSelect.setVisibility(View.VISIBLE);
                        } else {
                            tvRefundPrice.setVisibility(View.VISIBLE);
                            tvRefundSelect.setVisibility(View.VISIBLE);
                            // For other orders the amount itself arrives later in okRefundDetail,
                            // and the label beside it shows the ratio; for example, 80 gives
                            // "(退款80%)".
                            tvRefundSelect.setText(showRate(refundRate));
                        }
                        refundPop.dismiss();
                        setCommitState();
                        // Requests the amount again with the newly chosen rate and the current sku
                        // count; okRefundDetail receives the result.
                        getPresenter().loadRefundDetail(orderId, skuId, sku.getCount(), afterSaleType, refundType, refundRate);
                    }
                }
            });
        }
        refundPop.showAtLocation(tvRefundSelect, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        refundPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Gives the full-refund label for 100 and a percentage in brackets for any other rate.
     */
    private String showRate(int rate) {
        if (rate == 100) {
            return "(全额退款)";
        }
        return "(退款" + rate + "%)";
    }

    /**
     * The interceptor passes every touch straight to the content view and consumes it. This skips
     * the popup's own outside-touch handling, so tapping outside no longer dismisses it.
     */
    private void setOutsideNoTouch(PopupWindow refundPop, final View contentView) {
        refundPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentView.dispatchTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void okAfterSaleApplyInfo(RespAfterSaleApplyInfo response) {
        dismissLoading();
        if (response == null) {
            showErrorView("网络异常，请检查网络或重新加载");
            return;
        }
        if (response.getOrderInfo() == null || ListUtils.isEmpty(response.getOrderInfo().getSkuList())) {
            showErrorView("网络异常，请检查网络或重新加载");
            return;
        }
        for (SkuListBean listBean : response.getOrderInfo().getSkuList()) {
            if (listBean.getId() == skuId) {
                sku = listBean;
            }
        }
        if (sku == null) {
            return;
        }
        if (response.getBusinessType() == 4) {
            isGear = true;
        }
        afterSaleApplyInfo = response;
        showGoodsInfo();
        showAfterSaleReason(response);
        // The send-back options and starting pick-up address are taken only for types 1 and 2 when
        // the server lists options; otherwise the row is hidden.
        if (isTuiHuo() && ListUtils.isNotEmpty(response.getSendBackOptions())) {
            sendBackTypeList = response.getSendBackOptions();
            delivery = response.getOrderInfo().getDelivery();
            findViewById(R.id.llSendBackWay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llSendBackWay).setVisibility(View.GONE);
        }
        // Type 2 requests no refund detail, since that type hides the refund blocks; every other
        // type loads the amount for the full quantity.
        if (afterSaleType == 2) {

        } else {
            getPresenter().loadRefundDetail(orderId, skuId, sku.getCount(), afterSaleType, refundType, refundRate);
        }
    }

    /**
     * Stores the reason list and the requirement flags. For the scale refund type, the amount is
     * hidden until a ratio is chosen and refundRate is preset to 100. For any other type, the
     * amount is shown, the ratio row is disabled and refundRate is 0.
     */
    private void showAfterSaleReason(RespAfterSaleApplyInfo response) {
        reasonList = response.getServiceReasonList();
        isRequireReason = response.getIsRequireReason() == 1;
        isRequirePhoto = response.getIsRequirePhoto() == 1;
        View tvReasonStar = findViewById(R.id.tvReasonStar);
        tvReasonStar.setVisibility(isRequireReason ? View.VISIBLE : View.GONE);
        refundType = response.getRefundType();
        if (refundType == AfterSaleDetail.RefundType_scale_2) {
            tvRefundPrice.setVisibility(View.GONE);
            tvRefundSelect.setText("请选择");
            tvRefundSelect.setVisibility(View.VISIBLE);
            refundRate = 100;
        } else {
            tvRefundPrice.setVisibility(View.VISIBLE);
            tvRefundSelect.setVisibility(View.GONE);
            llRefundSelect.setEnabled(false);
            refundRate = 0;
        }
    }

    @Override
    public AfterSalePresenter createPresenter() {
        return new AfterSalePresenter();
    }

    /**
     * Adds a step to newCount and keeps the result between 1 and oldCount. For example, with
     * oldCount 5: 3 + 1 gives 4, 5 + 1 gives 6 and is clamped to 5, and 1 - 1 gives 0 and becomes
     * 1. It then updates the stepper, label and sku count, and requests a new refund detail.
     */
    private void updateCount(int addNum) {
        if (sku == null) {
            return;
        }
        // A count of 0 means no goods info has loaded yet, so the step is ignored.
        if (oldCount <= 0) {
            return;
        }
        int temp = newCount;
        int num = temp + addNum;
        if (num > 1 && num < oldCount) {
            newCount = num;
        } else if (num <= 1) {
            newCount = 1;
        } else if (num >= oldCount) {
            newCount = oldCount;
        } else {
            return;
        }
        changeEditCountState(oldCount, newCount);

        if (tvCount != null) {
            tvCount.setText(newCount + "");
        }

        Logger.d(TAG, "refundType:" + refundType);
        Logger.d(TAG, "refundRate:" + refundRate);
        sku.setCount(newCount);

        if (!StringUtils.isEmpty(orderId) && sku != null) {
            getPresenter().requestRefundDetail(orderId, sku.getId(), newCount, afterSaleType, refundType, refundRate);
        } else {
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * Sets three stepper states: both buttons on inside the range, minus off at 1, and plus off at
     * the upper limit. Any exception is logged rather than thrown.
     */
    private void changeEditCountState(int loadNum, int newCount) {
        try {
            if (newCount > 1 && newCount < loadNum) {
                ivEditReduce.setBackgroundResource(R.color.refund_edit_enable);
                llReduce.setEnabled(true);

                ivEditPlus1.setBackgroundResource(R.color.refund_edit_enable);
                ivEditPlus2.setBackgroundResource(R.color.refund_edit_enable);
                llPlus.setEnabled(true);
            } else if (newCount <= 1) {
                ivEditReduce.setBackgroundResource(R.color.refund_edit_disable);
                llReduce.setEnabled(false);

                ivEditPlus1.setBackgroundResource(R.color.refund_edit_enable);
                ivEditPlus2.setBackgroundResource(R.color.refund_edit_enable);
                llPlus.setEnabled(true);
            } else if (newCount >= loadNum) {
                ivEditReduce.setBackgroundResource(R.color.refund_edit_enable);
                llReduce.setEnabled(true);

                ivEditPlus1.setBackgroundResource(R.color.refund_edit_disable);
                ivEditPlus2.setBackgroundResource(R.color.refund_edit_disable);
                llPlus.setEnabled(false);
            }
        } catch (Exception e) {
            Logger.e(TAG, "changeEditCountState Exception:" + e);
        }
    }

    /**
     * Shows the image, name, spec and price; gear orders hide the price. The stepper views are
     * found here rather than in initView, and both counts are reset from the server's quantity
     * each time the goods info arrives.
     */
    private void showGoodsInfo() {
        ImageView ivProduct = findViewById(R.id.ivProduct);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvSpec = findViewById(R.id.tvSpec);
        TextView tvPrice = findViewById(R.id.tvPrice);
        TextView tvGoodsCount = findViewById(R.id.tvGoodsCount);

        if (StringUtils.isEmpty(sku.getImage())) {
            ivProduct.setImageResource(R.drawable.svg_default_image);
        } else {
            ImageHelper.getImageLoader().displayDefault(ivProduct, sku.getImage());
        }
        if (!StringUtils.isEmpty(sku.getProductName())) {
            tvName.setText(sku.getProductName());
        }
        if (!StringUtils.isEmpty(sku.getName())) {
            tvSpec.setText(sku.getName());
        }

        if (isGear) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(PriceFormatter.getInstance().formatPrice(sku.getFinalPrice(), 10, 15));
        }
        tvGoodsCount.setText(sku.getCount() + "");


        llPlus = this.findViewById(R.id.llPlus);
        ivEditPlus1 = this.findViewById(R.id.ivEditPlus1);
        ivEditPlus2 = this.findViewById(R.id.ivEditPlus2);
        ivEditPlus1.setBackgroundResource(R.color.refund_edit_enable);
        ivEditPlus2.setBackgroundResource(R.color.refund_edit_enable);

        llReduce = this.findViewById(R.id.llReduce);
        ivEditReduce = this.findViewById(R.id.ivEditReduce);
        ivEditReduce.setBackgroundResource(R.color.refund_edit_enable);

        this.tvCount = this.findViewById(R.id.tvCount);
        oldCount = sku.getCount();
        this.newCount = sku.getCount();
        this.tvCount.setText(newCount + "");
        // A single item leaves nothing to change, so both buttons are turned off.
        if (newCount <= 1) {
            changeEditEnableFalse();
        } else {
            changeEditCountState(newCount, newCount);
        }
        // For types 4 and 0 the stepper is greyed out, but changeEditFalse leaves the minus area
        // enabled, so its tap still reaches the listener below and shows the alert.
        if (afterSaleType == 4 || afterSaleType == 0) {
            changeEditFalse();
        }

        llReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterSaleType == 4 || afterSaleType == 0) {
                    showDialog();
                } else {
                    updateCount(-1);
                }
            }
        });

        llPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(1);
            }
        });

    }

    /**
     * A cancelable alert whose button only closes it. The quantity is not changed.
     */
    private void showDialog() {
        DialogUtils.showAlertDialog(this, "", "当前商品暂不支持拆分退换，请按默认数量申请售后", "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, true);
    }

    private void changeEditEnableFalse() {
        ivEditReduce.setBackgroundResource(R.color.refund_edit_disable);
        llReduce.setEnabled(false);

        ivEditPlus1.setBackgroundResource(R.color.refund_edit_disable);
        ivEditPlus2.setBackgroundResource(R.color.refund_edit_disable);
        llPlus.setEnabled(false);
    }

    private void changeEditFalse() {
        ivEditReduce.setBackgroundResource(R.color.refund_edit_disable);

        ivEditPlus1.setBackgroundResource(R.color.refund_edit_disable);
        ivEditPlus2.setBackgroundResource(R.color.refund_edit_disable);
        llPlus.setEnabled(false);
    }

    /**
     * Makes the scroll view focusable and gives it focus so the editor loses focus, then hides the
     * keyboard. It is called before popups and after keyboard-closing layouts.
     */
    public void clearFocus() {
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        KeyboardUtils.hideKeyboard(context, etRefundReason);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha, from 0.5 while a popup is open back to 1 on dismiss.
        // FLAG_DIM_BEHIND is added on each call and never cleared.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void showErrorDialog() {

    }

    /**
     * Creates a new picker each time and keeps it in photoPop, so onActivityResult can pass its
     * image file name to FileUtil.
     */
    private void choosePicture() {
        photoPop = new ImagePickerPopup(context, 1, this);
        photoPop.configure();
        photoPop.showAtLocation((View) findViewById(R.id.tvSubmit), Gravity.CENTER, 0, 0);
        clearFocus();
    }

    /**
     * Appends the uploaded image, refreshes the strip and re-checks the button, since a required
     * photo may now be present.
     */
    private void updateImgAdapter(UploadOb respUserPicPath) {
        Logger.d(TAG, "respUserPicPath.getImgUrl():" + respUserPicPath.getImgUrl());
        imgList.add(respUserPicPath);
        imgAdapter.setData(imgList);
        setCommitState();
    }

    @Override
    public void okUploadFile(String urlErrorCode, final UploadOb urlResult, String msg) {
        dismissActionLoading();
        // Error code "0" means success. A successful result with an empty URL is dropped without a
        // message, and a null result shows the generic error toast.
        if ("0".equals(urlErrorCode)) {
            if (urlResult != null) {
                if (!StringUtils.isEmpty(urlResult.getImgUrl())) {
                    updateImgAdapter(urlResult);
                }
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "系统异常，请重试" : msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the chosen or captured file from the activity result, passing the picker's file
        // name when a picker exists.
        String strPhotoPath = FileUtil.getChooseFileWithActivityResult(ApplyCustomerServiceActivity.this, photoPop == null ? null : photoPop.getImageFileName(), requestCode, resultCode, data);
        if (!StringUtils.isEmpty(strPhotoPath)) {
            // Checks the file against an 80 MB limit before uploading. onStart shows loading, and
            // complete hides it before uploadAction shows it again for the upload itself;
            // onFailure only logs.
            new MediaCheckHelper()
                    .setContext(this)
                    .setMaxSizeMb(80)
                    .setFilePath(strPhotoPath)
                    .setListener(new MediaCheckHelper.MediaCheckCallback() {
                        @Override
                        public void onError() {
                            Logger.i("ApplyCustomerServiceActivity", "MediaCheckHelper error !!!!");
                        }

                        @Override
                        public void onStart() {
                            showActionLoading();
                        }

                        @Override
                        public void onProgress(float progress) {
                            Logger.i("ApplyCustomerServiceActivity", "compress_video onProgress  : " + progress);
                        }

                        @Override
                        public void complete(String path, String fileType) {
                            dismissActionLoading();
                            uploadAction(path, fileType);
                        }
                    }).upload();
        }
    }

    private void uploadAction(String strPhotoPath, String fileType) {
        if (!StringUtils.isEmpty(strPhotoPath)) {
            // The form field name is the text after the last slash; for example,
            // /sdcard/DCIM/a.jpg gives a.jpg. A path with no slash is used whole, because
            // lastIndexOf returns -1.
            String fileName = strPhotoPath.substring(strPhotoPath.lastIndexOf("/") + 1);
            //封装文件
            FormFile formFile = new FormFile(fileName, "file", strPhotoPath, null);
            showActionLoading();
            getPresenter().uploadFile(formFile, fileType);
            Logger.i("uploadImg", "fileName = " + formFile.getFilname() + ", path = " + formFile.getPath() + ", mimeType = " + fileType);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initEvent so the bus stops calling onEvent after this screen
        // is destroyed.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
