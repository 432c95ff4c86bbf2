/*
 * Runs a product detail screen. It loads a product through the subclass's loadData and presenter,
 * then fills a scrolling page with a header carousel that can hold a video, the price and title, a
 * spec popup, a delivery-region check, exchange stores, coupons, a buyer show and a combination
 * table, and it drives buying and adding to the cart. The popup callbacks write the shared
 * selection state (mDetail, multiValueMatchedSkuList, allSelected, mSkuNum), and the buy, cart,
 * share and delivery-check paths read it. onCreate must build the header view and recycler
 * (initInfoView) before initView binds views inside them, and showProductInfo is the point after
 * which mDetail may be dereferenced. A delivery check is asynchronous: doCheckAddr_Tobuy starts
 * it, and showDeliveryCheck resumes the pending purchase with re-checking turned off.
 */
package com.sollario.mall.goodbusiness.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.customplayer.MyExoPlayerView;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.goodbusiness.adapter.GoodDetialHeaderPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.GoodsDetailInfoAdapter;
import com.sollario.mall.goodbusiness.adapter.GoodsImgDetailAdapter;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.CombinationGoodInfo;
import com.sollario.mall.goodbusiness.model.entity.CombinationGoodInfoItem;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;
import com.sollario.mall.goodbusiness.model.entity.GoodsBuyerShowBean;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.Option;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.ProductImgDetail;
import com.sollario.mall.goodbusiness.model.entity.ProductStuitableCoupon;
import com.sollario.mall.goodbusiness.model.entity.ReqDeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.ReqDeliveryCheckSku;
import com.sollario.mall.goodbusiness.model.entity.RespStoreList;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.goodbusiness.page.productview.ProductNullFragment;
import com.sollario.mall.goodbusiness.widget.AddressSelectPopup;
import com.sollario.mall.goodbusiness.widget.LablesViewTitle;
import com.sollario.mall.goodbusiness.widget.MediaGridView;
import com.sollario.mall.goodbusiness.widget.ViewPagerOnPageChangeListener;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;

import action.ActionRouter;
import address.AddressPickerDialog;
import address.AddressSelectListener;
import app.cinema.DistanceUtils;
import app.colleague.share.OptionDialog;
import app.config.ConfigUtils;
import app.event.EventNotifier;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.goods.navigation.GoodsNavigator;
import app.goods.popup.AddressDataProvider;
import app.goods.popup.AnimationUtil;
import app.goods.popup.CartAnimator;
import app.goods.popup.ClickThrottle;
import app.goods.popup.ComposeUtils;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.location.service.NetworkUtils;
import app.location.service.SpUtils;
import app.location.service.UserManager;
import app.location.service.AnalyticsManager;
import app.location.service.CommunityStorage;
import app.location.service.GrowingIOHelper;
import app.navigation.address.UserProvider;
import app.order.CartProvider;
import app.order.OrderCacheProvider;
import app.order.OrderProvider;
import app.player.PlayerHelper;
import app.presenter.BaseGoodsDetailPresenter;
import app.sift.CouponSelectPopup;
import app.sift.SkuSelectPopup;
import app.statusbar.StatusBarUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.view.GoodsDetailView;
import share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract presenter-backed detail page. Subclasses supply the presenter, both layout ids,
 * loadData and setPageTitle, and may override the empty protected methods (report, scroll,
 * load-more, quantity and max-count handlers) and the order-building methods. The class also
 * serves as the click listener for the header, toolbar and spec-popup buttons, the region picker's
 * listener, the popup's background-zoom target and the cart-animation listener.
 */
public abstract class BaseGoodsDetailNewActivity<V extends GoodsDetailView, P extends BaseGoodsDetailPresenter<V>> extends MvpMallBaseActivity<V, P> implements GoodsDetailView, SkuSelectPopup.BackgroundZoomListener
        , View.OnClickListener, AddressSelectListener, CartAnimator.CartAnimationListener {

    /**
     * These views are looked up inside the inflated header view in initView, so they stay null
     * until onCreate has run initInfoView and initView.
     */
    protected TextView tvTitle;
    protected FrameLayout llSubTitle;
    protected TextView tvSubTitle;
    protected TextView tvPrice;
    protected TextView tvMarketPrice;
    protected TextView tvSaleCount;
    protected TextView tvSpecs;
    protected LinearLayout llTitle;
    protected TextView tvGoodsTab;
    protected TextView tvDetailTab;
    protected TextView tvRecommendTab;

    protected TextView tvSpecStock;
    protected ImageView ivSpecsX;
    protected RecyclerView rvMarkdownDesc;
    protected ViewPager viewPager;
    protected TextView tvIndicator;
    protected LinearLayout flag_video;
    protected LinearLayout flag_Img;
    protected FrameLayout layoutToolbar;
    protected TextView tvAddToCart;
    protected LablesViewTitle iv_goods_lables_title;
    protected ImageView iv_video_volume;
    protected TextView addressCityTv;
    protected TextView addressCityTipTv;
    protected View addressInfoView;
    protected ImageView ivCart;
    protected QBadgeView qBadgeView;
    /**
     * Created once, in the first initSkuPopup call whose product has options. It stays null for
     * products without options, which is why callers check it for null.
     */
    protected SkuSelectPopup selectSkuPopup;
    /**
     * Assigned in showProductInfo. Many methods dereference it without a null check, so they may
     * only run after product data has arrived.
     */
    protected GoodsDetail mDetail;
    /**
     * Hint text the spec popup passes along with each selection change. It is toasted when a buy
     * or cart button is pressed before every option is chosen.
     */
    protected String skuPopToastTips;
    /**
     * True only when the popup reports that every option group has a value. It gates buying and
     * adding to the cart, getSelectSku and the single-sku price range.
     */
    protected boolean allSelected;
    /**
     * Quantity taken from the popup's skuTotalCount on a full selection. It is sent with the
     * delivery check and used to build cart and order items.
     */
    protected int mSkuNum;
    /**
     * Sum of all sku inventories, computed in showProductInfo. A total of zero or less sets
     * mHasNoInventory, which disables the popup buttons.
     */
    protected int mTotalInventory;
    protected boolean mHasNoInventory;
    protected AddressPickerDialog addressDialog;
    protected View recommendView;
    protected DelegateAdapter mDelegateAdapter;
    protected GoodsDetailInfoAdapter goodsDetailAdapter;
    protected GoodsImgDetailAdapter goodsImgDetailAdapter;
    protected GoodDetialHeaderPagerAdapter pagerAdapter;
    protected View lineDetailTab;
    protected View lineGoodsTab;
    protected View lineRecommendTab;
    protected CartAnimator cartAnimationUtils;
    protected AnimationUtil animUtil;
    /**
     * Scroll offsets at which the detail and recommend sections start. Both are recomputed on
     * every scroll event and on tab clicks, and they decide which tab is highlighted.
     */
    protected int detailY;
    protected int recommendY;
    protected ShareHelper shareUtil;
    /**
     * Share payloads keyed by target ("wx:chat", "wx:moment"). Entries are overwritten on every
     * share tap, so they always reflect the current title, thumbnail and url.
     */
    protected Map<String, ShareObject> channelShareInfoMap;
    /**
     * False while a buy or add-to-cart request is pending and true once its callback runs.
     * showLoadingDelay only shows the spinner while it is still false.
     */
    protected boolean asyncResultFlag;
    protected View dialogAddressTip;
    /**
     * First image of the fully selected sku. initShare prefers it over the product's first image
     * as the share thumbnail, and it is cleared whenever the selection becomes incomplete.
     */
    protected String thumbPreviewUrl;
    protected String shareUrl;
    /**
     * Intent extra keys read in onCreate. The product id must parse as an int, because
     * productDeliveryCheck passes it to Integer.parseInt.
     */
    public static final String PRODUCT_ID = "product_id";
    public static final String SKU_ID = "sku_id";
    protected String productId;
    protected String skuId;
    protected String relatedProductId;
    protected String activeCode;    // 活动码
    public static final String UU_ACTIVE_ID = "uu_active_id";
    public static final String UU_GROUP_ID = "uu_group_id";
    protected String groupCode;//组团Code
    //------------视频播放------------------------
    private View layout_Player;
    /**
     * Inline player, taken from a separately inflated layout that the header pager adapter hosts
     * as its video page. tinyplayView is the floating window in the activity layout; exactly one
     * of the two is treated as current, depending on whether the floating window is visible.
     */
    MyExoPlayerView playerView;
    private MyExoPlayerView tinyplayView;
    //------------视频播放------------------------


    //------------配送验证相关------------------------
    // 省市区id
    private int selectRegionId;
    // 省市区位置信息
    protected String addressCity;
    //用户选择备份
    private int tempRegionId;
    /**
     * Temporary picker values are overwritten each time the region picker changes. They are copied
     * into selectRegionId and addressCity only in onSubmit, so dismissing the picker keeps the
     * previous region.
     */
    private String tempAddressCity;
    // 防止重复点击购买
    protected boolean isCanToBuy = true;
    // 防止重复点击加入购物车
    protected boolean isCanAddToCart = true;
    // 配送校验返回后继续购买
    private boolean isDeliveryCheckToBuy = false;
    /**
     * Most recent delivery result: either from the server, or built locally in onSubmit. Its
     * presence also enables skipping repeated identical checks in productDeliveryCheck.
     */
    private DeliveryCheck deliveryCheckObject;
    //-----------------------------------------------------

    private List<String> addressList;

    /**
     * Set by clickActionAspect at the start of every click. It is true only for the three
     * spec-popup footer buttons, and only then does doCheckAddr_Tobuy start a fresh delivery
     * check.
     */
    protected boolean isPopupAction;
    /**
     * When true, the share title, the share url type and share statistics change, and the spec
     * popup opens without its footer buttons.
     */
    protected boolean isUUActiveDetail = false;
    /**
     * Reassigned in onCreate to the concrete subclass's simple name. It is passed to navigation,
     * the photo gallery and buyer intents as the caller tag, as well as used for logging.
     */
    public static String TAG = "BaseGoodsDetailActivity";
    /**
     * Not initialised, so it is 0. It is the load type for the first load and for the error-view
     * retry; TYPE_ACTION_LOADING is 1.
     */
    protected static int TYPE_LOADING;
    protected static int TYPE_ACTION_LOADING = 1;

    //位移
    int scrollY;
    /**
     * Also set to 3 when the spec popup is opened from the spec row or a no-stock callback
     * (selectSkuPopu).
     */
    protected int clickState;    //1 代表立即购买 2 加入购物车
    //控制头部标题动画位移
    protected int scrollChangeHeight = 0;
    //团购
    protected boolean isGroupOrder = false;

    //--------------------------------------
    protected boolean isLoginToBuy = false; //加入购物车 购买 后 登录用
    /**
     * Skus matching the current popup selection. Index 0 is treated as the chosen sku once
     * allSelected is true, and buy and cart return early while the list is null or empty.
     */
    protected List<OptionalSku> multiValueMatchedSkuList;

    /**
     * Set true by a failed delivery check and false by a successful one or by a manual region
     * submit. While true, buying is refused with DeliveryLimit_Tips shown.
     */
    private boolean isDeliveryLimit = false;//当前地区限送
    /**
     * Stores returned for exchange-type products. selectStoreId is the store currently shown, and
     * it is opened when the store row is tapped.
     */
    private List<StoreItem> exchangeStoreList;
    private int selectStoreId;

    /**
     * Built on the first tap of the coupon entry, using the coupons from that response, and reused
     * afterwards.
     */
    private CouponSelectPopup couponListpopup;

    /**
     * Reads the position from whichever player is on screen: the floating window if it is visible,
     * otherwise the inline player. Returns 0 when that player does not exist.
     */
    private long getCurrentPlayPosition() {
        long currentPos = 0;
        if (findViewById(R.id.layout_Smallplayer).getVisibility() == View.VISIBLE) {
            if (tinyplayView != null) {
                currentPos = tinyplayView.getCurrentposition();
            }
        } else {
            if (playerView != null) {
                currentPos = playerView.getCurrentposition();
            }
        }
        return currentPos;
    }

    /**
     * Empty by default. toVideoImgActivity calls it when the tapped gallery entry is an image
     * rather than the video, so a subclass can report header image clicks.
     */
    protected void HeadImgClickReport() {

    }

    /**
     * Both loading indicators are dismissed first so the toast is not left under a spinner from a
     * buy, cart or page load.
     */
    @Override
    public void toast(String str) {
        dismissActionLoading();
        dismissLoading();
        ToastUtils.showShortToast(context, str);
    }

    /**
     * Guards the player's start button. Off Wi-Fi it shows a confirm dialog and returns true to
     * consume the press. Choosing play calls playVideo with false, which starts the video muted.
     * On Wi-Fi it returns false and the player starts by itself.
     */
    public class VideoPlayClickListener implements MyExoPlayerView.PlayBtninterceptListener {
        private Context mContext;
        private VideoModelInfo videoModelInfo;

        public VideoPlayClickListener(Context context, VideoModelInfo videoModelInfo) {
            mContext = context;
            this.videoModelInfo = videoModelInfo;
        }

        @Override
        public boolean interceptStart(View v) {
            if (!NetworkUtils.isWifiConnected(mContext)) {
                OptionDialog dialog = new OptionDialog(mContext);
                dialog.setMessage("当前网络环境非WI-FI，播放将消耗流量");
                dialog.setPositiveButton("播放", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        playVideo(videoModelInfo, false);
                    }
                });
                // The dialog is only shown while the activity is not finishing, because showing a
                // dialog on a finishing window can fail.
                if (!isFinishing()) {
                    dialog.show();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the inline player from its own layout; initHeaderPart later hands that layout to the
     * pager adapter. It wires retry, touch, state and volume handling, autoplays muted only on
     * Wi-Fi, and then sets up the floating player. A null video info does nothing, leaving
     * layout_Player null, which later disables showVideoWindow.
     */
    private void initPlayer(final VideoModelInfo videoModelInfo) {
        if (videoModelInfo == null) {
            return;
        }
        layout_Player = LayoutInflater.from(BaseGoodsDetailNewActivity.this).inflate(R.layout.activity_good_vedio_normal, null, false);
        playerView = layout_Player.findViewById(R.id.videoPlayer);
        // Retry restarts playback with sound: true makes setVolume use the current system music
        // volume.
        playerView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(videoModelInfo, true);
            }
        });

        VideoPlayClickListener vpilistener = new VideoPlayClickListener(BaseGoodsDetailNewActivity.this, videoModelInfo);
        // An empty click listener still makes the preview view clickable, so taps on it stop there
        // instead of reaching the views behind it.
        playerView.getPreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        playerView.setPlayBtninterceptListener(vpilistener);
        // In the isFullScreen mode, lifting a finger opens the gallery at entry 0 (the video) and
        // consumes the event. Otherwise the touch goes to the player as usual.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (playerView.isFullScreen() && event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.i(TAG, "onTouch  : Full screen");
                    toVideoImgActivity(0);
                    return true;
                }

                return false;
            }
        });
        playerView.setOnCustomEventListener(new MyExoPlayerView.OnCustomEventListener() {
            @Override
            public void onPlayStateChanged(boolean playWhenReady, int playbackState) {
                // The volume icon is only shown while the video flag is selected, which keeps it
                // hidden while an image page is in view.
                if (playerView.isFullScreen()) {
                    if (flag_video.isSelected()) {
                        iv_video_volume.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (playbackState == 4) {//播放结束关闭缩小屏
                        if (findViewById(R.id.layout_Smallplayer).getVisibility() != View.GONE) {
                            hideVideoWindow();
                        }
                    }
                }

            }

            @Override
            public void onProgressChanged(int currentPosition, int totalDuration, int secondaryProgress, float speed) {

            }
        });
        // Toggles sound: any positive volume mutes; zero restores the system music volume through
        // setVolume(true).
        iv_video_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (playerView.getVolume() > 0) {
                    setVolume(false);
                } else {
                    setVolume(true);
                }
            }
        });

        // Autoplay happens only on Wi-Fi. Elsewhere the user must press play, which
        // VideoPlayClickListener intercepts with the data-usage prompt. The floating player is
        // prepared in either case.
        if (NetworkUtils.isWifiConnected(this)) {
            playVideo(videoModelInfo, false);
        }
        initTinyVideo(videoModelInfo);
    }

    //--------------------------------------


    protected abstract void loadData(int TYPE_OF_LOAD);

    /**
     * Subclasses return their presenter; the casts to BaseGoodsDetailPresenter elsewhere require
     * it to be one.
     */
    @Override
    public abstract P createPresenter();

    /**
     * Layout passed to setContentView in onCreate. It must contain the toolbar, recycler, floating
     * player and parent_view ids that this class looks up with findViewById.
     */
    public abstract int setContentViewId();


    /**
     * Layout inflated in initInfoView as the single header item of the content recycler. All the
     * getGoodsDetailView().findViewById lookups search inside it.
     */
    protected abstract int getGoodsDetailViewId();


    /**
     * Null until initInfoView has inflated the header, so callers must run after onCreate's setup.
     */
    protected View getGoodsDetailView() {
        return goodsDetailView;
    }


    /**
     * Both return false by default. A group page changes the share title, hides the popup's store
     * option, enables the group-tip scroll tracking, and resets isGroupOrder when the spec row is
     * tapped.
     */
    protected boolean isGroupDetailPage() {
        return false;
    }

    protected boolean isGoodDetailPage() {
        return false;
    }


    /**
     * Builds the share title. It is empty with no product. On a group page it is a bracketed
     * formatted min group price plus "元包邮" before the master name. On an activity page the same
     * prefix uses the min price, but only when that price is above 0. Otherwise it is the bare
     * master name; for example, an activity page with min price 0 falls through to just the name.
     */
    protected String getShareTitle() {
        if (mDetail == null)
            return "";

        if (isGroupDetailPage()) {
            return "【" + PriceFormatter.getInstance().formatPrice(mDetail.getMinGroupPrice()) + "元包邮】 " + mDetail.getMasterName();
        }

        if (isUUActiveDetail) {
            if (mDetail.getMinPrice() > 0) {
                return "【" + PriceFormatter.getInstance().formatPrice(mDetail.getMinPrice()) + "元包邮】 " + mDetail.getMasterName();
            }
        }


        return mDetail.getMasterName();

    }


    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        // Normal, non-group pricing is the default until a subclass switches it on.
        isGroupOrder = false;
        cartAnimationUtils = new CartAnimator();
        cartAnimationUtils.setListener(this);

        llTitle = findViewById(R.id.ll_title);
        tvGoodsTab = findViewById(R.id.tv_goods_tab);
        tvDetailTab = findViewById(R.id.tv_detail_tab);
        tvRecommendTab = findViewById(R.id.tv_recommend_tab);
        lineGoodsTab = findViewById(R.id.line_goods_tab);
        lineDetailTab = findViewById(R.id.line_detail_tab);
        lineRecommendTab = findViewById(R.id.line_recommend_tab);
        animUtil = new AnimationUtil();
        layoutToolbar = findViewById(R.id.layout_toolbar);
        // From API 19 on, the toolbar is padded down by the status-bar height so its buttons sit
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }

        viewPager = getGoodsDetailView().findViewById(R.id.viewpager); //bannner

        //动态设置banner控件高度
        View ll_topHeight = getGoodsDetailView().findViewById(R.id.ll_topHeight);
        LinearLayout.LayoutParams ll_topParams = (LinearLayout.LayoutParams) ll_topHeight.getLayoutParams();
        // The banner container's height is set to the screen width, which makes the carousel
        // square; for example, a 1080 px wide screen gives 1080 px.
        ll_topParams.height = DensityUtils.getScreenWidth(context);

        flag_video = getGoodsDetailView().findViewById(R.id.flag_video);
        flag_Img = getGoodsDetailView().findViewById(R.id.flag_Img);
        iv_goods_lables_title = getGoodsDetailView().findViewById(R.id.iv_goods_lables_title);
        tvTitle = getGoodsDetailView().findViewById(R.id.tv_title);
        llSubTitle = getGoodsDetailView().findViewById(R.id.ll_subTitle);
        tvSubTitle = getGoodsDetailView().findViewById(R.id.tv_subTitle);
        tvPrice = getGoodsDetailView().findViewById(R.id.tv_price);
        tvMarketPrice = getGoodsDetailView().findViewById(R.id.tv_market_price);
        tvSaleCount = getGoodsDetailView().findViewById(R.id.tv_sale_count);

        tvSpecs = getGoodsDetailView().findViewById(R.id.tv_specs);
        ivSpecsX = getGoodsDetailView().findViewById(R.id.iv_specs_x);
        tvSpecStock = getGoodsDetailView().findViewById(R.id.tv_specs_stock);
        rvMarkdownDesc = getGoodsDetailView().findViewById(R.id.list_markdown_desc);
        tvIndicator = getGoodsDetailView().findViewById(R.id.tv_indicator);
        iv_video_volume = getGoodsDetailView().findViewById(R.id.iv_video_volume);
        addressInfoView = getGoodsDetailView().findViewById(R.id.ll_addressInfo);

        // The sales count is hidden here even though showProductInfo still fills its text.
        tvSaleCount.setVisibility(View.GONE);


        // Only header layouts that include the address row get its click listener; other code that
        // touches addressInfoView assumes the row exists.
        if (addressInfoView != null) {
            addressInfoView.setOnClickListener(this);
        }
        addressCityTv = getGoodsDetailView().findViewById(R.id.tv_addressCity);
        addressCityTipTv = getGoodsDetailView().findViewById(R.id.tv_addressCityTip);

        addressDialog = new AddressPickerDialog(BaseGoodsDetailNewActivity.this);
        addressDialog.setAddressSelectListener(this);
        addressDialog.setCanceledOnTouchOutside(true);
        // The tip area inside the picker is always shown on this page.
        dialogAddressTip = addressDialog.getContentView().findViewById(R.id.ll_address_tips);
        dialogAddressTip.setVisibility(View.VISIBLE);
        // The picker's height is capped at 305 dp × 1.5 = 457.5 dp, converted to pixels for the
        // current density.
        int h = (int) DensityUtils.dpToPx(context, 305 * 1.5f);

        addressDialog.setMaxHeight(h);


        flag_video.setOnClickListener(this);
        flag_Img.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.img_shopcar).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        // The back-to-top button is optional in subclass layouts, so every use checks it for null
        // first.
        if (findViewById(R.id.iv_to_top) != null)
            findViewById(R.id.iv_to_top).setOnClickListener(this);


        // 获取图文详情适配器
        goodsImgDetailAdapter = new GoodsImgDetailAdapter(context);
        // The description list is laid out inside the outer recycler's header. Turning nested
        // scrolling off lets the outer recycler do all the scrolling, so this list measures every
        // row instead of scrolling on its own.
        rvMarkdownDesc.setAdapter(goodsImgDetailAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        rvMarkdownDesc.setLayoutManager(new LinearLayoutManager(context));
        rvMarkdownDesc.setHasFixedSize(true);
        rvMarkdownDesc.setNestedScrollingEnabled(false);

        // 180 dp in pixels, kept for subclasses that fade the title over that distance.
        scrollChangeHeight = (int) DensityUtils.dpToPx(context, 180);


        // Driven by the fade animation that starts when the header pager's load-more is triggered
        // (0 to 1 over 300 ms). On the first run it caches the tab row's window Y. Each progress
        // value then scrolls the page by progress × that Y minus the status bar and toolbar; for
        // example, Y = 1200, progress 0.5, status bar 60 and toolbar 120 give 600 − 180 = 420 px.
        animUtil.setAlphaListener(new AnimationUtil.ProgressListener() {
            @Override
            public void onAlphaChanged(float progress) {

                if (detialView_Y <= 0) {
                    int location[] = new int[2];
                    getGoodsDetailView().findViewById(R.id.ll_tab).getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    detialView_Y = location[1];
                    Logger.i(TAG, "progress  : " + detialView_Y);
                }
                int offset = (int) (progress * detialView_Y - (StatusBarUtils.getStatusBarHeight(context) + layoutToolbar.getHeight()));
                Logger.i(TAG, "progress  : " + offset);

                contentRecyclerView.smoothScrollBy(0, offset);
            }
        });

        // contentRecyclerView is only set in initInfoView, so this line is where the earlier call
        // order is required.
        contentRecyclerView.addOnScrollListener(recyclerViewScrollListener);

        //视频小窗口退出
        findViewById(R.id.iv_close_vedio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE: showVideoWindow only reopens the window when it is
                // GONE, so the closed window stays away until scrolling back above the banner,
                // where hideVideoWindow sets it to GONE again.
                findViewById(R.id.layout_Smallplayer).setVisibility(View.INVISIBLE);
                videoPause();
            }
        });

        // The error view's retry reruns the first-load path.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(TYPE_LOADING);
            }
        });


    }


    /**
     * Inflates the header, gives the recycler a VirtualLayoutManager and DelegateAdapter, and
     * wraps the header in a single GoodsDetailInfoAdapter item. A failed inflate shows the error
     * view and throws, which makes onCreate return before initView and loadData.
     */
    protected void initInfoView() throws Exception {
        goodsDetailView = View.inflate(this, getGoodsDetailViewId(), null);
        if (goodsDetailView == null) {
            showErrorView("");
            throw new Exception("");
        }

        contentRecyclerView = findViewById(R.id.recyclerview);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        contentRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 20 recycled holders in this shared pool.
        viewPool.setMaxRecycledViews(0, 20);
        contentRecyclerView.setRecycledViewPool(viewPool);

        mDelegateAdapter = new DelegateAdapter(layoutManager, true);
        contentRecyclerView.setAdapter(mDelegateAdapter);


        BaseLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setBgColor(getResources().getColor(R.color.white));
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT);
        layoutParams.restoreOriginHeight();

        goodsDetailAdapter = new GoodsDetailInfoAdapter(this, layoutHelper, layoutParams, 1);
        goodsDetailAdapter.setExtraView(goodsDetailView);
        // Registers the header adapter with the delegate adapter; nothing is shown until this
        // runs.
        notifyDelegateAdapter();
    }


    /**
     * Clears the delegate adapter and adds the header adapter back, so calling it again does not
     * duplicate sections. Subclasses can override it to append more adapters after the header.
     * Failures are only logged.
     */
    protected void addAdapters() {
        try {

            if (mDelegateAdapter == null)
                return;

            mDelegateAdapter.clear();//每次加数据时先清空
            if (goodsDetailAdapter != null) {
                mDelegateAdapter.addAdapter(goodsDetailAdapter);
            }
        } catch (Exception e) {
            Logger.e(TAG, "addAdapters  : " + e.getMessage());
        }

    }


    /**
     * Rebuilds the adapter list, then refreshes the recycler; any exception is logged and the
     * previous list is left on screen.
     */
    protected void notifyDelegateAdapter() {
        try {
            addAdapters();
            if (mDelegateAdapter != null) {
                mDelegateAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.e(TAG, "NotifyDelegateAdapter  : " + e.getMessage());
        }

    }

    /**
     * The store block always starts hidden. Product type 6 also hides the delivery row, wires the
     * store taps, and asks the presenter for stores; showExchangeStore can reveal the block again
     * once the result arrives.
     */
    protected void isShowStore() {
        getGoodsDetailView().findViewById(R.id.ll_store).setVisibility(View.GONE);
        if (mDetail.getProductType() == 6) {
            addressInfoView.setVisibility(View.GONE);
            getGoodsDetailView().findViewById(R.id.rl_exchangeStores).setOnClickListener(this);
            getGoodsDetailView().findViewById(R.id.tv_storesNum).setOnClickListener(this);
            ((BaseGoodsDetailPresenter) getPresenter()).fetchExchangeStore(productId);
        }
    }

    /**
     * For products with isDelivery 1, shows the "please choose" placeholder and starts a check in
     * default-address mode, so the server can resolve the saved or default address. Otherwise the
     * address row is hidden. It runs before isShowStore in showProductInfo, so a type 6 product
     * ends up with the row hidden either way.
     */
    protected void isNeedCheckDeliveryAddr() {


        if (mDetail != null
                && mDetail.getIsDelivery() == 1) {
            showChooseCityTip(true, null);
            addressInfoView.setVisibility(View.VISIBLE);
            getGoodsDetailView().findViewById(R.id.ll_store).setVisibility(View.GONE);
            productDeliveryCheck(true);
        } else {
            addressInfoView.setVisibility(View.GONE);
        }
    }


    protected void fetchsuitableCoupon() {
        ((BaseGoodsDetailPresenter) getPresenter()).fetchSuitableCoupon(productId);
    }

    /**
     * Buyer-show data is requested only for product types that ProductTypeUtils does not count as
     * deliverable; the presenter answers through showBuyerInfo.
     */
    protected void fetchBuyerShowInfo() {
        if (!ProductTypeUtils.isDeliverableType(mDetail.getProductType())) {
            ((BaseGoodsDetailPresenter) getPresenter()).fetchBuyerShowInfo(productId);
        }
    }

    /**
     * Only for product type 15. It joins sku ids with commas, with none in front of the first; for
     * example, ids 11, 12 and 13 become "11,12,13". An empty or null list returns at once.
     */
    protected void fetchCombinationChildSku(List<OptionalSku> skuList) {
        if (ListUtils.isEmpty(skuList)) {
            return;
        }
        if (mDetail != null && mDetail.getProductType() == 15) {
            String skuIds = "";
            for (OptionalSku subSku : skuList) {
                if (!StringUtils.isEmpty(skuIds)) {
                    skuIds += ",";
                }
                skuIds += subSku.getSkuId();
            }
            ((BaseGoodsDetailPresenter) getPresenter()).fetchCombinationChildSku(skuIds);
        }
    }


    /**
     * Fills the header price. If min and max are both 0, both texts are blanked. If min equals
     * max, one price is shown, and the market price only when the min market price is above it.
     * Otherwise a range is shown, and the market range only when both market ends exceed the
     * matching sale ends. The popup price is refreshed in every branch.
     */
    protected void initPrice() {
        if (mDetail.getMinPrice() == 0 && mDetail.getMaxPrice() == 0) {
            tvPrice.setText("");
            tvMarketPrice.setText("");
            showSkudefaultPopupPrice();
        } else {
            if (mDetail.getMaxPrice() == mDetail.getMinPrice()) {
                tvPrice.setText(PriceFormatter.getInstance().getPrice(mDetail.getMaxPrice(), 12, 20));

                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(mDetail.getMinMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }
                showSkudefaultPopupPrice();
            } else {
                tvPrice.setText(PriceFormatter.getInstance().getRangePrice(mDetail.getMinPrice(), mDetail.getMaxPrice(), 12, 20));

                showSkudefaultPopupPrice();

                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice() && mDetail.getMaxMarketPrice() > mDetail.getMaxPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughRangePrice(mDetail.getMinMarketPrice(), mDetail.getMaxMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }
            }

        }
    }

    /**
     * The market price stays visible only when the sku's price is strictly below its market price;
     * a null sku hides it.
     */
    protected void isshowMarkPrice(OptionalSku optionalSku) {
        if (optionalSku != null && optionalSku.getPrice() < optionalSku.getMarketPrice()) {
            tvMarketPrice.setVisibility(View.VISIBLE);
        } else {
            tvMarketPrice.setVisibility(View.GONE);
        }
    }

    /**
     * True when some stock exists and either no product is loaded or its status is 1; for example,
     * status 2 with stock gives false.
     */
    protected boolean goodEnable() {
        return !mHasNoInventory && (mDetail == null || mDetail.getProductStatus() == 1);
    }


    /**
     * Only disables: all three popup buttons are made unclickable, and a tip is shown. A delisted
     * product's tip wins over the restock tip. Nothing here enables the buttons again.
     */
    protected void initBuyButton() {
        if (!goodEnable()) {
            if (selectSkuPopup != null) {
                selectSkuPopup.getRightButton().setClickable(false);
                selectSkuPopup.getRightButton().setEnabled(false);

                selectSkuPopup.getLeftButton().setClickable(false);
                selectSkuPopup.getLeftButton().setEnabled(false);

                selectSkuPopup.getMiddleButton().setClickable(false);
                selectSkuPopup.getMiddleButton().setEnabled(false);
            }

            if (mDetail != null && mDetail.getProductStatus() != 1) {
                showProductTips("商品已经下架啦");
            } else if (mHasNoInventory) {
                showProductTips("商品补货中");
            }
        }
    }


    /**
     * Does nothing for products without options. The popup and its selection listener are created
     * only on the first call; later calls just rebind the footer, image and spec-row clicks.
     */
    protected void initSkuPopup(OptionalSku defaultSku) {
        if (mDetail.getOptions() != null) {
            SkuSelectPopup.SkuSelectListener skuSelectListener = new SkuSelectPopup.SkuSelectListener() {
                @Override
                public void onQuantityDecrease() {
                    skuPupPlusClick();
                }

                @Override
                public void onQuantityIncrease() {
                    skuPupReduceClick();
                }

                @Override
                public void onNoStock() {
                    selectSkuPopu();
                }

                // Every selection change is stored through setSelectSpec, which updates the shared
                // selection fields and the header's spec row.
                @Override
                public void onSelectionChanged(Map<Integer, Integer> selectIndexs, List<OptionalSku> skus, int skuTotalCount, boolean isAllSelected, String skuPopToastTips) {
                    setSelectSpec(selectIndexs, skus, skuTotalCount, mDetail, isAllSelected, skuPopToastTips);
                }

                @Override
                public Pair<Integer, Integer> getPriceRange(boolean isSelectedAll, List<OptionalSku> skuSelected) {
                    return getSkuPopuPriceSection(isSelectedAll, skuSelected);
                }

            };
            // The popup's store option is turned off on group pages.
            boolean isShowStore = !isGroupDetailPage();
            if (selectSkuPopup == null) {
                selectSkuPopup = new SkuSelectPopup(this, findViewById(R.id.parent_view));
                selectSkuPopup.setDismissCallback(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //在弹窗消失的时候校验配送地区
                        productDeliveryCheck(false);
                    }
                });
                selectSkuPopup.showWithGoods(mDetail, skuId, mTotalInventory, isShowStore, skuSelectListener);


            }

            selectSkuPopup.getRightButton().setOnClickListener(this);
            selectSkuPopup.getLeftButton().setOnClickListener(this);
            selectSkuPopup.getMiddleButton().setOnClickListener(this);
            selectSkuPopup.getSkuImage().setOnClickListener(this);
            getGoodsDetailView().findViewById(R.id.rl_spec).setOnClickListener(this);
        }
    }

    /**
     * Returns the price range for the popup. With a full selection and a matched sku, both ends
     * are that sku's group or normal price. Otherwise both ends come from the product's group or
     * normal min and max. For example, min 990 and max 1990 with a partial selection give (990,
     * 1990); a full selection whose sku costs 1290 gives (1290, 1290). A full selection with an
     * empty sku list keeps the product range.
     */
    protected Pair<Integer, Integer> getSkuPopuPriceSection(boolean isSelectedAll, List<OptionalSku> skuSelected) {
        int minPrice = 0;
        int maxPrice = 0;
        if (isGroupOrder) {
            minPrice = mDetail.getMinGroupPrice();
        } else {
            minPrice = mDetail.getMinPrice();
        }

        if (isGroupOrder) {
            maxPrice = mDetail.getMaxGroupPrice();
        } else {
            maxPrice = mDetail.getMaxPrice();
        }
        if (isSelectedAll) {
            if (skuSelected != null && skuSelected.size() > 0) {
                if (isGroupOrder) {
                    minPrice = skuSelected.get(0).getGroupPrice();
                } else {
                    minPrice = skuSelected.get(0).getPrice();
                }
                maxPrice = minPrice;
            }
        } else {
            if (isGroupOrder) {
                minPrice = mDetail.getMinGroupPrice();
            } else {
                minPrice = mDetail.getMinPrice();
            }

            if (isGroupOrder) {
                maxPrice = mDetail.getMaxGroupPrice();
            } else {
                maxPrice = mDetail.getMaxPrice();
            }
        }

        return new Pair<>(minPrice, maxPrice);
    }

    /**
     * Stores the popup's selection state, then updates the header and popup. The spec text joins
     * each chosen option value followed by two spaces, indexed by option position. For example,
     * options Color [Red, Blue] and Size [S, M] with selections {0:1, 1:0} give "Blue  S  ";
     * groups missing from the map are skipped.
     */
    protected void setSelectSpec(Map<Integer, Integer> selectIndexs, List<OptionalSku> skus, int skuTotalCount, GoodsDetail mDetail, boolean isAllSelected, String skuPopToastTips) {
        allSelected = isAllSelected;
        this.skuPopToastTips = skuPopToastTips;
        multiValueMatchedSkuList = skus;
        StringBuilder specBuilder = new StringBuilder();
        if (selectIndexs != null && selectIndexs.size() > 0) {
            for (int i = 0; i < mDetail.getOptions().size(); i++) {
                List<Option> ops = mDetail.getOptions();
                if (selectIndexs.containsKey(i)) {
                    int sel = selectIndexs.get(i).intValue();
                    specBuilder.append(ops.get(i).getItem()[sel] + "  ");
                }
            }
        }

        OptionalSku sku = null;
        // A full selection with a matched sku shows that sku's price and image and the quantity.
        // Anything else resets everything to the unselected state.
        if (allSelected && multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
            mSkuNum = skuTotalCount;
            selectSkuPopup.getSelectedSpecText().setTextColor(getResources().getColor(R.color.text9));
            sku = multiValueMatchedSkuList.get(0);
            showPrice(sku);
            if (sku.getImgUrls() != null && sku.getImgUrls().size() > 0) {
                thumbPreviewUrl = sku.getImgUrls().get(0);
                ImageHelper.getImageLoader().displaySquare(selectSkuPopup.getSkuImage(), thumbPreviewUrl, R.mipmap.image_load_icon);
            }

            // If the quantity exceeds the sku's stock and stock is positive, the stock count is
            // displayed and taken instead; for example, quantity 5 with stock 3 shows and sends 3.
            // Zero stock shows the "not selected" text and hides the stock row.
            if (mSkuNum > sku.getInventory()) {
                if (sku.getInventory() > 0) {
                    mSkuNum = sku.getInventory();

                    tvSpecStock.setVisibility(View.VISIBLE);
                    tvSpecStock.setText(specBuilder.toString());
                    ivSpecsX.setVisibility(View.VISIBLE);
                    tvSpecs.setText(sku.getInventory() + "");
                    selectSkuPopup.getSelectedSpecText().setText(specBuilder.toString());
                    selectSkuPopup.getStockIcon().setVisibility(View.VISIBLE);
                    selectSkuPopup.getStockText().setVisibility(View.VISIBLE);
                    selectSkuPopup.getStockText().setText(sku.getInventory() + "");
                } else {
                    String selectedSpec = specBuilder.toString();
                    tvSpecStock.setVisibility(View.GONE);
                    ivSpecsX.setVisibility(View.GONE);
                    tvSpecs.setText("未选择");

                    selectSkuPopup.getSelectedSpecText().setText(selectedSpec);
                    selectSkuPopup.getStockIcon().setVisibility(View.GONE);
                    selectSkuPopup.getStockText().setVisibility(View.GONE);

                }
            } else {
                tvSpecStock.setVisibility(View.VISIBLE);
                tvSpecStock.setText(specBuilder.toString());
                ivSpecsX.setVisibility(View.VISIBLE);
                tvSpecs.setText(mSkuNum + "");
                selectSkuPopup.getSelectedSpecText().setText(specBuilder.toString());
                selectSkuPopup.getStockText().setVisibility(View.VISIBLE);
                selectSkuPopup.getStockIcon().setVisibility(View.VISIBLE);
                selectSkuPopup.getStockText().setText(mSkuNum + "");
            }
            // Subclasses override this to cap the popup's quantity for the chosen sku; null means
            // no sku is chosen.
            setSelectSkuPopupMaxNumLimit(sku);
        } else {
            // Clearing the thumbnail makes share fall back to the product's first image.
            thumbPreviewUrl = null;
            setNooptionSelect();
        }
    }


    /**
     * Resets the header and popup to the unselected state; initPrice restores the product-level
     * price or range.
     */
    protected void setNooptionSelect() {
        tvSpecStock.setVisibility(View.GONE);
        ivSpecsX.setVisibility(View.GONE);
        tvSpecs.setText("未选择");
        initPrice();
        selectSkuPopup.getSelectedSpecText().setText(skuPopToastTips);
        selectSkuPopup.getStockText().setVisibility(View.GONE);
        selectSkuPopup.getStockIcon().setVisibility(View.GONE);
        selectSkuPopup.getSelectedSpecText().setTextColor(getResources().getColor(R.color.text9));
        setSelectSkuPopupMaxNumLimit(null);

    }

    /**
     * Empty by default.
     */
    protected void setSelectSkuPopupMaxNumLimit(OptionalSku sku) {
    }

    protected void showSkuPopupPrice(int minprice, int maxprice) {
        if (selectSkuPopup != null) {
            selectSkuPopup.showPrice(minprice, maxprice);
        }
    }


    /**
     * Recomputes the popup's price from the current selection fields. getSkuPopuPriceSection never
     * returns null, so the zero defaults are only a fallback.
     */
    protected void showSkudefaultPopupPrice() {
        int minprice = 0;
        int maxprice = 0;
        Pair<Integer, Integer> skuPopuPriceSection = getSkuPopuPriceSection(allSelected, multiValueMatchedSkuList);
        if (skuPopuPriceSection != null) {
            minprice = skuPopuPriceSection.first;
            maxprice = skuPopuPriceSection.second;
        }
        showSkuPopupPrice(minprice, maxprice);
    }

    /**
     * The sku must be non-null. The header shows this sku's price and market price, and the market
     * price is hidden unless it is above the sale price.
     */
    protected void showPrice(OptionalSku sku) {
        showSkudefaultPopupPrice();
        //初始化价格和规格，下划线数据
        tvPrice.setText(PriceFormatter.getInstance().getPrice(
                sku.getPrice(),
                12,
                20));
        tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(sku.getMarketPrice()));
        isshowMarkPrice(sku);
    }

    /**
     * Shows or hides the footer buttons, and refreshes the option list so its state matches the
     * current selection before the popup appears.
     */
    protected void showSkuPopup(boolean isShowButton) {

        if (selectSkuPopup != null) {
            selectSkuPopup.setFooterVisible(isShowButton);
            if (selectSkuPopup.getRecyclerView().getAdapter() != null) {
                selectSkuPopup.getRecyclerView().getAdapter().notifyDataSetChanged();
            }
            selectSkuPopup.showPopup();
        }

    }

    protected void hideSkuPopup() {
        if (selectSkuPopup != null &&
                selectSkuPopup.isShowing()) {
            selectSkuPopup.dismiss();
        }
    }

    /**
     * Runs after a successful add to cart and returns early while ivCart or the source view is
     * null. For the cart button, the start x is the button's left + half its width − its text
     * width. The end is at screen width / 3.5 (e.g. 1080 / 3.5 ≈ 308) and 1.5 button heights above
     * the start.
     */
    protected void playAnimation(View sourceView) {
        Logger.e("goodsdetail", "购物车4");

        if (ivCart == null || sourceView == null)
            return;

        try {


            int[] startLocation = new int[2];
            int[] endLocation = new int[2];
            int[] imageViewGroupLocation = new int[2];
            //獲取購物車的地址
            ivCart.getLocationInWindow(imageViewGroupLocation);


            switch (sourceView.getId()) {
                //點擊了加購物車
                case R.id.goods_detail_tv_add_to_cart:
                    tvAddToCart.getLocationOnScreen(startLocation);
                    startLocation[0] = (int) (startLocation[0] + tvAddToCart.getWidth() / 2 - tvAddToCart.getPaint().measureText("" + tvAddToCart.getText()));

                    endLocation[0] = (int) (DensityUtils.getScreenWidth(context) / 3.5);
                    endLocation[1] = (int) (startLocation[1] - tvAddToCart.getHeight() * 1.5);
                    cartAnimationUtils.animateFlyToCart(this, ivCart, selectSkuPopup.getSkuImage().getDrawable(),
                            endLocation, startLocation);
                    break;
                // From the popup image, the end point is 1.5 image widths to the right and one
                // width up. The popup is dismissed before the drop animation, which still uses the
                // image's drawable.
                case 2131231420:
                    selectSkuPopup.getSkuImage().getLocationOnScreen(startLocation);

                    endLocation[0] = (int) (startLocation[0] + selectSkuPopup.getSkuImage().getWidth() * 1.5f);
                    endLocation[1] = startLocation[1] - selectSkuPopup.getSkuImage().getWidth();

                    hideSkuPopup();
                    cartAnimationUtils.animateDropToCart(this, ivCart, selectSkuPopup.getSkuImage().getDrawable()
                            , startLocation);
                    break;
            }


        } catch (Exception e) {
            Logger.e(TAG, "playAnimation  : " + e.getMessage());
        }


    }


    /**
     * Hides the badge, then fetches the cart count again, which sets the badge number to the new
     * size.
     */
    @Override
    public void onCartAnimationFinish() {
        if (qBadgeView != null) {
            qBadgeView.hide(false);
        }
        setCartNum();
    }


    /**
     * Tab 1 is goods, 2 is detail and 3 is recommend. The chosen tab gets colour text8 and a
     * visible underline; the others get text6 and an invisible underline, which keeps their space.
     * Other values change nothing.
     */
    protected void selectorTab(int tabType) {
        switch (tabType) {
            case 1:
                tvGoodsTab.setTextColor(getResources().getColor(R.color.text8));
                lineGoodsTab.setVisibility(View.VISIBLE);
                tvDetailTab.setTextColor(getResources().getColor(R.color.text6));
                tvRecommendTab.setTextColor(getResources().getColor(R.color.text6));
                lineDetailTab.setVisibility(View.INVISIBLE);
                lineRecommendTab.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvDetailTab.setTextColor(getResources().getColor(R.color.text8));
                lineDetailTab.setVisibility(View.VISIBLE);
                tvGoodsTab.setTextColor(getResources().getColor(R.color.text6));
                tvRecommendTab.setTextColor(getResources().getColor(R.color.text6));
                lineGoodsTab.setVisibility(View.INVISIBLE);
                lineRecommendTab.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvRecommendTab.setTextColor(getResources().getColor(R.color.text8));
                lineRecommendTab.setVisibility(View.VISIBLE);
                tvGoodsTab.setTextColor(getResources().getColor(R.color.text6));
                tvDetailTab.setTextColor(getResources().getColor(R.color.text6));
                lineGoodsTab.setVisibility(View.INVISIBLE);
                lineDetailTab.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Only the player currently on screen resumes, so returning to the page does not start both
     * players.
     */
    private void videoResume() {
        if (findViewById(R.id.layout_Smallplayer).getVisibility() == View.VISIBLE) {
            if (tinyplayView != null) {
                tinyplayView.resume();
            }
        } else {
            if (playerView != null) {
                playerView.resume();
            }
        }
    }

    /**
     * Pauses both players, because either may have been playing when the page went to the
     * background.
     */
    private void videoPause() {
        if (playerView != null) {
            playerView.pause(false);
        }
        if (tinyplayView != null) {
            tinyplayView.pause(false);
        }
    }

    /**
     * Called from onDestroy. Releases both players; nothing may use them afterwards.
     */
    private void videoRelease() {
        if (playerView != null) {
            playerView.release();
        }
        if (tinyplayView != null) {
            tinyplayView.release();
        }
    }

    /**
     * Both are empty by default. The scroll listener calls onMyLoadMore when the list reaches its
     * end and onMyScrollChange with the effective offset on every scroll.
     */
    protected void onMyLoadMore() {
    }

    protected void onMyScrollChange(RecyclerView v, int x, int y) {
    }

    /**
     * Window Y of the tab row. The alpha listener caches it once, while it is still 0 or less, and
     * uses it as the scroll target for the load-more fade.
     */
    protected int detialView_Y = 0;//详情视图Y轴位置
    protected final int groupListPAGE_SIZE = 10;

    //滑动监听事件
    protected RecyclerView contentRecyclerView = null;
    /**
     * Created with the activity and attached in initView. On each scroll it decides the floating
     * video, the back-to-top button and the highlighted tab from one offset.
     */
    protected RecyclerViewScrollListener recyclerViewScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onLoadMore() {
            onMyLoadMore();
        }

        @Override
        public void onScrollChanged(RecyclerView v, int x, int y) {
            // The x and y parameters are replaced by the recycler's own offsets. The effective y
            // is the larger of that and the layout manager's offset to start, which is kept in
            // scrollY; for example, 900 and 850 give 900.
            x = v.computeHorizontalScrollOffset();
            y = v.computeVerticalScrollOffset();

            int offset = ((VirtualLayoutManager) (contentRecyclerView.getLayoutManager())).getOffsetToStart();

            scrollY = offset;

            y = scrollY > y ? scrollY : y;
            onMyScrollChange(v, x, y);

            // Once the banner has scrolled under the toolbar, the floating video is shown: for
            // example, toolbar 150 and banner bottom 1080 switch at y above 930. Scrolling back
            // hides it again.
            if (y + layoutToolbar.getHeight() > viewPager.getBottom()) {
                showVideoWindow();
            } else {
                hideVideoWindow();
            }
            //--------------------动态获取滑动开团提示位置
            View grouploadtips = getGoodsDetailView().findViewById(R.id.llayout_group_load2);
            if (grouploadtips != null &&
                    grouploadtips.getVisibility() == View.VISIBLE &&
                    isGroupDetailPage()) {
                if (grouploadtips.getTag() == null ||
                        !(boolean) grouploadtips.getTag()) {
                    int location[] = new int[2];
                    grouploadtips.getLocationOnScreen(location); //获取在当前窗口内的绝对坐标
                    int winHeight = v.getHeight();
                    if (winHeight >= (location[1] + grouploadtips.getHeight() * 0.3)) {
                        getGoodsDetailView().findViewById(R.id.llayout_group_load2).setTag(true);
                    }
                }
            }

            //--------------------动态获取滑动开团提示位置

            if (contentRecyclerView.getHeight() > 0) {
                // The back-to-top button appears after scrolling more than one recycler height.
                // The check is skipped until the recycler has been laid out.
                if (scrollY > contentRecyclerView.getHeight()) {
                    if (findViewById(R.id.iv_to_top) != null) {
                        findViewById(R.id.iv_to_top).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (findViewById(R.id.iv_to_top) != null) {
                        findViewById(R.id.iv_to_top).setVisibility(View.GONE);
                    }
                }
            }

            // The section starts are recomputed each time because header content loaded later
            // (description, buyer show, coupons) moves them. Below detailY highlights goods, up to
            // recommendY highlights detail, and beyond that highlights recommend.
            detailY = updateDetailY();
            recommendY = updateRecommendY();
            if (scrollY < detailY) {
                selectorTab(1);
            } else if (scrollY >= detailY && scrollY < recommendY) {
                selectorTab(2);
            } else if (scrollY >= recommendY) {
                selectorTab(3);
            }

        }

        @Override
        public void onHide() {
        }

        @Override
        public void onShow() {
        }
    };


    /**
     * Acts only when an inline player exists, is in the isFullScreen mode, and the floating window
     * is GONE. It pauses the inline player and hands its position and volume to the floating
     * player, which seeks and prepares before it is shown.
     */
    private void showVideoWindow() {
        if (layout_Player == null) {
            return;
        }

        if (playerView.isFullScreen()) {
            if (findViewById(R.id.layout_Smallplayer).getVisibility() == View.GONE) {
                long progress = 0;
                if (playerView != null) {
                    playerView.pause(false);
                    progress = playerView.getCurrentposition();

                    if (playerView.getVolume() != tinyplayView.getVolume()) {
                        tinyplayView.setVolume(playerView.getVolume());
                    }
                }

                tinyplayView.seekTo(progress);
                tinyplayView.prepare();

                findViewById(R.id.layout_Smallplayer).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The badge is created on the first callback, once the cart icon exists, and anchored to its
     * top-end corner; later callbacks only update the number.
     */
    protected void setCartNum() {
        CartProvider.getInstance().getCartNum(context, new CartUtils.CartNumCallback() {
            @Override
            public void onCount(int size) {
                if (qBadgeView == null && ivCart != null) {
                    qBadgeView = new QBadgeView(context);
                    qBadgeView.bindTarget(ivCart);
                    qBadgeView.setGravityOffset(5f, 5f, true)//设置角标的位置偏移
                            .setBadgeGravity(Gravity.TOP | Gravity.END)//设置角标的位置
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setShowShadow(false)
                            .setBadgeTextSize(9f, true)//设置字体大小
                            .setBadgeTextColor(getResources().getColor(R.color.text8));
                }
                qBadgeView.setBadgeNumber(size);
            }
        });
    }

    /**
     * Handles the saved-address popup. Closing it falls back to the region picker. Choosing an
     * address saves it as type addrId, runs a new check, then dismisses the popup.
     */
    AddressSelectPopup.AddressSelectListener onUserAddressSelectedListener = new AddressSelectPopup.AddressSelectListener() {
        @Override
        public void onCloseClick() {
            showCityInfo(addressList);
        }


        @Override
        public void onAddressSelected(int addressId) {
            saveSelectCity(DeliveryCheck.AddrType_addrId, addressId);
            //直接指定验证获取配送详情
            productDeliveryCheck(false);
            if (selectAddressPopup != null) {
                selectAddressPopup.dismiss();
            }
        }
    };

    //------------视频播放 Activity前后台切换时回调------------------
    @Override
    protected void onPause() {
        // Pausing both players when the page leaves the foreground; onResume restarts only the
        // visible one.
        super.onPause();
        videoPause();
    }

    @Override
    protected void onResume() {
        // The subscriber refresh runs before isLoginToBuy is cleared, so anything that call
        // triggers still sees a purchase pending from toLogin.
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
        videoResume();
        isLoginToBuy = false;
    }
    //------------视频播放------------------


    protected @Nullable
    ReqOrderActive getreqOrderActive() {
        // Returns null when there is neither an activity code nor a group code. An order type of
        // 5, which a subclass's getOrderType must return, also adds the community id.
        if (StringUtils.isEmpty(activeCode) && StringUtils.isEmpty(groupCode)) {
            return null;
        }
        ReqOrderActive reqOrderActive = new ReqOrderActive();
        reqOrderActive.setActiveCode(activeCode);
        reqOrderActive.setGroupCode(groupCode);
        if (getOrderType() == 5) {
            reqOrderActive.setCommunityId(CommunityStorage.getInstance().getCommunityId(this));
        }
        return reqOrderActive;
    }

    /**
     * Returns null by default; subclasses return extra business info for the pay request.
     */
    protected @Nullable
    ReqOrderBusinessInfo getOrderBusinessInfo() {
        return null;
    }


    /**
     * Opens the popup in browse mode. The footer is hidden for purchase type 1 and always on
     * activity pages, so those pages buy through their own buttons.
     */
    protected void selectSkuPopu() {
        clickState = 3;
        showSkudefaultPopupPrice();
        if (!isUUActiveDetail) {
            if (mDetail != null && mDetail.getPurchaseType() == 1) {
                showSkuPopup(false);
            } else {
                showSkuPopup(true);
            }
        } else {
            showSkuPopup(false);
        }

    }

    /**
     * Called first in onClick. It sets isPopupAction only for the three footer buttons, so a
     * delivery check before buying is started only from the popup.
     */
    protected void clickActionAspect(final View view) {
        isPopupAction = false;
        switch (view.getId()) {
            case R.id.bt_left://加入购物车
                isPopupAction = true;
                break;
            case R.id.bt_middle:
                isPopupAction = true;
                break;
            case R.id.bt_right:
                isPopupAction = true;
                break;
        }

    }


    //----------------用于商品购买点击----------------------------
    protected boolean doCheckAddr_Tobuy(boolean isallowCheck) {
        try {

            if (mDetail != null && mDetail.getIsDelivery() == 1) {
                if (StringUtils.isEmpty(addressCity)) {
                    showChooseCityDialog("您还未选择配送地址哦，请选择配送地址后再购买，谢谢。");
                    return false;
                }

                //只有点击了购买后才去检查配送
                if (isPopupAction && isallowCheck) {
                    isDeliveryCheckToBuy = true;
                    showActionLoading();
                    if (!productDeliveryCheck(false)) {
                        isDeliveryCheckToBuy = false;
                        dismissActionLoading();
                        if (!showDeliveryLimit()) {
                            return false;
                        } else {
                            return true;
                        }
                    }

                    return false;
                }
            }

            if (!showDeliveryLimit()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "doCheckAddr_Tobuy  : " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns false while the current region is limited, showing the stored tip in a dialog when
     * there is one; returns true otherwise.
     */
    private boolean showDeliveryLimit() {
        if (isDeliveryLimit) {
            if (!StringUtils.isEmpty(DeliveryLimit_Tips)) {
                showChooseCityDialog(DeliveryLimit_Tips);
            }
            return false;
        }

        return true;
    }

    protected void toBuy(String groupCode) {
        toBuy(groupCode, true);
    }

    /**
     * A logged-out user is sent to login with isLoginToBuy set, so the login event resumes the
     * purchase. A logged-in user must pass the address check, and a matched sku must exist. The
     * first built item is reported to analytics. isCanToBuy blocks a second pay request until the
     * callback; code "0" hides the popup, caches the address and activity, and opens order
     * confirm, while other codes show the server message or a default.
     */
    protected void toBuy(String groupCode, boolean isAllowCheck) {
        if (UserManager.getInstance().isLogin(this)) {
            if (!doCheckAddr_Tobuy(isAllowCheck)) {
                return;
            }
        } else {
            toLogin(true);
            return;
        }
        if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() <= 0) {
            return;
        }
        // The pending flag is only lowered when a presenter exists; the callback raises it again.
        if (presenter != null) {
            asyncResultFlag = false;
        }
        // The spinner is shown before the isCanToBuy check, so a blocked second tap leaves it to
        // the first request's callback to dismiss.
        showActionLoading();
        List<ProductItem> buyitem = getOrderSkuList();

        if (buyitem != null && buyitem.size() > 0) {
            Map<String, String> values = new HashMap<>();
            values.put("商品名称", mDetail.getMasterName());
            values.put("商品价格", "" + buyitem.get(0).getSku().getPrice());
            values.put("SKUID", "" + buyitem.get(0).getSku().getSkuId());
            AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10008, values);
        }

        if (isCanToBuy) {
            isCanToBuy = false;
            CartProvider.getInstance().toPay(BaseGoodsDetailNewActivity.this,
                    null,
                    null,
                    buyitem,
                    getreqOrderActive(),
                    getOrderBusinessInfo(),
                    new CartUtils.VerifyCallback() {
                        @Override
                        public void onResult(String code, String message) {
                            isCanToBuy = true;
                            asyncResultFlag = true;
                            dismissActionLoading();
                            if ("0".equals(code)) {
                                hideSkuPopup();
                                setSelectAddress();
                                OrderCacheProvider.getInstance().setActive(getreqOrderActive());
                                OrderProvider.getInstance().openOrderConfirm(BaseGoodsDetailNewActivity.this, null);
                            } else {
                                ToastUtils.showShortToast(BaseGoodsDetailNewActivity.this, StringUtils.isEmpty(message) ? "操作失败" : message);
                            }
                        }
                    },
                    getOrderType()
            );
        }

    }


    /**
     * Sends only the first built cart item. isCanAddToCart blocks repeats until the callback.
     * Success plays the fly animation from the given view; a failure shows the server message or a
     * default. The spinner is only dismissed while the activity is not finishing.
     */
    protected void addToCart(final View view) {
        if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() <= 0) {
            return;
        }
        if (presenter != null) {
            asyncResultFlag = false;
        }
        showActionLoading();
        final List<CartSkuItem> cartList = getCartSkuList();
        //--------------百度统计加入购物车数据
        if (cartList != null && cartList.size() > 0) {
            Map<String, String> values = new HashMap<>();
            values.put("商品名称", mDetail.getMasterName());
            values.put("商品价格", "" + cartList.get(0).getPrice());
            values.put("skuID", "" + cartList.get(0).getSkuId());
            AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10009, values);
        }
        //--------------百度统计加入购物车数据

        if (isCanAddToCart) {
            isCanAddToCart = false;
            CartProvider.getInstance().addCart(BaseGoodsDetailNewActivity.this,
                    cartList.get(0), new CartUtils.CartOpCallback() {
                        @Override
                        public void onResult(String code, String message) {
                            isCanAddToCart = true;
                            asyncResultFlag = true;
                            if (context != null && !((Activity) context).isFinishing()) {
                                dismissActionLoading();
                            }
                            if ("0".equals(code)) {
                                playAnimation(view);
                            } else {
                                ToastUtils.showShortToast(BaseGoodsDetailNewActivity.this, StringUtils.isEmpty(message) ? "添加购物车失败" : message);
                            }
                        }
                    }
            );
        }
    }


    //设置顶部标题渐变
    protected float bgAlpha = 1f;

    /**
     * Takes the title opacity from 0 to 1; showNullProduct passes 1.0f so the title is fully shown
     * over the empty-product view.
     */
    protected abstract void setPageTitle(float alpha);

    protected boolean isZoom = false;
    /**
     * Gallery entries in pager order: the video first if present, then every image. Filled once in
     * initHeaderPart and passed to PhotoActivity.
     */
    protected ArrayList<ThumbViewInfo> thumbViewInfoList = new ArrayList<>();
    protected ArrayList<ThumbViewInfo> selectPopThumbViewInfoList = new ArrayList<>();

    /**
     * Called by the spec popup. Scales the whole content list in both axes from start to end over
     * 300 ms, so the page shrinks behind the popup and grows back.
     */
    @Override
    public void onBackGroundZoom(float start, float end) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentRecyclerView, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentRecyclerView, "scaleY", start, end);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Builds two identical share payloads, for chat and moments, with the title, master name,
     * slave name, url, and the selected sku's image or else the product's first image. On activity
     * pages, channels 1 and 2 each rewrite the url to a statistics url of their own type; other
     * channels, or a failed rewrite, keep the plain url.
     */
    private void initShare() {
        if (mDetail == null) {
            return;
        }
        if (channelShareInfoMap == null) {
            channelShareInfoMap = new HashMap<>();
        }
        // Called for its side effect of refreshing shareUrl before the payloads copy it.
        getshareUrl();

        for (int i = 0; i < 2; i++) {
            ShareObject shareObject = new ShareObject();
            shareObject.setType("url");
            shareObject.setTitle(getShareTitle());
            shareObject.setText(mDetail.getMasterName());
            shareObject.setDescription(mDetail.getSlaveName());
            shareObject.setThumbUrl(null);
            if (StringUtils.isEmpty(thumbPreviewUrl)) {
                if (!ListUtils.isEmpty(mDetail.getImages())) {
                    shareObject.setThumbUrl(mDetail.getImages().get(0));
                }
            } else {
                shareObject.setThumbUrl(thumbPreviewUrl);
            }

            shareObject.setUrl(shareUrl);
            shareObject.addWatermark();
            switch (i) {
                case 0:
                    shareObject.setTarget("wx:chat");
                    channelShareInfoMap.put("wx:chat", shareObject);
                    break;
                case 1:
                    shareObject.setTarget("wx:moment");
                    channelShareInfoMap.put("wx:moment", shareObject);
                    break;
            }
        }


        shareUtil = new ShareHelper(BaseGoodsDetailNewActivity.this, channelShareInfoMap, "分享App");
        if (isUUActiveDetail) {
            shareUtil.setListener(new ShareHelper.ShareListener() {
                @Override
                public void onShareClick(int channnel, ShareObject shareObject) {
                    int statisticsType = -1;
                    switch (channnel) {
                        case 1:
                            statisticsType = 147;
                            break;
                        case 2:
                            statisticsType = 148;
                            break;
                    }

                    if (statisticsType > 0) {
                        try {
                            String url = ShareHelper.buildStatisticsUrl(BaseGoodsDetailNewActivity.this, statisticsType, shareObject.getUrl());
                            shareObject.setUrl(url);
                        } catch (Exception e) {
                            Logger.e(TAG, "share click  : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs only once, while pagerAdapter is null. With a video, the indicator row is shown, the
     * video flag is selected and the player is built. The row is hidden again when only images or
     * only a video exist. Then the adapter, indicator, page listener, gallery list and tap handler
     * are set up.
     */
    protected void initHeaderPart
    (final List<String> images, final VideoModelInfo videoModelInfo) {

        if (pagerAdapter == null) {
            if (ListUtils.isNotEmpty(images) || videoModelInfo != null) {
                thumbViewInfoList.clear();
                getGoodsDetailView().findViewById(R.id.rl_vp_detail).setVisibility(View.VISIBLE);
                if (videoModelInfo != null) {
                    getGoodsDetailView().findViewById(R.id.ll_indicator).setVisibility(View.VISIBLE);
                    flag_video.setSelected(true);
                    flag_Img.setSelected(false);
                    tvIndicator.setVisibility(View.GONE);
                    initPlayer(videoModelInfo);
                }
                if (ListUtils.isNotEmpty(images) && videoModelInfo == null || videoModelInfo != null && ListUtils.isEmpty(images)) {
                    getGoodsDetailView().findViewById(R.id.ll_indicator).setVisibility(View.GONE);
                }

                pagerAdapter = new GoodDetialHeaderPagerAdapter(context);
                pagerAdapter.setData(videoModelInfo, images);
                pagerAdapter.setVideoView(layout_Player);

                if (mDetail != null && mDetail.getLabels() != null) {
                    pagerAdapter.setLabel(mDetail.getLabels().getRapidAfterSales());
                }

                // Three offscreen pages stay alive on each side, so the video page keeps its
                // player while the user swipes through nearby images.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setAdapter(pagerAdapter);
                if (videoModelInfo != null) {
                    // With a video the denominator is the page count − 2, otherwise the count − 1;
                    // for example, a count of 5 shows "1/3" with a video and "1/4" without.
                    tvIndicator.setText(1 + "/" + (pagerAdapter.getCount() - 2));
                } else {
                    tvIndicator.setText(1 + "/" + (pagerAdapter.getCount() - 1));
                }
                final ViewPagerOnPageChangeListener viewPageOnChangeListener = new ViewPagerOnPageChangeListener(context, pagerAdapter, viewPager);
                viewPageOnChangeListener.setLoadMoreListener(new ViewPagerOnPageChangeListener.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        animUtil.setAnimationParams(0f, 1f, 300);
                        animUtil.startFadeAnimation();
                    }

                    // A page whose item type is "2" is the video. Selecting it reselects the video
                    // flag, hides the indicator, shows the volume icon in the isFullScreen mode
                    // and resumes playback; any other page pauses the inline player and shows the
                    // indicator.
                    @Override
                    public void onPageSelected(int position) {

                        boolean isVideo = false;
                        if (pagerAdapter != null) {
                            List<Pair> list = pagerAdapter.getItems();
                            if (list != null && list.size() > position) {
                                Pair<String, String> obj = list.get(position);
                                if (obj != null && "2".equals(obj.first)) {
                                    isVideo = true;
                                }
                            }
                        }

                        if (isVideo) {//如果当前为显示视频，继续播放
                            if (!flag_video.isSelected()) {
                                flag_video.setSelected(true);
                                flag_Img.setSelected(false);
                            }
                            tvIndicator.setVisibility(View.GONE);
                            if (playerView != null) {
                                if (playerView.isFullScreen()) {
                                    iv_video_volume.setVisibility(View.VISIBLE);
                                }
                                playerView.resume();
                            }
                        } else {
                            if (playerView != null) {
                                if (playerView.isFullScreen()) {
                                    playerView.pause(false);
                                }
                            }
                            tvIndicator.setVisibility(View.VISIBLE);
                            iv_video_volume.setVisibility(View.GONE);
                            if (!flag_Img.isSelected()) {
                                flag_Img.setSelected(true);
                                flag_video.setSelected(false);
                            }
                        }


                        // The numerator is clamped to the last real page. With a video and count
                        // 5, page 4 gives 4 > 3, so it becomes 3 and shows "3/3". Without a video
                        // and count 4, page 3 gives 4 > 3, so position becomes 2 and shows "3/3".
                        if (videoModelInfo != null) {
                            if (position > pagerAdapter.getCount() - 2) {//如果超出总和，取最后一个
                                position = position - 1;
                            }
                            tvIndicator.setText((position) + "/" + (pagerAdapter.getCount() - 2));
                        } else {
                            if (position + 1 > pagerAdapter.getCount() - 1) {//如果超出总和，取最后一个
                                position = position - 1;
                            }
                            tvIndicator.setText((position + 1) + "/" + (pagerAdapter.getCount() - 1));
                        }

                        Logger.i(TAG, "onPageSelected  : " + position);
                        Logger.i(TAG, "onPageSelected   isVideo  : " + isVideo);
                    }
                });
                viewPager.addOnPageChangeListener(viewPageOnChangeListener);


                // The order must match the pager, with the video at index 0, because the gallery
                // opens at the tapped pager position.
                if (videoModelInfo != null) {
                    thumbViewInfoList.add(new ThumbViewInfo(videoModelInfo));

                }
                if (ListUtils.isNotEmpty(images)) {
                    for (int i = 0; i < images.size(); i++) {
                        thumbViewInfoList.add(new ThumbViewInfo(images.get(i)));
                    }

                }
                //设置图片点击的监听事件
                pagerAdapter.setOnPageClickListener(new GoodDetialHeaderPagerAdapter.HeaderImageClickListener() {
                    @Override
                    public void onPageClick(int position) {
                        toVideoImgActivity(position);
                    }
                });


            } else {
                // With neither images nor a video, the carousel container is still made visible.
                View rlVpDetail = getGoodsDetailView().findViewById(R.id.rl_vp_detail);

                rlVpDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    //打开视频图片列表
    private void toVideoImgActivity(int position) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        if (thumbViewInfoList == null) {
            return;
        }
        Rect bounds = new Rect();
        viewPager.getGlobalVisibleRect(bounds);

        int left = bounds.left;
        int top = bounds.top;
        if (top == 0) {
            top = bounds.bottom - viewPager.getHeight();
        }
        int width = bounds.right;
        int height = bounds.bottom;

        bounds.set(left, top, width, height);

        for (int i = 0; i < thumbViewInfoList.size(); i++) {
            if (thumbViewInfoList.get(i) != null && thumbViewInfoList.get(i).getVideoInfo() != null) {
                long currentPos = getCurrentPlayPosition();
                thumbViewInfoList.get(i).getVideoInfo().setCurrentPostion(currentPos);
            }
            thumbViewInfoList.get(i).setBounds(bounds);
        }
        if (thumbViewInfoList.get(position) != null && thumbViewInfoList.get(position).getVideoInfo() == null) {
            HeadImgClickReport();
        }
        PhotoActivity.startActivity(context, thumbViewInfoList, position, TAG);

    }

    //---------视频播放-----------------------
    final void playVideo(VideoModelInfo vodinfo, boolean isjust4wifi) {
        // Mode 1 is the inline display. The single PlayerHelper is shared with the floating
        // player. The flag picks system volume (true) or mute (false).
        playerView.setShowMode(1);
        if (playerUtils == null) {
            playerUtils = new PlayerHelper();
        }
        playerUtils.play(this, vodinfo.getUrl(), playerView, true);
        setVolume(isjust4wifi);
    }

    /**
     * True passes the current music-stream volume step (e.g. 7 out of a maximum of 15 gives 7) to
     * the player and shows the open-volume icon; false sets 0 and shows the muted icon. It only
     * ever touches the inline player.
     */
    private void setVolume(boolean isjust4wifi) {
        if (isjust4wifi) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.i(TAG, "setVolume  : 音乐音量值：" + maxVolume + "-" + currentVolume);
            playerView.setVolume(currentVolume);

            iv_video_volume.setImageResource(R.mipmap.icon_video_volume_open);
        } else {
            playerView.setVolume(0);
            iv_video_volume.setImageResource(R.mipmap.icon_video_volume_stop);
        }
    }


    /**
     * One helper drives both players; whichever of playVideo and initTinyVideo runs first creates
     * it.
     */
    private PlayerHelper playerUtils;

    /**
     * Uses the player view in the activity layout (not the header's) in mode 2. Finishing playback
     * closes the window, and in the isFullScreen mode a finger lift opens the gallery at the
     * video. It always starts muted.
     */
    private void initTinyVideo(final VideoModelInfo videoModelInfo) {

        tinyplayView = (MyExoPlayerView) findViewById(R.id.videoPlayer);

        tinyplayView.setShowMode(2);
        tinyplayView.setOnCustomEventListener(new MyExoPlayerView.OnCustomEventListener() {
            @Override
            public void onPlayStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == 4) {//播放结束关闭缩小屏
                    if (findViewById(R.id.layout_Smallplayer).getVisibility() != View.GONE) {
                        hideVideoWindow();
                    }
                }
            }

            @Override
            public void onProgressChanged(int currentPosition, int totalDuration, int secondaryProgress, float speed) {

            }
        });

        tinyplayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (tinyplayView.isFullScreen() && event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.i(TAG, "tinyplayView onTouch  : Full screen");
                    toVideoImgActivity(0);
                    return true;
                }

                return false;
            }
        });

        if (playerUtils == null) {
            playerUtils = new PlayerHelper();
        }

        playerUtils.play(BaseGoodsDetailNewActivity.this, videoModelInfo.getUrl(), tinyplayView, false);
        tinyplayView.setVolume(0);
    }

    /**
     * Reverse hand-off: if the floating window is not GONE, it pauses, the inline player seeks to
     * its position and prepares, and the window is set to GONE.
     */
    private void hideVideoWindow() {
        if (findViewById(R.id.layout_Smallplayer).getVisibility() != View.GONE) {
            long progress = 0;
            if (tinyplayView != null) {
                tinyplayView.pause(false);
                progress = tinyplayView.getCurrentposition();
            }
            playerView.seekTo(progress);
            playerView.prepare();
            findViewById(R.id.layout_Smallplayer).setVisibility(View.GONE);
        }
    }


    //--------------------选择配送地区-------------------

    private void saveSelectCity(int addressType, int addressValue) {
        // Persists the address type and value. productDeliveryCheck and setSelectAddress read both
        // keys with a default of 0.
        getSPUtils(context).putInt(DeliveryCheck.SP_addressType, addressType);
        getSPUtils(context).putInt(DeliveryCheck.SP_addressValue, addressValue);
        getSPUtils(context).apply();
    }

    /**
     * Returns true only when a check request was sent. Products that are not delivered return
     * false, though a missing mDetail does not stop it. In default mode, product type 10 ignores
     * the saved address and sends 0/0. A full selection sends that sku with mSkuNum; otherwise
     * every sku is sent with its minimum purchase count, or 1. For example, sku "105" with
     * quantity 2 gives one entry (105, 2). Ids that fail to parse are logged and return false.
     */
    private boolean productDeliveryCheck(boolean isSetDefaultAddress) {
        try {
            if (mDetail != null && mDetail.getIsDelivery() != 1) {
                return false;
            }
            int zeroaddressType = getSPUtils(BaseGoodsDetailNewActivity.this).getInt(DeliveryCheck.SP_addressType, 0);
            int zeroaddressValue = getSPUtils(BaseGoodsDetailNewActivity.this).getInt(DeliveryCheck.SP_addressValue, 0);

            if (isSetDefaultAddress) {
                if (mDetail != null && mDetail.getProductType() == 10) {
                    zeroaddressType = 0;
                    zeroaddressValue = 0;
                }
            }

            ReqDeliveryCheck params = new ReqDeliveryCheck();

            params.setProductId(Integer.parseInt(productId));
            params.setAddressType(zeroaddressType);
            params.setAddressValue(zeroaddressValue);


            List<ReqDeliveryCheckSku> skuIds = null;
            OptionalSku sku = getSelectSku();
            if (sku != null) {
                skuIds = new ArrayList<>();
                skuIds.add(new ReqDeliveryCheckSku(Integer.parseInt(sku.getSkuId()), mSkuNum));
            } else {
                List<OptionalSku> skuList = null;
                if (mDetail != null) {
                    skuList = mDetail.getSkuList();
                }
                if (skuList != null && skuList.size() > 0) {
                    skuIds = new ArrayList<>();
                    for (OptionalSku o : skuList) {
                        if (o == null) {
                            continue;
                        }
                        int count = 1;
                        if (o.getPurchaseLimit() != null) {
                            count = o.getPurchaseLimit().getMinPurchaseCount();
                        }
                        skuIds.add(new ReqDeliveryCheckSku(Integer.parseInt(o.getSkuId()), count));
                    }
                }
            }

            params.setSkuList(skuIds);

            // 参数未变化时不重复校验
            String jsonStr = JsonUtils.toJson(params);
            // Identical parameters are skipped only once a check result is stored. This keeps
            // popup dismissals and buy taps from repeating the same request.
            if (deliveryCheckObject != null && jsonStr != null && jsonStr.equals(hasCheckedDeliveryObject))
                return false;
            hasCheckedDeliveryObject = jsonStr;

            ((BaseGoodsDetailPresenter) getPresenter()).checkDelivery(params, isSetDefaultAddress);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "productDeliveryCheck  : " + e.getMessage());
        }

        return false;
    }

    /**
     * JSON of the last check request sent, compared against the next one.
     */
    private String hasCheckedDeliveryObject = null;

    /**
     * Logged-in users pick from their saved addresses; others get the region picker.
     */
    private void DeliveryBtnClick() {
        if (UserManager.getInstance().isLogin(this)) {
            showDeliveryAddrInfo();
        } else {
            showCityInfo(addressList);
        }
    }

    /**
     * Filled by the first successful address fetch and reused afterwards; it is not fetched again
     * on this page.
     */
    private List<RespAddress> useraddressList;

    /**
     * Dialog text set by a failed delivery check and cleared at the start of each usable check
     * result.
     */
    private String DeliveryLimit_Tips;


    /**
     * A null list asks the presenter for cities; showDeliveryCity calls back here with a list.
     * Otherwise it caches the list, preselects the committed region (0 when none), closes the
     * saved-address popup and shows the picker.
     */
    public void showCityInfo(List<String> addressList) {
        if (addressList == null) {
            showActionLoading();
            ((BaseGoodsDetailPresenter) getPresenter()).fetchDeliveryCity(productId);
        } else {
            addressDialog.setAdapter(new AddressDataProvider(context, addressList));
            this.addressList = addressList;

            if (selectRegionId > 0) {
                addressDialog.selectRegion(selectRegionId);
            } else {
                addressDialog.selectRegion(0);
            }

            if (!isFinishing()) {
                if (selectAddressPopup != null) {
                    selectAddressPopup.dismiss();
                }
                addressDialog.show();
            }
        }
    }

    /**
     * Fetches saved addresses once; after that the cached list is shown directly.
     */
    private void showDeliveryAddrInfo() {
        if (useraddressList == null) {
            showActionLoading();
            ((BaseGoodsDetailPresenter) getPresenter()).fetchDeliveryAddress();
        } else {
            showDeliveryAddrInfo(useraddressList);
        }
    }

    protected AddressSelectPopup selectAddressPopup;

    @Override
    public void showDeliveryAddrInfo(List<RespAddress> addressList) {
        dismissActionLoading();
        if (addressList != null) {
            useraddressList = addressList;
        }
        if (addressList != null) {
            if (selectAddressPopup == null) {
                selectAddressPopup = new AddressSelectPopup(this, findViewById(R.id.parent_view));
            }

            selectAddressPopup.setAddressList(addressList, deliveryCheckObject);
            selectAddressPopup.setOnAddressSelectListener(onUserAddressSelectedListener);
            if (!this.isFinishing()) {
                selectAddressPopup.showPopup();
            }
        } else {
            showCityInfo(this.addressList);
        }
    }

    @Override
    public void showDeliveryCity(String code, String msg, List<String> cityAddressList) {
        dismissActionLoading();
        if ("0".equals(code)) {
            if (cityAddressList == null || cityAddressList.size() <= 0) {
                cityAddressList = new ArrayList<String>();
                cityAddressList.add("");
            }
            showCityInfo(cityAddressList);
        } else {
            ToastUtils.showShortToast(context, msg);
        }
    }

    /**
     * A single-button dialog. Confirming closes the spec popup and scrolls the address row to a
     * third of the screen below the toolbar. For example, row Y 1500, status bar 60, toolbar 150
     * and screen height 2400 give 1500 − (210 + 800) = 490.
     */
    private void showChooseCityDialog(String msg) {
        OptionDialog dialog = new OptionDialog(BaseGoodsDetailNewActivity.this);
        dialog.setMessage(msg);
        dialog.getMessageView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.hideRightButton();
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (addressInfoView != null) {
                    int location[] = new int[2];
                    addressInfoView.getLocationOnScreen(location);
                    int y = location[1] - (StatusBarUtils.getStatusBarHeight(context) + layoutToolbar.getHeight() + DensityUtils.getScreenHeight(context) / 3);
                    hideSkuPopup();
                    contentRecyclerView.smoothScrollBy(0, y);
                }
            }
        });

        if (!BaseGoodsDetailNewActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A header child's Y, minus the toolbar height, plus the good_detail dimension. Only a missing
     * resource is caught, and it gives 0.
     */
    private int updateDetailY() {
        try {
            float y = getGoodsDetailView().findViewById(2131231482).getY() - layoutToolbar.getHeight();
            float dimension = getResources().getDimension(R.dimen.good_detail);
            return (int) (y + dimension);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same calculation for the recommend block, so its tab switches as that block reaches the
     * toolbar.
     */
    private int updateRecommendY() {
        try {
            int y = (int) getGoodsDetailView().findViewById(R.id.rl_recommend).getY() - layoutToolbar.getHeight();
            float dimension = getResources().getDimension(R.dimen.good_detail);
            return y + (int) dimension;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Header view inflated in initInfoView; every header lookup goes through it.
     */
    private View goodsDetailView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the layout is set first, then the intent extras are read, then the
        // recycler and header are built, then views are bound, listeners registered and loading
        // starts. If header creation fails, it returns before anything is registered or loaded.
        super.onCreate(savedInstanceState);


        setContentView(setContentViewId());

        TAG = getClass().getSimpleName();
        productId = getIntent().getStringExtra(BaseGoodsDetailNewActivity.PRODUCT_ID);
        skuId = getIntent().getStringExtra(BaseGoodsDetailNewActivity.SKU_ID);
        setPageEvent(new PageEvent(10020, productId));

        try {
            initInfoView();//必须优先执行
        } catch (Exception e) {
            Logger.e(TAG, "onCreate  : " + e.getMessage());
            return;
        }

        initView();


        // The gallery sends back the last viewed position, which must be an Integer, so the pager
        // lines up with it; a positive exit position is also sought in both players.
        ImmediateNotifier.getInstance().registerCallback(EventType.EventType_Photo_TransformOut, new ImmediateCallback() {
            @Override
            public void onImmediate(Object object) {
                int position = (int) object;
                viewPager.setCurrentItem(position);

                //activity返回视频播放位置
                if (playerView != null && PhotoActivity.playPositionOnExit > 0) {
                    playerView.seekTo(PhotoActivity.playPositionOnExit);
                }
                if (tinyplayView != null && PhotoActivity.playPositionOnExit > 0) {
                    tinyplayView.seekTo(PhotoActivity.playPositionOnExit);
                }
            }
        });

        // EventType_Login is what onCusEvent treats as the login signal for resuming a purchase.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Login, this);
        loadData(TYPE_LOADING);
    }

    /**
     * Created once with the first context passed in and reused for every read and write of the
     * saved address.
     */
    private SpUtils spUtils;
    private SpUtils getSPUtils(Context context) {
        if (spUtils == null) {
            spUtils = new SpUtils(context);
        }
        return spUtils;
    }

    //设置选定地址缓存
    private void setSelectAddress() {
        // Only a saved address of type addrId with a positive value is passed on, through
        // OrderCacheProvider.setOrderType, before order confirm opens; a saved region is not
        // passed on.
        try {
            int addressType = getSPUtils(BaseGoodsDetailNewActivity.this).getInt(DeliveryCheck.SP_addressType, 0);
            int addressValue = getSPUtils(BaseGoodsDetailNewActivity.this).getInt(DeliveryCheck.SP_addressValue, 0);
            if (DeliveryCheck.AddrType_addrId == addressType && addressValue > 0) {
                OrderCacheProvider.getInstance().setOrderType(addressValue);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setSelectAddress  : " + e.getMessage());
        }
    }

    //订阅消息
    @Override
    public void onEvent(int event, Object object) {
        // The base class handles the event first, then the page-specific handling runs.
        super.onEvent(event, object);
        onCusEvent(event, object);
    }

    /**
     * EventType_Login while a purchase is pending from toLogin retries toBuy with the stored group
     * code, running the address check again.
     */
    protected void onCusEvent(int event, Object object) {
        if (EventType.EventType_Login == event && isLoginToBuy) {
            toBuy(groupCode);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters both notifiers so no event reaches the destroyed page, releases both
        // players, and detaches the cart-animation listener so a late callback does not touch this
        // activity.
        super.onDestroy();

        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.EventType_Photo_TransformOut);
        //富文本关闭
        com.zzhoujay.richtext.RichText.recycle();
        //视频播放
        videoRelease();
        if (cartAnimationUtils != null) {
            cartAnimationUtils.setListener(null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 2 marks a group order and 0 a normal one; subclasses override for other types such as 5,
     * which getreqOrderActive checks.
     */
    protected int getOrderType() {
        return isGroupOrder ? 2 : 0;
    }

    /**
     * Both builders require a non-empty matched list and use its first sku, with mSkuNum and the
     * group flag.
     */
    protected List<CartSkuItem> getCartSkuList() {
        return ComposeUtils.buildCartItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum, isGroupOrder);
    }

    protected List<ProductItem> getOrderSkuList() {
        return ComposeUtils.buildProductItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum, isGroupOrder, null);
    }

    /**
     * Collects the sku ids as ints, skipping null entries, and returns null when there are no
     * skus; a non-numeric id throws.
     */
    protected List<Integer> getSkuIdList(GoodsDetail detail) {
        if (detail != null) {
            List<OptionalSku> skuList = detail.getSkuList();
            if (skuList != null && skuList.size() > 0) {
                List<Integer> skuIds = new ArrayList<>();
                for (OptionalSku sku : skuList) {
                    if (sku == null) {
                        continue;
                    }
                    skuIds.add(Integer.parseInt(sku.getSkuId()));
                }
                return skuIds;
            }
        }
        return null;
    }

    @Override
    public void showDeliveryCheck(String code, String msg, DeliveryCheck deliveryCheck, boolean isSetDefaultAddress) {
        dismissActionLoading();
        getGoodsDetailView().findViewById(R.id.ll_addressInfo).setEnabled(true);
        getGoodsDetailView().findViewById(R.id.ll_address).setVisibility(View.VISIBLE);

        if (!"0".equals(code)) {
            showChooseCityTip(isSetDefaultAddress, msg);
        } else if (deliveryCheck != null) {

            this.deliveryCheckObject = deliveryCheck;

            int status = deliveryCheck.getCheckStatus();
            int isLimit = deliveryCheck.getIsLimit();
            String cityName = deliveryCheck.getAddress();

            if (StringUtils.isEmpty(cityName)) {
                showChooseCityTip(isSetDefaultAddress, null);
                return;
            }

            // The old limit text is cleared first, so a successful result leaves nothing for
            // showDeliveryLimit to show.
            DeliveryLimit_Tips = null;
            addressCity = cityName;
            if (DeliveryCheck.CHECK_SUCCESS == status) {
                isDeliveryLimit = false;
                addressCityTv.setText(cityName);
                addressCityTv.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(deliveryCheck.getTip())) {
                    addressCityTipTv.setText(deliveryCheck.getTip());
                    addressCityTipTv.setVisibility(View.VISIBLE);
                } else {
                    addressCityTipTv.setText("");
                    addressCityTipTv.setVisibility(View.GONE);
                }
            } else if (DeliveryCheck.CHECK_FAILED == status) {
                isDeliveryLimit = true;
                addressCityTv.setText(cityName);
                addressCityTv.setVisibility(View.VISIBLE);

                // The city name and the tip are joined with a full-width comma. With no tip it
                // uses a default out-of-range text; for example, city "X" gives
                // "X，该地区超出配送范围，请更换其他地区".
                DeliveryLimit_Tips = addressCity + (!StringUtils.isEmpty(deliveryCheck.getTip()) ? "，" + deliveryCheck.getTip() : "，该地区超出配送范围，请更换其他地区");

                // An unlimited city shows the server tip only when there is one. A limited city
                // always shows the tip line, using the default out-of-range text when there is no
                // tip.
                if (DeliveryCheck.CITY_UNLIMIT == isLimit) {
                    addressCityTipTv.setVisibility(View.GONE);
                    addressCityTipTv.setText("");
                    if (!StringUtils.isEmpty(deliveryCheck.getTip())) {
                        addressCityTipTv.setVisibility(View.VISIBLE);
                        addressCityTipTv.setText(deliveryCheck.getTip());
                    }
                } else if (DeliveryCheck.CITY_LIMIT == isLimit) {
                    addressCityTipTv.setText(!StringUtils.isEmpty(deliveryCheck.getTip())? deliveryCheck.getTip() : "该地区超出配送范围，请更换其他地区");
                    addressCityTipTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // Checking is turned off for the retried purchase so it cannot start the same check again.
        if (isDeliveryCheckToBuy) {
            isDeliveryCheckToBuy = false;
            toBuy(groupCode, false);
        }
    }

    /**
     * Clears addressCity, so buying asks for a city until a check or a submit sets one. The first
     * 7 characters are the prompt, and the span from index 7 highlights the "(必选)" suffix. The
     * server message is toasted only for checks the user started, not the default-address check.
     */
    protected void showChooseCityTip(boolean isSetDefaultAddress, String msg) {

        addressCity = null;
        SpannableString spanString = new SpannableString("请选择配送区域" + "（必选）");
        //设置高亮样式一
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text8)), 7, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        addressCityTv.setText(spanString);
        addressCityTv.setVisibility(View.VISIBLE);
        addressCityTipTv.setVisibility(View.GONE);

        if (!isSetDefaultAddress) {
            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(BaseGoodsDetailNewActivity.this, msg);
            }
        }
    }

    /**
     * Returns the matched sku only on a full selection, and null otherwise.
     */
    protected OptionalSku getSelectSku() {
        OptionalSku sku = null;
        if (allSelected && multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
            sku = multiValueMatchedSkuList.get(0);
        }
        return sku;
    }

    @Override
    public void onAddressSelected(Province province, City city, Regions regions) {

        tempRegionId = (regions == null ? 0 : Integer.parseInt(regions.getId()));
        tempAddressCity = UserUtils.joinRegionNames(
                province.getName(),
                city.getName(),
                regions == null ? "" : regions.getName());
    }

    @Override
    public void onSubmit() {
        selectRegionId = tempRegionId;
        addressCity = tempAddressCity;
        addressCityTv.setText(addressCity);
        addressCityTv.setVisibility(View.VISIBLE);
        isDeliveryLimit = false;

        addressDialog.dismiss();

        addressCityTipTv.setVisibility(View.GONE);
        if (deliveryCheckObject == null) {
            deliveryCheckObject = new DeliveryCheck();
        }
        deliveryCheckObject.setCheckStatus(DeliveryCheck.CHECK_SUCCESS);

        deliveryCheckObject.setAddressType(DeliveryCheck.AddrType_RegionId);
        deliveryCheckObject.setAddressValue(selectRegionId);
        deliveryCheckObject.setAddress(addressCity);
        saveSelectCity(DeliveryCheck.AddrType_RegionId, selectRegionId);
        productDeliveryCheck(false);
    }


    /**
     * buyerName comes from the last showBuyerInfo call, so this intent is only complete once the
     * buyer show has loaded.
     */
    protected Intent getBuyerIntent(String buyerId) {
        Intent intent = new Intent(BaseGoodsDetailNewActivity.this, BuyerIndexActivity.class);
        intent.putExtra("Key_productId", productId);
        intent.putExtra("Key_buyId", buyerId);
        intent.putExtra("Key_buyerName", buyerName);
        intent.putExtra("Key_from", TAG);
        return intent;
    }

    protected String buyerId, buyerName;

    /**
     * isRevert true makes the login event resume the purchase through onCusEvent.
     */
    protected void toLogin(boolean isRevert) {
        isLoginToBuy = isRevert;
        UserProvider.getInstance().toLogin(BaseGoodsDetailNewActivity.this);
    }


    /**
     * Both are empty by default; the popup's quantity callbacks call them.
     */
    protected void skuPupReduceClick() {
    }

    protected void skuPupPlusClick() {
    }

    /**
     * Needs a loaded config; otherwise, or on an exception, the previous shareUrl is returned
     * unchanged. Normal pages send the product id, param "1", and a child id taken from the single
     * matched sku or, with no match, the intent's sku id; more than one match sends no child id.
     * Activity pages send only the activity code. Type "24" is for activity pages and "7" for the
     * rest.
     */
    protected String getshareUrl() {
        if (ConfigUtils.getInstance().getConfig(context) != null) {
            try {
                ActionObject obj = new ActionObject();
                if (!isUUActiveDetail) {
                    if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() == 1) {
                        obj.setChildId(multiValueMatchedSkuList.get(0).getSkuId());
                    } else if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() == 0) {
                        obj.setChildId(skuId);//多规格进入时还没有处于选择状态，选择状态在弹窗中
                    }
                    obj.setBusinessId(productId);
                    obj.setParam("1");
                } else {
                    obj.setBusinessId(activeCode);
                }

                String jsObj = JsonUtils.toJson(obj);
                String type;
                if (isUUActiveDetail) {
                    type = "24";
                } else {
                    type = "7";
                }

                shareUrl = ShareHelper.buildShareUrl(BaseGoodsDetailNewActivity.this, type, jsObj);
                Logger.e(TAG, "initShare: " + shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareUrl;
    }

    @Override
    public void onClick(View view) {
        // Runs first so isPopupAction describes this click before any buy path reads it.
        clickActionAspect(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_shopcar:
                // Opens the cart through the router and closes this page.
                ActionRouter.getInstance().navigate(context, "1", "", TAG);
                finish();
                break;
            case R.id.iv_share:
                initShare();
                if (shareUtil != null) {
                    shareUtil.showPopupAt(R.id.parent_view);
                }
                break;
            case R.id.iv_to_top:
                try {
                    if (findViewById(R.id.iv_to_top) != null) {
                        findViewById(R.id.iv_to_top).setVisibility(View.GONE);
                    }
                    contentRecyclerView.scrollToPosition(0);
                    onMyScrollChange(contentRecyclerView, 0, 0);
                } catch (Exception e) {
                    Logger.e(TAG, "onClick  : " + e.getMessage());
                }
                break;
            case R.id.rl_spec:
                // On group pages the spec row always shows normal prices.
                if (isGroupDetailPage()) {
                    isGroupOrder = false;
                } else {
                    isGoodDetailPage();
                }
                selectSkuPopu();
                break;
            // Scrolls by the difference between the detail section's start and the current offset,
            // then highlights the detail tab; the next case does the same for recommend.
            case 2131231555: {
                int y_to_go = detailY = updateDetailY();
                contentRecyclerView.scrollBy(0, y_to_go - scrollY);
                selectorTab(2);
                break;
            }
            case 2131231585: {
                int y_to_go = recommendY = updateRecommendY();
                contentRecyclerView.scrollBy(0, y_to_go - scrollY);
                selectorTab(3);
                break;
            }
            // Jumps to the top, hides the back-to-top button, reports a zero offset and highlights
            // the goods tab.
            case 2131231610:
                contentRecyclerView.scrollToPosition(0);
                if (findViewById(R.id.iv_to_top) != null) {
                    findViewById(R.id.iv_to_top).setVisibility(View.GONE);
                }
                onMyScrollChange(contentRecyclerView, 0, 0);
                selectorTab(1);
                break;
            // Image flag goes to page 1 (the first image after the video); video flag goes to page
            // 0.
            case R.id.flag_Img:
                if (!flag_Img.isSelected()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
            case R.id.flag_video:
                if (!flag_video.isSelected()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.ll_addressInfo:
                DeliveryBtnClick();
                break;
            case R.id.rl_exchangeStores:
                GoodsNavigator.getInstance().startStoreDetail(this, selectStoreId);
                break;
            // For purchase type 1 the left button buys; otherwise it adds to the cart using the
            // popup image as the animation source. Out-of-stock presses return silently, and
            // incomplete selections show the popup's hint.
            case R.id.bt_left:
                if (mDetail != null && mDetail.getPurchaseType() == 1) {
                    clickState = 1;
                    if (allSelected) {
                        if (mHasNoInventory) {
                            return;
                        }
                        toBuy(null);
                    } else {
                        ToastUtils.showShortToast(this, skuPopToastTips);
                    }
                    break;
                }
                clickState = 2;
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                    addToCart(selectSkuPopup.getSkuImage());
                } else {
                    ToastUtils.showShortToast(this, skuPopToastTips);
                }
                break;
            case R.id.bt_middle:
                clickState = 1;
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                    toBuy(null);
                } else {
                    ToastUtils.showShortToast(this, skuPopToastTips);
                }
                break;
            case R.id.tv_storesNum:
                GoodsNavigator.getInstance().startStoreListWithData(this, exchangeStoreList, StoreListActivity.ShowType_Goods);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner only while a buy or cart request has not answered yet.
     */
    public void showLoadingDelay() {
        if (!asyncResultFlag) {
            showActionLoading();
        }
    }

    /**
     * A non-empty tip shows the banner; an empty or null one hides it.
     */
    public void showProductTips(String tips) {
        if (!StringUtils.isEmpty(tips)) {
            findViewById(2131233014).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131233014)).setText(tips);
        } else {
            findViewById(2131233014).setVisibility(View.GONE);
        }
    }

    @Override
    public void showNullProduct(String msg) {
        if (findViewById(R.id.rl_errorview) != null) {
            if (llTitle != null) {
                llTitle.setVisibility(View.GONE);
            }
            findViewById(R.id.rl_errorview).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setVisibility(View.GONE);
            setPageTitle(1.0f);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ProductNullFragment fragment = ProductNullFragment.newInstance(msg, null);
            transaction.replace(R.id.rl_errorview, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showProductDesc(List<ProductImgDetail> imgDetails) {
        if (imgDetails != null && imgDetails.size() != 0) {
            if (goodsImgDetailAdapter != null) {
                goodsImgDetailAdapter.setDetails(imgDetails);
            }
        }
    }

    @Override
    public void showAttrsBatch(AttrsBatch attrsBatch) {
        if (attrsBatch != null) {
            showProductService(attrsBatch.getServicePolicy());
            showProductHeaderDesc(attrsBatch.getParameter());
            showProductFaq(attrsBatch.getFaq());
            showProductFlow(attrsBatch.getBuyFlowImg());
        }
    }

    /**
     * Adds one inflated text per service value to the container's existing children and shows it;
     * an empty list hides the container.
     */
    protected void showProductService(List<GoodsAttr> services) {
        ViewGroup serviceContainer = getGoodsDetailView().findViewById(2131231492);
        if (services != null && services.size() > 0) {
            for (GoodsAttr attr : services) {
                TextView serviceView = (TextView) LayoutInflater.from(this).inflate(2131427766, null);
                serviceView.setText(attr.getAttrValue());
                serviceContainer.addView(serviceView);
            }
            serviceContainer.setVisibility(View.VISIBLE);
        } else {
            serviceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One name and value row per parameter, with the divider hidden on the last row; an empty list
     * hides the whole block.
     */
    protected void showProductHeaderDesc(List<GoodsAttr> params) {
        if (params != null && params.size() > 0) {
            getGoodsDetailView().findViewById(2131231463).setVisibility(View.VISIBLE);
            ViewGroup paramContainer = getGoodsDetailView().findViewById(2131231464);
            for (int i = 0; i < params.size(); i++) {
                View itemView = LayoutInflater.from(this).inflate(2131427765, null);
                TextView nameView = itemView.findViewById(2131232775);
                TextView valueView = itemView.findViewById(2131232773);
                nameView.setText(params.get(i).getAttrName());
                valueView.setText(params.get(i).getAttrValue());
                if (i == params.size() - 1) {
                    itemView.findViewById(2131233229).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(2131233229).setVisibility(View.VISIBLE);
                }
                paramContainer.addView(itemView);
            }
            return;
        }
        getGoodsDetailView().findViewById(2131231463).setVisibility(View.GONE);
    }

    /**
     * Only the first FAQ entry is used, and an empty value leaves the view unchanged.
     */
    protected void showProductFaq(List<GoodsAttr> faqs) {
        if (faqs != null && faqs.size() > 0) {
            String attrValue = faqs.get(0).getAttrValue();
            if (!TextUtils.isEmpty(attrValue)) {
                com.zzhoujay.richtext.RichText.from(attrValue).into((TextView) getGoodsDetailView().findViewById(2131232852));
            }
        }
    }

    /**
     * Only the first flow image is loaded, with a placeholder; an empty value loads nothing.
     */
    protected void showProductFlow(List<GoodsAttr> flows) {
        if (flows != null && flows.size() > 0) {
            String attrValue = flows.get(0).getAttrValue();
            if (!TextUtils.isEmpty(attrValue)) {
                ImageHelper.getImageLoader().displaySquare((ImageView) getGoodsDetailView().findViewById(2131231344), attrValue, 2131165521);
            }
        }
    }

    @Override
    public void showBuyerInfo(final GoodBuyerShowInfo buyerShowInfo) {
        if (buyerShowInfo != null && buyerShowInfo.getBuyer() != null && buyerShowInfo.getBuyerShow() != null) {
            if (buyerShowInfo.getBuyer() != null) {
                getGoodsDetailView().findViewById(R.id.llayout_group_load2).setVisibility(View.VISIBLE);
                getGoodsDetailView().findViewById(R.id.llayout_group_load2).setTag(false);
                getGoodsDetailView().findViewById(R.id.llayout_group_load2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(getBuyerIntent(buyerShowInfo.getBuyer().getBuyerId()));
                    }
                });
            }
            if (buyerShowInfo.getBuyer() != null) {
                CircleImageView avatarView = getGoodsDetailView().findViewById(2131231278);
                TextView nameView = getGoodsDetailView().findViewById(2131232660);
                TextView describeView = getGoodsDetailView().findViewById(2131232659);
                if (!StringUtils.isEmpty(buyerShowInfo.getBuyer().getAvatarUrl())) {
                    ImageHelper.getImageLoader().displayImage(avatarView, buyerShowInfo.getBuyer().getAvatarUrl(), new ImageLoadOptions());
                } else {
                    avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165470));
                }
                String label = StringUtils.isEmpty(buyerShowInfo.getBuyer().getLabel()) ? "" : buyerShowInfo.getBuyer().getLabel() + "：";
                String name = label + (!StringUtils.isEmpty(buyerShowInfo.getBuyer().getName()) ? buyerShowInfo.getBuyer().getName() : "");
                buyerId = buyerShowInfo.getBuyer().getBuyerId();
                buyerName = buyerShowInfo.getBuyer().getName();
                nameView.setText(name);
                describeView.setText(buyerShowInfo.getBuyer().getDescribe());
            }
            GoodsBuyerShowBean buyerShow = buyerShowInfo.getBuyerShow();
            ((TextView) getGoodsDetailView().findViewById(2131232661)).setText(buyerShow.getContent());
            MediaGridView mediaGridView = getGoodsDetailView().findViewById(2131231666);
            if (ListUtils.isNotEmpty(buyerShow.getSources())) {
                int gridWidth = (int) (DensityUtils.getScreenWidth(context) - getResources().getDimension(2131099792) * 2.0f);
                mediaGridView.setUseSources(true).setClickEnabled(true).bindSources(buyerShow.getSources(), gridWidth);
            } else {
                mediaGridView.setVisibility(View.GONE);
            }
            return;
        }
        getGoodsDetailView().findViewById(R.id.llayout_group_load2).setVisibility(View.GONE);
    }

    @Override
    public void showProductStuitableCoupon(final ProductStuitableCoupon stuitableCoupon) {
        if (getGoodsDetailView().findViewById(2131232012) == null) {
            return;
        }
        if (stuitableCoupon == null) {
            getGoodsDetailView().findViewById(2131232012).setVisibility(View.GONE);
            return;
        }
        try {
            if (stuitableCoupon.getCoupons() != null && stuitableCoupon.getCoupons().size() > 0) {
                getGoodsDetailView().findViewById(2131230893).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (couponListpopup == null) {
                            couponListpopup = new CouponSelectPopup(BaseGoodsDetailNewActivity.this,
                                    findViewById(R.id.parent_view), mDetail.getProductId());
                            couponListpopup.setCoupons(stuitableCoupon.getCoupons());
                        }
                        couponListpopup.showAtBottom();
                    }
                });
            }
            getGoodsDetailView().findViewById(2131232740).setVisibility(View.GONE);
            getGoodsDetailView().findViewById(2131232741).setVisibility(View.GONE);
            List<ProductStuitableCoupon.Label> labels = stuitableCoupon.getLabels();
            if (stuitableCoupon.getCoupons() != null && stuitableCoupon.getCoupons().size() > 0 || labels != null && labels.size() > 0) {
                getGoodsDetailView().findViewById(2131232012).setVisibility(View.VISIBLE);
            } else {
                getGoodsDetailView().findViewById(2131232012).setVisibility(View.GONE);
            }
            if (labels != null && labels.size() > 0) {
                // 最多显示两个标签
                for (ProductStuitableCoupon.Label label : labels) {
                    if (label == null || StringUtils.isEmpty(label.getText())) {
                        continue;
                    }
                    if (getGoodsDetailView().findViewById(2131232740).getVisibility() == View.GONE) {
                        getGoodsDetailView().findViewById(2131232740).setVisibility(View.VISIBLE);
                        ((TextView) getGoodsDetailView().findViewById(2131232740)).setText(label.getText());
                        continue;
                    }
                    if (getGoodsDetailView().findViewById(2131232741).getVisibility() == View.GONE) {
                        getGoodsDetailView().findViewById(2131232741).setVisibility(View.VISIBLE);
                        ((TextView) getGoodsDetailView().findViewById(2131232741)).setText(label.getText());
                        continue;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "showProductStuitableCoupon  : " + e.getMessage());
        }
    }

    @Override
    public void showExchangeStore(String code, String msg, RespStoreList storeList) {
        try {
            getGoodsDetailView().findViewById(R.id.ll_store).setVisibility(View.GONE);
            if ("0".equals(code)) {
                if (storeList != null && storeList.getList() != null && storeList.getList().size() > 0) {
                    getGoodsDetailView().findViewById(R.id.ll_store).setVisibility(View.VISIBLE);
                    getGoodsDetailView().findViewById(R.id.ll_store).setEnabled(true);
                    exchangeStoreList = storeList.getList();
                    DistanceUtils.getInstance().calculateStoreDistances(this, exchangeStoreList);
                    showExchangeStoreInfo(0);
                }
            } else if ("6003".equals(code)) {
                getGoodsDetailView().findViewById(R.id.ll_store).setVisibility(View.GONE);
            } else {
                getGoodsDetailView().findViewById(2131232018).setVisibility(View.GONE);
                getGoodsDetailView().findViewById(2131233119).setVisibility(View.VISIBLE);
                getGoodsDetailView().findViewById(R.id.ll_store).setEnabled(false);
                ((TextView) getGoodsDetailView().findViewById(2131233119))
                        .setText(StringUtils.isEmpty(msg) ? "未获取城市信息，无法展示门店信息" : msg);
            }
        } catch (Exception e) {
            Logger.e(TAG, "showExchangeStore  : " + e.getMessage());
        }
    }

    /**
     * A positive id shows the last store in the list with that id, and nothing if none matches; 0
     * shows the first. A non-positive distance shows "未知". The store count is capped, e.g. 120
     * shows "99+".
     */
    private void showExchangeStoreInfo(int storeId) {
        if (exchangeStoreList != null && exchangeStoreList.size() > 0) {
            try {
                StoreItem store = null;
                if (storeId > 0) {
                    for (StoreItem item : exchangeStoreList) {
                        if (item == null || storeId != item.getStoreId()) {
                            continue;
                        }
                        store = item;
                    }
                } else {
                    store = exchangeStoreList.get(0);
                }
                if (store == null) {
                    return;
                }
                selectStoreId = store.getStoreId();
                getGoodsDetailView().findViewById(2131232018).setVisibility(View.VISIBLE);
                getGoodsDetailView().findViewById(2131233119).setVisibility(View.GONE);
                TextView storeNameView = getGoodsDetailView().findViewById(2131233118);
                storeNameView.setText(StringUtils.isEmpty(store.getStoreName()) ? "" : store.getStoreName());
                if (store.getDistance() <= 0) {
                    ((TextView) getGoodsDetailView().findViewById(2131233117)).setText("未知");
                } else {
                    ((TextView) getGoodsDetailView().findViewById(2131233117))
                            .setText(DistanceUtils.getInstance().formatDistance(store.getDistance()) + "km");
                }
                ((TextView) getGoodsDetailView().findViewById(R.id.tv_storesNum))
                        .setText((exchangeStoreList.size() > 99 ? "99+" : String.valueOf(exchangeStoreList.size())) + "家门店");
                ((TextView) getGoodsDetailView().findViewById(2131233115))
                        .setText(!StringUtils.isEmpty(store.getStoreAddress()) ? store.getStoreAddress() : "");
            } catch (Exception e) {
                Logger.e(TAG, "showExchangeStoreInfo  : " + e.getMessage());
            }
        }
    }

    /**
     * One combination row: empty or null texts become "", and the divider is hidden on the last
     * row.
     */
    protected View getCombinationView(String goodsName, String skuName, String countText, boolean isLast) {
        View itemView = LayoutInflater.from(this).inflate(2131427761, null);
        TextView goodsNameView = itemView.findViewById(2131232713);
        TextView skuNameView = itemView.findViewById(2131232714);
        TextView countView = itemView.findViewById(2131232712);
        goodsNameView.setText(StringUtils.isEmpty(goodsName) ? "" : goodsName);
        skuNameView.setText(StringUtils.isEmpty(skuName) ? "" : skuName);
        countView.setText(StringUtils.isEmpty(countText) ? "" : countText);
        if (isLast) {
            itemView.findViewById(2131233229).setVisibility(View.GONE);
        } else {
            itemView.findViewById(2131233229).setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    /**
     * One package block. The first column shows the option value and is hidden when showOption is
     * false. Each child sku row gets its count from skuCountSet by matching sku id, and a count of
     * 0 leaves it blank. Any failure is logged and returns null.
     */
    protected View getCombinationViewList(CombinationGoodInfoItem item, boolean showOption) {
        if (item == null) {
            return null;
        }
        try {
            View itemView = LayoutInflater.from(this).inflate(2131427762, null);
            ViewGroup skuContainer = itemView.findViewById(2131231474);
            skuContainer.removeAllViews();
            ((TextView) itemView.findViewById(2131232711)).setText(item.getOptionValue());
            itemView.findViewById(2131231715).setVisibility(showOption ? View.VISIBLE : View.GONE);
            if (!ListUtils.isEmpty(item.getSkuList())) {
                for (int i = 0; i < item.getSkuList().size(); i++) {
                    if (item.getSkuList().get(i) == null) {
                        continue;
                    }
                    GoodsData goods = item.getSkuList().get(i);
                    String goodsName = goods.getMasterName();
                    String childSkuId = null;
                    String skuName = null;
                    if (goods.getSku() != null) {
                        childSkuId = goods.getSku().getSkuId();
                        skuName = goods.getSku().getMasterName();
                    }
                    int count = 0;
                    if (!StringUtils.isEmpty(childSkuId)) {
                        for (CombinationGoodInfoItem.SkuCount skuCount : item.getSkuCountSet()) {
                            if (skuCount == null || !childSkuId.equals(skuCount.getSkuId())) {
                                continue;
                            }
                            count = skuCount.getCount();
                            break;
                        }
                    }
                    String countText = "";
                    if (count > 0) {
                        countText = "" + count;
                    }
                    boolean isLast = i == item.getSkuList().size() - 1;
                    skuContainer.addView(getCombinationView(goodsName, skuName, countText, isLast),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }
            return itemView;
        } catch (Exception e) {
            Logger.e(TAG, "getCombinationViewList  : " + e.getMessage());
            return null;
        }
    }

    @Override
    public void showCombinationInfo(CombinationGoodInfo combinationInfo) {
        if (combinationInfo != null && !ListUtils.isEmpty(combinationInfo.getList()) && !ListUtils.isEmpty(mDetail.getSkuList())) {
            try {
                List<CombinationGoodInfoItem> matchedItems = new ArrayList<>();
                int optionCount = 0;
                for (OptionalSku sku : mDetail.getSkuList()) {
                    for (CombinationGoodInfoItem item : combinationInfo.getList()) {
                        if (!ListUtils.isEmpty(item.getSkuList()) && !ListUtils.isEmpty(item.getSkuCountSet())
                                && sku.getSkuId().equals(item.getMasterSkuId())) {
                            String optionValue = null;
                            if (!ListUtils.isEmpty(sku.getOptions())) {
                                optionValue = "";
                                for (Option option : sku.getOptions()) {
                                    // Values are joined by single spaces, with none before the
                                    // first; for example, options "Red" and "L" give "Red L".
                                    optionValue = optionValue + (!StringUtils.isEmpty(optionValue) ? " " : "") + option.getValue();
                                }
                            }
                            item.setOptionValue(optionValue);
                            matchedItems.add(item);
                            if (!StringUtils.isEmpty(optionValue)) {
                                optionCount++;
                            }
                        }
                    }
                }
                getGoodsDetailView().findViewById(2131231473).setVisibility(View.VISIBLE);
                ViewGroup combinationContainer = getGoodsDetailView().findViewById(2131231472);
                combinationContainer.removeAllViews();
                if (!ListUtils.isEmpty(matchedItems)) {
                    boolean showOption = optionCount != 0;
                    // 表头
                    View headerView = getCombinationViewList(new CombinationGoodInfoItem(), showOption);
                    ViewGroup headerContainer = headerView.findViewById(2131231474);
                    headerContainer.removeAllViews();
                    ((TextView) headerView.findViewById(2131232711)).setText("套餐");
                    ((TextView) headerView.findViewById(2131232711))
                            .setTextColor(getResources().getColor(2131034147));
                    View titleView = getCombinationView("商品名", "规格名", "数量", false);
                    ((TextView) titleView.findViewById(2131232713))
                            .setTextColor(getResources().getColor(2131034147));
                    ((TextView) titleView.findViewById(2131232714))
                            .setTextColor(getResources().getColor(2131034147));
                    ((TextView) titleView.findViewById(2131232712))
                            .setTextColor(getResources().getColor(2131034147));
                    titleView.findViewById(2131233229).setVisibility(View.GONE);
                    headerContainer.addView(titleView);
                    combinationContainer.addView(headerView);
                    for (CombinationGoodInfoItem item : matchedItems) {
                        combinationContainer.addView(getCombinationViewList(item, showOption));
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "showCombinationInfo  : " + e.getMessage());
            }
            return;
        }
        getGoodsDetailView().findViewById(2131231473).setVisibility(View.GONE);
    }

    @Override
    public void showProductInfo(GoodsDetail data) {
        mDetail = data;
        OptionalSku selectSku = ComposeUtils.findSkuById(skuId, data);
        if (selectSku == null)
            return;

        if (findViewById(R.id.rl_errorview) != null)
            findViewById(R.id.rl_errorview).setVisibility(View.GONE);

        mTotalInventory = 0;
        if (data != null) {
            mTotalInventory = ComposeUtils.sumInventory(data.getSkuList());
        }

        // For example, stock of 0, 3 and 2 sums to 5, so buying stays enabled; all zeros disable
        // it.
        mHasNoInventory = mTotalInventory <= 0;

        if (data.getLabels() != null) {
            iv_goods_lables_title.setData(data.getLabels().getCommon(), data.getMasterName());
        } else {
            iv_goods_lables_title.setData(null, data.getMasterName());
        }
        tvSubTitle.setText(data.getSlaveName());
        tvSubTitle.setVisibility(StringUtils.isEmpty(data.getSlaveName()) ? View.GONE : View.VISIBLE);
        // The subtitle's container follows the subtitle's visibility, so an empty subtitle leaves
        // no gap.
        llSubTitle.setVisibility(tvSubTitle.getVisibility());


        tvSaleCount.setText(data.getSalesCount() + "人购买");

        VideoModelInfo vodinfo = null;
        if (data.getHasVideo() == 1) {
            vodinfo = data.getVideo();
        }
        initHeaderPart(data.getImages(), vodinfo);

        initSkuPopup(selectSku);
        initBuyButton();
        isNeedCheckDeliveryAddr();
        isShowStore();
        fetchsuitableCoupon();
        fetchBuyerShowInfo();
        fetchCombinationChildSku(data.getSkuList());


        // Page variables for analytics use the sku found from the intent's id; failures are only
        // printed.
        try {
            GrowingIOHelper.getInstance().setPageVariable2(this, "ProductPrice", selectSku.getPrice() + "");
            GrowingIOHelper.getInstance().setPageVariable2(this, "ProductName", data.getMasterName());
            GrowingIOHelper.getInstance().setPageVariable2(this, "ProductID", data.getProductId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
