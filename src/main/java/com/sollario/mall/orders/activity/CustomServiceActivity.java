/*
 * Shows the detail of one after-sale request and lets the user act on it. initData asks the
 * presenter to load the record named by the "serviceId" extra. okAfterSaleDetail stores the result
 * in detail and renders it section by section. showStatusInfo must run first because it sets
 * serviceStatus and orderId, which the later sections read. Button clicks call presenter methods
 * (cancel, confirm pickup, upload, append images), and their callbacks either reload the whole
 * detail or update photoPathList. photoPathList holds server images with newAdded false, followed
 * by uploaded images awaiting commit with newAdded true.
 */
package com.sollario.mall.orders.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.NoticeUtils;
import app.colleague.share.DialogUtils;
import app.event.EventNotifier;
import app.image.ImageHelper;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;
import media.MediaItem;
import app.order.OrderProvider;
import app.photopicker.ImagePickerPopup;
import app.order.presenter.AfterSaleDetailPresenter;
import app.statusbar.StatusBarUtils;
import app.location.service.DensityUtils;
import app.location.service.ImageUtils;
import orders.ui.AfterSaleDetailView;
import com.sollario.mall.base.utils.DateUtils;
import app.util.StringUtils;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ServerTimeManager;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.CustomServiceNode;
import com.sollario.mall.base.widget.SpaceItemDecoration;
import com.sollario.mall.orders.adapter.SingleUploadImgAdapter;
import com.sollario.mall.orders.model.SupplierInfo;
import com.sollario.mall.orders.model.entity.AfterSaleDetail;
import com.sollario.mall.orders.model.entity.DeliveryBean;
import com.sollario.mall.orders.model.entity.EpayDetailList;
import com.sollario.mall.orders.model.entity.LogisticInfo;
import com.sollario.mall.orders.model.entity.ServiceSku;
import com.sollario.mall.orders.utils.ScrollGridLayoutManager;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import com.sollario.mall.user.util.CustomerServiceHelper;
import com.sollario.mall.webview.WebNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 售后详情
 */
public class CustomServiceActivity extends MvpMallBaseActivity<AfterSaleDetailView, AfterSaleDetailPresenter> implements AfterSaleDetailView, View.OnClickListener {

    private static final String TAG = "CustomServiceActivity";
    private TextView tvAdd, tvCommit, tvName, tvTel, tvAddress;
    private String serviceId;
    /**
     * Shared with mUploadImgAdapter, which receives this same list in showProofs. okPicPath
     * appends to it, commitPic reads the newAdded flags and commitPicSuccess clears them.
     */
    private List<MediaItem> photoPathList;
    /**
     * Kept in a field because the FLAG_CHOOSE_CINEMA result carries no path; onActivityResult
     * rebuilds the path from this popup's getImageFileName.
     */
    private ImagePickerPopup chooseMidiaPopupWindow;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code brings the
     * chosen image's Uri in the Intent data.
     */
    private static final int FLAG_CHOOSE_IMG = 257;
    /**
     * Request code whose RESULT_OK branch ignores the Intent and uploads the file named by the
     * popup inside FileUtil.getImgTmpFilePath.
     */
    private static final int FLAG_CHOOSE_CINEMA = 258;
    private TextView tvAction;
    private AfterSaleDetail detail;
    private RecyclerView rv;
    private SingleUploadImgAdapter mUploadImgAdapter;
    private LinearLayout llToHome;
    private CustomCountDownTimer countDownTimer;
    private CustomServiceNode customServiceNode;
    private View layoutExpress1;
    private View layoutExpress2;
    private View layoutInputExpress;
    /**
     * Status passed in by the caller, or -1 when the extra is missing. showBaseInfo compares it
     * with the loaded status to decide whether to fire the refresh event.
     */
    private int listServiceStatus;
    private CustomerServiceHelper customUtils;
    private LinearLayout llAddSku;
    /**
     * Number of images the server already holds, set in showProofs. The delete listener compares
     * the list size with it to tell when no uncommitted images remain.
     */
    private int oldSize;
    /**
     * Upper bound on proof images, read once in initView. The add button, showProofs and
     * commitPicSuccess all compare the list size with it.
     */
    private int maxPicNum;
    private ScrollView scrollView;

    /**
     * Copied from detail at the start of showStatusInfo; showLogisticsInfo, showRefundInfo and
     * onClick read this copy.
     */
    private int serviceStatus;
    private String orderId;
    /**
     * Copied in showBaseInfo and only forwarded as an extra to InputExpressInfoActivity.
     */
    private int compenFlag;

    /**
     * Request code for InputExpressInfoActivity; a RESULT_OK return reloads the detail so the new
     * express data shows.
     */
    private static final int RESULT_CODE_EXPRESS = 259;

    @Override
    public AfterSaleDetailPresenter createPresenter() {
        return new AfterSaleDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        photoPathList = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException if the configured count is not numeric, so
        // this line needs a numeric setting.
        maxPicNum = Integer.valueOf(NoticeUtils.getInstance().getNotice(context).getMaxAfterSaleImageCount());
        Logger.d(TAG, "maxPicNum:" + maxPicNum);
        llAddSku = (LinearLayout) findViewById(R.id.llAddSku);
        llToHome = (LinearLayout) findViewById(R.id.ll_toHome);
        TextView ivTitle = (TextView) findViewById(R.id.tv_leftBar);
        ivTitle.setText("申请退款");

        StatusBarUtils.setLightStatusBar(this, true);
        customServiceNode = (CustomServiceNode) findViewById(R.id.customServiceNode);
        tvAction = (TextView) findViewById(R.id.tvAction);

        tvAdd = (TextView) findViewById(R.id.tvAdd);

        tvName = (TextView) findViewById(R.id.tvName);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        scrollView = (ScrollView) findViewById(com.taobao.accs.R.id.scrollView);
    }

    private void initData() {
        // serviceId is null when the extra is absent, and that null is passed straight to every
        // presenter call.
        serviceId = getIntent().getStringExtra("serviceId");
        listServiceStatus = getIntent().getIntExtra("serviceStatus", -1);
        showLoading();
        getPresenter().loadAfterSaleDetail(serviceId);
    }

    private void initEvent() {
        findViewById(R.id.iv_backBar).setOnClickListener(this);
        tvAction.setOnClickListener(this);
        findViewById(R.id.iv_custom).setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // The error view's retry runs the same load as initData, so a failed first load can be
        // repeated.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                getPresenter().loadAfterSaleDetail(serviceId);
            }
        });
    }

    /**
     * Fills the header: the status title, the tip line (with an optional call link and countdown),
     * the action button, the status icon and the flow nodes. It also sets serviceStatus and
     * orderId for the other sections. A null detail leaves everything unchanged.
     */
    private void showStatusInfo() {
        if (detail == null) {
            return;
        }
        serviceStatus = detail.getServiceStatus();
        orderId = detail.getOrderId();
        final TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setText(detail.getNodeText());
        TextView tvStatusTip = (TextView) findViewById(R.id.tv_status_tip);
        if (detail.getIsContact() == 1) {
            String txt = getResources().getString(R.string.merchants_call_phone);
            // The call text is appended after a space. For a subNodeText of "abc" (length 3), the
            // spans run from index 3 to the end, covering the space and the call text.
            SpannableString statusTipText = new SpannableString(detail.getSubNodeText() + " " + txt);
            PhoneCallSpan span = new PhoneCallSpan(txt);
            int start = detail.getSubNodeText().length();
            statusTipText.setSpan(span, start, statusTipText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            statusTipText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_fe5c5a)), start, statusTipText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // and PhoneCallSpan would never fire.
            tvStatusTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvStatusTip.setText(statusTipText);
        } else {
            tvStatusTip.setText(detail.getSubNodeText());
        }
        final TextPaint paint = tvStatusTip.getPaint();
        if (detail.getCountDownTime() > 0) {
            // The timer wants an absolute end time. It is the remaining seconds plus the current
            // server time: 3600 remaining at server time 1000 gives 4600. Each tick redraws the
            // tip with the new time, and onFinish reloads the detail so the state after expiry
            // shows.
            countDownTimer = CustomCountDownTimer.createFromTimestampSeconds(detail.getCountDownTime() + ServerTimeManager.getInstance().getServerTimeSeconds(), new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String timeStr) {
                    tvStatusTip.setText(addCountDownTime(detail.getSubNodeText(), timeStr, paint));
                }

                @Override
                public void onFinish() {
                    showActionLoading();
                    getPresenter().loadAfterSaleDetail(serviceId);
                }
            });
            countDownTimer.start();
        } else if (detail.getIsDisplayTime() == 1) {
            tvStatusTip.setText(addCountDownTime(detail.getSubNodeText(), "00:00:00", paint));
        }
        // An empty tip, for example an empty subNodeText with no countdown, hides the view so it
        // leaves no blank gap.
        if (tvStatusTip.length() > 0) {
            tvStatusTip.setVisibility(View.VISIBLE);
        } else {
            tvStatusTip.setVisibility(View.GONE);
        }
        ImageView ivStatus = (ImageView) findViewById(R.id.iv_status);

        // The cancel style set here can be replaced below: status 1 with home pickup turns the
        // button into confirm pickup, and statuses 2 and 3 turn it into a disabled "picked up"
        // button.
        if (detail.getCanCancelAfterSale() == 1) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText("取消售后");
            tvAction.setTextColor(getResources().getColor(R.color.black_333));
            tvAction.setBackgroundResource(R.drawable.bg_gray_ef);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvAction.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp_93);
            tvAction.setLayoutParams(layoutParams);
        } else {
            tvAction.setVisibility(View.GONE);
        }

        // For statuses 4, 5, 6 and 9 the add and commit buttons are hidden. Nothing later in the
        // load path shows them again; showProofs can only hide them too.
        if (serviceStatus == 4
                || serviceStatus == 5
                || serviceStatus == 6
                || serviceStatus == 9
        ) {
            tvCommit.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        }
        if (serviceStatus == 0) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_process);
        } else if (serviceStatus == 1) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_download);
            // Full width with a different style; onClick sends a click on this state to
            // confirmExpress instead of the cancel dialog.
            if (isToHome()) {
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText("确认取件");
                tvAction.setTextColor(getResources().getColor(2131034395));
                tvAction.setBackgroundResource(R.drawable.bg_blue_2690ff);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvAction.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                tvAction.setLayoutParams(layoutParams);
            }
        } else if (serviceStatus == 2) {
            ivStatus.setImageResource(2131165768);
            showHasPickup();
        } else if (serviceStatus == 3) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_have_send_out);
            showHasPickup();
        } else if (serviceStatus == 4) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_close);
        } else if (serviceStatus == 5) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_receipt);
        } else if (serviceStatus == 6) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_receipt);
        } else if (serviceStatus == 7) {
            ivStatus.setImageResource(2131165772);
        } else if (serviceStatus == 8) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_process);
        } else if (serviceStatus == 9) {
            ivStatus.setImageResource(R.mipmap.icon_after_sale_order_spot);
            // Status 9 drops the flow-node strip. It pads the bottom of the tip instead, so the
            // header keeps some spacing.
            customServiceNode.setVisibility(View.GONE);
            tvStatusTip.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(2131100060));
        }
        customServiceNode.setNodeList(detail.getServiceFlow());
    }

    /**
     * Builds the tip followed by the remaining-time label and countdown. Only the countdown is
     * coloured: with tip "X" the prefix is 7 characters long, so "01:02:03" is spanned from 7 to
     * 15. The usable width is the screen width minus twice item_margin_right.
     */
    private SpannableString addCountDownTime(String tip, String countDown, TextPaint paint) {
        int sw = DensityUtils.getScreenWidth(context) - 2 * getResources().getDimensionPixelOffset(R.dimen.item_margin_right);
        String timeTip = "，剩余时间 ";
        String text = tip + timeTip;
        // 一行放不下时在剩余时间前换行
        if (paint.measureText(text + countDown) > sw
                && paint.measureText(text + "，") < sw) {
            text = tip + "，\n剩余时间 ";
        }
        SpannableString spannableString = new SpannableString(text + countDown);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_Fe5c5a)), text.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Rebuilds the refund breakdown rows inside layout. It removes old rows first, so reloading
     * does not duplicate them. A null list returns early, leaving the layout empty without the
     * cash row.
     */
    private void addRefundDetail(LinearLayout layout, List<EpayDetailList> epayDetailList, int externalPayAmount) {
        layout.removeAllViews();
        if (epayDetailList == null) return;
        for (EpayDetailList ed : epayDetailList) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_refundmoney, null, false);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            final TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);
            // Every row starts with the external amount as its money text. An entry whose type
            // matches no branch below keeps this text next to the layout's default title.
            tvMoney.setText(PriceUtils.getInstance().formatPrice(externalPayAmount, 8, 13));

            // For business type 4 every entry shows the gift-voucher count, or the "actual amount"
            // note when the scale-type share is not 100. The money column is blank.
            if (isGear()) {
                tvMoney.setText("");
                if (detail.getRefundType() == AfterSaleDetail.RefundType_scale_2) {
                    if (detail.getUserRefundValue() == 100) {
                        tvTitle.setText("礼包券  " + detail.getRefundCount()+"张");
                    } else {
                        tvTitle.setText("退款金额以实际到账金额为准");
                    }
                } else {
                    tvTitle.setText("礼包券  " + detail.getRefundCount()+"张");
                }

            } else if (ed.getEpayType() == EpayDetailList.DiscoType_prefer) {
                tvTitle.setText("优惠");
                tvMoney.setText(PriceUtils.getInstance().formatPrice(ed.getEpayAmount(), 8, 13));
            } else if (ed.getEpayType() == EpayDetailList.DiscoType_scord) {
                tvTitle.setText("积分");
                tvMoney.setText("" + ed.getEpayCount());
            } else if (ed.getEpayType() == EpayDetailList.DiscoType_balance) {
                tvTitle.setText("退还积分");
                tvMoney.setText(PriceUtils.getInstance().formatAmount(ed.getEpayAmount()) + "积分");
            } else if (ed.getEpayType() == EpayDetailList.DiscoType_coupon) {
                tvTitle.setText("现金券退款");
                tvMoney.setText(PriceUtils.getInstance().formatPrice(ed.getEpayAmount(), 8, 13));
            } else if (ed.getEpayType() == EpayDetailList.DiscoType_card) {
                tvTitle.setText("苏打券退款");
                tvMoney.setText(PriceUtils.getInstance().formatPrice(ed.getEpayAmount(), 8, 13));
            } else if (ed.getEpayType() == EpayDetailList.DiscoType_redpackage) {
                tvTitle.setText("红包退款");
                tvMoney.setText(PriceUtils.getInstance().formatPrice(ed.getEpayAmount(), 8, 13));
            }
            layout.addView(v);
        }
        // The cash row is inserted at index 0, so it always comes before the per-type rows.
        if (externalPayAmount > 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_refundmoney, null, false);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            final TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);
            tvTitle.setText("现金退款");
            tvMoney.setText(PriceUtils.getInstance().formatPrice(externalPayAmount, 8, 13));
            layout.addView(v, 0);
        }
    }

    /**
     * Home pickup shows the pickup address block for statuses 0, 1 and 8. Otherwise it fills in
     * the supply and return express cards and the return-address entry, each only when the detail
     * carries it.
     */
    private void showLogisticsInfo() {
        if (detail == null) {
            return;
        }
        if (isToHome()) {
            if ((serviceStatus == 0
                    || serviceStatus == 1
                    || serviceStatus == 8)
                    && detail.getSendAddress() != null) {
                DeliveryBean sendAddress = detail.getSendAddress();
                llToHome.setVisibility(View.VISIBLE);
                tvName.setText(sendAddress.getName());
                tvTel.setText(sendAddress.getPhone());
                tvAddress.setText(sendAddress.getAddress());

                // The second address row shows only at status 1; status 8 leaves it as it was.
                if (serviceStatus == 0) {
                    findViewById(R.id.rv_address2).setVisibility(View.GONE);
                } else if (serviceStatus == 1) {
                    findViewById(R.id.rv_address2).setVisibility(View.VISIBLE);
                }
            }
        } else {
            llToHome.setVisibility(View.GONE);
            if (detail.getSupplyExpress() != null) {
                // Inflating a ViewStub replaces it in the hierarchy with the layout. The returned
                // root is kept so a later load can hide it.
                if (layoutExpress1 == null) {
                    layoutExpress1 = ((ViewStub) findViewById(R.id.layout_express1)).inflate();
                }
                layoutExpress1.setVisibility(View.VISIBLE);
                if (detail.getServiceType() == 6) {
                    setExpressInfo(detail.getSupplyExpress(), layoutExpress1, "补发商品物流信息", 2);
                } else {
                    setExpressInfo(detail.getSupplyExpress(), layoutExpress1, "换货商品物流信息", 2);
                }
            } else {
                if (layoutExpress1 != null) {
                    layoutExpress1.setVisibility(View.GONE);
                }
            }
            if (detail.getReturnExpress() != null) {
                if (layoutExpress2 == null) {
                    layoutExpress2 = ((ViewStub) findViewById(R.id.layout_express2)).inflate();
                }
                layoutExpress2.setVisibility(View.VISIBLE);
                setExpressInfo(detail.getReturnExpress(), layoutExpress2, "寄回商品物流信息", 1);
            } else {
                if (layoutExpress2 != null) {
                    layoutExpress2.setVisibility(View.GONE);
                }
            }
            ViewStub layoutIE = (ViewStub) findViewById(R.id.layout_input_express);
            // Status 1 makes the return-address entry clickable, and a click opens
            // InputExpressInfoActivity. Status 4 with closeType 1 shows the same entry read-only.
            // Any other status hides an entry inflated earlier.
            if (serviceStatus == 1) {
                if (layoutInputExpress == null) {
                    layoutInputExpress = layoutIE.inflate();
                }
                layoutInputExpress.setVisibility(View.VISIBLE);
                inputExpress(layoutInputExpress, detail.getSupplierInfo(), false);
            } else if (serviceStatus == 4 && detail.getCloseType() == 1) {
                if (layoutInputExpress == null) {
                    layoutInputExpress = layoutIE.inflate();
                }
                layoutInputExpress.setVisibility(View.VISIBLE);
                inputExpress(layoutInputExpress, detail.getSupplierInfo(), true);
            } else {
                if (layoutInputExpress != null) {
                    layoutInputExpress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the return-address card from supplierInfo. isShow true disables clicks; false routes
     * them to onClick's rv_inputExpress case. A null supplierInfo keeps the layout's own texts,
     * and the copy button then stays without a listener.
     */
    private void inputExpress(final View layoutInputExpress, SupplierInfo supplierInfo, boolean isShow) {
        RelativeLayout rv_inputExpress = (RelativeLayout) layoutInputExpress.findViewById(R.id.rv_inputExpress);
        if (isShow) {
            rv_inputExpress.setClickable(false);
        } else {
            rv_inputExpress.setOnClickListener(this);
        }
        if (supplierInfo == null) return;
        final TextView tv_contact_name = (TextView) layoutInputExpress.findViewById(R.id.tv_contact_name);
        final TextView tv_contact_tel = (TextView) layoutInputExpress.findViewById(R.id.tv_contact_tel);
        final TextView tv_contact_address = (TextView) layoutInputExpress.findViewById(R.id.tv_contact_address);
        tv_contact_name.setText(supplierInfo.getContactPerson());
        tv_contact_tel.setText(StringUtils.formatCardNumber(supplierInfo.getPhone()));
        // The address parts are joined with no separator between province, city, district and
        // street.
        tv_contact_address.setText(supplierInfo.getProvinceName() + supplierInfo.getCityName() + supplierInfo.getDistrictName() + supplierInfo.getAddress());
        layoutInputExpress.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                //创建ClipData对象
                ClipData clipData = ClipData.newPlainText("Label", tv_contact_name.getText().toString() + "\n" +
                        tv_contact_tel.getText().toString() + "\n" +
                        tv_contact_address.getText().toString());
                //添加ClipData对象到剪切板中
                cm.setPrimaryClip(clipData);
                ToastUtils.showShortToast(context, "复制成功");
            }
        });
    }

    /**
     * Fills one express card. Status 0 renders the latest trace as rich text whose links open in
     * the web view; any other status shows the signed label in green. getLatestTrace must be
     * non-null, because its accept time is read in both cases.
     */
    private void setExpressInfo(final LogisticInfo logisticInfo, View v, String tip, int type) {
        TextView tv_destCompanyName = (TextView) v.findViewById(R.id.tv_destCompanyName);
        TextView tv_destBillCode = (TextView) v.findViewById(R.id.tv_destBillCode);
        TextView tv_destBackMsg = (TextView) v.findViewById(R.id.tv_destBackMsg);
        TextView tv_destBackMsgTime = (TextView) v.findViewById(R.id.tv_destBackMsgTime);
        TextView tvTitle = (TextView) v.findViewById(2131233136);
        tvTitle.setText(tip);
        tv_destCompanyName.setText(logisticInfo.getLogisticsCompany());
        tv_destBillCode.setText(logisticInfo.getLogisticsId());
        if (logisticInfo.getLogisticsStatus() == 0) {
            tv_destBackMsg.setTextColor(getResources().getColor(R.color.black_87));
            RichText.from(logisticInfo.getLatestTrace().getAcceptStation())
                    .urlClick(new OnUrlClickListener() {
                        @Override
                        public boolean urlClicked(String url) {
                            WebNavigator.getInstance().startWebView(context, "CustomServiceActivity", null, url);
                            return true;
                        }
                    }).into(tv_destBackMsg);
        } else {
            tv_destBackMsg.setText("已签收");
            tv_destBackMsg.setTextColor(getResources().getColor(R.color.green));
        }
        tv_destBackMsgTime.setText(logisticInfo.getLatestTrace().getAcceptTime());
        // If the rich text produced nothing, a placeholder replaces it so the row is never blank.
        if (tv_destBackMsg.length() == 0) {
            tv_destBackMsg.setText("暂无物流信息");
        }
        if (tv_destBackMsgTime.length() == 0) {
            tv_destBackMsgTime.setVisibility(View.GONE);
        } else {
            tv_destBackMsgTime.setVisibility(View.VISIBLE);
        }
        // The card click opens the logistics page with orderId, which showStatusInfo set earlier
        // in the same load, and with the card's own carrier ids.
        v.findViewById(R.id.rv_express).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderProvider.getInstance().openLogisticsPageWithService(orderId, context, logisticInfo.getLogisticsId(), "" + logisticInfo.getLogisticsCompanyId(), serviceId);
            }
        });
    }

    /**
     * Fills the consult-history entry, the titles that depend on service type, the service number
     * and the creation time. It also reads compenFlag and decides whether to signal a list
     * refresh.
     */
    private void showBaseInfo() {
        if (detail == null) {
            return;
        }

        if (detail.getConsultHistoryList() != null && detail.getConsultHistoryList().size() > 0) {
            findViewById(R.id.consult_layout).setVisibility(View.VISIBLE);
            // The whole detail is passed as the "service" extra, so the history screen needs no
            // fresh load.
            findViewById(R.id.consult_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractHistoryActivity.class);
                    intent.putExtra("service", detail);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.consult_layout).setVisibility(View.GONE);
        }

        TextView tvRefundType = (TextView) findViewById(R.id.tv_refund);
        TextView tvCustomType = (TextView) findViewById(R.id.tv_leftBar);

        // Type 2 and type 6 change the titles and hide tv_custom_rv; every other type keeps the
        // refund wording.
        if (detail.getServiceType() == 2) {
            tvRefundType.setText("换货信息");
            tvCustomType.setText("申请换货");
            findViewById(R.id.tv_custom_rv).setVisibility(View.GONE);
        } else if (detail.getServiceType() == 6) {
            tvRefundType.setText("补发信息");
            tvCustomType.setText("申请补发");
            findViewById(R.id.tv_custom_rv).setVisibility(View.GONE);
        } else {
            tvRefundType.setText("退款信息");
            tvCustomType.setText("申请退款");
        }

        // 售后编号
        TextView tvCustom = (TextView) findViewById(R.id.tv_customService);
        tvCustom.setText(StringUtils.groupWithSpaces(detail.getServiceId(), 4));

        // 创建时间
        TextView tvCreateTime = (TextView) findViewById(R.id.tv_createTime);
        // createTime is in seconds. Multiplying by the long 1000L gives milliseconds in long
        // arithmetic, so 1 becomes 1000 and large values cannot overflow int.
        tvCreateTime.setText(DateUtils.formatDate(detail.getCreateTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));


        compenFlag = detail.getCompenFlag();
        // 状态与列表页传入的不一致时通知列表刷新
        if (listServiceStatus != -1 && serviceStatus != listServiceStatus) {
            EventNotifier.getInstance().enqueue(EventType.EventType_Order_Update_Status);
        }

    }

    /**
     * Adds one row per service SKU to llAddSku. The old rows are cleared only when the new list is
     * non-empty; a null or empty list keeps whatever rows were there.
     */
    private void showGoodsInfo() {
        if (detail == null) {
            return;
        }

        if (detail.getServiceSkuList() != null && !detail.getServiceSkuList().isEmpty()) {
            llAddSku.removeAllViews();
            for (int i = 0; i < detail.getServiceSkuList().size(); i++) {
                showProductInfo(detail.getServiceSkuList().get(i));
            }
        }


    }

    /**
     * Inflates and fills one goods row, then appends it to llAddSku; a null SKU adds nothing.
     * Missing name or spec leaves the layout's default text, and the price is hidden for business
     * type 4.
     */
    private void showProductInfo(ServiceSku serviceSku) {
        if (serviceSku != null) {
            View item_logistic_detail_goods = LayoutInflater.from(this).inflate(R.layout.item_logistic_detail_goods, null);
            ImageView iv_item_out_vertical_goods = (ImageView) item_logistic_detail_goods.findViewById(R.id.iv_item_out_vertical_goods);
            TextView tv_item_out_vertical_goods = (TextView) item_logistic_detail_goods.findViewById(R.id.tv_item_out_vertical_goods);
            TextView tv_item_out_vertical_goods_spec = (TextView) item_logistic_detail_goods.findViewById(R.id.tv_item_out_vertical_goods_spec);
            TextView tv_item_out_vertical_goods_price = (TextView) item_logistic_detail_goods.findViewById(R.id.tv_item_out_vertical_goods_price);
            TextView tv_item_out_vertical_goods_num = (TextView) item_logistic_detail_goods.findViewById(R.id.tv_item_out_vertical_goods_num);

            if (StringUtils.isEmpty(serviceSku.getSkuImage())) {
                iv_item_out_vertical_goods.setImageResource(R.mipmap.ic_default_circular_bead);
            } else {
                ImageHelper.getImageLoader().displayDefault(iv_item_out_vertical_goods, serviceSku.getSkuImage());
            }
            if (!StringUtils.isEmpty(serviceSku.getProductName())) {
                tv_item_out_vertical_goods.setText(serviceSku.getProductName());
            }
            if (!StringUtils.isEmpty(serviceSku.getSkuName())) {
                tv_item_out_vertical_goods_spec.setText(serviceSku.getSkuName());
            }
            if (isGear()) {
                tv_item_out_vertical_goods_price.setVisibility(View.GONE);
            } else {
                tv_item_out_vertical_goods_price.setVisibility(View.VISIBLE);
                tv_item_out_vertical_goods_price.setText(PriceUtils.getInstance().formatPrice(serviceSku.getPrice(), 10, 15));
            }
            tv_item_out_vertical_goods_num.setText(serviceSku.getSkuNum() + "");
            llAddSku.addView(item_logistic_detail_goods);
        }
    }

    /**
     * Resets photoPathList to the server images, all flagged not new. It sets up a 4-column grid
     * adapter over that same list and sizes the grid in display mode. getServiceImages must be
     * non-null here.
     */
    private void showProofs() {
        if (detail == null) {
            return;
        }

        findViewById(R.id.proof_layout).setVisibility(View.VISIBLE);
        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new ScrollGridLayoutManager(context, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        photoPathList.clear();
        oldSize = detail.getServiceImages().size();
        for (int i = 0; i < oldSize; i++) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setNewAdded(false);
            mediaItem.setUrl(detail.getServiceImages().get(i));
            photoPathList.add(mediaItem);
        }
        // When the server already holds exactly maxPicNum images, adding is impossible, so both
        // buttons are hidden.
        if (photoPathList.size() == maxPicNum) {
            // 已达上限，不再显示添加和提交
            tvAdd.setVisibility(View.GONE);
            tvCommit.setVisibility(View.GONE);
        }

        mUploadImgAdapter = new SingleUploadImgAdapter(photoPathList, false);
        rv.setAdapter(mUploadImgAdapter);
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new SpaceItemDecoration(4, context.getResources().getDimensionPixelOffset(R.dimen.dp_3), false));
        }
        updateRecyclerViewHight(photoPathList.size(), false);
    }

    /**
     * Shows the refund total and the expandable breakdown, then the reason and description titles
     * for the service type. For business type 4 with the scale refund type, status 0 uses the
     * user's value and other statuses use the audited value. 100 shows the voucher count and
     * anything else a percentage, for example 60 gives "60%".
     */
    private void showRefundInfo() {
        if (detail == null) {
            return;
        }

        final TextView tvShow = (TextView) findViewById(R.id.tv_showRefundDetail);
        final TextView tvRefundFee = (TextView) findViewById(R.id.tv_refundFee);
        if (isGear()) {
            if (detail.getRefundType() == AfterSaleDetail.RefundType_scale_2) {
                if (serviceStatus == 0) {
                    if (detail.getUserRefundValue() == 100) {
                        tvRefundFee.setText(detail.getRefundCount() + "张礼包券");
                    } else {
                        tvRefundFee.setText(detail.getUserRefundValue() + "%");
                    }
                } else {
                    if (detail.getAuditRefundValue() == 100) {
                        tvRefundFee.setText(detail.getRefundCount() + "张礼包券");
                    } else {
                        tvRefundFee.setText(detail.getAuditRefundValue() + "%");
                    }
                }
            } else {
                tvRefundFee.setText(detail.getRefundCount() + "张礼包券");
            }
        } else {
            tvRefundFee.setText(PriceUtils.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13));
        }
        final LinearLayout layout = (LinearLayout) findViewById(R.id.detail_layout);
        addRefundDetail(layout, detail.getEpayDetailList(), detail.getExternalPayAmount());


        // Each click flips the breakdown's visibility and swaps the arrow icon to match. The
        // listener is set again on every load and replaces the previous one.
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable;
                if (layout.getVisibility() == View.VISIBLE) {
                    drawable = getResources().getDrawable(R.mipmap.icon_down);
                    layout.setVisibility(View.GONE);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_upper);
                    layout.setVisibility(View.VISIBLE);
                }
                tvShow.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_typeTitle);
        if (detail.getServiceType() == 2) {
            textView.setText("换货原因");
        } else if (detail.getServiceType() == 6) {
            textView.setText("补发原因");
        } else {
            textView.setText("退款原因");
        }
        TextView tvType = (TextView) findViewById(R.id.tv_typeTV);
        tvType.setText(detail.getServiceEnumReason());

        TextView tvReasonTitle = (TextView) findViewById(R.id.tv_reason_title);
        if (detail.getServiceType() == 2) {
            tvReasonTitle.setText("换货说明");
        } else if (detail.getServiceType() == 6) {
            tvReasonTitle.setText("补发说明");
        } else {
            tvReasonTitle.setText("退款说明");
        }
        TextView tvReason = (TextView) findViewById(R.id.tv_reason);
        // An empty or missing description is replaced with a placeholder instead of leaving the
        // field blank.
        if (StringUtils.isEmpty(detail.getReason())) {
            tvReason.setText("无说明内容");
        } else {
            tvReason.setText(detail.getReason());
        }
    }

    /**
     * 是否包含杠杠
     */
    private boolean isGear() {
        // Only business type 4 counts. detail must already be loaded, since it is dereferenced
        // without a check.
        int businessType = detail.getBusinessType();
        if (businessType == 4) {
            return true;
        }

        return false;
    }

    /**
     * A send-back type of 2 selects the home-pickup layout and actions throughout the screen.
     */
    private boolean isToHome() {
        return 2 == detail.getSendBackType();
    }

    /**
     * For home pickup, turns tvAction into a full-width, non-clickable "picked up" label;
     * otherwise leaves the button as showStatusInfo set it.
     */
    private void showHasPickup() {
        if (isToHome()) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText("已取件");
            tvAction.setTextColor(getResources().getColor(R.color.white));
            tvAction.setBackgroundResource(R.drawable.bg_gray_e5e5e5);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvAction.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tvAction.setLayoutParams(layoutParams);
            tvAction.setClickable(false);
        }
    }

    private void choosePicture() {
        // A new popup is built on each call and replaces the field, so the later file-name lookup
        // uses the latest popup.
        chooseMidiaPopupWindow = new ImagePickerPopup(context, true, this);
        chooseMidiaPopupWindow.configure();
        chooseMidiaPopupWindow.showAtLocation((View) findViewById(R.id.rv_all), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // A Uri with an authority is resolved through the content resolver to a file path
                // in the DATA column. A Uri without one is used as a plain file path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = context.getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        ToastUtils.showShortToast(context, "未找到图片");
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    String imgPath = null;
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imgPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    uploadImg(imgPath);
                } else {
                    uploadImg(uri.getPath());
                }
            }
        } else if (requestCode == FLAG_CHOOSE_CINEMA && resultCode == RESULT_OK) {
            // This branch gets no Intent data, so the path is rebuilt from the temp image
            // directory and the popup's file name.
            File dir = FileUtil.getImgTmpFilePath(this);
            String fileName = chooseMidiaPopupWindow.getImageFileName();
            File file = new File(dir, fileName);
            String imgPath = file.getAbsolutePath();
            uploadImg(imgPath);
        } else if (resultCode == RESULT_OK && requestCode == RESULT_CODE_EXPRESS) {
            showActionLoading();
            getPresenter().loadAfterSaleDetail(serviceId);
        }
    }

    /**
     * Compresses the file in place with a limit of 1024, then uploads it under its own file name:
     * "/a/b/c.jpg" gives "c.jpg". An empty or null path is ignored. okPicPath dismisses the
     * loading shown here.
     */
    private void uploadImg(String imgPath) {
        if (!StringUtils.isEmpty(imgPath)) {
            // 压缩图片
            ImageUtils.qualityCompress(imgPath, 1024);
            // 请求上传照片
            FormFile formFile = new FormFile(imgPath.substring(imgPath.lastIndexOf("/") + 1), "file", imgPath, null);
            getPresenter().uploadImage(formFile);
            showActionLoading();
            Logger.i("uploadImg", "fileName = " + formFile.getFilname() + ", path = " + formFile.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBar:
                finish();
                break;
            case R.id.iv_custom:
                // The helper is created on the first click and kept; later clicks call
                // openCustomerService on it.
                if (customUtils == null) {
                    customUtils = new CustomerServiceHelper(this, 1, serviceId);
                } else {
                    customUtils.openCustomerService();
                }
                break;
            case R.id.tvAction:
                // tvAction holds either confirm pickup (status 1 with home pickup) or cancel.
                // Every other clickable state falls through to the cancel dialog.
                if (serviceStatus == 1 && isToHome()) {
                    showActionLoading();
                    getPresenter().confirmExpress(serviceId);
                } else {
                    DialogUtils.showDialog(this, "您确认要取消本次申请吗", "温馨提示：取消申请后，同一商品无法再次申请",
                            "再想想", null, "确定", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the confirm button sends the cancel request;
                                    // cancelResult handles the reply.
                                    getPresenter().cancelAfterSale(serviceId);
                                }
                            }, true);
                }
                break;
            case R.id.tvAdd:
                // Blocks opening edit mode once the list, server images plus uploaded ones,
                // reaches the limit.
                if (photoPathList.size() >= maxPicNum) {
                    ToastUtils.showShortToast(this, "图片已达上限");
                    return;
                }
                updatePic();
                break;
            case R.id.tv_commit:
                commitPic();
                break;
            case R.id.rv_inputExpress:
                Intent intent = new Intent(this, InputExpressInfoActivity.class);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("compenFlag", compenFlag);
                startActivityForResult(intent, RESULT_CODE_EXPRESS);
                break;
        }
    }

    /**
     * Puts the adapter into edit mode with the image limit and grows the grid by one slot for the
     * add cell. It then wires the add and delete actions. The delete listener leaves edit mode and
     * restores the add button once the list is back to the server count, meaning no uncommitted
     * image is left.
     */
    private void updatePic() {
        if (mUploadImgAdapter != null) {
            mUploadImgAdapter.setMaxCount(maxPicNum, true);
        } else {
            mUploadImgAdapter = new SingleUploadImgAdapter(null, true, maxPicNum);
            mUploadImgAdapter.notifyDataSetChanged();
        }
        updateRecyclerViewHight(photoPathList.size(), true);
        mUploadImgAdapter.setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择图片
                choosePicture();
            }
        });

        mUploadImgAdapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRecyclerViewHight(photoPathList.size(), true);
                if (oldSize == photoPathList.size()) {
                    mUploadImgAdapter.setMaxCount(maxPicNum, false);
                    showAndCommit(false);
                }
            }
        });
    }

    /**
     * Sends only the URLs of images flagged new, in list order, to be appended to the request.
     * commitPicSuccess then clears those flags.
     */
    private void commitPic() {
        List<String> ListPaths = new ArrayList<>();
        for (int i = 0; i < photoPathList.size(); i++) {
            if (photoPathList.get(i).isNewAdded()) {
                Logger.d(TAG, "ListPaths.get(i).getUrl():" + photoPathList.get(i).getUrl());
                ListPaths.add(photoPathList.get(i).getUrl());
            }
        }
        getPresenter().appendImages(serviceId, ListPaths);
    }

    /**
     * true shows commit and hides add, used after an upload leaves something to commit; false does
     * the reverse.
     */
    private void showAndCommit(boolean isPicUpAdd) {
        if (isPicUpAdd) {
            if (tvCommit.getVisibility() == View.GONE) {
                tvCommit.setVisibility(View.VISIBLE);
            }
            if (tvAdd.getVisibility() == View.VISIBLE) {
                tvAdd.setVisibility(View.GONE);
            }
        } else {
            if (tvCommit.getVisibility() == View.VISIBLE) {
                tvCommit.setVisibility(View.GONE);
            }
            if (tvAdd.getVisibility() == View.GONE) {
                tvAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes the image grid to whole rows. Each cell is (screen width - gap_left - 3*dp_3)/4; with
     * 1080, 60 and 9 that is 248, and two rows are 248*2+9 = 505. Edit mode counts the extra add
     * cell, so 4 images give 2 rows, while display mode gives 1 row. The grid is capped at 3 rows,
     * and display mode with 0 images collapses it, top margin included.
     */
    private void updateRecyclerViewHight(int mCount, boolean isUpdate) {
        int imgWidth = (DensityUtils.getScreenWidth(context)
                - context.getResources().getDimensionPixelOffset(R.dimen.gap_left)
                - context.getResources().getDimensionPixelOffset(R.dimen.dp_3) * 3) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rv.getLayoutParams());
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        if (isUpdate) {
            if (mCount >= 8) {
                layoutParams.height = imgWidth * 3 + context.getResources().getDimensionPixelOffset(R.dimen.dp_3) * 2;
            } else if (mCount >= 4 && mCount < 8) {
                layoutParams.height = imgWidth * 2 + context.getResources().getDimensionPixelOffset(R.dimen.dp_3);
            } else {
                layoutParams.height = imgWidth;
            }
            // Only edit mode scrolls, so the add cell and the new images stay in view.
            scrolltobottom();
        } else if (mCount > 8) {
            layoutParams.height = imgWidth * 3 + context.getResources().getDimensionPixelOffset(R.dimen.dp_3) * 2;
        } else if (mCount > 4 && mCount <= 8) {
            layoutParams.height = imgWidth * 2 + context.getResources().getDimensionPixelOffset(R.dimen.dp_3);
        } else if (mCount == 0) {
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.height = imgWidth;
        }
        Logger.i(TAG, "imgWidth :" + imgWidth);
        Logger.i(TAG, "layoutParams.height :" + layoutParams.height);
        rv.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in showStatusInfo, so its tick and finish callbacks stop
        // touching this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    private void scrolltobottom() {
        // Posted instead of called directly, so the scroll runs after the pending layout change to
        // the grid height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void okAfterSaleDetail(AfterSaleDetail data) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (data == null) {
            return;
        }
        detail = data;
        showStatusInfo();
        showLogisticsInfo();
        showBaseInfo();
        showGoodsInfo();
        showRefundInfo();
        showProofs();
    }

    @Override
    public void okPicPath(String result, RespUserPicPath respUserPicPath, String errMsg) {
        dismissActionLoading();
        if ("0".equals(result)) {
            if (respUserPicPath != null) {
                if (!StringUtils.isEmpty(respUserPicPath.getImgUrl())) {
                    Logger.d(TAG, "respUserPicPath.getImgUrl():" + respUserPicPath.getImgUrl());
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setUrl(respUserPicPath.getImgUrl());
                    mediaItem.setNewAdded(true);
                    photoPathList.add(mediaItem);
                    updateRecyclerViewHight(photoPathList.size(), true);
                    mUploadImgAdapter.setData(photoPathList);
                    showAndCommit(true);
                }
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }

        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(errMsg) ? "系统异常，请重试" : errMsg);
        }
    }

    @Override
    public void commitPicSuccess(int pathsSize) {
        dismissActionLoading();
        for (int i = 0; i < this.photoPathList.size(); i++) {
            this.photoPathList.get(i).setNewAdded(false);
        }
        oldSize = photoPathList.size();
        mUploadImgAdapter.setMaxCount(maxPicNum, false);
        mUploadImgAdapter.notifyDataSetChanged();

        Logger.d(TAG, "commitPicSuccess---oldSize:" + oldSize);
        Logger.d(TAG, "commitPicSuccess---size:" + pathsSize);
        if (photoPathList.size() == maxPicNum) {
            //不显示
            tvCommit.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else {
            tvCommit.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void okConfirmPickUp(String result, String errMsg) {
        dismissActionLoading();
        if ("0".equals(result)) {
            showActionLoading();
            getPresenter().loadAfterSaleDetail(serviceId);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(errMsg) ? "请求失败，请稍后重试" : errMsg);
        }
    }

    @Override
    public void cancelResult(String code, String msg) {
        if ("0".equals(code)) {
            ToastUtils.showShortToast(context, "取消成功");
            showActionLoading();
            getPresenter().loadAfterSaleDetail(serviceId);
            EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "取消失败" : msg);
        }
    }

    /**
     * Clickable span that opens the dialer with "tel:" followed by the string it was built with,
     * here the merchants_call_phone resource text.
     */
    class PhoneCallSpan extends ClickableSpan {

        private String phoneNumber;

        public PhoneCallSpan(String phone) {
            this.phoneNumber = phone;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets the dial Intent start from this span's click handler no matter which
            // context delivers it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turns off the default link underline; the colour comes from the ForegroundColorSpan
            // over the same range.
            ds.setUnderlineText(false);
        }
    }
}
