/*
 * Shows a cinema search screen for the current city, with saved search keywords, recently watched
 * cinemas and nearby cinemas. The cinema list comes from the "cinemas" intent extra or, if that is
 * empty, from a city-wide load, and then gets distances before setData fills the two name grids.
 * Every non-empty edit of the search box runs search, which saves the keyword, filters
 * mCinemaItemList and shows either the result list or an empty-state view. Tapping a grid name
 * opens that cinema's schedule for filmId, and tapping a saved keyword puts it back into the box,
 * which runs the search again.
 */
package com.sollario.mall.movie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.flowlayout.searchhistory.IrregularGridFlowLayout;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryAdapter;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.SearchCinemaAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaList;

import java.util.ArrayList;
import java.util.List;

import app.util.JsonUtils;
import app.util.StringUtils;

import com.google.gson.reflect.TypeToken;

import app.location.service.SpUtils;

import app.cinema.CinemaUtils;
import app.cinema.DistanceUtils;

import app.navigation.city.MovieProvider;

import callback.MovieCallback;

/**
 * @desc 搜索影院
 */
public class SearchCinemaActivity extends MallBaseActivity implements View.OnClickListener {
    /**
     * Cap on how many names each of the recent and nearby grids shows.
     */
    private static final int DEFAULT_CINEMA_COUNT = 5;    // 默认影院个数

    /**
     * Newest keyword first, since new entries go in at index 0; the same list object is shared
     * with historyAdapter, so changes show after notifyDataSetChanged.
     */
    private List<String> mSearchHistory;          // 搜索历史放入此集合
    private RecentlySearchAdapter historyAdapter;           // 搜索历史适配器
    /**
     * Stays null until initData parses or loads it; search and setData both read it.
     */
    private List<CinemaItem> mCinemaItemList;     // 放置当前城市的所有影院，用于搜索判断
    /**
     * Grid click handlers index into this list by position, so it must keep the order the grid was
     * built from.
     */
    private List<CinemaItem> mRecentlyCinemas;    // 放置最近观影的影院
    /**
     * Holds the first entries of mCinemaItemList after the distance sort, also indexed by grid
     * position on click.
     */
    private List<CinemaItem> mNearestCinemas;     // 放置距离最近的影院

    private String filmId;
    private CinemaUtils cinemaUtils;

    private SpUtils spUtils;

    private TextView tvCancel;
    private ImageView ivBack;
    private LinearLayout llRecentlySearch;
    private EditText etSearch;
    private IrregularGridFlowLayout flowLayoutRecently;
    private IrregularGridFlowLayout flowLayoutNearest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cinema);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Runs before any field is set, because the later helpers use context and the views found
        // below.
        setBaseInfo(null);
        cinemaUtils = new CinemaUtils();
        spUtils = new SpUtils(context);

        flowLayoutRecently = (IrregularGridFlowLayout) findViewById(R.id.flowLayout_recently);
        flowLayoutNearest = (IrregularGridFlowLayout) findViewById(R.id.flowLayout_nearest);

        llRecentlySearch = (LinearLayout) findViewById(R.id.ll_recently_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancle);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // 清除搜索历史记录
        findViewById(R.id.tv_clear_search).setOnClickListener(this);

        // 设置搜索历史列表
        RecyclerView rvSearchHistory = (RecyclerView) findViewById(R.id.rv_base_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchHistory.setLayoutManager(linearLayoutManager);
        // Reads persisted keywords; gives an empty list when nothing is stored or the JSON fails
        // to parse.
        mSearchHistory = getHistory();
        // The history block is hidden at start when there is nothing to show; search makes it
        // visible again.
        if (mSearchHistory == null || mSearchHistory.size() == 0) {
            llRecentlySearch.setVisibility(View.GONE);
        }
        // Hands over the same list that putHistory and clearHistory change in place.
        historyAdapter = new RecentlySearchAdapter(mSearchHistory);
        rvSearchHistory.setAdapter(historyAdapter);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 软键盘的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard search key searches the trimmed text; an all-space entry
                    // reaches search as "" and gets the toast.
                    search(etSearch.getText().toString().trim());
                    KeyboardUtils.hideSoftInput(context, etSearch);
                    return true;
                }
                return false;
            }
        });
        // Tapping the box hides the empty-state view and the result panel, so the history and grid
        // sections show again while typing.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocus();
                etSearch.setCursorVisible(true);

                dismissErrorView();
                findViewById(R.id.fl_result).setVisibility(View.GONE);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Searches on every non-empty change, so each keystroke also stores a keyword; typing
            // "ab" saves "a" and then "ab". Clearing the box hides results instead of showing the
            // toast.
            @Override
            public void afterTextChanged(Editable editable) {
                String input = etSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(input)) {
                    search(input);
                } else {
                    dismissErrorView();
                    findViewById(R.id.fl_result).setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        showLoading();
        // JSON list of cinemas passed in by the caller; it may be missing, and the parse below
        // then leaves mCinemaItemList null.
        String cinemas = getIntent().getStringExtra("cinemas");
        filmId = getIntent().getStringExtra("filmId");

        // A parse failure is only logged, and the null or empty check below then falls back to a
        // network load.
        try {
            mCinemaItemList = JsonUtils.fromJson(cinemas, new TypeToken<List<CinemaItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the whole city only when the caller gave no usable list; the 0 argument is passed
        // as is.
        if (mCinemaItemList == null || mCinemaItemList.size() == 0) {
            cinemaUtils.loadAllCinemas(context, CityUtils.getInstance().getCityId(context), 0, new MovieCallback<CinemaList>() {
                @Override
                public void onSuccess(CinemaList data, List<CinemaList> originData) {
                    if (data != null) {
                        // Distances are worked out before setData, because the nearby grid is
                        // ordered by distance.
                        mCinemaItemList = DistanceUtils.getInstance().calculateCinemaDistances(context, data.getCinemas());
                        setData();
                        Logger.d("fetchCityAllCinema", "cinemaItemList = " + mCinemaItemList.toString());
                        dismissLoading();
                    } else {
                        // A null body is treated like a network failure and shows the reload error
                        // view.
                        showErrorView("网络异常，请检查网络或重新加载", true);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    showErrorView("网络异常，请检查网络或重新加载", true);
                }
            });
        } else {
            // The returned list is not assigned here, unlike the network path; mCinemaItemList
            // stays the list parsed from the intent.
            DistanceUtils.getInstance().calculateCinemaDistances(context, mCinemaItemList);
            setData();
            dismissLoading();
        }
    }

    /**
     * Fills both name grids and their click handlers; it does nothing when no cinemas are loaded,
     * which leaves the grids empty.
     */
    private void setData() {
        if (mCinemaItemList == null || mCinemaItemList.size() == 0) {
            return;
        }

        // Taken before the sort below, so the recent list is built from the list in its incoming
        // order.
        mRecentlyCinemas = cinemaUtils.limitOpenCinemas(mCinemaItemList, DEFAULT_CINEMA_COUNT);

        // 以距离排序
        CinemaUtils.sortCinemas(mCinemaItemList, 1);
        // Takes at most DEFAULT_CINEMA_COUNT items: with 3 cinemas this is subList(0, 3), with 12
        // it is subList(0, 5).
        mNearestCinemas = mCinemaItemList.subList(
                0, mCinemaItemList.size() < DEFAULT_CINEMA_COUNT ? mCinemaItemList.size() : DEFAULT_CINEMA_COUNT);

        // A section with no names is hidden as a whole rather than shown empty.
        if (mRecentlyCinemas.size() == 0) {
            View findViewById = findViewById(R.id.ll_recently_cinema);
            findViewById.setVisibility(View.GONE);
        }

        if (mNearestCinemas.size() == 0) {
            View findViewById = findViewById(R.id.ll_nearby_cinema);
            findViewById.setVisibility(View.GONE);
        }

        // 设置数据
        List<String> recentlySearch = new ArrayList<>();
        for (CinemaItem item : mRecentlyCinemas) {
            recentlySearch.add(item.getName());
        }
        List<String> nearbySearch = new ArrayList<>();
        for (CinemaItem item : mNearestCinemas) {
            nearbySearch.add(item.getName());
        }
        // The label lists are built in the same order as the cinema lists, so a click position
        // maps straight back to its CinemaItem.
        SearchHistoryAdapter adapterRecently = new SearchHistoryAdapter(context, recentlySearch);
        SearchHistoryAdapter adapterNearby = new SearchHistoryAdapter(context, nearbySearch);
        flowLayoutNearest.setAdapter(adapterNearby);
        flowLayoutRecently.setAdapter(adapterRecently);

        adapterRecently.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String label, int position) {
                // Only the cinema id and filmId are passed; the empty string and null go to
                // toCinemaSchedule as is.
                MovieProvider.getInstance().toCinemaSchedule(context, "", "" + mRecentlyCinemas.get(position).getCinemaId(), filmId, null);
            }
        });

        adapterNearby.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String label, int position) {
                MovieProvider.getInstance().toCinemaSchedule(context, "", "" + mNearestCinemas.get(position).getCinemaId(), filmId, null);
            }
        });
    }

    /**
     * 存储搜索的内容
     *
     * @param word 搜索的内容
     */
    private void putHistory(final String word) {
        // A repeated keyword returns early: it is neither moved to the front nor saved again.
        for (String string : mSearchHistory) {
            if (string.equals(word)) {
                return;
            }
        }

        // The whole list is rewritten to preferences on each new keyword; apply saves it without
        // blocking the UI thread.
        mSearchHistory.add(0, word);
        try {
            spUtils.putString("history", JsonUtils.toJson(mSearchHistory));
            spUtils.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除记录
     */
    private void clearHistory() {
        // Clears the stored value and also the shared in-memory list, so the adapter shows zero
        // rows.
        spUtils.putString("history", null);
        spUtils.apply();
        mSearchHistory.clear();
        historyAdapter.notifyDataSetChanged();
        llRecentlySearch.setVisibility(View.GONE);
    }

    /**
     * 获取历史记录
     *
     * @return 历史记录集合
     */
    private List<String> getHistory() {
        List<String> history = new ArrayList<>();
        // Missing or empty stored text keeps the empty ArrayList made above.
        String historyStr = spUtils.getString("history", null);

        if (!StringUtils.isEmpty(historyStr)) {
            try {
                history = JsonUtils.fromJson(historyStr, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return history;
    }

    /**
     * 搜索的入口
     *
     * @param searchText 搜索的内容
     */
    private void search(String searchText) {
        // Reached by both the keyboard action and the text watcher; only the keyboard path can
        // pass "" here.
        if (TextUtils.isEmpty(searchText)) {
            ToastUtils.showShortToast(context, "请输入搜索内容");
        } else {
            // After the first search the cancel text is swapped for the back arrow; both close the
            // screen in onClick.
            tvCancel.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            putHistory(searchText);
            llRecentlySearch.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
            // Filters the loaded city list; mCinemaItemList is whatever initData has set by this
            // point.
            List<CinemaItem> cinemaItemList = cinemaUtils.searchCinemas(mCinemaItemList, searchText);
            if (cinemaItemList.size() > 0) {
                dismissErrorView();
                showSearchResult(cinemaItemList);
            } else {
                // No match shows the empty-state view and leaves the result panel as it was.
                showErrorView(2131165667, "没有找到匹配的影院",
                        "提示：仅支持搜索“影院”，建议您\n检查输入的影院名称是否有误？", false);
            }
        }
    }

    /**
     * Builds a new layout manager and adapter on every search instead of reusing the old ones.
     */
    private void showSearchResult(List<CinemaItem> cinemaList) {
        findViewById(R.id.fl_result).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // filmId goes with the results, so a picked cinema opens in the context of that film.
        SearchCinemaAdapter searchCinemaAdapter = new SearchCinemaAdapter(cinemaList, filmId);
        rv.setAdapter(searchCinemaAdapter);
    }


    @Override
    public void onClick(View v) {
        // Cancel and back both close the screen; clear-search only empties history.
        int i = v.getId();
        if (i == R.id.tv_cancle || i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_clear_search) {
            clearHistory();

        }
    }

    /**
     * Inner, non-static adapter, because row clicks write into the outer etSearch.
     */
    public class RecentlySearchAdapter extends RecyclerView.Adapter<RecentlySearchAdapter.ItemViewHolder> {
        private List<String> keywords;

        public RecentlySearchAdapter(List<String> keywords) {
            this.keywords = keywords;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
            // Setting the text fires the watcher, which runs search with this keyword; as it is
            // already saved, putHistory adds nothing.
            final String keyword = keywords.get(position);
            itemViewHolder.textView.setText(keyword);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(keyword);
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_recently_search, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // Allows a null list.
            return keywords == null ? 0 : keywords.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_search_history);
            }
        }
    }


}
