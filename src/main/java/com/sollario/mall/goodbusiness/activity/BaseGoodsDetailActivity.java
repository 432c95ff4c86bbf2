/*
 * Abstract base for the product detail screens. onCreate inflates the subclass layout, binds views
 * in initView and calls the subclass's loadData, and the presenter then pushes results back
 * through the show… callbacks. showProductInfo is the hub: it stores mDetail, resolves the
 * starting sku, and builds the image/video pager, the spec popup, the buy buttons and either the
 * delivery section or the store section. Spec choices from SkuSelectPopup flow through
 * setSelectSpec into multiValueMatchedSkuList, mSkuNum and allSelected, which toBuy and addToCart
 * read when submitting. A header player and a floating small player pass the playback position
 * back and forth as the page scrolls.
 */
package com.sollario.mall.goodbusiness.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.AppLog;
import com.rensarix.baselibrary.base.eventNotification.EventCenter;
import com.rensarix.baselibrary.base.eventNotification.EventListener;
import com.rensarix.baselibrary.base.eventNotification.EventRegistry;
import com.rensarix.baselibrary.utils.ImageLoader;
import com.rensarix.baselibrary.utils.JsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.addresspickview.AddressPickDialog;
import com.sollario.mall.base.addresspickview.AddressPickListener;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.CommonActionManager;
import com.sollario.mall.base.config.AppConfigManager;
import com.sollario.mall.base.config.ShopConfigManager;
import com.sollario.mall.base.customplayer.MyExoPlayerView;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.customplayer.VideoPlayerManager;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.ImageLoaderManager;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.share.ShareUtils;
import com.sollario.mall.base.utils.base.CommunityManager;
import com.sollario.mall.base.utils.base.LoginChecker;
import com.sollario.mall.base.utils.base.ProductTrackUtils;
import com.sollario.mall.base.utils.base.ScreenUtils;
import com.sollario.mall.base.utils.base.SharedPrefsUtils;
import com.sollario.mall.base.utils.base.WifiUtils;
import com.sollario.mall.base.utils.CollectionUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.dialog.DialogBuilder;
import com.sollario.mall.base.widget.dialog.DialogUtils;
import com.sollario.mall.goodbusiness.adapter.GoodDetialHeaderPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.GoodsImgDetailAdapter;
import com.sollario.mall.goodbusiness.contract.GoodsDetailCallback;
import com.sollario.mall.goodbusiness.navigation.StoreNavigator;
import com.sollario.mall.goodbusiness.util.CartAnimator;
import com.sollario.mall.goodbusiness.util.CityListAdapter;
import com.sollario.mall.goodbusiness.util.FastClickUtils;
import com.sollario.mall.goodbusiness.util.GoodsSkuUtils;
import com.sollario.mall.goodbusiness.util.ScrollAnimUtils;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;
import com.sollario.mall.goodbusiness.model.entity.GoodsBuyerShowBean;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.Option;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.ProductImgDetail;
import com.sollario.mall.goodbusiness.model.entity.RespStoreList;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.goodbusiness.presenter.GoodsDetailPresenter;
import com.sollario.mall.goodbusiness.widget.AddressSelectPopup;
import com.sollario.mall.goodbusiness.widget.LablesViewTitle;
import com.sollario.mall.goodbusiness.widget.MediaGridView;
import com.sollario.mall.goodbusiness.widget.SkuSelectPopup;
import com.sollario.mall.goodbusiness.widget.ViewPagerOnPageChangeListener;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;
import com.sollario.mall.movie.utils.StoreDistanceUtils;
import com.sollario.mall.orders.manager.OrderActiveManager;
import com.sollario.mall.orders.manager.OrderCartManager;
import com.sollario.mall.orders.manager.OrderManager;
import com.sollario.mall.orders.model.entity.CartItem;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.utils.callback.OrderAddCallback;
import com.sollario.mall.orders.utils.callback.OrderCountCallback;
import com.sollario.mall.orders.utils.callback.OrderSubmitCallback;
import com.sollario.mall.user.login.LoginLauncher;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.zzhoujay.richtext.RichText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 商品基础类
 */
public abstract class BaseGoodsDetailActivity<V extends GoodsDetailCallback.AddressSelectedListener, P extends GoodsDetailPresenter<V>> extends MvpMallBaseActivity<V, P> implements View.OnClickListener, AddressPickListener, GoodsDetailCallback.AddressSelectedListener, CartAnimator.CartAnimationListener, SkuSelectPopup.SkuPopupListener {
    /**
     * Intent extra keys. onCreate reads only PRODUCT_ID and SKU_ID.
     */
    public static final String PRODUCT_ID = "product_id";
    public static final String SKU_ID = "sku_id";
    public static final String UU_ACTIVE_ID = "uu_active_id";
    public static final String UU_GROUP_ID = "uu_group_id";
    /**
     * Static, so all instances share one value. onCreate overwrites it with the running subclass's
     * simple name, which is then used for logging and for the "from" extras sent to other screens.
     */
    public static String TAG = "BaseGoodsDetailActivity";
    /**
     * Values handed to the subclass's loadData. This class itself only ever passes TYPE_LOADING,
     * on create and from the error view's retry.
     */
    protected static int TYPE_LOADING = 0;
    protected static int TYPE_ACTION_LOADING = 1;

    /**
     * Header tabs. Their selected state follows the page type reported in onPageSelected. Tapping
     * an unselected tab moves the pager to page 1 (image tab) or page 0 (video tab).
     */
    protected LinearLayout flag_Img, flag_video;
    /**
     * Target of the add-to-cart fly animation and anchor of the cart badge. This class only reads
     * it, so it must be set before setCartNum or playAnimation runs.
     */
    protected ImageView ivCart;

    /**
     * Quantity from the spec popup. It is copied only when every option is chosen and a matching
     * sku exists, and it is then fed into the cart items built for buying or adding to cart.
     */
    protected int mSkuNum;
    /**
     * Sum of all sku inventories, capped by the shop's per-sku purchase maximum in
     * showProductInfo. A value of zero or less makes mHasNoInventory true, which disables buying.
     */
    protected int mTotalInventory;
    protected int clickState;            //点击商品详情那种按钮的(1立即购买；2加入购物车;3选择规格)
    protected boolean allSelected;            //规格是否全选
    protected boolean isFirstEnter = true; //是否是第一次进页面
    protected boolean isCanToBuy = true;    //商品是否处在下手可购买的状态
    protected boolean asyncResultFlag;//商品异步操作前, 如果尚未完成, 则显示loading;完成则都隐藏loading
    protected float bgAlpha = 1.0f;//bitmap background alpha

    protected boolean isZoom = false;
    protected boolean mHasNoInventory; //记录总 无商品库存
    protected boolean mHasNoSpec = false;
    /**
     * Preview entries for the header pager: the video first, when there is one, then the sku
     * images in order. initHeaderPart rebuilds it, and toVideoImgActivity stamps screen bounds on
     * every entry before opening the preview.
     */
    protected ArrayList<ThumbViewInfo> thumbViewInfoList = new ArrayList<ThumbViewInfo>();
    /**
     * Single-entry list for previewing the popup's sku image. startPreviewPhoto clears and refills
     * it on every call.
     */
    protected ArrayList<ThumbViewInfo> selectPopThumbViewInfoList = new ArrayList<>();
    protected QBadgeView qBadgeView;

    /**
     * Inflated in initPlayer only when the product has a video, then handed to the pager adapter
     * as the video page. showVideoWindow treats a null value as "no video".
     */
    private View layout_Player;
    /**
     * Set by showProductInfo. initSkuPopup, initPrice, setSelectSpec and showSkudefaultPopupPrice
     * dereference it without checking, so they must only run after the detail has arrived.
     */
    protected GoodsDetail mDetail;
    /**
     * playerView lives inside the pager's video page and tinyplayView inside the floating
     * layout_video_window. showVideoWindow and hideVideoWindow pause one and resume the other at
     * the same position.
     */
    private MyExoPlayerView playerView;
    private MyExoPlayerView tinyplayView;
    protected CartAnimator cartAnimationUtils;

    // 规格弹层数据
    protected SkuSelectPopup selectSkuPopup;
    /**
     * Updated to the matched sku's first image in setSelectSpec. It is used both as the share
     * thumbnail and as the image opened by startPreviewPhoto.
     */
    protected String thumbPreviewUrl;//图片预览对象
    /**
     * Filled by showBuyerInfo. buyerId goes into the buyer-section exposure report and buyerName
     * into the intent for the buyer page.
     */
    protected String buyerName;
    protected String buyerId;
    protected String skuPopToastTips;// 选择规格时，辅助内容，内容为未选择项的提示文本
    protected List<OptionalSku> multiValueMatchedSkuList; // 多属性情况下 对应的 sku对象
    protected GoodDetialHeaderPagerAdapter pagerAdapter;
    /**
     * Set true by a failed delivery check, which makes toBuy stop with the out-of-range dialog. A
     * successful check or a submitted region pick clears it.
     */
    private boolean isDeliveryLimit = false; //商品地址选择操作项

    protected GoodsImgDetailAdapter goodsImgDetailAdapter;

    protected NestedScrollView scrollView;

    private VideoPlayerManager playerUtils;

    protected ViewPager viewPager;
    protected String productId, skuId, relatedProductId;
    /**
     * Window Y of the detail section. It is measured on the first scroll-animation frame and
     * cached; zero or less means not yet measured.
     */
    private int detialView_Y = 0;

    protected AddressSelectPopup selectAddressPopup;//地址选择弹窗
    protected AddressPickDialog addressDialog;
    protected View addressInfoView;
    protected View dialogAddressTip;
    protected TextView addressCityTv;
    protected TextView addressCityTipTv;
    /**
     * Last successful delivery check. It is passed to the user address popup, and onSubmit creates
     * or overwrites it with the region the user picked.
     */
    private DeliveryCheck deliveryCheckObject;
    /**
     * Deliverable city names, cached after the first load. Null means showCityInfo must ask the
     * presenter for them.
     */
    private List<String> addressList;
    /**
     * Addresses of the logged-in user, cached once loaded. A null reply from the presenter leaves
     * the previous cache untouched.
     */
    private List<RespAddress> useraddressList;
    /**
     * Store opened by the store-info row. It is taken from whichever store showExchangeStoreInfo
     * last displayed.
     */
    private int selectStoreId;
    private SharedPrefsUtils spUtils;
    protected ScrollAnimUtils animUtil;
    protected TextView tvSaleCount;
    protected TextView tvSubTitle;
    protected TextView tvMarketPrice;
    protected TextView tvPrice;
    protected TextView tvToolbarTitle;
    protected LablesViewTitle iv_goods_lables_title;
    protected TextView tvAddToCart;
    protected TextView tvSpecStock;
    protected TextView tvSpecs;
    protected TextView tvIndicator;
    protected String addressCity;
    /**
     * Staged pick from the address dialog. It is committed to addressCity and selectRegionId only
     * in onSubmit, so closing the dialog without submitting discards it.
     */
    private String tempAddressCity;
    private int tempCityRegionId;
    protected String shareUrl;
    protected ShareUtils shareUtil;
    protected String groupCode;
    protected Map<String, ShareObject> channelShareInfoMap; // 以key-value保存将要展示出的分享渠道信息
    protected int scrollChangeHeight = 0;

    protected ImageView iv_video_volume;
    /**
     * When true, getOrderType returns 2 and the popup's default price and the built cart items use
     * group prices.
     */
    protected boolean isGroupOrder = false; // 是否团购下单

    /**
     * Cleared while an add-to-cart request is in flight, so repeated taps before the reply send
     * only one request.
     */
    protected boolean isCanAddToCart = true;  // 是否可执行加入购物车
    /**
     * Checked when event 10001 arrives. toLogin sets it, so a purchase interrupted by login is
     * retried with groupCode after that event.
     */
    protected boolean isLoginToBuy = false;// 是否直接跳转登录并进入购买流程
    //社区团
    protected boolean isUUActiveDetail = false;
    protected String activeCode;
    protected RecyclerView rvMarkdownDesc;//markdown详情页面
    protected ImageView ivSpecsX;//x号图标
    protected TextView tvTitle;
    protected FrameLayout layoutToolbar;
    protected final int groupListPAGE_SIZE = 10;
    /**
     * Layout id supplied by the subclass. onCreate inflates it before initView, and every id
     * looked up in initView must exist in it.
     */
    public abstract int setContentViewId();

    @Override
    public abstract P createPresenter();

    /**
     * Fetch entry point supplied by the subclass. It is called on create and again from the error
     * view's retry, both times with TYPE_LOADING.
     */
    protected abstract void loadData(int type);

    /**
     * Region confirmed in the address dialog; zero means none. showCityInfo preselects it when the
     * dialog opens again.
     */
    private int selectRegionId;
    /*
     *门店库存
     **/
    private List<StoreItem> exchangeStoreList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because initView resolves every view by id and
        // attaches listeners to them.
        setContentView(setContentViewId());
        TAG = getClass().getSimpleName();
        // Both ids are read before loadData runs, so the subclass can use them in its first fetch.
        // They are null when the caller did not supply them.
        productId = getIntent().getStringExtra(PRODUCT_ID);
        skuId = getIntent().getStringExtra(SKU_ID);
        initView();
        // 预览页返回时同步轮播位置和播放进度
        EventCenter.getInstance().register(20013, new EventListener() {
            @Override
            public void onEvent(Object value) {
                // The preview screen posts the page index it ended on, and the pager jumps there.
                // PhotoActivity.currentPlayPosition is applied to both players only when it is
                // positive, so a zero position leaves playback where it was.
                int index = (Integer) value;
                viewPager.setCurrentItem(index);
                if (playerView != null && PhotoActivity.currentPlayPosition > 0) {
                    playerView.seekTo(PhotoActivity.currentPlayPosition);
                }
                if (tinyplayView != null && PhotoActivity.currentPlayPosition > 0) {
                    tinyplayView.seekTo(PhotoActivity.currentPlayPosition);
                }
            }
        });

        // Event 10001 reaches onEvent below. onResume registers the activity again with the
        // single-argument form, and onDestroy unregisters it.
        EventRegistry.getInstance().register(10001, this);
        loadData(TYPE_LOADING);
    }

    /**
     * Builds one url-type share object per target. Both carry the same title, text, description,
     * thumbnail and freshly computed url, and each is stored in channelShareInfoMap under its
     * target name, replacing any earlier entry.
     */
    private void initShare() {
        // Without a detail nothing is built. The share click then shows the sheet only if an
        // earlier call created shareUtil.
        if (mDetail == null) {
            return;
        }
        if (channelShareInfoMap == null) {
            channelShareInfoMap = new HashMap<>();
        }
        // Must run before the loop, because every share object copies the current shareUrl.
        getshareUrl();
        // 初始化分享渠道信息
        ShareObject shareInfo;
        for (int i = 0; i < 2; i++) {
            shareInfo = new ShareObject();
            shareInfo.setType("url");
            shareInfo.setTitle(getShareTitle());
            shareInfo.setText(mDetail.getMasterName());
            shareInfo.setDescription(mDetail.getSlaveName());
            shareInfo.setThumbUrl(thumbPreviewUrl);
            shareInfo.setUrl(shareUrl);
            shareInfo.addWatermark();
            switch (i) {
                case 0:
                    shareInfo.setTarget("wx:chat");
                    channelShareInfoMap.put("wx:chat", shareInfo);
                    break;
                case 1:
                    shareInfo.setTarget("wx:moment");
                    channelShareInfoMap.put("wx:moment", shareInfo);
                    break;
            }
        }
        // A new ShareUtils is created on every share click, so the sheet always reflects the
        // current title, url and selected sku.
        shareUtil = new ShareUtils(this, channelShareInfoMap, "分享App");
        if (isUUActiveDetail) {
            shareUtil.setShareClickListener(new ShareUtils.ShareClickListener() {
                @Override
                public void onShareClick(int target, ShareObject shareObject) {
                    // Targets other than 1 and 2 leave source at -1, so the url stays unchanged
                    // and nothing is reported. For 1 and 2 the url is rewritten through
                    // buildShareUrl and activeCode is reported under that source; any exception is
                    // only logged.
                    int source = -1;
                    if (target == 1)
                        source = 147;
                    else if (target == 2)
                        source = 148;
                    if (source > 0) {
                        try {
                            shareObject.setUrl(ShareUtils.buildShareUrl(BaseGoodsDetailActivity.this, source, shareObject.getUrl()));
                            DataReporter.getInstance().report(BaseGoodsDetailActivity.this, source, new String[]{activeCode});
                        } catch (Exception e) {
                            AppLog.e(TAG, "share click  : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Group pages prefix the name with the formatted minimum group price and 元包邮. uu activity
     * pages do the same with the minimum price, but only when it is above 0. Every other case,
     * including a uu page priced 0, uses the master name alone.
     */
    protected String getShareTitle() {
        if (mDetail == null)
            return "";
        String title = "";
        if (isGroupDetailPage()) {
            title = "【" + PriceFormatter.getInstance().getPriceStr(mDetail.getMinGroupPrice()) + "元包邮】 " + mDetail.getMasterName();
        } else if (isUUActiveDetail && mDetail.getMinPrice() > 0) {
            title = "【" + PriceFormatter.getInstance().getPriceStr(mDetail.getMinPrice()) + "元包邮】 " + mDetail.getMasterName();
        } else {
            title = mDetail.getMasterName();
        }
        return title;
    }

    //商品分享
    protected String getshareUrl() {
        // Without an app config the previously computed shareUrl is returned unchanged. It is null
        // if none was ever built.
        if (AppConfigManager.getInstance().getAppConfig(context) == null) {
            return shareUrl;
        }
        try {
            ActionObject actionObject = new ActionObject();
            if (!isUUActiveDetail) {

                // Child id choice: exactly one matched sku uses that sku's id; no list or an empty
                // list falls back to the intent's skuId; two or more matches leave the child id
                // unset.
                if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() == 1)
                    actionObject.setChildId(multiValueMatchedSkuList.get(0).getSkuId());
                else if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() == 0)
                    actionObject.setChildId(skuId);

                actionObject.setBusinessId(productId);
                actionObject.setParam("1");
            } else {
                actionObject.setBusinessId(activeCode);
            }
            String action = JsonUtils.toJson(actionObject);
            // The action json is wrapped with type "7" for normal pages or "24" for uu activity
            // pages. Any exception is printed and leaves shareUrl at its previous value.
            String actionType = "7";
            if (isUUActiveDetail)
                actionType = "24";
            shareUrl = ShareUtils.createShareUrl(BaseGoodsDetailActivity.this, actionType, action);
            AppLog.e(TAG, "initShare: " + shareUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shareUrl;
    }

    @Override
    public void onEvent(int eventType, Object message) {
        super.onEvent(eventType, message);
        switch (eventType) {
            case 10001:
                // Resumes the purchase with the stored groupCode. toBuy repeats its own login,
                // address and range checks, so a still-logged-out user is sent to login again.
                if (isLoginToBuy) {
                    isLoginToBuy = false;
                    toBuy(groupCode);
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setTransparent(this, true);
        // Reset so every page opens with normal (non-group) pricing. A later spec click on a group
        // page also clears it.
        isGroupOrder = false;

        cartAnimationUtils = new CartAnimator();
        cartAnimationUtils.setListener(this);

        animUtil = new ScrollAnimUtils();
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        scrollView = (NestedScrollView) findViewById(R.id.sv_goods_detail);
        layoutToolbar = (FrameLayout) findViewById(R.id.layout_toolbar);
        // Pads the toolbar by the status bar height to make room under the transparent status bar
        // set above. Below KitKat no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_goods_detail);
        // The header frame's height is set to the screen width, so the pager is square. This cast
        // requires the frame's parent to be a LinearLayout.
        View flayout = findViewById(R.id.flHeader);
        ((LinearLayout.LayoutParams) flayout.getLayoutParams()).height = ScreenUtils.getScreenWidth(context);
        flag_video = (LinearLayout) findViewById(R.id.ll_header_flag_video);
        flag_Img = (LinearLayout) findViewById(R.id.ll_header_flag_img);
        // 商品基础信息区域（标题，价格等）
        iv_goods_lables_title = (LablesViewTitle) findViewById(R.id.iv_goods_lables_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvMarketPrice = (TextView) findViewById(R.id.tv_market_price);
        tvSaleCount = (TextView) findViewById(R.id.tv_sale_count);
        tvSpecs = (TextView) findViewById(R.id.tv_specs);
        ivSpecsX = (ImageView) findViewById(R.id.iv_specs_x);
        tvSpecStock = (TextView) findViewById(R.id.tv_spec_stock);
        rvMarkdownDesc = (RecyclerView) findViewById(R.id.rv_markdown_desc);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        iv_video_volume = (ImageView) findViewById(R.id.iv_video_volume);

        // 商品配送信息
        addressInfoView = findViewById(R.id.ll_product_address_info);
        addressCityTv = (TextView) findViewById(R.id.tv_address_city);
        addressCityTipTv = (TextView) findViewById(R.id.tv_address_tip);

        // Created once and reused. The activity listens for its pick (onAddressSelected) and
        // confirm (onSubmit) events, and a tap outside closes it.
        addressDialog = new AddressPickDialog(this);
        addressDialog.setListener(this);
        addressDialog.setCanceledOnTouchOutside(true);

        // Passing true with no message only resets the address text to the prompt and never shows
        // a toast.
        showChooseCityTip(true, null);//默认不可配送

        dialogAddressTip = addressDialog.getContentView().findViewById(R.id.ll_address_selector_title);
        dialogAddressTip.setVisibility(View.VISIBLE);

        addressDialog.setContentHeight((int) ScreenUtils.dp2px(context, 457.5f));//设置地区列表布局高度

        flag_video.setOnClickListener(this);
        flag_Img.setOnClickListener(this);
        findViewById(R.id.ll_support_store_info).setOnClickListener(this);
        findViewById(R.id.tv_support_store_count).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_share_good_detail).setOnClickListener(this);
        addressInfoView.setOnClickListener(this);

        goodsImgDetailAdapter = new GoodsImgDetailAdapter(context);
        rvMarkdownDesc.setAdapter(goodsImgDetailAdapter);
        LinearLayoutManager managerDetial = new LinearLayoutManager(context);
        managerDetial.setSmoothScrollbarEnabled(true);
        managerDetial.setAutoMeasureEnabled(true);
        rvMarkdownDesc.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the description list moves with the outer NestedScrollView
        // instead of scrolling by itself.
        rvMarkdownDesc.setHasFixedSize(true);
        rvMarkdownDesc.setNestedScrollingEnabled(false);
        scrollChangeHeight = (int) ScreenUtils.dp2px(context, 180.0f);
        //滚动动画
        animUtil.setListener(new ScrollAnimUtils.ScrollAnimListener() {
            @Override
            public void onScrollProgress(float progress) {
                // y_end = detialView_Y × progress − (status bar + toolbar height). Example:
                // section at 2000px, progress 0.5, status bar 60 and toolbar 120 give 1000 − 180 =
                // 820. At progress 1 the section sits just under the toolbar.
                if (detialView_Y <= 0) {
                    int[] location = new int[2];
                    findViewById(R.id.layout_goods_detail_begin).getLocationInWindow(location);
                    detialView_Y = location[1];
                    AppLog.d(TAG, "progress  : " + detialView_Y);
                }
                int y_end = (int) (detialView_Y * progress - (StatusBarUtils.getStatusBarHeight(context) + layoutToolbar.getHeight()));
                scrollView.scrollTo(0, y_end);
            }
        });

        // Every scroll first gives subclasses onMyScrollChange, then toggles the floating video.
        // Once toolbar height plus scrollY passes the pager's bottom (e.g. 180 + 1100 = 1280 >
        // 1260), the header player is covered and the small window takes over.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                BaseGoodsDetailActivity.this.onMyScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                if (layoutToolbar.getHeight() + scrollY > viewPager.getBottom()) {
                    showVideoWindow();
                } else {
                    hideVideoWindow();
                }
                //商品详情买家秀上报
                if (findViewById(R.id.ly_goodsdetial_buyershow).getVisibility() == View.VISIBLE && isGroupDetailPage()) {
                    View tempView = findViewById(R.id.ly_goodsdetial_buyershow);
                    // The tag turns true after the first report, so the buyer section is reported
                    // at most once per showBuyerInfo call; showBuyerInfo resets the tag to false.
                    if (tempView.getTag() == null || !(Boolean) tempView.getTag()) {
                        int[] location = new int[2];
                        tempView.getLocationOnScreen(location);
                        double visibleBottom = v.getHeight();
                        double buyerTop = location[1];
                        // Reports once at least 30% of the section's height fits above the scroll
                        // view's height. Example: view height 1800, section top 1500 and section
                        // height 800 give 1500 + 240 = 1740 ≤ 1800, so it reports.
                        if (visibleBottom >= (tempView.getHeight() * 0.3 + buyerTop)) {
                            findViewById(R.id.ly_goodsdetial_buyershow).setTag(true);
                            DataReporter.getInstance().reportWithValue(BaseGoodsDetailActivity.this, 400,
                                    productId, StringUtils.isEmpty(buyerId) ? "" : buyerId);
                        }
                    }
                }
            }
        });
        //初始化浮窗关闭按钮
        findViewById(R.id.btn_video_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // INVISIBLE rather than GONE keeps the window from reopening while the page stays
                // scrolled down, because showVideoWindow requires GONE. Scrolling back up runs
                // hideVideoWindow, which sets GONE and resumes the header player.
                findViewById(R.id.layout_video_window).setVisibility(View.INVISIBLE);
                videoPause();
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The error view's retry repeats the full initial load.
                loadData(TYPE_LOADING);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventRegistry.getInstance().register(this);
        // Resumes only the player whose surface is on screen: the small one if the floating window
        // is visible, otherwise the header one.
        videoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPause();
    }

    @Override
    public void onDestroy() {
        // Drops both event subscriptions, releases RichText's cache and both players, and clears
        // the cart animator's listener so it no longer calls back into this activity.
        super.onDestroy();
        EventRegistry.getInstance().unregister(this);
        EventCenter.getInstance().unregister(20013);
        RichText.recycle();
        videoRelease();
        if (cartAnimationUtils != null) {
            cartAnimationUtils.setListener(null);
        }
    }

    /**
     * Logged-in users pick from their saved addresses; guests go straight to the city picker,
     * which loads its list on first use.
     */
    private void DeliveryBtnClick() {
        if (isGroupDetailPage()) {
            DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 392,
                    new String[]{productId});
        }
        if (LoginChecker.getInstance().isLogin(BaseGoodsDetailActivity.this)) {
            showDeliveryAddrInfo();
        } else {
            showCityInfo(addressList);
        }
    }

    private void showDeliveryAddrInfo() {
        // The first open loads addresses through the presenter, which answers via the overload
        // below. Later opens reuse the cache.
        if (useraddressList == null) {
            showActionLoading();
            getPresenter().loadUserAddress();
        } else {
            showDeliveryAddrInfo(useraddressList);
        }
    }

    @Override
    public void showDeliveryAddrInfo(List<RespAddress> useraddressList) {
        dismissActionLoading();
        if (useraddressList != null) {
            this.useraddressList = useraddressList;
        }
        if (useraddressList != null) {
            if (selectAddressPopup == null) {
                selectAddressPopup = new AddressSelectPopup(this, findViewById(R.id.layout_content_view));
            }
            selectAddressPopup.setAddressList(useraddressList, deliveryCheckObject);
            selectAddressPopup.setOnAddressSelectedListener(onUserAddressSelectedListener);
            if (!this.isFinishing()) {
                selectAddressPopup.show();
            }
        } else {
            showCityInfo(addressList);
        }
    }

    AddressSelectPopup.OnAddressSelectedListener onUserAddressSelectedListener = new AddressSelectPopup.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(int addrId) {
            // A saved address is stored as an address-id selection. The check then runs with
            // firstCheck false, so a failure shows its message as a toast.
            saveSelectCity(DeliveryCheck.AddrType_addrId, addrId);
            // 重新进行地址检测
            showActionLoading();
            productDeliveryCheck(false);
            if (selectAddressPopup != null) {
                selectAddressPopup.dismiss();
            }
        }

        @Override
        public void onCityInfoRequested() {
            // Lets the address popup switch the user over to the plain city picker.
            showCityInfo(addressList);
        }
    };

    /**
     * A null list triggers loadDeliveryCity, and the presenter replies through showDeliveryCity,
     * which calls back here with the list. With a list, the adapter is rebuilt, the list cached
     * and the last confirmed region (or 0) preselected. The user address popup is closed before
     * the dialog shows.
     */
    public void showCityInfo(List<String> citynameList) {
        if (citynameList == null) {
            showActionLoading();
            getPresenter().loadDeliveryCity(productId);
        } else {
            addressDialog.setAdapter(new CityListAdapter(context, citynameList));
            this.addressList = citynameList;
            if (selectRegionId > 0) {
                addressDialog.setSelectedRegion(selectRegionId);
            } else {
                addressDialog.setSelectedRegion(0);
            }
            if (!this.isFinishing()) {
                if (selectAddressPopup != null) {
                    selectAddressPopup.dismiss();
                }
                addressDialog.show();
                VdsAgent.showDialog((Dialog) addressDialog);
            }
        }
    }

    /**
     * Writes type and value together and commits both with one apply. productDeliveryCheck reads
     * them back on later visits, with both defaulting to 0 when never saved.
     */
    private void saveSelectCity(int sign, int addressValue) {
        getSPUtils(context).putInt(DeliveryCheck.SP_addressType, sign);
        getSPUtils(context).putInt(DeliveryCheck.SP_addressValue, addressValue);
        getSPUtils(context).apply();
    }

    private void productDeliveryCheck(boolean isFirstCheck) {
        // Reuses the address saved by an earlier pick as the check input. On the first check of a
        // product whose type is 10, 0/0 is sent instead. The result arrives in showDeliveryCheck.
        int addressType = getSPUtils(BaseGoodsDetailActivity.this).getInt(DeliveryCheck.SP_addressType, 0);
        int addressValue = getSPUtils(BaseGoodsDetailActivity.this).getInt(DeliveryCheck.SP_addressValue, 0);
        if (isFirstCheck && mDetail != null && mDetail.getProductType() == 10) {
            addressType = 0;
            addressValue = 0;
        }
        getPresenter().checkDelivery(productId, addressType, addressValue, isFirstCheck);
    }

    /**
     * Created once from the first context passed. Later calls reuse that instance whatever context
     * they pass.
     */
    private SharedPrefsUtils getSPUtils(Context context) {
        if (spUtils == null) {
            spUtils = new SharedPrefsUtils(context);
        }
        return spUtils;
    }

    @Override
    public void showProductInfo(GoodsDetail productDetail) {
        this.mDetail = productDetail;
        OptionalSku sku = GoodsSkuUtils.findSku(skuId, productDetail);
        if (sku != null) {
            // Total inventory is capped by the shop's max-buy count: 120 in stock with a cap of 99
            // gives 99. A total of 0 marks the product sold out.
            mTotalInventory = GoodsSkuUtils.getTotalInventory(productDetail.getSkuList());
            int shopSkuInventory = ShopConfigManager.getInstance().getShopConfig(this).getMaxbuySkuCount();//最大限制
            mTotalInventory = mTotalInventory <= shopSkuInventory ? mTotalInventory : shopSkuInventory;
            mHasNoInventory = mTotalInventory <= 0;

            if (productDetail.getLabels() != null) {
                iv_goods_lables_title.setLabels(productDetail.getLabels().getCommon(), productDetail.getMasterName());
            } else {
                iv_goods_lables_title.setLabels(null, productDetail.getMasterName());
            }
            tvSubTitle.setText(productDetail.getSlaveName());
            tvSaleCount.setText(productDetail.getSalesCount() + "人购买");
            VideoModelInfo videoModelInfo = null;
            if (productDetail.getHasVideo() == 1)
                videoModelInfo = productDetail.getVideo();
            // Order matters: initHeaderPart builds the pager, initSkuPopup creates the popup, and
            // initBuyButton then disables that popup's buttons when the product can't be bought.
            initHeaderPart(sku, videoModelInfo);
            initSkuPopup(sku);
            initBuyButton();
            //先判断是否有可以配送信息，在判断是否有其他相关信息
            if (mDetail != null && mDetail.getIsDelivery() == 1) {
                addressInfoView.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_product_support_store).setVisibility(View.GONE);
                productDeliveryCheck(true);
            } else if (mDetail.getProductType() == 6) {
                addressInfoView.setVisibility(View.GONE);
                findViewById(R.id.ll_product_support_store).setVisibility(View.GONE);
                getPresenter().loadExchangeStore(productId);
            } else {
                addressInfoView.setVisibility(View.GONE);
            }
            try {
                // Tracking failures are printed and swallowed, so they never block rendering.
                ProductTrackUtils.getInstance().trackEvent(BaseGoodsDetailActivity.this, "ProductPrice", "" + sku.getPrice());
                ProductTrackUtils.getInstance().trackEvent(BaseGoodsDetailActivity.this, "ProductName", productDetail.getMasterName());
                ProductTrackUtils.getInstance().trackEvent(BaseGoodsDetailActivity.this, "ProductID", productDetail.getProductId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showProductDesc(List<ProductImgDetail> descList) {
        // Null or empty lists leave the adapter's current content in place.
        if (descList == null || (descList != null && descList.size() == 0) || goodsImgDetailAdapter == null)
            return;
        goodsImgDetailAdapter.setData(descList);
    }

    @Override
    public void showAttrsBatch(AttrsBatch attrsBatch) {
        // Routes each part of the batch to its own section. A null batch leaves every section as
        // it was.
        if (attrsBatch != null) {
            showProductService(attrsBatch.getServicePolicy());
            showProductHeaderDesc(attrsBatch.getParameter());
            showProductFaq(attrsBatch.getFaq());
            showProductFlow(attrsBatch.getBuyFlowImg());
        }
    }

    @Override
    public void showBuyerInfo(final GoodBuyerShowInfo buyerShowInfo) {
        // The section shows only when both the buyer and the buyer-show parts are present;
        // otherwise it is hidden. Resetting the tag to false re-arms the one-time exposure report
        // in the scroll listener.
        if (buyerShowInfo == null || buyerShowInfo.getBuyer() == null || buyerShowInfo.getBuyerShow() == null) {
            findViewById(R.id.ly_goodsdetial_buyershow).setVisibility(View.GONE);
            return;
        }
        if (buyerShowInfo.getBuyer() != null) {
            findViewById(R.id.ly_goodsdetial_buyershow).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_goodsdetial_buyershow).setTag(false);
            findViewById(R.id.ly_goodsdetial_buyershow).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isGroupDetailPage()) {
                        DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 399,
                                new String[]{productId});
                    }
                    // The buyer page gets the product id, buyer id, buyer name and this page's TAG
                    // as its origin.
                    Intent intent = new Intent(BaseGoodsDetailActivity.this, BuyerIndexActivity.class);
                    intent.putExtra("Key_productId", productId);
                    intent.putExtra("Key_buyId", buyerShowInfo.getBuyer().getBuyerId());
                    intent.putExtra("Key_buyerName", buyerName);
                    intent.putExtra("Key_from", TAG);
                    startActivity(intent);
                }
            });
        }
        //买家信息
        if (buyerShowInfo.getBuyer() != null) {
            CircleImageView iv_buyer_pic = (CircleImageView) findViewById(R.id.iv_buyer_pic);
            TextView tv_buyer_name = (TextView) findViewById(R.id.tv_buyer_name);
            TextView tv_buyer_desc = (TextView) findViewById(R.id.tv_buyer_desc);
            if (!StringUtils.isEmpty(buyerShowInfo.getBuyer().getAvatarUrl())) {
                ImageLoader.DisplayOptions options = new ImageLoader.DisplayOptions();
                ImageLoaderManager.getInstance().display(iv_buyer_pic, buyerShowInfo.getBuyer().getAvatarUrl(), options);
            } else {
                iv_buyer_pic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_portrait));
            }
            // Label and name are joined as "label：name": label A and name B show A：B. An empty
            // label drops the colon, and an empty name leaves only the label prefix.
            String label = StringUtils.isEmpty(buyerShowInfo.getBuyer().getLabel()) ? "" : buyerShowInfo.getBuyer().getLabel() + "：";
            String buyName = StringUtils.isEmpty(buyerShowInfo.getBuyer().getName()) ? "" : buyerShowInfo.getBuyer().getName();
            buyName = label + buyName;
            buyerId = buyerShowInfo.getBuyer().getBuyerId();
            buyerName = buyerShowInfo.getBuyer().getName();
            tv_buyer_name.setText(buyName);
            tv_buyer_desc.setText(buyerShowInfo.getBuyer().getDescribe());
        }
        // 买家秀
        GoodsBuyerShowBean buyerShowBean = buyerShowInfo.getBuyerShow();
        ((TextView) findViewById(R.id.tv_buyer_show_desc)).setText(buyerShowBean.getContent());
        MediaGridView mediaViews = (MediaGridView) findViewById(R.id.ll_buyer_show_info);
        if (CollectionUtils.isNotEmpty(buyerShowBean.getSources())) {
            // Media width is the screen width minus twice the dp15 dimension. For example, 45px on
            // a 1080px screen gives 990. With no media the grid is hidden.
            int mediaViewLayoutWidth = (int) (ScreenUtils.getScreenWidth(context) - getResources().getDimension(R.dimen.dp15) * 2);
            mediaViews.setShowIndicator(false).setRounded(true).setMedia(buyerShowBean.getSources(), mediaViewLayoutWidth);
        } else {
            mediaViews.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one text row per attribute value, appends it to the container and shows the
     * container. A null or empty list hides it. Rows are appended without clearing earlier ones.
     */
    protected void showProductService(List<GoodsAttr> goodsAttrList) {
        ViewGroup servicePolicyContainer = (ViewGroup) findViewById(R.id.layout_product_service);
        if (goodsAttrList != null && goodsAttrList.size() > 0) {
            for (GoodsAttr goodsAttr : goodsAttrList) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_product_service, null);
                textView.setText(goodsAttr.getAttrValue());
                servicePolicyContainer.addView(textView);
            }
            servicePolicyContainer.setVisibility(View.VISIBLE);
        } else
            servicePolicyContainer.setVisibility(View.GONE);
    }

    /**
     * Each attribute becomes a name/value row. The divider is hidden on the last row only, so
     * three rows show two dividers.
     */
    protected void showProductHeaderDesc(List<GoodsAttr> goodsAttrList) {
        if (goodsAttrList != null && goodsAttrList.size() > 0) {
            findViewById(R.id.layout_attr_desc).setVisibility(View.VISIBLE);
            ViewGroup attrDescContainer = (ViewGroup) findViewById(R.id.layout_attr_desc_content);
            for (int i = 0; i < goodsAttrList.size(); i++) {
                View descView = LayoutInflater.from(this).inflate(R.layout.item_product_header_desc, null);
                TextView name = (TextView) descView.findViewById(R.id.tv_desc_name);
                TextView desc = (TextView) descView.findViewById(R.id.tv_desc_content);
                name.setText(goodsAttrList.get(i).getAttrName());
                desc.setText(goodsAttrList.get(i).getAttrValue());
                if (i == goodsAttrList.size() - 1)
                    descView.findViewById(R.id.view_line).setVisibility(View.GONE);
                else
                    descView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                attrDescContainer.addView(descView);
            }
        } else {
            findViewById(R.id.layout_attr_desc).setVisibility(View.GONE);
        }
    }

    /**
     * Only the first attribute's value is rendered, as rich text. An empty value leaves the view
     * untouched.
     */
    protected void showProductFaq(List<GoodsAttr> goodsAttrList) {
        if (goodsAttrList != null && goodsAttrList.size() > 0) {
            String attrValue = goodsAttrList.get(0).getAttrValue();
            if (!TextUtils.isEmpty(attrValue)) {
                RichText.from(attrValue).into((TextView) findViewById(R.id.tv_goods_faq));
            }
        }
    }

    /**
     * Uses the first attribute's value as an image url, with icon_book_notice as the placeholder.
     * An empty value skips loading.
     */
    protected void showProductFlow(List<GoodsAttr> goodsAttrList) {
        if (goodsAttrList != null && goodsAttrList.size() > 0) {
            String attrValue = goodsAttrList.get(0).getAttrValue();
            if (!TextUtils.isEmpty(attrValue)) {
                ImageLoaderManager.getInstance().display((ImageView) findViewById(R.id.iv_goods_flow), attrValue, R.drawable.icon_book_notice);
            }
        }
    }

    @Override
    public void showExchangeStore(String code, String msg, RespStoreList storeList) {
        try {
            findViewById(R.id.ll_product_support_store).setVisibility(View.GONE);
            if ("0".equals(code)) {
                if (storeList == null || storeList.getList() == null || storeList.getList().size() <= 0) {
                    return;
                } else {
                    findViewById(R.id.ll_product_support_store).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_product_support_store).setEnabled(true);
                    exchangeStoreList = storeList.getList();
                    StoreDistanceUtils.getInstance().saveStoreList(BaseGoodsDetailActivity.this, exchangeStoreList);
                    showExchangeStoreInfo(0);
                }
            } else if ("6003".equals(code)) {//无可用门店
                findViewById(R.id.ll_product_support_store).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_support_store_info_count).setVisibility(View.GONE);
                findViewById(R.id.tv_support_store_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_product_support_store).setEnabled(false);
                ((TextView) findViewById(R.id.tv_support_store_tip)).setText(StringUtils.isEmpty(msg) ? "未获取城市信息，无法展示门店信息" : msg);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "showExchangeStore  : " + e.getMessage());
        }
    }

    /**
     * A positive id selects the matching store, or the last match if ids repeat; with no match
     * nothing is updated. Zero or less selects the first store, which is what showExchangeStore
     * passes.
     */
    private void showExchangeStoreInfo(int storeIdPreSetter) {
        if (exchangeStoreList == null || exchangeStoreList.size() <= 0) {
            return;
        }
        try {
            StoreItem item = null;
            if (storeIdPreSetter > 0) {
                for (StoreItem temp : exchangeStoreList) {
                    if (temp != null) {
                        if (storeIdPreSetter == temp.getStoreId()) {
                            item = temp;
                        }
                    }
                }
            } else {
                item = exchangeStoreList.get(0);
            }
            if (item != null) {
                selectStoreId = item.getStoreId();
                findViewById(R.id.ll_support_store_info_count).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_support_store_tip).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_support_store_name)).setText(
                        StringUtils.isEmpty(item.getStoreName()) ? "" : item.getStoreName());
                // A distance of zero or less shows 未知. Anything larger is formatted by
                // StoreDistanceUtils with a km suffix.
                if (item.getDistance() <= 0) {
                    ((TextView) findViewById(R.id.tv_support_store_distance)).setText("未知");
                } else {
                    ((TextView) findViewById(R.id.tv_support_store_distance)).setText(
                            StoreDistanceUtils.getInstance().formatDistance((double) item.getDistance()) + "km");
                }
                ((TextView) findViewById(R.id.tv_support_store_count)).setText(exchangeStoreList.size() + "家门店");
                ((TextView) findViewById(R.id.tv_support_store_addr)).setText(
                        StringUtils.isEmpty(item.getStoreAddress()) ? "" : item.getStoreAddress());
            }
        } catch (Exception e) {
            AppLog.e(TAG, "showExchangeStoreInfo  : " + e.getMessage());
        }
    }

    @Override
    public void showDeliveryCity(String code, String msg, List<String> cityList) {
        // Code "0" passes the list to showCityInfo; a null list there would start another load.
        // Other codes only show a toast.
        dismissActionLoading();
        if ("0".equals(code)) {
            showCityInfo(cityList);
        } else {
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void showDeliveryCheck(String code, String msg, DeliveryCheck deliveryCheck, boolean firstCheck) {
        // Re-enables the address row and its arrow whatever the result. A code other than "0" or
        // an empty address falls back to the choose-city prompt, which shows a toast only on
        // non-first checks.
        dismissActionLoading();
        findViewById(R.id.ll_product_address_info).setEnabled(true);
        findViewById(R.id.iv_addr_arrow).setVisibility(View.VISIBLE);
        if (!"0".equals(code)) {
            showChooseCityTip(firstCheck, msg);
        } else {
            if (deliveryCheck != null) {
                this.deliveryCheckObject = deliveryCheck;
                int checkStatus = deliveryCheck.getCheckStatus();//检测状态标识
                int isLimit = deliveryCheck.getIsLimit();//商品城市是在配合范围内
                String address = deliveryCheck.getAddress();
                if (StringUtils.isEmpty(address)) {
                    showChooseCityTip(firstCheck, msg);
                } else {
                    // Success clears the range limit, stores the address in addressCity and shows
                    // the server tip when there is one. Without a tip, the old tip is emptied and
                    // hidden.
                    if (DeliveryCheck.CHECK_SUCCESS == checkStatus) {
                        isDeliveryLimit = false;
                        addressCity = address;
                        addressCityTv.setText(addressCity);
                        addressCityTv.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(deliveryCheck.getTip())) {
                            addressCityTipTv.setText(deliveryCheck.getTip());
                            addressCityTipTv.setVisibility(View.VISIBLE);
                        } else {
                            addressCityTipTv.setText(""); //清空提示
                            addressCityTipTv.setVisibility(View.GONE);
                        }
                    } else if (DeliveryCheck.CHECK_FAILED == checkStatus) {
                        // A failed check always marks isDeliveryLimit. CITY_UNLIMIT shows the
                        // prompt; CITY_LIMIT keeps the address visible with an out-of-range tip.
                        isDeliveryLimit = true;
                        if (DeliveryCheck.CITY_UNLIMIT == isLimit) {//未配置地址
                            showChooseCityTip(firstCheck, msg);
                        } else if (DeliveryCheck.CITY_LIMIT == isLimit) {
                            addressCity = address;
                            addressCityTv.setText(addressCity);
                            addressCityTv.setVisibility(View.VISIBLE);
                            addressCityTipTv.setText("该地区超出配送范围，请更换其他地区");
                            addressCityTipTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_home:
                // Reports, runs action "1" through CommonActionManager, then closes this page.
                DataReporter.getInstance().report(context, 41, new String[]{productId});
                CommonActionManager.getInstance().execute(context, "1", TAG);
                finish();
                break;
            case R.id.tv_support_store_count://跳转上货门店列表
                StoreNavigator.getInstance().toStoreList(BaseGoodsDetailActivity.this, exchangeStoreList,
                        StoreListActivity.ShowType_Good);
                break;
            case R.id.ll_support_store_info://跳转上货
                StoreNavigator.getInstance().toStoreDetail(BaseGoodsDetailActivity.this, selectStoreId);
                break;
            case R.id.iv_selected_sku: {
                // Fast repeated taps are ignored, so the preview opens only once.
                if (!FastClickUtils.isFastClick()) {
                    startPreviewPhoto();
                }
            }
            break;
            case R.id.iv_share_good_detail://分享按钮点击
                if (isGroupDetailPage()) {
                    DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 388,
                            new String[]{productId});
                }
                initShare();
                if (shareUtil != null)
                    shareUtil.show(R.id.layout_content_view);
                break;
            case R.id.tv_popup_add_to_cart:
                // For purchaseType 1, the popup's cart button acts as buy now and sets clickState
                // 1; otherwise it adds to cart with clickState 2. Both do nothing until all specs
                // are chosen, showing a toast of the missing ones, and a sold-out product is
                // ignored silently.
                if (mDetail != null && mDetail.getPurchaseType() == 1) {
                    clickState = 1;
                    //仅购买类型商品隐藏白色按钮，点击蓝色按钮时，同立即购买
                    if (allSelected) {
                        if (!mHasNoInventory) {
                            toBuy(null);
                        }
                    } else {
                        ToastUtils.show(BaseGoodsDetailActivity.this, skuPopToastTips);
                    }
                } else {
                    clickState = 2;
                    if (allSelected) {
                        if (!mHasNoInventory) {
                            if (isGroupDetailPage()) {
                                DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 390, new String[]{productId});
                            }
                            addToCart(selectSkuPopup.getImageView());
                        }
                    } else {
                        ToastUtils.show(BaseGoodsDetailActivity.this, skuPopToastTips);
                    }
                }
                break;
            case R.id.tv_popup_buy_now:
                if (isGroupDetailPage()) {
                    DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 391, new String[]{productId});
                }
                // Buy now needs every spec chosen and stock left. The toast text comes from
                // setSelectSpec's skuPopToastTips.
                clickState = 1;
                if (allSelected) {
                    if (!mHasNoInventory) {
                        toBuy(null);
                    }
                } else {
                    ToastUtils.show(BaseGoodsDetailActivity.this, skuPopToastTips);
                }
                break;
            case R.id.ll_header_flag_img:
                // Skips the jump when the tab already matches the current page.
                if (!flag_Img.isSelected() && viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.ll_header_flag_video:
                if (!flag_video.isSelected() && viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            //弹出规格选择框
            case R.id.layout_select_specs:
                if (isGroupDetailPage()) {
                    // Opening specs from a group page always resets to normal (non-group) pricing.
                    isGroupOrder = false;
                    DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 389, new String[]{productId});
                } else if (isGoodDetailPage()) {
                    DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 45, new String[]{productId});
                }
                selectSkuPopu();
                break;
            // 配送信息改变
            case R.id.ll_product_address_info:
                DeliveryBtnClick();
                break;
        }
    }

    protected void selectSkuPopu() {
        // clickState 3 marks a plain spec selection, and the popup price is refreshed before it
        // shows. Cart mode is used only on non-uu pages whose purchaseType isn't 1. The popup's
        // own onPopupOpen callback also routes here.
        clickState = 3;
        showSkudefaultPopupPrice();
        if (!isUUActiveDetail) {
            if (mDetail != null && mDetail.getPurchaseType() == 1) {
                showSkuPopup(false); // 选择框为购买模式
            } else {
                showSkuPopup(true);
            }
        } else {
            showSkuPopup(false);
        }
    }

    protected void showSkuPopup(boolean isCartMode) {
        // With no popup, i.e. a product without options, nothing happens. The adapter is refreshed
        // before showing so state changed while hidden is drawn.
        if (selectSkuPopup != null) {
            selectSkuPopup.setCartMode(isCartMode);
            if (selectSkuPopup.getSkuRecyclerView().getAdapter() != null) {
                selectSkuPopup.getSkuRecyclerView().getAdapter().notifyDataSetChanged();
            }
            selectSkuPopup.show();
        }
    }

    protected void hideSkuPopup() {
        if (selectSkuPopup != null && selectSkuPopup.isShowing()) {
            selectSkuPopup.dismiss();
        }
    }

    /**
     * Base defaults for the page kind. Returning true enables group-page reporting, the group
     * share title, popup buy mode and the buyer-section exposure report.
     */
    protected boolean isGroupDetailPage() {
        return false;
    }

    protected boolean isGoodDetailPage() {
        return false;
    }

    /**
     * Uses the image's visible rect, but takes its getLeft as the left edge and shifts top and
     * bottom down by the status bar height: a top of 400 with a 60px status bar becomes 460. Opens
     * at index 0 with no play position.
     */
    protected void startPreviewPhoto() {
        selectPopThumbViewInfoList.clear();
        selectPopThumbViewInfoList.add(new ThumbViewInfo(thumbPreviewUrl));
        Rect bounds = new Rect();
        selectSkuPopup.getImageView().getGlobalVisibleRect(bounds);
        bounds.set(selectSkuPopup.getImageView().getLeft(), bounds.top + StatusBarUtils.getStatusBarHeight(context),
                bounds.right, bounds.bottom + StatusBarUtils.getStatusBarHeight(context));
        selectPopThumbViewInfoList.get(0).setBounds(bounds);
        PhotoActivity.startActivity(context, selectPopThumbViewInfoList, 0, 0L, TAG);
    }

    public void showLoadingDelay() {
        // Shows the action loading only while an async buy or cart request is unanswered, i.e.
        // while asyncResultFlag is false.
        if (!asyncResultFlag) {
            showActionLoading();
        }
    }

    protected void showChooseCityTip(boolean isFirstCheck, String msg) {
        // Clearing addressCity makes toBuy ask for an address on delivery products. The red span
        // runs from index 7, the prompt's length, to 11, so only the （必选） suffix is colored.
        addressCity = null;
        String title = "请选择配送区域" + "（必选）";
        SpannableString span = new SpannableString(title);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_c03131)),
                "请选择配送区域".length(), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        addressCityTv.setText(span);
        addressCityTv.setVisibility(View.VISIBLE);
        addressCityTipTv.setVisibility(View.GONE);
        if (!isFirstCheck && !StringUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void toast(String msg) {
        // Dismisses both loading styles before showing the message, so a failed request never
        // leaves a spinner behind.
        dismissActionLoading();
        dismissLoading();
        ToastUtils.show(context, msg);
    }

    public void showProductTips(String msg) {
        // An empty or null message hides the tip view.
        if (!StringUtils.isEmpty(msg)) {
            findViewById(R.id.tv_product_tips).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_product_tips)).setText(msg);
        } else {
            findViewById(R.id.tv_product_tips).setVisibility(View.GONE);
        }
    }


    protected void initHeaderPart(final OptionalSku sku, final VideoModelInfo videoModelInfo) {
        // Runs once: an existing adapter returns immediately. With neither images nor video it
        // only shows the bottom strip and leaves the pager without an adapter, so a later call can
        // still build it.
        if (pagerAdapter != null)
            return;
        if (sku.getImgUrls() == null && videoModelInfo == null) {
            findViewById(R.id.fl_head_bottom).setVisibility(View.VISIBLE);
            return;
        }
        thumbViewInfoList.clear();
        findViewById(R.id.fl_head_bottom).setVisibility(View.VISIBLE);
        if (videoModelInfo != null) {
            findViewById(R.id.ll_header_flag).setVisibility(View.VISIBLE);
            flag_video.setSelected(true);
            flag_Img.setSelected(false);
            tvIndicator.setVisibility(View.GONE);
            // Must run before setVideoView below, because it inflates layout_Player, which becomes
            // the video page.
            initPlayer(videoModelInfo);
        } else {
            findViewById(R.id.ll_header_flag).setVisibility(View.GONE);
        }
        pagerAdapter = new GoodDetialHeaderPagerAdapter(context);
        pagerAdapter.setData(videoModelInfo, sku.getImgUrls());
        pagerAdapter.setVideoView(layout_Player);
        // Keeps three pages on each side alive, so the video page isn't destroyed during normal
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        if (videoModelInfo != null) {
            // The initial indicator excludes two pages when there is a video and one when there
            // isn't. For example, getCount() 5 with a video shows 1/3, and getCount() 4 without
            // one also shows 1/3.
            tvIndicator.setText("1" + "/" + (pagerAdapter.getCount() - 2));
        } else {
            tvIndicator.setText("1" + "/" + (pagerAdapter.getCount() - 1));
        }
        ViewPagerOnPageChangeListener onPageChangeListener = new ViewPagerOnPageChangeListener(context, pagerAdapter, viewPager);
        onPageChangeListener.setPageCallback(new ViewPagerOnPageChangeListener.PageCallback() {
            @Override
            public void onPageStart() {
                // Starts a 0→1 animation over 300ms. Its progress drives the listener set in
                // initView, which scrolls the page down to the detail section.
                animUtil.start(0.0f, 1.0f, 300L);
                animUtil.start();
            }

            @Override
            public void onPageSelected(int position) {
                List<Pair> invocation = pagerAdapter != null ? pagerAdapter.getPageTypes() : null;
                boolean isVideo = false;
                // A page counts as video only when the adapter's page-type pair at that position
                // has "2" as its first value. Positions outside the list count as images.
                if (invocation != null && (invocation.size() > position) && invocation.get(position) != null
                        && "2".equals(invocation.get(position).first)) {
                    isVideo = true;
                }
                if (isVideo) {
                    //视频 全屏则显示音量键
                    if (!flag_video.isSelected()) {
                        flag_video.setSelected(true);
                        flag_Img.setSelected(false);
                    }
                    tvIndicator.setVisibility(View.GONE);
                    if (playerView.isFullScreen()) {
                        iv_video_volume.setVisibility(View.VISIBLE);
                    }
                    if (playerView != null) {
                        playerView.play();
                    }
                } else {
                    // Leaving the video page pauses the header player without releasing it, so
                    // returning resumes from the same spot.
                    if (playerView != null && playerView.isFullScreen()) {
                        playerView.pause(false);
                    }
                    tvIndicator.setVisibility(View.VISIBLE);
                    iv_video_volume.setVisibility(View.GONE);
                    if (!flag_Img.isSelected()) {
                        flag_Img.setSelected(true);
                        flag_video.setSelected(false);
                    }
                }
                if (videoModelInfo != null) {
                    // With a video the position is shown as is, and a position above getCount()−2
                    // is lowered by one: with count 5, position 4 shows 3/3. Without a video,
                    // position+1 is shown and lowered the same way: with count 4, position 3 shows
                    // 3/3.
                    if (position > (pagerAdapter.getCount() - 2))
                        position -= 1;
                    tvIndicator.setText((position) + "/" + (pagerAdapter.getCount() - 2));
                } else {
                    if ((position + 1) > (pagerAdapter.getCount() - 1))
                        position -= 1;
                    tvIndicator.setText((position + 1) + "/" + (pagerAdapter.getCount() - 1));
                }
                AppLog.d(TAG, "onPageSelected  : " + position);
                AppLog.d(TAG, "onPageSelected   isVideo  : " + isVideo);
            }
        });
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Same order as the adapter's data: video first, then each sku image url. The click index
        // from the adapter is used directly against this list.
        if (videoModelInfo != null)
            thumbViewInfoList.add(new ThumbViewInfo(videoModelInfo));
        if (sku.getImgUrls() != null) {
            for (int i = 0; i < sku.getImgUrls().size(); i++) {
                thumbViewInfoList.add(new ThumbViewInfo(sku.getImgUrls().get(i)));
            }
        }
        pagerAdapter.setOnImageClickListener(new GoodDetialHeaderPagerAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                toVideoImgActivity(index);
            }
        });
    }

    private void toVideoImgActivity(int index) {
        // Fast clicks are dropped. Every entry gets the pager's visible rect. When its top reads
        // 0, top is recomputed as bottom − height (bottom 300 and height 1080 give −780), so the
        // preview animates from the pager's true position even when it is partly off screen.
        if (FastClickUtils.isFastClick() || thumbViewInfoList == null) {
            return;
        }
        Rect bounds = new Rect();
        viewPager.getGlobalVisibleRect(bounds);
        int startBoundsTop = bounds.top == 0 ? bounds.bottom - viewPager.getHeight() : bounds.top;
        bounds.set(bounds.left, startBoundsTop, bounds.right, bounds.bottom);
        for (int i = 0; i < thumbViewInfoList.size(); i++) {
            thumbViewInfoList.get(i).setBounds(bounds);
        }
        long currentPlayPosition = getCurrentPlayPosition();
        // Only image entries, those without a video, trigger the header-image click report.
        if (thumbViewInfoList.get(index) != null && thumbViewInfoList.get(index).getVideo() == null) {
            HeadImgClickReport();
        }
        PhotoActivity.startActivity(context, thumbViewInfoList, index, currentPlayPosition, TAG);
    }

    /*轮播图片 点击*/
    protected void HeadImgClickReport() {
        // Reports the header image tap only on group pages.
        if (isGroupDetailPage()) {
            DataReporter.getInstance().report(BaseGoodsDetailActivity.this, 397,
                    new String[]{productId});
        }
    }

    protected void initSkuPopup(OptionalSku sku) {
        // Only products with options get a popup. It is built once, in cart mode unless this is a
        // group page, while its buttons, image and the page's spec row are rebound to onClick on
        // every call.
        if (mDetail.getOptions() != null) {
            SkuSelectPopup.SkuPopupCallback skuPopupCallback = new SkuSelectPopup.SkuPopupCallback() {
                @Override
                public void onPopupOpen() {
                    selectSkuPopu();
                }

                @Override
                public void onSpecSelected(Map<Integer, Integer> specMap, List<OptionalSku> optionalSkuList,
                                           int num, boolean hasSelectAll) {
                    // Every spec change goes through setSelectSpec, which updates the selection
                    // state read by buy and add-to-cart.
                    setSelectSpec(specMap, optionalSkuList, num, mDetail);
                }

                @Override
                public void onPlusClick() {
                    skuPupPlusClick();
                }

                @Override
                public void onReduceClick() {
                    skuPupReduceClick();
                }
            };
            boolean isCartMode = !isGroupDetailPage();
            if (selectSkuPopup == null) {
                selectSkuPopup = new SkuSelectPopup(this, findViewById(R.id.layout_content_view));
                selectSkuPopup.init(mDetail, skuId, mTotalInventory, isCartMode, skuPopupCallback);
            }
            // 绑定事件
            selectSkuPopup.getAddToCartButton().setOnClickListener(this);
            selectSkuPopup.getBuyNowButton().setOnClickListener(this);
            selectSkuPopup.getConfirmButton().setOnClickListener(this);
            selectSkuPopup.getImageView().setOnClickListener(this);
            findViewById(R.id.layout_select_specs).setOnClickListener(this);
        }
    }

    protected void initPrice() {
        // Zero min and max clear both price texts and show 0 in the popup. Equal prices show one
        // price, plus the minimum market price only when it is higher. A range shows both ends,
        // plus a market range only when both market ends exceed the sale ends: 10–20 against 15–25
        // shows it, against 15–18 it doesn't.
        tvMarketPrice.setVisibility(View.VISIBLE);
        if (mDetail.getMinPrice() == 0 && mDetail.getMaxPrice() == 0) {
            tvPrice.setText("");
            tvMarketPrice.setText("");
            showSkuPopupPrice(0, 0);
        } else {
            if (mDetail.getMaxPrice() == mDetail.getMinPrice()) { // 单价
                tvPrice.setText(PriceFormatter.getInstance().formatSinglePrice(mDetail.getMaxPrice(), 12, 20));
                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(mDetail.getMinMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }
                showSkuPopupPrice(mDetail.getMaxPrice(), mDetail.getMaxPrice());
            } else {
                // 价格范围
                tvPrice.setText(PriceFormatter.getInstance().getRangePrice(mDetail.getMinPrice(), mDetail.getMaxPrice(), 12, 20));
                showSkuPopupPrice(mDetail.getMinPrice(), mDetail.getMaxPrice());
                // 市场价格范围
                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice() && mDetail.getMaxMarketPrice() > mDetail.getMaxPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getRangePrice(mDetail.getMinMarketPrice(), mDetail.getMaxMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }
            }
        }
    }

    /**
     * Empty hooks called by the popup's plus and minus callbacks; subclasses override them.
     */
    protected void skuPupPlusClick() {
    }

    protected void skuPupReduceClick() {
    }

    protected void showSkudefaultPopupPrice() {
        // Uses the first matched sku's group or normal price when a match exists. Otherwise it
        // uses the detail's group or normal min/max range.
        int minPrice = 0, maxPrice = 0;
        if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
            if (isGroupOrder) {
                minPrice = multiValueMatchedSkuList.get(0).getGroupPrice();
            } else {
                minPrice = multiValueMatchedSkuList.get(0).getPrice();
            }
            maxPrice = minPrice;
        } else {
            minPrice = isGroupOrder ? mDetail.getMinGroupPrice() : mDetail.getMinPrice();
            maxPrice = isGroupOrder ? mDetail.getMaxGroupPrice() : mDetail.getMaxPrice();
        }
        showSkuPopupPrice(minPrice, maxPrice);
    }

    protected void showSkuPopupPrice(int minPrice, int maxPrice) {
        // Both 0/0 and equal prices show a single price; only a real range uses formatPriceRange.
        if (minPrice == 0 && maxPrice == 0) {
            selectSkuPopup.getPriceView().setText(PriceFormatter.getInstance().formatSinglePrice(minPrice, 14, 20));
        } else if (minPrice == maxPrice) {
            selectSkuPopup.getPriceView().setText(PriceFormatter.getInstance().formatSinglePrice(minPrice, 14, 20));
        } else {
            selectSkuPopup.getPriceView().setText(PriceFormatter.getInstance().getRangePrice(minPrice, maxPrice, 14, 20));
        }
    }

    protected void initBuyButton() {
        // When goodEnable fails, all three popup buttons are disabled and a tip explains why. An
        // off-shelf product (status not 1) takes priority over sold out.
        if (!goodEnable()) {
            if (selectSkuPopup != null) {
                selectSkuPopup.getAddToCartButton().setClickable(false);
                selectSkuPopup.getAddToCartButton().setEnabled(false);
                selectSkuPopup.getBuyNowButton().setClickable(false);
                selectSkuPopup.getBuyNowButton().setEnabled(false);
                selectSkuPopup.getConfirmButton().setClickable(false);
                selectSkuPopup.getConfirmButton().setEnabled(false);
            }
            if (mDetail != null && mDetail.getProductStatus() != 1) {
                showProductTips("商品已经下架啦");
            }else{
                if (mHasNoInventory) {
                    showProductTips("商品抢光啦");
                }
            }
        }
    }

    protected boolean goodEnable() {
        // True only with stock left and either no detail yet or product status 1.
        return !mHasNoInventory && (mDetail == null || mDetail.getProductStatus() == 1);
    }

    protected void toBuy(String groupCode) {
        // Checks run in this order: login, then a chosen address for delivery products, then the
        // delivery range. Only after all three pass is an order submitted.
        if (!LoginChecker.getInstance().isLogin(BaseGoodsDetailActivity.this)) {
            toLogin(true);
        } else if (mDetail != null && mDetail.getIsDelivery() == 1 && StringUtils.isEmpty(addressCity)) {
            showChooseCityDialog("您还未选择配送地址哦，请选择配送地址后再购买，谢谢。");
        } else if (isDeliveryLimit) {
            showChooseCityDialog(addressCity + "已超出配送范围，请先更换地区后再购买，谢谢。");
        } else {
            // Without a matched sku it returns silently, with no loading shown.
            if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() <= 0)
                return;
            if (presenter != null) {
                asyncResultFlag = false;
            }
            showActionLoading();
            List<CartItem> lstitems = getOrderSkuList();
            // isCanToBuy blocks a second submission until the first one answers. The callback
            // re-enables buying and clears the loading whatever the result.
            if (isCanToBuy) {
                isCanToBuy = false;
                OrderCartManager.getInstance().submitOrder(BaseGoodsDetailActivity.this, null, null, lstitems,
                        getreqOrderActive(), new OrderSubmitCallback() {
                            @Override
                            public void onResult(String code, String msg) {
                                isCanToBuy = true;
                                asyncResultFlag = true;
                                dismissActionLoading();
                                if ("0".equals(code)) {
                                    // On success the popup closes, the activity request is saved
                                    // and order placement starts. The saved request is null when
                                    // neither activeCode nor groupCode is set.
                                    hideSkuPopup();
                                    OrderActiveManager.getInstance().save(getreqOrderActive());
                                    OrderManager.getInstance().placeOrder(BaseGoodsDetailActivity.this, null);
                                } else {
                                    ToastUtils.show(BaseGoodsDetailActivity.this, StringUtils.isEmpty(msg) ? "操作失败" : msg);
                                }
                            }
                        }, getOrderType());
            }
        }
    }

    //下单请求 类型
    protected int getOrderType() {
        // 2 for group orders, 0 otherwise. Subclasses may override this to return other values.
        return (isGroupOrder) ? 2 : 0;
    }

    protected List<CartItem> getOrderSkuList() {
        // Requires a non-empty matched sku list. Only the first match is ordered, with quantity
        // mSkuNum.
        return GoodsSkuUtils.buildCartItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum, isGroupOrder);
    }

    //活动下单请求数据
    protected ReqOrderActive getreqOrderActive() {
        // Returns null unless an activeCode or a groupCode is present. The community id is added
        // only when getOrderType returns 5.
        ReqOrderActive orderActive = null;
        if (!StringUtils.isEmpty(activeCode) || !StringUtils.isEmpty(groupCode)) {
            orderActive = new ReqOrderActive();
            orderActive.setActiveCode(activeCode);
            orderActive.setGroupCode(groupCode);
            if (getOrderType() == 5) {
                orderActive.setCommunityId(CommunityManager.getInstance().getCommunityId(BaseGoodsDetailActivity.this));
            }
        }
        return orderActive;
    }

    protected void addToCart(final View view) {
        // Only the first cart item built from the first matched sku is sent. The in-flight guard
        // works the same way as in toBuy.
        if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() <= 0) {
            return;
        }
        if (presenter != null) {
            asyncResultFlag = false;
        }
        showActionLoading();
        List<CartItem> lstitems = GoodsSkuUtils.buildCartItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum, isGroupOrder);
        if (isCanAddToCart) {
            isCanAddToCart = false;
            OrderCartManager.getInstance().addToCart(this, lstitems.get(0), new OrderAddCallback() {
                @Override
                public void onResult(String code, String msg) {
                    isCanAddToCart = true;
                    asyncResultFlag = true;
                    // The loading is dismissed only if the activity is still alive. On success the
                    // fly-to-cart animation starts from the given view; on failure msg or a
                    // default text is shown as a toast.
                    if (context != null && !((Activity) context).isFinishing()) {
                        dismissActionLoading();
                    }
                    if ("0".equals(code)) {
                        playAnimation(view);
                    } else {
                        ToastUtils.show(BaseGoodsDetailActivity.this, StringUtils.isEmpty(msg) ? "添加购物车失败" : msg);
                    }
                }
            });
        }
    }

    protected void setCartNum() {
        // The badge is created lazily on the first count and bound to ivCart. Later counts only
        // update it.
        OrderCartManager.getInstance().queryCartCount(context, new OrderCountCallback() {
            @Override
            public void onCountChanged(int count) {
                if (qBadgeView == null) {
                    qBadgeView = new QBadgeView(context);
                    qBadgeView.bindTarget(ivCart);
                    qBadgeView.setGravityOffset(5.0f, 5.0f, true)
                            .c(8388661)
                            .stroke(getResources().getColor(R.color.white), 1.0f, true)
                            .b(false)
                            .a(9.0f, true).b(getResources().getColor(R.color.red_c03131));
                }
                qBadgeView.a(count);
            }
        });
    }

    protected void toLogin(boolean isLoginToBuy) {
        // Records whether the login should lead back into the purchase through event 10001.
        this.isLoginToBuy = isLoginToBuy;
        LoginLauncher.getInstance().login(BaseGoodsDetailActivity.this);
    }

    @Override
    public void onCartAnimationFinish() {
        // When the flying image lands, the badge is updated and the cart count queried again.
        if (qBadgeView != null) {
            qBadgeView.a();
        }
        setCartNum();
    }

    //添加到购物车动画
    protected void playAnimation(View view) {
        AppLog.e("goodsdetail", "购物车4");
        // The animation is chosen by the passed view's id. Any exception, including missing views,
        // is logged and the animation skipped.
        try {
            int startPoint[] = new int[2];
            int endPoint[] = new int[2];
            int carPoint[] = new int[2];
            ivCart.getLocationInWindow(carPoint);
            switch (view.getId()) {
                case R.id.iv_selected_sku:
                    // From the popup image: the popup is hidden, then the animation starts at the
                    // image's screen position with its drawable.
                    selectSkuPopup.getImageView().getLocationOnScreen(startPoint);
                    endPoint[0] = (int) (startPoint[0] + selectSkuPopup.getImageView().getWidth() * 1.5f);
                    endPoint[1] = startPoint[1] - selectSkuPopup.getImageView().getWidth();

                    hideSkuPopup();
                    cartAnimationUtils.start(this, ivCart, selectSkuPopup.getImageView().getDrawable(), startPoint);
                    break;
                case R.id.tv_add_to_cart:
                    tvAddToCart.getLocationOnScreen(startPoint);
                    // Start x = button left + half width − text width. End x = screen width / 3.5,
                    // e.g. 1080 → 308. End y = start y − 1.5 × height, e.g. 1700 − 180 = 1520.
                    startPoint[0] = (int) (startPoint[0] + tvAddToCart.getWidth() / 2 - tvAddToCart.getPaint().measureText("" + tvAddToCart.getText()));
                    endPoint[0] = (int) (ScreenUtils.getScreenWidth(context) / 3.5);
                    endPoint[1] = (int) (startPoint[1] - tvAddToCart.getHeight() * 1.5);
                    cartAnimationUtils.start(this, ivCart, selectSkuPopup.getImageView().getDrawable(), endPoint, startPoint);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "playAnimation  : " + e.getMessage());
        }

    }

    protected void setSelectSpec(Map<Integer, Integer> specMap, List<OptionalSku> optionalSkuList,
                                 int num, GoodsDetail productDetail) {
        // Example: options 颜色 and 尺码 with only 颜色 chosen gives allSelected false and
        // skuPopToastTips "请选择尺码". Missing names are appended with no separator, e.g. "请选择颜色尺码".
        // With nothing chosen, the text is "请选择 颜色  尺码  ".
        StringBuilder selected = new StringBuilder();
        StringBuilder popSelected = new StringBuilder();
        allSelected = true;//初始设为true,选中过程中如果没有全部选中，再修改为false;
        skuPopToastTips = null;
        multiValueMatchedSkuList = optionalSkuList;
        if (specMap != null && specMap.size() > 0) {
            selected.append("已选择: ");
            for (int i = 0; i < productDetail.getOptions().size(); i++) {
                List<Option> options = productDetail.getOptions();
                if (specMap != null && specMap.containsKey(i)) {
                    int optionIndex = specMap.get(i);
                    popSelected.append(options.get(i).getItem()[optionIndex] + "  ");
                    selected.append(options.get(i).getItem()[optionIndex] + "  ");
                } else {
                    allSelected = false;
                    if (StringUtils.isEmpty(skuPopToastTips)) {
                        skuPopToastTips = "请选择";
                    }
                    skuPopToastTips += options.get(i).getName();
                }
            }
        } else if (productDetail.getOptions() != null && productDetail.getOptions().size() > 0) {
            selected.append("请选择 ");
            allSelected = false;
            for (int i = 0; i < productDetail.getOptions().size(); i++) {
                selected.append(productDetail.getOptions().get(i).getName() + "  ");
            }
            skuPopToastTips = selected.toString();
        }
        // A full selection with at least one matching sku refreshes price, image and quantity from
        // the first match. Anything else resets the views through setNooptionSelect.
        if (allSelected && optionalSkuList != null && optionalSkuList.size() > 0) { //sku属性视图选择操作，刷新对应视图
            mSkuNum = num;
            selectSkuPopup.getSelectedSpecView().setTextColor(getResources().getColor(R.color.black_2E2F30));
            OptionalSku multiValueOptionalSku = optionalSkuList.get(0);
            showPrice(multiValueOptionalSku);
            if (multiValueOptionalSku.getImgUrls() != null && multiValueOptionalSku.getImgUrls().size() > 0) {
                thumbPreviewUrl = multiValueOptionalSku.getImgUrls().get(0);
                ImageLoaderManager.getInstance().display(selectSkuPopup.getImageView(), thumbPreviewUrl, R.drawable.img_default_4);
            }
            // Requested quantity above stock: stock 3 with a request of 5 shows 3, and stock 0
            // shows 未选择 and hides the stock views. Otherwise the requested quantity itself is
            // shown.
            if (mSkuNum > multiValueOptionalSku.getInventory()) {
                if (multiValueOptionalSku.getInventory() > 0) {
                    mSkuNum = multiValueOptionalSku.getInventory();
                    String specText = popSelected.toString() + "x" + mSkuNum;
                    tvSpecStock.setVisibility(View.VISIBLE);
                    tvSpecStock.setText(popSelected.toString());
                    ivSpecsX.setVisibility(View.VISIBLE);
                    tvSpecs.setText("" + multiValueOptionalSku.getInventory());
                    selectSkuPopup.getSelectedSpecView().setText(popSelected.toString());
                    selectSkuPopup.getStockLayout().setVisibility(View.VISIBLE);
                    selectSkuPopup.getStockCountView().setVisibility(View.VISIBLE);
                    selectSkuPopup.getStockCountView().setText("" + multiValueOptionalSku.getInventory());
                } else {
                    String specText = popSelected.toString();
                    tvSpecStock.setVisibility(View.GONE);
                    ivSpecsX.setVisibility(View.GONE);
                    tvSpecs.setText("未选择");
                    selectSkuPopup.getSelectedSpecView().setText(specText);
                    selectSkuPopup.getStockLayout().setVisibility(View.GONE);
                    selectSkuPopup.getStockCountView().setVisibility(View.GONE);
                }
            } else {
                String specText = popSelected.toString() + "x" + mSkuNum;
                tvSpecStock.setVisibility(View.VISIBLE);
                tvSpecStock.setText(popSelected.toString());
                ivSpecsX.setVisibility(View.VISIBLE);
                tvSpecs.setText("" + mSkuNum);
                selectSkuPopup.getSelectedSpecView().setText(popSelected.toString());
                selectSkuPopup.getStockCountView().setVisibility(View.VISIBLE);
                selectSkuPopup.getStockLayout().setVisibility(View.VISIBLE);
                selectSkuPopup.getStockCountView().setText("" + mSkuNum);
            }
            setSelectSkuPopupMaxNumLimit(multiValueOptionalSku);
        } else {
            setNooptionSelect();
        }
    }

    protected void setNooptionSelect() {
        // Clears the spec summary and restores the detail-level price through initPrice. The popup
        // shows the missing-option hint, and the subclass hook gets null.
        tvSpecStock.setVisibility(View.GONE);
        ivSpecsX.setVisibility(View.GONE);
        tvSpecs.setText("未选择");
        initPrice();
        selectSkuPopup.getSelectedSpecView().setText(skuPopToastTips);
        selectSkuPopup.getStockCountView().setVisibility(View.GONE);
        selectSkuPopup.getStockLayout().setVisibility(View.GONE);
        selectSkuPopup.getSelectedSpecView().setTextColor(getResources().getColor(R.color.black_2E2F30));
        setSelectSkuPopupMaxNumLimit(null);
    }

    /**
     * Hook for subclasses to cap the popup's quantity; null means no sku is matched.
     */
    protected void setSelectSkuPopupMaxNumLimit(OptionalSku multiValueOptionalSku) {
    }
    /**
     * @param sku 根据sku信息
     */
    protected void isshowMarkPrice(OptionalSku sku) {
        // The market price is shown only when it is strictly above the sale price.
        if (sku != null && sku.getPrice() < sku.getMarketPrice()) {
            tvMarketPrice.setVisibility(View.VISIBLE);
        } else {
            tvMarketPrice.setVisibility(View.GONE);
        }
    }

    protected void showPrice(OptionalSku sku) {
        // Updates the popup and page prices to this sku's single price, then lets isshowMarkPrice
        // decide whether the market price stays visible.
        showSkuPopupPrice(sku.getPrice(), sku.getPrice());
        tvPrice.setText(PriceFormatter.getInstance().formatSinglePrice(sku.getPrice(), 12, 20));
        tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(sku.getMarketPrice()));
        isshowMarkPrice(sku);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the sku photo preview layer is visible, back only hides it; otherwise normal back
        // handling runs.
        if (findViewById(R.id.layout_sku_photos_preview) != null && findViewById(R.id.layout_sku_photos_preview).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_sku_photos_preview).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackGroundZoom(float startValue, float endValue) {
        // Scales the whole scroll view on both axes together over 300ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oa = ObjectAnimator.ofFloat(scrollView, "scaleX", startValue, endValue),
                ob = ObjectAnimator.ofFloat(scrollView, "scaleY", startValue, endValue);
        animatorSet.playTogether(oa, ob);
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    protected List<Integer> getSkuIdList(GoodsDetail mDetail) {
        // Returns null when there is no detail or no skus. Null entries are skipped, and
        // Integer.parseInt throws for a non-numeric sku id.
        List<Integer> lsg = null;
        if (mDetail == null)
            return lsg;
        List<OptionalSku> lstSku = mDetail.getSkuList();
        if (lstSku == null || lstSku.size() <= 0)
            return lsg;
        lsg = new ArrayList<Integer>();
        for (OptionalSku skuItem : lstSku) {
            if (skuItem == null)
                continue;
            lsg.add(Integer.parseInt(skuItem.getSkuId()));
        }
        return lsg;
    }

    //---------------市区级联--------------

    @Override
    public void onAddressSelected(Province province, City city, Regions region) {
        // Only stages the pick. A null region gives id 0 and no region name, e.g. province A and
        // city B give "AB".
        tempCityRegionId = region == null ? 0 : Integer.parseInt(region.getId());
        tempAddressCity = province.getName() + city.getName() + (region == null ? "" : region.getName());
    }

    @Override
    public void onSubmit() {
        // Commits the staged pick without a server check, marking it deliverable.
        // deliveryCheckObject becomes a region-based success so the user address popup sees it,
        // and the region is saved for later visits.
        selectRegionId = tempCityRegionId;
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
    }

    private void showChooseCityDialog(String msg) {
        // The OK button scrolls the address row into view. Target = row y − (status bar + toolbar
        // + navigation bar / 3): 1400 − (60 + 120 + 48) = 1172.
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setMessage(msg);
        dialogBuilder.getMessageView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialogBuilder.build();
        dialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                int[] location = new int[2];
                addressInfoView.getLocationInWindow(location);
                int top = StatusBarUtils.getStatusBarHeight(context) + layoutToolbar.getHeight() + ScreenUtils.getNavigationBarHeight(context) / 3;
                int y_end = location[1] - top;// 该控件y轴绝对坐标- (状态栏高度+titleLayout布局高度+底部导航栏高度/3)
                scrollView.smoothScrollTo(0, y_end);
            }
        });
        // Not shown once the activity is finishing, since the window would no longer be valid.
        if (!this.isFinishing()) {
            dialogBuilder.show();
            VdsAgent.showDialog((Dialog) dialogBuilder);
        }
    }

    /**
     * Empty hook called on every scroll before the floating-video toggle.
     */
    protected void onMyScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    private void initPlayer(final VideoModelInfo videoModelInfo) {
        if (videoModelInfo != null) {
            // Inflated with no parent; the pager adapter attaches it as the video page.
            layout_Player = LayoutInflater.from(this).inflate(R.layout.item_good_video, null, false);
            playerView = (MyExoPlayerView) layout_Player.findViewById(R.id.player_view);
            //加载中点击控制
            playerView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    playVideo(videoModelInfo, true);
                }
            });
            View.OnClickListener playVidoeListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Off Wi-Fi, a confirm dialog asks before playing. On Wi-Fi, an existing
                    // player toggles and a missing one starts playback with sound.
                    if (!WifiUtils.isWifiConnected(BaseGoodsDetailActivity.this)) {
                        String result = "";
                        // Size text = getFileSize()/1024 with two decimals plus M: 5120 gives
                        // "5.00M". A size of 0 or less leaves the text empty.
                        if (videoModelInfo.getFileSize() > 0) {
                            float size = videoModelInfo.getFileSize() / 1024f;
                            String trueFilesize = new DecimalFormat("0.00").format(size);
                            result = StringUtils.isEmpty(trueFilesize) ? "" : trueFilesize + "M";
                        }
                        //Wifi下载提示
                        DialogUtils.showConfirmDialog(BaseGoodsDetailActivity.this,
                                "您当前处于非Wi-Fi网络环境下，继续播放会消耗"
                                        + result + "流量，是否继续？", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                    }
                                }, "继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // 继续 clears the intercept listener, so later taps go
                                        // straight to the player without asking again.
                                        if (playerView != null) {
                                            playerView.setPlayBtninterceptListener(null);
                                        }
                                        playVideo(videoModelInfo, true);
                                    }
                                }, true);
                        return;
                    } else {
                        if (playerView.getPlayer() != null) {
                            playerView.togglePlay();
                        } else {
                            playVideo(videoModelInfo, true);
                        }
                    }
                }
            };
            playerView.getPreView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Setting a listener makes the preview image consume taps, so they do nothing.
                    VdsAgent.onClick(this, v);
                }
            });
            playerView.setPlayBtninterceptListener(playVidoeListener);
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On a touch-up while isFullScreen is true, the preview opens at index 0 and
                    // the touch is consumed.
                    if (playerView.isFullScreen() && event.getAction() == MotionEvent.ACTION_UP) {
                        AppLog.d(TAG, "onTouch  : Full screen");
                        toVideoImgActivity(0);
                        return true;
                    }
                    return false;
                }
            });
            playerView.setOnCustomEventListener(new MyExoPlayerView.PlayerEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The volume button is shown only while isFullScreen holds and the video tab
                    // is selected. Otherwise state 4 while the floating window isn't GONE hands
                    // playback back through hideVideoWindow.
                    if (playerView.isFullScreen()) {
                        if (flag_video.isSelected()) {
                            iv_video_volume.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (playbackState == 4 && findViewById(R.id.layout_video_window).getVisibility() != View.GONE) {
                            hideVideoWindow();
                        }
                    }
                }

                @Override
                public void onPlayerProgress(int pos, int cacheProgress, int totalDurationBit, final float playRate) {

                }
            });
            iv_video_volume.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Toggles between muted and the device's current music volume.
                    if (playerView.getVolume() > 0) {
                        setVolume(false);
                    } else {
                        setVolume(true);
                    }
                }
            });
            // On Wi-Fi the video starts automatically but muted. Off Wi-Fi it waits for a tap.
            if (WifiUtils.isWifiConnected(this)) {
                playVideo(videoModelInfo, false);
            }
            initTinyVideo(videoModelInfo);
        }
    }

    private void playVideo(VideoModelInfo videoModelInfo, boolean isPaly) {
        // One VideoPlayerManager is shared by both players. isPaly only decides whether sound is
        // on.
        playerView.setShowMode(1);
        if (playerUtils == null) {
            playerUtils = new VideoPlayerManager();
        }
        playerUtils.play(BaseGoodsDetailActivity.this, videoModelInfo.getUrl(), playerView, true);
        setVolume(isPaly);
    }

    private void setVolume(boolean isPaly) {
        // Playback volume is set to the device's current music stream volume, not its maximum.
        // Muting sets 0 and switches the icon.
        if (isPaly) {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            //获取最大音乐音量
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            AppLog.d(TAG, "setVolume  : 音乐音量值：" + streamMaxVolume + "-" + streamVolume);
            playerView.setVolume(streamVolume);
            iv_video_volume.setImageResource(R.drawable.player_voice_icon_enable);
        } else {
            playerView.setVolume(0);
            iv_video_volume.setImageResource(R.drawable.player_voice_icon_disenable);
        }
    }

    private void initTinyVideo(VideoModelInfo videoModelInfo) {
        // The small player is loaded up front with playback off and volume 0, so the floating
        // window can take over instantly.
        tinyplayView = (MyExoPlayerView) findViewById(R.id.player_view);
        tinyplayView.setShowMode(2);
        tinyplayView.setOnCustomEventListener(new MyExoPlayerView.PlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == 4 && findViewById(R.id.layout_video_window).getVisibility() != View.GONE) {
                    hideVideoWindow();
                }
            }

            @Override
            public void onPlayerProgress(int pos, int cacheProgress, int totalDurationBit, float playRate) {

            }
        });
        tinyplayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tinyplayView.isFullScreen() && event.getAction() == MotionEvent.ACTION_UP) {
                    AppLog.d(TAG, "tinyplayView onTouch  : Full screen");
                    toVideoImgActivity(0);
                    return true;
                }
                return false;
            }
        });
        if (playerUtils == null) {
            playerUtils = new VideoPlayerManager();
        }
        playerUtils.play(BaseGoodsDetailActivity.this, videoModelInfo.getUrl(), tinyplayView, false);
        tinyplayView.setVolume(0);
    }

    private void showVideoWindow() {
        // Takes over only when a video exists, isFullScreen holds and the window is GONE. The
        // header player pauses, and the small one copies its volume, seeks to its position and
        // toggles play.
        if (layout_Player != null && playerView.isFullScreen() && findViewById(R.id.layout_video_window).getVisibility() == View.GONE) {
            playerView.pause(false);//自动暂停主视频
            long currentPos = 0;
            if (playerView != null) {
                currentPos = playerView.getCurrentposition();
            }
            if (playerView.getVolume() != tinyplayView.getVolume()) {
                tinyplayView.setVolume(playerView.getVolume());
            }
            tinyplayView.seekTo(currentPos);
            tinyplayView.togglePlay();
            findViewById(R.id.layout_video_window).setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoWindow() {
        // Runs whenever the window isn't GONE, including after the close button made it INVISIBLE.
        // The small player pauses, and the header player seeks to its position and toggles play.
        if (findViewById(R.id.layout_video_window).getVisibility() != View.GONE) {
            tinyplayView.pause(false);
            long currentPos = 0;
            if (tinyplayView != null) {
                currentPos = tinyplayView.getCurrentposition();
            }
            playerView.seekTo(currentPos);
            playerView.togglePlay();
            findViewById(R.id.layout_video_window).setVisibility(View.GONE);
        }
    }

    private long getCurrentPlayPosition() {
        // Reads from the small player while the floating window is visible, otherwise from the
        // header player. It is 0 when that player doesn't exist.
        long currentPos = 0;
        if (findViewById(R.id.layout_video_window).getVisibility() == View.VISIBLE) {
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

    private void videoResume() {
        if (findViewById(R.id.layout_video_window).getVisibility() == View.VISIBLE) {
            if (tinyplayView != null) {
                tinyplayView.play();
            }
        } else {
            if (playerView != null) {
                playerView.play();
            }
        }
    }

    private void videoPause() {
        // Pauses both players whichever is visible. Neither is released, so videoResume can
        // continue them.
        if (playerView != null) {
            playerView.pause(false);
        }
        if (tinyplayView != null) {
            tinyplayView.pause(false);
        }
    }

    private void videoRelease() {
        // Releases both players. Called only from onDestroy.
        if (playerView != null) {
            playerView.release();
        }
        if (tinyplayView != null) {
            tinyplayView.release();
        }
    }


}
