/*
 * Shows one film's details, fetched by the film id passed in the launching intent, as a poster
 * header over a scrolling body of title, grade, category, premiere, nation and runtime, synopsis,
 * actors and stills. onCreate builds the views and asks the presenter for the film; the presenter
 * answers through showMovieDetail or showError, and showMovieInfo then fills each section and
 * stores the result in movieDetailInfo, which the click handlers need. While the body scrolls,
 * onScrollChange fades the white toolbar and its title in by a ratio of scroll position to
 * scrollFlag. Layout listeners measure the title after drawing, to place the type label beside it
 * or below it and to reset scrollFlag.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.MovieDetail;
import com.sollario.mall.movie.model.entity.response.MovieDetailInfo;
import com.sollario.mall.movie.model.entity.response.MovieType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import view.MovieDetailView;
import app.colleague.share.DialogUtils;
import app.image.ImageHelper;
import listener.OnItemClickListener;
import app.navigation.city.MovieProvider;
import app.movie.presenter.MovieDetailPresenter;
import app.statusbar.StatusBarUtils;
import app.location.service.ColorUtils;
import app.location.service.DensityUtils;
import app.location.service.NetworkUtils;
import app.util.DateUtils;
import app.util.StringUtils;

/**
 * Acts as its own presenter view, scroll listener and click listener, so every click from the
 * registered views is routed through the single onClick switch by view id.
 */
public class MovieDetailActivity extends MvpMallBaseActivity<MovieDetailView, MovieDetailPresenter> implements MovieDetailView, NestedScrollView.OnScrollChangeListener, View.OnClickListener {
    public static final String TAG = "MovieDetailActivity";
    public static final String KEY_FILM_ID = "filmId";

    private ImageView backIv;
    private FrameLayout flMoviePoster;
    private ImageView ivMoviePoster;
    private ImageView playIcon;
    private Button actionBtn;
    private RelativeLayout filmNameArea;
    private RelativeLayout photoNumRL;//剧照（数量）左侧布局
    private TextView photoNumTv;//剧照（数量）
    /**
     * 剧照列表
     */
    private RecyclerView photoRcv;
    private NestedScrollView listenScrollView;
    private ImageView synopsisArrow;
    private LinearLayout photoLL;

    //普通影视数据的控件
    private TextView scrollFilmNameTv;

    /**
     * 影片名称
     */
    private TextView filmNameTv;
    /**
     * 影片类型
     */
    private TextView movieTypeTv;
    private TextView extraTv;//制片国家|时长
    private RelativeLayout gradeRL;//评分布局
    private TextView gradeTv;//评分
    private TextView categoryTv;//影片分类（动作、战争、剧情）
    private TextView showTimeTv;//上映时间
    private LinearLayout toolBar;

    /**
     * 内容滑动布局
     */
    private View contentView;
    private LinearLayout actorsLL;//演员后部分布局
    private LinearLayout hsvActorLL;
    private HorizontalScrollView actorScrollView;
    private TextView noActorsTv;//如果无演员显示此字段
    private TextView synopsisTv;//剧情简介内容
    private TextView noPhotoTv;//没有电影剧照

    private StillAdapter stillAdapter;//电影剧照列表适配器

    /**
     * Poster height in pixels, fixed at 9/16 of the screen width in initView.
     */
    private int moviePosterHeight;

    //记录topbar高度
    private int topBarHeight;
    //记录返回按钮宽度
    private int backIconWidth;

    private MovieDetailInfo movieDetailInfo;

    /**
     * 从此位置开始，上移此高度时toolbar显示电影名
     */
    private int scrollFlag;

    private boolean isSynopsisOpen = false;//是否打开剧情简介

    private View overlayView;

    private String filmId;

    //filmNameTv位置
    private Rect filmNameBeginRectF = new Rect();
    //filmNameArea位置
    private Rect filmNameScrollRectF = new Rect();


    private boolean topBarChanged = false;
    private boolean topBarColorChanged = false;

    @Override
    public MovieDetailPresenter createPresenter() {
        return new MovieDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        initView();
        initData();
    }

    /**
     * Finds and sizes views in a set order: the status-bar padding and the measured widths and
     * heights come first, because the poster height and scrollFlag are computed from them.
     */
    @Override
    public void initView() {
        super.initView();
        // Starts with the dark-content status bar turned off; onScrollChange turns it on only once
        // the toolbar is fully opaque.
        StatusBarUtils.setLightStatusBar(this, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads both the overlay and the title bar by the status bar height so their content
            // starts below it.
            findViewById(R.id.transparent_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.hyx_mall_title_lay).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        toolBar = findViewById(R.id.hyx_mall_title_lay);


        backIv = findViewById(R.id.back_tv);
        // Measuring with 0 (an unspecified spec) before any layout pass gives the view's
        // wrap-content size, which is what backIconWidth and topBarHeight record here.
        backIv.measure(0, 0);
        backIconWidth = backIv.getMeasuredWidth();
        listenScrollView = findViewById(R.id.listen_scrollview);
        toolBar.measure(0, 0);
        topBarHeight = toolBar.getMeasuredHeight();
        overlayView = findViewById(R.id.transparent_view);

        filmNameTv = findViewById(R.id.film_name_tv);
        // Title text and the view at the raw id start fully transparent; they fade in with
        // scrolling.
        filmNameTv.setTextColor(ColorUtils.withAlpha(0.0f, getResources().getColor(R.color.color_333)));
        findViewById(2131233246).setBackgroundColor(ColorUtils.withAlpha(0.0f, getResources().getColor(R.color.transparent_03_01_01)));

        actionBtn = findViewById(R.id.action_btn);
        // Body views come from getContentView, so the first call here is what inflates the body
        // layout into the scroll view.
        flMoviePoster = getContentView().findViewById(R.id.fl_movie_poster);
        ivMoviePoster = getContentView().findViewById(R.id.iv_movie_poster);

        // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px in integer division; with a
        // 150 px toolbar, scrollFlag becomes 457.
        moviePosterHeight = DensityUtils.getScreenWidth(context) * 9 / 16;
        scrollFlag = moviePosterHeight - topBarHeight;//从此位置开始滑动标题栏颜色会变化
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) ivMoviePoster.getLayoutParams();
        flParams.height = moviePosterHeight;
        ivMoviePoster.setLayoutParams(flParams);


        playIcon = getContentView().findViewById(R.id.play_iv);
        filmNameArea = getContentView().findViewById(R.id.film_name_arealay);
        scrollFilmNameTv = getContentView().findViewById(R.id.scroll_movie_name_tv);
        movieTypeTv = getContentView().findViewById(R.id.movie_type_tv);

        gradeRL = getContentView().findViewById(R.id.grade_rl);
        gradeTv = getContentView().findViewById(R.id.grade_tv);
        categoryTv = getContentView().findViewById(R.id.category_tv);
        showTimeTv = getContentView().findViewById(R.id.showtime_tv);
        extraTv = getContentView().findViewById(R.id.extra_tv);
        synopsisTv = getContentView().findViewById(R.id.synopsis_tv);
        synopsisArrow = getContentView().findViewById(R.id.synopsis_arrow);

        actorsLL = getContentView().findViewById(R.id.actors_ll);
        hsvActorLL = getContentView().findViewById(R.id.li_hsv_actors);
        actorScrollView = getContentView().findViewById(R.id.hsv_actors);
        noActorsTv = getContentView().findViewById(R.id.no_actors_tv);

        photoLL = getContentView().findViewById(R.id.photo_ll);
        photoNumRL = getContentView().findViewById(R.id.photo_left_num_rl);
        photoNumTv = getContentView().findViewById(R.id.photo_left_num_tv);
        photoRcv = getContentView().findViewById(R.id.movie_photo_rcv);
        noPhotoTv = getContentView().findViewById(R.id.no_photo_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        photoRcv.setLayoutManager(layoutManager);
        stillAdapter = new StillAdapter();
        // The adapter shows at most this many stills, even when the film has more.
        stillAdapter.setPageSize(10);
        photoRcv.setAdapter(stillAdapter);

        initAction();
    }

    /**
     * Wires clicks and scrolling once; the error view's retry re-runs initData, which fetches the
     * same film id again.
     */
    private void initAction() {
        findViewById(R.id.back_tv).setOnClickListener(this);

        setOnErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        listenScrollView.setOnScrollChangeListener(this);
        playIcon.setOnClickListener(this);
        ivMoviePoster.setOnClickListener(this);
        actionBtn.setOnClickListener(this);

        synopsisArrow.setOnClickListener(this);
        photoNumRL.setOnClickListener(this);

        // Opens the stills screen at the tapped position; a tap before any detail has loaded does
        // nothing, because movieDetailInfo is still null.
        stillAdapter.setOnItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer position) {
                if (movieDetailInfo != null) {
                    Intent intent = new Intent(MovieDetailActivity.this.context, MovieStillActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("movie_name", movieDetailInfo.getName());
                    intent.putStringArrayListExtra("movie_still", movieDetailInfo.getPhotos());
                    intent.putExtra("photo_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Turns scroll offset into an alpha for the toolbar background, title text and the view at the
     * raw id. Example: with scrollFlag 500, scrollY 250 gives 0.5 and scrollY 800 gives 1.6,
     * clamped to 1.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        float alpha = scrollY / (float) scrollFlag;

        // Make sure that the value of alpha is between 0 and 1.
        alpha = ColorUtils.clamp(alpha, 0f, 1f);
        toolBar.setBackgroundColor(ColorUtils.withAlpha(alpha, getResources().getColor(R.color.white)));
        filmNameTv.setTextColor(ColorUtils.withAlpha(alpha, getResources().getColor(R.color.color_333)));
        findViewById(2131233246).setBackgroundColor(ColorUtils.withAlpha(alpha, getResources().getColor(R.color.transparent_03_01_01)));
        // Dark status-bar icons are used only when the white toolbar is fully opaque, so the icons
        // stay readable over both the poster and the white bar.
        if (alpha < 1) {
            StatusBarUtils.setLightStatusBar(this, false);
        } else {
            StatusBarUtils.setLightStatusBar(this, true);
        }
    }

    /**
     * Reads the film id from the intent each time, so a retry reloads the same film; loading stays
     * shown until the presenter calls back.
     */
    private void initData() {
        filmId = getIntent().getStringExtra(KEY_FILM_ID);
        showLoading();
        if (presenter != null) {
            presenter.fetchMovieDetail(filmId);
        }
    }

    /**
     * Does nothing without loaded details or a video id. With no network it shows a toast; off
     * Wi-Fi it asks for confirmation first, and only the confirm button goes on to toYouKuPlay.
     */
    private void playBtnClick() {
        if (movieDetailInfo != null) {
            String videoId = movieDetailInfo.getVideoId();
            if (StringUtils.isEmpty(videoId)) {
                return;
            }
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showShortToast(context, "网络异常，请稍后重试");
                return;
            }
            if (!NetworkUtils.isWifiConnected(context)) {
                DialogUtils.showConfirmDialog(MovieDetailActivity.this, getString(R.string.no_wifi_play_tip),
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toYouKuPlay(videoId);
                            }
                        }, true);
            } else {
                toYouKuPlay(videoId);
            }
        }
    }

    /**
     * Inflates the body layout into the scroll view on the first call only. Two-argument inflate
     * with a non-null root attaches to that root and returns the root, so contentView holds the
     * scroll view, and lookups through it search the inflated body.
     */
    private View getContentView() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.fragment_movie_detail_item, listenScrollView);
        }
        return contentView;
    }


    /**
     * Closes both the action loading indicator and the page loading indicator, whichever is
     * showing.
     */
    public void loadComplete() {
        dismissActionLoading();
        dismissLoading();
    }


    @Override
    public void showError(String errorCode, String errorMsg) {
        loadComplete();
        showErrorView(errorMsg);
    }


    /**
     * A null response or one with no film shows a generic network error with a retry; in either
     * case the loading indicators are closed afterwards.
     */
    @Override
    public void showMovieDetail(MovieDetail movieDetail) {
        if (movieDetail == null || movieDetail.getFilm() == null) {
            showErrorView("网络异常，请检查网络或重新加载", true);
        } else {
            showMovieInfo(movieDetail.getFilm());
        }
        loadComplete();
    }


    /**
     * Adds one inflated card per non-null actor to the horizontal row, hiding the name or role
     * line when it is empty. With no actors, the row is hidden, the empty text is shown and the
     * section shrinks to a fixed dimension height.
     */
    private void showMovieActor(List<Actor> actors) {
        if (actors != null && actors.size() > 0) {
            for (Actor actor : actors) {
                if (actor == null) {
                    continue;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.layout_li_movie_actor, hsvActorLL, false);
                TextView actorNameTv = view.findViewById(R.id.tv_li_movie_actor_name);
                TextView actorRoleTv = view.findViewById(R.id.tv_li_movie_actor_role);
                ImageView actorHeadIv = view.findViewById(R.id.iv_li_movie_actor_head);

                // Loads the avatar with a default image, fitted within the card.
                ImageHelper.getImageLoader().displayScaled(actorHeadIv, actor.getAvatarAddress(), R.drawable.ic_default_goods, ImageView.ScaleType.FIT_CENTER);
                if (!StringUtils.isEmpty(actor.getName())) {
                    actorNameTv.setText(actor.getName());
                    actorNameTv.setVisibility(View.VISIBLE);
                } else {
                    actorNameTv.setText("");
                    actorNameTv.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(actor.getRole())) {
                    actorRoleTv.setText(actor.getRole());
                    actorRoleTv.setVisibility(View.VISIBLE);
                } else {
                    actorRoleTv.setText("");
                    actorRoleTv.setVisibility(View.GONE);
                }
                hsvActorLL.addView(view);
            }
            hsvActorLL.setVisibility(View.VISIBLE);
            noActorsTv.setVisibility(View.GONE);
        } else {
            hsvActorLL.setVisibility(View.GONE);
            noActorsTv.setVisibility(View.VISIBLE);
            RelativeLayout movieActorsRl = getContentView().findViewById(R.id.movie_actors_rl);
            if (movieActorsRl != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) movieActorsRl.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.movie_actors_empty_rl_height);
                    movieActorsRl.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 显示影片详情
     */
    private void showMovieInfo(MovieDetailInfo movieDetailInfo) {

        if (toolBar != null) {
            // Resets the toolbar to transparent, matching an unscrolled page.
            toolBar.setBackgroundColor(ColorUtils.withAlpha(0.0f, getResources().getColor(R.color.white)));
        }
        if (movieDetailInfo != null) {
            this.movieDetailInfo = movieDetailInfo;
            showBaseInfo();
            showPoster();

            showMovieActor(movieDetailInfo.getActors());

            showMovieStills(movieDetailInfo.getPhotos());

            if (listenScrollView != null) {
                // After the filled content is laid out, replaces scrollFlag with content height
                // minus viewport height, the most the body can scroll. Example: 2400 px of content
                // in a 1600 px view gives 800, so the toolbar is fully opaque only at the bottom.
                // The listener removes itself after the first pass.
                listenScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取高度
                        int height = listenScrollView.getHeight();
                        int contentHeight = listenScrollView.getChildAt(0).getHeight();
                        int scrollYGap = contentHeight - height;
                        scrollFlag = scrollYGap;

                        // removeGlobalOnLayoutListener is the older name for the same call, kept
                        // for API levels below 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            listenScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            listenScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the poster stretched to the fixed 16:9 frame; the play icon is shown only when the
     * film has a video id.
     */
    private void showPoster() {
        String posterUrl = movieDetailInfo.getPoster();
        ImageHelper.getImageLoader().displayScaled(ivMoviePoster, posterUrl, R.drawable.icon_movie_default, ImageView.ScaleType.FIT_XY);
        if (!StringUtils.isEmpty(movieDetailInfo.getVideoId())) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the text sections from movieDetailInfo, hiding each one whose value is empty, then
     * sets up the toolbar title and the type-label placement.
     */
    private void showBaseInfo() {
        actionBtn.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(movieDetailInfo.getName())) {
            filmNameTv.setText(movieDetailInfo.getName());
            scrollFilmNameTv.setText(movieDetailInfo.getName());
        }
        MovieType type = movieDetailInfo.getItem();
        if (type != null && !StringUtils.isEmpty(type.getName())) {
            movieTypeTv.setText(type.getName());
            // The type label stays invisible here in both branches; only the layout listener below
            // makes it visible, and only when the name fits on one or two lines.
            movieTypeTv.setVisibility(View.INVISIBLE);
        } else {
            movieTypeTv.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty(movieDetailInfo.getGrade())) {
            gradeTv.setText(movieDetailInfo.getGrade());
            gradeRL.setVisibility(View.VISIBLE);
        } else {
            gradeRL.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(movieDetailInfo.getCategory())) {
            categoryTv.setText(movieDetailInfo.getCategory());
        } else {
            categoryTv.setVisibility(View.GONE);
        }
        // A premiere of 0 or below hides the date. Otherwise the formatted text is used, or "待定"
        // when getMoviePremiere returns empty, for example for a timeType other than 0 to 3.
        long premiereAtL = movieDetailInfo.getPremiereAt();
        if (premiereAtL > 0) {
            String moviePremiere = getMoviePremiere(premiereAtL, movieDetailInfo.getTimeType());
            if (StringUtils.isEmpty(moviePremiere)) {
                moviePremiere = "待定";
            }
            showTimeTv.setText(moviePremiere);
        } else {
            showTimeTv.setVisibility(View.GONE);
        }
        // Joins nation and runtime. Example: nation "X" with runtime 120 gives "X | 120分钟",
        // runtime alone gives "120分钟", and with neither the text view keeps its layout text.
        String extraStr = "";
        if (!StringUtils.isEmpty(movieDetailInfo.getNation())) {
            extraStr = movieDetailInfo.getNation();
        }
        if (movieDetailInfo.getRuntime() > 0) {
            if (!StringUtils.isEmpty(extraStr)) {
                extraStr += " | " + movieDetailInfo.getRuntime() + "分钟";
            } else {
                extraStr = movieDetailInfo.getRuntime() + "分钟";
            }
        }
        if (!StringUtils.isEmpty(extraStr)) {
            extraTv.setText(extraStr);
        }

        if (!StringUtils.isEmpty(movieDetailInfo.getSynopsis())) {
            synopsisTv.setText(movieDetailInfo.getSynopsis());

            // More than two lines collapses the synopsis to two and shows the open arrow; onClick
            // toggles between this and the full text.
            if (synopsisTv.getLineCount() > 2) {
                synopsisTv.setMaxLines(2);
                synopsisArrow.setImageResource(R.drawable.icon_movie_detail_open);
                synopsisArrow.setVisibility(View.VISIBLE);
            } else {
                synopsisArrow.setVisibility(View.GONE);//当2行或以下不再设置折叠及箭头效果
            }
        } else {
            synopsisTv.setVisibility(View.GONE);
            synopsisArrow.setVisibility(View.GONE);
        }
        // Called after the unconditional VISIBLE at the top, so the sale flag alone decides
        // whether the cinema button shows.
        if (movieDetailInfo.isSale()) {
            actionBtn.setVisibility(View.VISIBLE);
        } else {
            actionBtn.setVisibility(View.GONE);
        }

        // Keeps the toolbar title clear of the back icon on both sides and confines it to one line
        // at the bar height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filmNameTv.getLayoutParams();
        layoutParams.leftMargin = backIconWidth;
        layoutParams.rightMargin = backIconWidth;
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.base_bar_height);
        filmNameTv.setLayoutParams(layoutParams);
        filmNameTv.setMaxLines(1);
        filmNameTv.setVisibility(View.VISIBLE);
        // This listener is never removed, so the saved bounds track every later layout of the
        // title.
        filmNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                filmNameBeginRectF.set(filmNameTv.getLeft(), filmNameTv.getTop(),
                        filmNameTv.getRight(), filmNameTv.getBottom());
            }
        });


        //布局完成后根据影片名行数调整影片类型的位置
        scrollFilmNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Room left on a title line once the type label and a 5 dp gap are taken off.
                    // Example: a 900 px area, a 120 px label and a 15 px gap leave 765 px.
                    int dividerDis = filmNameArea.getMeasuredWidth() - (movieTypeTv.getMeasuredWidth() + DensityUtils.dp2px(context, 5));
                    int lineCount = scrollFilmNameTv.getLineCount();
                    Layout layout = scrollFilmNameTv.getLayout();
                    RelativeLayout.LayoutParams filmNameParams = (RelativeLayout.LayoutParams) filmNameArea.getLayoutParams();
                    RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) movieTypeTv.getLayoutParams();
                    // One line: if the line fits within that room, the label sits after it, left
                    // margin equal to the line width plus 5 dp, aligned to the area's bottom with
                    // the margin adjusted by the line's descent. Example: a 600 px line gives a
                    // 615 px left margin; a line wider than 765 px moves the label below the name
                    // instead.
                    if (1 == lineCount) {
                        float oneLineWidth = layout.getLineWidth(0);
                        if (oneLineWidth <= dividerDis) {
                            filmNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            filmNameArea.setLayoutParams(filmNameParams);

                            float descent = layout.getLineDescent(0);
                            float bottomPadding = layout.getBottomPadding();
                            tvParams.bottomMargin = (int) (descent - bottomPadding + scrollFilmNameTv.getPaddingBottom());
                            tvParams.leftMargin = (int) (oneLineWidth + DensityUtils.dp2px(context, 5));
                            tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.film_name_arealay);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        } else {
                            tvParams.leftMargin = 0;
                            tvParams.topMargin = DensityUtils.dp2px(context, 5.5f);
                            tvParams.bottomMargin = DensityUtils.dp2px(context, 3f);
                            tvParams.addRule(RelativeLayout.BELOW, R.id.film_name_arealay);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }
                        movieTypeTv.setLayoutParams(tvParams);
                    } else if (2 == lineCount) {
                        float twoLineWidth = layout.getLineWidth(1);
                        if (twoLineWidth <= dividerDis) {
                            filmNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            filmNameArea.setLayoutParams(filmNameParams);

                            float descent = layout.getLineDescent(1);
                            float bottomPadding = layout.getBottomPadding();
                            tvParams.bottomMargin = (int) (descent - bottomPadding);
                            tvParams.leftMargin = (int) (twoLineWidth + DensityUtils.dp2px(context, 5));
                            tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.film_name_arealay);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        } else {
                            tvParams.leftMargin = 0;
                            tvParams.topMargin = DensityUtils.dp2px(context, 5.5f);
                            tvParams.bottomMargin = DensityUtils.dp2px(context, 4f);
                            tvParams.addRule(RelativeLayout.BELOW, R.id.film_name_arealay);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }
                        movieTypeTv.setLayoutParams(tvParams);
                    }
                    // Removes itself so the label is placed once and not re-measured on every
                    // later layout.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        scrollFilmNameTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        scrollFilmNameTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Recorded after placement, so the rectangle reflects the final width of the
                    // name area.
                    filmNameArea.getGlobalVisibleRect(filmNameScrollRectF);
                } catch (Exception e) {
                    Logger.e(TAG, "scrollFilmNameTv getViewTreeObserver Exception:" + e);
                }

            }
        });
    }

    /**
     * The count shows every photo, while the list shows at most pageSize. Example: 25 photos
     * display "全部(25)" with 10 thumbnails. With none, the list and its count are hidden and the
     * section shrinks to a fixed height.
     */
    private void showMovieStills(List<String> photos) {
        if (photos != null && photos.size() > 0) {
            photoNumTv.setText("全部(" + photos.size() + ")");
            stillAdapter.setData(photos);

            photoRcv.setVisibility(View.VISIBLE);
            photoNumRL.setVisibility(View.VISIBLE);
            noPhotoTv.setVisibility(View.GONE);
        } else {
            photoRcv.setVisibility(View.GONE);
            photoNumRL.setVisibility(View.GONE);
            noPhotoTv.setVisibility(View.VISIBLE);

            RelativeLayout movieActorsRl = getContentView().findViewById(R.id.movie_photo_rl);
            if (movieActorsRl != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) movieActorsRl.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.movie_stills_empty_rl_height);
                    movieActorsRl.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                back();
                break;

            case R.id.play_iv:
            case R.id.iv_movie_poster:
                playBtnClick();
                break;

            case R.id.action_btn:
                // Reads the name from movieDetailInfo, so this assumes details have loaded; the
                // button is made visible only in showBaseInfo.
                MovieProvider.getInstance().toFilmCinema(context, filmId, movieDetailInfo.getName());
                break;
            // Toggles between a two-line synopsis and an unlimited one, swapping the arrow image
            // to match; isSynopsisOpen tracks which state is showing.
            case R.id.synopsis_arrow:
                if (isSynopsisOpen) {
                    synopsisTv.setMaxLines(2);
                    synopsisArrow.setImageResource(R.drawable.icon_movie_detail_open);
                    isSynopsisOpen = false;
                } else {
                    synopsisTv.setMaxLines(Integer.MAX_VALUE);
                    synopsisArrow.setImageResource(R.drawable.icon_movie_detail_close);
                    isSynopsisOpen = true;
                }
                break;

            case R.id.photo_left_num_rl:
                //跳转剧照界面
                toMovieStillActivity();
                break;

        }
    }

    /**
     * Passes the full photo list, not only the first pageSize items, and opens the stills screen
     * at its default position.
     */
    private void toMovieStillActivity() {
        if (movieDetailInfo != null) {
            Intent intent = new Intent(context, MovieStillActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("movie_still", movieDetailInfo.getPhotos());
            intent.putExtra("movie_name", movieDetailInfo.getName());
            startActivity(intent);
        }
    }

    private void toYouKuPlay(String videoId) {
        Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
        intent.putExtra("v_id", videoId);
        intent.putExtra("type", "youku");
        startActivity(intent);
    }

    private void back() {
        finish();
    }

    /**
     * Treats the back key press as a click on the back icon and consumes it, so the default back
     * handling does not also run.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 根据premiere返回上映时间描述
     *
     * @param premiereL 上映时间（秒）
     * @param timeType  0或1输出：待定；2输出：年-月 待定；3输出：年-月-日 上映
     * @return 上映时间描述
     */
    public String getMoviePremiere(long premiereL, int timeType) {
        // Returns "" for a non-positive time, for a timeType outside 0 to 3, or when an exception
        // is logged.
        String moviePremiere = "";
        try {
            if (premiereL <= 0) {
                return moviePremiere;
            }
            Calendar calendar = DateUtils.getCalendar();
            // The premiere value is in seconds, so it is multiplied by 1000 for Date's
            // milliseconds.
            calendar.setTime(new Date(premiereL * 1000));
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added; neither month nor day is zero-padded in
            // the output.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (timeType == 0) {
                moviePremiere = "待定";
            } else if (timeType == 1) {
                moviePremiere = "待定";
            } else if (timeType == 2) {
                moviePremiere = year + "-" + month + " 待定";
            } else if (timeType == 3) {
                moviePremiere = year + "-" + month + "-" + day + " 上映";
            }
        } catch (Exception e) {
            Logger.e(TAG, "getMoviePremiere  : " + e.getMessage());
        }
        return moviePremiere;
    }

    /**
     * 返回num对应值，若num<min，返回min;若num>max,返回max,否则返回num
     */
    public float getRangeFloat(float num, float min, float max) {
        return Math.min(max, Math.max(min, num));
    }

    /**
     * Horizontal thumbnail list over the film's photo URLs, capped at pageSize items; taps report
     * the bound position to the listener set from initAction.
     */
    private class StillAdapter extends RecyclerView.Adapter<StillAdapter.StillViewHolder> {
        //默认展示10条剧照
        private int pageSize = 10;
        private List<String> photos;
        private OnItemClickListener<Integer> itemClickListener;

        @Override
        public StillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_rcv_movie_still, parent, false);
            StillViewHolder holder = new StillViewHolder(contentView);
            return holder;
        }

        /**
         * An empty URL leaves the holder unbound, so it keeps its previous image and position.
         */
        @Override
        public void onBindViewHolder(StillViewHolder holder, int position) {
            String photoUrl = photos.get(position);
            if (holder != null && !StringUtils.isEmpty(photoUrl)) {
                holder.setPosition(position);
                ImageHelper.getImageLoader().displayScaled(holder.imageView, photoUrl, R.drawable.ic_default_goods, ImageView.ScaleType.CENTER_CROP);
            }
        }

        /**
         * Replaces the list and redraws every item; the list is held, not copied.
         */
        public void setData(List<String> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setOnItemClickListener(OnItemClickListener<Integer> listener) {
            itemClickListener = listener;
        }

        /**
         * Returns the smaller of pageSize and the list size, or 0 before setData. Example: 25
         * photos with pageSize 10 give 10.
         */
        @Override
        public int getItemCount() {
            if (photos != null) {
                if (photos.size() > pageSize) {
                    return pageSize;
                } else {
                    return photos.size();
                }
            }
            return 0;
        }

        /**
         * Stores the position given at bind time; the click listener set in the constructor
         * reports that stored value.
         */
        class StillViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            int position;

            public StillViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_movie_still);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
