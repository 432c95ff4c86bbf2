/*
 * Shows a video full screen. onCreate reads a VideoModelInfo from the intent and always places a
 * PlayerFragment into the fl_container frame. When the model has a preview URL, a square preview
 * image slides in first, and the player frame replaces it 300 ms later. Every exit path goes
 * through finish, which runs a slide-down transition and stops the player.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.customplayer.PlayerFragment;
import com.sollario.mall.base.customplayer.VideoModelInfo;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.image.ImageLoadOptions;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

/**
 * 视频播放页面
 */

public class PlayVideoActivity extends FragmentActivity {

    /**
     * Intent extra key under which callers must put the Parcelable VideoModelInfo; onCreate reads
     * it without a null check.
     */
    public static String Key_videoModelInfo = "Key_videoModelInfo";
    public static String Key_imageUrl = "Key_imageUrl";

    /**
     * Created in onCreate; finish checks it for null because finish can in principle run before
     * onCreate assigns it.
     */
    private PlayerFragment playerFragment;
    private ImageView imageView;
    private FrameLayout frameLayout;

    /**
     * Stops playback on every exit route (close icon, back button, system back) so audio does not
     * continue after the activity leaves the screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.ex_slide_bottom_out);
        if (playerFragment != null) {
            playerFragment.stopPlayer();
        }
    }

    /**
     * Finishes the activity only for the view with id iv_close; clicks on any other view are
     * ignored.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_activity_play_video);
        imageView = (ImageView) findViewById(R.id.iv_imgView);
        frameLayout = (FrameLayout) findViewById(R.id.fl_container);
        // Sets the preview image height to the screen width so that, with a matching width, the
        // preview is square (for example 1080 px wide gives a 1080 px tall image).
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.height = DensityUtils.getScreenWidth(this);
        imageView.setLayoutParams(lp);
        StatusBarUtils.setLightStatusBar(this, true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View mCustomTitle = findViewById(R.id.customTitle);
            if (mCustomTitle != null) {
                mCustomTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
        }

        // Precondition: the intent must carry extras holding Key_videoModelInfo; if the extras or
        // the model are missing, the next line throws a NullPointerException.
        VideoModelInfo videoModelInfo = getIntent().getExtras().getParcelable(Key_videoModelInfo);

        // With a preview, the player frame stays hidden while the image animates in; with an empty
        // preview URL, the frame stays visible and the player shows at once.
        if (!StringUtils.isEmpty(videoModelInfo.getPreviewUrl())) {
            frameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(frameLayout, View.GONE);
            ImageHelper.getImageLoader().displayImage(imageView, videoModelInfo.getPreviewUrl(), new ImageLoadOptions());
            imageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.custom_push_bottom_in));
            // After 300 ms the preview is hidden and the player frame is revealed, so the image
            // covers the player during its first moments.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(frameLayout, View.VISIBLE);
                }
            }, 300);
        }
        playerFragment = PlayerFragment.newInstance(videoModelInfo, null, true);
        FragmentTransaction lFragmentTransaction = getSupportFragmentManager().beginTransaction();
        VdsAgent.onFragmentTransactionReplace(lFragmentTransaction, R.id.fl_container, playerFragment, "playerFragment",
                lFragmentTransaction.replace(R.id.fl_container, playerFragment, "playerFragment"));
        // Allowing state loss lets the commit run even if the activity state has already been
        // saved, at the cost of the transaction possibly not being restored.
        lFragmentTransaction.commitAllowingStateLoss();
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) findViewById(R.id.title_left_back).getLayoutParams();
        mParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        findViewById(R.id.title_left_back).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}
