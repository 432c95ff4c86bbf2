/*
 * Shows one agency's detail screen. The agency id from the launching intent drives two presenter
 * requests, one for the detail and one for the first page of goods, and the loading indicator
 * stays up until both callbacks have arrived. The detail callback fills the banner, name, type,
 * address, hours and up to three service labels, and keeps the response for the navigation and
 * service-list taps. The goods callback fills or extends the adapter, and num tracks which page
 * the refresh and load-more handlers request next. Scrolling the page fades the title bar in over
 * the first 180dp.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.ultraviewpager.CommonBannerPagerAdapter;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.goodbusiness.adapter.AgencyGoodsAdapter;
import com.sollario.mall.goodbusiness.model.entity.AgencyGoodsItem;
import com.sollario.mall.goodbusiness.model.entity.RespAgencyDetail;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;

import action.ActionRouter;
import app.goods.popup.AgencyLoader;
import app.goods.popup.ClickThrottle;
import app.refresh.RefreshLoadMoreListener;
import app.location.service.ColorUtils;
import app.location.service.DensityUtils;
import app.navigation.city.MovieProvider;
import app.presenter.AgencyDetailPresenter;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.view.AgencyDetailView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情页
 */
public class AgencyDetailActivity extends MvpMallBaseActivity<AgencyDetailView, AgencyDetailPresenter>
        implements AgencyDetailView, View.OnClickListener {
    /**
     * Intent extra key read in initView; its value identifies the agency whose detail and goods
     * are loaded.
     */
    public static final String Key_agencyId = "Key_agencyId";
    /**
     * Extra key under which the loaded detail object is handed to AgencyServiceActivity.
     */
    public static final String Key_agencyDetail = "Key_agencyDetail";
    public static final String TAG = "AgencyDetailActivity";

    private UltraViewPager vpRoot;
    private NestedScrollView slv;
    private TextView tvIndicator;  //图片指示器
    private TextView tvName;//机构名称
    private TextView tvType;//机构类型
    private TextView tvAddress;//地址
    private MallRefreshLayout refreshLayout;

    private TextView tvTime;//营业时间
    private TextView tvService1;
    private TextView tvService2;
    private TextView tvService3;

    private RecyclerView rv;

    private AgencyGoodsAdapter adapter;

    private AgencyLoader agencyUtils;

    /**
     * Counts finished detail and goods callbacks; onComplete dismisses the loading view once this
     * reaches 2.
     */
    private int taskNum;
    private String agencyId;

    /**
     * Last non-null detail response; while it is null, the navigation and service taps in onClick
     * return without doing anything.
     */
    private RespAgencyDetail detail;
    /**
     * Page size sent with every goods request.
     */
    private int size = 10;
    /**
     * One-based page number for the next goods request; it is reset to 1 on refresh or retry and
     * advanced only after a non-empty page arrives.
     */
    private int num = 1;

    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set in
     * initView from 180dp.
     */
    private int scrollChangeHeight;

    /**
     * Creates the loader on the first calendar request and reuses that same instance for later
     * ones.
     */
    private AgencyLoader getAgencyUtils() {
        if (agencyUtils == null) {
            agencyUtils = new AgencyLoader();
        }
        return agencyUtils;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_detail);
        // initView must run first, because initData reads agencyId and initEvent attaches
        // listeners to slv and adapter, all of which initView assigns.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Without an id no request is sent; the error view's retry click runs this method again.
        if (StringUtils.isEmpty(agencyId)) {
            showErrorView("");
            return;
        }
        showLoading();
        // Both requests start together, and each callback calls onComplete, so the loading view
        // stays until both have answered.
        getPresenter().loadAgencyDetail(agencyId);
        getPresenter().loadAgencyGoods(agencyId, size, num);
    }

    private void initEvent() {
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A retry restarts goods paging from the first page before reloading.
                num = 1;
                initData();
            }
        });
        slv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with scrollChangeHeight 540px, scrollY 270 gives alpha 0.5, and
                // anything past 540 clamps to 1.
                float alpha = ColorUtils.clamp(scrollY / (float) scrollChangeHeight, 0, 1);
                setTitleBarAlpha(alpha);
            }
        });
        adapter.setItemClickListener(new AgencyGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AgencyGoodsItem item) {
                if (item == null) {
                    return;
                }
                Logger.i(TAG, "点击商品:" + item);
                ActionRouter.getInstance().handleAction(context, item.getAction(), TAG);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh asks for page 1 again rather than the current num.
                num = 1;
                getPresenter().loadAgencyGoods(agencyId, size, num);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for page num, which okAgencyGoodsList has already moved past the last
                // non-empty page it received.
                getPresenter().loadAgencyGoods(agencyId, size, num);
            }
        });
    }

    /**
     * Reached from both data callbacks, including when the detail response is null.
     */
    private void onComplete() {
        taskNum++;
        if (taskNum >= 2) {
            dismissLoading();
        }
    }

    /**
     * Uses one alpha for the bar background, the title text and the divider so they fade together;
     * at 0 all three are fully transparent.
     */
    private void setTitleBarAlpha(float alpha) {
        findViewById(R.id.clNavBar).setBackgroundColor(ColorUtils.applyAlpha(alpha, getResources().getColor(R.color.white)));
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ColorUtils.applyAlpha(alpha, getResources().getColor(R.color.ptColor2)));
        findViewById(R.id.viewTitleLine).setBackgroundColor(ColorUtils.applyAlpha(alpha, getResources().getColor(R.color.c_ffd6cd)));
    }

    @Override
    public void initView() {
        setBaseInfo("机构详情");
        // Starts with a fully transparent bar over the top of the page.
        setTitleBarAlpha(0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        vpRoot = findViewById(R.id.vpRoot);
        slv = findViewById(R.id.slv);
        tvIndicator = findViewById(R.id.tv_indicator);
        tvName = findViewById(R.id.tvName);
        tvType = findViewById(R.id.tvType);
        tvAddress = findViewById(R.id.tvAddress);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);

        tvTime = findViewById(R.id.tvTime);
        tvService1 = findViewById(R.id.tvService1);
        tvService2 = findViewById(R.id.tvService2);
        tvService3 = findViewById(R.id.tvService3);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AgencyGoodsAdapter(this);
        rv.setAdapter(adapter);
        // Fixed fade distance; onScrollChange divides by it, so it has to be set before any scroll
        // event.
        scrollChangeHeight = DensityUtils.dp2px(context, 180f);

        // Read after the views are bound; a null or empty value makes initData show the error
        // view.
        agencyId = getIntent().getStringExtra(Key_agencyId);
    }

    @Override
    public void okAgencyDetail(RespAgencyDetail data) {
        // Counted before the null check, so a null response still releases the loading view.
        onComplete();
        if (data == null) {
            return;
        }
        this.detail = data;
        showBanner(data.getImageUrls());
        tvName.setText(data.getAgencyName());
        if (StringUtils.isEmpty(data.getAgencyType())) {
            tvType.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvType, View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvType, View.VISIBLE);
            tvType.setText(data.getAgencyType());
            // Posted so that tvType has been laid out and getWidth returns its real width instead
            // of 0.
            tvType.post(new Runnable() {
                @Override
                public void run() {
                    Paint paint = new Paint();
                    paint.setTextSize(getResources().getDimension(R.dimen.textSize14));
                    // Measures the name at the 14 text-size dimension and compares it with the
                    // screen width minus the 176 dimension and the type tag's width.
                    float textWidth = paint.measureText(data.getAgencyName());
                    float maxWidth = DensityUtils.getScreenWidth(context) - getResources().getDimension(R.dimen.dimen_176) - tvType.getWidth();
                    if (textWidth > maxWidth) {  //名称太长需折行显示，普通显示名称会压缩显示不全的
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                        // Weight 1 limits the name to the row space left beside the type tag,
                        // which is what lets a long name break onto more lines.
                        lp.weight = 1;
                        tvName.setLayoutParams(lp);
                    }
                }
            });
        }
        // Hides the whole address row, not just its text, when there is no address.
        if (StringUtils.isEmpty(data.getAddress())) {
            View llAddress = findViewById(R.id.llAddress);
            llAddress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llAddress, View.GONE);
        } else {
            tvAddress.setText(data.getAddress());
        }

        tvTime.setText(data.getBusinessHours());
        if (ListUtils.isNotEmpty(data.getServiceList())) {
            // Only the first three entries get a label; with five services, entries 4 and 5 are
            // skipped here, and labels without an entry keep their layout visibility.
            for (int i = 0; i < data.getServiceList().size(); i++) {
                if (i == 0) {
                    tvService1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvService1, View.VISIBLE);
                    tvService1.setText(data.getServiceList().get(i));
                } else if (i == 1) {
                    tvService2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvService2, View.VISIBLE);
                    tvService2.setText(data.getServiceList().get(i));
                } else if (i == 2) {
                    tvService3.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvService3, View.VISIBLE);
                    tvService3.setText(data.getServiceList().get(i));
                }
            }
        } else {
            // A null or empty list hides the entire service row.
            View llService = findViewById(R.id.llService);
            llService.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llService, View.GONE);
        }
    }

    @Override
    public void okAgencyGoodsList(String resultCode, CommonPageData<AgencyGoodsItem> result) {
        onComplete();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // An empty page hides the list when nothing is loaded yet; otherwise result code "6003"
        // turns more pages off and any other code keeps them on.
        if (result == null || ListUtils.isEmpty(result.getList())) {
            Logger.i(TAG, "okAgencyGoodsList result: 0");
            if (ListUtils.isEmpty(adapter.getItems())) {
                rv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rv, View.GONE);
            } else {
                if ("6003".equals(resultCode)) {
                    adapter.setFooterHidden(true);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    adapter.setFooterHidden(false);
                    refreshLayout.setEnableLoadMore(true);
                }
            }
            // num is not advanced here, so the next load-more asks for the same page again.
            return;
        }
        Logger.i(TAG, "okAgencyGoodsList result:" + result.getList().size());
        // The same hasNextPage result, from the page info and result code, drives both the adapter
        // footer and the layout call.
        adapter.setFooterHidden(!(PageUtils.hasNextPage(result.getPage(), resultCode)));
        refreshLayout.setEnableLoadMore(PageUtils.hasNextPage(result.getPage(), resultCode));
        // The first page replaces the adapter data; every later page is appended to it.
        if (ListUtils.isEmpty(adapter.getItems())) {
            adapter.setItems(result.getList());
        } else {
            adapter.appendItems(result.getList());
        }
        // The next page number comes from the current num and the result code.
        num = PageUtils.getNextPageNum(num, resultCode);
    }

    /**
     * 轮播图
     */
    private void showBanner(final List<String> imageUrls) {
        // With no URLs, the banner and its indicator keep whatever state the layout gave them.
        if (ListUtils.isEmpty(imageUrls)) {
            return;
        }
        // This local adapter shadows the goods adapter field within this method.
        CommonBannerPagerAdapter adapter = new CommonBannerPagerAdapter(context);
        adapter.setImageHeight((int) context.getResources().getDimension(R.dimen.dimen_300));
        vpRoot.getViewPager().setPageMargin(0);
        List<CommonBanner> banners = new ArrayList<>();
        for (String url : imageUrls) {
            banners.add(new CommonBanner(url));
        }
        adapter.setBannerList(banners);
        adapter.setOnBannerClickListener(new CommonBannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Ignores rapid repeated taps so the photo viewer is not opened twice.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                ArrayList<ThumbViewInfo> thumbViewInfos = new ArrayList<>();
                Rect bound = new Rect();
                // Takes the banner's on-screen rectangle shifted down by the status bar height;
                // every image shares this rectangle as its thumbnail bounds.
                vpRoot.getGlobalVisibleRect(bound);
                bound.set(bound.left, bound.top + StatusBarUtils.getStatusBarHeight(context), bound.right, bound.bottom + StatusBarUtils.getStatusBarHeight(context));
                for (int i = 0; i < imageUrls.size(); i++) {
                    ThumbViewInfo thumbViewInfo = new ThumbViewInfo(imageUrls.get(i));
                    thumbViewInfo.setBounds(bound);
                    thumbViewInfos.add(thumbViewInfo);
                }
                PhotoActivity.startActivity(context, thumbViewInfos, position, TAG);
            }
        });
        vpRoot.setAdapter(adapter);
        vpRoot.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vpRoot, View.VISIBLE);
        // Pages advance automatically every 3000 ms.
        vpRoot.setAutoScroll(3000);
        tvIndicator.setText("1/" + imageUrls.size());
        vpRoot.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the pager position to an image index; with 3 images, position 4
                // shows "2/3".
                tvIndicator.setText((position % imageUrls.size() + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvReserve:
            case R.id.llTime:
                showCalendar();
                break;
            case R.id.ivNavigation:
                // Ignored until a detail response has been stored.
                if (detail == null) {
                    return;
                }
                // Reuses the cinema route helper, packing the coordinates as "longitude:latitude"
                // into the location string.
                CinemaDetail detl = new CinemaDetail(
                        detail.getAgencyName(),
                        detail.getAddress(),
                        detail.getLongitude() + ":" + detail.getLatitude());
                MovieProvider.getInstance().toRoute(context, detl);
                break;
            case R.id.ivServiceMore:
            case R.id.tvServiceName:
                if (detail == null) {
                    return;
                }
                Intent intent = new Intent(this, AgencyServiceActivity.class);
                // Passes the whole stored detail object to the service screen.
                intent.putExtra(Key_agencyDetail, detail);
                startActivity(intent);
                break;
        }
    }

    private void showCalendar() {
        // Shows the calendar for this agency; the listener toggles the action loading overlay, and
        // onError toasts a non-empty message before always dismissing that overlay.
        getAgencyUtils().showCalendar(this, agencyId, null, 0, false, new AgencyLoader.OnScheduleListener() {
            @Override
            public void onLoading() {
                showActionLoading();
            }

            @Override
            public void onComplete() {
                dismissActionLoading();
            }

            @Override
            public void onError(String code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(AgencyDetailActivity.this, msg);
                }
                dismissActionLoading();
            }
        }, null);
    }

    @Override
    public AgencyDetailPresenter createPresenter() {
        return new AgencyDetailPresenter();
    }
}
