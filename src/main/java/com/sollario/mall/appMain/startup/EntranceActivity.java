/*
 * Runs the launch sequence. After the first layout of the ad container, it checks the signature
 * and asks for privacy consent when needed. It then either forwards a deep link straight to
 * MainActivity or loads a start-up ad. initData asks the presenter for an ad and posts a 3000 ms
 * fallback; handleAd replaces that fallback with an immediate message. One handler message decides
 * the outcome: show the third-party view, show AdFragment, or go to MainActivity. The fields
 * mAdLoaded, mNeedShowAd and mAd are written by handleAd and read by that handler.
 */
package com.sollario.mall.appMain.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ad.AdDisplayLimiter;
import app.context.AppContext;
import app.colleague.share.CommonDialog;
import app.colleague.share.DialogUtils;
import entrance.EntrancePresenter;
import app.location.service.SpUtils;
import app.util.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.sollario.mall.R;
import com.sollario.mall.appMain.InitUtils;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.model.entity.Ad;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import solvevo.EntranceView;

public class EntranceActivity extends MvpMallBaseActivity<EntranceView, EntrancePresenter> implements EntranceView {

    private Handler mHandler;
    private boolean mAdLoaded;
    private boolean mNeedShowAd;

    /**
     * Message code shared with AdFragment, which uses the same constant for its own closing timer.
     */
    public static final int ActionShowAd = 0x100;
    public static final String TAG = "EntranceActivity";

    private AdFragment adFragment;

    private Ad mAd;

    private FragmentManager fragmentManager;
    /**
     * Begun once in onCreate and committed in the handler, so it serves a single fragment
     * replacement.
     */
    private FragmentTransaction fragmentTransaction;
    private View thirdAdView;

    /**
     * Keeps a deep link from being routed twice if init runs again on the same activity.
     */
    private boolean hasdoAction = false;
    /**
     * Counts acknowledgements of the refusal tip; the third one finishes the activity.
     */
    private int privacyRefuseCount = 0;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_entrance);
        subTAG = "EntranceActivity";

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        mHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // A message handled after ToMain has called finish does nothing.
                if (isFinishing()) {
                    return;
                }
                // thirdAdView takes priority over the own ad. It is detached from any previous
                // parent first, because an Android View can have only one parent.
                if (thirdAdView != null) {
                    ((LinearLayout) findViewById(R.id.ll_ad_display))
                            .removeAllViews();
                    if (thirdAdView.getParent() != null) {
                        ((ViewGroup) thirdAdView.getParent()).removeAllViews();
                    }
                    ((LinearLayout) findViewById(R.id.ll_ad_display))
                            .addView(thirdAdView);
                } else if (mAdLoaded && mNeedShowAd) {
                    ((LinearLayout) findViewById(R.id.ll_ad_display))
                            .removeAllViews();
                    Logger.i(TAG,
                            "initData1  : "
                                    + findViewById(R.id.ll_ad_display).getHeight());
                    Logger.i(TAG, "initData1  : "
                            + findViewById(R.id.ll_tv_version).getHeight());
                    // Reached only when handleAd has stored an ad and AdDisplayLimiter allowed it.
                    // The ad goes to AdFragment as a Serializable under "extra_ad", the key
                    // AdFragment reads.
                    Bundle arguments = new Bundle();

                    arguments.putSerializable("extra_ad", mAd);
                    adFragment = new AdFragment();
                    adFragment.setArguments(arguments);
                    // setCustomAnimations returns the same transaction, so the replace and the
                    // commit below act on the one begun in onCreate. commitAllowingStateLoss lets
                    // the commit proceed even after instance state was saved.
                    FragmentTransaction transaction = fragmentTransaction.setCustomAnimations(R.anim.ad_slide_in, 0);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.ll_ad_display, adFragment, transaction.replace(R.id.ll_ad_display, adFragment));
                    fragmentTransaction.commitAllowingStateLoss();
                    Logger.i(TAG, "Handler  Start AdFragment");
                } else {
                    // Covers three cases: the 3000 ms fallback with no ad yet, a load error
                    // (handleError leaves mAdLoaded false), and an ad rejected by
                    // AdDisplayLimiter.
                    ToMain(null);
                }
            }
        };
        // Start-up waits for the ad container's first layout, so its size is known when the
        // handler logs heights. The listener removes itself, so startUp runs only once.
        findViewById(R.id.ll_ad_display).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                findViewById(R.id.ll_ad_display).removeOnLayoutChangeListener(this);
                startUp();
            }
        });
    }


    /**
     * A deep-link ActionEntity reaches MainActivity as a Serializable extra under "actionEntity";
     * null gives a plain launch. The entrance activity always finishes, so Back does not return to
     * it.
     */
    private void ToMain(ActionEntity actionEntity) {
        Intent intent = new Intent(EntranceActivity.this, MainActivity.class);
        if (null != actionEntity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("actionEntity", actionEntity);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
        Logger.i(TAG, "Handler  Start MainActivity");
    }

    /**
     * Reads query parameter "at" as the action type and "ad" as URL-encoded action data. For
     * example, ?at=3&ad=a%3D1 gives type "3" and data "a=1". Any non-null uri yields an entity
     * even when both parameters are absent. Only a decoding failure returns null, which sends init
     * on to initData.
     */
    private ActionEntity getActionEntity(Uri uri) {
        if (uri != null) {
            ActionEntity actionEntity = new ActionEntity();
            String actionType = uri.getQueryParameter("at");
            actionEntity.setActionType(actionType);
            String encode = uri.getQueryParameter("ad");
            Logger.i(TAG, "uri  : " + uri.toString());
            if (!StringUtils.isEmpty(encode)) {
                String actionData = null;
                try {
                    actionData = URLDecoder.decode(encode,
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, "getActionEntity  : " + e.getMessage());
                    return null;
                }
                actionEntity.setActionData(actionData);
            }

            Logger.i(TAG, "getActionEntity actionType : " + actionEntity.getActionType());
            Logger.i(TAG, "getActionEntity actionData : " + actionEntity.getActionData());
            return actionEntity;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public EntrancePresenter createPresenter() {
        return new EntrancePresenter();
    }


    private void startUp() {

        // A null callback means a failed check stops start-up here with no message from this
        // screen.
        if (!InitUtils.verifySignature(getApplicationContext(), null)) {
            return;
        } else {
            showprivacyDialog();
        }

    }

    /**
     * Skips the base header refresh while getInitPrivacyFlag returns true. init calls this after
     * the dialog path, so the flag at that moment decides whether it runs.
     */
    @Override
    public void RefereHttpHeader() {
        if(!PrivacyUtils.getInitPrivacyFlag(this)){
            super.RefereHttpHeader();
        }
    }

    /**
     * With the flag false, init runs at once. With it true, a two-button dialog shows either
     * PrivacyUtils' view or, when that is null, its text. Any exception while building the dialog
     * falls back to init, so start-up continues.
     */
    private void showprivacyDialog() {
        try {
            boolean privacyFlag = PrivacyUtils.getInitPrivacyFlag(this);

            if(privacyFlag){
                View priView = PrivacyUtils.getPrivacyView(this);
                String privacyTxt = null;
                if(priView==null){
                    privacyTxt = PrivacyUtils.getPrivacyTxt(this).toString();
                }
                String title ="亲爱的悦享商城用户";
                DialogUtils.showChoiceDialog(this, title, privacyTxt,3,priView,"不同意", new CommonDialog.ButtonCallback() {
                            @Override
                            public void callback(View v, final CommonDialog dialog) {
                                // The choice dialog is dismissed but kept in this closure, so the
                                // tip's callback can show it again.
                                try {
                                    dialog.dismiss();
                                    DialogUtils.showTipDialog(EntranceActivity.this, "温馨提示", "您同意我们的隐私政策，才能继续使用悦享商城，若您不同意本隐私政策，很遗憾我们将无法给您提供服务。", 3, null, null, "朕知道了", new CommonDialog.ButtonCallback() {
                                        @Override
                                        public void callback(View v, CommonDialog tipDialog) {
                                            // First and second acknowledgements set the count to 1
                                            // and 2 and reopen the choice dialog. The third sets
                                            // it to 3 and finishes the activity without starting
                                            // MainActivity.
                                            privacyRefuseCount++;
                                            if(privacyRefuseCount > 2){
                                                finish();
                                            }else{
                                                if(dialog != null) {
                                                    dialog.show();
                                                    VdsAgent.showDialog(dialog);
                                                }
                                            }

                                        }
                                        },  false,true);
                                } catch (Exception e) {
                                    Logger.e(TAG, "onClick  : " + e.getMessage());
                                }
                            }
                        }
                        , "同意并使用", new CommonDialog.ButtonCallback() {
                            @Override
                            public void callback(View v, CommonDialog dialog) {
                                // Agreeing dismisses the dialog, runs the deferred initialisation,
                                // stores "SP_User_Privace_Flag" as true and forces a
                                // privacy-version sync. Any error there is only logged, and init
                                // still runs afterwards.
                                try {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    // Uses the Application instance that MallApplication.onCreate
                                    // stored, not this activity.
                                    InitUtils.initAfterPrivacy(AppContext.application);
                                    PreferenceEditor spUtils = new SpUtils(EntranceActivity.this);
                                    spUtils.putBoolean("SP_User_Privace_Flag", true);
                                    spUtils.commit();
                                    PrivacyUtils.syncPrivacyVersionForce(EntranceActivity.this);
                                } catch (Exception e) {
                                    Logger.e(TAG, "onClick  : " + e.getMessage());
                                }
                                init();
                            }
                        }
                         , false,false);
            }else{
                init();
            }
        } catch (Exception e) {
            Logger.e(TAG, "showprivacyDialog  : " + e.getMessage());
            init();
        }
    }

    /**
     * Refreshes headers, then routes the launch. A deep link with a parsable entity goes straight
     * to MainActivity and skips the ad. Everything else loads the ad, including a repeated call
     * after hasdoAction was set.
     */
    private void init(){

            RefereHttpHeader();

            Uri uri = getIntent().getData();
            if (uri != null) {
                Logger.i(TAG, "onCreate  : " + getIntent().getAction());
                Logger.i(TAG, "onCreate  hasdoAction : " + hasdoAction);

                ActionEntity actionEntity = getActionEntity(uri);
                if (null != actionEntity && !hasdoAction) {
                    hasdoAction = true;
                    ToMain(actionEntity);
                } else {
                    initData();
                }

            } else {
                initData();
            }

    }

    /**
     * The wait is fixed at 3000 ms. If handleAd has not replaced the message by then, the handler
     * decides with whatever ad state is stored.
     */
    private void initData() {
        int time = 3000;
        Logger.i(TAG, "time: " + time);
        presenter.prepare();
        getPresenter().loadAd(this);
        mHandler.sendEmptyMessageDelayed(ActionShowAd, time);

    }

    @Override
    public void handleAd(Ad ad) {
        Logger.i(TAG, "handleAd");
        mAdLoaded = true;
        mAd = ad;
        mNeedShowAd = AdDisplayLimiter.shouldShowAd(this, ad);
        mHandler.removeMessages(ActionShowAd);
        mHandler.sendEmptyMessage(ActionShowAd);
    }

    @Override
    public void handleError() {
        mAdLoaded = false;

    }
}
