/*
 * Shows a city picker: a grouped list with the GPS-located city first, then hot cities, then
 * cities grouped by the first letter of their pinyin. A letter side bar jumps through the groups,
 * and a search box swaps in a filtered list. On creation the presenter loads cities from one of
 * three sources chosen by the fromType extra, while location starts in parallel. Both paths end in
 * showCity, which rebuilds the groups from cityList and the current location fields, so whichever
 * finishes last decides what the GPS row says. Picking a city goes through clickListener to
 * saveSelect, which posts events or stores the city by fromType and then closes the screen.
 */
package com.sollario.mall.movie.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.AppSessionManager;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.SelectItemAdapter;
import com.sollario.mall.base.widget.model.ItemModel;
import com.sollario.mall.base.widget.model.SelectItemModel;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.SearchCityAdapter;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.movie.view.LetterSideBar;

import app.event.EventNotifier;

import app.cinema.DistanceUtils;

import app.location.request.BaseLocationUtils;

import app.location.service.LocationUtils;

import app.movie.presenter.SelectCityPresenter;

import app.navigation.city.MovieProvider;

import app.statusbar.StatusBarUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.movie.view.ISelectCityView;

/**
 * 电影选择城市
 */
public class SelectCityActivity extends MvpMallBaseActivity<ISelectCityView, SelectCityPresenter> implements ISelectCityView, View.OnClickListener {

    public final static String TAG = "SelectCityActivity";

    /**
     * Count of sections ahead of the letter groups: the GPS section, plus the hot section when any
     * city is hot, so 1 or 2 after showCity. The side bar handler uses it to offset letter
     * positions.
     */
    private int difference_size = 0;//非字母分组数量

    /**
     * Last successfully located city. The id stays 0 and the name null until a location resolves,
     * or after locatFailed resets them; clickListener treats that pair as no location yet.
     */
    private String Location_cityName;
    private int Location_cityId;

    /**
     * Full list from the last non-empty okCityList; search filtering and the location callback
     * both rebuild from it.
     */
    private List<BusinessCity> cityList;

    private SelectItemAdapter cityAdapter;

    /**
     * True while the search box has focus; showCity then rebuilds the groups but leaves the search
     * results on screen.
     */
    private boolean isInSearch;
    private EditText etSearch;

    /**
     * Map keys for the GPS and hot sections. They start with '#', which sorts before uppercase
     * letters in the TreeMap, so these two sections come first, GPS before hot.
     */
    public final static String GPS_City_key = "#1";
    public final static String Hot_City_key = "#2";

    /**
     * Text used as the name of the GPS row: the located city name, the locating prompt, or the
     * failure text set by locatFailed.
     */
    private String Locationing_Promt = "定位中...";

    private LinearLayoutManager linearLayoutManager;

    public static final int FromType_fitCinema_3 = 3;
    public static final int FromType_selectBc_4 = 4;
    public static final int FromType_toMovieIndex_2 = 2;
    public static final int FromType_noUpdateBc_5 = 5;
    /**
     * Read from the Key_fromType extra in initView, default 0; decides the data source in
     * initLoadData and what saveSelect does.
     */
    private int fromType;
    public static final String Key_fromType = "fromType";
    public static final String Key_cardType = "cardType";
    public static final String Key_cardContent = "cardContent";

    /**
     * With isShowPermission true, location starts only when PermissionUtils.checkPermission with
     * request code 103 returns false. Otherwise the GPS prompt falls back via locatFailed, and a
     * later grant for 103 starts location in onRequestPermissionsResult. With false, the check is
     * skipped and location starts at once.
     */
    private void Location(boolean isShowPermission) {

        boolean result = true;

        if (isShowPermission) {
            result = !PermissionUtils.getInstance().checkPermission(this, 103, null, PermissionUtils.LOCATION_PERMISSIONS);
        }

        if (result) {
            startlocation();
        } else {
            locatFailed();
        }

    }

    /**
     * Shows the clear and cancel controls while the search box has focus, and records the focus in
     * isInSearch.
     */
    private void changeSearchBarUI(boolean isFocus) {
        isInSearch = isFocus;
        if (isFocus) {
            findViewById(R.id.ivClear).setVisibility(View.VISIBLE);
            findViewById(R.id.llCancel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivClear).setVisibility(View.GONE);
            findViewById(R.id.llCancel).setVisibility(View.GONE);
        }
    }

    private RecyclerView vlyout_rv;

    private SearchCityAdapter searchAdapter;

    /**
     * Returns the uppercased first character, e.g. "beijing" gives "B", or null for an empty title
     * or on failure. showCity drops cities whose key is null unless they are hot.
     */
    private String getFirstLetter(String title) {
        if (StringUtils.isEmpty(title)) {
            return null;
        }
        try {
            return title.substring(0, 1).toUpperCase();
        } catch (Exception e) {
            Logger.e(TAG, "getFirstLetter  : " + e.getMessage());
            return null;
        }
    }

    /**
     * Shows loading and asks the presenter for cities. Fit-cinema mode passes the card type
     * (default -1) and the card content extras; the select and no-update modes read the local
     * database; all other modes load the city list. Results arrive in okCityList.
     */
    private void initLoadData() {
        showLoading();
        if(isFromFitCinema()){
            int cardType=getIntent().getIntExtra(Key_cardType,-1);
            String cardNo=getIntent().getStringExtra(Key_cardContent);
            getPresenter().requestFitCinemas(cardType, cardNo);
        }else if(isFromSelectBC()||isFromNoUpdateBc()){
            //用db数据
            getPresenter().loadCityFromDb(this);
        }else{
            getPresenter().loadCityList();
        }
    }

    private boolean isFromFitCinema() {
        return FromType_fitCinema_3==fromType;
    }

    private boolean  isFromNoUpdateBc(){
        return FromType_noUpdateBc_5==fromType;
    }
    private boolean isFromSelectBC() {
        return FromType_selectBc_4==fromType;
    }

    @Override
    public void initView() {
        super.initView();

        fromType=getIntent().getIntExtra(Key_fromType,0);
        ((ImageView) findViewById(R.id.imgLeft)).setImageResource(R.mipmap.style_back_black);

        String cityName = CityUtils.getInstance().getCityName(this);

        if (StringUtils.isEmpty(cityName)) {
            ((TextView) findViewById(R.id.tvTitle)).setText("选择城市");
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText("当前城市 - " + cityName);
        }

        vlyout_rv = (RecyclerView) findViewById(R.id.vlyout_rv);
        linearLayoutManager = new LinearLayoutManager(this);
        vlyout_rv.setLayoutManager(linearLayoutManager);


        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeSearchBarUI(hasFocus);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchCity(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cityAdapter = new SelectItemAdapter(this);
        cityAdapter.setItemClickListener(clickListener);



        // Loading starts before location. If location returns first, showCity returns early
        // because cityList is still null, and okCityList later builds the list with whatever
        // prompt location left.
        initLoadData();

        Location(true);
        // The error view retries the same load that fromType chose.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissErrorView();
                initLoadData();
            }
        });
        findViewById(R.id.imgLeft).setOnClickListener(this);
        findViewById(R.id.ivClear).setOnClickListener(this);
        findViewById(R.id.llCancel).setOnClickListener(this);

        LetterSideBar sideBar = (LetterSideBar) findViewById(R.id.letter_side_bar);

        sideBar.setOverLayTextView((TextView) findViewById(R.id.letter_overlay));


        sideBar.setOnTouchLetterListener(new LetterSideBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(int position, String letter) {
                // The leading '#' scrolls to the GPS section at 0; letters are shifted by
                // difference_size - 1. With a GPS and a hot section (difference_size 2), position
                // 1 scrolls to 2 and position 3 scrolls to 4.
                if (position == 0) {
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    return;
                }
                linearLayoutManager.scrollToPositionWithOffset(position + (difference_size - 1), 0);
            }
        });
    }

    /**
     * Shared by the grouped list and the search results; items that are not BusinessCity are
     * ignored. The GPS row is selectable only when a location has resolved and either the list
     * contains that city id or the screen is in fit-cinema mode. An unsupported city shows a
     * toast, and an unresolved location retries location with the permission check.
     */
    SelectItemAdapter.ItemClickListener clickListener = new SelectItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(Object data) {
            if (data == null || !(data instanceof BusinessCity)) {
                return;
            }

            BusinessCity businessCity = (BusinessCity) data;
            if (businessCity.isLocationCity()) {
                if (!StringUtils.isEmpty(Location_cityName) && Location_cityId != 0) {
                    if (!businessCity.isSupportLocation() && !isFromFitCinema()) {
                        Logger.i(TAG, "OnCityClick  LocationCity : " + Location_cityId + "  " + Location_cityName);
                        ToastUtils.showShortToast(SelectCityActivity.this, "暂不支持该定位城市");
                    } else {
                        saveSelect(businessCity);
                    }
                } else {
                    Location(true);
                }
            } else {
                saveSelect(businessCity);
            }
        }
    };

    @Override
    public void okCityList(List<BusinessCity> data) {
        // Called with the loaded cities; a null or empty list still dismisses loading but builds
        // nothing.
        dismissLoading();
        showCity(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 100 retries location without the permission check.
        if (requestCode == 100) {
            Location(false);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgLeft) {
            finish();
        } else if (i == R.id.ivClear) {
            // Clearing the text triggers onTextChanged, so the search runs again with an empty
            // filter.
            etSearch.setText("");
        } else if (i == R.id.llCancel) {
            // Cancel leaves search: clearing focus resets the search bar through the focus
            // listener, and changeAdapter(0) restores the grouped list before the keyboard is
            // hidden.
            etSearch.setText("");
            etSearch.clearFocus();
            changeAdapter(0);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.cinema_movie_selectcity_activity);
        StatusBarUtils.setLightStatusBar(this, true);
        initView();
    }
    /**
     * 选择城市后，再退出
     * @param businessCity
     */
    private void saveSelect(BusinessCity businessCity) {
        // Fit-cinema and no-update modes only post the choice as an event (20019 or 20038) with
        // the city. Otherwise a city id different from the stored one posts 10012 and 20037, saves
        // the session, stores the new city, and in mode 2 opens the movie index. Choosing the
        // current city just closes. An exception is logged and the screen stays open, since finish
        // is inside the try.
        if(businessCity==null){
            return;
        }
        try {
            if(isFromFitCinema()){
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_FitCinema_Change_City, businessCity);
            }else if(isFromNoUpdateBc()){
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_addAddress_changCity_noUpdateBc, businessCity);
            }else if(CityUtils.getInstance().getCityId(this)!= businessCity.getCityId() ){
                //except the same city Id
                EventNotifier.getInstance().enqueue(EventType.EventType_Change_Business_City);
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_change_city, businessCity);
                AppSessionManager.getInstance().saveCityId(this);
                CityUtils.getInstance().setBusinessCity(this, businessCity.getCityId(), businessCity.getName());

                if(fromType ==FromType_toMovieIndex_2){
                    MovieProvider.getInstance().toMovieIndex(this);
                }

            }
            finish();

        } catch (Exception e) {
            Logger.e(TAG, "saveSelect  : " + e.getMessage());
        }
    }


    private void showAdapter(List<SelectItemModel> list) {

        // Grouped mode: the side bar comes back, and the adapter is swapped in only if the
        // RecyclerView holds a different adapter type; otherwise it is refreshed in place.
        findViewById(R.id.letter_side_bar).setVisibility(View.VISIBLE);

        if(cityAdapter ==null){
            cityAdapter = new SelectItemAdapter(this);
            cityAdapter.setItemClickListener(clickListener);
        }

        cityAdapter.setData(list);

        if (vlyout_rv.getAdapter() == null || !(vlyout_rv.getAdapter() instanceof SelectItemAdapter)) {
            vlyout_rv.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void showCity(List<BusinessCity> data) {

        if (data == null || data.size() <= 0) {
            return;
        }

        cityList = data;

        // Keys compare by String.compareTo, so "#1" precedes "#2", which both precede "A" to "Z".
        Map<String, List<ItemModel>> map = new TreeMap<String, List<ItemModel>>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        boolean isSupportLocation = false;

        // isSupportLocation becomes true when any loaded city has the located id.
        for (BusinessCity city : data) {
            //判断是否有定位的城市
            if (city.getCityId() == Location_cityId) {
                isSupportLocation = true;
            }
            // Hot cities go only into the hot section, not into their letter group.
            String key = city.getIsHot() == 1 ? Hot_City_key : getFirstLetter(city.getPinyin());
            if (!StringUtils.isEmpty(key)) {
                List<ItemModel> list = map.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(new ItemModel(city.getName(), city));
                map.put(key, list);
            }
        }
        List<ItemModel> list = new ArrayList<>();
        // The GPS row is rebuilt every time with the located id and the current prompt as its
        // name, and it is the only item in its section.
        BusinessCity businessCity = new BusinessCity(Location_cityId, Locationing_Promt,null, 0);
        businessCity.setLocationCity(true);
        businessCity.setSupportLocation(isSupportLocation);
        list.add(new ItemModel(businessCity.getName(), businessCity));
        map.put(GPS_City_key, list);

        List<String> letterList = new ArrayList<>();

        List<SelectItemModel> selectItemModelList = new ArrayList<>();

        // TreeMap iteration follows key order, so sections come out GPS, hot, then letters; only
        // letter keys feed the side bar.
        for (String key : map.keySet()) {
            if (Hot_City_key.equals(key)) {
                selectItemModelList.add(new SelectItemModel("热门城市", 1, map.get(key)));
            } else if (GPS_City_key.equals(key)) {
                selectItemModelList.add(new SelectItemModel("GPS定位你所在城市", 1, map.get(key)));
            } else {
                letterList.add(key);
                selectItemModelList.add(new SelectItemModel(key, 2, map.get(key)));
            }
        }
        if (!isInSearch) {
            showAdapter(selectItemModelList);
        } else {
            cityAdapter.setData(selectItemModelList);
            cityAdapter.notifyDataSetChanged();
        }
        // Computed before "#" is prepended, so it counts only the GPS and hot sections; e.g.
        // 28 sections with 26 letters gives 2.
        difference_size = selectItemModelList.size() - letterList.size();
        letterList.add(0, "#");
        ((LetterSideBar) findViewById(R.id.letter_side_bar)).setLetterList(letterList);
    }



    /**
     * A previously resolved city survives a failed retry as the prompt. Without one, the prompt
     * shows failure and the id and name reset to 0 and null. It does not redraw the list.
     */
    private void locatFailed() {
        if (!StringUtils.isEmpty(Location_cityName) && Location_cityId != 0) {
            Locationing_Promt = Location_cityName;
        } else {
            Locationing_Promt = "定位失败";
            Location_cityId = 0;
            Location_cityName = null;
        }
    }

    private void startlocation() {
        // The prompt is reset before the request so that a list rebuilt meanwhile shows the
        // locating text.
        Locationing_Promt = "定位中...";
        LocationUtils.newInstance().startClient(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel location) {
                Logger.i(TAG, "onReceiveLocation  : ");
                if (location != null) {
                    // The raw location is converted by DistanceUtils before city and province are
                    // read. The name is normalized by CityUtils.getName, and the id is looked up
                    // from province and city.
                    LocationModel convertedLocation = DistanceUtils.getInstance().convertLocationModel(context, location);
                    String cityName = convertedLocation.getCity();
                    if (!StringUtils.isEmpty(cityName)) {
                        Location_cityName = CityUtils.getInstance().getName(cityName);
                        Locationing_Promt = Location_cityName;
                        Location_cityId = CityUtils.getInstance().getCode(context, convertedLocation.getProvince(), convertedLocation.getCity(), null);
                    } else {
                        locatFailed();
                    }
                } else {
                    locatFailed();
                }
                // Redraws the list so the GPS row shows the new result; does nothing if cities
                // have not loaded yet.
                showCity(cityList);
            }
        }, this.TAG);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial leaves the prompt as locatFailed set it in
        // Location.
        if (requestCode == 103 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startlocation();
            }
        }
    }


    public void searchCity(String fileter) {
        Logger.i(TAG, "searchCity  : " + fileter);

        // Filtering is delegated to the presenter over the full cityList. A null or empty result
        // shows the no-result view and leaves the current adapter in place.
        List<BusinessCity> list = getPresenter().filterCities(fileter, cityList);

        if (list != null && list.size() > 0) {
            hideNoSearchResult();
            showSearhAdapter(list);
        } else {
            showNoSearchResult();
        }
    }

    public void showNoSearchResult() {
        findViewById(R.id.llNoSearchResult).setVisibility(View.VISIBLE);
    }

    public void hideNoSearchResult() {
        findViewById(R.id.llNoSearchResult).setVisibility(View.GONE);
    }

    public void showSearhAdapter(List<BusinessCity> list) {
        // Search mode hides the side bar, since its scroll positions only match the grouped list.
        findViewById(R.id.letter_side_bar).setVisibility(View.GONE);

        if(searchAdapter ==null){
            searchAdapter = new SearchCityAdapter(this);
            searchAdapter.setItemSelectListener(clickListener);
        }

        searchAdapter.setCities(list);

        if (vlyout_rv.getAdapter() == null || !(vlyout_rv.getAdapter() instanceof SearchCityAdapter)) {
            vlyout_rv.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 1 shows the search results again, or the no-result view if no search has created an
     * adapter yet. Any other type returns to the grouped list, or to the error view if no grouped
     * adapter exists.
     */
    public void changeAdapter(int type) {
        if (type == 1) {
            if (searchAdapter != null) {
                hideNoSearchResult();
                if (vlyout_rv.getAdapter() == null || !(vlyout_rv.getAdapter() instanceof SearchCityAdapter)) {
                    vlyout_rv.setAdapter(searchAdapter);
                } else {
                    searchAdapter.notifyDataSetChanged();
                }
            } else {
                showNoSearchResult();
            }
        } else {
            findViewById(R.id.letter_side_bar).setVisibility(View.VISIBLE);
            hideNoSearchResult();
            if (cityAdapter != null) {
                if (vlyout_rv.getAdapter() == null || !(vlyout_rv.getAdapter() instanceof SelectItemAdapter)) {
                    vlyout_rv.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
            } else {
                showErrorView(null);
            }
        }
    }

    @Override
    public SelectCityPresenter createPresenter() {
        return new SelectCityPresenter(this);
    }
}
