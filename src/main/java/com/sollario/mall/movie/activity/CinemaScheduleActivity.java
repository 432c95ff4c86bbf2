/*
 * Shows one cinema's screening schedule: cinema details, a poster carousel of its films, a row of
 * show dates and the showtimes for the chosen film and date. On create, the view is bound,
 * listeners are attached and the cinema detail and film list are requested from the presenter,
 * which answers through okCinemaDetail, okMovieList and okSchedule. Choosing a poster fills the
 * film info and date row and loads that film's schedule, and choosing a date loads the schedule
 * for that date. Schedules are cached per cinema, film and date, so returning to a combination
 * already seen needs no new request. Scrolling decides whether the toolbar is opaque and whether
 * the pinned header shows, and a service panel slides over the page when the label row is tapped.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.ScaleInTransformer;
import com.sollario.mall.deductible.card.utils.FitCinemaActivity;
import com.sollario.mall.movie.adapter.FilmDateAdapter;
import com.sollario.mall.movie.adapter.FilmScheduleAdapter;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilm;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.model.entity.response.Service;
import com.sollario.mall.movie.page.ServiceFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import view.CinemaScheduleView;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.statusbar.StatusBarUtils;

import app.movie.presenter.CinemaDetailPresenter;

import app.navigation.city.MovieProvider;

import app.location.service.DensityUtils;

import app.util.StringUtils;

public class CinemaScheduleActivity extends MvpMallBaseActivity<CinemaScheduleView, CinemaDetailPresenter> implements View.OnClickListener, CinemaScheduleView {

    private static final String TAG = "CinemaScheduleActivity";
    /**
     * Set only by okCinemaDetail; stays null until the detail response arrives, and the share,
     * route and service panel code reads it.
     */
    private CinemaDetail cinemaDetail;
    private String mCinemaId, mFilmId, mDate;
    /**
     * Both heights are subtracted from window coordinates so that offsets become scroll distances
     * measured below the toolbar.
     */
    private int statusBarHeight;
    private int actionBarHeight;
    private int minHeight;
    private LinearLayout llStickHeader;
    private TextView tvExpandTitle, tvFilmName, tvFilmName2, tvFilmDes, tvFilmDes2, tvFilmScore, tvFilmScore2;
    private LinearLayout llLabel;
    private ImageView ivBack;
    private TextView tvTitle;
    private NestedScrollView slv;
    /**
     * Vertical distance from the toolbar title to the expanded cinema title; it stays 0 until the
     * first layout with a positive result, and the layout listener returns early once it is set.
     */
    private int offsetY1;
    private ImageView ivFilmViewPagerBg;
    private ViewPager vp;
    private FilmScheduleAdapter scheduleAdapter;
    private RecyclerView rvDate, rvDate2;
    private FilmDateAdapter dateAdapter;
    private RecyclerView rvSchedule;
    private List<CinemaFilm> filmList;
    /**
     * Scroll position from which the pinned header with the duplicate film info and date row is
     * shown.
     */
    private int offset_showStickHeader;
    private LinearLayout llService;
    private Animation dismissAnimation, showAnimation;
    /**
     * 1 changes how the service panel and the back button behave; read from the intent and
     * defaulting to 0.
     */
    private int eTicketFlag;
    /**
     * Combined with eTicketFlag == 1, type 1 opens the service panel at once and makes back finish
     * directly.
     */
    private int type;
    /**
     * Compared with FitCinemaActivity.TAG to tell the entry path in which the film list is never
     * fetched.
     */
    private String from;
    /**
     * Cache key of the schedule most recently requested or shown; okSchedule stores its response
     * under this key, so it must be set before each fetch.
     */
    private String key;
    /**
     * Pager position of the film the date listener uses when it builds a key.
     */
    private int index;
    private String bgUrl;
    //排期缓存，key 为 影院id + 影片id + 日期
    private Map<String, ScheduleResp> scheduleRespMap = new HashMap<>();
    private ServiceFragment serviceFragment;

    /**
     * 获取悬浮title滑动的位置
     */
    private void getOffsetShowStickHeader() {
        // The post is delayed 100 ms so the measurement runs after the layout that the newly set
        // cinema text causes. Example: ll_film_info at window y 700 with a 60 px status bar and a
        // 144 px toolbar gives an offset of 496.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                findViewById(R.id.ll_film_info).getLocationInWindow(location);
                offset_showStickHeader = location[1] - statusBarHeight - actionBarHeight;
                Logger.i(TAG, "onGlobalLayout: offsetY1 = " + offsetY1 + ", offset_showStickHeader = " + offset_showStickHeader);
            }
        }, 100);
    }

    private void initData() {
        Intent intent = getIntent();
        mCinemaId = intent.getStringExtra("cinemaId");
        mFilmId = intent.getStringExtra("filmId");
        mDate = intent.getStringExtra("date");
        from = intent.getStringExtra("from");
        // Defaults to 0 when the extra is absent.
        eTicketFlag = intent.getIntExtra("eTicketFlag", 0);//是否支持电子票
        type = intent.getIntExtra("type", 0);
        getPresenter().fetchCinemaDetail(mCinemaId);
        // On the FitCinemaActivity path only the cinema detail is loaded. The page shows the
        // service panel with a close icon, and nested scrolling is switched off.
        if (!FitCinemaActivity.TAG.equals(from)) {
            getPresenter().fetchMovieList(mCinemaId);
        } else {
            //减免券进来默认显示服务信息，并支持关闭
            ivBack.setImageResource(R.drawable.menu_close);
            slv.setNestedScrollingEnabled(false);
            slv.setSmoothScrollingEnabled(false);
        }
        Logger.i(TAG, "cinemaId = " + mCinemaId + ", filmId = " + mFilmId + ", date = " + mDate);
    }

    private void initEvent() {
        // The two date rows mirror each other. Only a scroll driven by the user, with a non-idle
        // state, is forwarded, so the programmatic scrollBy on the other row does not echo back.
        rvDate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    rvDate2.scrollBy(dx,dy);
            }
        });
        rvDate2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    rvDate.scrollBy(dx,dy);
            }
        });
        FilmDateAdapter.OnDateSelectedListener listener = new FilmDateAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Long date) {
                // The selected date is kept as a string so setFilmInfo can find it in the next
                // film's date list.
                mDate = date + "";
                // The key joins cinema id, film id and date with no separator; for example cinema
                // "7", film "42" and date 1000 give "7421000".
                key = mCinemaId + filmList.get(index).getFilmId() + date;
                ScheduleResp scheduleResp = scheduleRespMap.get(key);
                if (scheduleResp == null) {
                    showActionLoading();
                    getPresenter().fetchSchedule(mCinemaId, filmList.get(index).getFilmId(), date + "");
                } else {
                    okSchedule(key, scheduleResp);
                }
            }
        };
        dateAdapter.setOnDateSelectedListener(listener);

        // Runs on every layout pass but measures only once, when offsetY1 first becomes positive.
        llStickHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (offsetY1 > 0) return;

                int[] location = new int[2];
                tvTitle.getLocationInWindow(location);
                int title_y = location[1];

                tvExpandTitle.getLocationInWindow(location);
                offsetY1 = location[1] - title_y;

                // Minimum root height makes the content tall enough to scroll until the pinned
                // header reaches the toolbar. Example: screen 2000, status 60, toolbar 144 and
                // header 200 give 1600.
                minHeight = DensityUtils.getScreenHeight(context) - statusBarHeight - actionBarHeight - llStickHeader.getMeasuredHeight() + 4;
                findViewById(R.id.ll_root).setMinimumHeight(minHeight);
            }
        });
        slv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.i(TAG, "onScrollChange: scrollY = " + scrollY);
                // The pinned header is hidden while the service panel is shown, even when scrolled
                // past the threshold.
                if (scrollY >= offset_showStickHeader && !llService.isShown()) {
                    llStickHeader.setVisibility(View.VISIBLE);
                } else {
                    llStickHeader.setVisibility(View.INVISIBLE);
                }
                // Past offsetY1 the expanded title has scrolled under the toolbar, so the toolbar
                // turns white and shows its own title.
                setToolbarVisible(scrollY >= offsetY1);
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after an error repeats the film list request, and the cinema detail
                // request while the detail has not loaded.
                getPresenter().fetchMovieList(mCinemaId);
                if (cinemaDetail == null) getPresenter().fetchCinemaDetail(mCinemaId);
            }
        });
    }

    private void initFilmViewPage() {
        // Called only from okMovieList with a non-empty list.
        if (filmList == null) return;
        vp = findViewById(R.id.vp);
        vp.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        // Side padding keeps the current page centred, with neighbours peeking in. Example: a 1080
        // px screen with dp_150 = 450 px gives 90 px on each side and a 900 px page.
        int padding = DensityUtils.getScreenWidth(context) / 2 - getResources().getDimensionPixelOffset(R.dimen.dp_150);
        vp.setPadding(padding, 0, padding, 0);
        // Keeps up to five pages on each side alive so neighbouring posters stay inflated during
        // swipes.
        vp.setOffscreenPageLimit(5);
        vp.setPageTransformer(true, new ScaleInTransformer(vp));
        vp.setAdapter(new FilmPosterPagerAdapter());

        findViewById(R.id.ll_film_info).setOnClickListener(this);
        findViewById(R.id.ll_film_info2).setOnClickListener(this);

        tvFilmDes = findViewById(R.id.tv_film_des1);
        tvFilmScore = findViewById(R.id.tv_score);
        tvFilmName = findViewById(R.id.tv_name);
        tvFilmDes2 = findViewById(R.id.tv_film_des2);
        tvFilmScore2 = findViewById(R.id.tv_score2);
        tvFilmName2 = findViewById(R.id.tv_name2);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the position so date selections build keys for the film on screen.
                index = position;
                setBurBg(filmList.get(position).getPoster());
                setFilmInfo(filmList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This local shadows the field; the field is updated only through onPageSelected.
        int index = 0;
        for (int i = 0; i < filmList.size(); i++) {//跳转到指定电影位置
            if (filmList.get(i).getFilmId().equals(mFilmId)) {
                index = i;
                break;
            }
        }
        // Moving to position 0 while the pager is already at 0 fires no page change, so the first
        // film is filled in by hand here.
        if (index == 0) {//setCurrentItem不会触发滑动监听，手动触发
            setBurBg(filmList.get(0).getPoster());
            setFilmInfo(filmList.get(0));
        }
        vp.setCurrentItem(index);
    }

    private void initServiceFragment() {
        llService.setVisibility(View.VISIBLE);
        if (serviceFragment == null) {
            try {
                serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_service);
                serviceFragment.showCinemaDetail(cinemaDetail);
            } catch (Exception e) {
                Logger.e(TAG, "getServiceFragment  : " + e.getMessage());
            }
        }
        ivBack.setImageResource(R.drawable.common_item_back);
    }

    /**
     * 设置电影海报模糊背景
     */
    private void setBurBg(String poster) {

        // A blur processing query is appended to the poster URL, and the blurred image becomes the
        // background behind the carousel.
        String url = poster + "?x-oss-process=image/blur,r_50,s_50";
        bgUrl = url;
        ImageHelper.getImageLoader().loadImage(url, new ImageLoadOptions() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (!url.equals(bgUrl)) return;
                // The loader calls back asynchronously, so exceptions from setting the bitmap are
                // logged rather than thrown.
                try {
                    ivFilmViewPagerBg.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Logger.i(TAG, "设置电影模糊背景异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置电影信息
     *
     * @param cinemaFilm
     */
    private void setFilmInfo(CinemaFilm cinemaFilm) {
        tvFilmName.setText(cinemaFilm.getName());
        tvFilmName2.setText(cinemaFilm.getName());

        String grade = cinemaFilm.getGrade();
        tvFilmScore.setText(grade);
        tvFilmScore2.setText(grade);

        // The description reads as "category | runtime分钟 | actor names", with each actor followed
        // by a space; a null actor list leaves only the first two parts.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cinemaFilm.getCategory());
        stringBuilder.append(" | ").append(cinemaFilm.getRuntime()).append("分钟").append(" | ");
        List<Actor> actors = cinemaFilm.getActors();
        if (actors != null) {
            for (int i = 0; i < cinemaFilm.getActors().size(); i++) {
                stringBuilder.append(cinemaFilm.getActors().get(i).getName()).append(" ");
            }
        }
        // The film id is stored on the name view because the film info click handler reads it from
        // there.
        tvFilmName.setTag(cinemaFilm.getFilmId());
        tvFilmDes.setText(stringBuilder);
        tvFilmDes2.setText(stringBuilder);
        // The date whose value equals mDate is selected, otherwise the first one, so a film
        // without the previously chosen date falls back to index 0. The list is expected to have
        // at least one entry.
        int index = 0;
        if (!StringUtils.isEmpty(mDate)) {
            for (int i = 0; i < cinemaFilm.getShowDate().size(); i++) {
                if (mDate.equals(cinemaFilm.getShowDate().get(i) + "")) {
                    index = i;
                    break;
                }
            }
        }
        dateAdapter.setDates(cinemaFilm.getShowDate(), index);
        // Both rows share dateAdapter, so each is scrolled to show the same selected date.
        rvDate.scrollToPosition(index);
        rvDate2.scrollToPosition(index);
        String date = cinemaFilm.getShowDate().get(index) + "";
        // Key uses the same form as in onDateSelected, so both paths share cache entries.
        key = mCinemaId + cinemaFilm.getFilmId() + date;
        ScheduleResp scheduleResp = scheduleRespMap.get(key);
        if (scheduleResp == null) {
            showActionLoading();
            getPresenter().fetchSchedule(mCinemaId, cinemaFilm.getFilmId(), date + "");
        } else {
            okSchedule(key, scheduleResp);
        }
    }

    /**
     * 标题栏显隐
     *
     * @param isVisible
     */
    private void setToolbarVisible(boolean isVisible) {
        if (isVisible) {
            // R.id.rl_toolls is the toolbar container; its background changes between white and
            // transparent.
            findViewById(R.id.rl_toolls).setBackgroundColor(getResources().getColor(R.color.white));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_toolls).setBackgroundColor(getResources().getColor(R.color.transparent));
            tvTitle.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 显示/隐藏服务信息
     *
     */
    private void toggleService() {
        // The fragment is looked up lazily and given the cinema detail on first use; a failure is
        // only logged and the panel still toggles.
        if (serviceFragment == null) {
            try {
                serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_service);
                serviceFragment.showCinemaDetail(cinemaDetail);
            } catch (Exception e) {
                Logger.e(TAG, "getServiceFragment  : " + e.getMessage());
            }
        }
        if (llService.getVisibility() == View.VISIBLE) {


            // With e-ticket support the panel is hidden at once, with no slide animation.
            if (eTicketFlag == 1) {
                llService.setVisibility(View.GONE);
                ivBack.setImageResource(R.drawable.menu_close);
            } else {
                // The slide-up animation is built once and reused; the panel is set to GONE only
                // when it ends, so it stays visible while it moves.
                if (dismissAnimation == null) {
                    dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1);
                    dismissAnimation.setDuration(500);
                    dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {//动画开始时
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {//动画重复的时候
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {//动画结束时
                            llService.setVisibility(View.GONE);
                            ivBack.setImageResource(R.drawable.menu_close);
                        }
                    });
                }
                llService.startAnimation(dismissAnimation);
            }

        } else {
            // Showing slides the panel down from one full height above, but only outside the
            // FitCinemaActivity path and without e-ticket support; in the other cases it appears
            // without animation.
            if (!FitCinemaActivity.TAG.equals(from) && eTicketFlag == 0) {

                if (showAnimation == null) {
                    showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                            0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1,
                            Animation.RELATIVE_TO_SELF, 0);
                    showAnimation.setDuration(500);//执行时间
                }
                llService.startAnimation(showAnimation);
                ivBack.setImageResource(R.drawable.common_item_back);
            }
            // With e-ticket support the icon stays the close icon even while the panel is shown.
            if (eTicketFlag == 1) {
                ivBack.setImageResource(R.drawable.menu_close);
            }
            // Visibility is set right after the animation starts, which lets isShown() hide the
            // pinned header straight away.
            llService.setVisibility(View.VISIBLE);
        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call itself. An empty
     * or null number does nothing.
     */
    public void gotoTel(String number) {
        if (!StringUtils.isEmpty(number)) {
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);
        }
    }


    @Override
    public void initView() {
        setBaseInfo("");
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        // The toolbar starts transparent; the scroll listener turns it white later.
        findViewById(R.id.rl_toolls).setBackgroundColor(getResources().getColor(R.color.transparent));

        findViewById(R.id.ll_loading).setVisibility(View.GONE);
        slv = findViewById(R.id.slv);
        llStickHeader = findViewById(R.id.ll_stick_header);
        tvTitle = findViewById(R.id.tv_title);
        // INVISIBLE keeps the title's space in the layout while the toolbar is transparent.
        tvTitle.setVisibility(View.INVISIBLE);

        llService = findViewById(R.id.ll_service);
        tvExpandTitle = findViewById(R.id.tv_expand_title);
        ivFilmViewPagerBg = findViewById(R.id.iv_bg_bur);
        llLabel = findViewById(R.id.ll_label);
        rvDate = findViewById(R.id.rv_date);
        rvDate2 = findViewById(R.id.rv_date2);
        rvSchedule = findViewById(R.id.rv_schedule);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDate.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDate2.setLayoutManager(linearLayoutManager2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchedule.setLayoutManager(linearLayoutManager3);
        // Both date rows share one adapter, so a selection made in either row shows in both.
        dateAdapter = new FilmDateAdapter(null);
        rvDate.setAdapter(dateAdapter);
        rvDate2.setAdapter(dateAdapter);
        scheduleAdapter = new FilmScheduleAdapter(null);
        rvSchedule.setAdapter(scheduleAdapter);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // The toolbar height is taken as dp_48 and used in every offset calculation.
        actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.dp_48);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_schedule);
        // Views must be bound before initEvent attaches listeners to them, and initData comes last
        // because it changes ivBack and slv and starts requests whose callbacks use the adapters.
        initView();
        initEvent();
        initData();
    }

    @Override
    public CinemaDetailPresenter createPresenter() {
        return new CinemaDetailPresenter();
    }

    @Override
    public void okCinemaDetail(CinemaDetailResp cinemaDetailResp) {
        // An empty response leaves the page unchanged, and cinemaDetail stays at its previous
        // value.
        if (cinemaDetailResp == null || cinemaDetailResp.getCinema() == null) {
            return;
        }
        try {
            cinemaDetail = cinemaDetailResp.getCinema();
            TextView tvAddress = findViewById(R.id.tv_address);
            tvTitle.setText(cinemaDetail.getName());
            tvExpandTitle.setText(cinemaDetail.getName());
            tvAddress.setText(cinemaDetail.getAddress());
            // Measured here because setting the address and names may change the height above the
            // film info block.
            getOffsetShowStickHeader();
            findViewById(R.id.iv_tel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first number is dialled only when the cinema lists at least one.
                    if (cinemaDetail.getTelephones() != null && cinemaDetail.getTelephones().size() > 0) {
                        gotoTel(cinemaDetail.getTelephones().get(0));
                    }

                }
            });
            if (cinemaDetail.getServices() != null) {
                int padding = getResources().getDimensionPixelOffset(R.dimen.dp_7);
                int margin = getResources().getDimensionPixelOffset(R.dimen.dp_5);
                // Width left for labels is the screen minus 15 dp on both sides minus the first
                // child of llLabel, which has to be measured by this point.
                int toolbarWidth = DensityUtils.getScreenWidth(context) - getResources().getDimensionPixelOffset(R.dimen.svip_dp_15) * 2 - llLabel.getChildAt(0).getMeasuredWidth();
                int width = toolbarWidth - padding;
                //按剩余宽度依次添加服务标签，放不下时停止
                for (Service s : cinemaDetail.getServices()) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.label_cinema_service, llLabel, false);
                    textView.setText(s.getName());
                    // Each label costs its text width plus two margins and the padding. Example:
                    // with 600 px free, a 150 px label leaves 450, and a following 500 px label
                    // stops the loop.
                    float len = textView.getPaint().measureText(s.getName()) + margin * 2 + padding;
                    if (width >= len) {
                        // Each label goes before the last child, so that last view stays at the
                        // end of the row.
                        llLabel.addView(textView, llLabel.getChildCount() - 1);
                        width -= len;
                        Logger.i(TAG, "textView width = " + len + ", surplusWidth = " + width);
                    } else {
                        break;
                    }
                }
                llLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleService();
                    }
                });
            }
            // The FitCinemaActivity path and e-ticket type 1 both open the service panel as soon
            // as the detail is shown.
            if (FitCinemaActivity.TAG.equals(from)) {
                toggleService();
            }
            if (eTicketFlag == 1 && type == 1) {
                toggleService();
            }
        } catch (Exception e) {
            Logger.e(TAG, "showCinemaDetail  : " + e.getMessage());
        }
    }

    @Override
    public void okMovieList(CinemaFilmResp cinemaFilmResp) {
        // The response itself is used without a null check; only its film list is checked.
        filmList = cinemaFilmResp.getCinemaFilms();
        // With no films, the carousel and film info are hidden and the empty-schedule view is
        // shown in their place.
        if (filmList == null || filmList.size() <= 0) {
            dismissLoading();
            findViewById(R.id.cl_info).setVisibility(View.GONE);
            findViewById(R.id.ll_film_info).setVisibility(View.GONE);
            findViewById(R.id.v_film_pager).setVisibility(View.GONE);
            findViewById(R.id.ll_schedule_result).setVisibility(View.VISIBLE);
        } else {
            initFilmViewPage();
        }
    }

    @Override
    public void okSchedule(String requestKey, ScheduleResp scheduleResp) {
        // A response to an earlier selection is dropped; the current key's request answers.
        if (!requestKey.equals(key)) return;
        // Also called directly with cached data, so it has to close the action loading that the
        // fetch paths open.
        dismissActionLoading();

        if (scheduleResp != null) {
            scheduleRespMap.put(key, scheduleResp);
            scheduleAdapter.replaceSchedules(scheduleResp.getSchedules());
            findViewById(R.id.ll_schedule_result).setVisibility(View.GONE);
        } else {
            // A null response clears the showtimes and shows the empty-result view.
            scheduleAdapter.replaceSchedules(null);
            findViewById(R.id.ll_schedule_result).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Type 1 leaves directly; other types go through the back button logic, so an open service
        // panel is closed first.
        if (type == 1) {
            finish();
        } else {
            ivBack.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Outside the FitCinemaActivity path, back closes an open service panel before it
                // leaves the page, except for e-ticket type 1, which finishes at once.
                if (!FitCinemaActivity.TAG.equals(from)) {

                    if (eTicketFlag == 1 && type == 1) {
                        finish();
                    } else {
                        if (llService != null && llService.getVisibility() == View.VISIBLE) {

                            toggleService();
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }

                break;
            case R.id.iv_share:
            case R.id.ll_like:
                // Share and like both hand cinemaDetail to the movie provider's route.
                MovieProvider.getInstance().toRoute(this, cinemaDetail);
                break;
            case R.id.ll_tel:
                // The first listed number is used, so at least one telephone is expected here.
                gotoTel(cinemaDetail.getTelephones().get(0));
                break;
            case R.id.ll_film_info:
            case R.id.ll_film_info2:

                // The film id comes from the tag that setFilmInfo puts on the name view.
                String filmId = (String) tvFilmName.getTag();
                MovieProvider.getInstance().toMovieDetail(context, filmId);
                break;
        }
    }

    /**
     * Pages for the poster carousel, one per film in filmList. Each page's root view is the key
     * object, so isViewFromObject compares by identity.
     */
    class FilmPosterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return filmList == null ? 0 : filmList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vp_home_film, container, false);
            // The inflated root of item_vp_home_film is used directly as the ImageView for the
            // poster.
            ImageHelper.getImageLoader().displayImage((ImageView) view, filmList.get(position).getPoster(), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a side poster moves it to the centre, which fires onPageSelected and
                    // loads that film.
                    vp.setCurrentItem(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
