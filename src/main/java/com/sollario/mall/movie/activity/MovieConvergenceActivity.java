/*
 * Shows a movie list and a cinema list as two tabs in one container, and switches between them by
 * hiding and showing fragments instead of replacing them. initView reads the tab_index and
 * tab_movie_index extras, and initData uses them to pick the first tab. switchTab is the single
 * entry point for a change: it has tabClick select the new tab, then tabNormal clear the old one,
 * and then records currentIndex. The city label is refreshed on event 10012 while the activity is
 * subscribed to EventNotifier, from onCreate until onDestroy.
 */
package com.sollario.mall.movie.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.movie.page.CinemaFragment;
import com.sollario.mall.movie.page.MovieFragment;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.navigation.city.MovieProvider;

import app.event.EventNotifier;

public class MovieConvergenceActivity extends MallBaseActivity implements View.OnClickListener {

    public static final String TAG = "FilmConvergenceActivity";
    /**
     * TAB_MOVIE_ID and TAB_CINEMA_ID are the values of tab_index and currentIndex; TAB_MOVIE_HOT
     * and TAB_MOVIE_WILL are the values of tab_movie_index.
     */
    public static final int TAB_MOVIE_ID = 1;
    public static final int TAB_CINEMA_ID = 2;
    public static final int TAB_MOVIE_HOT = 11;
    public static final int TAB_MOVIE_WILL = 12;
    public static final String KEY_TYPE_MOVIE_TAB = "tab_movie_index";
    public static final String KEY_TYPE_TAB = "tab_index";
    private TextView cityTv;
    private ImageView searchIcon;
    private TextView movieTabTv;
    private TextView cinemaTabTv;
    private MovieFragment movieFragment;
    private CinemaFragment cinemaFragment;
    private FragmentManager fragmentManager;

    /**
     * Defaults to the movie tab when the intent carries no tab_index.
     */
    private int tabIndex = 1;
    private int tabMovieIndex = 0;
    /**
     * Zero means no tab is shown yet, so the first switchTab never returns early, and tabNormal(0)
     * matches no case.
     */
    public int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_c);
        initView();
        // initData must run after initView, because it reads the tab extras stored there and
        // tabClick touches the views found there.
        initData();
        EventNotifier.getInstance().registerSubscribers(new int[]{
                EventType.EventType_Change_Business_City
        }, this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on ACTION_DOWN and returns true, so the down event never reaches
        // super and the activity finishes at once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View header = findViewById(R.id.rl_header);
            int top = StatusBarUtils.getStatusBarHeight(this);
            header.setPadding(0, top, 0, 0);
        }
        tabIndex = getIntent().getIntExtra(KEY_TYPE_TAB, TAB_MOVIE_ID);
        tabMovieIndex = getIntent().getIntExtra(KEY_TYPE_MOVIE_TAB, 0);
        movieTabTv = (TextView) findViewById(R.id.tv_movie_tab);
        cinemaTabTv = (TextView) findViewById(R.id.tv_cinema_tab);
        cityTv = (TextView) findViewById(R.id.tv_city_name);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        setCityName();
        initAction();
    }

    private void initData() {
        // Any positive sub-tab forces the movie tab. For example, tab_index=2 with
        // tab_movie_index=12 opens the movie tab on its upcoming page, not the cinema tab.
        if (tabMovieIndex > 0) {
            switchTab(TAB_MOVIE_ID);
        } else {
            switchTab(tabIndex);
        }
    }

    private void initAction() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        movieTabTv.setOnClickListener(this);
        cinemaTabTv.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is handed to VdsAgent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_movie_tab:
                switchTab(TAB_MOVIE_ID);
                break;

            case R.id.tv_cinema_tab:
                switchTab(TAB_CINEMA_ID);
                break;

            case R.id.iv_back:
                back();
                break;

            case R.id.iv_search:
                MovieProvider.getInstance().toSearchCinema(context, null, null);
                break;

            case R.id.layout_city:
                toChangeCity();
                break;
        }
    }

    private void switchTab(int index) {
        // Non-positive ids are ignored, and tapping the tab already shown does nothing, so no
        // empty transaction is committed.
        if (index <= 0) {
            return;
        }
        if (currentIndex == index) {
            return;
        }
        // The new tab is selected before the old one is deselected. The early return above
        // guarantees the two ids differ, so the second call never undoes the first.
        tabClick(index);
        tabNormal(currentIndex);
        currentIndex = index;
    }

    /**
     * Clears only the highlight of the tab text. Fragment visibility is handled entirely in
     * tabClick.
     */
    private void tabNormal(int index) {
        switch (index) {
            case TAB_MOVIE_ID:
                movieTabTv.setSelected(false);
                break;

            case TAB_CINEMA_ID:
                cinemaTabTv.setSelected(false);
                break;
        }
    }

    /**
     * All changes go into one transaction: every existing fragment is hidden, the target is
     * created, shown or re-added, and then the transaction is committed once.
     */
    private void tabClick(int index) {
        // The manager is fetched lazily and cached for later switches.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
            // Fragments restored with the activity are reused by tag instead of added again.
            if (movieFragment == null) {
                movieFragment = (MovieFragment) fragmentManager.findFragmentByTag("movieFragment");
            }
            if (cinemaFragment == null) {
                cinemaFragment = (CinemaFragment) fragmentManager.findFragmentByTag("cinemaFragment");
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The target fragment is hidden here too, and it also receives onTabHidden before its
        // onTabShown below.
        if (movieFragment != null) {
            transaction.hide(movieFragment);
            movieFragment.onTabHidden();
        }
        if (cinemaFragment != null) {
            transaction.hide(cinemaFragment);
            cinemaFragment.onTabHidden();
        }
        switch (index) {
            case TAB_MOVIE_ID:
                if (movieFragment == null) {
                    movieFragment = MovieFragment.newInstance();
                    // map the hot / upcoming sub tab to the fragment's page index
                    if (TAB_MOVIE_HOT == tabMovieIndex) {
                        // The sub-tab argument is written only when the fragment is first created.
                        // Later switches keep whatever page the fragment already has, and values
                        // other than 11 or 12 leave the argument unset.
                        movieFragment.getArguments().putInt(KEY_TYPE_MOVIE_TAB, 0);
                    } else if (TAB_MOVIE_WILL == tabMovieIndex) {
                        movieFragment.getArguments().putInt(KEY_TYPE_MOVIE_TAB, 1);
                    }
                    // The add call runs as an argument, so the fragment is really added and
                    // VdsAgent receives the resulting transaction.
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_content_layout, movieFragment, "movieFragment",
                            transaction.add(R.id.fl_content_layout, movieFragment, "movieFragment"));
                } else if ( movieFragment.isAdded() ){
                    movieFragment.onTabShown();
                    VdsAgent.onFragmentShow(transaction, movieFragment, transaction.show(movieFragment));
                }else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_content_layout, movieFragment, "movieFragment",
                            transaction.add(R.id.fl_content_layout, movieFragment, "movieFragment"));
                }
                movieTabTv.setSelected(true);
                // The search icon appears only on the cinema tab.
                searchIcon.setVisibility(View.GONE);
                break;
            case TAB_CINEMA_ID:
                if (cinemaFragment == null) {
                    cinemaFragment = CinemaFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_content_layout, cinemaFragment, "cinemaFragment",
                            transaction.add(R.id.fl_content_layout, cinemaFragment, "cinemaFragment"));
                } else if ( cinemaFragment.isAdded() ){
                    cinemaFragment.onTabShown();
                    VdsAgent.onFragmentShow(transaction, cinemaFragment, transaction.show(cinemaFragment));
                }else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_content_layout, cinemaFragment, "cinemaFragment",
                            transaction.add(R.id.fl_content_layout, cinemaFragment, "cinemaFragment"));
                }
                cinemaTabTv.setSelected(true);
                searchIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Committing while allowing state loss stops a switch made after onSaveInstanceState from
        // throwing, but such a switch may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes from the event registration made in onCreate.
        EventNotifier.getInstance().removeSubscriber(this);
    }


    @Override
    public void onEvent(int eventCode, Object data) {
        super.onEvent(eventCode, data);
        // Only the city-change code is acted on; other codes go only to super.
        if (EventType.EventType_Change_Business_City == eventCode) {
            setCityName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    private void setCityName() {
        if (cityTv != null) {
            String cityName = CityUtils.getInstance().getCityName(context);
            if (!StringUtils.isEmpty(cityName)) {
                // Names longer than two characters are shortened, so "ABCD" shows as "AB...". A
                // null or empty name leaves the previous text in place.
                if (cityName.length() > 2) {
                    cityName = cityName.substring(0, 2) + "...";
                }
                cityTv.setText(cityName);
            }
        }
    }

    private void toChangeCity() {
        MovieProvider.getInstance().toSelectCity(context, 1, -1, "");
    }

    private void back() {
        finish();
    }
}
