/*
 * Shows a full-screen startup ad from the Ad passed in the launching intent, then opens
 * MainActivity and closes itself. Three paths lead there: a 3000 ms delayed handler message, a tap
 * on the skip text, or a tap on the ad image, which also runs the ad's action. All three go
 * through toMain, which first cancels the pending timer message. The back key is ignored, so these
 * are the only ways out.
 */
package com.sollario.mall.appMain.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.model.entity.Ad;
import com.sollario.mall.base.MallBaseActivity;
import app.image.ImageHelper;

public class AdActivity extends MallBaseActivity{

    //启动的广告页面
    public static final String EXTRA_AD = "extra_ad";
    public static final String TAG = "AdActivity";

    private Ad mAd;
    private ImageView mIvAd;
    private TextView mTvSkip;
    /**
     * Runs when the delayed message posted in initView arrives. msg.what is not checked, so any
     * message reaching it opens the main screen and finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            toMain();
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because the window only accepts
        // feature requests before its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示

        setContentView(R.layout.activity_ad);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);

        mAd = (Ad) getIntent().getSerializableExtra(EXTRA_AD);
        // With no Ad or an empty image URL, the image view is left as the layout defines it, but
        // the timer and the skip text still work.
        if (mAd != null && !TextUtils.isEmpty(mAd.getImgUrl())) {
            ImageHelper.getImageLoader().displayDefault(mIvAd, mAd.getImgUrl());
        }

        // Message code 256 is the same one toMain removes. 3000 is the delay in milliseconds.
        mHandler.sendEmptyMessageDelayed(256, 3000);

        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toMain();
                finish();
            }
        });

        mIvAd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    toMain();
                    // The main screen is started before the ad action runs, so it is in place even
                    // when the action throws.
                    action.ActionRouter.getInstance().doAction(context, mAd.getActionType(), mAd.getActionData(), TAG);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 广告页屏蔽返回键
    }

    private void toMain() {
        // Removing message 256 stops the timer from calling toMain and finish again after a skip
        // or image tap has already done so.
        mHandler.removeMessages(256);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        Logger.i(TAG, "Handler Start MainActivity");
    }

}
