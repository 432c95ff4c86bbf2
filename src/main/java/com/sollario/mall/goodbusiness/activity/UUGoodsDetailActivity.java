/*
 * Shows the product page for a group-buy activity on top of the shared goods-detail screen, with
 * the countdown, the open groups and the join flow. onCreate reads the activity code, and loadData
 * asks the presenter for the activity detail, which comes back in showUUGroupActiveDetail. That
 * callback stores activeDetail, draws the countdown and group list, and then requests the
 * description, specs and bubbles. Most later checks read the shared activeDetail and groupCode
 * fields. Joining a group goes through a chain: toUUGroupItem fetches the members,
 * showUUGroupMember opens the join dialog, and its callback calls toUUBuy, which either places the
 * order or opens the spec popup.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapters.UUGroupScrollAdapter;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.base.model.Page;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.widget.LimitScrollerView;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.UUActiveDetail;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.goodbusiness.model.entity.UUGroupItem;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;
import com.sollario.mall.goodbusiness.widget.UUMarqueeView;

import app.goods.popup.AnimationUtil;
import app.callback.ResultCallback;
import app.location.service.ColorUtils;
import app.location.service.UserManager;
import app.event.EventNotifier;
import app.groupbuy.GroupListDialog;
import app.groupbuy.GroupUserDialog;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.goods.navigation.GoodsNavigator;
import app.presenter.UUGroupPresenter;
import app.util.StringUtils;
import app.view.UUGroupView;

import java.util.List;

public class UUGoodsDetailActivity extends BaseGoodsDetailNewActivity<UUGroupView, UUGroupPresenter>
        implements UUGroupView {

    private TextView uuDescontentTv;
    private TextView uuMoreTv;
    private ImageView uuArrowIv;
    private LinearLayout uuLayout;
    private LinearLayout uuMoreLayout;
    private LimitScrollerView uuListLayout;
    private TextView uuDefaultPriceTv;  //多人拼团时的默认价格
    private TextView uuPriceTv;   //拼团最低价


    /**
     * Becomes true in showUUBubble once bubbles exist, and false again when the bubble cycle wraps
     * around; onMyScrollChange only swaps the two bubble views while it is true.
     */
    private boolean isShowBubble = false; //此字段用来判断泡泡是否显示
    private TextView activeEndTimeTv;
    /**
     * Created on first use in showUUGroupActiveDetail and cancelled before each reuse, so a reload
     * never leaves two countdowns writing to the same label; onDestroy cancels it too.
     */
    protected CountDownTimerManager customCountDownList;

    /**
     * Rebuilt by showGoupItemList each time the activity detail arrives; the previous adapter's
     * timer is cancelled first, and onStart reads its count to decide whether to resume scrolling.
     */
    private UUGroupScrollAdapter limitScrollAdapter;

    private GroupUserDialog uuGroupDialog;
    private GroupListDialog uuGroupListDialog;


    /**
     * Caps the rows in the scrolling group list, and is also the threshold that shows the "more"
     * link and starts auto-scroll; with 2, a list of 3 groups scrolls and shows "more", while a
     * list of 2 does neither.
     */
    private int maxShowNum = 2;

    private UUActiveDetail activeDetail;

    private UUMarqueeView titleBubbleView;  //置于标题的泡泡

    private View bubbleView;  //滚动的泡泡
    private ImageView bubbleHeadIv;   //泡泡里的头像
    private TextView bubbleUserNameTv;  //泡泡内用户名
    private TextView bubbleDescriptionTv;   //泡泡主要的内容

    /**
     * Index of the next bubble to show, moved on modulo the list size inside the fade callback of
     * showUUBubble.
     */
    private int bubbleIndex;  //翻到的泡泡的下标
    private List<UUGroupBubble> uuGroupBubbles;

    /**
     * Returns false only when the status is 2 or the server time has reached the end time, and
     * true in every other case, including a null activeDetail; e.g. status 1 with an end time 100
     * seconds ahead gives true, and the same status once the end time has passed gives false.
     */
    private boolean JudeUUStatus(){

        if (activeDetail == null) return true;

        long serverTime = DateUtils.getInstance().getServerTimeSeconds();  //服务器的时间

        // 活动已结束(状态==2)或已超过结束时间
        if (2 == activeDetail.getActiveStatus()
                || serverTime >= activeDetail.getActiveEndTime()) { // 超过结束时间

            return false;

        } else if (1 == activeDetail.getActiveStatus()) {

            activeDetail.getActiveEndTime();
            return true;

        }

        return true;
    }

    @Override
    public int getGoodsDetailViewId() {
        return 2131427622;
    }

    @Override
    public int setContentViewId() {
        return 2131427469;
    }

    /**
     * Creates the join dialog once and attaches its callback once, but calls setGoods on every
     * call, so the dialog always sees the current mDetail and stock flag.
     */
    private GroupUserDialog getUUGroupDialog() {
        if (null == uuGroupDialog) {
            uuGroupDialog = new GroupUserDialog(context);
            uuGroupDialog.setCallback(new ResultCallback<String>() {   //参与拼单
                @Override
                public void onResult(String result) {
                    // A user who is not logged in keeps the group code, so the join can resume
                    // after login through EventType_Login.
                    if (!UserManager.getInstance().isLogin(UUGoodsDetailActivity.this)) {     //判断是否登录,没登录先去登录
                        groupCode = result;
                        toLogin(true);
                        return;
                    } else {

                        toUUBuy(result); //参与拼单
                        getUUGroupListDialog().dismiss();
                    }

                }
            });
        }
        uuGroupDialog.setGoods(mDetail, mHasNoInventory);
        return uuGroupDialog;
    }

    /**
     * Created lazily; picking a group in this list goes to toUUGroupItem, which fetches that
     * group's members before the join dialog opens.
     */
    private GroupListDialog getUUGroupListDialog() {   //拼团列表弹窗
        if (null == uuGroupListDialog) {
            uuGroupListDialog = new GroupListDialog(context);
            uuGroupListDialog.setCallback(new ResultCallback<UUGroupItem>() {
                @Override
                public void onResult(UUGroupItem result) {
                    toUUGroupItem(result);    //进行拼团
                }
            });
        }
        return uuGroupListDialog;
    }

    @Override
    protected void selectorTab(int goodsDetailViewId) {
    }

    /**
     * Binds the activity-specific views after the base class sets up its own, and registers this
     * activity as click listener for the three buttons handled in onClick.
     */
    @Override
    public void initView() {
        super.initView();
        isGroupOrder = true;

        titleBubbleView = findViewById(R.id.uu_detail_title_bubble_mv);
        // The title bubble starts fully transparent; onMyScrollChange fades it in only after the
        // page has scrolled past half of scrollChangeHeight.
        titleBubbleView.setAlpha(0);
        llTitle.setVisibility(View.VISIBLE);  //原标题布局显示在上层

        tvSubTitle.setMaxLines(3);   //产品名字最多显示3行


        activeEndTimeTv = getGoodsDetailView().findViewById(R.id.uu_active_end_time_tv);
        uuLayout = getGoodsDetailView().findViewById(R.id.uu_group_layout);
        uuMoreLayout = getGoodsDetailView().findViewById(R.id.uu_group_more_layout);
        uuDescontentTv = getGoodsDetailView().findViewById(R.id.uu_group_content_tv);
        uuMoreTv = getGoodsDetailView().findViewById(R.id.uu_group_more_tv);
        uuArrowIv = getGoodsDetailView().findViewById(R.id.uu_group_arrow_iv);
        uuListLayout = getGoodsDetailView().findViewById(R.id.uu_list_limscrllview);//滑动listview
        // Set to the default cap here; showGoupItemList lowers the limit when fewer groups exist.
        uuListLayout.setLimit(maxShowNum);   //设置最高显示的列表数
        uuListLayout.setDurationTime(400);
        uuListLayout.setPeriodTime(5000);

        uuDefaultPriceTv = findViewById(R.id.uu_price_tv);
        uuPriceTv = findViewById(R.id.uu_group_price_tv);

        findViewById(R.id.single_buy_tv).setOnClickListener(this);
        findViewById(R.id.group_buy_iv).setOnClickListener(this);
        uuMoreLayout.setOnClickListener(this);

        bubbleView = findViewById(R.id.uu_detail_move_bubble_ll);
        bubbleHeadIv = findViewById(R.id.bubble_head_iv);
        bubbleUserNameTv = findViewById(R.id.bubble_user_name_tv);
        bubbleDescriptionTv = findViewById(R.id.bubble_detail_tv);
    }


    /**
     * The showType only picks which loader is shown, and any other value fetches with no loader;
     * each path ends in showUUGroupActiveDetail, which dismisses both loaders.
     */
    @Override
    protected void loadData(int showType) {   //加载详情数据
        if (TYPE_LOADING == showType) {
            showLoading();
        } else if (TYPE_ACTION_LOADING == showType) {
            showActionLoading();
        }

        getPresenter().fetchUUActiveDetail(activeCode);   //获取活动详情


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.single_buy_tv:   //单买，跳转到关联商品
                try {
                    GoodsNavigator.getInstance().startGroupGoodsDetail(context, Integer.parseInt(relatedProductId));
                } catch (Exception e) {
                    // 关联商品ID无效时不跳转
                }
                break;
            case R.id.group_buy_iv:   //普通拼团
                toUUBuy(null);
                break;
            case R.id.uu_group_more_layout:
                showUUGroupList(activeCode, null);
                break;
            // With all specs chosen and stock left, hides the popup and joins with the groupCode
            // that toUUBuy stored before it opened the popup; otherwise it reopens the popup and
            // shows the spec hint.
            case 2131233008:
                clickState = 1;
                if (allSelected) {
                    if (mHasNoInventory) { // 售完
                        return;
                    }
                    hideSkuPopup();
                    toUUBuy(groupCode);
                    break;
                }
                showSkuPopup(false);
                ToastUtils.showShortToast(this, skuPopToastTips);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the group block only when activeDetail is present, the activity is still running and
     * at least one open group exists; every other case hides uuLayout.
     */
    private void showUUGroup() {


        if (activeDetail != null) {

            if (JudeUUStatus()) {

                if (uuDescontentTv != null) {
                    if (activeDetail.getParticipantNum() > 0) {

                        // e.g. 7 participants gives "7人在拼单，可直接参与", and the colour span covers only
                        // the leading "7", because it ends at partStr.length().
                        String partStr = "" + activeDetail.getParticipantNum();

                        String descStr = partStr + "人在拼单，可直接参与";

                        SpannableString s = new SpannableString(descStr);
                        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034366)), 0,
                                partStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        uuDescontentTv.setText(s);

                    } else {

                        uuDescontentTv.setText("");

                    }
                }

                List<UUGroupItem> groupItems = activeDetail.getGroupList();
                if (groupItems != null && groupItems.size() > 0) {    //如果群组的数量不为0，则显示下面的滚动列表
                    if (uuListLayout != null) {
                        // e.g. with maxShowNum 2, two groups hide the "more" text and arrow and
                        // disable the row, while three groups show them and enable it, so
                        // showUUGroupList can only be opened when rows are hidden.
                        if (maxShowNum >= groupItems.size()) {   //如果活动的最多显示数即maxShowNum大于等于群组的数量
                            if (null != uuMoreTv) {
                                uuMoreTv.setVisibility(View.GONE);
                            }

                            if (null != uuArrowIv) {
                                uuArrowIv.setVisibility(View.GONE);
                            }

                            if (null != uuMoreLayout) {
                                uuMoreLayout.setEnabled(false);
                            }
                        } else {
                            if (null != uuMoreTv) {
                                uuMoreTv.setVisibility(View.VISIBLE);
                            }


                            if (null != uuArrowIv) {
                                uuArrowIv.setVisibility(View.VISIBLE);
                            }


                            if (null != uuMoreLayout) {
                                uuMoreLayout.setEnabled(true);
                            }
                        }

                        showGoupItemList();
                    }

                    if (null != uuLayout) { //显示拼单

                        uuLayout.setVisibility(View.VISIBLE);

                    }
                } else {

                    if (null != uuLayout) {
                        uuLayout.setVisibility(View.GONE);
                    }

                }
            } else {

                if (null != uuLayout) {
                    uuLayout.setVisibility(View.GONE);
                }

            }

        } else {

            if (null != uuLayout) {
                uuLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds a new scroll adapter over the current group list, with its row limit set to the
     * smaller of the list size and maxShowNum: 1 group gives 1, and 5 groups give 2.
     */
    private void showGoupItemList() {

        if (uuListLayout != null) {
            if (activeDetail != null) {
                List<UUGroupItem> groupItems = activeDetail.getGroupList();
                if (groupItems != null && groupItems.size() > 0) {
                    int maxNum = groupItems.size();

                    if (this.maxShowNum > groupItems.size()) {
                        maxNum = groupItems.size();
                    } else {
                        maxNum = this.maxShowNum;
                    }
                    uuListLayout.setLimit(maxNum);
                    // The old adapter's timer has to be stopped before it is replaced, or it would
                    // keep running with nothing to drive.
                    if (limitScrollAdapter != null) {
                        limitScrollAdapter.cancelTimer();
                    }
                    limitScrollAdapter = new UUGroupScrollAdapter(this, maxNum);   //拼团滚动列表的Adapter
                    limitScrollAdapter.setItems(activeDetail.getGroupList());


                    limitScrollAdapter.setOnGroupClickListener(new UUGroupScrollAdapter.OnUUGroupClickListener() {
                        @Override
                        public void onGroupClick(UUGroupItem item) {

                            toUUGroupItem(item);

                        }
                    });

                    uuListLayout.setDataAdapter(limitScrollAdapter);
                    // Scrolling only makes sense when there are more groups than visible rows;
                    // onStart uses the same rule when the page comes back.
                    if (maxShowNum < groupItems.size()) {
                        uuListLayout.startScroll();
                    }
                }
            }
        }
    }

    /**
     * Adds the activity price and struck-through market price on top of the base price set-up;
     * nothing extra is shown when both min and max price are 0.
     */
    @Override
    protected void initPrice() {
        super.initPrice();

        if (mDetail.getMinPrice() != 0 || mDetail.getMaxPrice() != 0) {

            if (mDetail.getMaxPrice() == mDetail.getMinPrice()) {

                showDefaltPrice(mDetail.getMinPrice());


                // The market price is shown struck through only when it is above the selling
                // price; e.g. a market price of 5990 and a min price of 3990 show it, while equal
                // values clear the label.
                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(mDetail.getMinMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }

            } else {

                showDefaltPrice(mDetail.getMinPrice());  //显示默认的售价

                if (mDetail.getMinMarketPrice() > mDetail.getMinPrice()) {
                    tvMarketPrice.setText(PriceFormatter.getInstance().getStrikethroughPrice(mDetail.getMinMarketPrice()));
                } else {
                    tvMarketPrice.setText("");
                }
            }
        }

    }


    /**
     * Relabels the popup's right button and, if the activity is still running, routes its clicks
     * to onClick; an ended activity leaves the button disabled. A product without options, or a
     * missing activeDetail, keeps the base behaviour.
     */
    @Override
    protected void initSkuPopup(OptionalSku optionalSku) {
        super.initSkuPopup(optionalSku);

        if (mDetail.getOptions() != null) {
            selectSkuPopup.getRightButton().setText("确认");
            if (activeDetail != null) {

                if (JudeUUStatus()) {

                    selectSkuPopup.getRightButton().setOnClickListener(this);
                } else {

                    selectSkuPopup.getRightButton().setEnabled(false);
                }


            }
        }
    }

    /**
     * With default_options set and a non-empty list, both ends of the range become the first SKU's
     * price, e.g. a first SKU at 2990 gives (2990, 2990); otherwise the product's min and max are
     * used.
     */
    @Override
    protected Pair<Integer, Integer> getSkuPopuPriceSection(boolean default_options, List<OptionalSku> activeSkuList) {
        int minPrice = mDetail.getMinPrice();
        int maxPrice = mDetail.getMaxPrice();
        if (default_options) {
            if (activeSkuList != null && activeSkuList.size() > 0) {
                minPrice = activeSkuList.get(0).getPrice();  //商品的最低价
                maxPrice = minPrice;
            }
        } else {
            minPrice = mDetail.getMinPrice();
            maxPrice = mDetail.getMaxPrice();
        }
        return new Pair<>(minPrice, maxPrice);
    }

    /**
     * Sets the buttons by two checks. When goodEnable is false, all three buttons are disabled
     * whatever the activity state. When the goods are enabled and the activity is running, all
     * three are enabled. When the goods are enabled but the activity has ended, the tip is shown
     * and only single buy stays enabled.
     */
    @Override
    protected void initBuyButton() {
        super.initBuyButton();

        /**
         * 设置拼团按钮的状态
         */
        if (JudeUUStatus()) {
            if (!goodEnable()) {
                findViewById(R.id.single_buy_tv).setEnabled(false);   //单买
                findViewById(R.id.group_buy_iv).setEnabled(false);   //普通拼团
                selectSkuPopup.getRightButton().setEnabled(false);
            } else {
                findViewById(R.id.single_buy_tv).setEnabled(true);
                findViewById(R.id.group_buy_iv).setEnabled(true);
                selectSkuPopup.getRightButton().setEnabled(true);
            }
        } else {
            if (!goodEnable()) {
                findViewById(R.id.single_buy_tv).setEnabled(false);   //单买
                findViewById(R.id.group_buy_iv).setEnabled(false);   //普通拼团
                selectSkuPopup.getRightButton().setEnabled(false);
            } else {

                showProductTips("拼团活动已结束");
                findViewById(R.id.single_buy_tv).setEnabled(true);
                findViewById(R.id.group_buy_iv).setEnabled(false);
                selectSkuPopup.getRightButton().setEnabled(false);
            }
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These are set before super.onCreate, so the base class's creation already sees the
        // activity flag, the activity code and the animation helper.
        isUUActiveDetail = true;
        activeCode = getIntent().getStringExtra("uu_active_id");

        animUtil = new AnimationUtil();

        super.onCreate(savedInstanceState);

        // Only the pay-success event is registered here; onCusEvent reloads the detail when it
        // arrives.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_PaySuccess},
                this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);

    }

    /**
     * Unregisters from events and stops each timer and animation this screen started (bubble fade,
     * list scroll, title marquee and countdown), so none of them run after the views are gone.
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
     * Resumes the auto-scroll stopped in onStop, under the same "more groups than visible rows"
     * rule that showGoupItemList uses.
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
        // Auto-scroll stops whenever the page is hidden and starts again in onStart.
        if (uuListLayout != null) {
            uuListLayout.stopScroll();
        }
    }

    /**
     * Turns the scroll offset into a 0..1 ratio that fades in the toolbar, spacer and title, and
     * trades the moving bubble for the title bubble halfway down.
     */
    @Override
    protected void onMyScrollChange(RecyclerView view, int l, int t) {
        super.onMyScrollChange(view, l, t);
        float allScrollHeight = t;
        // e.g. scrollChangeHeight 400 and t 300 give 0.75; clamping keeps any offset beyond 400 at
        // 1.
        float ratio = allScrollHeight / (float) scrollChangeHeight;
        ratio = ColorUtils.clamp(ratio, 0.0F, 1.0F);
        this.layoutToolbar.setBackgroundColor(ColorUtils.withAlpha(ratio,
                getResources().getColor(R.color.white)));
        this.findViewById(R.id.viewSpace).setBackgroundColor(ColorUtils.withAlpha(ratio,
                getResources().getColor(2131034292)));

        if (isShowBubble && bubbleView != null && titleBubbleView != null) {

            // At 0.75 the moving bubble is hidden and the title bubble's alpha becomes (0.75 -
            // 0.5) * 2 = 0.5; it only reaches full opacity at ratio 1.
            if (ratio >= 0.5) {

                if (bubbleView.getVisibility() == View.VISIBLE) {
                    bubbleView.setVisibility(View.GONE);
                    if (animUtil != null) {
                        animUtil.setKeepVisible(false);
                    }
                }

                float alpaha = (ratio - 0.5f) * 2;
                if (alpaha != titleBubbleView.getAlpha()) {
                    titleBubbleView.setAlpha(alpaha);
                }

            } else {

                if (0 != titleBubbleView.getAlpha()) {
                    titleBubbleView.setAlpha(0);
                }

                if (View.GONE == bubbleView.getVisibility()) {
                    bubbleView.setVisibility(View.VISIBLE);

                    if (animUtil != null) {
                        // Tells the fade helper to keep the moving bubble visible again, matching
                        // the setKeepVisible(false) call made when it was hidden.
                        animUtil.setKeepVisible(true);
                    }
                }

                bubbleView.setAlpha(1 - ratio * 2);
            }

        }

        this.setPageTitle(ratio);
    }

    /**
     * Replaces the base title behaviour with an alpha fade of llTitle only, driven by the scroll
     * ratio.
     */
    @Override
    protected void setPageTitle(float alpha) {
        if (llTitle != null) {
            llTitle.setAlpha(alpha);
        }
    }

    @Override
    protected void showPrice(OptionalSku optionalSku) {
        super.showPrice(optionalSku);

        showDefaltPrice(optionalSku.getPrice());

    }

    /**
     * Negative prices are ignored. The main label shows the given price, but the group price label
     * always shows the product's min price; e.g. choosing a SKU at 4590 changes only tvPrice.
     */
    private void showDefaltPrice(int price) {
        if (price < 0) {
            return;
        }

        tvPrice.setText(PriceFormatter.getInstance().getPrice(price, 14, 25));   //商品的售价

        uuPriceTv.setText(PriceFormatter.getInstance().getPrice(mDetail.getMinPrice(), 12, 20));
        uuPriceTv.setVisibility(View.VISIBLE);
    }

    @Override
    public UUGroupPresenter createPresenter() {
        return new UUGroupPresenter(this);
    }

    /**
     * Entry point for the activity detail fetched in loadData; a null result only clears the
     * loaders.
     */
    @Override
    public void showUUGroupActiveDetail(UUActiveDetail uuActiveDetail) {

        dismissLoading();
        dismissActionLoading();

        if (uuActiveDetail != null) {
            activeDetail = uuActiveDetail;

            if (activeDetail.getDefaultPrice() > 0) {
                if (null != uuDefaultPriceTv) {
                    uuDefaultPriceTv.setText(PriceFormatter.getInstance().getPrice(activeDetail.getDefaultPrice(),
                            12, 20));
                    uuDefaultPriceTv.setVisibility(View.VISIBLE);
                }
            }

            // 3 * 24 * 60 * 60 = 259200 seconds. At or above this, only whole days are shown, e.g.
            // 300000 seconds left gives 300000 / 86400 = 3, so "距结束 3天"; below it a ticking
            // countdown is used instead.
            long saveTime = 3 * 24 * 60 * 60;
            long diff = activeDetail.getActiveEndTime() - DateUtils.getInstance().getServerTimeSeconds();   //距活动结束的秒数

            if (diff >= saveTime) {
                long day = diff / (24 * 60 * 60);
                String strDay = "" + day;
                activeEndTimeTv.setText("距结束 " + strDay + "天");
            } else {
                if (null == customCountDownList) {
                    customCountDownList = new CountDownTimerManager();
                } else {
                    customCountDownList.cancelAll();
                }

                // The countdown runs against the activity end time; label updates are skipped once
                // the activity is finishing, and onFinish switches the label to the ended text.
                customCountDownList.createTimerDefaultInterval(activeDetail.getActiveEndTime(),
                        new CustomCountDownTimer.CountDownListener() {
                            @Override
                            public void onTextUpdate(String currentTime) {
                                if (!isFinishing()) {
                                    activeEndTimeTv.setText("距结束 " + currentTime);
                                }
                            }

                            @Override
                            public void onFinish() {
                                activeEndTimeTv.setText("活动已结束");
                            }
                        }).setFormatType(6).start();
            }

            // Runs before mDetail is replaced, since it only reads activeDetail.
            showUUGroup();


            productId = "" + activeDetail.getProductId();
            relatedProductId = "" + activeDetail.getRelatedProductId();

            if (!StringUtils.isEmpty(productId)) {
                GoodsDetail detail = activeDetail.getProductInfo();
                // mDetail and activeDetail must both be set before showProductInfo, because this
                // class's override reads activeDetail, and the price and button set-up read
                // mDetail.
                mDetail = detail;

                showProductInfo(detail);

                getPresenter().fetchProductDesc(productId);   //获取产品详情富文本
                getPresenter().fetchAttrsBatch(productId); //初始化规格实体
                // The spec, description and bubble requests all start only after the product info
                // is shown, and each result arrives in its own view callback.
                getPresenter().fetchUUBubble(activeCode);   //获取拼团泡泡

            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }

    }

    /**
     * Builds the sales line from the sold count and the group size: 120 sold with 3 required gives
     * "已拼120件 · 3人成团", and 0 sold gives just "3人成团". activeDetail must be non-null here.
     */
    @Override
    public void showProductInfo(GoodsDetail detail) {
        super.showProductInfo(detail);

        if (tvSaleCount != null) {   //显示销售数量

            String saleStr = "";
            if (detail.getSalesCount() > 0) {
                saleStr = "已拼" + detail.getSalesCount() + "件";
            }

            if (activeDetail.getRequireUserNumber() > 0) {  //如果成团人数大于0

                if (detail.getSalesCount() > 0) {
                    saleStr += " · " + activeDetail.getRequireUserNumber() + "人成团";
                } else {
                    saleStr += activeDetail.getRequireUserNumber() + "人成团";
                }

            }
            tvSaleCount.setText(saleStr);
        }
    }

    /**
     * 拼团 - 参与拼团
     */
    private void toUUBuy(String groupCode) {
        // Stored before any check, so a spec popup opened below can later finish the same join
        // through onClick. A null value comes from the plain group-buy button.
        this.groupCode = groupCode;
        if (activeDetail != null) {
            long now = DateUtils.getInstance().getServerTimeSeconds();  //服务器的时间
            // Re-checks the end time against server time at click time, because the page may have
            // stayed open past the end.
            if (now >= activeDetail.getActiveEndTime()) {
                ToastUtils.showShortToast(context, "活动已结束");
                return;
            }

            clickState = 1;

            if (allSelected) {
                if (mHasNoInventory) { // 售完
                    return;
                }
                hideSkuPopup();

                // Whichever path is taken, the order is marked as a group order: toBuy runs
                // directly when all specs are chosen, and otherwise the spec popup is shown first.
                isGroupOrder = true;
                toBuy(groupCode);   //参加拼团
            } else {
                // 显示选择规格
                isGroupOrder = true;
                showSkuPopup(false);

            }

        }
    }

    /**
     * Rejects groups whose own expiry has passed and ignores an empty group code; otherwise it
     * shows a loader and fetches the members, which arrive in showUUGroupMember.
     */
    private void toUUGroupItem(UUGroupItem item) {

        if (item != null) {

            long now = DateUtils.getInstance().getServerTimeSeconds();  //服务器的时间
            if (now >= item.getGroupExpireTime()) {
                ToastUtils.showShortToast(context, "拼团已结束");
                return;
            }

            String code = item.getGroupCode();
            if (!StringUtils.isEmpty(code)) {
                showActionLoading();
                getPresenter().fetchUUGroupMembers(code);
            }

        }
    }

    @Override
    public void showUUGroupList(UUGroupList list) {  //显示所有群列表
        // Clears the loader started by the fetch path in showUUGroupList(String, String); a null
        // list leaves the dialog untouched.
        dismissActionLoading();
        if (list != null) {

            List<UUGroupItem> groups = list.getList();  //所有的群列表
            getUUGroupListDialog().setItems(groups);   //展示所有群列表
        }
    }

    /**
     * For the login event, it either resumes the join with the saved groupCode or just closes the
     * list dialog, depending on canJoin.
     */
    @Override
    protected void onCusEvent(int eventId, Object obj) {
        if (EventType.EventType_Login == eventId) {

            // EventType_Login follows a login that was started from the join dialog. groupCode still
            // holds the code saved before the redirect.
            if (!getUUGroupDialog().canJoin()) {

                toUUBuy(groupCode);   //参与拼单
                getUUGroupListDialog().dismiss();

            } else {
                getUUGroupListDialog().dismiss();

            }

        }

        // EventType_PaySuccess reloads the activity detail with an action loader. This is the event
        // registered in onCreate.
        if (EventType.EventType_PaySuccess == eventId) {
            if (isUUActiveDetail) {
                loadData(TYPE_ACTION_LOADING);
            }
        }
    }

    /**
     * Wraps the cached group list in a UUGroupList so it goes through the same display path as a
     * fetched list; the presenter is only called when no cached groups exist and the activity code
     * is not empty.
     */
    private void showUUGroupList(String activeCode, String groupCode) {

        List<UUGroupItem> lists = activeDetail != null ? activeDetail.getGroupList() : null;
        if (lists != null && lists.size() > 0) {
            UUGroupList groupList = new UUGroupList();
            Page page = new Page(activeDetail.getGroupList().size(), 10, 1);   //每页显示数据的page
            groupList.setPage(page);
            groupList.setList(activeDetail.getGroupList());
            showUUGroupList(groupList);
        } else {

            if (!StringUtils.isEmpty(activeCode)) {
                showActionLoading();
                getPresenter().fetchUUGroupList(activeCode, 10, 1, 1, groupCode);
            }

        }
    }

    /**
     * Last step of the join flow started in toUUGroupItem: clears both loaders and opens the join
     * dialog for the group that was returned.
     */
    @Override
    public void showUUGroupMember(String activeCode, UUGroup uuGroup) {  //显示拼团详情
        dismissActionLoading();
        dismissLoading();

        if (uuGroup != null) {
            getUUGroupDialog().showGroup(activeCode, uuGroup);  //群组详情
        }
    }


    /**
     * A non-empty list swaps the title bar for the bubble marquee and starts a fade loop that
     * shows one bubble per cycle; an empty or null list keeps the plain title.
     */
    @Override
    public void showUUBubble(List<UUGroupBubble> uuGroupBubbles) {   //设置所有的泡泡

        if (uuGroupBubbles != null && uuGroupBubbles.size() > 0) {

            this.uuGroupBubbles = uuGroupBubbles;

            if (llTitle != null) {
                llTitle.setVisibility(View.GONE);  //显示在最上层的标题
            }

            if (titleBubbleView != null) {
                titleBubbleView.setVisibility(View.VISIBLE); //最上层显示的是一长条的泡泡
                titleBubbleView.setList(this.uuGroupBubbles);
            }


            bubbleIndex = 0;  //翻到的泡泡的下标
            isShowBubble = true;

            if (animUtil != null) {
                animUtil.toggleFade(bubbleView, 3000, 2000, 1000,
                        new AnimationUtil.AnimationCallback() {   //循环播放item
                            @Override
                            public boolean isBlocked() {

                                // Runs once per fade cycle: it fills both bubble views with the
                                // bubble at bubbleIndex and then moves on to the next one.
                                UUGroupBubble bubble = UUGoodsDetailActivity.this.uuGroupBubbles.get(bubbleIndex);

                                if (bubbleHeadIv != null) {
                                    ImageHelper.getImageLoader().displayImage(bubbleHeadIv, bubble.getIcon(),
                                            new ImageLoadOptions());
                                }


                                // Nicknames are cut to 12 by truncateDisplayName before being
                                // shown.
                                bubbleUserNameTv.setText(app.group.UUGroupPresenter.truncateDisplayName(bubble.getNickName(),
                                        12));

                                String content;

                                // Status 1 means the group is still forming; otherwise the text
                                // reports how long ago it formed, in seconds when that was under
                                // 60.
                                if (bubble.getGroupStatus() == 1) {
                                    content = "正在拼单";
                                } else {
                                    long time = DateUtils.getInstance().getServerTimeSeconds() - bubble.getGroupTime();
                                    if (time < 60) {
                                        content = time + "秒前拼单成功";
                                    } else {
                                        long minutes = 1 + (long) (Math.random() * 5);
                                        content = minutes + "分钟前拼单成功";
                                    }
                                }

                                if (bubbleDescriptionTv != null) {
                                    bubbleDescriptionTv.setText(content);
                                }


                                if (titleBubbleView != null) {
                                    titleBubbleView.showBubbleContent(bubble.getIcon(), content);
                                }

                                // With 3 bubbles the index goes 0→1 (true), 1→2 (true), 2→0
                                // (false), so each bubble is shown once; on the wrap the title bar
                                // comes back and isShowBubble turns off, which stops the scroll
                                // handler from swapping the bubble views.
                                bubbleIndex = (bubbleIndex + 1) % UUGoodsDetailActivity.this.uuGroupBubbles.size();
                                if (bubbleIndex == 0) {
                                    if (llTitle != null) {
                                        llTitle.setVisibility(View.VISIBLE);  //原标题条显示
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

            // Also resets the bubble state when a later fetch returns no bubbles, so the scroll
            // handler stops working with the bubble views.
            isShowBubble = false;
            if (llTitle != null) {
                llTitle.setVisibility(View.VISIBLE);  //原标题条显示
            }

            if (titleBubbleView != null) {
                titleBubbleView.setVisibility(View.GONE);
            }


        }

    }
}
