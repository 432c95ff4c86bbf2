/*
 * Shows one colleague group-buy: its company, founder, product, stage prices, countdown, member
 * avatars and progress, and lets the user buy through a SKU popup that leads to order
 * confirmation. initView reads the group code and starts initData, which asks the presenter for
 * the group detail and a recommendation list; the results come back through showGroupDetail,
 * showRecommentList and showAttrsBatch. A successful detail is kept in GroupDetial, and the
 * popup's price range, its maximum count and the order request all read from it. Goods details are
 * fetched once and kept in goodsDetail, and the popup is built once and reused. A popup selection
 * must be recorded before the buy button can place an order.
 */
package com.sollario.mall.colleague.page;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.colleague.adapter.RecommenedDetailGoodsAdapter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.model.CommunityRecommend;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;
import com.sollario.mall.colleague.view.GroupHeadimgView;
import com.sollario.mall.colleague.view.LabberView.StagePriceView;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.utils.CartUtils;

import app.colleague.share.ColleagueGroupShareDialog;
import app.colleague.presenter.ProductDetailPresenter;
import app.config.ConfigUtils;
import app.event.EventNotifier;
import app.goods.popup.ComposeUtils;
import app.goods.popup.ProductUtils;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.CommunityStorage;
import app.location.service.UserManager;
import app.navigation.NavigationHelper;
import app.order.CartProvider;
import app.order.OrderProvider;
import app.sift.SkuSelectPopup;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import com.sollario.mall.webview.WebNavigator;

import view.ProductDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColleagueGroupDetailActivity extends MvpMallBaseActivity<ProductDetailView, ProductDetailPresenter> implements ProductDetailView, View.OnClickListener {

    /**
     * Used as the log tag and also passed to WebNavigator as the source when the flow and reason
     * pages are opened.
     */
    public static final String TAG = "ColleagueGroupDetailActivity";

    /**
     * Intent extra key that initView reads into groupCode, so callers must put the group code
     * under this key.
     */
    public static final String PARAMS_CODE = "groupCode";

    /**
     * Read once from the intent and sent with every group detail request, including the delayed
     * retries. Retries are skipped when it is empty or null.
     */
    private String groupCode;

    /**
     * Taken from CommunityStorage at start-up and used only for the recommendation list request.
     */
    private int communityId;

    /**
     * groupDetailloadCount starts at 3, and the retry branch in showGroupDetail runs only while it
     * is above 1. It goes 3→2, then 2→1, then stops, so at most two delayed reloads happen per
     * activity instance. initData never resets it.
     */
    private final int DetailLoadCount = 3;
    private int groupDetailloadCount = DetailLoadCount;

    private RecyclerView mRecyclerView;

    private CircleImageView mGroupHeadimg; // 头像

    private TextView mGroupName; // 组装者name

    private TextView mGroupDesc; //描述

    private ImageView mGoodsImg; //商品图片

    private TextView mGoodsName; // 名称

    private TextView mGoodsPrice; // 价格
    private TextView mGoodsReturn; // 最大退款

    private TextView mNextPrice; // 降价倒计时文案
    private TextView mNextTime; // 倒计时时间

    private RecommenedDetailGoodsAdapter mRecommenedGoodsAdapter;

    private ImageView mCompanyIcon; // 企业图标

    private TextView mCompanyName; // 企业名称

    private TextView mCompanyAddress; //企业地址

    private RelativeLayout mRlGrouper; // 开团人 信息

    private GroupHeadimgView mHeadView; // 参团人头像

    private ImageView mBottomIcon; // 参团人收起和展开图标

    private SelfProgressView mSelfProgressView; // 自定义进度条

    private StagePriceView mStagePriceView; //阶梯价格

    private TextView mBtnReturn;

    /**
     * The last group detail received with code "0". It stays null until then, so the price range,
     * the buy limit and the order request all check for null before using it.
     */
    private ColleagueGroupInfo GroupDetial;


    private String productId;

    private String activeId;

    /**
     * Loaded only once, on the first successful detail in which the return button is visible.
     * Later reloads keep the same animation.
     */
    private Animation scaleAnimation;


    /**
     * Holds the timer most recently created by setGroupTiem so that onDestroy can cancel it.
     */
    private CustomCountDownTimer mCustomCountDownTimer;

    /**
     * Created on the first share click and bound to that click's group info. Later clicks only
     * show it again.
     */
    private ColleagueGroupShareDialog shareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_group_detaill);
        // Subscribes this activity to events 10001 and 10021, which onEvent turns into reloads.
        // onResume refreshes the subscription and onDestroy removes it.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_colleagueMyGroup_Refrsh}, this);
        initView();
    }

    @Override
    public ProductDetailPresenter createPresenter() {
        return new ProductDetailPresenter();
    }


    @Override
    public void initView() {
        super.initView();
        setBaseInfo("同事团");
        StatusBarUtils.setLightStatusBar(this,true);
        // From KitKat on, pads the title row by the status bar height so the title sits below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.title_ll).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Shows full-page loading before any data is requested. initData shows it again, so the
        // first load starts covered either way.
        showLoading();

        // May be null if the extra is missing. The null is still sent to loadGroupDetail, but the
        // retry branch then does nothing.
        groupCode = this.getIntent().getStringExtra(PARAMS_CODE);
        communityId = CommunityStorage.getInstance().getCommunityId(context);
        Logger.d(TAG, "groupCode:" + groupCode);
        Logger.d(TAG, "communityId:" + communityId);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mCompanyIcon = (ImageView) findViewById(R.id.iv_company_icon);
        mCompanyName = (TextView) findViewById(R.id.tv_company);
        mCompanyAddress = (TextView) findViewById(R.id.tv_company_address);

        mGroupHeadimg = (CircleImageView) findViewById(R.id.iv_headimage);
        mGroupName = (TextView) findViewById(R.id.tv_name);
        mGroupDesc = (TextView) findViewById(R.id.tv_desc);

        mGoodsImg = (ImageView) findViewById(R.id.iv_goods_icon);
        mGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mGoodsReturn = (TextView) findViewById(R.id.tv_goods_return);

        mRlGrouper = (RelativeLayout) findViewById(R.id.rl_who_group);
        mHeadView = (GroupHeadimgView) findViewById(R.id.headimgview);
        mBottomIcon = (ImageView) findViewById(R.id.iv_bottom_arrow);
        mSelfProgressView = (SelfProgressView) findViewById(R.id.selfprogressview);
        mStagePriceView = (StagePriceView) findViewById(R.id.stagepriceview);
        mBtnReturn = (TextView) findViewById(R.id.btn_return_money);

        mNextPrice = (TextView) findViewById(R.id.tv_next_return);
        mNextTime = (TextView) findViewById(R.id.tv_next_time);

        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.tv_flow).setOnClickListener(this);
        findViewById(R.id.tv_reson).setOnClickListener(this);
        findViewById(R.id.btn_goto_mall).setOnClickListener(this);

        View view = findViewById(R.id.empty_view);
        // The empty view starts hidden. The VdsAgent call reports the same visibility change to
        // the GrowingIO SDK, and the same pairing recurs wherever visibility is set below.
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);

        // Both click callbacks are empty, so tapping a recommended item or its action does nothing
        // on this page.
        mRecommenedGoodsAdapter = new RecommenedDetailGoodsAdapter(context, new LinearLayoutHelper(), 5);
        mRecommenedGoodsAdapter.setOnRecommendListener(new RecommenedDetailGoodsAdapter.OnRecommendListener() {
            @Override
            public void onRecommendClick(View view, CommunityRecommend item, int position) {

            }

            @Override
            public void onActionClick(ActionEntity item, int position) {
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Turns off the list's own nested scrolling so it scrolls together with the page's outer
        // container.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecommenedGoodsAdapter);
        // Tapping the error view retries the whole load with flag 0 and full-page loading.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData(0, false);
            }
        });
        // Expanding is one-way: the arrow hides itself and nothing here collapses the list again.
        // showGroupDetail sets the arrow's visibility again on every reload.
        mBottomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mHeadView.setExpaned(true);
                mBottomIcon.setVisibility(View.GONE);
            }
        });
        initData(0, false);
    }

    /**
     * flag goes to loadGroupDetail as is. It is 0 for the first load, retries and events, and 1
     * when a countdown finishes or a delayed retry runs. isShow picks the overlay loading, which
     * keeps the page content, instead of full-page loading. Both requests are fired together and
     * answer through separate callbacks in any order. When the user is not logged in, nothing is
     * requested and a retryable error asks them to log in.
     */
    private void initData(int flag, boolean isShow) {
        if (isShow) {
            showActionLoading();
        } else {
            showLoading();
        }
        if (ValidityLogin()) {
            getPresenter().loadGroupDetail(groupCode, flag);
            getPresenter().loadRecommendList(communityId, 2, 1);
        } else {
            showErrorView(-1, "暂未登录,请登录后刷新", null, true);
        }
    }

    @Override
    public void showRecommentList(CommunityRecommendList rec) {
        // A null list leaves the adapter's current items unchanged.
        if (rec != null) {
            mRecommenedGoodsAdapter.setData(rec.getList());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its onFinish can no longer call initData on a destroyed page. The
        // button animation is cleared only while the button is visible.
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        if (mCustomCountDownTimer != null)
            mCustomCountDownTimer.cancel();
        if (scaleAnimation != null && mBtnReturn.getVisibility() == View.VISIBLE) {
            mBtnReturn.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onEvent(int event, Object data) {
        super.onEvent(event, data);
        Logger.d(TAG, "onEvent" + event);
        // 10001 reloads with full-page loading, while 10021 reloads behind the overlay so the
        // current content stays on screen. Other events are ignored.
        switch (event) {
            case EventType.EventType_Login:
                initData(0, false);
                break;
            case EventType.EventType_colleagueMyGroup_Refrsh:
                initData(0, true);
                break;
        }

    }

    @Override
    public void showGroupDetail(String code, ColleagueGroupInfo groupDetail) {
        Logger.d(TAG, "groupDetail:" + groupDetail);
        if ("6815013".equals(code)) {
            if (!StringUtils.isEmpty(groupCode) && groupDetailloadCount > 1) {
                groupDetailloadCount--;
                // 延迟后重新加载
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            getPresenter().loadGroupDetail(groupCode, 1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        } else {
            if (code.equals("0")) {
                if (groupDetail != null) {
                    GroupDetial = groupDetail;
                    // The content container is made visible only on this success path.
                    View rfView = findViewById(R.id.rf_view);
                    rfView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rfView, View.VISIBLE);
                    Logger.d(TAG, "getGroupCode:" + groupDetail.getGroupCode());
                    if (groupDetail.getActiveInfo() != null) {
                        // activeId is set to an empty string when the active code is blank, and is
                        // left unchanged when there is no active info.
                        activeId = StringUtil.isEmpty(groupDetail.getActiveInfo().getActiveCode()) ? "" : groupDetail.getActiveInfo().getActiveCode();
                    }
                    CommunityInfo communityInfo = groupDetail.getCommunityInfo();
                    List<CommunityUsers> listUsers = groupDetail.getUsers();
                    CommunityProductInfo productInfo = groupDetail.getProductInfo();

                    if (communityInfo != null) {
                        if (!StringUtil.isEmpty(communityInfo.getName())) {
                            mCompanyName.setText(communityInfo.getName());
                        }

                        if (!StringUtil.isEmpty(communityInfo.getLogo())) {
                            ImageHelper.getImageLoader().displayDefault(mCompanyIcon, communityInfo.getLogo());
                        }

                        if (!StringUtil.isEmpty(communityInfo.getAddress())) {
                            // Joins province, city, district and street with no separator, and
                            // only when the street address is present. Province "P", city "C",
                            // district "D" and address "No.1" give "PCDNo.1".
                            mCompanyAddress.setText(communityInfo.getProvinceName() + communityInfo.getCityName() + communityInfo.getDistrictName() + communityInfo.getAddress());
                        }
                    }
                    // Resets to the default avatar first, so a reload whose founder has no icon
                    // does not keep an earlier image.
                    mGroupHeadimg.setImageResource(R.mipmap.colleague_head_default);
                    // Starts true and becomes false when any listed user's id string matches the
                    // current user id. It is passed to setShareBtn unchanged.
                    boolean isUserInGroup = true;
                    String nickName = null;
                    //参团人展示列表
                    LinearLayout.LayoutParams params;
                    if (listUsers != null && listUsers.size() > 0) {
                        CommunityUsers groupUser = null;
                        String userID = UserManager.getInstance().getUserId(this);
                        // Null entries are skipped. If several users carry isFounder 1, the last
                        // one in the list wins. Ids are compared as strings via String.valueOf.
                        for (CommunityUsers user : listUsers) {
                            if (user == null) {
                                continue;
                            }
                            if (user.getIsFounder().intValue() == 1) {
                                groupUser = user;
                            }
                            if (String.valueOf(user.getUserId()).equals(userID)) {
                                isUserInGroup = false;
                            }
                        }
                        // Copies the current layout params. The short colleague_head_height is
                        // used with the name hidden when there is no founder or the viewer is the
                        // founder. colleague_ry_item_height33 is used when someone else founded
                        // the group.
                        params = new LinearLayout.LayoutParams(mRlGrouper.getLayoutParams());
                        if (groupUser == null) {
                            //开团人是空 使用默认图片
                            params.height = (int) context.getResources().getDimension(R.dimen.colleague_head_height);
                            mGroupName.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mGroupName, View.GONE);
                            mRlGrouper.setLayoutParams(params);
                        } else {
                            nickName = groupUser.getNickname();
                            if (!StringUtil.isEmpty(groupUser.getHeadIcon())) {
                                ImageHelper.getImageLoader().displayImage(mGroupHeadimg, groupUser.getHeadIcon(), new ImageLoadOptions());
                            }
                            if (String.valueOf(groupUser.getUserId()).equals(userID)) {//如果是开团人
                                params.height = (int) context.getResources().getDimension(R.dimen.colleague_head_height);
                                mGroupName.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(mGroupName, View.GONE);
                            } else {
                                params.height = (int) context.getResources().getDimension(R.dimen.colleague_ry_item_height33);
                                // When the founder's nickname is empty, the name view keeps
                                // whatever visibility and text it already had.
                                if (!StringUtil.isEmpty(nickName)) {
                                    mGroupName.setVisibility(View.VISIBLE);
                                    VdsAgent.onSetViewVisibility(mGroupName, View.VISIBLE);
                                    mGroupName.setText(nickName);
                                }
                            }

                            //设置高度
                            mRlGrouper.setLayoutParams(params);
                        }
                    }
                    // With a founder nickname "A" the title becomes "A的同事团". Otherwise the default
                    // title is used again, which also resets it on reload.
                    if (!StringUtils.isEmpty(nickName)) {
                        setBaseInfo(nickName + "的同事团");
                    } else {
                        setBaseInfo("同事团");
                    }

                    if (productInfo != null) {
                        // A non-empty id triggers the attrs batch request, whose result fills the
                        // service tags in showAttrsBatch.
                        productId = String.valueOf(productInfo.getProductId());
                        if (!StringUtil.isEmpty(productId)) {
                            getPresenter().loadAttrsBatch(productId);
                        }
                        if (!StringUtil.isEmpty(productInfo.getImgUrl())) {
                            ImageHelper.getImageLoader().displayWithSize(mGoodsImg, productInfo.getImgUrl(), R.mipmap.pic_home_product_default, R.mipmap.pic_home_product_default, ImageView.ScaleType.CENTER_CROP);
                        }

                        if (!StringUtil.isEmpty(productInfo.getMasterName())) {
                            mGoodsName.setText(productInfo.getMasterName());
                        }


                        if (ListUtils.isNotEmpty(groupDetail.getActiveStageInfo())) {
                            int index = getCurrentPrice(groupDetail.getStage(), groupDetail.getActiveStageInfo());
                            Logger.d(TAG, "index:" + groupDetail.getActiveStageInfo().get(index).getProductPrice());
                        }
                    }

                    // Runs only for a non-empty stage list. The displayed price comes from the
                    // entry whose stage matches the group's current stage. The description uses
                    // the lowest stage's count and price, and the refund line uses the maximum
                    // return price. With stages 1 and 2 priced 1000 and 800 and current stage 2,
                    // the index is 1 and 800 is shown. All prices are ints handed to
                    // PriceFormatter.
                    if (groupDetail.getActiveStageInfo() != null && groupDetail.getActiveStageInfo().size() > 0) {
                        int index = getCurrentPrice(groupDetail.getStage(), groupDetail.getActiveStageInfo());
                        int price = groupDetail.getActiveStageInfo().get(index).getProductPrice();
                        int num = groupDetail.getLowestStage().getProductNum();
                        int lastPirce = groupDetail.getLowestStage().getProductPrice();
                        int refuder = groupDetail.getMaxReturnPrice();
                        Logger.d(TAG, "lastPirce:" + lastPirce);
                        Logger.d(TAG, "price:" + price);
                        Logger.d(TAG, "refuder:" + refuder);
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append("最高退还");
                        CharSequence mShowPrice = PriceFormatter.getInstance().formatPrice(refuder, 7, 12);
                        ssb.append(mShowPrice);
                        mGoodsReturn.setText(ssb);
                        mGoodsPrice.setText(PriceFormatter.getInstance().formatPrice(price, 10, 15));
                        SpannableStringBuilder ssb1 = new SpannableStringBuilder();
                        // A lowest stage needing 5 items produces "「 我发现了一件好货，同事一起凑 5份就能", then
                        // the formatted lowest price, then "买 」".
                        ssb1.append("「 我发现了一件好货，同事一起凑 " + num + "份就能");
                        ssb1.append(PriceFormatter.getInstance().formatPrice(lastPirce, 10, 15));
                        ssb1.append("买 」");
                        mGroupDesc.setText(ssb1);
                    }

                    // getCommonTxt fills the next-price text and reports a target timestamp
                    // through the callback. A countdown starts only when that value is positive
                    // and greater than the server time from DateUtils. Otherwise the time text is
                    // cleared.
                    ColleagueHandleUtils.getInstance().getCommonTxt(this, groupDetail, mNextPrice, new ColleagueHandleUtils.CountdownCallback() {
                        @Override
                        public void onCountdownTick(long timeInMillis) {
                            if (timeInMillis > 0 && timeInMillis > DateUtils.getInstance().getServerTimeSeconds())
                                setGroupTiem(timeInMillis, mNextTime);
                            else {
                                mNextTime.setText("");
                            }
                        }
                    }, 11, 16, 16);

                    // Configures the return button. Its share callback opens the share dialog, and
                    // its action callback starts the buy flow through btnToBuy.
                    ColleagueHandleUtils.getInstance().setShareBtn(this, groupDetail, mBtnReturn, new ColleagueHandleUtils.ShareClickCallback() {
                        @Override
                        public void onShareClicked(ColleagueGroupInfo info) {
                            initShareDialog(info);
                        }
                    }, isUserInGroup, new ColleagueHandleUtils.ActionCallback() {
                        @Override
                        public void onActionTriggered(ColleagueGroupInfo info) {
                            btnToBuy(info);
                        }
                    });


                    //重新开始动画
                    if (scaleAnimation == null && mBtnReturn.getVisibility() == View.VISIBLE) {
                        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_big_small);
                        mBtnReturn.setAnimation(scaleAnimation);
                    }
                    if (ListUtils.isNotEmpty(listUsers)) {
                        Logger.d(TAG, "listUsers.size():" + listUsers.size());
                    }
                    if (listUsers == null) {
                        listUsers = new ArrayList<>();
                    }
                    // The arrow shows only when users plus the count still missing for the top
                    // stage exceed 5. For example, 3 users plus 2 gives 5 and the arrow is hidden,
                    // while 4 plus 2 gives 6 and it is shown.
                    mHeadView.setData(listUsers, groupDetail.getDifferMaxStageNum());
                    if (listUsers.size() + groupDetail.getDifferMaxStageNum() <= 5) {
                        mBottomIcon.setVisibility(View.GONE);
                    } else {
                        mBottomIcon.setVisibility(View.VISIBLE);
                    }

                    //展示进度条
                    mSelfProgressView.setStages(groupDetail.getActiveStageInfo(), groupDetail.getCurrentCount());
                    //展示阶梯价格
                    mStagePriceView.setSelectedStages(groupDetail.getActiveStageInfo(), groupDetail.getStage());


                } else {
                    showErrorView("网络异常，请检查网络或重新加载", true);
                }
            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
    }


    /**
     * Clears the text and builds a timer toward timeInMillis that ticks every 100 ms in format
     * FORMAT_WITH_MILLIS. Each tick first checks whether the activity is finishing and stops the timer if so.
     * When the timer finishes it reloads with flag 1 behind the overlay, which refreshes the page
     * once the stage time runs out.
     */
    private void setGroupTiem(long timeInMillis, TextView tvHour) {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
        }
        tvHour.setText("");
        mCustomCountDownTimer = CustomCountDownTimer.createFromTimestamp(timeInMillis, 100, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                if (((MallBaseActivity) context).isFinishing() && mCustomCountDownTimer != null) {
                    mCustomCountDownTimer.cancel();
                    return;
                }
                tvHour.setText(text);
            }

            @Override
            public void onFinish() {
                initData(1, true);
            }
        });
        mCustomCountDownTimer.setFormatType(CustomCountDownTimer.FORMAT_WITH_MILLIS);
        mCustomCountDownTimer.start();
        tvHour.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvHour, View.VISIBLE);
    }

    /**
     * Returns the index of the first entry whose stage equals stage, and 0 when none matches. With
     * stages 1, 2, 3, stage 3 gives 2 and stage 9 gives 0.
     */
    private int getCurrentPrice(int stage, List<CommunityActiveStage> activeStageInfo) {
        for (int i = 0; i < activeStageInfo.size(); i++) {
            if (activeStageInfo.get(i).getStage() == stage) {
                return i;
            }
        }
        return 0;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The flow and reason links open web pages whose URLs come from the app config. The mall
        // button opens the main page, and back closes this screen.
        switch (v.getId()) {
            case R.id.tv_flow:
                WebNavigator.getInstance().startWebView(this, TAG, "",
                        ConfigUtils.getInstance().getConfig(this).getStagegroupflow());
                break;
            case R.id.tv_reson:
                WebNavigator.getInstance().startWebView(this, TAG, "",
                        ConfigUtils.getInstance().getConfig(this).getStagegroupPromt());
                break;
            case R.id.btn_goto_mall:
                NavigationHelper.getInstance().openMainPageFirst(this);
                break;
            case R.id.goback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates one tag view per service attribute into service_group and shows the group. A null
     * or empty list hides it instead.
     */
    protected void showProductService(List<GoodsAttr> services) {
        ViewGroup gService = (ViewGroup) findViewById(R.id.service_group);
        gService.removeAllViews();
        if (services != null && services.size() > 0) {
            for (GoodsAttr service : services) {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.service_tip, null);
                tv.setText(service.getAttrValue());
                gService.addView(tv);
            }
            gService.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(gService, View.VISIBLE);
        } else {
            gService.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(gService, View.GONE);
        }
    }

    /**
     * The item is bound only when the dialog is first created. The share callbacks show and hide
     * the overlay loading while sharing runs.
     */
    private void initShareDialog(ColleagueGroupInfo item) {
        if (shareDialog == null) {
            shareDialog = new ColleagueGroupShareDialog(ColleagueGroupDetailActivity.this, new ColleagueGroupShareDialog.ShareCallback() {

                @Override
                public void onShareStarted() {
                    showActionLoading();
                }

                @Override
                public void onShareFinished() {
                    dismissActionLoading();
                }
            });
            shareDialog.bindData(this, item);
        }
        shareDialog.show();
    }


    /**
     * 商品选择的 popup
     */
    private SkuSelectPopup selectSkuPopup;

    /**
     * A null good returns the existing popup, which may itself be null. On the first real call it
     * sums the SKU inventory, sets the no-stock flag, creates the popup on the root view, shows it
     * with the goods and wires the right button. Later calls return the same popup, and btnToBuy
     * clears it when new goods are fetched so it gets rebuilt.
     */
    private SkuSelectPopup getSkuPop(GoodsDetail good) {
        if (good == null) {
            Logger.e(TAG, "getSkuPop  : good is null");
            return selectSkuPopup;
        }
        if (selectSkuPopup == null) {
            mTotalInventory = ComposeUtils.sumInventory(good.getSkuList());
            mHasNoInventory = mTotalInventory <= 0;
            SkuSelectPopup.SkuSelectListener skuSelectListener = new SkuSelectPopup.SkuSelectListener() {

                @Override
                public void onSelectionChanged(Map<Integer, Integer> selectedOptions, List<OptionalSku> matchedSkuList, int buyNumber, boolean isSelectedAll, String toastStr) {
                    // Every selection change records the new state and reapplies the maximum
                    // count.
                    setSelectSpec(selectedOptions, matchedSkuList, buyNumber, good, isSelectedAll, toastStr);
                }

                @Override
                public void onQuantityIncrease() {

                }

                @Override
                public void onQuantityDecrease() {

                }

                @Override
                public void onNoStock() {

                }

                @Override
                public Pair<Integer, Integer> getPriceRange(boolean isSelectedAll, List<OptionalSku> matchedSkuList) {
                    // Both ends of the range are the current order stage price, so the popup shows
                    // a single price. It returns null when no group detail has arrived or no stage
                    // is found.
                    if (GroupDetial != null) {
                        CommunityActiveStage currentOrderStage = ColleagueHandleUtils.getInstance().getCurrentOrderStage(GroupDetial);
                        if (currentOrderStage != null) {
                            return new Pair<>(currentOrderStage.getProductPrice(), currentOrderStage.getProductPrice());
                        }
                    }
                    return null;
                }
            };
            selectSkuPopup = new SkuSelectPopup(this, findViewById(R.id.root));
            selectSkuPopup.showWithGoods(good, null, mTotalInventory, true, skuSelectListener);

            selectSkuPopup.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // All specs chosen with stock places the order. All chosen with no stock is
                    // ignored silently. An incomplete choice shows the tip the popup supplied.
                    if (allSelected) {
                        if (mHasNoInventory) {
                            return;
                        }
                        toBuy();
                    } else {
                        ToastUtils.showShortToast(ColleagueGroupDetailActivity.this, skuPopToastTips);
                    }
                }
            });
        }
        return selectSkuPopup;
    }

    /**
     * The first matched SKU is the one ordered. The list is meaningful only while allSelected is
     * true.
     */
    private List<OptionalSku> multiValueMatchedSkuList;
    private int buyNum = 0;
    /*是否已经选中所有规格*/
    private boolean allSelected;
    private String skuPopToastTips;
    /*是否无库存*/
    protected boolean mHasNoInventory;
    private int mTotalInventory;

    /**
     * A null good resets only allSelected and leaves the earlier matches, count and tip as they
     * were. Otherwise it stores the popup's state and reapplies the stock limit.
     */
    private void setSelectSpec(Map<Integer, Integer> selectedOptions, List<OptionalSku> matchedSkuList, int buyNumber, GoodsDetail good, boolean isSelectedAll, String toastStr) {
        if (good == null) {
            allSelected = false;
            return;
        }
        allSelected = isSelectedAll;
        skuPopToastTips = toastStr;
        multiValueMatchedSkuList = matchedSkuList;
        buyNum = buyNumber;
        setSelectSkuPopupMaxNumLimit();
    }

    /**
     * A SKU is passed only when all specs are chosen and a match exists, otherwise null. The count
     * limit is the group's getUserRemainCount, or 0 when no detail has arrived. It does nothing
     * until the popup exists.
     */
    protected void setSelectSkuPopupMaxNumLimit() {
        OptionalSku matchedSky = null;
        if (allSelected && multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
            matchedSky = multiValueMatchedSkuList.get(0);
        }
        int grpupNum = 0;
        if (selectSkuPopup != null) {
            if (GroupDetial != null) {
                grpupNum = GroupDetial.getUserRemainCount();
            }
            selectSkuPopup.updateStockWithCount(matchedSky, grpupNum);
        }
    }

    //处理去下单
    private void toBuy() {
        // Does nothing, not even a toast, when there is no matched SKU. The product items come
        // from the cached goodsDetail, the first matched SKU, buyNum and the current order stage.
        if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
            showActionLoading();
            List<ProductItem> productItems = ComposeUtils.buildProductItems(goodsDetail, multiValueMatchedSkuList.get(0), buyNum, false, ColleagueHandleUtils.getInstance().getCurrentOrderStage(GroupDetial));
            ReqOrderActive reqCommunity = null;
            // The active request carries the active code, the group code and, when present, the
            // community id. Without active info the order is sent with null.
            if (GroupDetial != null && GroupDetial.getActiveInfo() != null) {
                reqCommunity = new ReqOrderActive();
                reqCommunity.setActiveCode(GroupDetial.getActiveInfo().getActiveCode());
                reqCommunity.setGroupCode(GroupDetial.getGroupCode());
                if (GroupDetial.getCommunityInfo() != null) {
                    reqCommunity.setCommunityId(GroupDetial.getCommunityInfo().getCommunityId());
                }
            }
            CartProvider.getInstance().toPay(ColleagueGroupDetailActivity.this, null, null, productItems, reqCommunity, null, new CartUtils.VerifyCallback() {
                @Override
                public void onResult(String result, String msg) {
                    dismissActionLoading();
                    // Result "0" closes the popup and opens order confirmation. Any other result
                    // shows the server message, or "操作失败" when that message is empty.
                    if ("0".equals(result)) {
                        //验证成功，打开下单页面
                        hideSkuPopup();
                        OrderProvider.getInstance().openOrderConfirm(ColleagueGroupDetailActivity.this, null);
                    } else {
                        //提示错误
                        ToastUtils.showShortToast(ColleagueGroupDetailActivity.this, StringUtils.isEmpty(msg) ? "操作失败" : msg);
                    }

                }
            }, 5);
        }
    }

    protected void hideSkuPopup() {
        // Dismisses only while the popup is showing, so calling it at other times does nothing.
        if (selectSkuPopup != null && selectSkuPopup.isShowing()) {
            selectSkuPopup.dismiss();
        }
    }

    /**
     * With goods already cached, the popup opens straight away. Otherwise the details are fetched
     * behind the overlay, and on success the old popup is dropped so one is built for the new
     * goods. A failure only removes the loading. A null group or product info does nothing.
     */
    private void btnToBuy(ColleagueGroupInfo res) {
        if (res != null && res.getProductInfo() != null) {
            if (goodsDetail != null) {
                showSkuPopup(goodsDetail);
            } else {
                showActionLoading();
                String productId = res.getProductInfo().getProductId();
                getPresenter().loadGoodsDetail(productId, new ProductUtils.DetailCallback<GoodsDetail>() {
                    @Override
                    public void onFailure(String pId, String msg) {
                        dismissActionLoading();
                    }

                    @Override
                    public void onSuccess(String pId, String webViewParam, GoodsDetail good) {
                        dismissActionLoading();
                        selectSkuPopup = null;
                        showSkuPopup(good);
                    }
                });
            }
        }
    }

    /**
     * 商品详情
     */
    private GoodsDetail goodsDetail = null;

    /**
     * Caches the goods for toBuy and later clicks. The popup opens only when findSkuById(null, …)
     * returns a SKU and the goods have options. Otherwise it logs and returns.
     */
    private void showSkuPopup(GoodsDetail goodsDetail) {
        if (goodsDetail == null) {
            Logger.e(TAG, "showSkuPopup  : good is null");
            return;
        }
        this.goodsDetail = goodsDetail;
        OptionalSku optionalSku = ComposeUtils.findSkuById(null, goodsDetail);
        if (optionalSku == null) {
            Logger.i(TAG, "showSkuPopup  : optionalSku is null");
            return;
        }
        if (goodsDetail.getOptions() != null)
            showSkuPopup();
    }

    /**
     * Builds or reuses the popup and hides its footer. It refreshes the popup's list when an
     * adapter exists, then reapplies the stock limit before showing, so the limit reflects the
     * latest group detail.
     */
    private void showSkuPopup() {
        getSkuPop(goodsDetail);
        if (selectSkuPopup != null) {
            selectSkuPopup.setFooterVisible(false);
            boolean update = selectSkuPopup.getRecyclerView().getAdapter() != null;
            if (update)
                selectSkuPopup.getRecyclerView().getAdapter().notifyDataSetChanged();

            setSelectSkuPopupMaxNumLimit();
            selectSkuPopup.showPopup();
        }
    }

    @Override
    public void showAttrsBatch(AttrsBatch bean) {
        // Dismisses both the full-page and the overlay loading. No dismiss call appears anywhere
        // in showGroupDetail. A null result leaves the service tags untouched.
        dismissLoading();
        dismissActionLoading();
        Logger.d(TAG, "attrsBatch:" + bean);
        if (bean != null) {
            showProductService(bean.getServicePolicy());
        }
    }
}
