/*
 * Lets the user search for an address inside one city using AMap Inputtips suggestions and then
 * pick a result. The city comes from the Key_cityName extra, with 深圳 as the fallback. When the
 * screen is opened from SelectAddressActivity, the city comes from CityUtils' business city
 * instead, and the user can change it through the city picker, which reports back through event
 * 20038. Each text change fires an async Inputtips query limited to cityName; onGetInputtips turns
 * tips that carry a point into RespGaoDeAddress rows with distances. Picking a row converts its
 * adcode to province, city and district ids. In the select-address flow the address is submitted
 * and event 20036 is posted; otherwise event 20035 is posted with a ClickMapAddressParam. Either
 * way the screen then finishes.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.user.adapter.SearchAddressAdapter;
import com.sollario.mall.user.model.entity.AddressCode;
import com.sollario.mall.user.model.entity.ClickMapAddressParam;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;
import com.sollario.mall.user.util.AddressUtils;
import com.sollario.mall.user.util.UserUtils;

import app.event.EventNotifier;

import app.user.callback.SuccessListener;

import app.navigation.address.UserProvider;

import app.navigation.city.MovieProvider;

import app.cinema.DistanceUtils;

import app.statusbar.StatusBarUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends MallBaseActivity implements View.OnClickListener, Inputtips.InputtipsListener {
    private TextView tvCity;
    private EditText et;
    /**
     * City for the search when the Key_cityName extra is empty or missing; replaced later by the
     * business city or by a city picked in onEvent.
     */
    private String cityName = "深圳";//默认用深圳

    private RecyclerView rv;
    private TextView tvAddAddress;
    private ImageView ivCha;

    public static final String TAG = "SearchAddressActivity";
    public static final String Key_cityName = "Key_cityName";
    public static final String Key_from = "Key_from";
    private SearchAddressAdapter adapter;
    /**
     * Latest trimmed search text; handed to the adapter with every result set, including empty
     * ones.
     */
    private String key;
    /**
     * Value of the Key_from extra; only SelectAddressActivity.TAG switches the screen into the
     * select-address flow.
     */
    private String from;
    private LinearLayout llEmpty;
    private UserUtils userUtils;
    /**
     * Created lazily, on the first pick in the select-address flow.
     */
    private UserUtils getUserUtils() {
        if (userUtils == null) {
            userUtils = new UserUtils();
        }
        return userUtils;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        initView();
        initData();
        initEvent();
    }

    /**
     * findViews
     */
    @Override
    public void initView() {

        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.id_title).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        tvCity = (TextView) findViewById(R.id.tv_city);
        et = (EditText) findViewById(R.id.et_);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        ivCha = (ImageView) findViewById(R.id.iv_cha);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        adapter = new SearchAddressAdapter(this);
        rv.setAdapter(adapter);
    }

    /**
     * Outside the select-address flow, the city label shows the extra or default city and the
     * add-address entry is hidden. Inside it, initCity looks up the business city, which may
     * replace cityName or send the user to the picker.
     */
    private void initData() {
        from = getIntent().getStringExtra(Key_from);

        if (!StringUtils.isEmpty(getIntent().getStringExtra(Key_cityName))) {
            cityName = getIntent().getStringExtra(Key_cityName);
        }
        if (!isFromSelectAddress()) {
            tvCity.setText(cityName);
            tvAddAddress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAddAddress, View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText("新建地址");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("选择收货地址");
            initCity();
        }
    }

    private void initCity() {
        try {
            CityUtils.getInstance().getBusinessCity(context, new CityUtils.CityCallback() {
                @Override
                public void onSuccess(int cityId, String cityName) {
                    // A name together with cityId 0 counts as unavailable, so the user is sent to
                    // the city picker.
                    if (!StringUtils.isEmpty(cityName) && cityId != 0) {
                        SearchAddressActivity.this.cityName = cityName;
                        tvCity.setText(cityName);
                    } else {
                        toSelectCity();
                    }
                }

                @Override
                public void onFail() {
                    toSelectCity();
                }
            });
        } catch (Exception e) {
            // A CityUtils failure is only logged; cityName and the label keep their earlier
            // values.
            Logger.e(TAG, "initCity  : " + e.getMessage());
        }

    }

    private void initEvent() {

        // Touching the list hides the keyboard; returning false lets the RecyclerView still handle
        // its own scrolling and clicks.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(context, et);

                return false;
            }
        });

        //订阅事件
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_change_city, this);
        // Both subscriptions deliver to onEvent and are removed in onDestroy.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_addAddress_changCity_noUpdateBc, this);

        //编辑框事件处理
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // key is updated before the query is built, so the results handed to the adapter
                // carry the latest text.
                key = et.getText().toString().trim();
                // The clear icon shows only while there is non-blank text.
                if (key.length() > 0) {
                    ivCha.setVisibility(View.VISIBLE);
                } else {
                    ivCha.setVisibility(View.GONE);
                }
                String newText = s.toString().trim();
                // Each change, clearing the box included, starts a new async query whose reply
                // arrives in onGetInputtips.
                InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, cityName);

                // Limits tips to cityName instead of letting them come from other cities.
                inputtipsQuery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(context, inputtipsQuery);
                inputTips.setInputtipsListener(SearchAddressActivity.this);
                inputTips.requestInputtipsAsyn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        adapter.setListener(new SearchAddressAdapter.OnSearchAddressSelectedListener() {
            @Override
            public void onAddressSelected(RespGaoDeAddress res) {

                if (res == null) {
                    return;
                }
                // Turns the tip's adcode into numeric ids; a null result means the code is
                // unknown, and the tap is ignored.
                AddressCode addressCode = CityUtils.getInstance().TranAdCode(SearchAddressActivity.this, res.getDistrictId());
                if (addressCode == null) {
                    return;
                }
                int cityId = addressCode.getCityId();
                int provinceId = addressCode.getProvinceId();
                int districtId = addressCode.getDistrictId();

                if (isFromSelectAddress()) {
                    showActionLoading();
                    // Ids are sent as strings together with the coordinates and landmark text. On
                    // success the business city becomes the chosen city, the server result is
                    // posted as 20036 and the screen closes. On failure the screen stays open and
                    // a toast shows, with a network message when msg is empty.
                    getUserUtils().submitGpsAddress(SearchAddressActivity.this, provinceId + "", cityId + "", districtId + "", res.getLo(), res.getLa(), res.getLandmarkNum(), res.getLandmark(),res.getPcdLandmarkNum(), new SuccessListener() {
                        @Override
                        public void onSuccess(String result) {

                            Logger.i("AddressLog", "点击item:" + result);
                            dismissActionLoading();

                            AddressUtils.updateBusinessCity(SearchAddressActivity.this.context, cityId, CityUtils.getInstance().getCityName(context, cityId + ""));
                            EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_clickItem_toCakePage, result);
                            finish();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            dismissActionLoading();

                            msg = StringUtils.isEmpty(msg) ? "网络异常，请检查网络或重新加载" : msg;
                            ToastUtils.showLongToast(context, msg);
                        }
                    });
                } else {
                    // Here the address is not saved; the same fields are packed into a
                    // ClickMapAddressParam and posted as 20035 for the subscriber to use.
                    ClickMapAddressParam data = new ClickMapAddressParam();
                    data.setProvinceId(provinceId + "");
                    data.setCityId(cityId + "");
                    data.setDistrictId(districtId + "");
                    data.setLa(res.getLa());
                    data.setLo(res.getLo());
                    data.setLandmarkNum(res.getLandmarkNum());
                    data.setLandmark(res.getLandmark());
                    data.setPcdLandmarkNum(res.getPcdLandmarkNum());

                    EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_clickItem_toAddAddress, data);
                    finish();
                }
            }
        });
    }

    private boolean isFromSelectAddress() {
        return SelectAddressActivity.TAG.equals(from);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The city label and id_back1 both open the city picker.
            case R.id.tv_city:
            case R.id.id_back1:
                 toSelectCity();
                break;
            case R.id.id_back:
                finish();
                break;
            case R.id.tv_add_address://新增地址
                UserProvider.getInstance().toAddAddress(this, "ADD", null, 3, false, 0);

                break;
            case R.id.iv_cha:
                // Clearing the text runs onTextChanged, which hides the clear icon and sends an
                // empty query.
                et.setText("");

                break;
            case R.id.tv_cancle:
                KeyboardUtils.hideKeyboard(this, et);
                break;
        }
    }

    private void toSelectCity() {
        MovieProvider.getInstance().toSelectCity(context, 5, -1, "");
    }

    /**
     * A picked city (event 20038 carrying a BusinessCity) sets cityName through CityUtils.getName
     * and updates the label; in the select-address flow the same object is posted again as 20037.
     * Every event that reaches this method clears the search box, which starts a fresh query.
     */
    @Override
    public void onEvent(int event, Object object) {
        super.onEvent(event, object);
        if (EventType.EventType_addAddress_changCity_noUpdateBc == event && object != null) {
            //选择城市
            BusinessCity aArea = (BusinessCity) object;
            if (!StringUtils.isEmpty(aArea.getName())) {
                cityName = CityUtils.getInstance().getName(aArea.getName());
                tvCity.setText(cityName);
            }
            if (isFromSelectAddress()) {
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_change_city, object);

            }
        }

        et.setText("");

    }

    /**
     * Results show only for code 1000 with a non-empty list. Tips without a point or with zero
     * longitude are skipped. pcdLandmarkNum joins the district and the address, so "南山区" plus
     * "科技园" gives "南山区科技园".
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rcode) {

        Logger.i(TAG, "onGetInputtips  : " + tipList);

        List<RespGaoDeAddress> addresses = new ArrayList<>();
        if (rcode == 1000 && ListUtils.isNotEmpty(tipList)) {
            llEmpty.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llEmpty, View.GONE);
            rv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rv, View.VISIBLE);
            for (Tip tip : tipList) {
                if (tip == null || tip.getPoint() == null || tip.getPoint().getLongitude() == 0 || tip.getPoint().getLongitude() == 0) {
                    continue;
                }
                RespGaoDeAddress add = new RespGaoDeAddress();
                add.setDistrictId(tip.getAdcode());
                if (tip.getPoint() != null) {
                    add.setLo(tip.getPoint().getLongitude());
                    add.setLa(tip.getPoint().getLatitude());
                }
                add.setLandmarkNum(tip.getAddress());
                add.setLandmark(tip.getName());
                add.setPcdLandmarkNum(tip.getDistrict() + tip.getAddress());
                addresses.add(add);
            }
            //计算距离差
            DistanceUtils.getInstance().calculateAddressDistances(context, addresses);
            adapter.setSearchResults(addresses, key);
        } else {
            // Otherwise the empty view appears only when the box has text, so clearing the box
            // doesn't show a no-results message. The list is hidden and the adapter gets an empty
            // list.
            String s = et.getText().toString().trim();
            if (s.equals("")) {
                llEmpty.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llEmpty, View.GONE);
            } else {
                llEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
            }
            rv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rv, View.GONE);
            addresses.clear();
            adapter.setSearchResults(addresses, key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes this activity from both events registered in initEvent.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);

    }
}
