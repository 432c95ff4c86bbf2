/*
 * Lets the user pick a brand for the card code passed in the intent, within a city. Start-up shows
 * the default city, looks up the business city asynchronously and then asks SelectBrandPresenter
 * for the brand list. getBrandListComplate stores the result in datalist, which both the adapter
 * and the live search read. Tapping a brand posts a CardSelectBrandEvent through EventNotifier and
 * closes the screen. A change of the stored business city triggers a reload, and
 * reload_layout serves as the empty, error and no-match view.
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.deductible.card.adapter.CardBrandListAdapter;
import com.sollario.mall.deductible.card.model.enity.CardSelectBrandEvent;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandObject;

import app.event.EventNotifier;

import java.util.ArrayList;
import java.util.List;

import app.card.view.CardBrandView;

import app.util.StringUtils;

import card.presenter.SelectBrandPresenter;

import app.navigation.city.MovieProvider;

import app.statusbar.StatusBarUtils;

/**
 * Desc: 选择卡适用的品牌
 */
public class SelectBrandActivity extends MvpMallBaseActivity<CardBrandView, SelectBrandPresenter> implements CardBrandView, View.OnClickListener {

    public static final String TAG = "SelectBrandActivity";
    private CardBrandListAdapter adapter;
    /**
     * Required: when it is empty, initData shows the error view and nothing is ever loaded.
     */
    private String cardCode;
    public static final String Key_CARD_CODE = "Key_CARD_CODE";
    private RecyclerView recyclerView;
    private String cityName;
    /**
     * Used for the brand query; the click handler reads this field at tap time, so a later city
     * change is what the selection event carries.
     */
    private int cityId;
    private EditText etSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deductible_activity_select_brand);
        subTAG = TAG;
        initData();
        initView();
    }

    private void initData() {
        // Subscribes before loading; onDestroy removes this subscription.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City}, this);
        cardCode = getIntent().getStringExtra(Key_CARD_CODE);
        Logger.i(TAG, "initData  : " + cardCode);
        // An empty card code stops here, so no loading indicator or city lookup is started.
        if (StringUtils.isEmpty(cardCode)) {
            showErrorView(null);
            return;
        }
        showLoading();
        initCity();
    }

    private void initCity() {
        Logger.i(TAG, "initCity  : ");
        cityName = CityUtils.getInstance().getCityNameDefault(this);
        cityId = CityUtils.getInstance().getCityIdDefault(this);
        // Shows the default city at once so the label is filled while the lookup runs.
        showCity();
        CityUtils.getInstance().getBusinessCity(this, new CityUtils.CityCallback() {
            @Override
            public void onSuccess(int cityId, String cityName) {
                // An empty name or a zero id from the lookup falls back to the stored defaults.
                if (StringUtils.isEmpty(cityName) || cityId == 0) {
                    SelectBrandActivity.this.cityName = CityUtils.getInstance().getCityNameDefault(SelectBrandActivity.this);
                    SelectBrandActivity.this.cityId = CityUtils.getInstance().getCityIdDefault(SelectBrandActivity.this);
                    showCity();
                    loadData();
                    return;
                }
                Logger.i(TAG, "initCity onSuccess  : " + cityName);
                SelectBrandActivity.this.cityName = cityName;
                SelectBrandActivity.this.cityId = cityId;
                showCity();
                // Brands are requested only after the city is resolved, so the query uses the
                // looked-up id.
                loadData();
            }

            @Override
            public void onFail() {
                Logger.i(TAG, "initCity onFailed  : ");
                SelectBrandActivity.this.cityName = CityUtils.getInstance().getCityNameDefault(SelectBrandActivity.this);
                SelectBrandActivity.this.cityId = CityUtils.getInstance().getCityIdDefault(SelectBrandActivity.this);
                showCity();
                // A failed lookup still loads brands, using the default city.
                loadData();
            }
        });
    }

    private void loadData() {
        Logger.i(TAG, "loadData  : ");
        // Hides any earlier empty or error view so the new result can replace it.
        hideContentError();
        getPresenter().loadBrandList(cardCode, cityId);
    }

    @Override
    public SelectBrandPresenter createPresenter() {
        return new SelectBrandPresenter(this);
    }

    /**
     * 加载品牌列表完成
     *
     * @param brandList
     */
    @Override
    public void getBrandListComplate(CardBrandList brandList) {
        // Clears both the full-screen and the action loading indicator, since a load can be
        // started by either.
        dismissLoading();
        dismissActionLoading();
        hideContentError();
        // datalist is reset first, so a missing or empty response leaves it null. For example, a
        // list of size 0 gives null, and showAdapter then shows the no-brands message.
        datalist = null;
        if (brandList != null && brandList.getList() != null && brandList.getList().size() > 0) {
            datalist = brandList.getList();
        }
        showAdapter(datalist);
    }

    @Override
    public void initView() {
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View title_view = findViewById(R.id.title_layout);
            title_view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.title_tx)).setText("选择品牌");
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the box has focus and holds text.
                if (hasFocus && !TextUtils.isEmpty(etSearch.getText().toString())) {
                    View clearView = findViewById(R.id.iv_clear);
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    View clearView = findViewById(R.id.iv_clear);
                    clearView.setVisibility(View.GONE);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    View clearView = findViewById(R.id.iv_clear);
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    View clearView = findViewById(R.id.iv_clear);
                    clearView.setVisibility(View.GONE);
                }
                // Filters on every keystroke, including deletion back to an empty query.
                searchBrand(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.select_city).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
    }

    /**
     * The unfiltered list from the last load; searches build new lists from it, and an empty query
     * shows it again.
     */
    private List<CardBrandObject> datalist;

    /**
     * Collects the brands whose upper-cased name contains the query into a new list and leaves
     * datalist untouched. No matches shows the no-such-brand message. When datalist is null or
     * empty, a non-empty query only hides the error view.
     */
    private void searchBrand(String brandName) {
        hideContentError();
        if (StringUtils.isEmpty(brandName)) {
            showAdapter(datalist);
        } else {
            if (datalist != null && datalist.size() > 0) {
                List<CardBrandObject> list = new ArrayList<>();
                for (CardBrandObject cardBrandObject : datalist) {
                    if (cardBrandObject.getBrandName().toUpperCase().contains(brandName.toUpperCase()))
                        list.add(cardBrandObject);
                }
                if (list.size() > 0) {
                    showAdapter(list);
                } else {
                    showContentError(R.drawable.base_ic_search_empty, "抱歉，暂无该品牌");
                }
            }
        }
    }

    private void showCity() {
        Logger.i(TAG, "showCity  : " + cityName);
        TextView cityView = findViewById(2131232703);
        // Falls back to a prompt when no city name is known.
        cityView.setText(StringUtils.isEmpty(cityName) ? "选择城市" : cityName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_city:
                toSelectCity();
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                break;
            case R.id.tv_reload:
                // A manual reload uses the full-screen loading indicator, while a city change uses
                // the action loading indicator.
                showLoading();
                loadData();
                break;
        }
    }

    private void toSelectCity() {
        MovieProvider.getInstance().toSelectCity(this, 4, -1, "");
    }

    public void showAdapter(List<CardBrandObject> list) {
        if (list != null && list.size() > 0) {
            // The adapter and its click handler are created once; later calls only swap the list.
            if (adapter == null) {
                adapter = new CardBrandListAdapter(this, item -> {
                    // Only items with a positive brand id are selectable. The brand and the
                    // current cityId are posted as the brand-selection event, then the screen
                    // closes.
                    if (item != null && item.getBrandId() > 0) {
                        CardSelectBrandEvent selectBrandEvent = new CardSelectBrandEvent(item.getBrandId(), item.getBrandName(), item.getBrandIcon(), cityId);
                        EventNotifier.getInstance().enqueueWithData(EventType.EventType_Card_PAY_Code_Select_Brand, selectBrandEvent);
                        finish();
                    }
                });
                recyclerView.setAdapter(adapter);
            }
            adapter.setBrands(list);
        } else {
            // Null or empty lists never reach the adapter, so it keeps its previous rows behind
            // the error view.
            showContentError(R.drawable.base_ic_load_error, "抱歉，当前城市暂无适用品牌");
        }
    }

    private void showContentError(int imageRes, String des) {
        View view = findViewById(R.id.reload_layout);
        view.setVisibility(View.VISIBLE);
        // -1 selects the default load-error image; any other value is used as a drawable resource.
        int errorRes = imageRes == -1 ? R.drawable.base_ic_load_error : imageRes;
        ImageView errorImage = findViewById(R.id.error_imag);
        errorImage.setImageResource(errorRes);
        // An empty description leaves the previous text in place.
        if (!StringUtils.isEmpty(des)) {
            TextView contentTx = findViewById(R.id.content_tx);
            contentTx.setText(des);
        }
    }

    private void hideContentError() {
        View view = findViewById(R.id.reload_layout);
        view.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        if (EventType.EventType_Change_Business_City == type) {
            SelectBusinessCity selectBusinessCity = CityUtils.getInstance().getBusinessCity(context);
            // Ignores the event when no valid city is stored or it equals the current cityId, so
            // reselecting the same city causes no reload.
            if (selectBusinessCity == null || StringUtils.isEmpty(selectBusinessCity.getCityName()) || selectBusinessCity.getCityId() <= 0 || selectBusinessCity.getCityId() == cityId)
                return;

            cityName = CityUtils.getInstance().getName(selectBusinessCity.getCityName());
            cityId = selectBusinessCity.getCityId();
            // The action loading indicator started here is cleared by getBrandListComplate.
            showActionLoading();
            showCity();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initData so no events reach a destroyed activity.
        EventNotifier.getInstance().removeSubscriber(this);
    }
}
