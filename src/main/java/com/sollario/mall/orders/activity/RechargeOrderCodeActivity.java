/*
 * Shows one order's electronic exchange code as text, as a barcode and as a QR code, and keeps the
 * code's status up to date. initView reads the order id, SKU, code object and brand info from the
 * launching Intent, and showData then draws everything from the shared exchangeCodeObject. If the
 * exchange type is at most 1 and the status is 1, a polling loop asks RechargeOrderHelper for the
 * status and re-arms itself with a Handler message. It stops when the status leaves 1 or the
 * attempt budget runs out. A manual refresh makes a single query. For exchange type 2, a button
 * changes the status on the server, then the updated object is broadcast through EventNotifier and
 * the screen is redrawn.
 */
package com.sollario.mall.orders.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.TextViewUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GetExchangeCodeStatus;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderSkuBrandInfo;
import com.sollario.mall.orders.utils.RechargeOrderHelper;

import app.event.EventNotifier;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.ads.AdCallback;

import app.location.service.ImageUtils;
import app.location.service.DensityUtils;

import app.colleague.share.CardCodeDialog;

import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

/**
 * 电子券码/兑换码
 */
public class RechargeOrderCodeActivity extends MallBaseActivity implements View.OnClickListener {

    public static final String TAG = "RechargeOrderCodeActivity";
    public static String Key_BrandInfo = "Key_BrandInfo";
    public static String Key_ExchangeCode = "Key_ExchangeCode";

    public static String Key_OrderId = "Key_OrderId";
    public static String Key_OrderSku = "Key_OrderSku";
    private CardCodeDialog codeDialog;
    /**
     * The message "what" value used for delayed poll ticks, so that stopCodeStatusLoop and
     * onDestroy can remove every pending tick by this key.
     */
    private final int KEY_CodeLoopAction = 1001;

    private String orderId;
    private GoodsSku skuInfo;
    private ExchangeCode exchangeCodeObject;
    private OrderSkuBrandInfo brandInfo;
    /**
     * The status most recently drawn by showExchangeCodeInfo. codeStatusCallBack compares it with
     * the server's status to decide whether to redraw, and the mark button sends it as the current
     * status.
     */
    private int curCodeStatus;

    /**
     * Each delayed tick starts the next poll query, but only while loopFlag is still set, so a
     * tick already queued when the loop stops does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == KEY_CodeLoopAction) {
                if (loopFlag) {
                    getCodeStatus(false);
                }
            }
        }
    };

    private RechargeOrderHelper rechargeOrderHelper;
    /**
     * Answers the mark request sent from onClick: it first hides the loading indicator that
     * onClick showed, then applies the status the server returned.
     */
    AdCallback<Integer> updateMarkCallBack = (httpRetCode, errMsg, statusCode) -> {
        dismissActionLoading();
        okUpdateMark(httpRetCode, statusCode != null ? statusCode : curCodeStatus);
    };

    /**
     * Created lazily and kept for the activity's lifetime, so every query and update goes through
     * one helper instance.
     */
    public RechargeOrderHelper getRechargeOrderHelper() {
        if (rechargeOrderHelper == null) {
            rechargeOrderHelper = new RechargeOrderHelper();
        }
        return rechargeOrderHelper;
    }

    /**
     * Installs a long-press handler on the code text. Each showData pass calls this again and
     * replaces the previous handler. The raw code is copied, not the four-character groups shown
     * on screen.
     */
    private void ClipboardCode(String code) {

        try {
            findViewById(R.id.tv_status_code).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", code));
                        // Shows a short toast saying the code was copied to the clipboard.
                        ToastUtils.showShortToast(RechargeOrderCodeActivity.this, "已复制到剪贴板");
                    } catch (Exception t) {
                        Logger.e(TAG, "onLongClick  : " + t.getMessage());
                    }
                    return true;
                }
            });
        } catch (Exception t) {
            Logger.e(TAG, "t  : " + t.getMessage());
        }


    }

    /**
     * A running animation on this view means a manual refresh is still waiting for its answer, so
     * a second tap does nothing instead of sending a duplicate query. The animation is cleared
     * only in that query's callback.
     */
    private void btnRefresh() {
        if (findViewById(2131231277).getAnimation() != null) {
            return;
        }
        try {
            getCodeStatus(true);
            // Rotates the view a full turn about its own centre every 500 ms, repeating until
            // clearAnimation is called.
            Animation operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            operatingAnim.setDuration(500);// 动画的执行时间
            operatingAnim.setRepeatCount(Animation.INFINITE);// 动画的反复次数
            operatingAnim.setFillAfter(false);// 设置为true，动画转化结束后被应用
            findViewById(2131231277).startAnimation(operatingAnim);

        } catch (Exception t) {
            Logger.e(TAG, "btnRefresh  : " + t.getMessage());
        }


    }

    /**
     * Shared by polling and manual refresh. Non-"0" result codes and null payloads are ignored, so
     * one failed poll leaves the loop running. Only a real status change triggers a redraw. Any
     * status other than 1 ends polling. For example, a reply of 2 while 1 is drawn updates the
     * object, redraws, and stops the loop.
     */
    private void codeStatusCallBack(String httpRetCode, GetExchangeCodeStatus info) {
        try {
            if (!httpRetCode.equals("0")) {
                return;
            }
            if (info == null) {
                return;
            }

            int codeStatus = info.getCodeStatus();
            if (curCodeStatus != codeStatus) {
                if (exchangeCodeObject != null) {
                    exchangeCodeObject.setCodeStatus(codeStatus);
                }
                showData();
            }

            // Status 1 is the only value for which polling goes on.
            if (1 == codeStatus) {
                return;
            }
            stopCodeStatusLoop();
        } catch (Exception t) {
            Logger.e(TAG, "codeStatusCallBack  : " + t.getMessage());
        }


    }

    /**
     * Created on first use and reused, so the barcode and QR dialogs share one instance.
     */
    private CardCodeDialog getCodeDialog() {
        if (codeDialog == null) {
            codeDialog = new CardCodeDialog(this);
        }
        return codeDialog;
    }

    /**
     * Two query paths. With showRefresh set, a one-off callback stops the spinner and does not
     * reschedule. Otherwise codeStatusListener is used, and it always schedules the next poll.
     */
    private void getCodeStatus(final boolean showRefresh) {
        if (isFinishing())
            return;

        if (showRefresh) {

            getRechargeOrderHelper().queryCodeStatus(orderId, exchangeCodeObject.getCode(), new AdCallback<GetExchangeCodeStatus>() {
                @Override
                public void onResult(String code, String msg, GetExchangeCodeStatus o) {
                    try {
                        codeStatusCallBack(code, o);
                        if (showRefresh) {
                            findViewById(2131231277).clearAnimation();
                        }
                    } catch (Exception t) {
                        Logger.e(TAG, "  : " + t.getMessage());
                    }
                }
            });


        } else {
            getRechargeOrderHelper().queryCodeStatus(orderId, exchangeCodeObject.getCode(), codeStatusListener);
        }
    }


    /**
     * Counts scheduled poll ticks. Values 0 to 4 use a 5 s delay, 5 to 9 use 15 s, and 10 stops
     * the loop.
     */
    private int requestCount = 0;

    /**
     * True while polling is active. It gates both the handler tick and codeStatusLoop.
     */
    private boolean loopFlag = false;

    @Override
    public void initView() {
        super.initView();
        Intent i = getIntent();
        // All four extras come from the launching Intent. Only the order id and the code object
        // are required; a missing SKU or missing brand info just leaves the name or the logo
        // blank.
        orderId = i.getStringExtra(Key_OrderId);
        skuInfo = (GoodsSku) i.getSerializableExtra(Key_OrderSku);
        exchangeCodeObject = (ExchangeCode) i.getSerializableExtra(Key_ExchangeCode);
        brandInfo = (OrderSkuBrandInfo) i.getSerializableExtra(Key_BrandInfo);
        // Click listeners are set before validation, so the back button still works when the error
        // view is shown.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_OpenOnline).setOnClickListener(this);
        findViewById(R.id.img_barCode).setOnClickListener(this);
        findViewById(R.id.img_qcCode).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        // Everything after this point and every later handler assumes exchangeCodeObject is
        // non-null, so an invalid launch stops here.
        if (StringUtils.isEmpty(orderId) || exchangeCodeObject == null) {
            showErrorView(null);
            return;
        }

        ((TextView) findViewById(R.id.tv_title)).setText("电子券码");

        findViewById(R.id.cons_main).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.white), (int) DensityUtils.dpToPx(this, 8)));
        findViewById(R.id.scroll_top).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.white), (int) DensityUtils.dpToPx(this, 8)));
        findViewById(R.id.rel_code_top).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.color_FFEFEF), (int) DensityUtils.dpToPx(this, 8)));
        findViewById(R.id.frm_code_status).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(2131034297), (int) DensityUtils.dpToPx(this, 4)));
        findViewById(2131233245).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.theme_color), (int) DensityUtils.dpToPx(this, 8)));
        showData();
    }

    /**
     * On result "0", the status the server returned replaces the local one and the updated object
     * is posted as an exchange code mark update before redrawing. Any other code only shows an
     * "operation failed" toast.
     */
    public void okUpdateMark(String code, int statusCode) {
        try {
            if (code.equals("0")) {

                if (exchangeCodeObject != null) {
                    exchangeCodeObject.setCodeStatus(statusCode);
                }
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_Recharget_Order_ExchangeCode_Mark_Update, exchangeCodeObject);

                showData();

            } else {
                ToastUtils.showShortToast(this, "操作失败");
            }
        } catch (Exception t) {
            Logger.e(TAG, "okUpdateMark  : " + t.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_barCode:
                getCodeDialog().showBarCode(exchangeCodeObject.getCode());
                break;
            case R.id.img_qcCode:
                // The brand logo is placed in the QR dialog only when brandInfo exists and its
                // isShow flag equals 1.
                getCodeDialog().loadAndShowQrCode(exchangeCodeObject.getCode(), brandInfo != null && brandInfo.getIsShow() == 1 ? brandInfo.getLogoUrl() : null);
                break;
            case R.id.btn_refresh:
                btnRefresh();
                break;
            case R.id.btn_OpenOnline:
                try {
                    showActionLoading();
                    // Sends the status currently drawn; the server's reply, not a local guess,
                    // decides the new status.
                    getRechargeOrderHelper().requestUpdateCodeStatus(orderId, exchangeCodeObject.getCode(), curCodeStatus, updateMarkCallBack);
                } catch (Exception e) {
                    Logger.e(TAG, "requestGbCode Exception:" + e);
                    dismissActionLoading();
                }
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, which looks up its views.
        setContentView(R.layout.activity_rechargeordercode);
        //沉浸式状态栏
        StatusBarUtils.setLightStatusBar(this, true);
        //4.4以上为状态栏留出顶部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above, the view found by this id is padded down by the status-bar
            // height so its content does not sit under the status bar.
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears loopFlag so that a poll reply arriving after destruction does not re-arm the
        // handler.
        stopCodeStatusLoop();
        handler.removeMessages(KEY_CodeLoopAction);
    }

    /**
     * Draws a plain QR code first so something is visible at once. When the logo image finishes
     * loading, the QR code is redrawn with the logo at 27 dp inside a 175 dp square. If the bitmap
     * is null or composing fails, the plain code is drawn again.
     */
    public void setQRCodeWithLogo(String str, String logoImageFullName) {
        final ImageView qrImageView = findViewById(R.id.img_qcCode);
        final int bitmapDimensionPx = (int) DensityUtils.dpToPx(context, 175);
        final int logoSize = (int) DensityUtils.dpToPx(context, 27);
        // With no logo URL there is nothing to load, so only the plain QR code is drawn.
        if (StringUtils.isEmpty(logoImageFullName)) {
            qrImageView.setImageBitmap(ImageUtils.create2DCode(str, bitmapDimensionPx));
            return;
        }

        // 先显示无logo的二维码，logo加载完成后再替换
        qrImageView.setImageBitmap(ImageUtils.create2DCode(str, bitmapDimensionPx));
        ImageHelper.getImageLoader().loadImage(logoImageFullName, new ImageLoadOptions() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                super.onLoadingComplete(imageUri, view, loadedBitmap);
                try {
                    if (loadedBitmap != null) {
                        qrImageView.setImageBitmap(ImageUtils.create2DCodeWithLogo(str, bitmapDimensionPx, logoSize, loadedBitmap));
                    } else {
                        qrImageView.setImageBitmap(ImageUtils.create2DCode(str, bitmapDimensionPx));
                    }
                } catch (Exception t) {
                    Logger.e(TAG, "onLoadingComplete  : " + t.getMessage());
                    qrImageView.setImageBitmap(ImageUtils.create2DCode(str, bitmapDimensionPx));
                }


            }
        });
    }

    public void showBarCode(String barCode) {
        try {
            // The barcode bitmap is 295 dp wide and 90 dp high. The ImageView's width is forced to
            // the same width so the bitmap is not rescaled.
            int bitmapWidth = (int) DensityUtils.dpToPx(context, 295);
            int bitmapHeight = (int) DensityUtils.dpToPx(context, 90);

            ImageView imgBarCode = findViewById(R.id.img_barCode);
            // This cast requires the ImageView's parent to be a LinearLayout; otherwise the catch
            // below only logs the error.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBarCode.getLayoutParams();
            params.width = bitmapWidth;

            imgBarCode.setLayoutParams(params);
            Bitmap code128Bitmap = ImageUtils.encodeCode128Bitmap(this, barCode, bitmapWidth, bitmapHeight, false);
            ((ImageView) findViewById(R.id.img_barCode)).setImageBitmap(code128Bitmap);

        } catch (Exception t) {
            Logger.e(TAG, "showBarCode  : " + t.getMessage());
        }


    }

    // 前5次每5秒查询一次，之后每15秒查询一次，共10次后停止
    private void codeStatusLoop() {
        if (!loopFlag || isFinishing())
            return;
        // Clears any queued tick first, so there is never more than one tick pending.
        handler.removeMessages(KEY_CodeLoopAction);
        Logger.i(TAG, "payCodeLoop  : " + requestCount);
        if (requestCount < 5) {
            handler.sendEmptyMessageDelayed(KEY_CodeLoopAction, 5 * 1000);
        } else if (requestCount < 10) {
            handler.sendEmptyMessageDelayed(KEY_CodeLoopAction, 15 * 1000);
        } else {
            // stopCodeStatusLoop resets requestCount to 0, but the increment below then leaves it
            // at 1. That blocks startCodeStatusLoop from restarting the loop after the budget is
            // used up. Across the initial query plus ten ticks, polling lasts about 5×5 s plus
            // 5×15 s, or 100 s.
            stopCodeStatusLoop();
        }
        requestCount++;
    }


    public void showExchangeCodeInfo() {
        try {
            // curCodeStatus is refreshed here, on every redraw, from the code object.
            curCodeStatus = exchangeCodeObject.getCodeStatus();
            // The product name and the SKU name are joined with a space, and either part is
            // skipped when empty. With only a SKU name, the text starts with a space.
            String goodsName = skuInfo != null && !StringUtils.isEmpty(skuInfo.getProductName()) ? skuInfo.getProductName() : "";
            goodsName += skuInfo != null && !StringUtils.isEmpty(skuInfo.getName()) ? " " + skuInfo.getName() : "";

            //商品名称
            ((TextView) findViewById(R.id.tv_goods_name)).getPaint().setFakeBoldText(true);
            ((TextView) findViewById(R.id.tv_goods_name)).setText(goodsName);
            TextViewUtils.initAutoSplitTextView(((TextView) findViewById(R.id.tv_goods_name)));
            // The password row is shown only for code type 0.
            if (exchangeCodeObject.getCodeType() == 0) {
                findViewById(R.id.frm_pass_word).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.frm_pass_word).setVisibility(View.GONE);
            }
            //兑换说明
            ((TextView) findViewById(R.id.tv_status_remark)).setText(!StringUtils.isEmpty(exchangeCodeObject.getExchangeTips()) ? exchangeCodeObject.getExchangeTips() : "");
            //兑换码
            ((TextView) findViewById(R.id.tv_status_code)).setText(StringUtils.groupWithSpaces(exchangeCodeObject.getCode(), 4));
            ClipboardCode(exchangeCodeObject.getCode());

            //到期时间
            ((TextView) findViewById(R.id.tv_valid_time)).setText(exchangeCodeObject.getExpiryDate());

            showStatus(curCodeStatus);


        } catch (Exception t) {
            Logger.e(TAG, "showExchangeCodeInfo  : " + t.getMessage());
        }


    }

    /**
     * Statuses 2 to 5 each show a status icon, a grey struck-through code and a grey expiry date.
     * Any other status hides the icon area and restores a bold dark code and a theme-coloured
     * date. The exchange-time row is then reset and filled in only for status 2.
     */
    private void showStatus(int curCodeStatus) {

        int iconResId = -1;
        boolean visible = false;
        switch (curCodeStatus) {
            case 2:
                visible = true;
                iconResId = 2131165725;
                break;
            case 3:
                visible = true;
                iconResId = 2131165723;
                break;
            case 4:
                visible = true;
                iconResId = 2131165724;
                break;
            case 5:
                visible = true;
                iconResId = 2131165722;
                break;
            default:
                break;
        }

        TextView txtGoodsName = findViewById(R.id.tv_status_code);
        TextView tvShopPrice = findViewById(R.id.tv_valid_time);

        if (visible) {
            findViewById(R.id.rel_code_top).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_back)).setImageResource(iconResId);

            txtGoodsName.getPaint().setFakeBoldText(false);
            txtGoodsName.getPaint().setAntiAlias(true);
            txtGoodsName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // setFlags replaces the whole flag set, so strike-through and anti-aliasing are given
            // together in one value.
            txtGoodsName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txtGoodsName.setTextColor(getResources().getColor(R.color.c_A6A6A6));
            tvShopPrice.setTextColor(getResources().getColor(R.color.c_A6A6A6));
        } else {
            findViewById(R.id.rel_code_top).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.img_back)).setImageBitmap(null);

            // Clearing all flags removes the strike-through. Fake bold is itself a paint flag, so
            // it has to be set after this line or it would be wiped.
            txtGoodsName.getPaint().setFlags(0);
            txtGoodsName.getPaint().setFakeBoldText(true);
            txtGoodsName.setTextColor(getResources().getColor(R.color.c_303030));

            tvShopPrice.setTextColor(getResources().getColor(R.color.theme_color));
        }


        findViewById(R.id.frm_exchange_time).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_exchange_time_title)).setText("");
        ((TextView) findViewById(R.id.tv_exchange_time_content)).setText("");
        // For exchange type 2, the action button appears only for status 1 or 2. For status 1 it
        // is labelled "mark as consumed" in dark grey. For status 2 it is labelled "cancel mark"
        // in the theme colour, and the mark time is shown. The time is multiplied by a long
        // literal, so the scaling is done in long arithmetic.
        if (exchangeCodeObject.getExchangeType() == 2) {
            if (1 == curCodeStatus || 2 == curCodeStatus) {
                findViewById(R.id.btn_OpenOnline).setVisibility(View.VISIBLE);
                if (1 == curCodeStatus) {
                    ((TextView) findViewById(R.id.btn_OpenOnline)).setText("标记消费");
                    ((TextView) findViewById(R.id.btn_OpenOnline)).setTextColor(getResources().getColor(R.color.c_303030));

                    findViewById(R.id.btn_OpenOnline).setBackground(ShapeUtils.getShapeDrawableStroke((int) DensityUtils.dpToPx(this, 2),
                            getResources().getColor(R.color.c_303030), (int) DensityUtils.dpToPx(context, 1)));
                } else {
                    ((TextView) findViewById(R.id.btn_OpenOnline)).setText("取消标记");
                    ((TextView) findViewById(R.id.btn_OpenOnline)).setTextColor(getResources().getColor(R.color.theme_color));

                    findViewById(R.id.btn_OpenOnline).setBackground(ShapeUtils.getShapeDrawableStroke((int) DensityUtils.dpToPx(this, 2),
                            getResources().getColor(R.color.theme_color), (int) DensityUtils.dpToPx(context, 1)));


                    findViewById(R.id.frm_exchange_time).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_exchange_time_title)).setText("标记兑换时间：");
                    ((TextView) findViewById(R.id.tv_exchange_time_content)).setText(DateUtils.formatDateTime(exchangeCodeObject.getExchangeTime() * 1000L));
                }


            } else {
                findViewById(R.id.btn_OpenOnline).setVisibility(View.GONE);
            }
        } else {
            // Other exchange types never show the button; they show the exchange time only for
            // status 2.
            findViewById(R.id.btn_OpenOnline).setVisibility(View.GONE);
            if (2 == curCodeStatus) {
                findViewById(R.id.frm_exchange_time).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_exchange_time_title)).setText("兑换时间：");
                ((TextView) findViewById(R.id.tv_exchange_time_content)).setText(DateUtils.formatDateTime(exchangeCodeObject.getExchangeTime() * 1000L));
            }
        }
    }

    /**
     * Polling starts only for exchange type at most 1 with status 1. Type 2 codes are changed by
     * the user instead. Calling this again while the loop runs is harmless because
     * startCodeStatusLoop returns early.
     */
    private void showData() {
        if (exchangeCodeObject.getExchangeType() <= 1
                && exchangeCodeObject.getCodeStatus() == 1)
            startCodeStatusLoop();

        showExchangeCodeInfo();
        showBarCode(exchangeCodeObject.getCode());
        this.setQRCodeWithLogo(exchangeCodeObject.getCode(), brandInfo != null && brandInfo.getIsShow() == 1 ? brandInfo.getLogoUrl() : null);

    }

    /**
     * The finally block schedules the next tick even when the reply was an error or the callback
     * threw. The loop therefore ends only by a non-1 status, by the budget, or by onDestroy.
     */
    AdCallback<GetExchangeCodeStatus> codeStatusListener = (httpRetCode, errMsg, info) -> {
        try {
            codeStatusCallBack(httpRetCode, info);
        } catch (Exception t) {
            Logger.e(TAG, "  : " + t.getMessage());
        } finally {
            codeStatusLoop();
        }


    };


    /**
     * The requestCount guard keeps a finished loop from restarting. The first query is sent at
     * once; later ones come from handler ticks.
     */
    private void startCodeStatusLoop() {
        if (loopFlag || requestCount > 0)
            return;
        requestCount = 0;
        loopFlag = true;
        getCodeStatus(false);
    }

    /**
     * Resetting requestCount to 0 here lets a later showData restart polling when the stop came
     * from a status change rather than from the exhausted budget.
     */
    private void stopCodeStatusLoop() {
        loopFlag = false;
        requestCount = 0;
        handler.removeMessages(KEY_CodeLoopAction);
    }
}
