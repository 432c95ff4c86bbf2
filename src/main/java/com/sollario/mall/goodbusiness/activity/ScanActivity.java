/*
 * Runs a camera scanner screen. A ScanController drives the preview and hands results back through
 * initResult, handleDecode and captureFrame. A decoded code takes one of three paths by intent
 * flag: dispatched as an express number, looked up as a card, or sent to the presenter. The
 * presenter's reply (okParseScanResult) routes to an app action or falls back to opening the code
 * in a web view. Camera-permission failures show a progress overlay and a permission dialog, and
 * the permission result restores the framing area.
 */
package com.sollario.mall.goodbusiness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.zxing.ViewfinderView;
import com.sollario.mall.deductible.card.activity.BindCardActivity;
import com.sollario.mall.webview.WebNavigator;

import app.view.ScanResultView;

import app.presenter.ScanPresenter;

import app.event.ImmediateNotifier;

import app.event.EventNotifier;

import app.util.StringUtils;

import app.scan.ScanController;

import app.location.service.DensityUtils;

import app.colleague.share.ImageDialog;

import action.ActionRouter;

import app.decode.ScanDecodeHandler;

import app.card.CardProvider;

public class ScanActivity extends MvpMallBaseActivity<ScanResultView, ScanPresenter> implements ScanResultView, ScanController.ScanInitListener, ScanDecodeHandler.DecodeCallback {
    /**
     * Defaults to true in initView; false makes the bind-card button invisible while it keeps its
     * layout space.
     */
    public static final String EXTRA_SHOW_TO_CARD = "extra_show_to_card";//是否显示去绑卡按钮
    public static final String EXTRA_DIRECT_TO_CARD = "extra_direct_to_card";//是否直接获取卡密
    /**
     * When true, handleDecode dispatches the code as event Scene_Scan_Express and closes, ahead of
     * every other path.
     */
    public static final String EXTRA_SCAN_EXPRESS_ID = "extra_scan_express_id";//是否直接获取快递单号
    public static final String TAG = "ScanActivity";

    public SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    private ScanController mScanUtil;
    public Context mContext;
    private boolean directToCard;
    private boolean isScanExpress;
    /**
     * Read from the "type_enterprise" extra and passed on to both the card lookup and
     * BindCardActivity.
     */
    private boolean isFromEnterprise;
    /**
     * Created once on the first permission failure and reused afterwards; cancelled on camera
     * success or a denied result.
     */
    private ImageDialog mPermissionDialog;

    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

    private void initData() {
        directToCard = getIntent().getBooleanExtra(EXTRA_DIRECT_TO_CARD, false);
        isFromEnterprise = getIntent().getBooleanExtra("type_enterprise", false);
        isScanExpress = getIntent().getBooleanExtra(EXTRA_SCAN_EXPRESS_ID, false);
        if (isScanExpress) {
            ((TextView) findViewById(R.id.tvwTip)).setText("请扫描快递单正面条形码");
        }
    }

    /**
     * Registers for the card-bound event, which onEvent handles by finishing this screen.
     */
    private void initEvent() {
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_BindCard, this);
        ((TextView) findViewById(R.id.tvwSetLocationPermission)).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the general system settings screen so the user can grant camera access by
                // hand.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);

                startActivity(intent);

            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.imv_to_card).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Acts only while the button is visible and the progress overlay is gone, so taps
                // during permission handling do nothing.
                if (findViewById(R.id.imv_to_card).getVisibility() == View.VISIBLE && findViewById(R.id.rlyProgress).getVisibility() == View.GONE) {
                    CardProvider.getInstance().toBindCard(context);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ex_activity_scan);

        // initView must run first: it creates mScanUtil, which onResume, onPause and onDestroy
        // call without null checks.
        initView();
        initData();
        initEvent();
    }

    /**
     * Covers the camera area with the progress overlay and hides the framing area until a granted
     * result arrives in onRequestPermissionsResult.
     */
    private void showPermissionDialog() {
        View progressView = findViewById(R.id.rlyProgress);
        progressView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
        View framingArea = findViewById(R.id.framing_area);
        framingArea.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(framingArea, View.GONE);
        if (mPermissionDialog == null)
            mPermissionDialog = PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, new PermissionUtils.PermissionCallback() {

                @Override
                public void onResult(boolean permission) {
                    if (!permission) {
                        ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                    }
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                }
            });
    }

    //相机初始化结果处理
    @Override
    public void initResult(int result) {
        // Codes -3 and -2 both lead to the permission dialog, -1 only shows a toast, and 0 removes
        // the dialog and the overlay; any other code is ignored.
        switch (result) {
            case -3:
                showPermissionDialog();
                break;
            case -2:
                //无拍照权限
                showPermissionDialog();
                break;
            case -1:
                ToastUtils.showShortToast(this, "摄像头不可用");
                break;
            case 0:
                dismissPermissionDialog();
                View progressView = findViewById(R.id.rlyProgress);
                progressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressView, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mScanUtil = new ScanController(this, mSurfaceView, mViewfinderView, this, this);
        // Framing square is 245 × 245 dp converted to pixels; the zoom value is likewise a
        // dp-to-pixel conversion of 140.
        mScanUtil.setFramingSize(DensityUtils.dip2px(this, 245), DensityUtils.dip2px(this, 245));
        mScanUtil.setZoom(DensityUtils.dip2px(this, 140));

        if (getIntent().getBooleanExtra(EXTRA_SHOW_TO_CARD, true)) {
            View toCardView = findViewById(R.id.imv_to_card);
            toCardView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(toCardView, View.VISIBLE);
        } else {
            View toCardView = findViewById(R.id.imv_to_card);
            toCardView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(toCardView, View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before stopping the scanner and before super.onDestroy.
        EventNotifier.getInstance().removeSubscriber(this);
        mScanUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEvent(int event, Object o) {
        super.onEvent(event, o);
        if (EventType.EventType_BindCard == event) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭扫描界面二维码
        mScanUtil.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivers the card-bound event if it was sent while another screen was on top.
        EventNotifier.getInstance().refreshSubscribers(this);
        // 扫描二维码
        mScanUtil.onResume();
    }

    /**
     * Priority order is express mode first, then direct card lookup, then the presenter's
     * scanQrCode, whose answer comes back in okParseScanResult.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String code = rawResult.getText();
        if (isScanExpress) {
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_Scan_Express, code);
            finish();
            return;
        }
        if (directToCard) {
            Logger.i(TAG, "扫描结果:" + rawResult.getText());
            // The screen closes only on success; on error the message is shown as a toast and the
            // user stays on the scanner.
            CardProvider.getInstance().toCardDetailByCode(this, code, isFromEnterprise, new CardProvider.CardCallback() {
                @Override
                public void success() {
                    finish();
                }

                @Override
                public void onError(String status, String msg) {
                    ToastUtils.showShortToast(context, msg);
                }
            });
            return;
        }
        presenter.scanQrCode(rawResult.getText());
    }


    /**
     * The bitmap is only logged; the user is sent to BindCardActivity regardless. SINGLE_TOP
     * reuses that activity if it is already on top.
     */
    @Override
    public void captureFrame(Bitmap bitmap) {
        Logger.i(TAG, "frame is null " + (bitmap == null));
        Intent intent = new Intent(this, BindCardActivity.class);
        intent.putExtra("type_enterprise", isFromEnterprise);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        hideQueryProgress();
        finish();
    }

    @Override
    public void showQueryProgress() {
        // Switches the viewfinder to state 2 and redraws; hideQueryProgress sets state 1 and
        // restarts the camera preview to allow another scan.
        mViewfinderView.setState(2);
        mViewfinderView.invalidate();
    }

    @Override
    public void hideQueryProgress() {
        mViewfinderView.setState(1);
        // 扫描二维码
        mScanUtil.restartPreview();
    }

    /**
     * 接收请求权限结果
     *
     * @param requestCode  请求码
     * @param permissions  请求权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only PermissionUtils.REQUEST_CODE. A grant shows the framing area and hides the
        // overlay; a denial or an empty result cancels the dialog but leaves the overlay in place.
        if (PermissionUtils.REQUEST_CODE == requestCode) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                View framingArea = findViewById(R.id.framing_area);
                framingArea.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(framingArea, View.VISIBLE);
                View progressView = findViewById(R.id.rlyProgress);
                progressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressView, View.GONE);
            } else {
                dismissPermissionDialog();
            }
        }
    }

    @Override
    public void okParseScanResult(ResponEntity<ActionEntity> entity, String qrCode) {
        // A missing response or a missing body falls back to treating the scanned text as a URL.
        if (entity == null || entity.getObject() == null) {
            toWebView(qrCode);
            return;
        }
        try {
            // Only status "0" with a non-empty action type is routed through ActionRouter;
            // actionData may be empty in the second branch. Every other case falls through to the
            // web view.
            if ("0".equals(entity.getStatus())) {
                if (entity.getObject() != null) {
                    String actionType = entity.getObject().getActionType();
                    String actionData = entity.getObject().getActionData();
                    Logger.i(TAG, "actionType:" + actionType + "  actionData:" + actionData);
                    if (!StringUtils.isEmpty(actionType) && !StringUtils.isEmpty(actionData)) {
                        ActionRouter.getInstance().handleAction(this, actionType, actionData, TAG);
                        finish();
                        return;
                    } else if (!StringUtils.isEmpty(actionType)) {
                        ActionRouter.getInstance().handleAction(this, actionType, actionData, TAG);
                        finish();
                        return;
                    }
                }
            }

            toWebView(qrCode);
        } catch (Exception e) {
            Logger.e(TAG, "handleQueryResult  : " + e.getMessage());
            toWebView(qrCode);
        }
    }

    /**
     * An empty code neither opens a web view nor finishes, so the scanner stays open.
     */
    private void toWebView(String qrCode) {
        if (!StringUtils.isEmpty(qrCode)) {
            WebNavigator.getInstance().startWebView(this, TAG, null, qrCode);
            finish();
        }
    }

    @Override
    public ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }
}
