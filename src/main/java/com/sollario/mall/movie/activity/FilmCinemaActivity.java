/*
 * Shows the cinemas screening one film in the current city as a tabbed pager, with one page per
 * show date. onCreate starts the load through the presenter's fetchCinemaByDate. okCinemaList
 * receives the cinema ids for each date, loads the full city cinema list and passes it to
 * setPageData. A background thread then builds one cinema group per date, adds low prices and
 * schedules, and sends message 101 to the handler when all schedule requests finish.
 * showCinemaList is the shared index: its order fixes the tab titles, the order of the groups and
 * the date of each page.
 */
package com.sollario.mall.movie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.media.R;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.model.entity.response.Cinema4Date;
import com.sollario.mall.movie.model.entity.response.CinemaExtend;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.model.entity.response.ShowCinema;
import com.sollario.mall.movie.page.FilmCinemaFragment;
import com.sollario.mall.movie.utils.CinemaFilterBar;
import com.sollario.mall.movie.utils.SelectPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import util.DateUtils;
import app.util.JsonUtils;

import view.CinemaDateView;

import app.movie.presenter.CinemaDatePresenter;

import app.cinema.CinemaUtils;
import app.cinema.DistanceUtils;
import app.cinema.TicketApi;

import app.navigation.city.MovieProvider;

import app.refresh.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.sollario.mall.base.http.ResponseObserver;

import callback.MovieCallback;

public class FilmCinemaActivity extends MvpMallBaseActivity<CinemaDateView, CinemaDatePresenter> implements CinemaDateView, View.OnClickListener {
    public final static String TAG = FilmCinemaActivity.class.getSimpleName();
    private CustomTabLayout tabLayout;
    private ViewPager vpCinemas;
    private List<ShowCinema> showCinemaList;// 总的可映射影院
    private List<CinemaExtend> cinemaExtendList;// 可映射影院最低价
    private String filmId;
    /**
     * Used only by the background search, which sends one request for each visited cinema whose
     * schedule for that date is not yet cached.
     */
    private TicketApi mFilmRequest = new TicketApi();
    private CinemaPagerAdapter vpAdapter;
    private MallRefreshLayout mallRefreshLayout;
    private CinemaFilterBar filterUtils;
    /**
     * Cinemas from the city list that appear in at least one date's schedule; these feed the
     * filter bar and are sent as JSON to cinema search.
     */
    private List<CinemaItem> totalCinemaList;
    /**
     * Set by pull-to-refresh and cleared by the handler, which then leaves the pager as it is and
     * pushes data to the filter popup.
     */
    private boolean isRefresh;
    private final AtomicInteger searchGeneration = new AtomicInteger();

    @Override
    public void initView() {
        String filmName = getIntent().getStringExtra("filmName");
        setBaseInfo(filmName);
        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131231758).setOnClickListener(this);
        findViewById(2131232007).setOnClickListener(this);
        View rightView = findViewById(2131231274);
        rightView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightView, View.GONE);

        ImageView imgSearch = (ImageView) findViewById(R.id.right_icon);
        tabLayout = (CustomTabLayout) findViewById(2131231001);
        vpCinemas = (ViewPager) findViewById(2131233255);
        mallRefreshLayout = (MallRefreshLayout) findViewById(2131232188);

        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageResource(2131165491);
        imgSearch.setOnClickListener(this);

        // Retrying after an error shows the loading state and repeats the first fetch with the
        // current city id and film id.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                getPresenter().fetchCinemaByDate(CityUtils.getInstance().getCityId(context), filmId);
            }
        });

        mallRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isRefresh = true;
                getPresenter().fetchCinemaByDate(CityUtils.getInstance().getCityId(context), filmId);
            }
        });
    }

    /**
     * 创建筛选条件
     */
    private void createFilter() {
        // The filter bar and its listener are built only once; later calls just give it fresh
        // data.
        if (filterUtils == null) {
            filterUtils = new CinemaFilterBar(context);
            filterUtils.setFilterViews(findViewById(2131233233));
            filterUtils.setListener(new SelectPop.OnFilterSelectedListener() {
                @Override
                public void onSelected(int sortIndex, List<CinemaItem> cinemaList) {
                    // A filter choice re-runs the whole per-date search with the filtered list and
                    // the currently selected sort index.
                    setPageData(cinemaList, filterUtils.getSelectedSortIndex());
                }
            });
        }

        View toMyView = findViewById(2131232023);
        toMyView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toMyView, View.GONE);
        filterUtils.setData(totalCinemaList, findViewById(2131232224), 0, TAG);
    }

    @Override
    public void okCinemaList(Cinema4Date response) {
        mallRefreshLayout.finishRefresh();
        // A null response, or one with no show dates, counts as a load failure and shows the retry
        // error view.
        if (response == null || response.getShowCinemas() == null || response.getShowCinemas().size() == 0) {
            dismissLoading();
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }
        //找到我参与了排期的影院集合
        showCinemaList = response.getShowCinemas();
        cinemaExtendList = response.getCinemaExtendList();
        // Sorting in ShowCinema's natural order fixes the order of the tabs, the cinema groups and
        // the page dates, which all follow this list by index.
        Collections.sort(showCinemaList);

        final CinemaUtils cinemaUtils = new CinemaUtils();
        cinemaUtils.loadAllCinemas(this, CityUtils.getInstance().getCityId(context), 0, new MovieCallback<CinemaList>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }

            @Override
            public void onSuccess(CinemaList cinemaList, List<CinemaList> responseList) {
                if (cinemaList != null) {
                    //筛选实体
                    totalCinemaList = cinemaUtils.filterByShowCinemas(cinemaList.getCinemas(), showCinemaList);
                    createFilter();
                    setPageData(cinemaList.getCinemas(), filterUtils.getSelectedSortIndex());
                }
            }
        });
    }

    @Override
    public CinemaDatePresenter createPresenter() {
        return new CinemaDatePresenter();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case 2131230825:
                finish();
                break;
            // Passes the scheduled cinemas to search as JSON; if serialization throws, null is
            // passed on.
            case R.id.right_icon:
                String cinemaListStr = null;
                try {
                    cinemaListStr = JsonUtils.toJson(totalCinemaList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MovieProvider.getInstance().toSearchCinema(context, cinemaListStr, filmId);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427396);
        initView();
        filmId = getIntent().getStringExtra("filmId");
        showLoading();
        getPresenter().fetchCinemaByDate(CityUtils.getInstance().getCityId(context), filmId);
    }

    /**
     * The first call creates the adapter and binds the tabs to these titles; later calls only swap
     * the groups, so the first titles stay.
     */
    private void initPage(List<List<CinemaItem>> cinemaGroups, String[] tabTitle) {
        if (vpAdapter == null) {
            vpAdapter = new CinemaPagerAdapter(getSupportFragmentManager(), cinemaGroups);
            vpCinemas.setAdapter(vpAdapter);
            // 关联ViewPager和TabLayout
            tabLayout.setupWithViewPager(vpCinemas, tabTitle);
        } else {
            vpAdapter.updateData(cinemaGroups);
        }
    }

    /**
     * Turns each show date, given in seconds, into a tab label. For "03月05日" the zero at index 3
     * is removed to give "03月5日", then the leading zero to give "3月5日"; "12月10日" stays as it is.
     */
    private String[] getTabTitle(List<ShowCinema> showCinemas) {
        String[] tabTitle = new String[showCinemas.size()];
        String dateStr;
        long date;
        for (int i = 0; i < showCinemas.size(); i++) {
            date = showCinemas.get(i).getShowDate();
            dateStr = DateUtils.formatDate(date * 1000, "MM月dd日");
            if (dateStr.charAt(3) == '0') {
                dateStr = dateStr.substring(0, 3) + dateStr.substring(4);
            }

            if (dateStr.startsWith("0")) {
                dateStr = dateStr.substring(1);
            }
            // Moving the date back by one day (86400 seconds) and testing for today detects
            // tomorrow; other dates get a weekday prefix built from the millisecond value.
            if (com.sollario.mall.base.utils.DateUtils.isSameDay(date)) {
                tabTitle[i] = "今天" + dateStr;
            } else if (com.sollario.mall.base.utils.DateUtils.isSameDay(date - 86400)) {
                tabTitle[i] = "明天" + dateStr;
            } else {
                tabTitle[i] = com.sollario.mall.base.utils.DateUtils.formatWeekdayName(date) + dateStr;
            }
        }
        return tabTitle;
    }

    class CinemaPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter keeps its own list, so clearing and refilling it in updateData leaves the
         * caller's list unchanged.
         */
        List<List<CinemaItem>> cinemaGroups;

        public CinemaPagerAdapter(@NonNull FragmentManager fm, List<List<CinemaItem>> cinemaGroups) {
            super(fm);
            this.cinemaGroups = new ArrayList<>();
            this.cinemaGroups.addAll(cinemaGroups);
        }

        public void updateData(List<List<CinemaItem>> cinemaGroups) {
            this.cinemaGroups.clear();
            this.cinemaGroups.addAll(cinemaGroups);
            notifyDataSetChanged();
        }
        /**
         * Fragments are cached by position and reused, so after an update a page shows its new
         * group and is not created again.
         */
        private Map<Integer, FilmCinemaFragment> fragmentMap = new HashMap<>();

        @NonNull
        @Override
        public Fragment getItem(int position) {
            FilmCinemaFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                // The page's date is read from showCinemaList at the same index, which relies on
                // the groups being built in that list's order.
                String date = showCinemaList.get(position).getShowDate() + "";
                fragment = FilmCinemaFragment.newInstance(cinemaGroups.get(position), filmId, date);
                fragmentMap.put(position, fragment);
            } else {//如果缓存有当前页则直接渲染
                fragment.showCinemas(cinemaGroups.get(position));
            }
            return fragment;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop every page and request it again,
         * and that is how getItem pushes new groups into cached fragments.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (ListUtils.isEmpty(cinemaGroups)) return 0;
            return cinemaGroups.size();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            if (msg.what == 101) {
                if (msg.arg1 != searchGeneration.get()) return;
                //异步得到schedule数据之后，事件处理
                //执行完异步查询之后，再看是否是刷新操作，并把数据填充到筛选列表中
                if (isRefresh && filterUtils != null) {
                    // After a refresh the pager is not rebuilt here; the filter popup gets the
                    // data, and the filtered list it hands back runs the search that fills the
                    // pager. Otherwise msg.obj holds the per-date cinema groups from searchCinemas.
                    isRefresh = false;
                    filterUtils.pushDataToPopup();
                } else {
                    initPage((List<List<CinemaItem>>) msg.obj, getTabTitle(showCinemaList));
                }
                dismissLoading();
            }
        }
    };

    /**
     * Gives the low price for a cinema id, or 0 when cinemaExtendList is empty, the id is not
     * found or the price text is not an integer; only the first matching entry counts.
     */
    private int findLowPrice(int cinemaId) {
        int price = 0;
        if (cinemaExtendList != null && cinemaExtendList.size() != 0) {
            for (CinemaExtend cinemaExtend : cinemaExtendList) {
                if (cinemaId == cinemaExtend.getCinemaId()) {
                    try {
                        price = Integer.parseInt(cinemaExtend.getLowPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return price;
    }

    /**
     * Caches schedules by cinema id, film id and show date, for example "12_88_" followed by the
     * date. The cache lasts as long as the activity, so refreshes and filter changes reuse earlier
     * results.
     */
    private Map<String, List<Schedule>> dateScheduleListMap = Collections.synchronizedMap(new HashMap<String, List<Schedule>>());

    private void onScheduleRequestDone(AtomicInteger pending, int generation, List<List<CinemaItem>> cinemaGroups) {
        if (pending.decrementAndGet() == 0) {
            Message msg = new Message();
            msg.what = 101;
            msg.arg1 = generation;
            msg.obj = cinemaGroups;
            handler.sendMessage(msg);
        }
    }

    /**
     * The search runs on a new thread because it computes distances and loops over every date and
     * cinema; results return to the main thread through handler.
     */
    private void setPageData(final List<CinemaItem> cItems, final int sortType) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                searchCinemas(cItems, sortType);
            }
        }.start();
    }

    /**
     * Builds one list for each entry of showCinemaList, in the same order, so list i belongs to
     * tab i. A date with no matching cinemas still adds an empty list, which keeps the indexes
     * aligned.
     */
    private void searchCinemas(List<CinemaItem> cItems, int sortType) {
        List<CinemaItem> cinemaItems;
        List<List<CinemaItem>> cinemaGroups;
        final int generation = searchGeneration.incrementAndGet();
        //计算影院距离
        DistanceUtils.getInstance().calculateCinemaDistances(context, cItems);
        final AtomicInteger pending = new AtomicInteger(1);
        cinemaGroups = new ArrayList<>();
        // 遍历每一天的排期影院
        for (final ShowCinema showCinema : showCinemaList) {
            cinemaItems = new ArrayList<>();
            // 获取当前日期有多少可映射影院id
            List<Integer> cinemaIds = showCinema.getCinemaList();
            // 遍历可映射影院id
            for (Integer cinemaId : cinemaIds) {
                for (CinemaItem item : cItems) {
                    // 如果可映射影院包含接口返回影院
                    if (cinemaId == item.getCinemaId()) {
                        // Each date gets its own clone, so the price and schedule set here do not
                        // change the shared item or another date's page.
                        final CinemaItem copy = item.clone();
                        //查询最低价
                        copy.setLowPrice(findLowPrice(copy.getCinemaId()));
                        cinemaItems.add(copy);
                        // 网络请求场次
                        if (item.getIsVisited() == 1) {
                            final String key = item.getCinemaId() + "_" + filmId + "_" + showCinema.getShowDate();
                            List<Schedule> cinemaList = dateScheduleListMap.get(key);
                            if (cinemaList != null) {
                                copy.setScheduleList(cinemaList);
                            } else {
                                pending.incrementAndGet();
                                mFilmRequest.getScheduleList(item.getCinemaId()+"", filmId, showCinema.getShowDate()+"", new ResponseObserver<ResponEntity<ScheduleResp>>() {

                                    @Override
                                    public void onError(Throwable e) {
                                        onScheduleRequestDone(pending, generation, cinemaGroups);
                                    }

                                    @Override
                                    public void onNext(ResponEntity<ScheduleResp> response) {
                                        if ("0".equals(response.getStatus())) {
                                            // On status "0" the schedules go onto the clone
                                            // already held in cinemaGroups and are cached under
                                            // the same key.
                                            copy.setScheduleList(response.getObject().getSchedules());
                                            dateScheduleListMap.put(key, response.getObject().getSchedules());
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Each finished request is counted, and the last one to
                                        // finish posts the groups as message 101.
                                        onScheduleRequestDone(pending, generation, cinemaGroups);
                                    }
                                });
                            }
                        }
                        // Stops at the first item with a matching id, so each scheduled id adds at
                        // most one cinema.
                        break;
                    }
                }
            }
            if (cinemaItems.size() > 0) {
                //排序
                CinemaUtils.sortCinemas(cinemaItems, sortType);
            }
            cinemaGroups.add(cinemaItems);
        }

        // The loop holds one count of its own, released here, so the result is posted once after
        // the loop and every request have finished.
        onScheduleRequestDone(pending, generation, cinemaGroups);
    }
}
