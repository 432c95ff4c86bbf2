/*
 * Hosts a three-tab recharge screen. initView builds a ViewPager with RechargePagerAdapter over
 * Titles, links it to CustomTabLayout, then reads the vip type and tab type from the intent and
 * picks the starting page. The vip type and recommended goods sit in public fields that other code
 * reads through VipTypeCompare, getVipType and the getter/setter pair. onClick handles back and
 * the right icon. A permission result for request code 100 becomes an ImmediateNotifier dispatch.
 */
package com.sollario.mall.goodbusiness.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.media.R;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.adapter.RechargePagerAdapter;
import com.sollario.mall.goodbusiness.model.entity.RechargeRecommendGoods;

import app.event.ImmediateNotifier;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

/**
 * 充值
 */

public class GoodsRechargeActivity extends MallBaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsRechargeActivity";
    /**
     * Tab titles. Their order fixes the page indexes that the TYPE mapping in initView selects.
     */
    private static final String[] Titles = {"加油","话费","流量"};
    public static final String TYPE = "type";
    public static final String VIP_TYPE = "vip_type";
    private CustomTabLayout customTabLayout;
    private ViewPager vp;
    /**
     * Starts as "0" but is replaced in initView by the VIP_TYPE extra, which is null when the
     * extra is missing.
     */
    public String viptype = "0";
    public static final String VipType_0="0";
    public static final String VipType_1="1";
    public RechargeRecommendGoods recommendGoods;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427441);
        initView();
    }

    /**
     * Returns false when viptype is null or empty. Otherwise it compares type with viptype; a null
     * type throws inside the try, is logged, and also gives false.
     */
    public boolean VipTypeCompare(String type) {
        if(StringUtils.isEmpty(viptype)){
            return false;
        }else {
            try {
               return type.equals(viptype);
            }catch (Exception e){
                Logger.e(TAG, "getVipType  : " + e.getMessage());
            }
        }

        return false;
    }

    public RechargeRecommendGoods getRecommendGoods() {
        return recommendGoods;
    }

    public void setRecommendGoods(RechargeRecommendGoods recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

    /**
     * Parses viptype as an int, giving 0 for null, empty or non-numeric values. For example, "1"
     * gives 1, and "abc" is logged and gives 0.
     */
    public int getVipType() {
        try {
            if(!StringUtils.isEmpty(viptype)){
                return Integer.parseInt(viptype);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getVipType  : " + e.getMessage());
        }
        return 0;
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        TextView textView = (TextView) findViewById(2131232421);
        textView.setText("充值");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = findViewById(2131231508);
            decorView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(2131230825).setOnClickListener(this);
        ImageView rl_toolbarRight = (ImageView) findViewById(R.id.right_icon);
        rl_toolbarRight.setVisibility(View.VISIBLE);
        rl_toolbarRight.setImageResource(2131165590);
        rl_toolbarRight.setOnClickListener(this);

        vp=findViewById(2131233264);
        vp.setAdapter(new RechargePagerAdapter(getSupportFragmentManager(),Titles));
        // A limit of 3 keeps all three pages alive while the user switches tabs.
        vp.setOffscreenPageLimit(3);
        customTabLayout=findViewById(2131231001);
        customTabLayout.setViewPager(vp,Titles);
        viptype=getIntent().getStringExtra(VIP_TYPE);
        String type=getIntent().getStringExtra(TYPE);
        // TYPE maps to a page index: "1" to 0, "2" to 1, "3" to 2. Any other or missing value
        // keeps page 0, where the ViewPager starts.
        if("3".equals(type)){
            vp.setCurrentItem(2);
        }else if("1".equals(type)){
            vp.setCurrentItem(0);
        }else if("2".equals(type)){
            vp.setCurrentItem(1);
        }

        View searchView = findViewById(2131231274);
        // This screen hides the search view in its toolbar and reports the change to VdsAgent.
        searchView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(searchView, View.GONE);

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
                Intent intent=new Intent(context,RechargeDescriptionActivity.class);
                // Passes the current page index, 0 to 2, as an int extra under "type". The TYPE
                // extra this activity receives is a string.
                intent.putExtra("type",vp.getCurrentItem());
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "onRequestPermissionsResult: requestCode = " + requestCode
                + ", permissions = " + permissions);
        switch (requestCode) {
            // Only PermissionUtils.REQUEST_CODE is handled. On API 23 and above, a first result of
            // PERMISSION_GRANTED dispatches Scene_ContactsPermissionGranted with no payload.
            case PermissionUtils.REQUEST_CODE:        //请求码一致
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // An empty grantResults array, which Android delivers when the request is
                    // interrupted, skips the dispatch.
                    if (grantResults != null && grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //允许读手机通讯录权限
                            ImmediateNotifier.getInstance().dispatch(EventType.Scene_ContactsPermissionGranted, null);
                        }

                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                    }
                }
                break;
        }
    }
}
