/*
 * Shows one store's name, address, phone number and business hours, fetched by
 * StoreDetailPresenter for the store id passed in the intent, and lets the user route to the store
 * or dial it. onCreate sets up views, then initData shows loading and asks the presenter for the
 * detail. The presenter answers through okStoreDetail, which fills the views and keeps the result
 * in storeDetail. The location and phone click cases read that cached object, so taps that arrive
 * before a successful load do nothing.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.goodbusiness.model.entity.RespStoreDetail;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;

import app.view.StoreDetailView;

import app.presenter.StoreDetailPresenter;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.navigation.city.MovieProvider;

public class StoreDetailActivity extends MvpMallBaseActivity<StoreDetailView, StoreDetailPresenter> implements StoreDetailView, View.OnClickListener {

    public static String TAG = "StoreDetailActivity";
    public static String Key_storeId = "Key_storeId";


    private TextView tvAddress;
    private TextView tvTel;
    private TextView tvTime;

    private RespStoreDetail storeDetail;

    @Override
    public StoreDetailPresenter createPresenter() {
        return new StoreDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_gb_store_detail);

        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // A missing extra yields id 0, and the presenter is still asked to load it.
        int storeId = getIntent().getIntExtra(Key_storeId, 0);

        ((TextView)findViewById(R.id.topbar_tv_title)).setText("门店详情");

        // okStoreDetail dismisses this indicator, for both the null result and the success case.
        showLoading();

        getPresenter().loadStoreDetail(storeId);

    }

    private void initEvent() {

        findViewById(R.id.topbar_iv_left).setOnClickListener(this);
        findViewById(R.id.tv_store_loc).setOnClickListener(this);
        findViewById(R.id.ll_store_tel).setOnClickListener(this);

        // Retry runs initData again, which resets the fixed title and re-requests the same store
        // id from the intent.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initView() {
        //页面标题颜色
        StatusBarUtils.setLightStatusBar(this, true);
        // On KITKAT and later the toolbar's top padding is set to the status bar height, which
        // moves its content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View layoutToolbar = findViewById(R.id.layout_toolbar);
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        tvAddress = (TextView) findViewById(R.id.tv_store_address);
        tvTel = (TextView) findViewById(R.id.tv_store_tel);
        tvTime = (TextView) findViewById(R.id.tv_store_time);
    }

    @Override
    public void okStoreDetail(RespStoreDetail detail) {
        dismissLoading();
        // storeDetail is not updated on a null result, so after a failed first load it stays null
        // and the route and dial taps stay inert.
        if(detail == null){
            showErrorView("");
            return;
        }

        storeDetail = detail;
        // The fixed title from initData stays when the store name is empty.
        if(!StringUtils.isEmpty(detail.getStoreName()))
        ((TextView)findViewById(R.id.topbar_tv_title)).setText(detail.getStoreName());

        tvAddress.setText(detail.getStoreAddress());
        tvTel.setText(detail.getPhoneNumber());
        tvTime.setText(detail.getBusinessHours());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_iv_left:
                finish();
                break;
            case R.id.tv_store_loc:
                // This guards taps made before okStoreDetail has stored a result.
                if(storeDetail == null)return;

                // The coordinate string is getLo(), a colon, then getLa(); for example 116.4 and
                // 39.9 give "116.4:39.9".
                CinemaDetail cinemaDetail =
                        new CinemaDetail(storeDetail.getStoreName(),//名称
                        storeDetail.getStoreAddress(),//地址
                        storeDetail.getLo()+":"+storeDetail.getLa());//经纬

                MovieProvider.getInstance().toRoute(this,cinemaDetail);

                break;
            case R.id.ll_store_tel:
                if(storeDetail == null)return;
                if(!StringUtils.isEmpty(storeDetail.getPhoneNumber())){
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; an empty number skips this step entirely.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+storeDetail.getPhoneNumber()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }
}
