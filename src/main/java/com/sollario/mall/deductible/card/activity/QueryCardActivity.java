/*
 * Hosts a two-tab pager of card query forms, one per entry in Titles, drawn over a blurred
 * background read from the app's private file "myImage". A static instance points at this activity
 * from its first resume until it is destroyed. The back key is intercepted: it navigates through
 * StoreNavigator and then finishes.
 */
package com.sollario.mall.deductible.card.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.rensarix.baselibrary.AppLog;
import app.statusbar.StatusBarUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deductible.card.adapter.QueryCardAdapter;
import com.sollario.mall.goodbusiness.navigation.StoreNavigator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 查询卡券页
 */
public class QueryCardActivity extends MallBaseActivity {
    public static final String TAG ="QueryCardActivity" ;
    /**
     * Order fixes each page's type: QueryCardAdapter turns index 0 into fragment type 0 and index
     * 1 into type 1.
     */
    private static final String[] Titles = new String[]{"实体券", "电子券"};
    private ViewPager viewPager;
    private CustomTabLayout customTabLayout;
    /**
     * Set in onResume and cleared in onDestroy, so it stays non-null while the activity is paused
     * or stopped.
     */
    public static QueryCardActivity instance;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(context, R.layout.activity_querycard, null));
        StatusBarUtils.setLightStatusBar(this, true);
        subTAG = TAG;
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public void initView() {
        customTabLayout = (CustomTabLayout) findViewById(R.id.customTabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_query_card);
        QueryCardAdapter mAdapter = new QueryCardAdapter(getSupportFragmentManager(), Titles);
        viewPager.setAdapter(mAdapter);
        // With two pages a limit of 2 keeps both fragments alive, so input typed on one tab
        // survives switching to the other.
        viewPager.setOffscreenPageLimit(2);
        customTabLayout = (CustomTabLayout) findViewById(R.id.customTabLayout);
        customTabLayout.setViewPager(viewPager, Titles);
        try {
            // A missing file throws FileNotFoundException, which is caught below and leaves the
            // layout's own background.
            FileInputStream is = QueryCardActivity.this.openFileInput("myImage");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppLog.log(TAG,"bitmap is null? "+(bitmap==null));
            Bitmap zipBitmap = BitmapUtils.compressBitmap(bitmap, 90.0F);
            // The background is replaced only when compression yields a bitmap, which is blurred
            // before being wrapped as a drawable.
            if (zipBitmap != null) {
                findViewById(R.id.activity_query_card).setBackgroundDrawable(new BitmapDrawable(BitmapUtils.blurBitmap(getApplicationContext(), zipBitmap)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        initAction();
    }

    private void initAction() {

    }

    public InputMethodManager manager;

    public void hideKeyboard(Activity mActivity) {
        // The manager is fetched once and kept in the public field for later calls.
        if (manager == null) manager = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the window's soft input mode is exactly STATE_HIDDEN or when no
        // view has focus, since the window token comes from the focused view.
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is consumed; returning true stops the default back
        // handling so back() runs instead, while every other event goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void back() {
        // Navigation is started before this activity finishes.
        StoreNavigator.getInstance().navigate(context, true, true);
        finish();
    }

}
