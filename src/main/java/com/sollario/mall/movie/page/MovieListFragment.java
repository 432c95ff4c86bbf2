/*
 * Shows one paged list of films, either currently showing or upcoming, inside a pull-to-refresh
 * layout. The presenter is asked for a page and answers through showMovies or showError. Those
 * callbacks merge results into movies and end in finishLoading, which settles the refresh layout.
 * The flags pullRefreshing, eventRefresh and noMoreData, together with pageIndex, are shared
 * between the request side and the callbacks and decide whether a page replaces or extends the
 * list. A business-city change event reloads from the first page.
 */
package com.sollario.mall.movie.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.adapter.MovieListAdapter;
import com.sollario.mall.movie.model.entity.response.MovieItem;
import com.sollario.mall.movie.model.entity.response.MovieList;

import app.refresh.RefreshLoadMoreListener;
import app.event.EventNotifier;
import listener.OnItemClickListener;
import app.movie.presenter.MovieListPresenter;
import app.movie.view.IMovieListView;
import app.navigation.city.MovieProvider;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class MovieListFragment extends MvpMallBaseFragment<IMovieListView, MovieListPresenter> implements IMovieListView, RefreshLoadMoreListener {

    // 事件是否reFresh
    private boolean   eventRefresh  = false;
    /**
     * Set by a pull-down refresh and cleared in finishLoading. While it is true, a returned page
     * replaces the list instead of being appended.
     */
    private boolean   pullRefreshing  = false;
    /**
     * Becomes true once the loaded count reaches the server total or the end-of-list error code
     * arrives. It then disables load-more and shows the list footer.
     */
    private boolean   noMoreData      = false;
    /**
     * Set in onCreate from the movie_type argument. A value of 1 selects the now-showing messages
     * in showMovies.
     */
    private int       movieType       = 1; // 1 正在热映 其他即将上映
    private int       pageSize        = 8;
    /**
     * The next page to request. It is reset to 1 on any reload and incremented after each
     * non-empty page.
     */
    private int       pageIndex       = 1;

    private Handler handler;
    private RecyclerView   recyclerView;
    private MallRefreshLayout refreshLayout;
    private MovieListAdapter  adapter;

    private DelegateAdapter           delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private List<DelegateAdapter.Adapter> adapters;

    /**
     * Builds the list lazily and skips null adapters, so the list handed to delegateAdapter may be
     * empty.
     */
    private void addAdapter(DelegateAdapter.Adapter a) {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        if (a != null) {
            adapters.add(a);
        }
    }

    /**
     * Clearing movies makes the next non-empty page replace the list. It also makes an error on
     * this request show the full error view.
     */
    private void loadFirstPage() {
        noMoreData = false;
        pageIndex = 1;
        movies = null;
        if (presenter != null) {
            // Always asks for page 1; pageIndex becomes 2 once this page arrives.
            presenter.fetchCinemaList(movieType, 1, pageSize);
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    private List<MovieItem> movies;
    private void setListeners() {

        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                loadFirstPage();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter.setItemClickListener(new OnItemClickListener<MovieItem>() {
            @Override
            public void onItemClick(MovieItem o) {
                Intent intent = new Intent(context, MovieDetailActivity.class);
                // The film id is sent as a string extra named filmId.
                intent.putExtra("filmId", o.getFilmId() + "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        adapter.setBookClickListener(new OnItemClickListener<MovieItem>() {
            @Override
            public void onItemClick(MovieItem o) {
                String filmId = "" + o.getFilmId();
                String filmName = o.getName();
                MovieProvider.getInstance().toFilmCinema(context, filmId, filmName);
            }
        });
    }

    private void startLoading() {
        showLoading();
        loadFirstPage();
    }

    private void finishLoading() {
        if (refreshLayout != null) {

            // Pull and event refreshes scroll back to the top, posted so the scroll runs after the
            // current adapter update. First loads and load-more both take the finishLoadMore
            // branch.
            if (pullRefreshing || eventRefresh) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                });

                if (pullRefreshing) {
                    refreshLayout.finishRefresh(0);
                    pullRefreshing = false;
                } else {
                    eventRefresh = false;
                }
            } else {
                refreshLayout.finishLoadMore(0);
            }

            // Reapplied after every response, so a refresh that resets noMoreData enables
            // load-more again.
            refreshLayout.setEnableLoadMore(!noMoreData);
        }

        dismissActionLoading();
        dismissLoading();
    }

    public static MovieListFragment newInstance(int movieType) {
        MovieListFragment fragment = new MovieListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("movie_type", movieType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on the first inflation: builds the views, starts the first load and
            // subscribes to city changes. A reused view keeps its data and its subscription.
            rootView = inflater.inflate(2131427533, null);
            initView2();
            startLoading();
            EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City}, this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the subscription made in onCreateView.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        if (EventType.EventType_Change_Business_City == type) {
            // The eventRefresh flag makes the reply replace the list and scroll to the top, like a
            // pull refresh, but without finishing a refresh animation.
            eventRefresh = true;
            showLoading();
            loadFirstPage();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (presenter != null) {
            // Requests pageIndex, which showMovies has already advanced past the last loaded page.
            // With pageSize 8 and two pages loaded, it asks for page 3.
            presenter.fetchCinemaList(movieType, pageIndex, pageSize);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pullRefreshing = true;
        noMoreData = false;
        loadFirstPage();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key reads as 0. Argument 0 maps to type 1 and any other value to 2, so
        // newInstance(0) gives the now-showing list and newInstance(1) the upcoming one.
        int type = bundle.getInt("movie_type");
        if (type == 0) {
            movieType = 1;
        } else {
            movieType = 2;
        }
    }

    @Override
    public void initView2() {
        super.initView2();
        refreshLayout = rootView.findViewById(2131232108);
        recyclerView = rootView.findViewById(2131233249);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(recycledViewPool);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        recyclerView.setAdapter(delegateAdapter);

        LinearLayoutHelper movieListHelper = new LinearLayoutHelper();
        adapter = new MovieListAdapter(getActivity(), movieListHelper, movieType);
        addAdapter(adapter);
        delegateAdapter.setAdapters(adapters);
        // Runs last because the listeners need the refreshLayout and adapter created above.
        setListeners();
    }

    @Override
    public MovieListPresenter createPresenter2() {
        return new MovieListPresenter(context);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setFooterVisible(noMoreData);
            adapter.setMovies(movies);
        }

        finishLoading();
    }

    @Override
    public void showMovies(MovieList list) {
        if (list != null) {
            List<MovieItem> items = list.getFilms();
            if (items != null && items.size() > 0) {
                // Appends load-more pages. A pull refresh, or a reload that cleared movies,
                // replaces the list instead.
                if (movies != null && !pullRefreshing) {
                    movies.addAll(items);
                } else {
                    movies = items;
                }

                // With a total of 20 and pages of 8, the list holds 8, then 16, then 20 films, so
                // the third page sets noMoreData. A total of 0 never ends the list here.
                if ((list.getTotal() > 0) && (movies.size() >= list.getTotal())) {
                    noMoreData = true;
                }

                pageIndex++;
                refreshAdapter();
            } else {
                // An empty page with nothing loaded shows the empty message for this list type.
                // With films already loaded, it just redraws without advancing pageIndex.
                if (movies == null || movies.size() <= 0) {
                    if (movieType == 1) {
                        showErrorView("暂无热映影片信息");
                    } else {
                        showErrorView("暂无即将上映影片信息");
                    }
                    finishLoading();
                } else {
                    refreshAdapter();
                }
            }
        } else {
            // A null response is treated as a network failure.
            showErrorView("网络异常，请检查网络或重新加载", true);
            finishLoading();
        }
    }

    @Override
    public void showError(String code, String errMsg) {
        // With nothing loaded, or during a refresh, the whole list is replaced by the error view.
        // Otherwise the loaded films stay visible.
        if (movies == null || pullRefreshing || eventRefresh) {
            showErrorView("网络异常，请检查网络或重新加载", true);
        } else {
            // Code 6003 on a later page is treated as the end of the list rather than as an error.
            if ("6003".equals(code)) {
                noMoreData = true;
                if (adapter != null) {
                    adapter.setFooterVisible(true);
                }
            } else {
                // Falls back to a generic message when the server sends none.
                ToastUtils.showShortToast(context, StringUtils.isEmpty(errMsg) ? "系统异常，请重试" : errMsg);
            }
        }

        finishLoading();
    }
}
