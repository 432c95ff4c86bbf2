/*
 * Shows the result screen after a payment or a card renewal. It polls the payment status through
 * the presenter, loads a short order summary, and then fills the icon, the result texts and two
 * action buttons according to product type, group-buy state or examination-booking state; it
 * finally loads recommended goods and any granted coupon. The presenter calls back into the
 * RecommendView methods, and those callbacks share the fields that hold the order summary, the
 * retry counters and the button modes. setBtnStatus records which mode each button is in, and
 * onClick reads those modes to decide where a tap leads. Retries for payment status, examination
 * info and group info each run on a background thread that sleeps and then re-queries, each
 * bounded by its own counter that load() resets.
 */
package com.sollario.mall.orders.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.PayResultPresenter;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.appMain.AdUtils;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.dataReport.View.MallDataReportRecyclerView;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import com.sollario.mall.base.widget.GridVDecoration;
import com.sollario.mall.base.widget.GroupUserView;
import com.sollario.mall.colleague.adapter.RecommenedDetailGoodsAdapter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.CommunityRecommend;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;
import com.sollario.mall.colleague.view.GroupHeadimgView;
import com.sollario.mall.colleague.view.LabberView.StagePriceView;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.orders.model.GiftOrderExtInfo;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.ExamineList;
import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.ClickURLSpan;
import com.sollario.mall.orders.utils.GiftOrderUtils;
import com.sollario.mall.orders.utils.GroupShareOrderUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;

import app.goods.navigation.GoodsNavigator;

import action.ActionRouter;

import java.util.List;

import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;

import share.ShareHelper;

import app.location.service.DensityUtils;

import orders.ui.RecommendView;

import app.colleague.share.ColleagueGroupShareDialog;
import app.colleague.share.DialogUtils;
import app.order.CartProvider;
import app.order.OrderProvider;
import app.statusbar.StatusBarUtils;
import app.event.EventNotifier;
import app.config.NoticeUtils;
import app.navigation.NavigationHelper;
import app.navigation.address.UserProvider;
import app.location.service.AnalyticsManager;
import app.location.service.UserManager;
import app.deductible.DeductibleOutProvider;

/**
 * Class Note:
 * 支付成功
 *
 */
public class PayCallBackActivity extends MvpMallBaseActivity<RecommendView, PayResultPresenter> implements RecommendView, View.OnClickListener {
    /**
     * Used as the log tag and also passed as the source tag to ActionRouter.openPage.
     */
    private final String TAG = "PayCallBackActivity";
    /**
     * Intent extra keys read in initView on the payment path: pay id, pay type, pay flag, product
     * type, and activity and group codes.
     */
    public static final String PayId = "payId";
    public static final String PayType = "payType";
    public static final String PayFlag = "payflag";
    public static final String OrderProductType = "OrderProductType";
    public static final String OrderActiveCode = "OrderActiveCode";
    public static final String OrderGroupCode = "OrderGroupCode";
    /**
     * Intent extra that, when it equals 1, switches the screen to the card renewal result without
     * polling any payment.
     */
    public static final String CardDelay_Flag = "cardDelayFlag";//续期成功入口

    /**
     * Starting value of groupUserloadCount. The group callbacks compare the counter with it to
     * recognise the first empty response, so that the success screen is shown only once for that
     * response.
     */
    private final int GroupLoadCount = 3;//load rongGrouo counts
    /**
     * Modes for the primary button, which is either shareorder or sharegroup. setBtnStatus stores
     * one of them in Type_order_status, and onClick branches on the stored value.
     */
    private final int Type_order_status_OrderDetial = 0;//订单详情
    private final int Type_order_status_Rebuy = 1;//再次购买
    private final int Type_order_status_ShareGroup = 2;//邀好友拼单
    private final int Type_order_status_ToIndex_Community = 3;//返回同事购  页面
    private final int Type_order_status_ToExamine_Order = 4;//预约检察单
    private final int Type_order_status_Gift_Order = 5;//分享礼物
    /**
     * Modes for the secondary returnHomeView button, stored in Type_return_home. Mode 2 makes the
     * button invisible but keeps its space, modes 1 and 3 lead to order screens, and mode 0 leads
     * home.
     */
    private final int Type_return_home_ToIndex = 0;//返回首页
    private final int Type_return_home_OrderDetial = 1;//查看订单
    private final int Type_return_Gift_OrderDetial = 3;//查看订单
    private final int Type_return_home_Gone = 2;//隐藏
    private ImageView mIconBottom;
    /**
     * A single countdown shared by the ordinary group-buy flow and the colleague group flow. Each
     * path that starts a new one cancels the old one first, and onDestroy cancels it so that ticks
     * stop updating views.
     */
    private CustomCountDownTimer countDownTimer_uuGroup;//同事购del倒计时
    /**
     * Created on first use and reused afterwards, so it keeps the group info that was bound when
     * it was created.
     */
    private ColleagueGroupShareDialog shareDialog;//分享dialog
    /**
     * Set by showColleagueGroupInfo, which runs before that method can open the share dialog,
     * because the dialog binds this value on creation.
     */
    private ColleagueGroupInfo colleagueGroupInfo;//同事购

    private String StatusType = null;
    /**
     * Payment order id from the intent. It is used for status polling, the order summary, the
     * coupon and recommendation queries, and re-buying.
     */
    private String payOrderId = null;
    /**
     * First business order id from the order summary, used for analytics and examination queries.
     * initView clears it but load() does not, so a retry keeps the previous id until a new summary
     * replaces it.
     */
    private String orderId = null;//b_order_id
    private int paytype = 0;
    /**
     * A value of 1 skips status polling and treats the payment as successful at once; the intent
     * default of 0 polls.
     */
    private int payflag = 0;//0==去支付到call进来用  1==其它方式直接进来用
    /**
     * Starts with the intent value and is replaced by the first SKU's product type once the
     * summary arrives. It selects the notice in paySuccess, the re-book check in onClick and the
     * route in ReBuy.
     */
    private int orderProductType = 0;
    private int cardDelayFlag;
    /**
     * 同事购查询订单类型
     * 0 普通订单
     * 2 拼团订单
     * 5 同事购订单
     */
    private int OrderType = 0;
    /**
     * Codes from the intent. getActiviteCode and getGroupCode overwrite them with the summary's
     * activity info when that info exists.
     */
    private String activiteCode = null;
    private String groupCode = null;
    /**
     * Budget of payment status responses: the first query plus up to five delayed re-queries (see
     * showStatus).
     */
    private int loadCount = 6;//load倒计时
    /**
     * Budget for examination info, starting at 3: it allows two delayed re-queries.
     */
    private int loadExamineCount = 3;//load examine Order
    /**
     * Members still missing from an ordinary group, passed to the group share builder in
     * UUGroupShare.
     */
    private int GroupNeedNum;//拼团需要人数
    /**
     * Shared by GrouppurchaseLoaded and CommunityGroupLoaded. Starting at 3, it allows two delayed
     * re-queries after an empty code.
     */
    private int groupUserloadCount = 3;//load rongGrouo Users counts
    /**
     * Read by onClick to route taps on the primary button; only setBtnStatus writes it.
     */
    private int Type_order_status = 0;//订单/再次购买/邀请好友拼单 0OrderDetial 1Rebuy 2ShareGroup
    private int Type_return_home = 0;//首页、订单列表 0ToIndex 1OrderDetial

    /**
     * Filled by getExamineOrderInfo with the id of the first rejected examination. The re-book
     * action in onClick requires it.
     */
    private String failedExamineOrderId;//预约检察单id
    /**
     * Guard that lets loadOther send its coupon and recommendation queries once per load, although
     * paySuccess may run several times.
     */
    private boolean hasLoadadditionalInfo = false;//加载推荐/赠送id
    /**
     * Guard that lets paySuccess send the examination query once per load.
     */
    private boolean hasLoadaddExamineInfo = false;//加载预约检测单
    /**
     * Order summary from the presenter. It is null until OrderSimpleInfoLoaded runs and is cleared
     * again by load().
     */
    private OrderSimpleInfo orderSimpleInfo;//订单

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Pads the status bar placeholder by the system status bar height on KitKat and later, so
        // that content starts below the bar; initView then sets up the rest.
        super.onCreate(savedInstanceState);

        Logger.i(TAG, "onCreate  : ");
        setContentView(R.layout.activity_ordercallback);
        StatusBarUtils.setLightStatusBar(PayCallBackActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusbarView = findViewById(R.id.statusbarView);
            statusbarView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the backView click handler, which finishes the activity, so
        // the key and the on-screen back button behave the same.
        findViewById(R.id.backView).performClick();
    }

    @Override
    public void onDestroy() {
        // Stops the group countdown so that its callbacks no longer touch views of a destroyed
        // activity.
        super.onDestroy();
        Logger.i(TAG, "onDestroy  : ");
        if (countDownTimer_uuGroup != null) {
            countDownTimer_uuGroup.cancel();
            countDownTimer_uuGroup = null;
        }
    }

    @Override
    public void initView() {
        // Sets up the static content and the listeners, then chooses between the renewal path
        // (cardDelayFlag 1) and the payment path, which reads the intent extras and starts load().
        Logger.i(TAG, "initView");
        failedExamineOrderId = null;
        DeductibleOutProvider.getInstance().refresh();
        UserProvider.getInstance().clearAddressCache();
        if (OrderCacheUtils.getInstance().getDelayInfo() != null) {
            TextView memberSafeDeclare = (TextView) findViewById(R.id.memberSafeDeclare);
            memberSafeDeclare.setText("");
        } else {
            TextView memberSafeDeclare = (TextView) findViewById(R.id.memberSafeDeclare);
            memberSafeDeclare.setText("");
        }
        // The safe-prompt notice is HTML. On N and later the compact-mode flag is passed; older
        // versions use the single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            TextView callback_safeNotice = (TextView) findViewById(R.id.callback_safeNotice);
            callback_safeNotice.setText(Html.fromHtml(NoticeUtils.getInstance().getNotice(this).getSafePrompt(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            TextView callback_safeNotice = (TextView) findViewById(R.id.callback_safeNotice);
            callback_safeNotice.setText(Html.fromHtml(NoticeUtils.getInstance().getNotice(this).getSafePrompt()));
        }
        TextView callback_safeNotice = (TextView) findViewById(R.id.callback_safeNotice);
        // LinkMovementMethod, together with ClickURLSpan, makes the links inside the HTML notice
        // respond to taps.
        callback_safeNotice.setMovementMethod(LinkMovementMethod.getInstance());
        ClickURLSpan.makeUrlSpansClickable(this, callback_safeNotice);

        if (ProductTypeUtils.isRechargeType(orderProductType)) {

        } else if (14 == orderProductType) {

        }
        // An 8 dp radius in pixels rounds the top corners of the upper card and the bottom corners
        // of the lower card.
        int radius = (int) DensityUtils.dpToPx(this, 8);
        findViewById(R.id.mainTop).setBackground(ShapeUtils.getShapeTopRadius(getResources().getColor(R.color.white), radius));
        findViewById(R.id.mainBottom).setBackground(ShapeUtils.getShapeBottomRadius(getResources().getColor(R.color.T7), radius));
        findViewById(R.id.groupshareText).setVisibility(View.GONE);
        findViewById(R.id.shareSuccessView).setBackgroundResource(R.color.White);

        findViewById(R.id.sharegroup).setOnClickListener(this);
        findViewById(R.id.shareorder).setOnClickListener(this);
        findViewById(R.id.returnHomeView).setOnClickListener(this);
        findViewById(R.id.backView).setOnClickListener(this);
        findViewById(R.id.punchcardtohome).setOnClickListener(this);
        // Renewal entry: the renewal result is shown and coupon and recommendation loading starts.
        // orderSimpleInfo and payOrderId are still null on this path, so loadRecommend takes its
        // no-summary branch.
        cardDelayFlag = getIntent().getIntExtra(CardDelay_Flag, 0);
        if (cardDelayFlag == 1) {
            showCardDelaySuccess();
            loadOther();
        } else {
            // Payment entry. Missing int extras default to 0, so a caller that omits PayFlag gets
            // status polling.
            payOrderId = getIntent().getStringExtra(PayId);
            paytype = getIntent().getIntExtra(PayType, 0);
            payflag = getIntent().getIntExtra(PayFlag, 0);
            orderProductType = getIntent().getIntExtra(OrderProductType, 0);
            activiteCode = getIntent().getStringExtra(OrderActiveCode);
            groupCode = getIntent().getStringExtra(OrderGroupCode);
            orderId = null;
            load();
            // The error view's retry runs load() again, which resets every counter and guard
            // before querying.
            setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
        }
    }

    private void payError(String memo, String errormsg) {
        ((ImageView) findViewById(R.id.successOrError)).setImageResource(R.mipmap.icon_payerror);
        TextView payResultMem = (TextView) findViewById(R.id.payResultMem);
        payResultMem.setText(StringUtils.isEmpty(memo) ? "" : memo);
        TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
        payResultNotice.setText(StringUtils.isEmpty(errormsg) ? "" : errormsg);
        setBtnStatus(Type_order_status_OrderDetial, Type_return_home_Gone);//Rebuy  OrderDetial
        loadRecommend();
    }

    private void showButtomType(int type) {
        // Type 0 is the product grid, with the progress area shown and a white background. Type 1
        // is the colleague list, with the tip shown and a grey background. Any other value only
        // makes the recommendation area visible.
        findViewById(R.id.goodRecommendView).setVisibility(View.VISIBLE);//recommend
        if (type == 0) {
            findViewById(R.id.progressMain).setVisibility(View.VISIBLE);
            findViewById(R.id.recommondTip).setVisibility(View.GONE);
            findViewById(R.id.recommondGoodlist).setBackgroundResource(R.color.White);
        } else if (type == 1) {
            findViewById(R.id.progressMain).setVisibility(View.GONE);
            findViewById(R.id.recommondTip).setVisibility(View.VISIBLE);
            findViewById(R.id.recommondGoodlist).setBackgroundResource(R.color.ColorF7);
        }
    }

    @Override
    public void showColleagueRecommondGroup(CommunityRecommendList rc) {
        // Fills the recommendation area for colleague orders with a vertical list; a null or empty
        // list hides the area instead.
        if (rc == null || rc.getList() == null || rc.getList().size() <= 0) {
            findViewById(R.id.goodRecommendView).setVisibility(View.GONE);//recommend
        } else {
            showButtomType(1);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recommondGoodlist);
            RecommenedDetailGoodsAdapter recommenedDetailGoodsAdapter = new RecommenedDetailGoodsAdapter(context, new LinearLayoutHelper(), 3);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Nested scrolling is off so that the list scrolls with its parent instead of on its
            // own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(recommenedDetailGoodsAdapter);

            recommenedDetailGoodsAdapter.setOnRecommendListener(new RecommenedDetailGoodsAdapter.OnRecommendListener() {
                @Override
                public void onRecommendClick(View view, CommunityRecommend item, int position) {

                }

                @Override
                public void onActionClick(ActionEntity item, int position) {
                    // Tapping an action inside a recommendation closes this screen.
                    finish();
                }
            });
            recommenedDetailGoodsAdapter.setData(rc.getList());

        }
    }

    private void setBtnStatus(int type, int returntype) {
        // Stores both modes and then updates visibility; each branch shows exactly one of
        // shareorder and sharegroup. onClick reads the stored modes, so calling this method is
        // what changes the effect of a tap. Example: (2, 1) shows sharegroup with the invite
        // label, plus a visible return button that opens the order.
        Type_order_status = type;
        Type_return_home = returntype;
        Logger.i(TAG, "setBtnStatus  : " + type + "   " + returntype);
        if (Type_order_status == Type_order_status_Rebuy) {
            findViewById(R.id.shareorder).setVisibility(View.VISIBLE);
            findViewById(R.id.sharegroup).setVisibility(View.GONE);//邀请好友拼单
            ((TextView) findViewById(R.id.shareorder)).setText("");
        } else if (Type_order_status == Type_order_status_ShareGroup) {
            findViewById(R.id.shareorder).setVisibility(View.GONE);
            findViewById(R.id.sharegroup).setVisibility(View.VISIBLE);//邀请好友拼单
            ((TextView) findViewById(R.id.sharegroup)).setText("邀请好友拼单");
        } else if (Type_order_status == Type_order_status_ToIndex_Community) {
            findViewById(R.id.shareorder).setVisibility(View.GONE);
            findViewById(R.id.sharegroup).setVisibility(View.VISIBLE);//同事购
            ((TextView) findViewById(R.id.sharegroup)).setText("返回同事购首页");
        } else if (Type_order_status == Type_order_status_ToExamine_Order) {
            findViewById(R.id.shareorder).setVisibility(View.VISIBLE);
            findViewById(R.id.sharegroup).setVisibility(View.GONE);//邀请好友拼单
            ((TextView) findViewById(R.id.shareorder)).setText("");
        } else if (Type_order_status == Type_order_status_Gift_Order) {
            findViewById(R.id.shareorder).setVisibility(View.VISIBLE);
            findViewById(R.id.sharegroup).setVisibility(View.GONE);//邀请好友拼单
            ((TextView) findViewById(R.id.shareorder)).setText("");
        } else {
            findViewById(R.id.shareorder).setVisibility(View.VISIBLE);
            findViewById(R.id.sharegroup).setVisibility(View.GONE);//邀请好友拼单
            ((TextView) findViewById(R.id.shareorder)).setText("");
        }

        // Modes 1 and 3 show the return button for order screens and mode 0 shows it for home. Any
        // other value, such as 2, makes it INVISIBLE, so the layout keeps its space.
        if (Type_return_home == Type_return_home_OrderDetial || Type_return_home == Type_return_Gift_OrderDetial) {
            findViewById(R.id.returnHomeView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.returnHomeView)).setText("");
        } else if (Type_return_home == Type_return_home_ToIndex) {
            findViewById(R.id.returnHomeView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.returnHomeView)).setText("");
        } else {
            findViewById(R.id.returnHomeView).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public PayResultPresenter createPresenter() {
        return new PayResultPresenter(this);
    }

    private void load() {
        // Clears the state of a previous attempt so that a retry from the error view starts with
        // fresh budgets: 6 status responses, and 3 each for examination and group info.
        GroupNeedNum = 0;
        orderSimpleInfo = null;
        hasLoadaddExamineInfo = false;
        hasLoadadditionalInfo = false;
        OrderType = 0;
        loadCount = 6;
        loadExamineCount = 3;//load examine Order
        groupUserloadCount = 3;//load rongGrouo Users counts
        // With payflag 1 the status request is skipped and showStatus is fed success directly,
        // which leads straight to the order summary query.
        if (payflag == 1) {
            showLoading();
            showStatus("0", null);
        } else {
            showLoading();
            getPresenter().loadPayStatus(payOrderId, paytype);
        }
    }

    private String getActiviteCode() {
        // Prefers the summary's activity code to the intent value and stores it back, so later
        // calls return the summary value even after load() clears the summary.
        if (orderSimpleInfo != null && orderSimpleInfo.getActiveInfo() != null) {
            activiteCode = orderSimpleInfo.getActiveInfo().getActiveCode();
        }
        return activiteCode;
    }

    private String getGroupCode() {
        // Same rule as getActiviteCode, applied to the group code.
        if (orderSimpleInfo != null && orderSimpleInfo.getActiveInfo() != null) {
            groupCode = orderSimpleInfo.getActiveInfo().getGroupCode();
        }
        return groupCode;
    }

    @Override
    public void showStatus(String status, String payMem) {
        // Handles each payment status response. The pending countdown is cancelled first because
        // any status response restarts the result display.
        StatusType = status;
        if (countDownTimer_uuGroup != null) {
            countDownTimer_uuGroup.cancel();
            countDownTimer_uuGroup = null;
        }
        // Status 0 asks for the order summary. -10001 shows the network error view with the memo.
        // Any other status waits and queries again while the budget lasts.
        if ("0".equals(status)) {//支付成功
            getPresenter().loadOrderSimpleInfo(payOrderId);
        } else if ("-10001".equals(status)) {
            showNetWorkErrorView(payMem);
        } else {
            // Trace with the starting value of 6: non-success responses lower the counter to 5, 4,
            // 3, 2 and 1, which gives five re-queries. The sixth non-success response finds 1 and
            // ends in payError.
            if (loadCount > 1) {
                loadCount = loadCount - 1;
                // The 5 s wait runs on a new thread so the screen stays responsive between polls;
                // the presenter is called from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            getPresenter().loadPayStatus(payOrderId, paytype);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                dismissLoading();
                dismissActionLoading();
                payError("", "");
            }
        }
    }

    /**
     * 获取订单信息
     */
    @Override
    public void OrderSimpleInfoLoaded(OrderSimpleInfo info) {
        // The product type comes from the first SKU and the order id from the first id, so a
        // multi-SKU or multi-order payment is classified by its first entry. If the summary lacks
        // these values, the previous ones stay.
        if (info != null && info.getSkuList() != null && info.getSkuList().size() > 0) {
            orderProductType = ProductTypeUtils.getFirstProductType(info.getSkuList());
        }
        if (info != null && info.getOrderId() != null && info.getOrderId().size() > 0) {
            orderId = info.getOrderId().get(0);
        }
        //数据分析
        AnalyticsManager.getInstance().trackEvent(context, BaiduEventEnum.E10011, "", orderId);

        // Stored after the analytics event. The type-specific branches of paySuccess and the
        // routing in onClick read it.
        orderSimpleInfo = info;
    }

    @Override
    public void getExamineOrderInfo(ExamineOrderDetailList rc) {
        // Shows the examination booking result. A null result schedules a retry. Appointment type
        // 2, and types other than 1 and 2, show the pending booking text. Exceptions are logged
        // and swallowed, so the screen keeps whatever it showed last.
        try {
            String notPassRemarks = null;
            failedExamineOrderId = null;
            if (rc != null) {
                ((ImageView) findViewById(R.id.successOrError)).setImageResource(R.mipmap.icon_paysuccess);
                if (rc.getAppointmentType() == 2) {
                    ((TextView) findViewById(R.id.payResultMem)).setText("");
                    ((TextView) findViewById(R.id.payResultNotice)).setText("预约成功后，会有短信通知，请注意查收");
                    setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                } else if (rc.getAppointmentType() == 1) {
                    // For type 1 the walk works like this: IsConfirmSuccess drops to false on any
                    // non-null entry whose status is not 2, ExamineStatus keeps the status of the
                    // last entry visited, and the walk stops at the first 5. Examples: [2,2] is
                    // approved, [2,1] is still pending, and [2,5,2] is rejected with the middle
                    // entry's id and remark.
                    boolean IsConfirmSuccess = true;//是否全部审核成功
                    int ExamineStatus = 0;//预约检测单状态，2审核通过|5审核不通过

                    List<ExamineList> list = rc.getList();
                    // An empty list means the result is not ready yet: re-query and leave the
                    // screen unchanged.
                    if (list == null || list.size() <= 0) {
                        loadExamineInfo();
                        return;
                    }
                    ExamineList examineList = list.get(0);
                    for (ExamineList ll : list) {
                        if (ll == null) continue;
                        if (2 != ll.getExamineStatus())
                            IsConfirmSuccess = false;
                        ExamineStatus = ll.getExamineStatus();
                        if (ExamineStatus == 5) {
                            failedExamineOrderId = ll.getExamineOrderId();
                            notPassRemarks = ll.getResultRemark();
                            break;
                        }
                    }

                    // Rejected. The re-book button appears only when the order has exactly one SKU
                    // with quantity 1 and a rejected id was found; otherwise the order-detail
                    // button appears.
                    if (ExamineStatus == 5) {// 审核不通过
                        ((ImageView) findViewById(R.id.successOrError)).setImageResource(R.mipmap.icon_payerror);
                        ((TextView) findViewById(R.id.payResultMem)).setText("");
                        ((TextView) findViewById(R.id.payResultNotice)).setText(StringUtils.isEmpty(notPassRemarks) ? "" : notPassRemarks);
                        boolean showDefault = true;
                        if (orderSimpleInfo != null && !StringUtils.isEmpty(failedExamineOrderId)) {
                            if (orderSimpleInfo.getSkuList().size() == 1) {
                                GoodsSku goodsSku = orderSimpleInfo.getSkuList().get(0);
                                if (goodsSku != null && goodsSku.getCount() == 1) {//判断是否多数量
                                    showDefault = false;
                                    setBtnStatus(Type_order_status_ToExamine_Order, Type_return_home_ToIndex);
                                }
                            }
                        }
                        if (showDefault)
                            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                        ((TextView) findViewById(R.id.shareorder)).setText("");
                        // Returns early so that the approved and pending branches below cannot
                        // overwrite the rejection state.
                        return;
                    } else if (IsConfirmSuccess && ExamineStatus == 2) {// 审核通过
                        ((TextView) findViewById(R.id.payResultMem)).setText("");
                        // The appointment date arrives in seconds and is multiplied by 1000 for
                        // formatTime; it is read from the first list entry.
                        String time = DateUtils.formatTime(examineList.getAppointmentDate() * 1000L, "");
                        String organ = rc.getAgency() != null ? rc.getAgency().getAgencyName() : "";
                        ((TextView) findViewById(R.id.payResultNotice)).setText("" + time + "携带相关证件前往" + organ + "");
                        setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                    } else {// 1待审核
                        ((TextView) findViewById(R.id.payResultMem)).setText("");
                        ((TextView) findViewById(R.id.payResultNotice)).setText("预约成功后，会有短信通知，请注意查收");
                        setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                        // Still pending, which also covers a list whose entries are all null and
                        // so leaves ExamineStatus at 0: the pending text is shown and a re-query
                        // is scheduled.
                        loadExamineInfo();
                    }
                } else {
                    ((TextView) findViewById(R.id.payResultMem)).setText("");
                    ((TextView) findViewById(R.id.payResultNotice)).setText("预约成功后，会有短信通知，请注意查收");
                    setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                }
            } else loadExamineInfo();
        } catch (Exception e) {
            Logger.e(TAG, "getExamineOrderInfo  : " + e.getMessage());
        }
    }

    private void loadExamineInfo() {
        // Re-queries examination info after 5 s while loadExamineCount is above 1. Starting from 3
        // this allows two re-queries; after that, further empty or pending results leave the
        // screen as it is.
        if (loadExamineCount > 1) {
            loadExamineCount = loadExamineCount - 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        getPresenter().loadExamineOrderInfo(orderId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void paySuccess() {
        // Renders the success state. The group handlers call it as well, sometimes more than once
        // in one load, so it first resets the buttons to order detail plus home and hides the
        // group panel. Callers that need other buttons set them after it returns.
        Logger.i(TAG, "paySuccess  : ");
        // Broadcasts the payment success with the payment id as payload before any view changes.
        EventNotifier.getInstance().enqueueWithData(EventType.EventType_PaySuccess, payOrderId);
        dismissLoading();
        dismissActionLoading();
        ((ImageView) findViewById(R.id.successOrError)).setImageResource(R.mipmap.icon_paysuccess);
        TextView payResultMem = (TextView) findViewById(R.id.payResultMem);
        payResultMem.setText("");
        setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);//查看订单
        findViewById(R.id.groupshareView).setVisibility(View.GONE);

        // The notice comes from the first matching rule, in this order: recharge, 14, coupon, 11,
        // gift business type 3, business type 4, 12, 6, 8, renewal type 7, then the default. A
        // later rule never applies to a type that an earlier rule already matched.
        if (ProductTypeUtils.isRechargeType(orderProductType)) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("预计 1-15 分钟内出票成功");
            EventNotifier.getInstance().enqueueWithData(EventType.EventType_read_film_hint, PayCallBackActivity.this);
        } else if (14 == orderProductType) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("");
        } else if (ProductTypeUtils.isCouponType(orderProductType)) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("");
        } else if (11 == orderProductType) {// 预约体检
            TextView payResultMem1 = (TextView) findViewById(R.id.payResultMem);
            payResultMem1.setText("");
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("预约成功后，会有短信通知，请注意查收");

            if (orderSimpleInfo != null && orderSimpleInfo.getSkuList() != null && orderSimpleInfo.getSkuList().size() > 0) {
                if (orderSimpleInfo.getSkuList().size() == 1) {
                    GoodsSku goodsSku = orderSimpleInfo.getSkuList().get(0);
                    if (goodsSku != null && goodsSku.getCount() <= 1) {
                        Logger.i(TAG, "paySuccess  : to order examine");
                        setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
                    }
                }
            }

            // The examination status is queried once per load, even though paySuccess may repeat.
            if (!hasLoadaddExamineInfo) {
                hasLoadaddExamineInfo = true;
                getPresenter().loadExamineOrderInfo(orderId);//查询是否体检
            }
        } else if (orderSimpleInfo != null && OrderUtils.getBusinessType(orderSimpleInfo.getBusinessInfo()) == 3) {// 礼物订单
            // Gift orders get the re-gift action and a return button that opens the gift order
            // detail.
            setBtnStatus(Type_order_status_Gift_Order, Type_return_Gift_OrderDetial);
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("");
        } else if (orderSimpleInfo != null && OrderUtils.getBusinessType(orderSimpleInfo.getBusinessInfo()) == 4) {
            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);

            ((TextView) findViewById(R.id.memberSafeDeclare)).setText("");
            TextView payResultMem1 = (TextView) findViewById(R.id.payResultMem);
            payResultMem1.setText("");
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("包裹整装待发");
        } else if (12 == orderProductType) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("预计72小时内到账，具体到账时间以第三方到账时间为准");
        } else if (6 == orderProductType) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("查看订单详情即可获取电子券码");
        } else if (8 == orderProductType) {//充值卡密
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("查看订单详情即可获取充值卡密");
        } else if (7 == orderProductType) {//续期
            // Renewal products reuse the renewal layout. cardDelayFlag is not 1 on this path, so
            // that layout shows an order-detail button.
            showCardDelaySuccess();
        } else {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("你的包裹正在整装待发");
        }

        // Colleague orders (order type 5) ask the colleague group list to refresh.
        if (orderSimpleInfo != null && orderSimpleInfo.getOrderType() == 5) {
            EventNotifier.getInstance().enqueueWithData(EventType.EventType_colleagueMyGroup_Refrsh, null);
        }

        // Coupon and recommendation queries, guarded so they run once per load.
        loadOther();//load Recommend
    }

    @Override
    public void showRecommend(GoodsPageData data) {
        // Builds a two-column grid with 10 dp gaps; a missing or empty list hides the
        // recommendation area instead.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            showButtomType(0);
            MallDataReportRecyclerView recyclerView = (MallDataReportRecyclerView) findViewById(R.id.recommondGoodlist);
            int rightPadding = (int) DensityUtils.dpToPx(PayCallBackActivity.this, 10);
            int bottomPadding = (int) DensityUtils.dpToPx(PayCallBackActivity.this, 10);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridVDecoration(2, 0, rightPadding, bottomPadding));
            GridSkuRecyclerViewAdapter gridAdapter = new GridSkuRecyclerViewAdapter(context, null, data.getList().size(), 33);
            gridAdapter.setFooterStatus(0);
            gridAdapter.setRowParams(rightPadding, 2, bottomPadding);
            gridAdapter.setHasFooter(true);
            gridAdapter.setGoodsList(data.getList(), null);
            // With more than two goods, feed ads are requested using the computed item width and
            // are delivered into the same grid adapter.
            if (data.getList() != null && data.getList().size() > 2) {
                float width = gridAdapter.getItemWidth();
                AdUtils.loadFeedAd(PayCallBackActivity.this, AdUtils.getChannelDescription(PayCallBackActivity.this), 2, new int[]{}, width, gridAdapter);
            }
            if (recyclerView.getAdapter() != null) gridAdapter.notifyDataSetChanged();
            else recyclerView.setAdapter(gridAdapter);

        } else {
            findViewById(R.id.goodRecommendView).setVisibility(View.GONE);//recommend
        }
    }

    private void showGroupSuccess() {
        // The colleague group has reached its goal. The notice carries the expected delivery
        // window when the summary has one; the primary button leads back to colleague home and the
        // secondary one to the order.
        String note = "";
        if (orderSimpleInfo != null && orderSimpleInfo.getExpectDelivery() != null) {
            note = "拼团成功，预计" + com.sollario.mall.base.utils.DateUtils.getInstance().formatHourRange(orderSimpleInfo.getExpectDelivery().getMinTime(), orderSimpleInfo.getExpectDelivery().getMaxTime()) + "";
        }
        setBtnStatus(Type_order_status_ToIndex_Community, Type_return_home_OrderDetial);//同事购首页
        TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
        payResultNotice.setText(note);
    }

    private void showColleagueShareDialog() {
        //第一次创建dialog时需要绑定数据
        if (shareDialog == null) {
            shareDialog = new ColleagueGroupShareDialog(this, new ColleagueGroupShareDialog.ShareCallback() {
                @Override
                public void onShareStarted() {
                    showActionLoading();
                }

                @Override
                public void onShareFinished() {
                    dismissActionLoading();
                }
            });
            shareDialog.bindData(this, colleagueGroupInfo);
        }
        shareDialog.show();
    }

    private void showGroupUserInfo(String grouppurchasecode, UUGroup rc) {
        // Ordinary group-buy result. A code other than 0, or a missing group, falls back to plain
        // success with a refresh-later notice. Otherwise the method stores the missing count and
        // sets OrderType 2, so that sharegroup taps use UUGroupShare, then runs paySuccess and
        // overrides its buttons and notice.
        Logger.i(TAG, "showGroupUserInfo  : " + (rc == null));
        if (!"0".equals(grouppurchasecode) || rc == null) {
            paySuccess();
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("拼团人数过多，稍后刷新");
            return;
        }

        GroupNeedNum = rc.getNeedNum();
        OrderType = 2;//拼团订单
        paySuccess();

        String notice = "";
        for (UUGroupUser userInfo : rc.getUsers()) {
            if (userInfo == null || userInfo.getIsFounder() != 1) {
                continue;
            }
            String userId = UserManager.getInstance().getUserId(PayCallBackActivity.this);
            if (!StringUtils.isEmpty(userId) && userId.equals("" + userInfo.getUserId())) {
                break;
            }
        }

        // The old countdown is cancelled before the group status may start a new one.
        if (countDownTimer_uuGroup != null) {
            countDownTimer_uuGroup.cancel();
            countDownTimer_uuGroup = null;
        }

        // In progress: an HTML notice shows the missing count in red, and the invite button shows
        // a countdown to the group expiry time, falling back to its plain label when the countdown
        // finishes.
        if (rc.getGroupStatus() == 1) {// 拼团中
            notice = "还差<font color='#c03131'>" + rc.getNeedNum() + "</font>人，拼单成功才能发货哦";

            setBtnStatus(Type_order_status_ShareGroup, Type_return_home_OrderDetial);
            countDownTimer_uuGroup = CustomCountDownTimer.createFromTimestamp(rc.getGroupExpireTime(), 100, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String formattedText) {
                    Logger.i(TAG, "Tick: " + formattedText);
                    TextView sharegroup = (TextView) findViewById(R.id.sharegroup);
                    sharegroup.setText("邀请好友拼单（" + formattedText + "");
                }

                @Override
                public void onFinish() {
                    Logger.i(TAG, "onFinish: ");
                    TextView sharegroup = (TextView) findViewById(R.id.sharegroup);
                    sharegroup.setText("邀请好友拼单");
                }
            });
            countDownTimer_uuGroup.setFormatType(5);
            countDownTimer_uuGroup.start();

            // Prepares the group share at once on the invite button rather than waiting for a tap.
            UUGroupShare(findViewById(R.id.sharegroup));
        } else if (rc.getGroupStatus() == 2) {// 拼团成功
            notice = "";
            if (orderSimpleInfo != null && orderSimpleInfo.getExpectDelivery() != null) {
                notice = "拼单成功，预计" + com.sollario.mall.base.utils.DateUtils.getInstance().formatHourRange(orderSimpleInfo.getExpectDelivery().getMinTime(), orderSimpleInfo.getExpectDelivery().getMaxTime()) + "";
            }
            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
        } else {
            notice = "";
            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
        }
        // The notice may contain font tags, so it is parsed as HTML with the same version split as
        // the safe notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText(Html.fromHtml(notice, Html.FROM_HTML_MODE_COMPACT));
        } else {
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText(Html.fromHtml(notice));
        }

        findViewById(R.id.groupshareView).setVisibility(View.VISIBLE);
        findViewById(R.id.colleagueGroupView).setVisibility(View.GONE);
        GroupUserView rongGrouo = (GroupUserView) findViewById(R.id.imageUsers);
        rongGrouo.setVisibility(View.VISIBLE);
        // Number of avatar slots is the larger of the required and joined member counts: 3
        // required and 1 joined gives 3 slots, and 3 required with 5 joined gives 5.
        int showCount = rc.getRequireUserNumber() > rc.getUsers().size() ? rc.getRequireUserNumber() : rc.getUsers().size();
        rongGrouo.setChildSize(showCount);
        rongGrouo.setUserIcon(rc.getUsers());
    }

    private void showCardDelaySuccess() {
        ((TextView) findViewById(R.id.memberSafeDeclare)).setText("");
        EventNotifier.getInstance().enqueue(EventType.EventType_Card_Delay_Sucess);
        ((ImageView) findViewById(R.id.successOrError)).setImageResource(R.mipmap.icon_paysuccess);
        TextView payResultMem = (TextView) findViewById(R.id.payResultMem);
        payResultMem.setText("");
        try {
            // The card number and the new end date come from the cached renewal info. Without that
            // info, those fields stay as inflated.
            CardDelayPostponeInfo delayPostponeInfo = OrderCacheUtils.getInstance().getDelayInfo();
            View view = View.inflate(getApplicationContext(), R.layout.item_card_delay_title, null);
            if (delayPostponeInfo != null) {
                TextView cardId_tv = (TextView) view.findViewById(R.id.cardId_tv);
                TextView tovaildTime_tv = (TextView) view.findViewById(R.id.tovaildTime_tv);
                cardId_tv.setText(StringUtils.groupWithSpaces(delayPostponeInfo.getCardNum(), 4));
                tovaildTime_tv.setText(com.sollario.mall.base.utils.DateUtils.formatDate(delayPostponeInfo.getNewEndDate()));
            }
            TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
            // Entered from renewal (flag 1) there is no order to open, so the order button is
            // hidden and the home button widens from 120 dp to 200 dp.
            if (cardDelayFlag == 1) {
                leftBtn.setVisibility(View.GONE);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
                Drawable drawable = ShapeUtils.getShapeDrawableStroke((int) DensityUtils.dpToPx(this, 2), getResources().getColor(2131034147), (int) DensityUtils.dpToPx(context, 1));
                leftBtn.setBackground(drawable);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the first order id from the summary. Any exception while
                            // opening is logged, and the screen stays open.
                            OrderProvider.getInstance().openOrderDetailDefault(PayCallBackActivity.this, orderSimpleInfo.getOrderId().get(0));
                            finish();
                        } catch (Exception e) {
                            Logger.e(TAG, "onClick  : " + e.getMessage());
                        }
                    }
                });
            }
            TextView right_btn = (TextView) view.findViewById(R.id.right_btn);
            LinearLayout.LayoutParams rightLayoutParam = (LinearLayout.LayoutParams) right_btn.getLayoutParams();
            if (cardDelayFlag == 1) {
                rightLayoutParam.width = (int) DensityUtils.dpToPx(this, 200);
            } else {
                rightLayoutParam.width = (int) DensityUtils.dpToPx(this, 120);
            }
            right_btn.setLayoutParams(rightLayoutParam);
            Drawable rightBackground = ShapeUtils.getShapeDrawableStroke((int) DensityUtils.dpToPx(this, 2), getResources().getColor(R.color.T3), (int) DensityUtils.dpToPx(context, 1));
            right_btn.setBackground(rightBackground);
            right_btn.setOnClickListener(v -> {
                // Uses the same home route as the default branch of returnHomeView.
                ActionRouter.getInstance().openPage(PayCallBackActivity.this, "1", "", TAG);
                finish();
            });
            LinearLayout actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
            // Replaces the normal action row with the renewal buttons and gives mainTop 45 dp of
            // vertical padding.
            actionLayout.removeAllViews();
            actionLayout.addView(view);
            LinearLayout container = (LinearLayout) findViewById(R.id.mainTop);
            container.setPadding(0, (int) DensityUtils.dpToPx(this, 45), 0, (int) DensityUtils.dpToPx(this, 45));
        } catch (Exception exception) {
            Logger.e(TAG, "showCardDelaySuccess  : " + exception.getMessage());
        }
    }

    private void UUGroupShare(View view) {
        // Takes the product id and main image from the first order SKU, and falls back to the
        // first item of the cached pay cart when either is missing.
        String goodsId = null;
        String mainPicUrl = null;
        if (orderSimpleInfo != null && orderSimpleInfo.getSkuList() != null && orderSimpleInfo.getSkuList().size() > 0) {
            GoodsSku goodsSku = orderSimpleInfo.getSkuList().get(0);
            if (goodsSku != null) {
                goodsId = "" + goodsSku.getProductId();
                mainPicUrl = goodsSku.getImgUrl();
            }
        }
        if (StringUtils.isEmpty(goodsId) || StringUtils.isEmpty(mainPicUrl)) {
            List<CreateOrderSku> cartList = OrderCacheUtils.getInstance().getPayCartList();
            if (cartList != null && cartList.size() > 0) {
                CreateOrderSku goodsSku = cartList.get(0);
                if (goodsSku != null) {
                    goodsId = "" + goodsSku.getProductId();
                    mainPicUrl = goodsSku.getImgUrl();
                }
            }
        }
        // With both values and activity info present, builds the group share for the group code
        // and the missing count. Without activity info it shows a toast. If the id or image is
        // still missing, nothing happens.
        if (!StringUtils.isEmpty(goodsId) && !StringUtils.isEmpty(mainPicUrl)) {
            if (orderSimpleInfo != null && orderSimpleInfo.getActiveInfo() != null) {
                GroupShareOrderUtils.getInstance().fetchProductInfo(PayCallBackActivity.this, view, goodsId, orderSimpleInfo.getActiveInfo().getGroupCode(), GroupNeedNum, mainPicUrl, new ShareHelper.ShareListener() {
                    @Override
                    public void onShareClick(int type, ShareObject object) {
                        // Only share types 1 and 2 get an operation id. For them, the share URL is
                        // replaced by a statistics URL built from that id before sharing; other
                        // types keep the URL unchanged.
                        int operid = -1;
                        switch (type) {
                            case 1:
                                operid = 149;
                                break;
                            case 2:
                                operid = 150;
                                break;
                        }
                        if (operid > 0) {
                            try {
                                String url = object.getUrl();
                                String newUrl = ShareHelper.buildStatisticsUrl(PayCallBackActivity.this, operid, url);
                                object.setUrl(newUrl);
                                ShareHelper.buildShareFlagData(context, operid).getShareIdentifier();
                            } catch (Exception e) {
                                Logger.e(TAG, "share click  : " + e.getMessage());
                            }
                        }
                    }
                });
            } else {
                ToastUtils.showShortToast(PayCallBackActivity.this, "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps using the modes that setBtnStatus stored. Many branches navigate and then
        // finish this screen; the invite and gift branches keep it open.
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.punchcardtohome:
                NavigationHelper.getInstance().openMainPageFirst(PayCallBackActivity.this);
                finish();
                break;
            case R.id.returnHomeView:
                // Order-detail return: a single order id opens its detail, and several ids or none
                // open the order list.
                if (Type_return_home == Type_return_home_OrderDetial) {
                    if (orderSimpleInfo != null && orderSimpleInfo.getOrderId() != null && orderSimpleInfo.getOrderId().size() > 0) {
                        if (orderSimpleInfo.getOrderId().size() == 1)
                            OrderProvider.getInstance().openOrderDetailDefault(PayCallBackActivity.this, orderSimpleInfo.getOrderId().get(0));
                        else
                            OrderProvider.getInstance().openOrderList(PayCallBackActivity.this, 0);
                    } else {
                        OrderProvider.getInstance().openOrderList(PayCallBackActivity.this, 0);
                    }
                    finish();
                } else if (Type_return_home == Type_return_Gift_OrderDetial) {
                    if (orderSimpleInfo != null && orderSimpleInfo.getOrderId() != null && orderSimpleInfo.getOrderId().size() > 0) {
                        OrderProvider.getInstance().openOrderDetail(PayCallBackActivity.this, orderSimpleInfo.getOrderId().get(0));
                    }
                    finish();
                } else {
                    // Home return, also used for any mode not handled above.
                    ActionRouter.getInstance().openPage(PayCallBackActivity.this, "1", "", TAG);
                    finish();
                }
                break;
            case R.id.sharegroup://邀请好友拼单
                // Invite: OrderType 2 (ordinary group) rebuilds the group share; any other value
                // opens the colleague share dialog.
                if (Type_order_status == Type_order_status_ShareGroup) {
                    if (OrderType == 2) {
                        UUGroupShare(v);
                    } else {
                        showColleagueShareDialog();
                    }
                } else if (Type_order_status == Type_order_status_ToIndex_Community) {//返回同事购
                    // Opens the colleague home route without closing this screen.
                    ActionRouter.getInstance().openPage(PayCallBackActivity.this, "36", "", TAG);
                }
                break;
            case R.id.shareorder://查看订单/再来一单
                if (Type_order_status == Type_order_status_Rebuy) {
                    ReBuy();
                } else if (Type_order_status == Type_order_status_ShareGroup) {
                    UUGroupShare(v);
                } else if (Type_order_status == Type_order_status_ToExamine_Order) {//预约检测单
                    // Re-book needs an examination product with an order id, a positive SKU id and
                    // a rejected examination id. If any of these is missing, the tap does nothing.
                    if (11 == orderProductType) {
                        if (orderSimpleInfo != null) {
                            String orderId = null;
                            if (orderSimpleInfo.getOrderId() != null && orderSimpleInfo.getOrderId().size() > 0) {
                                orderId = orderSimpleInfo.getOrderId().get(0);
                            }
                            String skuId = null;
                            String productName = null;
                            if (orderSimpleInfo.getSkuList() != null && orderSimpleInfo.getSkuList().size() > 0) {
                                GoodsSku goodsSku = orderSimpleInfo.getSkuList().get(0);
                                if (goodsSku != null) {
                                    productName = goodsSku.getProductName();
                                    if (goodsSku.getSkuId() > 0)
                                        skuId = "" + goodsSku.getSkuId();
                                }
                            }
                            if (!StringUtils.isEmpty(orderId) && !StringUtils.isEmpty(skuId) && !StringUtils.isEmpty(failedExamineOrderId)) {
                                OrderProvider.getInstance().openReservationExamine(this, orderId, skuId, 2, failedExamineOrderId, productName);
                                finish();
                            }
                        }
                    }
                } else if (Type_order_status == Type_order_status_Gift_Order) {//礼物赠送-再次赠送
                    if (orderSimpleInfo != null && orderSimpleInfo.getOrderId() != null && orderSimpleInfo.getOrderId().size() > 0) {
                        // Fetches a fresh gift link. On success it shares the link with the cover
                        // from the gift's business data; on an empty link it shows a toast.
                        GiftOrderUtils.getInstance().getShareGiftLink(orderSimpleInfo.getOrderId().get(0), new GiftOrderUtils.GiftShareLinkCallback() {
                            @Override
                            public void onStart() {
                                showActionLoading();
                            }

                            @Override
                            public void onResult(String giftlink) {
                                dismissActionLoading();
                                if (!StringUtils.isEmpty(giftlink)) {
                                    String cover = null;
                                    if (orderSimpleInfo.getBusinessInfo() != null && orderSimpleInfo.getBusinessInfo().getBusinessData() != null) {
                                        GiftOrderExtInfo giftOrderExtInfo = GiftOrderUtils.getInstance().convertToExtInfo(orderSimpleInfo.getBusinessInfo().getBusinessData());
                                        if (giftOrderExtInfo != null) {
                                            cover = giftOrderExtInfo.getCoverUrl();
                                        }
                                    }
                                    GiftOrderUtils.getInstance().shareGiftOrder(PayCallBackActivity.this, giftlink, cover, findViewById(R.id.shareSuccessView));
                                } else {
                                    ToastUtils.showShortToast(PayCallBackActivity.this, "");
                                }
                            }
                        });
                    }
                } else {
                    // Default: a single order id opens its detail, and several ids or none open
                    // the order list.
                    if (orderSimpleInfo != null && orderSimpleInfo.getOrderId() != null && orderSimpleInfo.getOrderId().size() > 0) {
                        if (orderSimpleInfo.getOrderId().size() == 1)
                            OrderProvider.getInstance().openOrderDetailDefault(PayCallBackActivity.this, orderSimpleInfo.getOrderId().get(0));
                        else
                            OrderProvider.getInstance().openOrderList(PayCallBackActivity.this, 0);
                    } else {
                        OrderProvider.getInstance().openOrderList(PayCallBackActivity.this, 0);
                    }
                    finish();
                }
                break;
        }
    }

    private void loadOther() {
        // Runs once per load: the granted-coupon query and the recommendations.
        if (!hasLoadadditionalInfo) {
            hasLoadadditionalInfo = true;
            getPresenter().loadGiveCoupon(payOrderId);
            loadRecommend();
        }
    }

    private void loadRecommend() {
        // Colleague orders (type 5) load colleague recommendations for their community when
        // activity info exists. Gift orders hide the recommendation area. Everything else,
        // including a missing summary, loads product recommendations for the payment id.
        if (orderSimpleInfo != null) {
            if (orderSimpleInfo.getOrderType() == 5) {
                if (orderSimpleInfo.getActiveInfo() != null)
                    getPresenter().loadColleagueRecommend(orderSimpleInfo.getActiveInfo().getCommunityId(), 2, 1);
            } else if (orderSimpleInfo.getBusinessInfo() != null && OrderUtils.getBusinessType(orderSimpleInfo.getBusinessInfo()) == 3) {
                View goodRecommendView = findViewById(R.id.goodRecommendView);
                goodRecommendView.setVisibility(View.GONE);//recommend
                View shareSuccessView = findViewById(R.id.shareSuccessView);
                shareSuccessView.setBackgroundResource(R.color.White);
            } else {
                getPresenter().loadRecommend(payOrderId);
            }
        } else {
            getPresenter().loadRecommend(payOrderId);
        }
    }

    @Override
    public void showGiveCouponDialog(String couPonMsg) {
        Logger.i(TAG, "showGiveCouponDialog  : ");
        // An empty message shows no dialog. Confirming the dialog re-initialises the deductible
        // provider and closes this screen.
        if (StringUtils.isEmpty(couPonMsg)) return;
        try {
            DialogUtils.showDialog(PayCallBackActivity.this, couPonMsg, "", null, "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeductibleOutProvider.getInstance().init(PayCallBackActivity.this);
                            finish();
                        }
                    }, true);
        } catch (Exception e) {
            Logger.e(TAG, "showGiveCouponDialog  : " + e.getMessage());
        }
    }

    /**
     * check group user info
     */
    @Override
    public void GrouppurchaseLoaded(String grouppurchasecode, UUGroup rc) {
        Logger.i(TAG, "GrouppurchaseLoaded  : " + grouppurchasecode);
        // An empty code takes the retry path; a non-empty code goes to showGroupUserInfo. Trace:
        // the first empty response finds the counter at 3, equal to GroupLoadCount, so the success
        // screen appears once with a refresh-later notice. Re-queries then follow after 3 s while
        // the counter is above 1, lowering it from 3 to 2 and from 2 to 1, which gives two more
        // attempts.
        if ("".equals(grouppurchasecode)) {// detect is rong grouppurchase users
            if (groupUserloadCount == GroupLoadCount)//加载中
            {
                paySuccess();
                TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
                payResultNotice.setText("拼团人数过多，稍后刷新");
            }
            if (orderSimpleInfo != null && orderSimpleInfo.getActiveInfo() != null) {
                // A retry needs activity info, because the re-query is keyed by its group code.
                // The counter is shared with CommunityGroupLoaded.
                if (groupUserloadCount > 1) {
                    groupUserloadCount = groupUserloadCount - 1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                getPresenter().loadGroupPurchase(orderSimpleInfo.getActiveInfo().getGroupCode());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } else {
            showGroupUserInfo(grouppurchasecode, rc);
        }
    }

    /**
     * check group user info
     */
    @Override
    public void CommunityGroupLoaded(String grouppurchasecode, ColleagueGroupInfo rc) {
        Logger.i(TAG, "CommunityGroupLoaded  : " + grouppurchasecode);
        // Same retry scheme as GrouppurchaseLoaded, sharing groupUserloadCount, but it re-queries
        // the colleague group instead.
        if ("".equals(grouppurchasecode)) {// detect is rong grouppurchase users
            if (groupUserloadCount == GroupLoadCount)//加载中
            {
                paySuccess();
                TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
                payResultNotice.setText("拼团人数过多，稍后刷新");
            }
            if (orderSimpleInfo != null && orderSimpleInfo.getActiveInfo() != null) {
                if (groupUserloadCount > 1) {
                    groupUserloadCount = groupUserloadCount - 1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                getPresenter().loadCommunityGroup(orderSimpleInfo.getActiveInfo().getGroupCode());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } else {
            showColleagueGroupInfo(grouppurchasecode, rc);
            // Five seconds after the colleague group is shown, back on the main thread, the
            // profile editor opens if the presenter reports that setup is needed, user info exists
            // and the activity is not finishing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //是否需要补充个人信息
                                if (getPresenter().needsProfileSetup() && getPresenter().userInfo != null) {
                                    Logger.i(TAG, "run  : To Modify userinfo...");
                                    try {
                                        if (!PayCallBackActivity.this.isFinishing()) {
                                            UserProvider.getInstance().toModifyInfoHead(PayCallBackActivity.this,
                                                    getPresenter().userInfo.getIsDefaultNickName(), getPresenter().userInfo.getIsDefaultHeadIcon());
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "run  : " + e.getMessage());
                                    }
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void showColleagueGroupInfo(String grouppurchasecode, ColleagueGroupInfo rc) {
        // Colleague group result. A bad code or missing info falls back to plain success.
        // Otherwise the method stores the info for the share dialog, sets OrderType 5 and runs
        // paySuccess, then draws avatars, stage progress and prices before choosing buttons by
        // group status.
        Logger.i(TAG, "showColleagueGroupInfo  : " + (rc == null));
        if (!"0".equals(grouppurchasecode) || rc == null) {
            paySuccess();
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("拼团人数过多，稍后刷新");
            TextView groupshareText = (TextView) findViewById(R.id.groupshareText);
            groupshareText.setText("");
            return;
        }
        View feeView = findViewById(R.id.feeView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) feeView.getLayoutParams();
        // Adds a 30 dp top margin to the fee view, which is done only on the colleague path.
        params.setMargins(0, (int) DensityUtils.dpToPx(this, 30), 0, 0);
        feeView.setLayoutParams(params);

        // Stored before any dialog can be created, because the dialog binds this value once.
        this.colleagueGroupInfo = rc;
        findViewById(R.id.groupshareText).setVisibility(View.VISIBLE);
        OrderType = 5;//同事购订单
        paySuccess();

        ((TextView) findViewById(R.id.sharegroup)).setText("");
        findViewById(R.id.groupshareView).setVisibility(View.VISIBLE);
        findViewById(R.id.imageUsers).setVisibility(View.GONE);
        findViewById(R.id.colleagueGroupView).setVisibility(View.VISIBLE);

        GroupHeadimgView headView = (GroupHeadimgView) findViewById(R.id.headImgView);
        mIconBottom = (ImageView) findViewById(R.id.ll_illust);
        SelfProgressView progressView = (SelfProgressView) findViewById(R.id.progressView);
        StagePriceView stagePriceView = (StagePriceView) findViewById(R.id.labber_colleagueProgress);
        headView.setData(rc.getUsers(), rc.getDifferMaxStageNum());
        // The expand icon appears only when avatars plus missing members exceed 5: 3 plus 2 hides
        // it, and 4 plus 2 shows it. Tapping the icon expands the heads and hides the icon.
        if (rc.getUsers().size() + rc.getDifferMaxStageNum() <= 5) {
            mIconBottom.setVisibility(View.GONE);
        } else {
            mIconBottom.setVisibility(View.VISIBLE);
            mIconBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headView.setExpaned(true);
                    mIconBottom.setVisibility(View.GONE);
                }
            });
        }
        progressView.setStages(rc.getActiveStageInfo(), rc.getCurrentCount());
        stagePriceView.setSelectedStages(rc.getActiveStageInfo(), rc.getStage());

        if (countDownTimer_uuGroup != null) {
            countDownTimer_uuGroup.cancel();
            countDownTimer_uuGroup = null;
        }

        // In progress: if the current count already meets the lowest stage's product count, the
        // group is treated as a success; otherwise the share dialog opens immediately and a
        // countdown is prepared.
        if (rc.getGroupStatus() == 1)// 拼团中
        {
            CommunityActiveStage lowStage = ColleagueHandleUtils.getInstance().getLowestStage(rc);
            if (lowStage != null && rc.getCurrentCount() >= lowStage.getProductNum()) {
                showGroupSuccess();
            } else {
                showColleagueShareDialog();
                TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
                payResultNotice.setText("");
                TextView groupshareText = (TextView) findViewById(R.id.groupshareText);
                groupshareText.setText("");
                groupshareText.setTextColor(getResources().getColor(R.color.ColorFE4747));
                ColleagueHandleUtils.getInstance().getCommonTxt(this, rc, (TextView) findViewById(R.id.payResultNotice), new ColleagueHandleUtils.CountdownCallback() {
                    @Override
                    public void onCountdownTick(long groupExpireTime) {
                        // The expiry is compared with server time in seconds, and a countdown
                        // starts only for a future expiry. When the countdown ends, the buttons
                        // switch to colleague home and order detail.
                        if (groupExpireTime > 0 && groupExpireTime > com.sollario.mall.base.utils.DateUtils.getInstance().getServerTimeSeconds()) {
                            countDownTimer_uuGroup = CustomCountDownTimer.createFromTimestamp(groupExpireTime, 100, new CustomCountDownTimer.CountDownListener() {
                                @Override
                                public void onTextUpdate(String formattedText) {
                                    Logger.i(TAG, "Tick: " + formattedText);
                                    TextView groupshareText = (TextView) findViewById(R.id.groupshareText);
                                    groupshareText.setText(formattedText);
                                }

                                @Override
                                public void onFinish() {
                                    Logger.i(TAG, "onFinish: ");
                                    TextView groupshareText = (TextView) findViewById(R.id.groupshareText);
                                    groupshareText.setText("");
                                    setBtnStatus(Type_order_status_ToIndex_Community, Type_return_home_OrderDetial);
                                }
                            });
                            countDownTimer_uuGroup.setFormatType(5);
                            countDownTimer_uuGroup.start();
                        } else {
                            TextView groupshareText = (TextView) findViewById(R.id.groupshareText);
                            groupshareText.setText("");
                        }
                    }
                }, 8, 13, 13);

                // Invite mode: because OrderType is 5, sharegroup taps open the colleague dialog.
                setBtnStatus(Type_order_status_ShareGroup, Type_return_home_OrderDetial);

                // setShareBtn configures the invite button for this group, and its callback also
                // opens the dialog.
                ColleagueHandleUtils.getInstance().setShareBtn(this, rc, (TextView) findViewById(R.id.sharegroup), new ColleagueHandleUtils.ShareClickCallback() {
                    @Override
                    public void onShareClicked(ColleagueGroupInfo colleagueGroupInfo) {
                        showColleagueShareDialog();
                    }
                });
            }
        } else if (rc.getGroupStatus() == 2) {// 拼团成功
            showGroupSuccess();
        } else if (rc.getGroupStatus() == 3) {// 拼团失败
            // Failed group: order detail and home buttons, with the notice cleared of the invite
            // text.
            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("");
        } else {
            setBtnStatus(Type_order_status_OrderDetial, Type_return_home_ToIndex);
            TextView payResultNotice = (TextView) findViewById(R.id.payResultNotice);
            payResultNotice.setText("");
        }
    }

    private void ReBuy() {
        // Re-buy by product type. Type 14 and recharge types do nothing here. Types 3, 4 and 5
        // open the recharge screen (4 with "2", 5 with "3", 3 with the default) and close this
        // screen. All other types rebuild the cart through buyAgain.
        if (14 == orderProductType || ProductTypeUtils.isRechargeType(orderProductType)) {

        } else if (3 == orderProductType || 4 == orderProductType || 5 == orderProductType) {
            if (4 == orderProductType) {
                GoodsNavigator.getInstance().startRechargeWithType(PayCallBackActivity.this, "2");
            } else if (5 == orderProductType) {
                GoodsNavigator.getInstance().startRechargeWithType(PayCallBackActivity.this, "3");
            } else {
                GoodsNavigator.getInstance().startRechargeDefault(PayCallBackActivity.this);
            }
            finish();
        } else {
            buyAgain();
        }
    }

    /**
     * 再次购买
     */
    public void buyAgain() {
        // Loads this payment's SKUs with mode 2, lets OrderUtils check them, and then adds the
        // checked items to the cart. A code other than 0, or an empty list, shows the server
        // message.
        OrderUtils.getInstance().loadOrderSkuList(payOrderId, 2, new OrderUtils.OrderListCallback() {
            @Override
            public void onStart() {
                showActionLoading();
            }

            @Override
            public void onLoaded(final List<ProductItem> rc, String code, String msg) {
                dismissActionLoading();
                if ("0".equals(code) && (rc != null && rc.size() > 0)) {
                    OrderUtils.getInstance().checkSkuAndBuyAgain(PayCallBackActivity.this, rc, new OrderUtils.ProductListCallback() {
                        @Override
                        public void onResult(final List<ProductItem> rc) {
                            addCart(rc, PayCallBackActivity.this);

                        }
                    });

                } else {
                    ToastUtils.showShortToast(PayCallBackActivity.this, StringUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    public void addCart(final List<ProductItem> lst, final Context context) {
        // On success the cart is refreshed with the same list and the screen closes; on failure
        // the message is shown as a toast and the screen stays.
        showActionLoading();
        CartUtils cartUtils = new CartUtils();
        cartUtils.addCartList(context, lst, new CartUtils.CartOpCallback() {
            @Override
            public void onResult(String code, String msg) {
                dismissActionLoading();
                if ("0".equals(code)) {
                    CartProvider.getInstance().refreshCart(PayCallBackActivity.this, lst);
                    finish();
                } else {
                    ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }
}
