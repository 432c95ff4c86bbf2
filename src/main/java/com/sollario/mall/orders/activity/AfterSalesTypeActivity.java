/*
 * Shows one ordered product and the after-sales service types the server offers for it, then opens
 * the after-sales detail screen for the type the user taps. The order id and product sku come in
 * through the intent; onCreate checks them, then asks the presenter for the types, and the
 * presenter calls back okAfterSalesType or showError. okAfterSalesType fills the product block and
 * then builds one row per type. The count field is shared state: showGoodsInfo and the immediate
 * callback set it from the sku, and a row click copies it into a cloned sku passed to the detail
 * screen.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.ServiceType;
import com.sollario.mall.orders.model.entity.ServiceTypeList;

import app.event.EventNotifier;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;

import app.order.OrderProvider;
import app.order.presenter.AfterSalesTypePresenter;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import listener.ViewClickListener;

import orders.ui.AfterSalesTypeView;

import app.statusbar.StatusBarUtils;

public class AfterSalesTypeActivity extends MvpMallBaseActivity<AfterSalesTypeView, AfterSalesTypePresenter> implements AfterSalesTypeView, View.OnClickListener {

    public static final String TAG = "AfterSalesTypeActivity";
    /**
     * Both extras are required: onCreate closes the screen if the order id is empty or the sku
     * extra is missing.
     */
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_GOODSKU = "goodSku";
    private GoodsSku goodsSku;
    private String orderId;
    private int skuId;
    /**
     * Quantity handed to the detail screen; stays 0 until showGoodsInfo or the immediate callback
     * reads it from goodsSku.
     */
    private int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersales_type);
        orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        goodsSku = (GoodsSku) getIntent().getSerializableExtra(KEY_GOODSKU);
        // On bad input the screen toasts and finishes before initView and initEvent run, so no
        // subscriptions are made in that case.
        if (StringUtils.isEmpty(orderId) || goodsSku == null) {
            ToastUtils.showShortToast(context, "系统异常，请返回重试");
            finish();
            return;
        }
        skuId = goodsSku.getSkuId();
        initView();
        initData();
        initEvent();
    }

    /**
     * Handles only the ACTION_DOWN of the back key and consumes it, so the default back handling
     * does not also run for that press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void back() {
        finish();
    }

    /**
     * Clears both loading indicators because the first load uses showLoading and either result
     * callback must end it.
     */
    private void dismissAllLoading() {
        dismissLoading();
        dismissActionLoading();
    }

    @Override
    public void showError(String code, String msg) {
        showErrorView(msg);
        dismissAllLoading();
    }

    private void initData() {
        refreshData();
    }

    private void initEvent() {
        // The submit event arrives in onEvent and closes the screen; the refund count callback is
        // the eventImmediateCallBack field below, and both are removed again in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Submit_Custom_Service}, this);
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_Refund_Count, eventImmediateCallBack);
        // Tapping the error view repeats the same fetch with the stored orderId and skuId.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        findViewById(R.id.ibBack).setOnClickListener(this);
    }

    private void refreshData() {
        showLoading();
        getPresenter().fetchAfterSalesType(orderId, skuId);
    }

    private ImmediateCallback eventImmediateCallBack = new ImmediateCallback() {
        @Override
        public void onImmediate(Object obj) {
            if (goodsSku != null) {
                TextView tvProductNum = (TextView) findViewById(R.id.tvProductNum);
                LinearLayout llxjRootView = (LinearLayout) findViewById(R.id.llxjRootView);
                LinearLayout llNumEdit = (LinearLayout) findViewById(R.id.llNumEdit);
                llxjRootView.setVisibility(View.GONE);
                llNumEdit.setVisibility(View.VISIBLE);
                count = goodsSku.getCount();
                tvProductNum.setText(count + "");
            }
        }
    };

    @Override
    public void initView() {
        //设置浅色状态栏
        StatusBarUtils.setLightStatusBar(this,true);
        //标题栏顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.title_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView title = (TextView) findViewById(R.id.tvContent);
        title.setText("选择售后类型");
    }

    private void showAfterSalesType(List<ServiceType> list) {
        LinearLayout llType = findViewById(R.id.llAddfs);
        if (llType != null) {
            // Existing rows are removed first so a reload does not append a second set of type
            // rows.
            llType.removeAllViews();
        }

        // This branch shows the error view and builds no rows.
        if (list == null || list.size() == 0) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }

        if (llType != null) {
            for (final ServiceType serviceType : list) {
                // Null entries in the list are skipped instead of producing an empty row.
                if (serviceType == null) {
                    continue;
                }

                ImageView ivType = null;
                TextView tvType = null;
                TextView tvNotes = null;

                View view = LayoutInflater.from(context).inflate(R.layout.item_aftersales_type, null);
                ivType = (ImageView) view.findViewById(R.id.ivType);
                tvType = (TextView) view.findViewById(R.id.tvType);
                tvNotes = (TextView) view.findViewById(R.id.tvNotes);

                // 按售后类型选择图标
                switch (serviceType.getServiceType()) {
                    case 0:
                    case 3:
                    case 4:
                        ivType.setImageResource(2131166244);
                        break;
                    case 1:
                        ivType.setImageResource(2131166243);
                        break;
                    case 2:
                        ivType.setImageResource(2131165471);
                        break;
                    case 5:
                        ivType.setImageResource(2131166221);
                        break;
                    case 6:
                        ivType.setImageResource(2131165875);
                        break;
                    default:
                        break;
                }

                if (tvType != null) {
                    tvType.setText(serviceType.getServiceTypeName());
                }
                if (tvNotes != null) {
                    tvNotes.setText(serviceType.getServiceTypeRemark());
                }

                view.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (goodsSku != null && serviceType != null) {
                            // The detail screen gets a clone carrying the current count, so
                            // goodsSku held here keeps its own quantity; for example with count 2
                            // the clone has count 2 even if the sku said 3.
                            GoodsSku goodsSkuChild = goodsSku.clone();
                            goodsSkuChild.setCount(count);
                            OrderProvider.getInstance().openAfterSalesDetail(context, orderId, serviceType.getServiceType(), goodsSkuChild);
                            // The order list refresh is queued after the detail screen is opened.
                            EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
                        }
                    }
                });

                llType.addView(view);
            }
        }
    }

    private void showGoodsInfo(int businessType) {
        if (goodsSku == null) {
            return;
        }
        ImageView ivProductImage = findViewById(R.id.ivProductImage);
        TextView tvProductName = findViewById(R.id.tvProductName);
        TextView tvProductSpec = findViewById(R.id.tvProductSpec);
        TextView tvProductPrice = findViewById(R.id.tvProductPrice);
        TextView tvProductNum = findViewById(R.id.tvProductNum);
        LinearLayout llNumEdit = (LinearLayout) findViewById(R.id.llNumEdit);
        if (StringUtils.isEmpty(goodsSku.getImgUrl())) {
            ivProductImage.setImageResource(R.drawable.common_defpic);
        } else {
            ImageHelper.getImageLoader().displayDefault(ivProductImage, goodsSku.getImgUrl());
        }

        if (!StringUtils.isEmpty(goodsSku.getProductName())) {
            tvProductName.setText(goodsSku.getProductName());
        }

        if (!StringUtils.isEmpty(goodsSku.getName())) {
            tvProductSpec.setText(goodsSku.getName());
        }
        // Business type 4 hides the price; every other type shows the formatted final price.
        if (businessType == 4) {
            tvProductPrice.setVisibility(View.GONE);
        } else {
            tvProductPrice.setVisibility(View.VISIBLE);
            tvProductPrice.setText(PriceFormatter.getInstance().formatPrice(goodsSku.getFinalPrice(), 10, 15));
        }

        count = goodsSku.getCount();
        tvProductNum.setText(count + "");
        // A quantity below 1, such as 0, hides the quantity row; 1 or more shows it.
        if (count < 1) {
            llNumEdit.setVisibility(View.GONE);
        } else {
            llNumEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AfterSalesTypePresenter createPresenter() {
        return new AfterSalesTypePresenter();
    }

    @Override
    public void okAfterSalesType(ServiceTypeList afterSalesList) {
        dismissAllLoading();
        // The list is checked here as well as in showAfterSalesType, so an empty reply never
        // reaches showGoodsInfo.
        if (afterSalesList == null || afterSalesList.getServiceTypeList() == null || afterSalesList.getServiceTypeList().size() == 0) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }

        // Goods info runs first, so count is set from the sku before any type row can be clicked.
        showGoodsInfo(afterSalesList.getBusinessType());
        showAfterSalesType(afterSalesList.getServiceTypeList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack: //返回
                back();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        switch (eventId) {
            case EventType.EventType_Submit_Custom_Service:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        // Removes the immediate callback by its id; it refers to this activity's views.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_Refund_Count);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Subscribers are refreshed on every resume, not only on the first start.
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
