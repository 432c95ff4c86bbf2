/*
 * Lists agencies either for a goods sku or, when opened with the order from-type, for an earlier
 * order, with the current business city in a header row. initView reads the intent extras,
 * initData picks the request, and okAgencyList stores the result, works out distances and moves
 * the earlier chosen agency to the top, marked as checked. EventType_Change_Business_City and
 * EventType_Movie_Change_City_GPS reload the list for the newly stored city; that subscription
 * lasts from initEvent until onDestroy.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.adapter.AgencyListAdapterSimple;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;

import app.event.EventNotifier;
import app.cinema.DistanceUtils;
import app.navigation.city.MovieProvider;
import app.presenter.AgencyListPresenter;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.view.AgencyListView;

import java.util.List;

/**
 * 体检机构列表
 */
public class AgencyListActivity extends MvpMallBaseActivity<AgencyListView, AgencyListPresenter>
        implements AgencyListView, View.OnClickListener {
    public static final String TAG = "AgencyListActivity";

    /**
     * Values for the Key_fromType extra; only FromType_Order changes which request initData sends.
     */
    public static final String FromType_reserve = "1";//预约进入
    public static final String FromType_goods = "2";//商品进入
    public static final String FromType_Order = "3";//订单进入

    public static final String Key_fromType = "Key_fromType";
    public static final String Key_skuId = "Key_skuId";
    public static final String Key_preOrderId = "Key_preOrderId";
    public static final String Key_agencyId = "Key_agencyId";

    private AgencyListAdapterSimple adapter;

    private List<AgencyItem> dataList;

    private LinearLayout llCity;

    /**
     * The default is replaced in initView by the extra, which may be null; null then takes the sku
     * branch, since FromType_Order.equals(null) is false.
     */
    private String showType = FromType_goods;
    private String skuId;
    private String preOrderId;//订单号
    /**
     * Agency id to pin at the top of the list and mark as checked.
     */
    private String preAgencyId;//原机构id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_list);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        SelectBusinessCity city = CityUtils.getInstance().getBusinessCity(context);
        llCity.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llCity, View.VISIBLE);
        // A missing city, empty name or id 0 shows the no-data view and opens city selection, but
        // the agency request below still runs.
        if (city == null || StringUtils.isEmpty(city.getCityName()) || city.getCityId() == 0) {
            showNoData();
            MovieProvider.getInstance().toSelectCity(this, 4, -1, "");
        } else {
            setCityName(city.getCityName());
        }
        // The order branch needs preOrderId and every other type needs skuId; if the needed value
        // is missing, no request is sent.
        if (FromType_Order.equals(showType)) {
            if (!StringUtils.isEmpty(preOrderId)) {
                showLoading();
                getPresenter().loadOrderAgencyList(preOrderId);
            } else {
                showNoData();
            }
        } else {
            if (!StringUtils.isEmpty(skuId)) {
                showLoading();
                getPresenter().loadAgencyList(skuId, 0, 0);
            } else {
                showNoData();
            }
        }
    }

    private void initEvent() {
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Subscribes to the two events that onEvent handles; onDestroy removes this subscriber.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City, EventType.EventType_Movie_Change_City_GPS}, this);
    }

    private void setCityName(String cityName) {
        // An empty name hides the city row and clears its text.
        if (StringUtils.isEmpty(cityName)) {
            View cityView = findViewById(R.id.llCity);
            cityView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cityView, View.GONE);
            ((TextView) findViewById(R.id.tv_city)).setText("");
        } else {
            View cityView = findViewById(R.id.llCity);
            cityView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cityView, View.VISIBLE);
            ((TextView) findViewById(R.id.tv_city)).setText(cityName);
        }
    }

    private void showList() {
        dismissErrorView();
        if (ListUtils.isEmpty(dataList)) {
            showNoData();
            return;
        }
        // Distances are filled in before the reordering so that every item has one.
        DistanceUtils.getInstance().calculateAgencyDistances(context, dataList);
        //置顶机构
        if (!StringUtils.isEmpty(preAgencyId)) {
            AgencyItem checkItem = null;
            for (AgencyItem item : dataList) {
                if (preAgencyId.equals(item.getAgencyId())) {
                    // The break right after remove stops the for-each before its iterator advances
                    // again, which would otherwise throw ConcurrentModificationException.
                    dataList.remove(item);
                    checkItem = item;
                    break;
                }
            }
            if (checkItem != null) {
                checkItem.setCheck(true);
                // Example: [A, B, C] with preAgencyId B becomes [B checked, A, C]; with no match
                // the order stays unchanged.
                dataList.add(0, checkItem);
            }
        }
        adapter.setAgencyList(dataList);
        adapter.notifyDataSetChanged();
    }

    private void showNoData() {
        showErrorView(R.drawable.bg_no_record, "暂未发现体检机构哦~");
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the nav bar by the status bar height so its content sits below the status bar.
            findViewById(R.id.clNavBar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("机构列表");
        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager llManager = new LinearLayoutManager(context);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llManager);
        llCity = findViewById(R.id.llCity);

        adapter = new AgencyListAdapterSimple(this);
        rv.setAdapter(adapter);

        // The extras are read here, before initData, which depends on all four of them.
        showType = getIntent().getStringExtra(Key_fromType);
        skuId = getIntent().getStringExtra(Key_skuId);
        preOrderId = getIntent().getStringExtra(Key_preOrderId);
        preAgencyId = getIntent().getStringExtra(Key_agencyId);
    }

    @Override
    public void okAgencyList(List<AgencyItem> items) {
        dismissLoading();
        // A null list stops here, while an empty list goes on to showList, which shows the no-data
        // view as well.
        if (items == null) {
            showNoData();
            return;
        }
        if (ListUtils.isEmpty(items)) {
            showNoData();
        }
        this.dataList = items;
        showList();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.llCity:
                // Opens the same city selection that initData opens when no city is set.
                MovieProvider.getInstance().toSelectCity(this, 4, -1, "");
                break;
        }
    }

    @Override
    public AgencyListPresenter createPresenter() {
        return new AgencyListPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops city events from reaching this finished screen.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int eventKey, Object data) {
        super.onEvent(eventKey, data);
        if (EventType.EventType_Change_Business_City == eventKey || EventType.EventType_Movie_Change_City_GPS == eventKey) {
            SelectBusinessCity city = CityUtils.getInstance().getBusinessCity(context);
            // This check rejects ids of 0 or less, while initData treats only 0 as missing.
            if (city == null || StringUtils.isEmpty(city.getCityName()) || city.getCityId() <= 0) {
                return;
            }
            Logger.i(TAG, "切换城市:" + city.getCityName());
            setCityName(city.getCityName());
            // The old list is emptied before initData sends the request for the new city.
            if (ListUtils.isNotEmpty(dataList)) {
                dataList.clear();
            }
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
