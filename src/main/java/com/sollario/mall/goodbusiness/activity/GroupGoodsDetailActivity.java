/*
 * Shows a group-buy product page on top of the shared goods-detail base, wiring presenter
 * callbacks into price labels, a rolling list of open groups, floating join bubbles and a
 * first-run guide overlay. loadData fires five presenter requests, and the results come back
 * through showProductInfo, showGroupInfo, showGroupList and showGroupBubble in any order. The
 * groupInfo and groupList fields are both read by the no-argument showGroupInfo, so either
 * callback can refresh the sales and join-count text. Tapping an open group fetches its members,
 * opens GroupUserDialog, and then starts a group purchase or a login that onCusEvent resumes with
 * the saved groupCode. priceshowType "1" swaps the roles of the two bottom buttons and of the
 * headline and struck-through prices.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapters.UUGroupScrollAdapter;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.model.Page;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.widget.LimitScrollerView;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.GroupInfo;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.goodbusiness.model.entity.UUGroupItem;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;
import com.sollario.mall.goodbusiness.widget.UUMarqueeView;

import app.callback.ResultCallback;

import app.view.GroupView;

import app.presenter.GroupPresenter;

import app.config.ConfigUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.groupbuy.GroupUserDialog;

import app.location.service.UserManager;
import app.location.service.SpUtils;
import app.location.service.DensityUtils;
import app.location.service.ColorUtils;

import app.config.NoticeUtils;
import app.util.StringUtils;
import app.util.JsonUtils;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.goods.navigation.GoodsNavigator;
import app.order.CartProvider;
import app.event.EventNotifier;
import app.goods.popup.AnimationUtil;
import app.group.UUGroupPresenter;
import action.ActionRouter;
import share.ShareHelper;
import com.sollario.mall.webview.WebNavigator;
import app.groupbuy.GroupListDialog;

/**
 * @des 拼团商品详情
 */
public class GroupGoodsDetailActivity extends BaseGoodsDetailNewActivity<GroupView, GroupPresenter> implements GroupView {
    /**
     * 拼团气泡
     */
    private UUMarqueeView titleBubbleView;
    /**
     * Created lazily by getGroupDialog; its callback starts or joins a group, or sends the user to
     * log in first.
     */
    private GroupUserDialog uuGroupDialog;
    private GroupListDialog uuGroupListDialog;
    /**
     * Last value pushed by the presenter; null until that callback arrives, and showGroupInfo
     * checks for that.
     */
    private GroupInfo groupInfo;
    private LinearLayout uuLayout, uuMoreLayout;
    private TextView bottomGroupPriceTv, bottomAlonePriceTv, bubbleUserNameTv, bubbleDescriptionTv;
    /**
     * 单数据滚动
     */
    private UUGroupScrollAdapter limitScrollAdapter;
    private LimitScrollerView uuListLayout;
    private TextView uuDescontentTv, uuMoreTv;
    private ImageView uuArrowIv, bubbleHeadIv;
    private View bubbleView;
    /**
     * Bubbles from the last non-empty showGroupBubble call; the fade callback reads them in order
     * through bubbleIndex.
     */
    private List<UUGroupBubble> uuGroupBubbles;
    /**
     * Position of the next bubble to show; wraps back to 0 after the last one, which ends the
     * bubble cycle.
     */
    private int bubbleIndex;
    /**
     * True only while the bubble cycle runs; onMyScrollChange cross-fades the bubble views only
     * while it is set.
     */
    private boolean isShowBubble = false;
    /**
     * Rows of open groups visible at once. More rows than this enables the "more" link and starts
     * the rolling animation.
     */
    private int maxShowNum = 2;
    /**
     * Open groups from the most recent showGroupList; showGroupListDialog reuses it instead of
     * fetching again.
     */
    private List<UUGroupItem> groupList;
    protected CountDownTimerManager customCountDownList;
    /**
     * Returns the shared dialog and calls setGoods on every call, even when the dialog is reused,
     * so it always has the current mDetail and stock state. When the user is logged out, the
     * callback stores the chosen code in groupCode before toLogin, so the login event can continue
     * with that code.
     */
    private GroupUserDialog getGroupDialog() {
        if (uuGroupDialog == null) {
            uuGroupDialog = new GroupUserDialog(context);
            uuGroupDialog.setCallback(new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    //去开团或者参团
                    if (!UserManager.getInstance().isLogin(GroupGoodsDetailActivity.this)) {
                        groupCode = data;
                        toLogin(true);
                    } else {
                        toGroupBuy(data);
                        getGroupListDialog().dismiss();
                    }
                }
            });
        }
        uuGroupDialog.setGoods(mDetail, mHasNoInventory);
        return uuGroupDialog;
    }

    /**
     * With a cached non-empty list, wraps it in a UUGroupList with a Page built from its size, 10
     * and 1, and sends it through showGroupList as if it had just loaded, then gives it to the
     * list dialog. With no cache and a non-empty id, shows the action spinner and requests the
     * first page of ten; showGroupList clears the spinner when the result arrives. The onClick
     * handler passes productId here.
     */
    private void showGroupListDialog(String skuId) {
        if (groupList != null && groupList.size() > 0) {
            UUGroupList uuGroupList = new UUGroupList();
            uuGroupList.setPage(new Page(groupList.size(), 10, 1));
            uuGroupList.setList(groupList);
            showGroupList(uuGroupList);
            getGroupListDialog().setGroupList(groupList);
        } else {
            if (!StringUtils.isEmpty(skuId)) {
                showActionLoading();
                getPresenter().fetchGroupList(skuId, 10, 1, 1);
            }
        }
    }


    /**
     * Built on first use; a tapped row goes through the same expiry check and member fetch as a
     * tap in the inline list.
     */
    private GroupListDialog getGroupListDialog() {
        if (uuGroupListDialog == null) {
            uuGroupListDialog = new GroupListDialog(context);
            uuGroupListDialog.setResultCallback(new ResultCallback<UUGroupItem>() {
                @Override
                public void onResult(UUGroupItem uuGroupItem) {
                    toGroupItem(uuGroupItem);//点击拼团列表的item
                }
            });
        }
        return uuGroupListDialog;
    }

    /**
     * Hides the whole section for a null or empty list. Otherwise the "more" text, arrow and click
     * target show only when the list is longer than maxShowNum. With the limit of 2, three groups
     * enable "more" and two groups disable it.
     */
    private void showGroup(List<UUGroupItem> list) {
        if (list != null && list.size() > 0) {
            if (uuListLayout != null) {
                if (maxShowNum >= list.size()) {
                    if (uuMoreTv != null) {
                        uuMoreTv.setVisibility(View.GONE);
                    }
                    if (uuArrowIv != null) {
                        uuArrowIv.setVisibility(View.GONE);
                    }
                    if (uuMoreLayout != null) {
                        uuMoreLayout.setEnabled(false);
                    }
                } else {
                    if (uuMoreTv != null) {
                        uuMoreTv.setVisibility(View.VISIBLE);
                    }
                    if (uuArrowIv != null) {
                        uuArrowIv.setVisibility(View.VISIBLE);
                    }
                    if (uuMoreLayout != null) {
                        uuMoreLayout.setEnabled(true);
                    }
                }
                showGoupItemList(list);
            }
            if (uuLayout != null) {
                uuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (uuLayout != null) {
                uuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Visible rows are the smaller of maxShowNum and the list size, so one group gives one row.
     * The old adapter's timer is cancelled before a new adapter replaces it, which keeps two
     * timers from driving the same view. Scrolling starts only when there are more groups than
     * rows; onStart uses the same test.
     */
    private void showGoupItemList(List<UUGroupItem> list) {
        if (uuListLayout != null) {
            if (list != null && list.size() > 0) {
                int showNu;
                if (maxShowNum > list.size()) {
                    showNu = list.size();
                } else {
                    showNu = maxShowNum;
                }
                uuListLayout.setLimit(showNu);
                //滚动动画
                if (limitScrollAdapter != null) {
                    limitScrollAdapter.cancelTimer();
                }
                limitScrollAdapter = new UUGroupScrollAdapter(this, showNu);
                limitScrollAdapter.setItems(list);
                limitScrollAdapter.setOnGroupClickListener(new UUGroupScrollAdapter.OnUUGroupClickListener() {
                    @Override
                    public void onGroupClick(UUGroupItem uuGroupItem) {
                        toGroupItem(uuGroupItem);
                    }
                });
                uuListLayout.setDataAdapter(limitScrollAdapter);
                if (maxShowNum < list.size()) {
                    uuListLayout.startScroll();
                }
            }
        }
    }

    /**
     * Called at the end of every scroll step with the computed fade value, so the title fades with
     * the toolbar.
     */
    @Override
    protected void setPageTitle(float myalpha) {
        if (llTitle != null) {
            llTitle.setAlpha(myalpha);
        }
    }

    /**
     * With priceshowType "1" the test is reversed: the struck-through label shows when the normal
     * price is below the group price, which matches the swap done in showTitlePrice. In the other
     * mode it shows when the group price is below the normal price. A null SKU hides it.
     */
    @Override
    protected void isshowMarkPrice(OptionalSku optionalSku) {
        if (tvMarketPrice != null) {
            if ("1".equals(priceshowType)) {
                if (optionalSku != null && optionalSku.getPrice() < optionalSku.getGroupPrice()) {
                    tvMarketPrice.setVisibility(View.VISIBLE);
                } else {
                    tvMarketPrice.setVisibility(View.GONE);
                }
            } else {
                if (optionalSku != null && optionalSku.getGroupPrice() < optionalSku.getPrice()) {
                    tvMarketPrice.setVisibility(View.VISIBLE);
                } else {
                    tvMarketPrice.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The layout that the guide last took a price view from; the guide's click handler puts the
     * view back here before moving on to the next step.
     */
    private LinearLayout contentLayoutView;

    /**
     * Second guide step. Pins the arrow image left, then places the guide group on the right,
     * 117dp from the top with a right margin of 23% of the screen width (1080 px gives 248). The
     * image chosen depends on priceshowType, and the first child of the left price block is lifted
     * into the overlay. Any failure is only logged, so the page still works without the guide.
     */
    private void showLeftGuide() {
        try {
            Logger.i(TAG, "showLeftGuide  : ");
            ImageView guide = (ImageView) findViewById(R.id.guide_iv);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(guide.getLayoutParams());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            guide.setLayoutParams(layoutParams);//设置左对齐
            View guideLayout = findViewById(R.id.guide_group_ll);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(guideLayout.getLayoutParams());
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.setMargins(0, DensityUtils.dip2px(this, 117f), (int) (DensityUtils.getScreenWidth(this) * 0.23), 0);
            guideLayout.setLayoutParams(rp);//设置右对齐并设置右面的margin

            if ("1".equals(priceshowType)) {
                guide.setImageResource(R.drawable.guide_group_left);
            } else {
                guide.setImageResource(R.drawable.guide_alone_left);
            }

            findViewById(R.id.price_ll).setBackgroundResource(R.drawable.guide_top_more);
            LinearLayout temllayout = (LinearLayout) findViewById(R.id.left_price_ll);
            setPriceViewLocation(temllayout, temllayout.getChildAt(0));
        } catch (Exception e) {
            Logger.e(TAG, "showLeftGuide  : " + e.getMessage());
        }
    }

    /**
     * First guide step, mirroring the left one: a left margin of 28% of the screen width (1080 px
     * gives 302), the "less" background, and the first child of the group-buy button lifted into
     * the overlay.
     */
    private void showRightGuide() {
        try {
            Logger.i(TAG, "showRightGuide  : ");
            ImageView guide = (ImageView) findViewById(R.id.guide_iv);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(guide.getLayoutParams());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            guide.setLayoutParams(layoutParams);//设置右对齐
            View guideLayout = findViewById(R.id.guide_group_ll);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(guideLayout.getLayoutParams());
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rp.setMargins((int) (DensityUtils.getScreenWidth(this) * 0.28), DensityUtils.dip2px(this, 117f), 0, 0);
            guideLayout.setLayoutParams(rp);//设置左对齐并设置左面的margin

            if ("1".equals(priceshowType)) {
                guide.setImageResource(R.drawable.guide_alone_right);
            } else {
                guide.setImageResource(R.drawable.guide_group_right);
            }
            findViewById(R.id.price_ll).setBackgroundResource(R.drawable.guide_top_less);
            LinearLayout temllayout = (LinearLayout) findViewById(R.id.buyGroup_bt);
            setPriceViewLocation(temllayout, temllayout.getChildAt(0));
        } catch (Exception e) {
            Logger.e(TAG, "showRightGuide  : " + e.getMessage());
        }
    }

    /**
     * Both views must be non-null; otherwise the overlay is hidden. oldview must be a
     * LinearLayout, because it is stored in contentLayoutView for the guide to restore into.
     */
    private void setPriceViewLocation(final View oldview, final View newview) {
        try {
            if (oldview != null && newview != null) {
                contentLayoutView = (LinearLayout) oldview;
                final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.price_ll);
                parentLayout.setVisibility(View.VISIBLE);
                // The work waits for a layout pass so that screen positions and sizes are real.
                // The listener removes itself first so it runs once; the older removal call covers
                // API levels below 16.
                ViewTreeObserver viewTreeObserver = parentLayout.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int[] location = new int[2];
                        oldview.getLocationOnScreen(location);
                        int smallX = location[0]; //这是子view到屏幕左边的距离
                        int smallY = location[1];  //这是子view到屏幕顶部的距离
                        int smallW = oldview.getWidth();
                        int smallH = oldview.getHeight();

                        parentLayout.getLocationOnScreen(location);  //父view到屏幕的距离location和子view类似

                        int bigW = parentLayout.getWidth();
                        int bigH = parentLayout.getHeight();

                        // Centres the overlay on the original view by taking the view's centre and
                        // subtracting half of the overlay's size. For example, x 100 and width 200
                        // give a centre of 200; with an overlay width of 80 the left margin is
                        // 160.
                        smallX = smallX + smallW / 2;
                        smallY = smallY + smallH / 2;

                        int margeleft = smallX - bigW / 2;
                        int margetop = smallY - bigH / 2;

                        // newview must leave its LinearLayout parent before it can join the
                        // overlay. The guide's click handler reverses this move.
                        LinearLayout contentLayout = (LinearLayout) newview.getParent();
                        contentLayout.removeView(newview);
                        parentLayout.removeAllViews();
                        parentLayout.addView(newview);

                        // The new params are FrameLayout params, so the overlay's parent has to
                        // accept FrameLayout layout params.
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(parentLayout.getLayoutParams());
                        frameParams.setMargins(margeleft, margetop, 0, 0);
                        parentLayout.setLayoutParams(frameParams);
                    }
                });
            } else {
                findViewById(R.id.price_ll).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setPriceViewLocation  : " + e.getMessage());
        }
    }

    /**
     * Runs only until the guide preference is set. Tag 1 marks the first (right) step and tag 2
     * the second (left) step. The first tap already saves the flag, so the guide never comes back
     * even if the second step is skipped.
     */
    private void showguide() {
        final SpUtils spUtils = new SpUtils(context);
        if (spUtils.getBoolean(isLoadGuideKey, Boolean.FALSE)) {
            return;
        }
        findViewById(R.id.guide_group_ll).setTag(1);
        showRightGuide();
        findViewById(R.id.guide_group_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    spUtils.putBoolean(isLoadGuideKey, true);
                    spUtils.apply();

                    // The lifted price view goes back to contentLayoutView before the next step
                    // runs, because showLeftGuide overwrites that field with the next source
                    // layout. Exceptions here are swallowed so a bad tap cannot crash the page.
                    LinearLayout currentLayout = (LinearLayout) findViewById(R.id.price_ll);
                    View currentView = currentLayout.getChildAt(0);
                    currentLayout.removeView(currentView);
                    contentLayoutView.addView(currentView);

                    if ((Integer) findViewById(R.id.guide_group_ll).getTag() == 1) {
                        findViewById(R.id.guide_group_ll).setTag(2);
                        showLeftGuide();
                    } else {
                        findViewById(R.id.bottom_guide_ll).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.bottom_guide_ll).setVisibility(View.VISIBLE);
    }

    /**
     * 显示团购价格
     *
     * @param groupPrice
     * @param alonePrice
     */
    private void showDefaltPrice(int groupPrice, int alonePrice) {
        if (groupPrice > 0) {
            bottomGroupPriceTv.setText(PriceFormatter.getInstance().getPrice(groupPrice, 12, 20));
            bottomGroupPriceTv.setVisibility(View.VISIBLE);
        } else {
            bottomGroupPriceTv.setText(PriceFormatter.getInstance().getPrice(mDetail.getMinGroupPrice(), 12, 20));
            bottomGroupPriceTv.setVisibility(View.VISIBLE);
        }
        // 单品价格
        if (alonePrice > 0) {
            bottomAlonePriceTv.setText(PriceFormatter.getInstance().getPrice(alonePrice, 12, 20));
            bottomAlonePriceTv.setVisibility(View.VISIBLE);
        } else {
            bottomAlonePriceTv.setText(PriceFormatter.getInstance().getPrice(mDetail.getMinPrice(), 12, 20));
            bottomAlonePriceTv.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Stores the info and re-renders the sales and join text, which also uses groupList.
     */
    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        showGroupInfo();
    }

    /**
     * Dismisses the action spinner first because this also ends the fetch started by
     * showGroupListDialog. A null result is ignored, so the previous list stays. The join-count
     * text is refreshed because it falls back to the list size.
     */
    @Override
    public void showGroupList(UUGroupList mygroupList) {
        dismissActionLoading();
        if (mygroupList != null) {
            //拼团群组
            this.groupList = mygroupList.getList();
            showGroupInfo();
            showGroup(groupList);
        }
    }

    /**
     * A non-empty list swaps the title for the marquee and starts the fade cycle on the floating
     * bubble; an empty or null list restores the title. The three numbers are passed to toggleFade
     * unchanged.
     */
    @Override
    public void showGroupBubble(List<UUGroupBubble> list) {
        if (list != null && list.size() > 0) {
            uuGroupBubbles = list;
            if (llTitle != null) {
                llTitle.setVisibility(View.GONE);
            }
            if (titleBubbleView != null) {
                titleBubbleView.setVisibility(View.VISIBLE);
                titleBubbleView.setList(uuGroupBubbles);
            }
            bubbleIndex = 0;
            isShowBubble = true;
            if (animUtil != null) {
                animUtil.toggleFade(bubbleView, 3000, 2000, 1000, new AnimationUtil.AnimationCallback() {
                    @Override
                    public boolean isBlocked() {
                        //弹窗
                        UUGroupBubble uuGroupBubble = uuGroupBubbles.get(bubbleIndex);
                        if (bubbleHeadIv != null) {
                            ImageHelper.getImageLoader().displayImage(bubbleHeadIv, uuGroupBubble.getIcon(), new ImageLoadOptions());
                        }
                        bubbleUserNameTv.setText(UUGroupPresenter.truncateDisplayName(uuGroupBubble.getNickName(), 12));
                        String des;
                        // Status 1 reads as in progress. Any other status reads as completed:
                        // seconds since getGroupTime when under 60, otherwise a random whole
                        // number of minutes from 1 to 5, since (long)(random*5) is 0 to 4 before
                        // adding 1.
                        if (uuGroupBubble.getGroupStatus() == 1) {
                            des = "正在拼单";
                        } else {
                            long curTime = DateUtils.getInstance().getServerTimeSeconds();
                            long moreTime = curTime - uuGroupBubble.getGroupTime();
                            if (moreTime < 60) {
                                des = moreTime + "秒前拼单成功";
                            } else
                                des = ((long) (Math.random() * 5) + 1) + "分钟前拼单成功";
                        }
                        if (bubbleDescriptionTv != null) {
                            bubbleDescriptionTv.setText(des);
                        }
                        if (titleBubbleView != null) {
                            titleBubbleView.showBubbleContent(uuGroupBubble.getIcon(), des);
                        }
                        bubbleIndex = (bubbleIndex + 1) % uuGroupBubbles.size();
                        if (bubbleIndex == 0) {
                            if (llTitle != null) {
                                llTitle.setVisibility(View.VISIBLE);
                            }
                            if (titleBubbleView != null) {
                                titleBubbleView.setVisibility(View.GONE);
                            }
                            isShowBubble = false;
                            return false;
                        }
                        return true;
                    }
                });
            }
        } else {
            isShowBubble = false;
            if (llTitle != null) {
                llTitle.setVisibility(View.VISIBLE);
            }
            if (titleBubbleView != null) {
                titleBubbleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks this as a non-group order. With every spec chosen it buys at once, or does nothing
     * when out of stock. Otherwise it opens the SKU popup, and purchase type 1 passes false to
     * showSkuPopup while other types pass true.
     */
    private void toAloneBuy() {
        clickState = 1;
        if (allSelected) {
            if (mHasNoInventory) {
                return;
            }
            hideSkuPopup();
            isGroupOrder = false;
            toBuy(null);
        } else {
            isGroupOrder = false;
            showSkudefaultPopupPrice();
            if (mDetail != null && mDetail.getPurchaseType() == 1) {
                showSkuPopup(false);
            } else {
                showSkuPopup(true);
            }
        }
    }

    /**
     * 去买
     *
     * @param groupid
     */
    private void toGroupBuy(String groupid) {
        groupCode = groupid;
        clickState = 1;
        if (allSelected) {
            if (mHasNoInventory) {
                return;
            }
            hideSkuPopup();
            isGroupOrder = true;
            toBuy(groupid);
        } else {
            isGroupOrder = true;
            showSkudefaultPopupPrice();
            showSkuPopup(false);
        }
    }

    /**
     * Groups whose expiry is at or before the current server time are rejected with a toast. A
     * group with an empty code is ignored silently. The member list arrives later in
     * showGroupMember.
     */
    private void toGroupItem(UUGroupItem uuGroupItem) {
        if (uuGroupItem != null) {
            long curtime = DateUtils.getInstance().getServerTimeSeconds();
            if (curtime >= uuGroupItem.getGroupExpireTime()) {
                ToastUtils.showShortToast(context, "拼团已结束");
                return;
            }
            String groupCode = uuGroupItem.getGroupCode();
            if (StringUtils.isEmpty(groupCode)) {
                return;
            }
            showActionLoading();
            getPresenter().fetchGroupMembers(groupCode);
        }
    }

    /**
     * Clears both spinners, since a member fetch may have started under either one. A null group
     * shows no dialog.
     */
    @Override
    public void showGroupMember(String groupCode, UUGroup uuGroup) {
        dismissActionLoading();
        dismissLoading();
        if (uuGroup != null) {
            getGroupDialog().showGroup(groupCode, uuGroup);
        }
    }

    /**
     * 查看分享链接
     */
    @Override
    protected String getshareUrl() {
        if (ConfigUtils.getInstance().getConfig(context) != null) {
            try {
                ActionObject actionObject = new ActionObject();
                if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() == 1) {
                    actionObject.setChildId(multiValueMatchedSkuList.get(0).getSkuId());
                } else if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() == 0) {
                    actionObject.setChildId(skuId);
                }
                actionObject.setBusinessId(productId);
                String actionObjectStr = JsonUtils.toJson(actionObject);
                Objects.requireNonNull(ActionRouter.getInstance());
                shareUrl = ShareHelper.buildShareUrl(this, "7", actionObjectStr);
                Logger.e(TAG, "initShare: " + shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareUrl;
    }

    /**
     * A product with no options that is not fully selected has the popup refreshed with a null
     * selection, so it shows the product-level state instead of a partial choice.
     */
    @Override
    protected void showSkuPopup(boolean isFlashSale) {
        super.showSkuPopup(isFlashSale);
        if (!allSelected) {
            if (mDetail.getOptions() == null || mDetail.getOptions().size() <= 0) {
                if (selectSkuPopup != null) {
                    selectSkuPopup.refreshSelection(null, selectSkuPopup.getPurchaseCount(), mDetail);
                }
            }
        }
    }

    /**
     * One-shot guard: the first setSelectSpec call sets it, so auto-selection is tried only once
     * per page instance.
     */
    private boolean noSpecinitFlag = false;


    /**
     * Runs after the base setup so its enabled state wins. Both bottom buttons and the popup's
     * right button follow goodEnable() together; selectSkuPopup must already exist.
     */
    @Override
    protected void initBuyButton() {
        super.initBuyButton();
        if (!goodEnable()) {
            findViewById(R.id.buyAlone_bt).setEnabled(false);
            findViewById(R.id.buyGroup_bt).setEnabled(false);
            selectSkuPopup.getRightButton().setEnabled(false);
        } else {
            findViewById(R.id.buyAlone_bt).setEnabled(true);
            findViewById(R.id.buyGroup_bt).setEnabled(true);
            selectSkuPopup.getRightButton().setEnabled(true);
        }
    }

    /**
     * Clears both bottom labels, then fills them from mDetail. With no group price in either
     * bound, the headline shows the normal price range, or nothing when that is also zero. A
     * single group price gives a single headline value; otherwise a group range is shown over the
     * normal range.
     */
    @Override
    protected void initPrice() {
        super.initPrice();
        bottomAlonePriceTv.setText("");
        bottomAlonePriceTv.setVisibility(View.GONE);
        bottomGroupPriceTv.setText("");
        bottomGroupPriceTv.setVisibility(View.GONE);
        showSkudefaultPopupPrice();
        if (mDetail.getMaxGroupPrice() == 0 && mDetail.getMinGroupPrice() == 0) {//默认显示原价
            if (mDetail.getMinPrice() == 0 && mDetail.getMaxPrice() == 0) {
                showTitlePrice(0, 0, 0, 0, 0, 0);//都隐藏
            } else
                showTitlePrice(mDetail.getMinPrice(), mDetail.getMaxPrice(), 0, 0, mDetail.getMinMarketPrice(), mDetail.getMaxMarketPrice());
            // With no group price, showDefaltPrice falls back to getMinGroupPrice, which is 0
            // here, so the group label shows a zero price.
            showDefaltPrice(0, mDetail.getMinPrice());
        } else {
            if (mDetail.getMaxGroupPrice() == mDetail.getMinGroupPrice()) {
                showTitlePrice(mDetail.getMinGroupPrice(), mDetail.getMinGroupPrice(), mDetail.getMinPrice(), mDetail.getMinPrice(), mDetail.getMinMarketPrice(), mDetail.getMaxMarketPrice());
                showDefaltPrice(mDetail.getMinGroupPrice(), mDetail.getMinPrice());
            } else {
                showTitlePrice(mDetail.getMinGroupPrice(), mDetail.getMaxGroupPrice(), mDetail.getMinPrice(), mDetail.getMaxPrice(), mDetail.getMinMarketPrice(), mDetail.getMaxMarketPrice());
                showDefaltPrice(mDetail.getMinGroupPrice(), mDetail.getMinPrice());
            }

        }
    }

    /**
     * Preference key; once true, showguide returns at once.
     */
    private final String isLoadGuideKey = "isloadguidegroup";

    /**
     * 拼团方式
     */
    private String priceshowType = "0";

    /**
     * A chosen SKU has a single price, so min and max are the same. The popup follows the current
     * order type: with group 990 and normal 1290, a group order shows 990 and a single order shows
     * 1290.
     */
    @Override
    protected void showPrice(OptionalSku optionalSku) {
        super.showPrice(optionalSku);
        showTitlePrice(optionalSku.getGroupPrice(), optionalSku.getGroupPrice(), optionalSku.getPrice(), optionalSku.getPrice(), optionalSku.getMarketPrice(), optionalSku.getMarketPrice());
        showDefaltPrice(optionalSku.getGroupPrice(), optionalSku.getPrice());
        int price;
        if (isGroupOrder) {
            price = optionalSku.getGroupPrice();
        } else {
            price = optionalSku.getPrice();
        }
        showSkuPopupPrice(price, price);
    }

    /**
     * In mode "1" the group and normal values are swapped first, so every rule below treats the
     * normal price as the headline and the group price as the one struck through.
     */
    private void showTitlePrice(int minGroupPrice, int maxGroupPrice, int minPrice, int maxPrice, int minMarketPrice, int maxMarketPrice) {
        if ("1".equals(priceshowType)) {
            int temmin = minGroupPrice;
            minGroupPrice = minPrice;
            minPrice = temmin;
            int temax = maxGroupPrice;
            maxGroupPrice = maxPrice;
            maxPrice = temax;
        }
        // With no headline price, the other price is shown alone and the struck-through label is
        // always cleared at the end of this branch.
        if (minGroupPrice == 0 && maxGroupPrice == 0) {
            if (minPrice == 0 && maxPrice == 0) {//都隐藏
                tvPrice.setText("");
                tvMarketPrice.setText("");
            }
            if (maxPrice != minPrice) {
                tvPrice.setText(PriceFormatter.getInstance().getRangePrice(minPrice, maxPrice, 17, 25));
            } else {
                tvPrice.setText(PriceFormatter.getInstance().getPrice(minPrice, 17, 25));
                tvMarketPrice.setText("");
            }
            tvMarketPrice.setText("");
        } else {
            if (maxGroupPrice != minGroupPrice) {
                tvPrice.setText(PriceFormatter.getInstance().getRangePrice(minGroupPrice, maxGroupPrice, 17, 25));
            } else {
                tvPrice.setText(PriceFormatter.getInstance().getPrice(minGroupPrice, 17, 25));
            }
            if (minPrice == 0 && maxPrice == 0) {//都隐藏
                tvMarketPrice.setText("");
            } else {
                if (maxPrice != minPrice) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughRangePrice(minPrice, maxPrice));
                } else {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(minPrice));
                }
            }
            // For single values, a strike is shown when the headline is below the other price;
            // else when it is below the market price, the strike is replaced by the market price;
            // else it is hidden. With group 990, normal 990 and market 1500, 1500 is struck
            // through. Ranges need both ends below the compared range.
            if (minGroupPrice == maxGroupPrice && minPrice == maxPrice) {
                if (minGroupPrice < minPrice) {
                    tvMarketPrice.setVisibility(View.VISIBLE);
                } else if (minGroupPrice < minMarketPrice) {
                    tvMarketPrice.setVisibility(View.VISIBLE);
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(minMarketPrice));
                } else {
                    tvMarketPrice.setVisibility(View.GONE);
                }
            } else if (minGroupPrice < minPrice && maxGroupPrice < maxPrice) {
                tvMarketPrice.setVisibility(View.VISIBLE);
            } else if (minGroupPrice < minMarketPrice && maxGroupPrice < maxMarketPrice) {
                tvMarketPrice.setVisibility(View.VISIBLE);
                if (minMarketPrice != maxMarketPrice) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughRangePrice(minMarketPrice, maxMarketPrice));
                } else {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(minMarketPrice));
                }
            } else {
                tvMarketPrice.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When the product has options, the popup's right button is labelled confirm and sends its
     * clicks to this activity's onClick.
     */
    @Override
    protected void initSkuPopup(OptionalSku optionalSku) {
        super.initSkuPopup(optionalSku);
        if (mDetail.getOptions() != null) {
            selectSkuPopup.getRightButton().setText("确认");
            selectSkuPopup.getRightButton().setOnClickListener(this);
        }
    }

    @Override
    public GroupPresenter createPresenter() {
        return new GroupPresenter(this);
    }

    /**
     * 初始化标题相关
     */
    @Override
    public void initView() {
        super.initView();
        ivCart = (ImageView) this.findViewById(R.id.iv_cart);
        titleBubbleView = (UUMarqueeView) this.findViewById(R.id.title_bubble_uumv);
        titleBubbleView.setAlpha(0);
        llTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setMaxLines(3);
        uuLayout = (LinearLayout) getGoodsDetailView().findViewById(R.id.uu_ll);
        uuMoreLayout = (LinearLayout) getGoodsDetailView().findViewById(R.id.uu_more_ll);
        uuDescontentTv = (TextView) getGoodsDetailView().findViewById(R.id.uu_des_tv);
        uuMoreTv = (TextView) getGoodsDetailView().findViewById(R.id.uu_more_tv);
        uuArrowIv = (ImageView) getGoodsDetailView().findViewById(R.id.uu_more_iv);
        uuListLayout = (LimitScrollerView) getGoodsDetailView().findViewById(R.id.uu_list_ll);
        uuListLayout.setLimit(maxShowNum);
        uuListLayout.setDurationTime(400);
        uuListLayout.setPeriodTime(5000);

        bottomAlonePriceTv = (TextView) this.findViewById(R.id.buyAlonePrice_tv);
        bottomGroupPriceTv = (TextView) this.findViewById(R.id.buyGroupPrice_tv);
        ivCart.setOnClickListener(this);
        getGoodsDetailView().findViewById(R.id.product_by_desc_tv).setOnClickListener(this);
        uuMoreLayout.setOnClickListener(this);


        bubbleView = findViewById(R.id.bubble_rl);
        bubbleHeadIv = (ImageView) findViewById(R.id.bubble_head_iv);
        bubbleUserNameTv = (TextView) findViewById(R.id.bubble_username_tv);
        bubbleDescriptionTv = (TextView) findViewById(R.id.bubble_description_tv);
        // The price-label fields assigned just above are reassigned in both branches. In mode "1"
        // the ids named "alone" carry the group role and the "group" ids carry the single-buy
        // role, including button text and click listener.
        priceshowType = NoticeUtils.getInstance().getNotice(this).getButtonShowType();
        if ("1".equals(priceshowType)) {
            bottomAlonePriceTv = (TextView) this.findViewById(R.id.buyGroupPrice_tv);
            findViewById(R.id.buyAlone_bt).setOnClickListener(groupBuyListener);
            ((TextView) findViewById(R.id.buyAlonetip_tv)).setText("发起拼单");

            bottomGroupPriceTv = (TextView) this.findViewById(R.id.buyAlonePrice_tv);
            findViewById(R.id.buyGroup_bt).setOnClickListener(aloneBuyListener);
            ((TextView) findViewById(R.id.buyGrouptip_tv)).setText("单独购买");
        } else {
            bottomAlonePriceTv = (TextView) this.findViewById(R.id.buyAlonePrice_tv);
            findViewById(R.id.buyAlone_bt).setOnClickListener(aloneBuyListener);
            ((TextView) findViewById(R.id.buyAlonetip_tv)).setText("单独购买");

            bottomGroupPriceTv = (TextView) this.findViewById(R.id.buyGroupPrice_tv);
            findViewById(R.id.buyGroup_bt).setOnClickListener(groupBuyListener);
            ((TextView) findViewById(R.id.buyGrouptip_tv)).setText("发起拼单");
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_groupgoods_detail;
    }

    @Override
    public int getGoodsDetailViewId() {
        return R.layout.activity_groupgoods_detail_goods;
    }

    /**
     * Exceptions from the alone-buy flow are swallowed here, so a failure leaves the page as it
     * was.
     */
    private View.OnClickListener aloneBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                toAloneBuy();
            } catch (Exception e) {
            }
        }
    };

    private View.OnClickListener groupBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toGroupBuy(null);
        }
    };

    /**
     * Does nothing without a product id. TYPE_LOADING uses the full-page spinner and
     * TYPE_ACTION_LOADING the lighter one; any other type fetches with no spinner.
     */
    @Override
    protected void loadData(int type) {
        if (StringUtils.isEmpty(productId)) {
            return;
        }
        if (BaseGoodsDetailNewActivity.TYPE_LOADING == type) {
            showLoading();
        } else {
            if (BaseGoodsDetailNewActivity.TYPE_ACTION_LOADING == type) {
                showActionLoading();
            }
        }
        loadGoodDetial();
    }

    /**
     * All five requests go out together, and their callbacks can arrive in any order. For that
     * reason, showGroupInfo copes with a missing mDetail or groupInfo.
     */
    protected void loadGoodDetial() {
        getPresenter().fetchProductInfo(productId);
        getPresenter().fetchGroupInfo(productId);
        getPresenter().fetchGroupList(productId, 10, 1, 1);
        getPresenter().fetchProductDesc(productId);
        getPresenter().fetchAttrsBatch(productId);//获取多值属性
    }

    /**
     * 首次设置规格时，没有可选规格则直接选中
     */
    @Override
    protected void setSelectSpec(Map<Integer, Integer> selectSpcMap, List<OptionalSku> multiValueMatchedSkuList, int sum1, GoodsDetail mDetail, boolean isBetweenSKUList, String currentSkuKey) {
        super.setSelectSpec(selectSpcMap, multiValueMatchedSkuList, sum1, mDetail, isBetweenSKUList, currentSkuKey);
        if (noSpecinitFlag) {
            return;
        }
        noSpecinitFlag = true;
        if ((selectSpcMap == null || selectSpcMap.size() <= 0) && (mDetail.getOptions() == null || mDetail.getOptions().size() <= 0)) {
            setNooptionSelect();
        }
    }

    /**
     * 选项卡
     *
     * @param index
     */
    @Override
    protected void selectorTab(int index) {
    }

    @Override
    protected void onCusEvent(int evenId, Object object) {
        // On EventType_Login, when the group dialog's group can't be joined, a new group is started
        // with the saved groupCode. EventType_PaySuccess reloads the page with the action spinner.
        if (EventType.EventType_Login == evenId) {
            // groupCode here is the value the group dialog stored before sending the user to log
            // in.
            if (!getGroupDialog().canJoin()) {
                //弹窗不可拼的
                toGroupBuy(groupCode);
                getGroupListDialog().dismiss();
            } else {
                getGroupListDialog().dismiss();
            }
        } else if (EventType.EventType_PaySuccess == evenId) {
            loadData(BaseGoodsDetailNewActivity.TYPE_ACTION_LOADING);
            return;
        }
    }

    /**
     * The base handler runs first. For the right button with every spec chosen, clickState 3 goes
     * to a single purchase and any other state goes to a group purchase with the stored groupCode.
     * An incomplete choice reopens the popup with a hint toast.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.product_by_desc_tv:
                WebNavigator.getInstance().startWebView(this, TAG, "详细说明", ConfigUtils.getInstance().getConfig(this).getGroupPromt());
                break;
            case R.id.iv_cart:
                CartProvider.getInstance().refreshCart(context, null);
                break;
            case R.id.bt_right:
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                    hideSkuPopup();
                    if (clickState == 3) {
                        //单独购买
                        toAloneBuy();
                    } else {
                        //去开团
                        toGroupBuy(groupCode);
                    }
                } else {
                    showSkuPopup(false);
                    ToastUtils.showShortToast(this, skuPopToastTips);
                }
                break;
            // Passes productId, and showGroupListDialog uses it as its fetch id.
            case R.id.uu_more_ll:
                showGroupListDialog(productId);
                break;
            default:
                break;
        }
    }

    /**
     * animUtil is assigned before the base onCreate runs, so any callback reached during that call
     * already sees it. Only the payment-success event is registered here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        animUtil = new AnimationUtil();
        super.onCreate(savedInstanceState);
        isUUActiveDetail = false;
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_PaySuccess}, this);
    }

    @Override
    protected boolean isGroupDetailPage() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCartNum();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    /**
     * Restarts the rolling list only when it has more groups than visible rows, the same test used
     * when the list was built; onStop pauses it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (uuListLayout != null && limitScrollAdapter != null && maxShowNum < limitScrollAdapter.getCount()) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sales of 10000 or more are shown in units of ten thousand with one decimal, so 12345 becomes
     * 1.2 and exactly 10000 becomes 1.0. Lower counts are shown as they are, and a missing product
     * shows 0. When a required group size is known, it is added on a new line.
     */
    private void showGroupInfo() {
        String soldCountStr = null;
        if (tvSaleCount != null) {
            if (mDetail != null && mDetail.getSalesCount() > 0) {
                if (mDetail.getSalesCount() >= 10000) {
                    float sold = (float) mDetail.getSalesCount();
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    String strResult = "已拼" + decimalFormat.format(sold / 10000f) + "万件";
                    soldCountStr = strResult;
                } else {
                    soldCountStr = "已拼" + mDetail.getSalesCount() + "件";
                }
            } else {
                soldCountStr = "已拼0件";
            }

            if (groupInfo != null && groupInfo.getRequireUserNumber() > 0) {
                if (!StringUtils.isEmpty(soldCountStr)) {
                    soldCountStr += "\n";
                }
                soldCountStr += groupInfo.getRequireUserNumber() + "人成团";
            }
            tvSaleCount.setText(soldCountStr);
        }

        if (uuDescontentTv != null) {
            String str = null;
            int joinnu = 0;
            // The join count prefers the server's user count, then falls back to the number of
            // open groups. Only the digits are coloured red: for 12 the span covers characters 0
            // to 2. A count of zero clears the text.
            if (groupInfo != null && groupInfo.getGroupUserCount() > 0) {
                joinnu = groupInfo.getGroupUserCount();
            } else if (groupList != null && groupList.size() > 0) {
                joinnu = groupList.size();
            }
            if (joinnu > 0) {
                str = "" + joinnu;
                String subStr = str + "人在拼单，可直接参与";
                SpannableString spannableString = new SpannableString(subStr);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                uuDescontentTv.setText(spannableString);
            } else
                uuDescontentTv.setText("");
        }
    }

    /**
     * A product with no group price in either bound is not a group product. The same ids are
     * forwarded to the normal detail page, and this page detaches from the presenter and finishes.
     * Otherwise bubbles are requested only after product info arrives, then the counts and the
     * first-run guide are shown.
     */
    @Override
    public void showProductInfo(GoodsDetail goodsDetail) {
        if (goodsDetail != null && goodsDetail.getMaxGroupPrice() == 0 && goodsDetail.getMinGroupPrice() == 0) {
            GoodsNavigator.getInstance().startGoodsDetail(GroupGoodsDetailActivity.this, productId, skuId);
            getPresenter().detachView();
            finish();
            return;
        }
        super.showProductInfo(goodsDetail);
        this.getPresenter().fetchGroupBubble(productId);
        showGroupInfo();
        showguide();
    }

    /**
     * Stops every timer this page started (fade hide, rolling list, marquee, countdowns) and
     * leaves the event bus, so nothing updates views after they are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifier.getInstance().removeSubscriber(this);
        if (animUtil != null) {
            animUtil.cancelPendingHide();
        }
        if (limitScrollAdapter != null) {
            limitScrollAdapter.cancelTimer();
        }
        if (titleBubbleView != null) {
            titleBubbleView.stopScroll();
        }


        if (customCountDownList != null) {
            customCountDownList.cancelAll();
        }

    }

    /**
     * 头部内容跟着滚动
     *
     * @param scrollView
     * @param x
     * @param y
     */
    @Override
    protected void onMyScrollChange(RecyclerView scrollView, int x, int y) {
        super.onMyScrollChange(scrollView, x, y);
        // The fade value is scroll distance over scrollChangeHeight, clamped to 0 through 1. It
        // tints the toolbar and divider and, while bubbles run, cross-fades them at the midpoint.
        // With a height of 400, y 100 gives 0.25: floating bubble at 0.5 and marquee at 0. y 300
        // gives 0.75: floating bubble hidden and marquee at 0.5.
        float myalpha = ColorUtils.clamp((float) y / scrollChangeHeight, 0f, 1f);
        int toolbarColor = ColorUtils.withAlpha(myalpha, getResources().getColor(R.color.white));
        layoutToolbar.setBackgroundColor(toolbarColor);
        int toolbarLineColor = ColorUtils.withAlpha(myalpha, getResources().getColor(R.color.colorDivider));
        findViewById(R.id.toolbar_line_view).setBackgroundColor(toolbarLineColor);
        if (isShowBubble && bubbleView != null && titleBubbleView != null) {
            if (myalpha >= 0.5) {
                if (bubbleView.getVisibility() == View.VISIBLE) {
                    bubbleView.setVisibility(View.GONE);
                    if (animUtil != null) {
                        // While hidden by scrolling, the floating bubble's animation is told not
                        // to keep it visible; scrolling back up turns that on again.
                        animUtil.setKeepVisible(false);
                    }
                }
                float bubbleAlpha = (myalpha - 0.5f) * 2;
                if (bubbleAlpha != titleBubbleView.getAlpha()) {
                    titleBubbleView.setAlpha(bubbleAlpha);
                }
            } else {
                if (titleBubbleView.getAlpha() != 0f) {
                    titleBubbleView.setAlpha(0);
                }
                if (bubbleView.getVisibility() == View.GONE) {
                    bubbleView.setVisibility(View.VISIBLE);
                    if (animUtil != null) {
                        animUtil.setKeepVisible(true);
                    }
                }
                bubbleView.setAlpha(1 - myalpha * 2);
            }
        }
        setPageTitle(myalpha);
    }
}
