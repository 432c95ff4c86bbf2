/*
 * Runs the cake home page, which shows its list only once an address is known. onCreate subscribes
 * to EventType_selectAddress_clickItem_toCakePage, reads the content id, reports a page event and
 * pushes itself onto ActivityStackManager. initView wires the buttons, shows loading, asks
 * AddressUtils for a location and registers an ImmediateNotifier callback under
 * Scene_cakeGetAddress for the result. The list
 * appears through setAddress and initFragment, which place a CakeHomeRecyclerFragment in the
 * container. That happens when a located address is accepted for the business city, or when
 * onEvent delivers an address later. onDestroy removes both registrations.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.CallBackGetAddress;
import com.sollario.mall.goodbusiness.page.productview.CakeHomeRecyclerFragment;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;
import com.sollario.mall.user.util.AddressUtils;

import app.goods.navigation.GoodsNavigator;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.event.EventNotifier;

import app.goods.popup.ActivityStackManager;

import app.navigation.address.UserProvider;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

/**
 * 蛋糕home页
 */

public class GoodsCakeHomeActivity extends MallBaseActivity {
    public static final String CONTENT_ID = "content_id";
    private static final String TAG = "GoodsCakeHomeActivity";
    /**
     * Type value passed to toSelectAddressWithType when the address bar is tapped.
     */
    private static final int type = 1;
    private String contentId;
    /**
     * Last located address text, handed to the address picker when it is tapped. It stays null
     * until a location succeeds.
     */
    private String address;
    private TextView mAddress;
    /**
     * Holds the list fragment that initFragment last placed.
     */
    private RecyclerViewFragment fragment;
    private View layoutToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427374);
        // This event is handled in onEvent as an address change. The subscription is removed in
        // onDestroy.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_clickItem_toCakePage, this); //监听获取地址
        contentId = getIntent().getStringExtra(CONTENT_ID);
        setPageEvent(new PageEvent(10018, contentId));
        // This page always pushes itself here, while the general cake page pushes only when it
        // opens address selection.
        ActivityStackManager.getInstance().pushActivity(this); // 加入栈
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        layoutToolbar = findViewById(2131231508);
        mAddress = (TextView) findViewById(2131232598);
        // Placeholder text until the location callback shows an address or a failure message.
        mAddress.setText("定位中...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(2131231266).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(2131231415).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GoodsNavigator.getInstance().startSearchWithCategory(context, null, contentId, "v3");
            }
        });

        findViewById(2131231540).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //定位界面
                UserProvider.getInstance().toSelectAddressWithType(context, type, address);
            }
        });

        //错误页点击后重新选择地址
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserProvider.getInstance().toSelectAddress(context, 1);
            }
        });

        // Loading stays up until setAddress, the failure branch or initFragment dismisses it.
        showLoading();
        AddressUtils.getAddress(context, true);
        // This callback carries the location result as a CallBackGetAddress and is removed in
        // onDestroy.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_cakeGetAddress, new ImmediateCallback() {
            @Override
            public void onImmediate(Object data) {
                try {
                    if (data != null) {
                        // A failed cast is caught below, where it is only logged.
                        CallBackGetAddress callBack = (CallBackGetAddress) data;
                        Logger.d(TAG, "callBack");
                        // Status 0 means the location succeeded. Every other status is handled as
                        // a failure further down.
                        if (callBack.getStatus() == 0) {
                            Logger.d(TAG, "address:" + callBack.getAddress());
                            // If the located city matches the stored business city, the address is
                            // used as is.
                            if (AddressUtils.isEqualBusinessCity(context, callBack.getCityId())) {
                                setAddress(callBack);
                            } else {
                                // A stored business city id of 0 or less counts as none. In that
                                // case the located city becomes the business city, named through
                                // CityUtils, and the address is used. Otherwise the user is sent
                                // to pick an address with type 1 and no list is loaded here.
                                if (CityUtils.getInstance().getBusinessCity(context).getCityId() <= 0) {
                                    //本地无缓存，走正常业务逻辑
                                    AddressUtils.updateBusinessCity(context, callBack.getCityId(),
                                            CityUtils.getInstance().getCityName(context, String.valueOf(callBack.getCityId())));
                                    setAddress(callBack);
                                } else {
                                    //本地有缓存，不符合条件走选择地址逻辑
                                    UserProvider.getInstance().toSelectAddress(GoodsCakeHomeActivity.this, 1);
                                }
                            }
                        } else {
                            //定位失败
                            dismissLoading();
                            mAddress.setText("定位失败");
                            Logger.d(TAG, "status:" + callBack.getStatus());
                            // Statuses 1, 2 and 5 show the location-failure error, and 3 and 4
                            // show the network error; both groups then open address selection. Any
                            // other non-zero status only shows the network error. For example,
                            // status 7 leaves the user on the error view, and tapping it opens the
                            // picker.
                            switch (callBack.getStatus()) {
                                case 1:
                                case 2:
                                case 5:
                                    showErrorView("定位失败", true);
                                    UserProvider.getInstance().toSelectAddress(context, 1);
                                    break;
                                case 3:
                                case 4:
                                    showErrorView("网络异常，请检查网络或重新加载", true);
                                    UserProvider.getInstance().toSelectAddress(context, 1);
                                    break;
                                default:
                                    showErrorView("网络异常，请检查网络或重新加载", true);
                                    break;
                            }
                        }
                    } else {
                        // A null payload shows a system error and loads nothing.
                        showErrorView("系统错误", true);
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "EventImmediateNotification callBack  : " + e.getMessage());
                }
            }
        });
    }

    /*
     * 设置地址
     * */
    private void setAddress(CallBackGetAddress callBack) {
        // Stores the address in the field for the picker, shows it and then loads the list. Only
        // the located-result branches call this overload.
        address = callBack.getAddress();
        setAddress(callBack.getAddress());
        dismissLoading();
        initFragment();
    }

    /*
     *设置地址
     * */
    private void setAddress(String address) {
        // A non-empty address is capped at 10 characters by a LengthFilter before display, so a
        // 14-character address shows its first 10. An empty or null address falls back to the
        // failure text.
        if (!StringUtils.isEmpty(address)) {
            mAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            mAddress.setText(address);
        } else {
            mAddress.setText("定位失败");
        }
    }

    /**
     * 初始化CakeHomeFragment
     */
    private void initFragment() {
        // Dismissed here as well because onEvent calls initFragment right after showing loading,
        // without going through the CallBackGetAddress overload.
        dismissLoading();
        FragmentManager usm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = usm.beginTransaction();
        // The list already in the container is removed and replaced, so each address change
        // rebuilds the list with a new fragment, built with RecyclerViewTemp type 30.
        fragment = (RecyclerViewFragment) getSupportFragmentManager().findFragmentById(2131231475);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = CakeHomeRecyclerFragment.newInstance(new RecyclerViewTemp(30, contentId));
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, 2131231475, fragment,
                fragmentTransaction.replace(2131231475, fragment));
        // commitAllowingStateLoss does not throw if the state was already saved, which matters
        // because this runs from notifier callbacks.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback and subscription made in initView and onCreate.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_cakeGetAddress);
        EventNotifier.getInstance().removeSubscriber(this); //取消监听
    }

    /**
     * 监听地址变更事件
     *
     * @param type
     * @param data
     */
    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        Logger.d(TAG, "type:" + type);
        switch (type) {
            case EventType.EventType_selectAddress_clickItem_toCakePage:
                showLoading();
                // String.valueOf turns a null payload into the text "null" rather than a null
                // reference.
                String address = String.valueOf(data);
                setAddress(address);
                // Every address event rebuilds the list, whatever the new address text is.
                initFragment();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the superclass, for the subscriber registered in onCreate.
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
