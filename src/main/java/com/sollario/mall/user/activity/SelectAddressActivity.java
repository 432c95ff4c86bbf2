/*
 * Lets the user pick a delivery address from three sources: the current GPS position, their saved
 * addresses, and nearby points of interest found by an AMap POI search around that position.
 * onCreate builds the views, then initData reads the intent extras, checks location permission
 * and, for a logged-in user, loads saved addresses. Each source that yields data appends a group
 * title to groupList and calls refreshData, so groups appear in the order their data arrives.
 * Choosing any address submits it through UserUtils.submitGpsAddress; on success selectAddr
 * updates the business city, posts the selectAddress_clickItem_toCakePage event and finishes.
 * Leaving through back() may also close other activities, depending on the type extra.
 */
package com.sollario.mall.user.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.activity.GoodsCakeGeneralActivity;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.user.model.entity.AddressCode;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.AddressUtils;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.user.view.SuspendListView;

import adapter.AddressListAdapter;

import app.navigation.address.UserProvider;

import app.user.callback.AddressListener;
import app.user.callback.SuccessListener;

import app.cinema.DistanceUtils;

import app.navigation.city.MovieProvider;

import app.event.EventNotifier;

import app.goods.popup.ActivityStackManager;

import app.location.request.BaseLocationUtils;

import app.location.service.LocationUtils;
import app.location.service.UserManager;

import app.statusbar.StatusBarUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class SelectAddressActivity extends MallBaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener{
    /**
     * Also sent as the Key_from extra to SearchAddressActivity and used as the tag for the
     * location client.
     */
    public static String TAG = SelectAddressActivity.class.getSimpleName();
    /**
     * Intent extra keys read in initData: type selects the branch taken in back(), and an empty
     * address makes back() clear the whole activity stack in the cake flow.
     */
    public static String PARMS_TYPE = "type";
    public static String PARMS_ADDRESS = "address";

    /**
     * Values of the type extra; back() has a branch for each non-default value, while the default
     * only finishes this page.
     */
    public static final int TYPE_FORM_Default = 0; // 默认
    private static final int TYPE_FORM_CAKE = 1; // 蛋糕
    private static final int TYPE_FROM_GENENR = 2;


    private TextView tvCity, tvLocationAddress;

    /**
     * Each list is replaced as a whole when its data arrives and reaches the adapter only through
     * refreshData.
     */
    private List<RespAddress> userAddressList; //我的收货地址
    private List<RespGaoDeAddress> nearAddressList; // 附近地址
    private SuspendListView lv;
    private LocationModel locationModel;
    /**
     * Set only by the relocate buttons; while true, a successful fix submits the location address
     * directly instead of starting a nearby search.
     */
    private boolean isClickReLocation; //控制是否点击了“重新定位”

    /**
     * Stays 0 (TYPE_FORM_Default) until initData reads the extra.
     */
    private int paramsType = 0;
    private String address;

    private UserUtils userUtils;
    private AddressListAdapter adapter;
    /**
     * Group titles in display order; one title is added for each data source that returned a
     * non-empty list.
     */
    private ArrayList<String> groupList;
    private PoiSearch poiSearch;
    /**
     * Kept so that onPoiSearched can ignore results that belong to an earlier query.
     */
    private PoiSearch.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        //适配状态栏
        StatusBarUtils.setLightStatusBar(this,true);
        // Moves the content down by the status bar height so it does not sit under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.cl_content).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }

        tvCity = findViewById(R.id.tv_address_city);
        tvLocationAddress = findViewById(R.id.tv_address_location_value);

        lv = findViewById(R.id.lv);

        LayoutInflater inflater = getLayoutInflater();
        // lv is passed only for layout parameters and false keeps the view unattached;
        // setHeaderView places it.
        View headerView = inflater.inflate(R.layout.item_receive_address_fragment, lv, false);
        lv.setHeaderView(headerView);

        // The adapter is built before initData runs; refreshData later hands it the current lists
        // through updateData.
        adapter = new AddressListAdapter(groupList, userAddressList,
                nearAddressList, this, lv);
        lv.setAdapter(adapter);

    }

    private void initData() {
        // A missing extra falls back to TYPE_FORM_Default.
        paramsType = getIntent().getIntExtra(PARMS_TYPE,TYPE_FORM_Default);
        address = getIntent().getStringExtra(PARMS_ADDRESS);
        groupList = new ArrayList<>();

        // Shows the stored business city first, so the label has a value before location finishes.
        setCityName(CityUtils.getInstance().getBusinessCity(this).getCityName());

        // Location is attempted for every user, but saved addresses are loaded only after login;
        // the loading indicator shown here is dismissed in the loadAddressList callback.
        judgeLocation();
        if (UserManager.getInstance().isLogin(context)) {
            showActionLoading();
            requestUserAddress();
        }
    }

    /**
     * 事件处理
     */
    private void initEvent() {
        // Both events are handled in onEvent; onResume refreshes these subscriptions.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_change_city, this);
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_clickItem_toCakePage, this);
        adapter.setAddressClickListener(new AddressListAdapter.AddressClickListener() {
            @Override
            public void onNearAddressClick(RespGaoDeAddress nearItem) {
                if (nearItem == null) {
                    return;
                }
                Logger.i("AddressLog", "点击附近地址:" + nearItem.getPcdLandmarkNum());
                // The district id is turned into a string adCode, which clickLocationAddress
                // translates into province, city and district ids.
                clickLocationAddress(nearItem.getDistrictId() + "",
                        nearItem.getLo() , nearItem.getLa(), nearItem.getLandmarkNum(), nearItem.getLandmark(), nearItem.getPcdLandmarkNum());
            }

            @Override
            public void onUserAddressClick(RespAddress myItem) {
                // Saved addresses already carry province, city and district ids, so they go
                // straight to submitGpsAddress without the adCode translation used by the other
                // two sources.
                showActionLoading();
                getUserUtils().submitGpsAddress(SelectAddressActivity.this,
                        myItem.getProvinceId() + "",myItem.getCityId() + "",myItem.getDistrictId() + "",
                        myItem.getLo() ,myItem.getLa(),myItem.getStandardAddress(),
                        myItem.getAddress(),myItem.getHouseNum(), new SuccessListener() {
                            @Override
                            public void onFail(String code, String message) {
                                // Only the failure path dismisses the loading indicator here; on
                                // success selectAddr dismisses it. An empty server message is
                                // replaced by a generic network error toast.
                                dismissActionLoading();
                                ToastUtils.showLongToast(context, StringUtils.isEmpty(message)
                                        ? "网络异常，请检查网络或重新加载"
                                        : message);
                            }

                            @Override
                            public void onSuccess(String msg) {
                                Logger.i("AddressLog", "点击我的收货地址:" + msg);

                                // The message returned by submitGpsAddress becomes the payload of
                                // the selection event.
                                selectAddr(myItem.getCityId(), myItem.getCityName(), msg);
                            }
                        });
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the click is handled.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_address_location:  //重新定位
            case R.id.tv_address_relocation: //重新定位
                // Marks this run as a relocation so that the location callback submits the new fix
                // instead of searching nearby.
                isClickReLocation = true;
                judgeLocation();
                break;
            case R.id.tv_address_city: //点击城市
            case R.id.ll_city: //点击城市
                MovieProvider.getInstance().toSelectCity(this, 4,-1,"");
                break;
            case R.id.ll_add_address:
                UserProvider.getInstance().toAddAddress(this, "ADD",
                        null, 3, false, 0);
                break;
            case R.id.tv_address_location_value: //定位地址
                // Nothing can be submitted until requestLocation has stored a location.
                if (locationModel == null) return;
                // The full address is used for both the landmark-number and house-number
                // arguments, with the AOI name as the landmark.
                clickLocationAddress(locationModel.getAdCode(),
                        locationModel.getLongitude(), locationModel.getLatitude(),
                        locationModel.getAddress(), locationModel.getAoiName(),
                        locationModel.getAddress());
                break;
            case R.id.tv_address_search: //跳转搜索界面
                intent = new Intent(this, SearchAddressActivity.class);
                intent.putExtra("Key_from", TAG);
                startActivity(intent);
                break;
            case R.id.ll_back:
                //关闭当前界面
                back();
                break;
        }
    }

    //点击定位地址
    private void clickLocationAddress(String adCode, double lo, double la,
                                      String pcdLandmarkNum, String landMark, String houseNum) {
        // An empty adCode, or one that CityUtils cannot translate, makes the tap do nothing and no
        // loading indicator is shown.
        if (StringUtils.isEmpty(adCode)) {
            return;
        }
        AddressCode addressCode = CityUtils.getInstance().TranAdCode(this, adCode);
        if (addressCode == null) {
            return;
        }
        // Captured before the asynchronous call so that onSuccess can look up the city name.
        int cityId = addressCode.getCityId();
        showActionLoading();
        getUserUtils().submitGpsAddress(SelectAddressActivity.this,
                addressCode.getProvinceId() + "",addressCode.getCityId() + "",addressCode.getDistrictId() + "",
                lo,la,pcdLandmarkNum,landMark,houseNum, new SuccessListener() {
                    @Override
                    public void onFail(String code, String message) {
                        dismissActionLoading();
                        ToastUtils.showLongToast(context, StringUtils.isEmpty(message)
                                ? "网络异常，请检查网络或重新加载"
                                : message);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // The city name is looked up from the id, while the saved-address path
                        // uses the item's own city name.
                        String cityName = CityUtils.getInstance().getCityName(SelectAddressActivity.this,cityId+"");
                        selectAddr(cityId, cityName, msg);
                    }
                });
    }


    @NonNull
    private UserUtils getUserUtils() {
        // Created on first use and then reused for every later request.
        if (userUtils == null) {
            userUtils = new UserUtils();
        }
        return userUtils;
    }

    @Override
    public void onEvent(int key, Object obj) {
        super.onEvent(key, obj);
        if (EventType.EventType_selectAddress_change_city == key) {
            if (obj != null) {
                // The payload is cast to BusinessCity; a null payload or an empty name leaves the
                // label unchanged.
                BusinessCity businessCity = (BusinessCity) obj;
                if (StringUtils.isEmpty(businessCity.getName())) {
                    return;
                }
                String cityName = businessCity.getName();
                // Normalised by CityUtils.getName and then shortened by setCityName.
                setCityName(CityUtils.getInstance().getName(cityName));
            }
        } else if (EventType.EventType_selectAddress_clickItem_toCakePage == key) {
            // Any posted selection closes this page as well.
            finish();
        }
    }

    private void requestUserAddress() {
        Logger.i("AddressLog", "请求我的收货地址:");
        getUserUtils().loadAddressList(new AddressListener() {
            @Override
            public void onAddressesLoaded(String code, List<RespAddress> addressList, String msg) {
                dismissActionLoading();
                // Only a "0" code with a non-empty list adds the group. In every other case
                // nothing is shown and no error appears, although loading was already dismissed.
                if ("0".equals(code) && ListUtils.isNotEmpty(addressList)) {
                    Logger.i("AddressLog", "我的收货地址数据:" + addressList.size());
                    userAddressList = addressList;
                    // Appended when the data arrives, so this group comes before or after the
                    // nearby group depending on which request finished first.
                    groupList.add("我的收货地址");
                    refreshData();
                }
            }
        });
    }

    private void selectAddr(int cityId, String cityName, String address) {
        // Saves the chosen city as the business city before the selection is posted.
        AddressUtils.updateBusinessCity(context, cityId, cityName);

        dismissActionLoading();
        //通知相关界面关闭
        EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_clickItem_toCakePage, address);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] grantResults,
                                           @NonNull int[] grantPermissions) {
        super.onRequestPermissionsResult(requestCode, grantResults, grantPermissions);
        // 103 is the request code passed in judgeLocation; location starts only when the first
        // result is a grant.
        if (requestCode == 103) {
            if (grantPermissions.length > 0
                    && grantPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            }
        }
    }

    /**
     * This screen only calls searchPOIAsyn, so single-item results never need handling.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Dismissed before any checks, so a failed search also clears the loading indicator.
        dismissActionLoading();
        // Only status 1000 with a non-null result and query is processed; any other status leaves
        // the nearby list and groups untouched.
        if (i == 1000 && poiResult != null && poiResult.getQuery() != null) {
            Logger.i("AddressLog", "搜索附近地址得到结果:" + poiResult.getPois().size());
            // Results from any query other than the latest one stored in query are dropped.
            if (poiResult.getQuery().equals(query)) {
                nearAddressList = new ArrayList<>();
                RespGaoDeAddress nearItem = null;
                for (PoiItem item : poiResult.getPois()) {
                    if (item == null) {
                        continue;
                    }
                    if (item.getLatLonPoint() == null) {
                        continue;
                    }
                    // POIs with a zero longitude or a zero latitude are skipped.
                    if (item.getLatLonPoint().getLongitude() == 0
                            || item.getLatLonPoint().getLatitude() == 0) {
                        continue;
                    }
                    nearItem = new RespGaoDeAddress();
                    nearItem.setProvinceId(item.getProvinceCode());
                    nearItem.setCityId(item.getCityCode());
                    nearItem.setDistrictId(item.getAdCode());
                    nearItem.setLo(item.getLatLonPoint().getLongitude());
                    nearItem.setLa(item.getLatLonPoint().getLatitude());
                    nearItem.setLandmarkNum(item.getSnippet());//门牌号
                    nearItem.setLandmark(item.getTitle());
                    // Joins the province, city and district names with the snippet; for example,
                    // names A, B, C and snippet D give ABCD.
                    nearItem.setPcdLandmarkNum(item.getProvinceName() + item.getCityName() +
                            item.getAdName() + item.getSnippet());
                    nearAddressList.add(nearItem);
                }
                // The group is added only when at least one POI passed the filters.
                if (ListUtils.isNotEmpty(nearAddressList)) {
                    groupList.add("附近地址");
                    refreshData();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the event subscriptions each time the page returns to the foreground.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    //判断定位权限
    private void judgeLocation() {
        // When this returns false, location starts at once. Otherwise location starts only from
        // onRequestPermissionsResult, and a denial goes to locationFail.
        boolean reqPermission = PermissionUtils.getInstance()
                .requestPermission(this, 103,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onResult(boolean success) {
                            }

                            @Override
                            public void onDenied() {
                                locationFail();
                            }
                        }, true);
        if (!reqPermission) {
            requestLocation();
        }
    }


    private void locationFail() {
        // Falls back to the default city name and shows the failure text in the location row.
        setCityName(CityUtils.getInstance().getCityNameDefault(this));
        tvLocationAddress.setText("定位失败");
    }

    //请求定位
    private void requestLocation() {
        Logger.i("AddressLog", "有权限:");
        tvLocationAddress.setText("定位中...");
        LocationUtils.newInstance().startClient(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel locationUtils) {
                if (locationUtils != null) {
                    // The converted model is stored so that a later tap on the location row can
                    // submit it.
                    LocationModel locationModel = DistanceUtils.getInstance().convertLocationModel(context, locationUtils);
                    SelectAddressActivity.this.locationModel = locationModel;

                    String cityName = CityUtils.getInstance().getName(locationModel.getCity());
                    String name = locationModel.getAoiName();

                    double lo = locationModel.getLongitude();
                    double la = locationModel.getLatitude();

                    // Both the city name and the AOI name are required; if either is empty the fix
                    // counts as a failure.
                    if (StringUtils.isEmpty(cityName) || StringUtils.isEmpty(name))
                        locationFail();
                    else {
                        tvLocationAddress.setText(name);
                        if (isClickReLocation) { //仅用于点击了重新定位
                            // performClick goes through the tv_address_location_value case in
                            // onClick, which submits the stored fix as if the user had tapped it.
                            tvLocationAddress.performClick();
                        } else {
                            showActionLoading();
                            // LatLonPoint takes the latitude first, then the longitude.
                            requestNearAddress(new LatLonPoint(la, lo));
                        }
                    }
                } else {
                    locationFail();
                }
            }
        }, TAG);
    }

    private void setCityName(String cityName){
        if(tvCity == null){
            return;
        }
        if(StringUtils.isEmpty(cityName)){
            return;
        }
        // Names longer than 3 characters are cut to 3 and followed by "..."; for example, a
        // 5-character name becomes its first 3 characters plus "...".
        if(cityName.length() > 3)
            cityName = cityName.substring(0,3) + "...";
        tvCity.setText(cityName);
    }

    protected void requestNearAddress(LatLonPoint curlp) {
        try {
            // The query has an empty keyword and city plus a type filter; a page size of 10
            // starting at page 0 returns at most ten POIs.
            query = new PoiSearch.Query("", "120000|190100|190400|190500|190600|190700", "");
            query.setPageSize(10);
            query.setPageNum(0);
            if (curlp == null) {
                return;
            }
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Limits the search to a radius of 5000 around the current point.
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(curlp, 5000, true);
            poiSearch.setBound(searchBound);
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            Logger.e(TAG, "requestNearAddress  : " + e.getMessage());
            dismissActionLoading();
        }
    }

    private void refreshData() {
        // All three lists are passed together, and then every group is expanded so none starts
        // collapsed.
        adapter.updateData(groupList, userAddressList, nearAddressList);
        //展开
        for (int i=0;i<groupList.size();i++){
            lv.expandGroup(i);
        }
    }

    @Override
    public void onBackPressed() {
        // back() runs after the default handling to apply the cleanup for the type extra.
        super.onBackPressed();
        back();
    }

    private void back(){
        // When the page was opened from the general cake page, every GoodsCakeGeneralActivity in
        // the stack is closed.
        if (paramsType == TYPE_FROM_GENENR){
            try {
                ActivityStackManager.getInstance().finishActivitiesOf(GoodsCakeGeneralActivity.class);
            } catch (Exception e) {
                Logger.i(TAG,"back to cakeGener:"+e.getMessage());
            }
        }else if (paramsType == TYPE_FORM_CAKE){
            try {
                Logger.d(TAG, "address:"+address);
                // In the cake flow, the whole activity stack is cleared only when no address extra
                // was given.
                if (StringUtils.isEmpty(address))
                    ActivityStackManager.getInstance().finishAll();
            } catch (Exception e) {
                Logger.i(TAG,"back to cakeHome:"+e.getMessage());
            }
        }

        // Reached in every branch, including when the stack calls above throw.
        finish();
    }
}
