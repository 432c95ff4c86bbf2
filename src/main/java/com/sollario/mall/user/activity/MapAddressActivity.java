/*
 * Lets the user pick a delivery address from a map by listing points of interest near the map
 * centre. onCreate builds the views, attaches the map fragment and wires listeners, in that order,
 * because initEvent uses the adapter and refresh layout that initView creates. Each camera move
 * resets paging and starts an asynchronous nearby search. Load-more requests the next page around
 * the same centre, and the shared fields page, query, poiSearch and curPosition carry that state
 * between calls. Tapping a result turns its district code into province, city and district ids,
 * broadcasts them through EventNotifier and closes the screen.
 */
package com.sollario.mall.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.movie.page.CinemaMapFragment;
import com.sollario.mall.user.adapter.MapAddressAdapter;
import com.sollario.mall.user.model.entity.AddressCode;
import com.sollario.mall.user.model.entity.ClickMapAddressParam;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;

import app.refresh.OnLoadMoreListener;

import app.event.EventNotifier;

import app.cinema.DistanceUtils;

import app.statusbar.StatusBarUtils;

import app.navigation.city.MovieProvider;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.location.request.BaseLocationUtils;

import app.location.service.LocationUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * @desc:地图选择地址
 */
public class MapAddressActivity extends MallBaseActivity implements  View.OnClickListener   {
    /**
     * Bundle key under which a caller passes an earlier chosen address; it is read from the
     * intent's "bundle" extra.
     */
    public static String Key_preAddress = "Key_preAddress";
    /**
     * Used as the log tag, the map fragment's instance argument, the location client tag and the
     * "Key_from" extra sent to the search screen.
     */
    public static String TAG ="MapAddressActivity";

    private TextView tvCity;
    private RecyclerView rv;
    private MapAddressAdapter adapter;

    private MallRefreshLayout refreshLayout;

    private String cityName;

    private CinemaMapFragment mapFragment;

    private FragmentManager fragmentManager;
    /**
     * Last camera position reported by the map; load-more searches around its target and does
     * nothing while it is still null.
     */
    private CameraPosition curPosition;
    /**
     * Address passed in by the caller; it is pinned to the top of the first result page.
     */
    private RespGaoDeAddress preAddress;
    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(MapAddressActivity.this, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏间距
            View tool_bar = findViewById(2131231508);
            // Top padding equal to the status bar height keeps the toolbar out from under the
            // light status bar.
            tool_bar.setPadding(0,StatusBarUtils.getStatusBarHeight(MapAddressActivity.this),0,0);
        }

        refreshLayout=findViewById(2131232186);
        // Pull-to-refresh is off because a new first page comes only from camera moves; only
        // load-more paging is offered.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        tvCity=findViewById(2131232463);
        rv=findViewById(2131232293);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            // Cast assumes the caller stored a RespGaoDeAddress under Key_preAddress; without a
            // bundle preAddress stays null and no entry is pinned.
            preAddress= (RespGaoDeAddress)bundle.getSerializable(Key_preAddress);
        }
        adapter=new MapAddressAdapter(MapAddressActivity.this);
        rv.setAdapter(adapter);

        //地图布局
        initMap();
    }


    private void initData(){
        mapFragment.setCameraListener(new CinemaMapFragment.CameraChangeListener() {
            @Override
            public void onCameraChanged(CameraPosition cameraPosition) {
                Logger.i("AddressLog","地图开场定位回调成功:");
                curPosition=cameraPosition;
                // A moved camera starts a fresh list, so paging restarts at page 0 and the result
                // handler replaces the adapter's contents instead of appending.
                page=0;
                requestNearAddress(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude));
            }
        });
        // City lookup runs alongside the POI search and only updates the city label.
        requestLocation();
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_clickItem_toAddAddress,this);
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_addAddress_changCity_noUpdateBc, this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Without a camera position there is no centre to page around, so the spinner is
                // just stopped.
                if(curPosition!=null){
                    // The page is incremented before the request; if that page comes back empty,
                    // the result handler steps it back.
                    page++;
                    requestNearAddress(new LatLonPoint(curPosition.target.latitude,
                            curPosition.target.longitude));
                }else{
                    refreshLayout.finishLoadMore();
                }
            }
        });
        adapter.setListener(new MapAddressAdapter.OnMapAddressSelectedListener() {
            @Override
            public void onAddressSelected(RespGaoDeAddress address) {
                if(address==null){
                    return ;
                }
                Logger.i("AddressLog","点击item:"+address.getLandmark());
                // Converts the POI's area code into numeric province, city and district ids; when
                // no mapping is found the tap is ignored and the screen stays open.
                AddressCode addressCode = CityUtils.getInstance().TranAdCode(MapAddressActivity.this,address.getDistrictId());
                if (addressCode == null) {
                    return;
                }
                ClickMapAddressParam clickMapAddressParam =new ClickMapAddressParam();
                clickMapAddressParam.setProvinceId(addressCode.getProvinceId()+"");
                clickMapAddressParam.setCityId(addressCode.getCityId()+"");
                clickMapAddressParam.setDistrictId(addressCode.getDistrictId()+"");
                clickMapAddressParam.setLa(address.getLa());
                clickMapAddressParam.setLo(address.getLo());
                clickMapAddressParam.setLandmarkNum(address.getLandmarkNum());
                clickMapAddressParam.setLandmark(address.getLandmark());
                clickMapAddressParam.setPcdLandmarkNum(address.getPcdLandmarkNum());
                // The ids are sent as strings by appending an empty string. This activity is also
                // subscribed to this event type, and its onEvent finishes on it as well.
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_clickItem_toAddAddress, clickMapAddressParam);
                finish();
            }
        });
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the list turns load-more back on after an empty page switched it
                // off. The next pull then asks for the same page number again.
                refreshLayout.setEnableLoadMore(true);
                return false;
            }
        });
    }

    private void initMap(){
        // The loading indicator stays until a search callback or the request's catch block
        // dismisses it.
        showLoading();
        mapFragment = CinemaMapFragment.newInstance(TAG);
        if(mapFragment==null){
            return;
        }
        // The camera listener and the location request are set up before the fragment is
        // committed.
        initData();
        mapFragment.setRefreshLayout(refreshLayout);
        mapFragment.setShowLocation(true);
        ImageView imageView = findViewById(2131231371);
        mapFragment.setArrowView(imageView);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(2131232078, mapFragment, "CinemaMapFragment");

        // Unlike commit, this does not throw if the activity's state has already been saved; the
        // price is that the add may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Zero-based page number shared by requestNearAddress and the result handler; size is the
     * number of POIs asked for per page.
     */
    private int page=0;
    private int size = 20;

    private PoiSearchV2 poiSearch;
    private PoiSearchV2.Query query;
    /**
     * Has to run after requestNearAddress creates a new PoiSearchV2, because it attaches the
     * result listener to that instance.
     */
    private void okNearAddress(){
        if(poiSearch==null){
            return;
        }
        poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
                dismissLoading();
                // The spinner and loading indicator are cleared first, so every outcome below,
                // including the early returns, leaves them stopped.
                refreshLayout.finishLoadMore();
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResultV2 != null&&poiResultV2.getQuery() != null) {// 搜索poi的结果
                        // The result's query is compared with the one the latest request built; on
                        // a mismatch, such as a search superseded by a newer camera move, it is
                        // dropped silently.
                        if (poiResultV2.getQuery().equals(query)) {
                            List<RespGaoDeAddress> respGaoDeAddresses = new ArrayList<>();
                            if (ListUtils.isEmpty(poiResultV2.getPois())) {
                                // An empty later page means the list is exhausted. For example, if
                                // page 3 returns nothing, page goes back to 2 and load-more is
                                // disabled. An empty first page shows a toast instead.
                                if(page>0){
                                    page--;
                                    refreshLayout.setEnableLoadMore(false);//禁止下次加载

                                    adapter.setHasMore(true);
                                }else{
                                    ToastUtils.showShortToast(context,"附近地址为空");
                                }
                                return;
                            }
                            Logger.i("AddressLog","搜索结果："+poiResultV2.getPois().size());
                           //打开上拉 加载
                            refreshLayout.setEnableLoadMore(true);
                            adapter.setHasMore(false);
                            for(PoiItemV2 poiItem:poiResultV2.getPois()){
                                RespGaoDeAddress respGaoDeAddress;
                                if(poiItem!=null&&poiItem.getLatLonPoint()!=null){
                                    if(poiItem.getLatLonPoint().getLongitude()!=0&&
                                            poiItem.getLatLonPoint().getLongitude()!=0){
                                        respGaoDeAddress=new RespGaoDeAddress();
                                        // The snippet counts as a street-level detail only when it
                                        // differs from the district name; otherwise the landmark
                                        // number is blank.
                                        if(!poiItem.getSnippet().equals(poiItem.getAdName())){
                                            respGaoDeAddress.setLandmarkNum(poiItem.getSnippet());
                                        }else{
                                            respGaoDeAddress.setLandmarkNum("");
                                        }
                                        respGaoDeAddress.setLandmark(poiItem.getTitle());
                                        // Full text is province + city + district, plus the
                                        // snippet only when it differs from the district. For
                                        // example, P, C, D with snippet S gives "PCDS", but with
                                        // snippet D it gives "PCD".
                                        String pcdLandmarkNum=poiItem.getAdName().equals(poiItem.getSnippet())?
                                                poiItem.getProvinceName()+poiItem.getCityName()+
                                                        poiItem.getAdName():poiItem.getProvinceName()+poiItem.getCityName()+
                                                poiItem.getAdName()+poiItem.getSnippet();
                                        respGaoDeAddress.setPcdLandmarkNum(pcdLandmarkNum);
                                        respGaoDeAddress.setDistrictId(poiItem.getAdCode());
                                        respGaoDeAddress.setLa(poiItem.getLatLonPoint().getLatitude());
                                        respGaoDeAddress.setLo(poiItem.getLatLonPoint().getLongitude());
                                        respGaoDeAddresses.add(respGaoDeAddress);
                                    }
                                }
                            }
                           // Later pages are appended; page 0 replaces the whole list.
                           if(page>0){
                               adapter.addAddresses(respGaoDeAddresses);
                           }else{
                               if(preAddress!=null){
                                   for(RespGaoDeAddress respGaoDeAddress:respGaoDeAddresses){
                                       // Removes the first result with the same landmark as the
                                       // passed-in address, then puts that address at index 0. For
                                       // example, results [A,B,C] with a pinned landmark B become
                                       // [pinned,A,C].
                                       if(preAddress.getLandmark().equals(respGaoDeAddress.getLandmark())){
                                           respGaoDeAddresses.remove(respGaoDeAddress);
                                           // Leaving the for-each right after remove avoids a
                                           // ConcurrentModificationException from continuing to
                                           // iterate the modified list.
                                           break;
                                       }
                                   }
                                   respGaoDeAddresses.add(0,preAddress);
                               }
                               adapter.setAddresses(respGaoDeAddresses);
                           }

                        }
                    } else {
                        ToastUtils.showShortToast(context,"附近地址为空");
                    }
                } else {
                    ToastUtils.showShortToast(context,"附近地址为空");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

            }
        });
    }
    protected void requestNearAddress(LatLonPoint latLonPoint) {
        try{
            // A new query is built on every call with an empty keyword and city, a fixed category
            // filter, and the current page and size. The result handler matches callbacks against
            // this field.
            query = new PoiSearchV2.Query("", "120000|190100|190400|190500|190600|190700", "");
            query.setPageSize(size);
            query.setPageNum(page);
            query.setShowFields(new PoiSearchV2.ShowFields(-1));
            // A separate search object per request, so its listener must be attached again through
            // okNearAddress before searching.
            poiSearch = new PoiSearchV2(this, query);
            okNearAddress();
            // With a null point no search starts and no callback arrives; both callers always pass
            // a point.
            if (latLonPoint != null) {
                // 设置搜索区域为以latLonPoint为圆心，其周围5000米范围
                poiSearch.setBound(new PoiSearchV2.SearchBound(latLonPoint, 5000, true));
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        }catch (Exception e){
            Logger.e(TAG,"requestNearAddress  : "+e.getMessage());
            dismissLoading();
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(2131427418);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes this activity's event subscriptions each time it comes to the foreground.
        EventNotifier.getInstance().refreshSubscribers(this);
    }



     //请求定位
    private void requestLocation() {
        // Every location callback overwrites this placeholder, with a fixed default city when
        // there is no location or no name.
        tvCity.setText("定位中..."); // 重新定位时先显示定位中
        LocationUtils.newInstance().startClient(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel location) {
                // cityName stays unset on the fallback path, so the search screen receives
                // whatever value it held before.
                if (location != null) {
                    LocationModel gcjLocation = DistanceUtils.getInstance().convertLocationModel(context, location); //转换经纬度
                    cityName = CityUtils.getInstance().getName(gcjLocation.getCity());// 获取定位的城市名
                    if (!StringUtils.isEmpty(cityName)) {
                        tvCity.setText(cityName);
                    } else {
                        tvCity.setText("深圳");
                    }

                } else {
                    tvCity.setText("深圳");
                }
            }
        }, TAG);

    }

    /**
     * Handles the events registered in initEvent. A selected-address event closes the screen. A
     * city-change event replaces cityName, which the search screen receives through
     * "Key_cityName".
     */
    @Override
    public void onEvent(int tag, Object data) {
        super.onEvent(tag, data);
        if (EventType.EventType_selectAddress_clickItem_toAddAddress==tag) {
           finish();
        }else  if (EventType.EventType_addAddress_changCity_noUpdateBc == tag) {
            if (data != null) {
                // The cast assumes the city-change event always carries a BusinessCity.
                BusinessCity curCity = (BusinessCity) data;
                if (!StringUtils.isEmpty(curCity.getName())) {
                    cityName= CityUtils.getInstance().getName(curCity.getName());
                    tvCity.setText(cityName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One view opens the text search screen with this screen's tag and the current city. One
        // closes the screen. Two open the same city picker with the same arguments.
        switch (v.getId()) {

            case 2131231598:
                intent=new Intent(MapAddressActivity.this,SearchAddressActivity.class);
                intent.putExtra("Key_from",TAG);
                intent.putExtra("Key_cityName",cityName);
                startActivity(intent);
                break;
            case 2131231221:finish();
                break;
            case 2131232463:
                MovieProvider.getInstance().toSelectCity(MapAddressActivity.this,5,-1,"");
                break;
            case 2131231220:
                //选择城市
                MovieProvider.getInstance().toSelectCity(MapAddressActivity.this,5,-1,"");
                break;
        }
    }


}
