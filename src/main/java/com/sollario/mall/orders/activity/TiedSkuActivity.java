/*
 * Lets the user pick quantities of tied products for a pending order and then resubmits the order
 * with them. Data comes serialized in the intent or, failing that, from the presenter, which calls
 * back into showTridInfo. Each row's quantity editor writes counts into tridInfo and recomputes
 * the total. On confirm, creageOrder merges the cached pay cart with the chosen tied products and
 * sends them through CartProvider.toPay. On success it re-flags the cart cache, posts an event and
 * closes.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.NoticeUtils;
import app.event.EventNotifier;
import app.order.CartProvider;
import app.order.OrderCacheProvider;
import app.order.presenter.TiedSkuPresenter;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EditNumUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.RespOrderTied;
import com.sollario.mall.orders.model.entity.TiedSku;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orders.ui.TridInfoView;

public class TiedSkuActivity extends MvpMallBaseActivity<TridInfoView, TiedSkuPresenter> implements TridInfoView {


    public static final String TAG = "TiedSkuActivity";

    public static final String Key_PreOrderId = "Key_PreOrderId";
    public static final String Key_Bundle = "Key_Bundle";
    public static final String Key_Data = "Key_data";
    private String preOrderId;
    /**
     * Upper bound for each row's quantity editor, taken from the notice configuration in initdata.
     */
    private int maxLimitNum;
    /**
     * Sum of price times count over tridInfo's items, in the integer units the price formatter
     * receives; reset to 0 before each recomputation.
     */
    private int totalPrice = 0;
    /**
     * Single source for the rows and their chosen counts: updateNum writes counts into it and
     * creageOrder reads them back.
     */
    private RespOrderTied tridInfo;

    /**
     * Ordinary cart items are kept, while previously tied items are dropped and replaced by the
     * tied products now chosen with a positive count. Example: cart A (flag 0) and B (flag 1),
     * with the screen showing B count 0 and C count 1, gives the list [A, C] and the map {A:0,
     * B:1, C:1}.
     */
    private void creageOrder() {
        try {
            //1.更新活动缓存信息
            final Map<Integer, Integer> skuTiedMap = new HashMap<>();

            List<CreateOrderSku> skuCacheList = new ArrayList<>();
            //2.1 合并主单商品
            List<CreateOrderSku> payCartList = OrderCacheUtils.getInstance().getPayCartList();
            if (payCartList != null) {
                for (CreateOrderSku item : payCartList) {
                    if (item == null) {
                        continue;
                    }
                    skuTiedMap.put(item.getSkuId(), item.getIsTiedProduct());
                    if (item.getIsTiedProduct() == 1) {
                        continue;
                    }
                    skuCacheList.add(item);
                }
            }
            //2.2 合并主单绑定商品
            if (tridInfo != null && tridInfo.getList() != null && tridInfo.getList().size() > 0) {
                for (TiedSku item : tridInfo.getList()) {
                    if (item == null) {
                        continue;
                    }
                    if (item.getCount() <= 0) {
                        continue;
                    }
                    skuTiedMap.put(item.getSkuId(), 1);
                    skuCacheList.add(OrderCacheUtils.getInstance().fromTiedSku(item));
                }
            }

            // Loading is shown only after both lists are built, and the callback dismisses it
            // whatever code comes back.
            showActionLoading();
            //3.创建订单
            CartProvider.getInstance().toPay(this, null, OrderCacheProvider.getInstance().getOrderCacheString(), OrderCacheUtils.getInstance().toProductItems(skuCacheList), OrderCacheUtils.getInstance().getActiveInfo(), OrderCacheUtils.getInstance().getBusinessInfo(), new CartUtils.VerifyCallback() {
                @Override
                public void onResult(String code, String msg) {
                    dismissActionLoading();
                    // Only code "0" counts as success. Any other code shows the server message, or
                    // a generic fallback when it is empty, and leaves the screen open for another
                    // try.
                    if ("0".equals(code)) {
                        //1.同步缓存信息
                        syncCacheListInfo(skuTiedMap);

                        // Posts the order confirm SKU update with the result code to listeners
                        // registered with EventNotifier.
                        EventNotifier.getInstance().enqueueWithData(EventType.EventType_OrderConfirm_Update_Sku, code);

                        TiedSkuActivity.this.finish();

                    } else {
                        ToastUtils.showShortToast(TiedSkuActivity.this, StringUtils.isEmpty(msg) ? "操作失败" : msg);
                    }
                }
            }, OrderCacheUtils.getInstance().getCartCount());

        } catch (Exception e) {
            // Any exception while assembling the lists or starting the call is only logged, and
            // the user sees no message.
            Logger.e(TAG, "creageOrder  : " + e.getMessage());
        }

    }

    /**
     * Returns null for a null SKU or when inflating and binding fail; showTridInfo skips such
     * rows.
     */
    private View getItemView(final TiedSku tiedSku) {
        if (tiedSku == null) {
            return null;
        }
        try {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.adapter_tiedsku_item, null, false);
            ((TextView) view.findViewById(R.id.tv_pname)).setText(tiedSku.getProductName());
            ((TextView) view.findViewById(R.id.tv_price)).setText(PriceFormatter.getInstance().formatPrice(tiedSku.getPrice(), 10, 15));

            View viewLine = view.findViewById(R.id.v_line);
            viewLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewLine, View.VISIBLE);

            EditNumUtils editNumUtils = new EditNumUtils(this);

            // Each quantity change writes the new count into tridInfo through updateNum, which
            // also refreshes the total; limit events are only logged.
            editNumUtils.bineView(this, view.findViewById(R.id.ll_edit_view), new EditNumUtils.OnEditNumListener() {
                @Override
                public void onNumChanged(int num) {
                    Logger.i(TAG, "onEditNum  : " + tiedSku.getSkuId() + " |  " + num);
                    updateNum(tiedSku.getSkuId(), num);
                }

                @Override
                public void onMinLimitReached(int num) {
                    Logger.i(TAG, "onMinNumLimit  : " + tiedSku.getSkuId() + " |  " + num);
                }

                @Override
                public void onMaxLimitReached(int num) {
                    Logger.i(TAG, "onMaxNumLimit  : " + tiedSku.getSkuId() + " |  " + num);
                }
            });

            // Stays 0 unless the cached pay cart already holds this skuId, in which case that
            // count is echoed back; the first match wins.
            int currentNum = 0;
            //从订单中查询是否有该商品，用来回显数量和更新绑定商品的数量
            List<CreateOrderSku> payCartList = OrderCacheUtils.getInstance().getPayCartList();
            if (payCartList != null && payCartList.size() > 0) {
                for (CreateOrderSku skuItem : payCartList) {
                    if (skuItem == null) {
                        continue;
                    }
                    if (skuItem.getSkuId() == tiedSku.getSkuId()) {
                        currentNum = skuItem.getCount();
                        break;
                    }
                }
            }
            // Seeds the editor with the echoed count and the configured limit maxLimitNum.
            editNumUtils.setValue(currentNum, maxLimitNum, 0);
            return view;
        } catch (Exception e) {
            Logger.e(TAG, "getItemView  : " + e.getMessage());
        }
        return null;
    }

    private void initdata() {
        totalPrice = 0;
        // maxLimitNum caps every row's quantity editor built later in getItemView.
        maxLimitNum = NoticeUtils.getInstance().getNotice(this).getMaxbuytiedSkuCount();

        preOrderId = getIntent().getStringExtra(Key_PreOrderId);
        Bundle dataBundle = getIntent().getBundleExtra(Key_Bundle);
        if (dataBundle != null) {
            tridInfo = (RespOrderTied) dataBundle.getSerializable(Key_Data);
        }
        // Data passed in the intent is shown directly; otherwise it is fetched and arrives later
        // in showTridInfo.
        if (tridInfo != null) {
            showTridInfo(tridInfo);
        } else {
            loadTiedInfo();
        }

    }

    private void loadTiedInfo() {
        showLoading();
        // The presenter answers through the TridInfoView callback showTridInfo, which also
        // dismisses this loading state.
        this.getPresenter().loadTiedInfo(preOrderId);
    }

    /**
     * Runs only after a successful toPay, so the cached cart is re-flagged to match what was
     * submitted, using the skuId-to-flag map built in creageOrder.
     */
    private void syncCacheListInfo(Map<Integer, Integer> cacheListMap) {
        if (cacheListMap != null && cacheListMap.size() > 0) {
            List<CreateOrderSku> payCartList = OrderCacheUtils.getInstance().getPayCartList();
            if (payCartList != null) {
                for (CreateOrderSku item : payCartList) {
                    if (item == null) {
                        continue;
                    }
                    item.setIsTiedProduct(cacheListMap.get(item.getSkuId()));
                }
            }
        }
    }

    /**
     * Sets the count on every tied item with this skuId, then recomputes the total.
     */
    private void updateNum(int skuId, int num) {
        if (tridInfo != null && tridInfo.getList() != null && tridInfo.getList().size() > 0) {
            for (TiedSku item : tridInfo.getList()) {
                if (item == null) {
                    continue;
                }
                if (skuId == item.getSkuId()) {
                    item.setCount(num);
                }
            }
        }
        updatePrice();
    }

    /**
     * Example: items priced 1500 and 800 with counts 2 and 1 give a totalPrice of 3800. Confirm is
     * enabled here only while the total is positive. With no tied list, both the total and its label are
     * left untouched.
     */
    private void updatePrice() {
        if (tridInfo != null && tridInfo.getList() != null && tridInfo.getList().size() > 0) {
            totalPrice = 0;
            for (TiedSku item : tridInfo.getList()) {
                if (item == null) {
                    continue;
                }
                totalPrice += item.getPrice() * item.getCount();
            }
            ((TextView) findViewById(R.id.mtv_tpi_amount)).setText(PriceFormatter.getInstance().formatTotalPrice(totalPrice, 10, 15));
            findViewById(R.id.tv_confirm).setEnabled(totalPrice > 0);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Confirm starts disabled; the updatePrice call at the end enables it if the current
        // counts already give a positive total.
        findViewById(R.id.tv_confirm).setEnabled(false);
        findViewById(R.id.title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TiedSkuActivity.this.finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                creageOrder();
            }
        });
        // Retrying from the error view repeats the presenter request.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadTiedInfo();
            }
        });
        updatePrice();
    }

    @Override
    public TiedSkuPresenter createPresenter() {
        return new TiedSkuPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiedsku);
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View top_cl = findViewById(R.id.top_cl);
            top_cl.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((TextView) findViewById(R.id.title_content_tv)).setText("");
        // initdata runs before initView, so intent-supplied rows may already be shown when
        // initView disables confirm and then recomputes the price.
        initdata();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showTridInfo(RespOrderTied respOrderTied) {
        dismissLoading();
        // A null response shows the empty error view, whose click listener set in initView retries
        // loading.
        if (respOrderTied == null) {
            //显示无数据
            showErrorView(null, false);
            return;
        }
        this.tridInfo = respOrderTied;

        ((TextView) findViewById(R.id.title_content_tv)).setText(respOrderTied.getTitle());

        ((TextView) findViewById(R.id.tv_free_gift_text)).setText(respOrderTied.getFreeGiftText());

        ((TextView) findViewById(R.id.tv_note)).setText(StringUtils.isEmpty(respOrderTied.getNote()) ? "" : respOrderTied.getNote());
        //加载商品
        LinearLayout llayout = findViewById(R.id.ll_list_view);
        // Clearing first keeps a reload from duplicating rows.
        llayout.removeAllViews();
        if (respOrderTied.getList() != null && respOrderTied.getList().size() > 0) {
            List<TiedSku> list = respOrderTied.getList();
            for (int i = 0; i < list.size(); i++) {
                TiedSku item = list.get(i);
                if (item == null) {
                    continue;
                }
                View v = getItemView(item);
                if (v == null) {
                    continue;
                }
                // The row at the last list index hides its divider; every other row keeps the
                // divider that getItemView made visible.
                if (i >= (list.size() - 1)) {
                    //最后一项不需要间隔线
                    View vline = v.findViewById(R.id.v_line);
                    vline.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(vline, View.GONE);
                }
                llayout.addView(v);
            }
        }
    }
}
