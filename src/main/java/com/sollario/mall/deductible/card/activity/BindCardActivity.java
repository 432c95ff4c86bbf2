/*
 * Runs the card binding screen: two tabs, for physical and electronic cards, inside a ViewPager.
 * BindCardAdapter receives the card code and card detail from the intent. The background is a
 * rotated, blurred copy of an image read from the app's private file "myImage". While resumed, the
 * activity is published in the static instance field, and an OnDianClickListener lets another
 * component react when a tab other than the first is clicked. onCreate must call initView before
 * initData and initEvent, because those use vp and tabLayout, which initView assigns.
 */
package com.sollario.mall.deductible.card.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deductible.card.adapter.BindCardAdapter;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.statusbar.StatusBarUtils;

public class BindCardActivity extends MallBaseActivity implements View.OnClickListener{

    public static final String TAG = "QueryCardActivity";

    /**
     * The same array feeds both the adapter and the tab layout, so pages and tabs stay two and in
     * the same order.
     */
    private static final String[] Titles = new String[]{"实体券", "电子券"}; // 标题
    @SuppressLint("StaticFieldLeak")
    public static BindCardActivity instance = null;
    private ViewPager vp;
    private CustomTabLayout tabLayout;
    public InputMethodManager manager;

    private void initData() {
        String cardCodeArr = getIntent().getStringExtra("card_code");
        CardDetail cardDetail = (CardDetail) getIntent().getSerializableExtra("card_cardDetail");
        vp.setAdapter(new BindCardAdapter(getSupportFragmentManager(), Titles, cardCodeArr, cardDetail));
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild the other
        // fragment.
        vp.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(vp, Titles);


        try {
            // Reads from the app's private files; a missing file throws FileNotFoundException,
            // which is caught, and the default background stays.
            FileInputStream in = openFileInput("myImage");
            Bitmap bit;
            try {
                bit = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            Logger.i("QueryCardActivity", "bitmap is null? " + (bit == null));
            // The image is rotated 90 degrees and then blurred; the background is replaced only
            // when the rotated bitmap is non-null.
            Bitmap bitmap = BitmapUtils.rotateBitmap(bit, 90.0F);
            if (bitmap != null) {
                findViewById(2131230796).setBackgroundDrawable(new BitmapDrawable(BitmapUtils.blurBitmap(this.getApplicationContext(), bitmap)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {

        tabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener()
        {
            @Override
            public void onTabClickSelect(final int position)
            {
                Logger.d(TAG, "onTabClickSelect:");
                Logger.d(TAG, "position:" + position);
                // Only taps on tabs other than index 0 notify the listener; with two tabs that
                // means the electronic-card tab. Nothing happens if no listener is set.
                if (position != 0 && onDianClickListener != null)
                {
                    onDianClickListener.onDianClick();
                }
            }

            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabUnselect(int position) {

            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void initView() {
        // subTAG is set from this class's TAG before the rest of setup.
        subTAG = TAG;
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(2131232421)).setText("苏打券绑定");
        findViewById(2131230825).setOnClickListener(this);
        // right_icon comes from the imported androidx.media R class; onClick matches the same
        // constant to open the help center.
        ImageView v = (ImageView) findViewById(R.id.right_icon);
        v.setVisibility(View.VISIBLE);
        v.setImageResource(2131165412);
        v.setOnClickListener(this);

        tabLayout = (CustomTabLayout) findViewById(2131231001);
        vp = (ViewPager) findViewById(2131233263);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with the base class's context field, with no parent.
        setContentView(View.inflate(context, 2131427371, null));
        initView();
        initData();
        initEvent();
    }

    /**
     * Callback for a tap on a tab other than the first.
     */
    public interface OnDianClickListener{
        void onDianClick();
    }

    public OnDianClickListener onDianClickListener;
    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOnDianClickListener(OnDianClickListener onDianClickListener){
        this.onDianClickListener = onDianClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = BindCardActivity.this;
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
            case R.id.right_icon:
                startActivity(new Intent(BindCardActivity.this, ActivityHelpCenter.class));
                break;
        }
    }

    /**
     * @param index 为1时显示提示，否则隐藏
     */
    public void showPrompt(int index){
        // Any value other than 1 uses INVISIBLE, so the prompt keeps its layout space while
        // hidden.
        if(index == 1){
            View prompt = findViewById(2131232871);
            prompt.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(prompt, View.VISIBLE);
        }else{
            View prompt = findViewById(2131232871);
            prompt.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(prompt, View.INVISIBLE);
        }
    }
}
