/*
 * Lists the cinemas where a card can be redeemed in the chosen city. The query values passType and
 * content come from intent extras, or from card fields that CardUtils turns into a ReqValidity.
 * Together with cityId and useType they go to the presenter's loadFitCinema. okFitCinema flattens
 * the region groups into allCinemaList, computes distances, sorts and shows the cinemas, then
 * hands the list to CinemaFilterBar, whose selections replace the shown list. A city-change event
 * resets the filter and reloads, and a failure shows an error view whose click repeats the
 * request.
 */
package com.sollario.mall.deductible.card.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.deductible.R;
import com.sollario.mall.deductible.card.adapter.FitCinemaAdapter;
import com.sollario.mall.deductible.card.model.enity.request.ReqFitCinema;
import com.sollario.mall.deductible.card.model.enity.response.FitCinemaItem;
import com.sollario.mall.deductible.card.model.enity.response.RegionCinemaItem;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.District;
import com.sollario.mall.movie.utils.CinemaFilterBar;
import com.sollario.mall.movie.utils.SelectPop;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import app.event.EventNotifier;

import java.util.ArrayList;
import java.util.List;

import app.card.view.CardFitCinemaView;

import card.presenter.FitCinemaPresenter;

import app.util.JsonUtils;
import app.util.StringUtils;
import app.cinema.CinemaUtils;
import app.cinema.DistanceUtils;
import app.navigation.city.MovieProvider;
import app.statusbar.StatusBarUtils;

/**
 * 适用影院
 */
public class FitCinemaActivity extends MvpMallBaseActivity<CardFitCinemaView, FitCinemaPresenter> implements CardFitCinemaView, View.OnClickListener {

    public static final String TAG = FitCinemaActivity.class.getSimpleName();

    /**
     * Intent extra keys. useType and passType are parsed with Integer.parseInt, so those two
     * extras must hold decimal text.
     */
    public static final String KEY_useType = "KEY_useType";
    public static final String KEY_CardType = "KEY_CardType";
    public static final String KEY_content = "KEY_content";
    public static final String KEY_passType = "KEY_passType";

    public static int UseType_offline = 0;
    public static int UseType_online = 1;

    /**
     * Created lazily by getHandler. The no-argument Handler binds to the looper of the thread that
     * first asks for it.
     */
    private Handler handler; //消息队列处理器

    private TextView tv_city;
    private RecyclerView rv;
    private FitCinemaAdapter adapter;
    private CinemaFilterBar filterUtils;
    private RelativeLayout llFilterError;

    private String content;
    private int useType;
    private int passType = 0;
    private int cityId;


    /**
     * The current cinema list. okFitCinema appends to it, refreshData empties it, and filter
     * selections replace it with the filtered list.
     */
    private List<CinemaItem> allCinemaList;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Shortens names longer than three characters: a five-character name becomes its first three
     * characters followed by "...". s must not be null, and onEvent checks that the name is
     * non-empty before calling this.
     */
    private String getCityName(String s) {
        if (s.length() > 3) {
            return s.substring(0, 3) + "...";
        }
        return s;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_cinema);
        // initView must run first, because initData writes to tv_city, initQueryData passes the
        // card type to the adapter and initEvent uses filterUtils.
        initView();
        initData();
        initEvent();
    }

    @Override
    public FitCinemaPresenter createPresenter() {
        return new FitCinemaPresenter(this);
    }

    private void initData() {
        // 加载城市
        cityId = CityUtils.getInstance().getCityId(this);
        // A city id of 0 or -1 falls back to the default city id and name.
        if (cityId == 0 || cityId == -1) {
            cityId = CityUtils.getInstance().getCityIdDefault(this);
            tv_city.setText(CityUtils.getInstance().getCityNameDefault(this));
        } else {
            tv_city.setText(CityUtils.getInstance().getCityName(this));
        }

        initQueryData();

        refreshData();
    }

    private void initQueryData(){
        // useType defaults to offline. A non-numeric extra would throw from parseInt, which runs
        // outside any try here.
        String useTypeStr = getIntent().getStringExtra(KEY_useType);
        if (StringUtils.isEmpty(useTypeStr)) {
            useType = UseType_offline;
        } else {
            useType = Integer.parseInt(useTypeStr);
        }

        String cardType = getIntent().getStringExtra(KEY_CardType);
        if(null != adapter){
            adapter.setDisplayMode(cardType);
        }

        String passTypeStr = getIntent().getStringExtra(KEY_passType);
        if (!StringUtils.isEmpty(passTypeStr)) {
            passType = Integer.parseInt(passTypeStr);
        }
        content = getIntent().getStringExtra(KEY_content);
        Logger.i(TAG, "initQueryData  : " + content);
        // Without usable content or a pass type, both are derived from the individual card fields.
        // Spaces are first stripped from the card number and card_dianzima, so "1234 5678" becomes
        // "12345678".
        if (StringUtils.isEmpty(content) || passType == 0) {
            String card_cardnum = getIntent().getStringExtra("card_cardnum");
            String card_pass = getIntent().getStringExtra("card_pass");
            String card_dianzima = getIntent().getStringExtra("card_dianzima");
            String card_uniquecardid = getIntent().getStringExtra("card_uniquecardid");
            String card_code = getIntent().getStringExtra("card_code");

            if (card_cardnum != null) {
                card_cardnum = card_cardnum.replaceAll(" ", "");
            }
            if (card_dianzima != null) {
                card_dianzima = card_dianzima.replaceAll(" ", "");
            }

            // An exception or a null result is only logged, and passType and content keep their
            // previous values.
            try {
                ReqValidity vality = CardUtils.buildReqValidity(
                        card_code,
                        card_cardnum,
                        card_pass,
                        card_uniquecardid,
                        card_dianzima
                );
                if (vality != null) {
                    passType = vality.getType();
                    content = vality.getContent();
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }


    private void refreshData() {
        showLoading();
        // okFitCinema appends to this list, so it is emptied first to keep old results out of the
        // new ones.
        if (ListUtils.isNotEmpty(allCinemaList)) {
            allCinemaList.clear();
        }
        getPresenter().loadFitCinema(
                passType,
                content,
                cityId,
                useType);
    }

    @Override
    public void failFitCinema(String code, String msg) {
        dismissLoading();
        // The filter bar gets the current list, which refreshData has emptied, before the error
        // view appears.
        filterUtils.setData(allCinemaList, findViewById(R.id.ll_filter), 0,TAG);
        // Code 6003 replaces the server message with a city hint: the all and online use types get
        // the general hint, and any other type gets the offline one.
        if ("6003".equals(code)) {
            if (ReqFitCinema.UseType_all == useType || ReqFitCinema.UseType_online == useType) {
                msg = "当前城市不支持兑换\n点击切换城市查看可兑换影院";
            } else {
                msg = "当前城市不支持线下兑换\n点击切换城市查看可兑换影院";
            }
        }
        showErrorView(R.drawable.image_default_no_cinema_new, msg);
    }

    @Override
    public void initView() {
        subTAG = TAG;
        findViewById(R.id.ll_head).setBackgroundColor(getResources().getColor(R.color.white_ffffffff));
        StatusBarUtils.setLightStatusBar(this, true);
        // From KITKAT on, the header is padded at the top by the status bar height so its content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_head).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("前台兑换影院");
        tv_city = (TextView) findViewById(R.id.tv_city);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. initQueryData later sets its display mode and
        // okFitCinema fills it.
        adapter = new FitCinemaAdapter(this, null);
        rv.setAdapter(adapter);
        filterUtils = new CinemaFilterBar(context);
        allCinemaList = new ArrayList<>();
        llFilterError = (RelativeLayout) findViewById(R.id.rl_filter_error);

        View ll_filter_map = findViewById(R.id.ll_filter_map);
        ll_filter_map.setVisibility(View.GONE);

    }


    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Subscribes to city changes. onResume refreshes the subscription and onDestroy removes
        // it.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_FitCinema_Change_City}, this);
        filterUtils.setFilterViews(findViewById(R.id.view_filter_bar));
        filterUtils.setListener(new SelectPop.OnFilterSelectedListener() {
            @Override
            public void onSelected(int sortTypeIndex, List<CinemaItem> cinemaList) {
                // A non-empty filter result is sorted by the chosen index and becomes
                // allCinemaList, so the search screen gets the filtered set. An empty result shows
                // the filter error panel and leaves the list unchanged.
                if (null != cinemaList && cinemaList.size() > 0) {
                    if (null != filterUtils) {
                        CinemaUtils.sortCinemas(cinemaList, filterUtils.getSelectedSortIndex());
                    }
                    allCinemaList = cinemaList;
                    if (null != adapter) {
                        adapter.refreshData(cinemaList);
                    }
                    if (null != rv) {
                        // The scroll is posted so that it runs after the current message finishes,
                        // once the adapter has taken the new list.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                rv.smoothScrollToPosition(0);
                            }
                        });
                    }
                    if (null != llFilterError && llFilterError.getVisibility() == View.VISIBLE) {
                        llFilterError.setVisibility(View.GONE);
                    }
                } else {
                    if (null != llFilterError) {
                        llFilterError.setVisibility(View.VISIBLE);
                        TextView tv = (TextView) llFilterError.findViewById(R.id.tv_msg);
                        tv.setText("没有找到匹配的影院");
                    }
                }
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
    }

    @Override
    public void okFitCinema(List<RegionCinemaItem> list) {
        dismissLoading();

        // An empty response only hides the loading view and leaves the screen as it was.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        Logger.i(TAG, "okFitCinema  : " + list.size());
        for (RegionCinemaItem item : list) {
            if (ListUtils.isNotEmpty(item.getCinemas())) {
                for (FitCinemaItem item1 : item.getCinemas()) {
                    // Each cinema takes its region's id and name as its District.
                    CinemaItem ci = new CinemaItem(
                            item1.getCinemaId(),
                            item1.getCinemaName(),
                            item1.getAddress(),
                            new District(item.getRegionId(), item.getRegionName()),
                            item1.getGpsAddress(),
                            item1.getTicketTypes());
                    allCinemaList.add(ci);
                }
            }
        }
        // Distances are computed before sorting with index 1, then the same list goes to the
        // adapter and the filter bar.
        DistanceUtils.getInstance().calculateCinemaDistances(context, allCinemaList);
        CinemaUtils.sortCinemas(allCinemaList, 1);
        adapter.refreshData(allCinemaList);
        filterUtils.setData(allCinemaList, findViewById(R.id.ll_filter), 0,TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_search) {
            // The search screen receives the current list as JSON. Nothing opens when the list is
            // empty, and serialization errors are only printed.
            try {
                if (ListUtils.isNotEmpty(allCinemaList)) {
                    String json = JsonUtils.toJson(allCinemaList);
                    MovieProvider.getInstance().toSearchCinema(context, json, "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_select_city) {
            MovieProvider.getInstance().toSelectCity(this, 3, passType, content);
        }

    }

    @Override
    public void onEvent(int eventCode, Object event) {
        super.onEvent(eventCode, event);
        // On a city change the filter is reset and data is reloaded. A null event reloads with the
        // current cityId.
        if (EventType.EventType_FitCinema_Change_City == eventCode) {
            if (null != event) {
                BusinessCity city = (BusinessCity) event;
                if (!StringUtils.isEmpty(city.getName())) {
                    // The city suffix is trimmed, then getCityName shortens the name before
                    // display.
                    String name = CardUtils.getInstance().trimCitySuffix(city.getName());
                    tv_city.setText(getCityName(name));
                }
                cityId = city.getCityId();
            }
            if (null != filterUtils) {
                // Filter choices are reset so that the new city's list is not filtered by the old
                // selection.
                filterUtils.resetSelection();
            }
            refreshData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the notifier stops delivering events to this destroyed activity.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
