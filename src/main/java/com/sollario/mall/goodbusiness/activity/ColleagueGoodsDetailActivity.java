/*
 * Drives a product detail page for a tiered group-buy activity, where the price depends on which
 * stage a group has reached. The presenter first loads the activity detail and the community's
 * open groups. When ActiviteLoadComplate is called it loads the product and sets up the bottom
 * buttons. From those loaded values the page builds a countdown, a stage price ladder, a scrolling
 * list of open groups, and a default group to join: either the one named in the intent or the
 * cheapest one the user is not already in. Button and list clicks set groupCode and selectGroup
 * and then open the SKU popup. The order path reads those two fields, and login and payment events
 * resume or reload the flow.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CommunityGroupScrollAdapter;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.LimitScrollerView;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;
import com.sollario.mall.colleague.view.LabberView.ColleagueLabberView;
import com.sollario.mall.colleague.view.LabberView.StagePriceView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupList;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.webview.WebNavigator;

import app.callback.ResultCallback;

import app.view.ColleagueGroupView;

import app.goods.popup.AnimationUtil;
import app.goods.popup.ColleagueGroupUtils;
import app.goods.popup.ComposeUtils;

import app.presenter.ColleagueGoodsDetailPresenter;

import app.groupbuy.ColleagueGroupDialog;
import app.groupbuy.GroupListDialog;

import app.util.JsonUtils;
import app.util.StringUtils;

import app.event.EventNotifier;

import app.navigation.address.UserProvider;

import app.config.ConfigUtils;

import app.location.service.ColorUtils;
import app.location.service.CommunityStorage;
import app.location.service.UserManager;

import app.image.ImageHelper;

import action.ActionRouter;

import share.ShareHelper;

import java.util.List;
import java.util.Objects;

public class ColleagueGoodsDetailActivity extends BaseGoodsDetailNewActivity<ColleagueGroupView, ColleagueGoodsDetailPresenter> implements ColleagueGroupView {

    /**
     * Number of group rows shown in the scrolling list at once; with more groups than this, the
     * "more" entry appears and the list auto-scrolls.
     */
    private int maxShowNum = 2;
    private LimitScrollerView uuListLayout;
    private CommunityGroupScrollAdapter limitScrollAdapter;
    private TextView activeEndTimeTv;
    private TextView uuDescontentTv;
    private TextView uuDefaultPriceTv;
    private TextView joinGroupPriceTv;
    private CommunityActiveInfo activeDetail;
    private GroupListDialog uuGroupListDialog;
    private ColleagueGroupDialog groupMembersDialog;
    private List<ColleagueGroupList> groupList;
    private LinearLayout uuMoreLayout;
    private LinearLayout groupLayout;
    private int activeLimitNum = 0;
    private CommunityActiveStage activeDefaultStage;
    private ColleagueGroupInfo defaultGroup;
    /**
     * Group code passed in by the launching intent; it is tried first as the default group and is
     * written into share links as the child id.
     */
    protected String groupCodeParam;

    /**
     * Cached community id; 0 or less means not read yet, so getCommunityId reads it from
     * CommunityStorage on each call until a positive value is stored.
     */
    int communityId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // activeCode is what initActiveData hands to the presenter, so it must be read from the
        // intent before any load starts.
        isUUActiveDetail = true;
        activeCode = getIntent().getStringExtra("uu_active_id");
        groupCodeParam = getIntent().getStringExtra("uu_group_id");
        animUtil = new AnimationUtil();
        super.onCreate(savedInstanceState);
        // EventType_PaySuccess triggers a full reload of the activity in onCusEvent, but only while
        // isUUActiveDetail is true.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_PaySuccess}, this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_base_goodetail;
    }

    @Override
    public int getGoodsDetailViewId() {
        return R.layout.layout_colleage_goodsdetail;
    }

    @Override
    public void initView() {
        super.initView();
        isGroupOrder = true;
        tvSubTitle.setMaxLines(3);
        activeEndTimeTv = (TextView) getGoodsDetailView().findViewById(R.id.tv_uu_date);
        groupLayout = (LinearLayout) getGoodsDetailView().findViewById(R.id.linear_group_container);
        uuMoreLayout = (LinearLayout) getGoodsDetailView().findViewById(R.id.linear_uu_more);
        uuDescontentTv = (TextView) getGoodsDetailView().findViewById(R.id.tv_colleage_desc_uu);

        uuListLayout = (LimitScrollerView) getGoodsDetailView().findViewById(R.id.limitContainer);
        // Starts with the full limit; showGoupItemList lowers it to the real group count when
        // fewer groups exist.
        uuListLayout.setLimit(maxShowNum);
        uuListLayout.setDurationTime(400);
        uuListLayout.setPeriodTime(5000);//默认5秒间隔
        uuDefaultPriceTv = (TextView) findViewById(R.id.need_tv_createprice);
        joinGroupPriceTv = (TextView) findViewById(R.id.need_tv_groupprice);
        // Both bottom buttons get their listeners here, but showbtnPrice rebinds the join button
        // to createGroupListener when there is no joinable default group.
        findViewById(R.id.linear_ustart_by_self).setOnClickListener(createGroupListener);
        findViewById(R.id.linear_ujoin).setOnClickListener(joinGroupListener);
        getGoodsDetailView().findViewById(R.id.linear_to_looklookhelp).setOnClickListener(this);
        findViewById(R.id.tv_uu_titlehelp).setOnClickListener(this);
        //分享更多布局隐藏
        View shareMoreView = findViewById(R.id.linear_shareMore);
        shareMoreView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(shareMoreView, View.GONE);
        uuMoreLayout.setOnClickListener(this);
    }

    /**
     * Starts a new group: beforeOrder(null) clears groupCode and selectGroup before the SKU popup
     * opens.
     */
    private View.OnClickListener createGroupListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            beforeOrder(null);
        }
    };
    private View.OnClickListener joinGroupListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (defaultGroup != null) {
                defaultGroup.getGroupCode();
            }
            // defaultGroup may be null here, in which case the click behaves like starting a new
            // group.
            beforeOrder(defaultGroup);
        }
    };

    /**
     * Both loading modes run the same fetches and differ only in the indicator shown; the
     * pay-success reload uses the action indicator.
     */
    @Override
    protected void loadData(int which) {
        if (TYPE_LOADING == which) {
            showLoading();
        } else if (TYPE_ACTION_LOADING == which) {
            showActionLoading();
        }
        initActiveData();
    }

    /**
     * Product data is not fetched here because productId is only known after the activity detail
     * arrives; initGoodData runs later from ActiviteLoadComplate.
     */
    private void initActiveData() {
        getPresenter().resetActiveCount();
        getPresenter().fetchActiveDetail(activeCode);
        getPresenter().fetchLadderGroupList(activeCode, getCommunityId(), 10, 1);
    }

    private void initGoodData() {
        // Uses productId set by showGroupActiveDetail; the loading indicator it shows is cleared
        // in showProductInfo.
        showLoading();
        getPresenter().fetchProductInfo(productId);
        getPresenter().fetchProductDesc(productId);
        getPresenter().fetchAttrsBatch(productId);
    }


    @Override
    protected void initSkuPopup(OptionalSku skuItem) {
        super.initSkuPopup(skuItem);
        // Only products with options get the relabelled confirm button. Once the activity detail
        // is known, the button is wired to this activity's onClick while the activity is running
        // and disabled otherwise.
        if (mDetail.getOptions() != null) {
            selectSkuPopup.getRightButton().setText("确认");
            if (activeDetail != null) {
                if (JudeActiveStatus()) {
                    selectSkuPopup.getRightButton().setOnClickListener(this);
                } else {
                    selectSkuPopup.getRightButton().setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void showPrice(OptionalSku skuItem) {
        // Ignores the chosen SKU: the popup price comes from the group stage through
        // getSkuPopuPriceSection, not from the SKU.
        showSkudefaultPopupPrice();
    }

    @Override
    protected void HeadImgClickReport() {

    }

    @Override
    protected String getShareTitle() {
        return mDetail.getMasterName();
    }

    /**
     * 拼团显示sku价格
     *
     * @param valueMap 规格
     * @return 范围
     */
    @Override
    protected Pair<Integer, Integer> getSkuPopuPriceSection(boolean isonly, List<OptionalSku> valueMap) {
        // Returns one price as both ends of the range. Without a group code or selected group it
        // is createGroupPrice, the highest stage price set in showbtnPrice. Otherwise it is the
        // selected group's current stage price, falling back to createGroupPrice when no stage
        // matches.
        int disprice;
        if (StringUtils.isEmpty(groupCode) || selectGroup == null) {
            disprice = createGroupPrice;//获取开团价
        } else {
            CommunityActiveStage stage = ColleagueHandleUtils.getInstance().getCurrentOrderStage(selectGroup);
            if (stage != null) {
                disprice = stage.getProductPrice();
            } else {
                disprice = createGroupPrice;
            }
        }
        return new Pair<>(disprice, disprice);
    }

    @Override
    protected void skuPupPlusClick() {
        super.skuPupPlusClick();
    }

    @Override
    protected void skuPupReduceClick() {
        super.skuPupReduceClick();
    }

    @Override
    protected void initPrice() {
    }

    @Override
    protected void initBuyButton() {
        super.initBuyButton();
        // Whether the goods are unavailable or the activity is outside its time window, all three
        // buttons end up disabled. Only the running-and-available case enables them, and only the
        // ended-but-available case shows the ended tip.
        if (JudeActiveStatus()) {
            if (!goodEnable()) {
                findViewById(R.id.linear_ustart_by_self).setEnabled(false);
                findViewById(R.id.linear_ujoin).setEnabled(false);
                selectSkuPopup.getRightButton().setEnabled(false);
            } else {
                findViewById(R.id.linear_ustart_by_self).setEnabled(true);
                findViewById(R.id.linear_ujoin).setEnabled(true);
                selectSkuPopup.getRightButton().setEnabled(true);
            }
        } else {
            if (!goodEnable()) {
                findViewById(R.id.linear_ustart_by_self).setEnabled(false);
                findViewById(R.id.linear_ujoin).setEnabled(false);
                selectSkuPopup.getRightButton().setEnabled(false);
            } else {
                showProductTips("拼团活动已结束");
                findViewById(R.id.linear_ustart_by_self).setEnabled(false);
                findViewById(R.id.linear_ujoin).setEnabled(false);
                selectSkuPopup.getRightButton().setEnabled(false);
            }
        }
    }

    @Override
    protected void onMyScrollChange(RecyclerView view, int scrollx, int scrolly) {
        super.onMyScrollChange(view, scrollx, scrolly);
        // Float division then clamping to 0..1; for example scrolly 100 with scrollChangeHeight
        // 200 gives 0.5, and any scroll past 200 stays at 1, so toolbar, buy bar and title fade in
        // together.
        float scale = ColorUtils.clamp((float) scrolly / scrollChangeHeight, 0.0F, 1.0F);
        layoutToolbar.setBackgroundColor(ColorUtils.withAlpha(scale, getResources().getColor(R.color.white)));
        findViewById(R.id.rl_buy_bg).setBackgroundColor(ColorUtils.withAlpha(scale, getResources().getColor(R.color.shopping_act)));
        setPageTitle(scale);
    }

    @Override
    protected void setPageTitle(float alpha) {
        // llTitle may be absent from the layout, so the alpha is applied only when it exists.
        if (llTitle != null) {
            llTitle.setAlpha(alpha);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        clickActionAspect(view);
        // The popup's right button (bt_right) and cusRoundRectTvBtn2 share the same buy path;
        // unhandled ids fall through to the base class.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_uu_titlehelp:
                //跳转帮助页面
                WebNavigator.getInstance().startWebView(this, TAG, "", ConfigUtils.getInstance().getConfig(this).getStagegroupPromt());
                break;
            case R.id.linear_to_looklookhelp:
                //跳转帮助页面
                WebNavigator.getInstance().startWebView(this, TAG, "", ConfigUtils.getInstance().getConfig(this).getStagegroupflow());
                break;
            case R.id.linear_uu_more:
                showALLGroupList(activeCode, null);
                break;
            case R.id.bt_right:
                popuToBuy();
                break;
            case R.id.cusRoundRectTvBtn2:
                popuToBuy();
                break;
            case R.id.tv_sku_sure:
                selectSkuPopu();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void showALLGroupList(String activeCode, String goodsId) {
        // The full list dialog can only open once showladderGroupList has stored a list.
        if (groupList != null) {
            //弹出全部的拼团列表
            getGroupListDialog().showGroups(groupList);
        } else {
            if (StringUtils.isEmpty(activeCode)) {
            }
        }
    }

    private void popuToBuy() {
        // When all SKU values are chosen and stock exists, the popup is hidden and the order
        // continues with whatever group is in selectGroup. A null group there means creating a new
        // group. Otherwise the popup is reopened with the selection tip.
        clickState = 1;
        if (allSelected) {
            if (mHasNoInventory) {
                return;
            }
            hideSkuPopup();
            toGroupBuy(selectGroup, true);
        } else {
            showSkuPopup(false);
            ToastUtils.showShortToast(this, skuPopToastTips);
        }
    }

    private void showGroupMembers(ColleagueGroupList groupList) {
        // Fetches the group's detail before showing members. Only a non-null result closes the
        // list dialog and opens the member dialog; the action loading indicator is dismissed
        // either way.
        if (groupList == null) {
            return;
        }
        showActionLoading();
        ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo> callback = new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
            @Override
            public void onResult(String errMsg, ColleagueGroupInfo result) {
                dismissActionLoading();
                if (result != null) {
                    getGroupListDialog().dismiss();
                    getGroupMembersDialog().showGroup(result);
                }
            }
        };
        getPresenter().loadGroupInfo(groupList.getGroupCode(), callback);
    }

    private boolean IsUserInGroup(ColleagueGroupList groupList, String userId) {
        // Matches by comparing userId with the string form of each member's id. A null group, an
        // empty user id, or a null user list counts as not a member, and null entries are skipped.
        if (groupList == null || StringUtils.isEmpty(userId)) {
            return false;
        }
        List<CommunityUsers> users = groupList.getUsers();
        if (users == null) {
            return false;
        }
        for (CommunityUsers user : users) {
            if (user == null) {
                continue;
            }
            if (userId.equals(String.valueOf(user.getUserId()))) {
                return true;
            }
        }

        return false;
    }

    private boolean IsUserInGroup(ColleagueGroupList groupList) {
        // Uses the id of the user logged in right now, so membership changes after login are
        // picked up on the next call.
        return IsUserInGroup(groupList, UserManager.getInstance().getUserId(this));
    }

    private boolean JudeActiveStatus() {

        // Returns true while the activity detail is still unknown. Otherwise the window is start
        // inclusive and end exclusive: with start 1000 and end 2000, server time 1999 is active
        // and 2000 is not.
        if (activeDetail != null) {
            long nowtime = (DateUtils.getInstance().getServerTimeSeconds());
            if (nowtime >= activeDetail.getActiveEndTime() || nowtime < activeDetail.getActiveStartTime()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 商店购买开团
     */
    private void toCreateGroup() {
        // Clearing both fields first makes toCreateOrder's membership check see no group, and
        // getOrderSkuList fall back to the default stage.
        groupCode = null;
        selectGroup = null;
        toCreateOrder(null);
    }

    /**
     * 预下单付款验证
     */
    private void toCreateOrder(String groupCode) {
        // The checks run in order: activity ended, then user already in the selected group, and
        // either one stops with a toast. The next check looks only at the end time, not the start.
        // After that groupCode is stored and the order is placed only when every SKU value is
        // chosen and stock exists; otherwise the SKU popup opens so the user can finish choosing.
        try {
            if (activeDetail != null) {
                long nowtime = (DateUtils.getInstance().getServerTimeSeconds());
                if (nowtime >= activeDetail.getActiveEndTime()) {
                    ToastUtils.showShortToast(this, "活动已结束");
                    return;
                }
            }
            if (IsUserInGroup(selectGroup)) {
                ToastUtils.showShortToast(this, "你已在当前拼团中，请等候参与者加入");
                return;
            }
            this.groupCode = groupCode;
            clickState = 1;
            if (allSelected) {
                if (mHasNoInventory) {
                    return;
                }
                hideSkuPopup();
                isGroupOrder = true;
                toBuy(groupCode);
            } else {
                isGroupOrder = true;
                showSkuPopup(false);
            }
        } catch (Exception e) {
            // Any exception in this flow is only logged, so a failure leaves the page as it was
            // with no message to the user.
            Logger.e(TAG, "toCreateGroup  : " + e.getMessage());
        }

    }


    private void toLogin(boolean isLogin, boolean isJoingroup) {
        // Exactly one of the two flags is normally set, and onCusEvent checks isLoginToBuy before
        // isisLoginToJoin.
        isLoginToBuy = isLogin;
        // After login, EventType_Login checks these flags to continue the buy or join that was
        // interrupted.
        isisLoginToJoin = isJoingroup;
        UserProvider.getInstance().toLogin(this);
    }

    @Override
    protected void toLogin(boolean isToInstruction) {
        // The base class's login request maps to the buy path and never to the join path.
        toLogin(isToInstruction, false);
    }

    @Override
    protected int getOrderType() {
        return 5;
    }

    /**
     * 购买/开团验证
     *
     * @param groupInfo 拼团信息
     */
    private void toGroupBuy(ColleagueGroupInfo groupInfo, boolean isClick) {
        // A missing group, or one with an empty code, becomes a new-group order only when the call
        // comes from a click. Otherwise it is ignored. A group with a code becomes the selection
        // and goes through toCreateOrder.
        if (groupInfo == null) {
            if (isClick) {
                toCreateGroup();
            }
            return;
        }
        groupCode = groupInfo.getGroupCode();
        selectGroup = groupInfo;
        if (StringUtils.isEmpty(groupCode)) {
            if (isClick) {
                toCreateGroup();
            }
            return;
        }
        toCreateOrder(groupCode);
    }

    @Override
    protected List<ProductItem> getOrderSkuList() {
        List<ProductItem> products;
        // Always uses the first matched SKU, so it expects allSelected to have filled
        // multiValueMatchedSkuList. A joined group is priced at its current stage; a new group
        // uses the activity's first stage.
        if (!StringUtils.isEmpty(groupCode)) {
            products = ComposeUtils.buildProductItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum,
                    isGroupOrder, ColleagueHandleUtils.getInstance().getCurrentOrderStage(selectGroup));
        } else {
            products = ComposeUtils.buildProductItems(mDetail, multiValueMatchedSkuList.get(0), mSkuNum,
                    isGroupOrder, activeDefaultStage);
        }
        return products;
    }

    @Override
    public void showGroupActiveDetail(CommunityActiveInfo result) {
        if (result != null) {
            activeDetail = result;
            // Seconds left until the end. At three days or more it shows whole days: 300000
            // seconds / 86400 gives 3. Below that a live countdown runs, and any earlier timers
            // are cancelled so only one updates the label.
            long clickTime = result.getActiveEndTime() - DateUtils.getInstance().getServerTimeSeconds();
            if (clickTime >= 86400 * 3) {
                String showTime = clickTime / 86400 + "";
                activeEndTimeTv.setText("距结束 " + showTime + "天");
            } else {
                if (customCountDownList == null) {
                    customCountDownList = new CountDownTimerManager();
                } else {
                    customCountDownList.cancelAll();
                }
                customCountDownList.createTimerDefaultInterval(result.getActiveEndTime(), new CustomCountDownTimer.CountDownListener() {
                    @Override
                    public void onTextUpdate(String s) {
                        // Skips updates once the activity is finishing, because the timer can
                        // still fire while the screen is going away.
                        if (!isFinishing()) {
                            activeEndTimeTv.setText(s);
                        }
                    }

                    @Override
                    public void onFinish() {
                        activeEndTimeTv.setText("活动已结束");
                    }
                }).setFormatType(5).start();
            }
            if (result.getActiveStageInfo() != null) {
                // The first stage in the list is taken as the default stage for new-group orders.
                activeDefaultStage = result.getActiveStageInfo().get(0);
            }
            ColleagueLabberView lableberView = (ColleagueLabberView) getGoodsDetailView().findViewById(R.id.lable_layout);
            lableberView.setActiveStageList(result.getActiveStageInfo());
            StagePriceView priceView = (StagePriceView) getGoodsDetailView().findViewById(R.id.self_stage_price);
            priceView.setActiveStageList(result.getActiveStageInfo());
            // productId comes from the activity detail and is what initGoodData later fetches.
            productId = result.getProductId();

        } else {
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void showProductInfo(GoodsDetail goodsDetail) {
        dismissLoading();
        // The loading indicator from initGoodData is cleared first. Then the sold count replaces
        // the base text, or is blanked when it is zero.
        super.showProductInfo(goodsDetail);
        if (this.tvSaleCount != null) {
            String saleNum = "";
            if (goodsDetail.getSalesCount() > 0) {
                saleNum = "已拼" + goodsDetail.getSalesCount() + "份";
            }
            this.tvSaleCount.setText(saleNum);
        }
    }

    /**
     * One pass over the stages finds the highest price, the lowest price and the largest quantity,
     * skipping null stages. For example prices 3000/2500/2000 with quantities 2/5/10 give
     * highestPrice 3000, joinprice 2000 and num 10. The highest price becomes the price for
     * starting a group.
     */
    private void showbtnPrice() {
        int highestPrice = 0;
        int num = 0;
        int joinprice = 0;
        if (activeDetail != null && activeDetail.getActiveStageInfo() != null) {
            for (CommunityActiveStage stage : activeDetail.getActiveStageInfo()) {
                if (stage == null) {
                    continue;
                }
                if (joinprice == 0) {
                    joinprice = stage.getProductPrice();
                }
                if (highestPrice == 0) {
                    highestPrice = stage.getProductPrice();
                }
                if (num == 0) {
                    num = stage.getProductNum();
                }
                if (highestPrice < stage.getProductPrice()) {
                    highestPrice = stage.getProductPrice();
                }
                if (joinprice > stage.getProductPrice()) {
                    joinprice = stage.getProductPrice();
                }
                if (num < stage.getProductNum()) {
                    num = stage.getProductNum();
                }
            }
        }
        createGroupPrice = highestPrice;
        // A default group the user already belongs to is dropped, so the button layout falls back
        // to the start-a-group form.
        if (IsUserInGroup(defaultGroup)) {
            defaultGroup = null;
        }

        // With a joinable default group, the join button shows the group's current-stage price and
        // its founder's nickname. The start button shows createGroupPrice.
        if (defaultGroup != null) {
            int price = 0;
            String joinname = null;
            if (defaultGroup != null && defaultGroup.getActiveStageInfo() != null) {
                for (CommunityActiveStage stage : defaultGroup.getActiveStageInfo()) {
                    if (stage == null) {
                        continue;
                    }
                    if (defaultGroup.getStage() == stage.getStage()) {
                        price = stage.getProductPrice();
                        break;
                    }
                }
            }
            if (defaultGroup != null && defaultGroup.getUsers() != null) {
                for (CommunityUsers item : defaultGroup.getUsers()) {
                    if (item == null) {
                        continue;
                    }
                    if (item.getIsFounder() == 1) {
                        joinname = item.getNickname();
                        break;
                    }
                }
            }
            if (joinGroupPriceTv != null) {
                SpannableString priceSs = PriceFormatter.getInstance().getPrice(price, 10, 15);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString joinGroup;
                if (StringUtils.isEmpty(joinname)) {
                    // A missing founder name becomes a single space, so the label still reads as
                    // join plus a blank name.
                    joinname = " ";
                }
                joinGroup = new SpannableString("参与" + joinname + "的团");
                joinGroup.setSpan(new AbsoluteSizeSpan(15, true), 0, joinGroup.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(joinGroup);
                ssb.append(priceSs);
                joinGroupPriceTv.setText(ssb);
                findViewById(R.id.linear_ujoin).setOnClickListener(joinGroupListener);
                View joinView = findViewById(R.id.linear_ujoin);
                joinView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(joinView, View.VISIBLE);
            }
            if (uuDefaultPriceTv != null) {
                SpannableString priceSs = PriceFormatter.getInstance().getPrice(createGroupPrice, 10, 15);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString createGroup = new SpannableString("我要开团");
                createGroup.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(createGroup);
                ssb.append(priceSs);
                uuDefaultPriceTv.setText(ssb);
                findViewById(R.id.linear_ustart_by_self).setOnClickListener(createGroupListener);
                View createView = findViewById(R.id.linear_ustart_by_self);
                createView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(createView, View.VISIBLE);
            }
        } else {
            // Without a default group, only the join slot stays visible and it is rebound to start
            // a new group. It shows the start price, the largest stage quantity, and the
            // refundable difference.
            View createView = findViewById(R.id.linear_ustart_by_self);
            createView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(createView, View.GONE);
            View joinView = findViewById(R.id.linear_ujoin);
            joinView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(joinView, View.VISIBLE);
            findViewById(R.id.linear_ujoin).setOnClickListener(createGroupListener);
            if (uuDefaultPriceTv != null) {
                uuDefaultPriceTv.setText("");
            }
            if (joinGroupPriceTv != null) {
                SpannableString priceSs = PriceFormatter.getInstance().getPrice(createGroupPrice, 10, 15);
                // The refund shown is highest minus lowest stage price, floored at 0; with 3000
                // and 2000 it shows 1000.
                int priceDiff = highestPrice - joinprice;
                if (priceDiff <= 0) {
                    priceDiff = 0;
                }
                SpannableString priceSs1 = PriceFormatter.getInstance().getPrice(priceDiff, 7, 12);
                SpannableString createGroup = new SpannableString("发起拼团");
                createGroup.setSpan(new AbsoluteSizeSpan(15, true), 0, createGroup.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString groupNum = new SpannableString(" (拼到" + (num <= 0 ? 0 : num) + "份退还");
                groupNum.setSpan(new AbsoluteSizeSpan(12, true), 0, groupNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString groupNum1 = new SpannableString(")");
                groupNum1.setSpan(new AbsoluteSizeSpan(12, true), 0, groupNum1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(createGroup);
                ssb.append(priceSs);
                ssb.append(groupNum);
                ssb.append(priceSs1);
                ssb.append(groupNum1);
                joinGroupPriceTv.setText(ssb);
            }
        }
    }

    private boolean isisLoginToJoin = false;

    @Override
    public void loadedDefaultGroup(ColleagueGroupInfo groupInfo) {
        // Only stores the group; the buttons reflect it when showbtnPrice next runs, from
        // ActiviteLoadComplate or the login event.
        defaultGroup = groupInfo;
    }

    @Override
    public void ActiviteLoadComplate() {
        // Product data is fetched only when the activity detail has loaded with a product id. The
        // buttons are refreshed in every case, so the default group and stage prices appear even
        // when the detail is missing.
        if (activeDetail != null) {
            if (!StringUtils.isEmpty(productId)) {
                initGoodData();
            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
        showbtnPrice();
    }

    @Override
    protected void onCusEvent(int eventId, Object obj) {
        // The login event resumes the pending buy or join and refreshes the buttons,
        // since membership decides whether the default group can be offered.
        if (EventType.EventType_Login == eventId) {
            // After login, isLoginToBuy retries the group purchase and closes the list dialog, or
            // isisLoginToJoin resumes joining selectGroup. Neither flag is cleared here.
            if (isLoginToBuy) {
                toGroupBuy(selectGroup, true);
                getGroupListDialog().dismiss();
            } else if (isisLoginToJoin) {
                joinGroupItem(selectGroup);
            }
            showbtnPrice();
        } else if (EventType.EventType_PaySuccess == eventId && isUUActiveDetail) {
            // A payment on this page reloads the activity and group list so stage prices and
            // remaining counts update.
            loadData(TYPE_ACTION_LOADING);
        }
    }

    private GroupListDialog getGroupListDialog() {
        // Created once on first use; picking a group in it opens that group's members.
        if (uuGroupListDialog == null) {
            uuGroupListDialog = new GroupListDialog<ColleagueGroupList>(context);
            uuGroupListDialog.setMode(1);
            uuGroupListDialog.setCallback(new ResultCallback<ColleagueGroupList>() {
                @Override
                public void onResult(ColleagueGroupList colleagueGroupListInfo) {
                    showGroupMembers(colleagueGroupListInfo);
                }
            });
        }
        return uuGroupListDialog;
    }

    private ColleagueGroupDialog getGroupMembersDialog() {
        if (groupMembersDialog == null) {
            // The goods and stock flag are set only when the dialog is first created, so the
            // dialog keeps the values from that moment.
            groupMembersDialog = new ColleagueGroupDialog(context);
            groupMembersDialog.setGoods(mDetail, mHasNoInventory);
            groupMembersDialog.setCallback(new ResultCallback<ColleagueGroupInfo>() {
                @Override
                public void onResult(ColleagueGroupInfo colleagueActiveGroupInfo) {
                    joinGroupItem(colleagueActiveGroupInfo);
                }
            });
        }
        return groupMembersDialog;
    }

    private void joinGroupItem(ColleagueGroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        // A user who is not logged in is sent to log in with the join flag set, so the join
        // resumes from EventType_Login.
        if (!UserManager.getInstance().isLogin(this)) {
            selectGroup = groupInfo;
            toLogin(false, true);
        } else {
            // beforeOrder is called only when ColleagueGroupDialog.canJoin returns false for this
            // group.
            if (!ColleagueGroupDialog.canJoin(groupInfo, this)) {
                beforeOrder(groupInfo);
            }
        }
    }

    private void beforeOrder(ColleagueGroupInfo personGroup) {
        // The group choice is fixed before the popup opens, so the quantity limit and price shown
        // match that group; null means starting a new group.
        clickState = 1;
        if (personGroup != null) {
            groupCode = personGroup.getGroupCode();
            selectGroup = personGroup;
        } else {
            groupCode = null;
            selectGroup = null;
        }
        setSelectSkuPopupMaxNumLimit();
        showSkuPopup(false);
    }

    private void setSelectSkuPopupMaxNumLimit() {
        // The limit uses the first matched SKU only when every SKU value is chosen; otherwise it
        // is applied with no SKU.
        if (allSelected) {
            if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() > 0) {
                setSelectSkuPopupMaxNumLimit(multiValueMatchedSkuList.get(0));
                return;
            }
        }
        setSelectSkuPopupMaxNumLimit(null);
    }

    /**
     * 展示当前页面的拼团发起列表
     */
    @Override
    public void showladderGroupList(List<ColleagueGroupList> result) {
        // The description text is hidden on every response. With groups present, the "more" entry
        // shows only past maxShowNum: with 3 groups and a limit of 2 it is shown and enabled. The
        // community logo and name are shown next to the list. The default group is chosen last,
        // using the list just stored.
        if (uuDescontentTv != null) {
            uuDescontentTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(uuDescontentTv, View.GONE);
        }
        groupList = result;
        if (result != null && result.size() > 0) {
            if (uuListLayout != null) {
                if (maxShowNum >= result.size()) {
                    if (uuMoreLayout != null) {
                        uuMoreLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(uuMoreLayout, View.GONE);
                        uuMoreLayout.setEnabled(false);
                    }
                } else {
                    if (uuMoreLayout != null) {
                        uuMoreLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(uuMoreLayout, View.VISIBLE);
                        uuMoreLayout.setEnabled(true);
                    }
                }
                showGoupItemList(result);
            }
            View agencyView = getGoodsDetailView().findViewById(R.id.rlt_agency);
            agencyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(agencyView, View.VISIBLE);
            String imgurl = CommunityStorage.getInstance().getCommunityLogo(this);
            ImageView logo = (ImageView) getGoodsDetailView().findViewById(R.id.iv_community_circle_logo);
            ImageHelper.getImageLoader().displaySized(logo, imgurl, R.mipmap.mrtx, R.mipmap.mrtx);
            String communityname = CommunityStorage.getInstance().getCommunityName(this);
            if (StringUtils.isEmpty(communityname)) {
                communityname = "";
            }
            TextView tvCommunity = (TextView) getGoodsDetailView().findViewById(R.id.tv_community_name);
            tvCommunity.setText(communityname);
            if (groupLayout != null) {
                groupLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(groupLayout, View.VISIBLE);
            }
        } else {
            if (groupLayout != null) {
                groupLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(groupLayout, View.GONE);
            }
        }
        initDefaultGroupInfo();
    }

    private String getLowPriceGroup() {
        // Returns the code of the cheapest group the user is not in, priced at each group's
        // current stage. For groups at 2500 and 2000, the 2000 one wins; on a tie the earlier
        // group is kept. It returns null when no group qualifies.
        String restCode = null;
        if (groupList != null && groupList.size() > 0) {
            int price = Integer.MAX_VALUE;
            String userId = UserManager.getInstance().getUserId(this);
            for (ColleagueGroupList item : groupList) {
                if (item == null) {
                    continue;
                }
                boolean isIng = IsUserInGroup(item, userId);
                if (isIng) {
                    //用户在此拼团中
                    continue;
                }
                List<CommunityActiveStage> stages = item.getActiveStageInfo();
                if (stages == null) {
                    continue;
                }
                for (CommunityActiveStage stage : stages) {
                    if (stage == null) {
                        continue;
                    }
                    if (item.getStage() != stage.getStage()) {
                        continue;
                    }
                    if (price > stage.getProductPrice()) {
                        price = stage.getProductPrice();
                        restCode = item.getGroupCode();
                    }
                }
            }
        }
        return restCode;
    }

    private void initDefaultGroupInfo() {
        // The cheapest group is computed up front so it can replace the intent's group if the user
        // already belongs to that one. Without an intent group, the cheapest one is loaded
        // directly, and nothing is loaded when neither exists.
        String defaultGroupCode = getLowPriceGroup();
        if (!StringUtils.isEmpty(groupCodeParam)) {
            // 指定团不一定可以加入
            // 未登录也需要去获取拼团信息
            getPresenter().loadDefaultGroup(groupCodeParam, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
                @Override
                public void onResult(String errMsg, ColleagueGroupInfo result) {
                    if (IsUserInGroup(result)) {
                        //如果指定的团无法加入，则匹配其他团
                        getPresenter().loadDefaultGroup(defaultGroupCode, null);
                    }
                }
            });
        } else if (!StringUtils.isEmpty(defaultGroupCode)) {
            getPresenter().loadDefaultGroup(defaultGroupCode, null);
        }
    }

    private void showGoupItemList(final List<ColleagueGroupList> result) {
        if (result != null && result.size() > 0) {
            if (uuListLayout != null) {
                // Visible rows are the smaller of maxShowNum and the list size. The old adapter's
                // timer is cancelled before a new adapter replaces it, and scrolling starts only
                // when groups outnumber the visible rows.
                final int num = maxShowNum > result.size() ? result.size() : maxShowNum;
                uuListLayout.setLimit(num);
                if (limitScrollAdapter != null) {
                    limitScrollAdapter.cancelTimer();
                }
                limitScrollAdapter = new CommunityGroupScrollAdapter(this, num);
                limitScrollAdapter.setGroups(result);
                limitScrollAdapter.setOnGroupClickListener(new CommunityGroupScrollAdapter.OnGroupClickListener() {
                    @Override
                    public void onGroupClick(ColleagueGroupList groupInfo) {
                        showGroupMembers(groupInfo);
                    }
                });
                uuListLayout.setDataAdapter(limitScrollAdapter);
                if (maxShowNum < result.size()) {
                    uuListLayout.startScroll();
                }
            }
        }
    }


    /**
     * Highest stage price, set by showbtnPrice; it is both the start price on the buttons and the
     * popup price when no group is chosen.
     */
    private int createGroupPrice;
    /**
     * Group the current order targets; null means starting a new group. It is set by beforeOrder
     * and toGroupBuy and cleared by toCreateGroup and showSkuPopup.
     */
    private ColleagueGroupInfo selectGroup;

    @Override
    protected String getshareUrl() {
        try {
            // The link carries the activity code and the intent's group code as JSON. On any
            // exception the stack trace is printed and the previously stored shareUrl is returned
            // unchanged.
            ActionObject actionObject = new ActionObject();
            actionObject.setBusinessId(activeCode);
            actionObject.setChildId(groupCodeParam);
            String action = JsonUtils.toJson(actionObject);
            Objects.requireNonNull(ActionRouter.getInstance());
            shareUrl = ShareHelper.buildShareUrl(this, "35", action);
            Logger.e(TAG, "getshareUrl: "+shareUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUrl;
    }

    @Override
    protected void setSelectSkuPopupMaxNumLimit(OptionalSku sku) {
        if (selectSkuPopup != null) {
            // Whatever the given SKU, the quantity cap comes from getColleagueLimitCount.
            int maxNum = getColleagueLimitCount();
            selectSkuPopup.updateStockWithCount(sku, maxNum);
        }
    }

    @Override
    protected void showSkuPopup(boolean isFromSelectClick) {
        // A clickState of 3 clears the group choice before the popup opens, so it opens as a
        // new-group purchase.
        if (clickState == 3) {
            groupCode = null;
            selectGroup = null;
        }
        super.showSkuPopup(isFromSelectClick);
    }

    private int getColleagueLimitCount() {
        // The cap is the selected group's remaining count for this user, else the activity's
        // per-group maximum. It is 0 when no popup exists or the activity detail has not loaded.
        if (selectSkuPopup != null) {
            if (selectGroup != null) {
                return selectGroup.getUserRemainCount();
            } else if (activeDetail != null) {
                return activeDetail.getGroupMaxBuy();
            }
        }
        return 0;
    }

    private int getCommunityId() {
        // A non-positive value read from storage is not cached, so the next call reads again.
        if (communityId <= 0) {
            communityId = CommunityStorage.getInstance().getCommunityId(this);
        }
        return communityId;
    }

    private String getCommunityIdStr() {
        return "" + getCommunityId();
    }

    @Override
    public ColleagueGoodsDetailPresenter createPresenter() {
        return new ColleagueGoodsDetailPresenter(this);
    }

    /**
     * Shared countdown manager for the activity end time; showGroupActiveDetail reuses it, and
     * onDestroy cancels every timer it holds.
     */
    protected CountDownTimerManager customCountDownList;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes this activity's event subscription each time it returns to the foreground.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Mirrors the rule in showGoupItemList: scrolling resumes only when groups outnumber the
        // visible rows, and onStop pauses it.
        if (uuListLayout != null && groupList != null && maxShowNum < groupList.size()) {
            uuListLayout.startScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (uuListLayout != null) {
            uuListLayout.stopScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes and stops the pending hide animation, the list scroll timer and the
        // countdown timers.
        EventNotifier.getInstance().removeSubscriber(this);
        if (animUtil != null) {
            animUtil.cancelPendingHide();
        }

        if (limitScrollAdapter != null) {
            limitScrollAdapter.cancelTimer();
        }

        if (customCountDownList != null) {
            customCountDownList.cancelAll();
        }

    }
}
