/*
 * Lists stores in one of two modes, chosen by the Key_ShowType extra. In order mode ("1"), it
 * needs preOrderId, businessType and a selected business city. It then fetches the stores from
 * StoreDataModel, and picking one posts the matching OrderStoreItem as EventType_clickStoreItem
 * and finishes.
 * In any other mode, it shows the StoreItem list passed inside the "bundle" extra, adds a
 * CinemaMapFragment with those stores, and picking one opens the store detail page. initView must
 * run before initData and initEvent, because it reads showType and creates the adapter and the map
 * that both rely on. EventType_Change_Business_City and EventType_Movie_Change_City_GPS are
 * subscribed in initEvent and removed in onDestroy.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.adapter.StoreListAdapter;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.page.CinemaMapFragment;
import com.sollario.mall.orders.model.entity.OrderStoreItem;

import app.goods.popup.StoreDataModel;

import app.event.EventNotifier;

import app.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.navigation.city.MovieProvider;

import network.ResponseCallback;

import app.cinema.DistanceUtils;

import app.goods.navigation.GoodsNavigator;

public class StoreListActivity extends MallBaseActivity{

    public static String TAG = "StoreListActivity";
    public static String Key_businessType = "Key_businessType";
    public static String Key_preOrderId = "Key_preOrderId";

    /**
     * Compared against ShowType_Order; any other value, including null, takes the non-order path.
     */
    public static String Key_ShowType = "Key_ShowType";//input
    public static String ShowType_Order = "1";
    public static String ShowType_Goods ="2";

    /**
     * Names the serialized List<StoreItem> stored inside the Bundle extra "bundle", not a
     * top-level intent extra.
     */
    public static String Key_data ="Tey_data";//输入

    private CinemaMapFragment mapFragment;
    private FragmentManager fragmentManager;

    private String showType;
    private  StoreListAdapter adapter;

    private Handler handler;
    /**
     * Holds CinemaItem copies of dataList for the map fragment; it is filled only on the non-order
     * path.
     */
    private List<CinemaItem> dataListForMap;

    private String preOrderId;
    private int businessType;
    /**
     * This is the list the adapter shows in both modes; in order mode it is rebuilt from each
     * server response.
     */
    private List<StoreItem> dataList;//地图定位的VO
    /**
     * Keeps the server's own items so that callbackOrderData can post the full OrderStoreItem
     * rather than the reduced StoreItem.
     */
    private List<OrderStoreItem> dataList_order; //下单时候使用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_gb_store_list);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    private void initData(){
        dataListForMap = new ArrayList<>();

        preOrderId = getIntent().getStringExtra(Key_preOrderId);
        // -1 marks a missing business type; in order mode dataAction treats it like a missing
        // preOrderId and shows the no-data view.
        businessType = getIntent().getIntExtra(Key_businessType, -1);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            dataList = (List<StoreItem>) bundle.getSerializable(Key_data);
        }
        // Hides the city action until a valid city is known; dataAction or onEvent shows it later.
        setCityName(null);

        dataAction();

    }

    private void dataAction(){
        if(isFromOrder()){
            if(StringUtils.isEmpty(preOrderId) || businessType == -1){
                showNoData();
                return;
            }

            SelectBusinessCity selectedCity = CityUtils.getInstance().getBusinessCity(context);
            // With no usable city, the error view is shown and the city picker opens; the list
            // loads later only when onEvent receives one of the two city change events with a
            // valid city.
            if (selectedCity == null || StringUtils.isEmpty(selectedCity.getCityName()) || selectedCity.getCityId() == 0) {
                showErrorView(R.drawable.no_store, "点击页面选择城市~");
                MovieProvider.getInstance().toSelectCity(this,4,-1,"");
            } else {
                setCityName(selectedCity.getCityName());
                loadOrderStoreLists();
            }


        }else{
            if(ListUtils.isEmpty(dataList)){
                showNoData();
                return;
            }
            // showList runs before the map data is built, so the list appears at once.
            showList();

            convertToCinemaItem(dataList);
            // initMap added the fragment with an asynchronous commit; the markers are handed over
            // after 100 ms. The null check covers the case where no map was created.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mapFragment != null) {
                        mapFragment.setCinemas(dataListForMap);
                    }
                }
            }, 100);
        }
    }

    private Handler getHandler() {
        // Created lazily on first use; called from onCreate, so its Runnables run on the main
        // thread.
        if(handler == null)handler = new Handler();
        return handler;
    }

    /**
     * Appends to dataListForMap without clearing it; the list is emptied only in initData.
     */
    private void convertToCinemaItem(List<StoreItem> inList){
        for(StoreItem sitem : inList){
            dataListForMap.add(new CinemaItem(
                    sitem.getStoreId(),
                    sitem.getStoreName(),
                    sitem.getLo() + ":" + sitem.getLa()
            ));
        }
    }

    private void initEvent(){
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City, EventType.EventType_Movie_Change_City_GPS},this);

        adapter.setItemListener(new StoreListAdapter.StoreItemListener() {
            @Override
            public void onStoreSelected(StoreItem item) {
                if(isFromOrder()){
                    // A null item maps to id 0, so the search finds only an OrderStoreItem whose
                    // id is 0. The activity finishes whether or not anything was posted.
                    callbackOrderData(item == null ? 0 : item.getStoreId());
                    finish();
                }else{
                    if(ShowType_Goods.equals(showType)){
                        GoodsNavigator.getInstance().startStoreDetail(StoreListActivity.this, item.getStoreId());
                    }else{
                        GoodsNavigator.getInstance().startStoreDetail(StoreListActivity.this, item.getStoreId());
                    }
                }

            }

            @Override
            public void onActionClick(StoreItem item) {
                CinemaDetail cinemaDetail =
                        new CinemaDetail(item.getStoreName(),//名称
                                item.getStoreAddress(),//地址
                                item.getLo()+":"+item.getLa());//经纬

                // Uses the same name, address and "lo:la" string format as the detail page's route
                // action.
                MovieProvider.getInstance().toRoute(context,cinemaDetail);


            }

        });

    }

    //选中门店后回调
    private void callbackOrderData(int storeId){
        // Linear search through dataList_order for the chosen id; the first match wins, and with
        // an empty or null list nothing is found.
        OrderStoreItem selected = null;
        if (!ListUtils.isEmpty(dataList_order)) {
            for (OrderStoreItem temp : dataList_order) {
                if (temp.getStoreId() == storeId) {
                    selected = temp;
                    break;
                }
            }
        }

        if(selected != null){
            // EventType_clickStoreItem is posted only when a match exists, so a failed lookup
            // closes the screen without delivering any store.
            EventNotifier.getInstance().enqueueWithData(EventType.EventType_clickStoreItem,selected);
        }
    }

    private void loadOrderStoreLists() {
        // A reload over an existing list uses showActionLoading, while the first load uses
        // showLoading. The callback dismisses both, since either may be showing.
        if (dataList_order != null && dataList_order.size() > 0) {
            showActionLoading();
        } else {
            showLoading();
        }

        new StoreDataModel().getOrderStoreList(preOrderId, businessType, 1, 100, 0, new ResponseCallback<CommonPageData<OrderStoreItem>>() {
            @Override
            public void onResponse(ResponEntity<CommonPageData<OrderStoreItem>> responEntity) {
                dismissLoading();
                dismissActionLoading();
                if (responEntity != null) {
                    // Only status "0" with a non-null object counts as success. Any other status
                    // shows the no-data view, and only a null response shows the network error
                    // message.
                    if ("0".equals(responEntity.getStatus()) && responEntity.getObject() != null) {
                        CommonPageData<OrderStoreItem> commonPageData = responEntity.getObject();
                        if (commonPageData != null && commonPageData.getList() != null && commonPageData.getList().size() > 0) {
                            // The raw list is kept for callbackOrderData before being converted to
                            // StoreItems.
                            dataList_order = commonPageData.getList();

                            // Builds a new StoreItem list for the adapter from id, name, address
                            // and coordinates, skipping null entries.
                            dataList = new ArrayList<>();
                            for(OrderStoreItem temp : commonPageData.getList()){
                                if(temp == null)continue;
                                StoreItem item = new StoreItem();
                                item.setStoreId(temp.getStoreId());
                                item.setStoreName(temp.getStoreName());
                                item.setStoreAddress(temp.getStoreAddress());
                                item.setLa(temp.getLa());
                                item.setLo(temp.getLo());
                                dataList.add(item);
                            }

                            showList();
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                } else {
                    showErrorView("网络异常，请检查网络或重新加载");
                }
            }
        });

    }

    private void setCityName(String cityName){
        if(StringUtils.isEmpty(cityName)){
            View vaction = findViewById(R.id.topbar_action);
            vaction.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_city)).setText("");
        }else{
            View vaction = findViewById(R.id.topbar_action);
            vaction.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_city)).setText(cityName);
        }
    }

    private void showList(){
        // The distances are computed on dataList before the adapter is handed the same list
        // reference.
        dismissErrorView();
        //计算距离
        DistanceUtils.getInstance().calculateStoreDistances(context,dataList);

        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();

    }
    private void showNoData(){
        showErrorView(R.drawable.no_store, "当前城市未找到可自提门店哦~");
    }

    @Override
    public void initView() {
        //页面标题颜色
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View layoutToolbar = findViewById(R.id.layout_toolbar);
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView)findViewById(R.id.topbar_tv_title)).setText("门店列表");


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Must be read before isFromOrder is used below and before initData runs, since both
        // depend on it.
        showType = getIntent().getStringExtra(Key_ShowType);

        adapter = new StoreListAdapter(this,showType);
        recyclerView.setAdapter(adapter);

        // The map exists only outside order mode, which is why later code null-checks mapFragment.
        if(!isFromOrder()){
            initMap();
        }

        findViewById(R.id.topbar_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieProvider.getInstance().toSelectCity(StoreListActivity.this,4,-1,"");
            }
        });

        // Retry reruns dataAction only, so intent extras and dataListForMap are not re-read.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAction();
            }
        });

        findViewById(R.id.topbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMap() {
        mapFragment = CinemaMapFragment.newInstance(TAG);
        mapFragment.setDragEnabled(false);

        if (mapFragment == null) return;
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Places the map into R.id.details_map; commitAllowingStateLoss commits even after the
        // activity state has been saved.
        transaction.add(R.id.details_map, mapFragment, "CinemaMapFragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onEvent(int what, Object data) {
        super.onEvent(what, data);

        if ((EventType.EventType_Change_Business_City == what || EventType.EventType_Movie_Change_City_GPS == what) && isFromOrder()) {
            SelectBusinessCity selectedCity = CityUtils.getInstance().getBusinessCity(context);
            // Events with an unusable city are ignored, so any error view already showing stays in
            // place.
            if (selectedCity == null || StringUtils.isEmpty(selectedCity.getCityName()) || selectedCity.getCityId() <= 0) {
                return;
            } else {
                setCityName(selectedCity.getCityName());
                // A valid city from either event updates the top bar and reloads the store list
                // from the server.
                loadOrderStoreLists();
            }
        }

    }

    private boolean isFromOrder(){
        // Calling equals on the constant makes a null showType simply count as non-order.
        return ShowType_Order.equals(showType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
