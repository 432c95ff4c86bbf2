/*
 * Shows a full-screen start-up advertisement that always ends by opening MainActivity and
 * finishing the host activity, whichever trigger comes first. initView2 reads the Ad from the
 * "extra_ad" argument and loads its image behind a frame-animation spinner. It reveals the skip
 * control only once the image has loaded. Two handler messages race each other: a one-second
 * countdown that updates the skip label, and a 3500 ms fallback. Tapping skip or the ad also
 * leaves. goToMain cancels both pending messages, so the later triggers do not fire again.
 */
package com.sollario.mall.appMain.startup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import action.ActionRouter;

import app.image.ImageHelper;
import app.image.ImageLoadingListener;
import app.location.service.DensityUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.model.entity.Ad;
import com.sollario.mall.base.MallBaseFragment;

public class AdFragment extends MallBaseFragment {
    private TextView skipText;
    private Ad ad;
    private ImageView adImage;
    /**
     * Milliseconds left on the skip label. It is reset to 3000 each time the view is built and
     * reduced by 1000 per tick.
     */
    private int countdownMillis = 0;

    // ActionShowAd closes the ad, 257 ticks the skip countdown once per second
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case EntranceActivity.ActionShowAd:
                    goToMain();
                    break;
                case 257:
                    // Starting from 3000, the ticks show 跳过 2, 跳过 1 and 跳过 0. The third tick,
                    // about 3000 ms after start, calls goToMain before the 3500 ms fallback
                    // arrives.
                    countdownMillis -= 1000;
                    // The next tick is queued before the zero check. goToMain removes it again
                    // when the count reaches zero.
                    this.sendEmptyMessageDelayed(257, 1000);
                    skipText.setText(new StringBuilder().append("跳过 ").append(countdownMillis / 1000).toString());
                    if (countdownMillis == 0)
                        goToMain();

                    break;
            }
        }
    };

    @Override
    public void initView2() {
        super.initView2();

        countdownMillis = 3000;
        this.adImage = (ImageView) findView(R.id.ad_image);
        this.skipText = (TextView) findView(R.id.skip_text);
        // getArguments must be non-null here; EntranceActivity always supplies a Bundle with
        // "extra_ad". The Ad itself may still be null, which skips the image load.
        this.ad = (Ad) this.getArguments().getSerializable("extra_ad");
        View skipLayout = findView(R.id.skip_layout);
        // Hidden until onLoadingComplete, so a missing or failed image never shows the skip
        // control, but the timers still close the ad.
        skipLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(skipLayout, View.GONE);
        if (ad != null && !TextUtils.isEmpty(ad.getImgUrl())) {
            ImageView loading = (ImageView) findView(R.id.ad_loading);
            // The loading drawable must be an AnimationDrawable for this cast. It is started only
            // if it is not already running.
            loading.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.native_loading));
            AnimationDrawable frameAnim = (AnimationDrawable) loading
                    .getDrawable();
            if (frameAnim != null && !frameAnim.isRunning()) {
                frameAnim.start();
            }
            // The image is requested at the screen width, with 0 as the second size argument to
            // ossProcessUrl.
            ImageHelper.getImageLoader().displayImage(this.adImage,
                    ImageHelper.ossProcessUrl(this.ad.getImgUrl(),
                            DensityUtils.getScreenWidth(this.getActivity()), 0),
                    new ImageLoadingListener() {
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        public void onLoadingFailed(String imageUri, View view,
                                                    Exception failReason) {

                        }

                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            View skipLayout = findView(R.id.skip_layout);
                            skipLayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(skipLayout,
                                    View.VISIBLE);
                        }

                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
        // Fallback that leaves after 3500 ms if the countdown or a tap has not already done so.
        handler.sendEmptyMessageDelayed(EntranceActivity.ActionShowAd, 3500);
        handler.sendEmptyMessageDelayed(257, 1000);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goToMain();
            }
        });

        // Any tap on the ad area, not only on the image, routes through handleAdClick.
        findView(R.id.ad_container).setOnClickListener((v) -> {
            handleAdClick(v);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_ad, container, false);
        initView2();
        return rootView;
    }

    /**
     * Leaves first, then runs the ad's action through ActionRouter using the fragment's context.
     * If ad is null because the argument carried none, ad.getActionType throws and lands in the
     * catch.
     */
    private void handleAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
        try {
            goToMain();
            ActionRouter.getInstance().doAction(context, ad.getActionType(), ad.getActionData(), "AdFragment");
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() == null || !getActivity().isFinishing())
                goToMain();
        }

    }

    private void goToMain() {
        // Removing both messages first means a pending tick or fallback cannot run this again
        // after a tap.
        handler.removeMessages(EntranceActivity.ActionShowAd);
        handler.removeMessages(257);
        // getActivity is null once the fragment is detached. In that case nothing is started or
        // finished, but the log line still prints.
        if (getActivity() != null) {
            Intent mainIntent = new Intent(getActivity(), MainActivity.class);
            startActivity(mainIntent);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        Logger.i("AdFragment", "Handler Start MainActivity");
    }
}
