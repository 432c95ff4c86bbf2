/*
 * Shows the detail screen for one order. initView reads the order id, id type, entry status and
 * entry path from the launching intent, and the presenter loads the order. okOrderDetail stores
 * the result, and showOrderInfo renders the status header, an optional countdown, the three bottom
 * buttons and a content fragment chosen by order and product type. Each bottom button carries an
 * ActionType tag, or a custom click listener under R.id.tag_first, and doAction turns a tap into a
 * presenter call, dialog, popup or navigation. The fragment can rewrite buttons and header through
 * a callback. Presenter results and EventNotifier events trigger reloads, list-refresh
 * notifications or finishing the screen, and one timer field is shared by the payment and
 * auto-receipt countdowns.
 */
package com.sollario.mall.orders.activity;

import popup.PayPopup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.order.presenter.OrderPresenter;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.OrderBottom;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.Logistic;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqAfterSale;
import com.sollario.mall.orders.model.entity.ServiceReasonList;
import com.sollario.mall.orders.model.entity.ServiceReasonListBean;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import com.sollario.mall.orders.page.orderdetial.CakeOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.CardDelayOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.ColleagueGroupOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.CombinationOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.ExamineOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.GiftOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.GroupOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.MovieOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.NomalOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.OrderDetialBaseFragment;
import com.sollario.mall.orders.page.orderdetial.RechargeOrderDetialFragment;
import com.sollario.mall.orders.page.orderdetial.ShowTicketOrderDetialFragment;
import com.sollario.mall.orders.utils.AfterSaleReasonUtils;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;
import com.sollario.mall.user.util.CustomerServiceHelper;

import app.order.CartProvider;
import app.order.OrderProvider;

import action.ActionRouter;

import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

import orders.ui.OrderDetailView;

import app.colleague.share.DialogUtils;
import app.colleague.share.ResultLoadingDialog;

import app.event.EventNotifier;
import app.event.ImmediateNotifier;

import app.statusbar.StatusBarUtils;

import app.goods.navigation.GoodsNavigator;

/**
 * @desc 订单详情主页面
 */
public class OrderDetailActivity extends MvpMallBaseActivity<OrderDetailView, OrderPresenter> implements View.OnClickListener, OrderDetailView {

    /**
     * Used as the log tag and also as the source tag handed to ActionRouter.handleAction when a
     * repurchase action is routed.
     */
    private static final String TAG = "OrderDetailActivity";
    private TextView tvOrderStatus;
    protected TextView tvOrderStatusDes;
    /**
     * Built and added by showFragment on the first load that reaches it; later loads only pass the
     * new detail to it and call onLoadComplete, so the fragment class stays whatever the first
     * response selected.
     */
    private OrderDetialBaseFragment contentFragment = null;
    /**
     * Begun once in initView and committed once in showFragment; a FragmentTransaction cannot be
     * committed twice, which is why later loads reuse contentFragment instead of adding another.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Last order delivered by okOrderDetail; replaced on every reload and read by the header,
     * button, timer and action code.
     */
    private OrderDetail detail;
    private String orderId;
    /**
     * Taken from the intent extra "type" with a default of 1 and passed unchanged to
     * loadOrderDetail on every request.
     */
    private int orderIdType;
    /**
     * onPause finishes the activity whenever this is true; initView and every showOrderInfo render
     * reset it to false.
     */
    private boolean finishFlag = false;

    /*底部按钮区域*/
    private TextView btnLeft;
    /**
     * The three bottom buttons each hold an ActionType as their plain tag and may hold an
     * OnClickListener under R.id.tag_first; initBottomBtn clears both before each header render.
     */
    private TextView btnRight;
    private TextView btnOther;

    /**
     * First SKU's product type from ProductTypeUtils.getFirstProductType, recomputed per render;
     * it picks button wording, header text and the fragment class.
     */
    private int productType;
    /**
     * Copied from the order on each render; 2, 5 and 7 pick dedicated fragments, and 7 also routes
     * deletion to deleteExamineOrder and a different list-refresh event.
     */
    private int orderType;
    /**
     * Created on the first toPay and reused afterwards; onBackPressed closes it before letting the
     * activity go back.
     */
    private PayPopup mPayPopup;
    /**
     * Shown for manual refresh and shipment-reminder requests; refreshResult either dismisses it
     * on failure or plays its result animation on success.
     */
    private ResultLoadingDialog refreshDialog;
    /**
     * Sentinel for the desc argument of showOrderStatusView: passing it leaves the description
     * line's text and visibility untouched, so a caller can change only the title and image.
     * Matched with equals.
     */
    public static final String Status_Des_NoUpdate = "!#@Status_Des_NoUpdate";
    /**
     * Sentinel -1 used two ways: as the image id meaning keep the current status image, and as the
     * default entry status, so any loaded status other than -1 differs from it and okOrderDetail
     * sends the list-refresh event.
     */
    public static final int Status_Res_NoUpdate = -1;

    /*剩余时间倒计时*/
    protected CustomCountDownTimer mCustomCountDownTimer;

    /**
     * Consulted only in the repurchase branch for order type 5 when the order does not ask for
     * add-to-cart; set through setOnBuyAgainListener and may stay null, in which case that tap
     * does nothing.
     */
    public BuyAgainListener onBuyAgainListener;
    /**
     * Intent key for the status the caller last saw; okOrderDetail compares each loaded status
     * with it to decide whether other screens need refreshing.
     */
    public static final String KEY_ORDER_STATUS = "orderStatus";
    public static final String KEY_ORDER_Path = "orderSPath"; //订单的路径
    /**
     * When the entry path equals this value and the order's business type is 3, showFragment picks
     * GiftOrderDetialFragment ahead of every other rule.
     */
    public static final int KEY_ORDER_Path_Value_Gift = 1; //当前赠品订单

    private int carryOrderStatus; //传递的订单状态 （记录进入本页面的 状态，以便更新 是否刷新  其它页面）
    /**
     * Also passed to loadOrderDetail on every request, not only used for fragment selection.
     */
    private int carryOrderPath;  //进来时 当前订单 路径

    //退款类型为整单
    public static final int TYPE_GENERAL = 0;
    //配送类型为自提
    public static final int TYPE_DELIVER = 20;
    //配送类型为送货上门
    public static final int TYPE_DELIVER_PEI = 24;

    /**点击的顺序 */
    public static final int TAG_TOSERVICE = 1;
    public static final int TAG_TOSERVICEDETAIL = 2;
    public static final int TAG_QUIT = 3;
    /**
     * After-sale reasons cached by showRefundReason; once non-null, later whole-order after-sale
     * taps open the picker directly instead of requesting reasons again.
     */
    private List<ServiceReasonList> reasonList;

    /**
     * Reason picked in the popup, read when the user confirms; a null selection means no request
     * is submitted.
     */
    private ServiceReasonListBean curReason;
    /**
     * Built on the first showChooseReasonPop call and reused for every later one.
     */
    private PopupWindow popupWindow; //选择原因弹窗
    /**
     * Set to true only by the whole-order after-sale tap that starts a reason request, so
     * showRefundReason opens the picker only when the reasons were asked for from that button.
     */
    private boolean isShowReasonPop;
    /**
     * Passed as the second argument of loadAfterSaleApplyInfo in both whole-order after-sale
     * branches.
     */
    private static final int SERVICE_TYPE_ALL = 0; //售后类型

    private CustomerServiceHelper customUtils;
    private String customUrl;

    /**
     * Callback for repurchasing an order of type 5, which doAction delegates instead of routing
     * the repurchase action itself.
     */
    public interface BuyAgainListener {
        public void onBuyAgain();
    }

    private int checked;

    /**
     * Order matters: initView binds views and reads the intent extras that initData's request and
     * initEvent's listeners depend on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427428);
        initView();
        initData();
        initEvent();
    }

    /**
     * Sets up the header, binds views and reads the launch parameters; it does not request data.
     */
    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On SDK 19 and above the top frame gets top padding equal to the status bar height, so
        // the header is drawn below the light status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View topView = findViewById(R.id.v_top_frame); //顶部
            topView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        refreshDialog = new ResultLoadingDialog(this);
        ((TextView) findViewById(R.id.tv_headTitle)).setText("订单详情");
        tvOrderStatusDes = (TextView) findViewById(R.id.tv_orderStatou_desc);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnOther = (TextView) findViewById(R.id.btn_other);
        tvOrderStatus = (TextView) findViewById(R.id.tv_orderStatus);
        // Only begun here; showFragment adds the content fragment and commits it after the first
        // order arrives.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Defaults: id type 1, entry status -1 (Status_Res_NoUpdate) and entry path 0; a missing
        // orderId stays null and is passed to the presenter as is.
        orderId = getIntent().getStringExtra("orderId");
        orderIdType = getIntent().getIntExtra("type", 1);
        carryOrderStatus = getIntent().getIntExtra(KEY_ORDER_STATUS, Status_Res_NoUpdate);
        carryOrderPath = getIntent().getIntExtra(KEY_ORDER_Path, 0);
        finishFlag = false;
    }

    /**
     * Full-screen loading followed by a request; used for the first load, the error-view retry and
     * event-triggered reloads.
     */
    public void initData() {
        showLoading();
        requestOrderDetail();
    }

    /**
     * Single request path; the result comes back through okOrderDetail, which renders the order or
     * shows the error view.
     */
    private void requestOrderDetail() {
        getPresenter().loadOrderDetail(orderId, orderIdType, carryOrderPath);
    }

    /**
     * Registers this activity for five event codes handled in onEvent (removed again in onDestroy)
     * and makes the error view's retry rerun initData.
     */
    private void initEvent() {
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_PaySuccess, EventType.EventType_Submit_Custom_Service, EventType.EventType_Order_Update_Status, EventType.EventType_Order_Update_Status_H5, EventType.EventType_Order_INVOICE}, this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        showActionLoading();
        requestOrderDetail();
    }

    /**
     * 根据订单状态展示订单内容
     */
    private void showOrderInfo() {
        if (this.isFinishing())
            return;
        try {
            this.finishFlag = false;
            if (detail != null) {

                // An unpaid order whose pay deadline in server seconds has been reached is
                // rewritten locally to status 3 before rendering. For example endPayTime 1000 with
                // server time 1000 becomes 3, so the header and buttons show it as cancelled even
                // if the server still says 0.
                if (detail.getOrderStatus() == 0 && detail.getEndPayTime() <= DateUtils.getInstance().getServerTimeSeconds()) {
                    detail.setOrderStatus(3);
                }

                // An order without a first SKU stops here: header, buttons and fragment keep their
                // previous state.
                if (detail.getSkuList() == null || detail.getSkuList().size() <= 0 || detail.getSkuList().get(0) == null) {
                    return;
                }

                productType = ProductTypeUtils.getFirstProductType(detail.getSkuList());
                orderType = detail.getOrderType();

                // Order matters: showOrderStatus resets buttons and may start the payment timer,
                // showSignStatus may replace that timer with the receipt timer, showDeliver
                // overrides the header for self-pickup, and showFragment comes last so the
                // fragment's callback can adjust what the others set.
                showOrderStatus(detail.getOrderStatus(), detail.getEndPayTime());
                showSignStatus();
                showDeliver();
                showFragment();
            }
        } catch (Exception e) {
            Logger.e(TAG, "showOrderInfo Exception:" + e);
        }
    }


    /**
     * 当前订单 如果是 自提
     */
    private void showDeliver(){
        if(detail.getDeliveryType()==TYPE_DELIVER){
            if(detail.getOrderStatus()==4){
                showOrderStatusView("等待自提",null, 2131165764);
            }else if(detail.getOrderStatus()==13){
                showOrderStatusView("自提成功",null, 2131165528);
            }else if(detail.getOrderStatus()==8){
                showOrderStatusView("商家备货中",null, Status_Res_NoUpdate);
            }
        }
    }

    /**
     * Picks, configures and adds the content fragment on the first call; later calls only refresh
     * the existing fragment. Exceptions are logged and the page keeps whatever was rendered.
     */
    private void showFragment(){
        try {

            if (contentFragment == null) {

                //赠品订单
                if(carryOrderPath==KEY_ORDER_Path_Value_Gift&&OrderUtils.getDetailBusinessType(detail)== 3){
                    contentFragment= new GiftOrderDetialFragment();
                }else if (detail.getOrderModel() == 1) {//组合商品活动订单类型
                    contentFragment = new CombinationOrderDetialFragment();
                } else {
                    switch (orderType) {
                        case 0://普通订单
                            if (ProductTypeUtils.isRechargeType(productType)) {
                                contentFragment = new MovieOrderDetialFragment();
                            } else if (ProductTypeUtils.isTicketType(productType)) {
                                contentFragment = new RechargeOrderDetialFragment();
                            } else if (productType == 10) {
                                contentFragment = new CakeOrderDetialFragment();
                            } else if (productType == 7) {
                                contentFragment = new CardDelayOrderDetialFragment();
                            } else if (ProductTypeUtils.isCouponType(productType)) {
                                contentFragment = new NomalOrderDetialFragment();
                            } else if (14 == productType) {
                                contentFragment = new ShowTicketOrderDetialFragment();

                            } else {
                                contentFragment = new NomalOrderDetialFragment();
                            }
                            break;
                        case 2://团购订单
                            contentFragment = new GroupOrderDetialFragment();
                            break;
                        case 5:
                            contentFragment = new ColleagueGroupOrderDetialFragment();
                            break;
                        case 7:
                            contentFragment = new ExamineOrderDetialFragment();
                            break;
                        default:
                            contentFragment = new NomalOrderDetialFragment();
                            break;
                    }
                }
                contentFragment.setOrderDetail(detail);
                // The callback lets the fragment set the three buttons, replace whichever button
                // holds a given action, trigger refreshData and set the status header, all through
                // this activity's own methods.
                contentFragment.setBottomCallback(new OrderDetialBaseFragment.BottomStatusCallback() {
                    @Override
                    public void showBottom(OrderBottom left, OrderBottom right, OrderBottom center) {
                        setBottomStatus(left, right, center);
                    }

                    @Override
                    public void replaceWithAction(ActionType type, OrderBottom orderBottom) {
                        replaceBottomInfo_Action(type, orderBottom);
                    }

                    @Override
                    public void clearBottom() {
                        refreshData();
                    }

                    @Override
                    public void showStatus(String stausTxt, String desc, int imgRes){
                        showOrderStatusView(stausTxt,desc,imgRes);
                    }
                });
                // Added to R.id.frag_content and committed once; the else branch below handles
                // every later load, so the fragment is never added twice.
                fragmentTransaction.add(R.id.frag_content, contentFragment);

                fragmentTransaction.commit();
            } else {
                // Existing fragment gets the new detail, then onLoadComplete lets it redraw.
                contentFragment.setOrderDetail(detail);
                contentFragment.onLoadComplete();
            }
        }catch (Exception e){

            Logger.e(TAG,"showFragment  : " + e.getMessage());
        }
    }


    /**
     * 展示顶部订单状态和剩余时间
     * 如果订单为待付款，则查询剩余时间，其它不需要
     */
    private void showOrderStatus(int orderStatus, long endPayTime) {
        if (detail == null)
            return;
        // Cancels any running countdown first so a reload never leaves two timers writing to the
        // description line.
        if(mCustomCountDownTimer!=null){
            mCustomCountDownTimer.cancel();
        }
        // Defaults: an empty description hides that line, a null title shows as empty text, and
        // statuses that set no image use this default status image.
        String statusDesc = "";
        String stausTxt = null;
        int imgRestId = 2131165810;
        /*初始化底部三个按钮*/
        initBottomBtn();

        // Both widths come from the same dimension, so all three buttons start each render at that
        // width and the three-button case below reapplies the same value.
        int minBtnWidth = getResources().getDimensionPixelOffset(2131099929);
        int nomalBtnWidth = getResources().getDimensionPixelOffset(2131099929);
        btnLeft.getLayoutParams().width = minBtnWidth;
        btnOther.getLayoutParams().width = minBtnWidth;
        btnRight.getLayoutParams().width = minBtnWidth;

        switch (orderStatus) {
            case 0://等待付款
                // The countdown and pay/cancel buttons appear only while the deadline has not
                // passed; the else branch covers a deadline reached between showOrderInfo's check
                // and this one.
                if (endPayTime >= DateUtils.getInstance().getServerTimeSeconds()){
                    startTimer(detail);
                    btnLeft.setText("取消");
                    btnRight.setText("去支付");
                    btnLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    btnLeft.setTag(ActionType.ActionCancel);
                    btnRight.setTag(ActionType.ActionToPay);
                    stausTxt = "等待付款";
                    statusDesc = "剩余时间 ";
                    imgRestId = 2131165811;
                }else {
                    stausTxt = "订单取消";
                    imgRestId = 2131165861;
                }
                break;
            case 1://支付成功
                stausTxt = "支付成功";
                break;
            case 2:
            case 3://已取消
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("删除订单");
                btnLeft.setTag(ActionType.ActionDel);
                btnRight.setText(ProductTypeUtils.isCouponType(productType) ? "重新充值" : "重新购买");
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setTag(ActionType.ActionBuyAgain);
                setTextStyle(btnRight, false);
                stausTxt = "订单取消";
                imgRestId = 2131165861;
                break;
            case 4://已发货 等待收货
                // The three-button layout applies only when isDeliverableType is false; for other
                // product types status 4 sets just the header. Logistics stays hidden when
                // hasExpressBtn is 0.
                if (!ProductTypeUtils.isDeliverableType(productType)) {
                    btnLeft.setVisibility(View.VISIBLE);
                    btnOther.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(detail.getHasExpressBtn() == 0 ? View.GONE : View.VISIBLE);//未开通物流的订单不可查看物流
                    btnOther.setText("再次购买");
                    btnRight.setText("查看物流");
                    btnLeft.setText("确认收货");
                    setTextStyle(btnLeft, true);
                    setTextStyle(btnRight, true);
                    setTextStyle(btnOther, false);
                    btnLeft.setTag(ActionType.ActionConfirmReceipt);
                    btnRight.setTag(ActionType.ActionViewLogistics);
                    btnOther.setTag(ActionType.ActionBuyAgain);

                    if (btnLeft.getVisibility() == View.VISIBLE
                            && btnOther.getVisibility() == View.VISIBLE
                            && btnRight.getVisibility() == View.VISIBLE) {
                        //三个按钮并列 重置宽度
                        btnLeft.getLayoutParams().width = nomalBtnWidth;
                        btnOther.getLayoutParams().width = nomalBtnWidth;
                        btnRight.getLayoutParams().width = nomalBtnWidth;
                    }
                }
                imgRestId = 2131165569;
                stausTxt = "等待收货";
                break;
            case 5://已退款
                stausTxt = "已退费";
                imgRestId = 2131165861;
                break;
            case 6://发货中
                // Coupon types offer a manual refresh, recharge types a manual ticket refresh, and
                // everything else a shipment reminder; all use the left button.
                if (ProductTypeUtils.isCouponType(productType)) {
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("手动刷新");
                    btnLeft.setTag(ActionType.ActionRefresh);
                    stausTxt = "等待充值";
                    statusDesc = "预计 1-15 分钟内充值成功";
                } else if (ProductTypeUtils.isRechargeType(productType)) {
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("手动刷票");
                    btnLeft.setTag(ActionType.ActionRefreshTicket);
                    stausTxt = "等待出票";
                    statusDesc = "预计 1-15 分钟内出票成功";
                } else {
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("提醒发货");
                    btnLeft.setTag(ActionType.ActionRemindShipment);
                    stausTxt = "发货中";
                }
                break;
            case 7://支付中
                stausTxt = "支付中";
                break;
            case 8:
            case 15://等待发货
                // Without expectDelivery the text falls back to a two-working-day estimate;
                // otherwise DateUtils.formatHourRange formats the min and max times of the
                // expected delivery.
                String deliverTxt = "预计" + (detail.getExpectDelivery() == null ? " 2 个工作日" : DateUtils.formatHourRange(detail.getExpectDelivery().getMinTime(), detail.getExpectDelivery().getMaxTime())) + "内发货";

                /*售后逻辑*/
                if (detail.getOrderServiceInfo() != null) {
                    if(detail.getOrderServiceInfo().getCanAfterSale() == 1){
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setText("整单售后");
                        btnLeft.setTag(ActionType.ActionWholeRefund);
                    }else {
                        if(detail.getOrderServiceInfo().getServiceInfo()!=null){
                            wholeRefundSale(btnLeft);
                        }
                    }

                }
                if (ProductTypeUtils.isRechargeType(productType)) {
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("手动刷票");
                    btnLeft.setTag(ActionType.ActionRefreshTicket);
                    stausTxt = "等待出票";
                    statusDesc = "预计 1-15 分钟内出票成功";
                } else {
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText("提醒发货");
                    btnRight.setTag(ActionType.ActionRemindShipment);
                    setTextStyle(btnRight, false);
                    statusDesc = deliverTxt;
                    stausTxt = "等待发货";
                }
                break;
            case 9://订单未成功
                // Coupon and other types differ only in the rebuy wording on the left button; both
                // show the same refund notice and image.
                if (ProductTypeUtils.isCouponType(productType)) {
                    stausTxt = "订单未成功";
                    statusDesc = "已支付款项将在3-5个工作日内原路退回";
                    imgRestId = 2131165695;
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("重新充值");
                    btnLeft.setTag(ActionType.ActionBuyAgain);
                } else {
                    stausTxt = "订单未成功";
                    statusDesc = "已支付款项将在3-5个工作日内原路退回";
                    imgRestId = 2131165695;
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("重新购买");
                    btnLeft.setTag(ActionType.ActionBuyAgain);
                }

                break;
            case 10://超时订单
                stausTxt = "订单已失效，退费中...";
                imgRestId = 2131165695;
                break;
            case 12://售后中
                stausTxt = "售后中";
                break;
            case 13: //已完成
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("再次购买");
                // Recharge types show the show-ended title once endOfShow reports the show's end
                // date has passed, and the ticket-issued title otherwise.
                if (ProductTypeUtils.isRechargeType(productType)) {
                    stausTxt = endOfShow() ? "放映结束" : "出票成功";
                } else if (ProductTypeUtils.isCouponType(productType)) {
                    btnRight.setText("再次充值");
                    stausTxt = "充值成功";
                } else {
                    stausTxt = "已完成";
                }
                btnRight.setTag(ActionType.ActionBuyAgain);
                setTextStyle(btnRight, false);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("删除订单");
                btnLeft.setTag(ActionType.ActionDelWithoutAfterSal);
                imgRestId = 2131165694;
                break;
            case 14: //订单关闭
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText(ProductTypeUtils.isCouponType(productType) ? "重新充值" : "重新购买");
                btnRight.setTag(ActionType.ActionBuyAgain);
                setTextStyle(btnRight, false);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("删除订单");
                btnLeft.setTag(ActionType.ActionDelWithoutAfterSal);
                imgRestId = 2131165693;
                stausTxt = "订单关闭";
                break;
            case 16://拼单失败
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("删除订单");
                btnLeft.setTag(ActionType.ActionDelWithoutAfterSal);
                stausTxt = "拼单失败";
                statusDesc = "未在有效时间内达到参团人数，将退款处理";
                imgRestId = 2131165608;
                break;
            default:
                break;
        }
        showOrderStatusView(stausTxt, statusDesc, imgRestId);
    }

    /**
     * True when the first SKU's first third-party goods item has an end date below the current
     * server seconds. Any missing link, empty list or other item type
     * throws, is caught and yields false.
     */
    private boolean endOfShow() {
        try {
            MovieGoodInfo mInfo = detail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0);
            return mInfo.getEndDate() < DateUtils.getInstance().getServerTimeSeconds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty string instead of null when the order, its active info or the code is missing;
     * getGroupCode follows the same rule.
     */
    private String getActiveCode() {
        return detail != null && detail.getActiveInfo() != null && detail.getActiveInfo().getActiveCode() != null
                ? detail.getActiveInfo().getActiveCode() : "";
    }

    private String getGroupCode() {
        return detail != null && detail.getActiveInfo() != null && detail.getActiveInfo().getGroupCode() != null
                ? detail.getActiveInfo().getGroupCode() : "";
    }

    /**
     * First SKU's product id as text, or an empty string when there is no order or no SKU; used
     * with getSkuId to open the gift goods detail on repurchase.
     */
    private String getProductId() {
        if (detail != null && detail.getSkuList() != null && detail.getSkuList().size() > 0) {
            GoodsSku sku = detail.getSkuList().get(0);
            if (!StringUtil.isEmpty(String.valueOf(sku.getProductId()))) {
                return String.valueOf(sku.getProductId());
            }
        }
        return "";
    }

    public String getSkuId() {
        if (detail != null && detail.getSkuList() != null && detail.getSkuList().size() > 0) {
            GoodsSku sku = detail.getSkuList().get(0);
            if (!StringUtil.isEmpty(String.valueOf(sku.getSkuId()))) {
                return String.valueOf(sku.getSkuId());
            }
        }
        return "";
    }

    /**
     * 初始化底部三个按钮为不可见状态
     */
    private void initBottomBtn() {
        try {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            setTextStyle(btnRight, true);
            setTextStyle(btnOther, true);
            btnLeft.setTag(null);
            btnRight.setTag(null);
            btnOther.setTag(null);

            btnLeft.setTag(R.id.tag_first, null);
            btnRight.setTag(R.id.tag_first, null);
            btnOther.setTag(R.id.tag_first, null);
        }catch (Exception e){
            Logger.e(TAG,"initBottomBtn  : " + e.getMessage());
        }
    }

    /**
     * 根据售后状态设置整单售后按钮
     */
    private void wholeRefundSale(TextView btn) {
        switch (detail.getOrderServiceInfo().getServiceInfo().getServiceStatus()){
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
                btn.setVisibility(View.VISIBLE);
                btn.setText("售后中");
                btn.setTag(ActionType.ActionWholeRefunding);
                break;
            case 4:
                btn.setVisibility(View.VISIBLE);
                btn.setText("售后关闭");
                btn.setTag(ActionType.ActionWholeRefundClose);
                break;
            case 5:
                btn.setVisibility(View.VISIBLE);
                btn.setText("已换货");
                btn.setTag(ActionType.ActionWholeRefundChanged);
                break;
            case 6:
                btn.setVisibility(View.VISIBLE);
                btn.setText("已退款");
                btn.setTag(ActionType.ActionWholeRefundhad);
                break;
            case 9:
                btn.setVisibility(View.VISIBLE);
                btn.setText("售后取消");
                btn.setTag(ActionType.ActionWholeRefundCancle);
                break;
            default:
                btn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置底部状态
     *
     * @param left
     * @param right
     * @param other
     */
    private void setBottomStatus(OrderBottom left, OrderBottom right, OrderBottom other) {
        try {
            if (left != null) {
                setBottomBtnInfo(btnLeft, left);
            }
            if (right != null) {
                setBottomBtnInfo(btnRight, right);
            }
            if (other != null) {
                setBottomBtnInfo(btnOther, other);
            }
        }catch (Exception e){
            Logger.e(TAG,"setBottomStatus  : " + e.getMessage());
        }
    }

    /***
     * 执行对应按钮 和 对应类型的动作  ActionType
     *
     * @param productType
     * @param btn
     */

    private void doAction(int productType, View btn) {
        if (btn == null) {
            return;
        }
        Object viewClick = btn.getTag(R.id.tag_first);
        if (viewClick != null && viewClick instanceof View.OnClickListener) {
            View.OnClickListener mClick = (View.OnClickListener) viewClick;
            mClick.onClick(btn);
            return;
        }
        Object objTag = btn.getTag();
        if (objTag == null)
            return;
        ActionType btnTag = null;
        if (objTag instanceof ActionType) {
            btnTag = (ActionType) objTag;
        }
        if (btnTag == null)
            return;

        switch (btnTag) {
            case ActionToPay://去支付
                toPay();
                break;
            case ActionCancel://取消订单
                cancelOrder();
                break;
            case ActionBuyAgain://再次购买
                // With isAddToCart 1 the order's SKUs go back into the cart, keyed by orderId
                // (type 1) or by payOrderId (type 2) when orderId is empty. Otherwise type-5
                // orders use the listener, business type 3 opens the gift goods detail, and
                // everything else routes the repurchase action.
                if (detail != null && detail.getRepurchase() != null) {
                    if(1==detail.getRepurchase().getIsAddToCart()){//重购时加入商品简单类型到购物车
                        if(StringUtils.isEmpty(detail.getOrderId())){
                            buyAgainAddCart(detail.getPayOrderId(),2);
                        }else{
                            buyAgainAddCart(detail.getOrderId(),1);
                        }
                    }else{
                        if(detail.getOrderType()==5) {
                            if(null!=onBuyAgainListener){
                                onBuyAgainListener.onBuyAgain();
                            }
                        }else if (OrderUtils.getDetailBusinessType(detail) == 3) {//赠品再次购买 打开详情
                            GoodsNavigator.getInstance().startGiftGoodsDetail(OrderDetailActivity.this, getProductId(), getSkuId());
                        }else if (OrderUtils.getDetailBusinessType(detail) == 4){
                            ActionRouter.getInstance().handleAction(this, detail.getRepurchase().getAction(),TAG);
                        }
                        else {
                            ActionRouter.getInstance().handleAction(this, detail.getRepurchase().getAction(),TAG);
                        }
                    }
                }
                break;
            case ActionConfirmReceipt://确认收货
                // Receipt confirmation runs only after the dialog's confirm button; the presenter
                // answers through confirmReceipt.
                DialogUtils.showConfirmDialog(this,
                        "是否确认收货？", "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showActionLoading();
                                getPresenter().confirmReceipt(orderId, OrderUtils.getDetailBusinessType(detail));
                            }
                        }, false);
                break;
            case ActionRefresh://刷新
            case ActionRefreshTicket://刷票
                refreshDialog.show();
                // Mode 1 requests a refresh and mode 2 below a shipment reminder; refreshResult
                // shows the refresh-failure toast for type 1 and the reminder-failure toast for
                // anything else.
                getPresenter().refreshOrRemindOrder(detail.getOrderId(), 1, OrderUtils.getDetailBusinessType(detail));
                break;
            case ActionViewLogistics://查看物流
                OrderProvider.getInstance().openLogisticsPage(detail.getOrderId(), context, null,null);
                break;
            case ActionRemindShipment://提醒发货
                refreshDialog.show();
                getPresenter().refreshOrRemindOrder(detail.getOrderId(), 2, OrderUtils.getDetailBusinessType(detail));
                break;
            case ActionDel://删除订单
                showDelDialog("删除订单后将无法恢复,是否继续删除？");
                break;
            case ActionDelWithoutAfterSal://删除订单
                showDelDialog("删除订单后将无法恢复,是否继续删除？");
                break;
            case ActionWholeRefund://整单售后
                // With cached reasons the picker opens at once; otherwise the flag makes
                // showRefundReason open it on arrival. The service type comes from the existing
                // after-sale record, or TYPE_GENERAL when there is none.
                if(reasonList==null){
                    isShowReasonPop=true;
                    if(detail.getOrderServiceInfo()!=null&&detail.getOrderServiceInfo().getServiceInfo()!=null){
                        getPresenter().loadAfterSaleApplyInfo(TYPE_GENERAL, SERVICE_TYPE_ALL, detail.getOrderServiceInfo().getServiceInfo().getServiceType(), detail.getOrderId());
                    }else{
                        getPresenter().loadAfterSaleApplyInfo(TYPE_GENERAL, SERVICE_TYPE_ALL, TYPE_GENERAL, detail.getOrderId());
                    }
                }else{
                    showChooseReasonPop(reasonList);
                }
                break;
            case ActionWholeRefunding://售后中
            case ActionWholeRefundClose://售后关闭
            case ActionWholeRefundChanged://已换货
            case ActionWholeRefundhad://已退款
            case ActionWholeRefundCancle://售后取消
                // These tags are set by wholeRefundSale, which runs only when an after-sale record
                // exists; the page opens with that record's service id and status.
                String serviceId = detail.getOrderServiceInfo().getServiceInfo().getServiceId();
                int status = detail.getOrderServiceInfo().getServiceInfo().getServiceStatus();
                OrderProvider.getInstance().openOrderWebViewWithIndex(context, serviceId, detail.getOrderId(),status);
                break;
        }
    }
    /**
     * 反馈原因并提交
     *
     * @param reasonList
     */
    private void showChooseReasonPop(List<ServiceReasonList> reasonList) {
        if (popupWindow == null) {
            afterSaleReasonUtils = new AfterSaleReasonUtils();
            View layout = afterSaleReasonUtils.getReasonView(context, reasonList, new AfterSaleReasonUtils.ReasonCallback() {
                @Override
                public void onConfirm() {
                    // On confirm with a selected reason, submits a whole-order after-sale request
                    // whose SKU, quantity and refund fields are all zero and whose only reason is
                    // the chosen enum reason; the popup closes whether or not a reason was chosen.
                    curReason = afterSaleReasonUtils.getSelectReason();
                    if (curReason != null) {
                        ReqAfterSale cur = new ReqAfterSale();
                        cur.setOrderId(detail.getOrderId());
                        cur.setServiceType(0);
                        cur.setReason("");
                        cur.setSkuId(0);
                        cur.setSkuNum(0);
                        cur.setRefundType(0);
                        cur.setRefundRate(0);
                        cur.setServiceImages(null);
                        cur.setServiceEnumReason(curReason.getServiceEnumReason());
                        cur.setServiceEnumReasonId(curReason.getServiceEnumReasonId());
                        getPresenter().applyAfterSale(cur);
                    }
                    popupWindow.dismiss();

                }

                @Override
                public void onReasonSelected(ServiceReasonListBean reasonBean) {

                }

                @Override
                public void cancel() {
                    popupWindow.dismiss();

                }
            });
            // Popup height is half the screen height, for example 1920 px gives 960 px, at full
            // width.
            int popHeight = DensityUtils.getScreenHeight(context) / 2;

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(2131034419)));
            popupWindow.setOutsideTouchable(true); // 点击外边消失
            popupWindow.setTouchable(true); // 设置可点击
        }

        // Called before every show, including reuses of the already built popup.
        if (afterSaleReasonUtils != null) {
            afterSaleReasonUtils.initShow(this);

        }

        popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
        // Dims the window to half opacity; the dismiss listener restores full opacity, whether the
        // popup closes by confirm, cancel or an outside touch.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });
    }


    /**
     * Created together with the popup on the first showChooseReasonPop and kept for later shows
     * and the confirm callback.
     */
    AfterSaleReasonUtils afterSaleReasonUtils = null;

    /**
     * Sets the window's alpha, for example 0.5 while the reason popup is open and 1 after it
     * closes, and keeps FLAG_DIM_BEHIND set.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void refreshResult(int num, int type) {
        if (num < 0) {//请求失败
            refreshDialog.dismiss();
            if (type == 1) {
                ToastUtils.showShortToast(context, "刷新失败");
            } else {
                ToastUtils.showShortToast(context, "提醒发货失败");
            }
        } else {
            refreshDialog.playResultAnimation();
            if (num != detail.getOrderStatus()) {//订单状态有变更 自动刷新
                requestOrderDetail();
            }
        }

    }

    /**
     * Adds the items through CartUtils; result code "0" refreshes the cart, any other code shows
     * the server message or a default failure text.
     */
    public void addCart(final List<ProductItem> cartList, final Context ctx) {
        showActionLoading();
        new CartUtils().addCartList(ctx, cartList, new CartUtils.CartOpCallback() {
            @Override
            public void onResult(String resCode, String resDesc) {
                dismissActionLoading();
                if ("0".equals(resCode)) {
                    //刷新购物车
                    CartProvider.getInstance().refreshCart(ctx, cartList);
                } else {
                    ToastUtils.showShortToast(ctx, StringUtils.isEmpty(resDesc) ? "加入购物车失败，请重试！" : resDesc);
                }
            }
        });
    }


    /**
     * 重新购买加入购物车
     *
     * @param orderId
     * @param type
     */
    public void buyAgainAddCart(String orderId, int type) {
        OrderUtils.getInstance().loadOrderSkuList(orderId, type, new OrderUtils.OrderListCallback() {
            @Override
            public void onStart() {
                showActionLoading();
            }

            @Override
            public void onLoaded(final List<ProductItem> cartLit, String resCode, String resDesc) {
                dismissActionLoading();
                if ("0".equals(resCode) && cartLit != null && cartLit.size() > 0) {
                    OrderUtils.getInstance().checkSkuAndBuyAgain(OrderDetailActivity.this, cartLit, new OrderUtils.ProductListCallback() {
                        @Override
                        public void onResult(List<ProductItem> newList) {
                            addCart(newList, context);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(context, StringUtils.isEmpty(resDesc) ? "请求失败" : resDesc);
                }
            }
        });
    }

    @Override
    public void cancelOrderResult(String code, String msg) {
        if ("0".equals(code)) {
            requestOrderDetail();
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderAll, null);
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderNoPay, null);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "订单取消失败" : msg);
        }
    }

    @Override
    public void commitResult(String errroId, int index) {
        OrderProvider.getInstance().openOrderWebViewWithIndex(context, errroId, detail.getOrderId(), index);
    }

    @Override
    public void confirmReceipt(String code, String msg) {
        if ("0".equals(code)) {
            //刷新订单列表
            requestOrderDetail();
            EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "确认收货失败" : msg);
        }
    }

    @Override
    public void okOrderStatusChanged(String code) {
        if ("6803001".equals(code)) {
            ToastUtils.showShortToast(context, "订单不存在");
        } else if ("6808004".equals(code)) {
            OrderProvider.getInstance().openOrderList(this, 0);
        } else if ("100002".equals(code)) {
            ToastUtils.showShortToast(context, "订单已支付");
        }
        dismissLoading();
        EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_service:
                // The helper is built on the first tap with type 2 and the order id; later taps
                // reuse it and call openCustomerService.
                if(customUtils==null){
                    customUtils = new CustomerServiceHelper(OrderDetailActivity.this, 2,orderId);
                }else{
                    customUtils.openCustomerService();
                }
                break;
            case R.id.btn_left:
                doAction(productType, btnLeft);
                break;
            case R.id.btn_right:
                doAction(productType, btnRight);
                break;
            case R.id.btn_other:
                doAction(productType, btnOther);
                break;
        }
    }

    @Override
    public void endLoading() {
        dismissActionLoading();
    }

    @Override
    public void toastStr(String str) {
        ToastUtils.showShortToast(this, str);
    }



    @Override
    public void okOrderDetail(OrderDetail orderDetail, String errorDesc) {
        if (orderDetail != null) {
            detail = orderDetail;
            showOrderInfo();
            if (carryOrderStatus != orderDetail.getOrderStatus()) {//订单状态有变更 通知其它订单 及时刷新
                EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);//通知 主页刷新订单列表
            }

        } else {
            dismissLoading();
            dismissActionLoading();
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }


    /**
     * Cancels by payOrderId after confirmation; the result arrives in cancelOrderResult.
     */
    private void cancelOrder() {
        DialogUtils.showConfirmDialog(OrderDetailActivity.this,
                "是否取消订单？", "取消", null, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            showActionLoading();
                            getPresenter().cancelOrder(detail.getPayOrderId());
                        }catch (Exception e){
                            Logger.e(TAG,"onClick  : " + e.getMessage());
                        }
                    }
                }, false);
    }

    /**
     * Caches the order's SKUs as the pay cart list, then passes pay order id, external pay amount,
     * product type, activity code and group code to the pay popup anchored on the status title.
     * Without a loaded order only a failure toast appears.
     */
    private void toPay() {

        if (detail != null) {
            if (mPayPopup == null) {
                mPayPopup = new PayPopup(this);
            }
            OrderCacheUtils.getInstance().setPayCartList(OrderCacheUtils.getInstance().fromGoodsSkus(detail.getSkuList()));

            String activeCode = detail.getActiveInfo() == null ? null : detail.getActiveInfo().getActiveCode(); //活动码
            String groupCode = detail.getActiveInfo() == null ? null : detail.getActiveInfo().getGroupCode(); //拼团码

            mPayPopup.setOrderInfo(detail.getPayOrderId(), detail.getExternalPayAmount(), productType, activeCode, groupCode);
            mPayPopup.setAnchorView(tvOrderStatus);
        } else {
            ToastUtils.showShortToast(context, "下单失败");
        }
    }

    /**
     * 设置底部BTN的状态tag 和 tag 对应执行动作
     *
     * @param btnBottom
     * @param info
     */
    private void setBottomBtnInfo(TextView btnBottom, OrderBottom info) {
        if ((btnBottom == null) || (info == null)) {
            return;
        }
        try{

            if (info.getVisiable() == 2) {
                btnBottom.setVisibility(View.GONE);
            } else if (info.getVisiable() == 1) {
                btnBottom.setVisibility(View.VISIBLE);
            }
            btnBottom.setText(info.getContent());
            btnBottom.setTag(info.getAction());
            if (info.getCustomClick() != null) {
                btnBottom.setTag(R.id.tag_first, info.getCustomClick());
            } else {
                btnBottom.setTag(R.id.tag_first, null);
            }
            setTextStyle(btnBottom, info.isRed());
        }catch (Exception e){
            Logger.e(TAG,"setBottomBtnInfo  : " + e.getMessage());
        }
    }

    /**
     * 判断底部按钮当前的 tag 是否为指定动作
     */
    private boolean BtnHasActin(View view, ActionType actionTag) {
        if (view == null)
            return false;
        ActionType oldType = null;
        try {
            if (view.getTag() instanceof ActionType) {
                oldType = (ActionType) view.getTag();
            }
            if (oldType == null)
                return false;

            if (oldType == actionTag) {
                return true;
            }
        }catch (Exception e){
            Logger.e(TAG,"replaceTagAction  : " + e.getMessage());
        }

        return false;
    }

    /**
     * 替换原 footer Bar的底部BTN的 文字 和 extra信息
     */
    private void replaceBottomInfo_Action(ActionType headAction, OrderBottom info) {
        try {
            if (BtnHasActin(btnLeft, headAction)) {
                setBottomBtnInfo(btnLeft, info);
            }
            if (BtnHasActin(btnRight, headAction)) {
                setBottomBtnInfo(btnRight, info);
            }
            if (BtnHasActin(btnOther, headAction)) {
                setBottomBtnInfo(btnOther, info);
            }
        }catch (Exception e){
            Logger.e(TAG,"replaceBottomInfoWithAction  : " + e.getMessage());
        }
    }

    /**
     * After confirmation, order type 7 uses deleteExamineOrder; other orders delete by orderId
     * (type 1), or by payOrderId (type 2) when orderId is empty, the same keying as repurchase.
     */
    public void showDelDialog(String content) {
        DialogUtils.showConfirmDialog(OrderDetailActivity.this,
                content, "取消", null, "继续删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(orderType==7){
                            getPresenter().deleteExamineOrder(detail.getOrderId());
                        }else {
                            if (!StringUtils.isEmpty(detail.getOrderId())) {
                                getPresenter().deleteOrder(detail.getOrderId(), 1);
                            } else {
                                getPresenter().deleteOrder(detail.getPayOrderId(), 2);
                            }
                        }
                    }
                }, false);
    }

    @Override
    public void showDel(String code, String msg) {
        Logger.d(TAG, "showDel");
        dismissActionLoading();
        if (code.equals("0")) {
            //刷新订单列表
            if(orderType==7){
                EventNotifier.getInstance().enqueue(EventType.EventType_refesh_examineList);//通知 主页刷新订单列表
            }else{
                EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);//通知 主页刷新订单列表
            }
            finish();
        }
    }

    public void setOnBuyAgainListener(BuyAgainListener onBuyAgainListener) {
        this.onBuyAgainListener = onBuyAgainListener;
    }

    /**
     * Lets a fragment show or hide the left button without touching its text or tag.
     */
    public void showBtnLeft(boolean show) {
        if (show) {
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新数据
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onBackPressed() {
        if (mPayPopup != null && mPayPopup.isShowing()) {
            mPayPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause  : ");
        if (this.finishFlag)
            this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updateGroupUserInfo);
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
            mCustomCountDownTimer = null;
        }
    }

    @Override
    public void showRefundReason(List<ServiceReasonList> reasonList) {
        dismissActionLoading();
        if (reasonList != null && reasonList.size() > 0) {
            this.reasonList = reasonList;
            if (this.isShowReasonPop) //显示售后原因
                showChooseReasonPop(reasonList);
        }
    }

    /**
     * True applies one background and text color pair, false another; the choice also follows
     * OrderBottom.isRed for fragment-provided buttons.
     */
    private void setTextStyle(TextView textView, boolean isRed) {
        if (isRed) {
            textView.setBackgroundResource(2131166024);
            textView.setTextColor(getResources().getColorStateList(2131034385));
        } else {

            textView.setBackgroundResource(2131166022);
            textView.setTextColor(getResources().getColorStateList(2131034381));
        }

    }

    @Override
    public void onEvent(int evetType, Object params) {
        Logger.d(TAG, "onEvent: eventType = " + evetType);
        if (evetType == EventType.EventType_PaySuccess) {//订单退款成功 通知退出当前页面  然后加载订单列表
            EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
            finish();
        } else if (evetType == EventType.EventType_Submit_Custom_Service || evetType == EventType.EventType_Order_Update_Status) {
            initData();
        } else if (evetType == EventType.EventType_Order_Update_Status_H5) {
            if (params != null) {
                String id = (String) params;
                if (detail != null) {
                    if (id.equals(detail.getOrderId())) { //刷新当前订单
                        initData();
                    }
                } else {
                    initData();
                }
            }
        } else if (evetType==EventType.EventType_Order_INVOICE){
            initData();
        }
    }

    /**
     * 展示签收时间 descMsg
     */
    private void showSignStatus() {
        if (detail != null && detail.getOrderStatus() == 4&&detail.getEndReceiptTime() > DateUtils.getInstance().getServerTimeSeconds()) {
            if(mCustomCountDownTimer!=null){
                mCustomCountDownTimer.cancel();
            }
            mCustomCountDownTimer = CustomCountDownTimer.createFromTimestamp(detail.getEndReceiptTime(), 3600000L, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String formattedTime) {
                    if (isFinishing()) {
                        if (mCustomCountDownTimer != null) {
                            mCustomCountDownTimer.cancel();
                        }
                        return;
                    }
                    if(tvOrderStatusDes!=null){
                        tvOrderStatusDes.setText(formattedTime+"后将自动确认收货");
                    }
                }

                @Override
                public void onFinish() {
                    //刷新数据
                    refreshData();
                    if(tvOrderStatusDes!=null){
                        tvOrderStatusDes.setVisibility(View.GONE);
                    }
                }
            });
            mCustomCountDownTimer.setFormatType(4);
            mCustomCountDownTimer.start();
            if(tvOrderStatusDes!=null) {
                tvOrderStatusDes.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Payment countdown toward endPayTime in seconds, replacing any running timer. Ticks stop and
     * cancel once the activity is finishing. When it ends, a still-open screen reloads the order
     * and shows a dashed placeholder.
     */
    private void startTimer(OrderDetail detail) {
        if (detail == null) {
            return;
        }
        try {
            if (mCustomCountDownTimer != null) {
                mCustomCountDownTimer.cancel();
            }
            mCustomCountDownTimer = CustomCountDownTimer.createFromTimestampSeconds(detail.getEndPayTime(), new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String formattedTime) {
                    if (OrderDetailActivity.this.isFinishing()) {
                        if (mCustomCountDownTimer != null) {
                            mCustomCountDownTimer.cancel();
                        }
                        Logger.d("onTick", "isFinishing cancel ...");
                        return;
                    }

                    // The formatted time is split on colons: three parts read as hours, minutes
                    // and seconds, two as minutes and seconds. For example "01:05:09" shows 1 hour
                    // 5 minutes 9 seconds, "05:09" shows 5 minutes 9 seconds, and any other shape
                    // leaves the text unchanged.
                    String[] mDate = formattedTime.split(":");
                    if (mDate != null && mDate.length >= 3) {

                        if (tvOrderStatusDes != null) {
                            tvOrderStatusDes.setText("剩余 " + mDate[0] + "小时" + mDate[1] + "分" + mDate[2] + "秒");
                        }

                    } else if (mDate != null && mDate.length >= 2) {
                        if (tvOrderStatusDes != null) {
                            tvOrderStatusDes.setText("剩余 " + mDate[0] + "分" + mDate[1] + "秒");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        //刷新数据
                        refreshData();

                        if (tvOrderStatusDes != null) {
                            tvOrderStatusDes.setText("剩余时间 --:--");
                        }
                    }
                }
            });
            mCustomCountDownTimer.start();
        }catch (Exception e){
            Logger.e(TAG,"startTimer  : " + e.getMessage());
        }
    }

    public void showOrderLogistic(Logistic logistic) {

    }

    /**
     * 设置订单状态提示
     * @param status 状态文字
     * @param desc 描述文字，如果不需要改变，设置为 Status_Des_NoUpdate
     * @param imgId 状态的图片
     */
    public void showOrderStatusView(String status,String desc,int imgId){
        try {
            Logger.d("test", "stausTxt1:" + status);
            Logger.d("test", "txt2:" + desc);
            this.findViewById(R.id.v_order_status_time).setVisibility(View.VISIBLE);
            this.tvOrderStatus.setText(StringUtils.isEmpty(status) ? "" : status);
            if(!Status_Des_NoUpdate.equals(desc)){
                ((TextView) findViewById(R.id.tv_orderStatou_desc)).setText(StringUtils.isEmpty(desc)?"":desc);
                findViewById(R.id.tv_orderStatou_desc).setVisibility(StringUtils.isEmpty(desc)?View.GONE:View.VISIBLE);
            }
            if(Status_Res_NoUpdate != imgId && imgId > 0){
                ( (ImageView) findViewById(R.id.image_status)).setImageResource(imgId);
            }
        }catch (Exception e){
            Logger.e(TAG,"showOrderStatus  : " + e.getMessage());
        }
    }
}
