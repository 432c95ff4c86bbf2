/*
 * Builds the order confirmation screen and submits the order. initView reads the third-party order
 * id from the intent, and Loadinit hands it to getPresenter().a(). The page is then laid out by
 * the m.a view callbacks, mainly showTypeOrder, which picks a movie, recharge, virtual or physical
 * layout and fills the address, delivery, discount, invoice and price sections from values read
 * through getPresenter(). Tapping submit runs createOrdr, a chain of checks that can stop at a
 * dialog whose confirm re-enters createOrdr, and then requestOrder. requestOrder passes the
 * request to getPresenter().a(req) or b(req), getOrderRemindMsg also ends in b(req), and
 * createOrderCallBack hands a successful result to ToPay, which opens the pay popup. Address
 * changes start a re-check that sets Orderintercept until its callback clears it, and events
 * subscribed in initView feed invoice, identity, store and examination choices back into the page.
 */
package com.sollario.mall.orders.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.utils.a.d;
import com.rensarix.baselibrary.utils.g;
import com.sollario.mall.R;
import com.sollario.mall.base.image.b;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.utils.base.l;
import com.sollario.mall.base.utils.f;
import com.sollario.mall.base.utils.r;
import com.sollario.mall.base.utils.t;
import com.sollario.mall.base.widget.MultiGoodsShowView;
import com.sollario.mall.base.widget.dialog.e;
import com.sollario.mall.base.widget.dialog.j;
import com.sollario.mall.base.widget.dialog.o;
import com.sollario.mall.goodbusiness.f.h;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;
import com.sollario.mall.orders.c.m;
import com.sollario.mall.orders.g.c;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.RespOrderRemindMsg;
import com.sollario.mall.orders.model.SkuExtendInfoGroup;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryDistribution;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypes;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.OrderStoreItem;
import com.sollario.mall.orders.model.entity.ReqCreateOrder;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.model.entity.RespAddrCheck;
import com.sollario.mall.orders.model.entity.RespAddrCheckSku;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.RespOrderTied;
import com.sollario.mall.orders.model.entity.RespPayLimit;
import com.sollario.mall.orders.model.entity.SkuDelivery;
import com.sollario.mall.orders.model.entity.SkuExtendInfo;
import com.sollario.mall.orders.model.entity.SkuExtendList;
import com.sollario.mall.orders.model.entity.thirdorder.CinemaInfo;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdOrder;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdSku;
import com.sollario.mall.orders.utils.k;
import com.sollario.mall.orders.utils.n;
import com.sollario.mall.orders.utils.q;
import com.sollario.mall.user.d.a_2;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends MvpMallBaseActivity<m.a, com.sollario.mall.orders.f.m> implements View.OnClickListener, m.a {
    /**
     * Log tag passed to every com.rensarix.baselibrary.c logging call in this class.
     */
    public static final String TAG = "OrderConfirmActivity";
    /**
     * Intent extra key that initView reads into the static thirdOrderId.
     */
    public static final String Third_OrderId = "third_orderId";

    /**
     * Static, so it outlives this activity instance; initView clears it and refills it from the
     * intent, and cancelMovieOrder, ToPay and the page events read it.
     */
    public static String thirdOrderId; //更新展示
    /**
     * Static pay order id set in ToPay; the back dialog's "放弃" button passes it to
     * com.sollario.mall.orders.g.d when getPresenter().j() is false.
     */
    public static String payOrderId;  //pay订单

    /**
     * Code entered in the secCode dialog; it is sent with the next requestOrder and cleared in
     * createOrderCallBack, so each retry needs a freshly entered code.
     */
    private String payCode;
    /**
     * Cached goods total in the units the price fields use; getTotalGoodPrice rebuilds it only
     * while it is zero or less.
     */
    private int TotalPrice;
    /**
     * Sum of price times count over the tied skus, reset and rebuilt in showTiedSku and lazily
     * rebuilt by getTeidSkuPrice.
     */
    private int tiedPrice;
    /**
     * Amount left to pay, set by showTotalPayPrice and floored at 0; the invoice row only opens
     * and shows dark text while it is above 0.
     */
    private int payPrice = 0;
    /**
     * True until the first onResume, so the resume that follows onCreate does not refresh data
     * that Loadinit is already loading.
     */
    private boolean initflag = true;
    /**
     * Express prompt texts read from the config object in initView.
     */
    private String expressPromt, expressPromt_3, expressPromtExempt_Vp;
    /**
     * Popup for entering the deliveryer name, created once by showDeliveryerPopup and dismissed on
     * back or in onDestroy.
     */
    private com.sollario.mall.orders.view.a deliveryerPopup = null;
    /**
     * Payment code dialog, created once by showSecCodeDialog and dismissed when an order attempt
     * returns an error.
     */
    private o secDialog;
    /**
     * Confirmation dialog reused for every back press; its text and buttons are set again before
     * each show.
     */
    private j backDialog;
    /**
     * Pay popup created once by showPayPopup; while it shows, back asks whether to leave the kept
     * order.
     */
    private com.sollario.mall.orders.page.a payPopup = null;
    /**
     * Timer returned by com.sollario.mall.base.utils.f.a for the movie seat pay deadline.
     */
    private f timer;
    /**
     * Address messages: an error text blocks submission, the sku dialog text blocks until the next
     * check, tips are only shown, and the dialog tips text is shown once before submitting.
     */
    private String Addr_Error_Txt, Addr_Sku_Dialog_Txt, Addr_Tips_Txt, Addr_Dialog_Tips_Txt;
    /**
     * Address id last checked; 0 means none yet, so the first address is only recorded, and -1
     * forces a fresh check for whatever address comes next.
     */
    private int cacheAddrId = 0;
    /**
     * Set while an address re-check is in flight; createOrdr returns at once while it is true.
     */
    private boolean Orderintercept = false;
    /**
     * False means the next requestOrder goes through getPresenter().a(req) first; it is reset in
     * initView and after each address change.
     */
    private boolean hasLoadedOrderRemindMsg = false;
    /**
     * Clear icons registered by addFocusView; clearFocus hides all of them at the start of every
     * click.
     */
    private List<View> focusViews = null;
    /**
     * Hint for the mobile field, sized to 17dip in initView.
     */
    SpannableString mobile_hint = new SpannableString("输入手机号");
    private String expressPromtExempt = null;
    /**
     * Makes the community pickup address confirmation show only once per address; it is reset when
     * the address changes.
     */
    private boolean communityAddrTips = false;
    private Invoice invoiceObject;
    /**
     * Makes the "unused cards" prompt in createOrdr show only once per activity.
     */
    private boolean cardOrderaviableTipFlag = false;
    /**
     * Lazily found stub for the examination reservation block; after it inflates, later calls only
     * set its visibility.
     */
    private ViewStub examine_resver_stub = null;
    /**
     * Lazily found stub for the recharge account block, handled the same way as
     * examine_resver_stub.
     */
    private ViewStub examine_recharge_account = null;
    /**
     * Recharge account field, set up once; later showOtherRechargeInfo calls do not reapply its
     * hint or text.
     */
    private EditText accountEditView = null;
    /**
     * Sku id to status text for skus that cannot ship to the chosen address; it is null after each
     * address check until skuAddrCheck fills it.
     */
    private Map<Integer, String> skuAddrUnableList = null;
    /**
     * Counts payment code errors of the kind handled with a retry dialog; ToPay resets it to 0.
     */
    int Secode_error_count = 0;
    private TextView mIdentity;
    /**
     * Last non-empty prompt passed to showEditPhone, reused when a later call passes none.
     */
    private String mobilePromtTxt = null;
    /**
     * Kept so showEditPhone can remove the previous watcher before adding a new one.
     */
    private TextWatcher mobileWatcher = null;

    /**
     * Picks the page event from getPresenter().e(): 2 and 5 use their own ids and arguments,
     * anything else uses id 85 with the static thirdOrderId as it stands before initView rereads
     * the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirm);
        d.a(this, true);

        int apiVersion = android.os.Build.VERSION.SDK_INT;

        //baidu
        if (getPresenter().e() == 2) {
            setPageEvent(164, getPresenter().o(), c.a().e(), c.a().f());
        } else if (getPresenter().e() == 5) {
            String groupId = c.a().f();
            // A group id for which g.a holds is sent as "" instead.
            if (g.a(groupId)) {
                groupId = "";
            }
            setPageEvent(3009001, c.a().e(), groupId);
        } else {
            setPageEvent(85, getPresenter().o(), thirdOrderId);
        }

        // initView subscribes to events, reads the intent and starts loading, so it must run after
        // setContentView.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Registers with the event hub on every resume, and from the second resume on, reloads
     * discounts, address and prices, since the user may have changed them on another page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.rensarix.baselibrary.base.eventNotification.d.a().a(this);
        // The first resume only clears initflag, because onCreate has just started Loadinit.
        if (!initflag) {
            ResumeRefresh();
        } else {
            initflag = false;
        }
    }

    /**
     * Unregisters from the event hub and dismisses both popups so they do not outlive the window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.rensarix.baselibrary.base.eventNotification.d.a().b(this);

        if (payPopup != null) {
            payPopup.b();
        }
        if (deliveryerPopup != null) {
            deliveryerPopup.b();
        }
    }

    @Override
    public void initView() {
        // Subscribes to the event ids that onEvent handles; any other id only reaches
        // super.onEvent.
        com.rensarix.baselibrary.base.eventNotification.d.a().a(new int[]{10011, 10017, 10018, 20039, 100020, 20041, 20045}, this);
        expressPromt = com.sollario.mall.base.config.c.a().e(this).getExpressPromt_2();
        expressPromt_3 = com.sollario.mall.base.config.c.a().e(this).getExpressPromt_3();
        expressPromtExempt_Vp = com.sollario.mall.base.config.c.a().e(this).getExpressPromtExempt_Vp();
        expressPromtExempt = com.sollario.mall.base.config.c.a().e(this).getExpressPromtExempt();
        // The 17dip size span covers the whole hint text.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
        mobile_hint.setSpan(absoluteSizeSpan, 0, mobile_hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The static id is cleared and then reread, and hasLoadedOrderRemindMsg is reset, so each
        // new page starts from this intent and fetches the remind message again.
        thirdOrderId = null;
        hasLoadedOrderRemindMsg = false;
        ((TextView) findViewById(R.id.toolbar_title)).setText("确认订单");
        thirdOrderId = getIntent().getStringExtra(Third_OrderId);
        mIdentity = (TextView) findViewById(R.id.tv_identity_id);
        mIdentity.setInputType(InputType.TYPE_CLASS_TEXT);
        // Loadinit starts the load that ends in showTypeOrder; the listeners below are attached
        // while it runs.
        Loadinit();

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.ll_receiving_address).setOnClickListener(this);
        findViewById(R.id.ll_card).setOnClickListener(this);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        findViewById(R.id.ll_redpackage).setOnClickListener(this);
        findViewById(R.id.ck_balance).setOnClickListener(this);
        findViewById(R.id.ll_invoice).setOnClickListener(this);
        findViewById(R.id.iv_clear_mobile).setOnClickListener(this);
        findViewById(R.id.ll_deduction).setOnClickListener(this);
        findViewById(R.id.ll_identity_info).setOnClickListener(this);
        findViewById(R.id.tv_return_price_promt).setOnClickListener(this);
        findViewById(R.id.ll_qz_address).setOnClickListener(this);
        findViewById(R.id.ll_colleague_deliveryer).setOnClickListener(this);

        //门店配送方式相关布局
        findViewById(R.id.ll_distribution_type_ps).setOnClickListener(this);
        findViewById(R.id.ll_distribution_type_zt).setOnClickListener(this);
        findViewById(R.id.ll_distribution_store).setOnClickListener(this);
        findViewById(R.id.ll_distribution_time).setOnClickListener(this);
        findViewById(R.id.ll_distribution_people).setOnClickListener(this);
        findViewById(R.id.btn_to_tied).setOnClickListener(this);
        findViewById(R.id.iv_order_express_tips).setOnClickListener(this);

        // The error view's retry button runs the same load again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadinit();
            }
        });
        // 监听键盘弹起
        findViewById(R.id.ll_scrollView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                com.rensarix.baselibrary.c.a(TAG, "====onLayoutChange  : " + (bottom - top));
                int scrollViewHeight = findViewById(R.id.ll_scrollView).getHeight();
                com.rensarix.baselibrary.c.a(TAG, "scrollViewHeight " + scrollViewHeight);
                // On each layout change of the scroll view, l.a for this activity decides whether
                // the bottom bar ll_buttom is hidden (true) or shown.
                if (l.a(OrderConfirmActivity.this)) {
                    findViewById(R.id.ll_buttom).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_buttom).setVisibility(View.VISIBLE);
                }
            }
        });

        // The community header and the deliveryer row are drawn from state available before the
        // order data arrives.
        showCommunityInfo();
        showJoinColleagueGroupDeliveryer();
    }

    /**
     * 页面初始化
     */
    private void Loadinit() {
        // Nothing is requested when ValidityLogin returns false; otherwise the loading shown here
        // is dismissed in showTypeOrder.
        if (ValidityLogin()) {
            showLoading();
            getPresenter().a(thirdOrderId);//showtype
        }

    }

    // 小区信息
    private void showCommunityInfo() {
        // The community header shows only when getPresenter().e() is 5 and neither the icon nor
        // the group name fails the g.a test; either failing hides it.
        if (getPresenter().e() == 5) {
            String icon = com.sollario.mall.base.utils.base.d.a().d(this);
            String groupName = com.sollario.mall.base.utils.base.d.a().e(this);
            if (g.a(groupName)) {
                groupName = "";
            }

            if (g.a(icon) || g.a(groupName)) {
                findViewById(R.id.ll_community_info).setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.ll_community_info).setVisibility(View.VISIBLE);
            b.a().a(((ImageView) findViewById(R.id.iv_community_logo)), icon, R.drawable.img_default_2, R.drawable.img_default_2);

            ((TextView) findViewById(R.id.tv_community_name)).setText(groupName + "  圈子");

        } else {
            findViewById(R.id.ll_community_info).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the deliveryer row only when getPresenter().f() holds, with the stored name or "请填写"
     * when g.a holds for the name.
     */
    private void showJoinColleagueGroupDeliveryer() {
        if (getPresenter().f()) {
            findViewById(R.id.ll_colleague_deliveryer).setVisibility(View.VISIBLE);
            String deliveryerName = ((com.sollario.mall.orders.f.m) getPresenter()).e;
            deliveryerName = g.a(deliveryerName) ? "请填写" : deliveryerName;
            ((TextView) findViewById(R.id.tv_colleague_deliveryer_name)).setText(deliveryerName);
        } else {
            findViewById(R.id.ll_colleague_deliveryer).setVisibility(View.GONE);
        }
    }

    /**
     * 手机返回
     */
    @Override
    public void onBackPressed() {
        // Hardware back goes through the btn_back click handler so it gets the same popup and
        // dialog handling.
        findViewById(R.id.btn_back).performClick();
    }


    /**
     * 通知处理
     *
     * @param event
     */
    @Override
    public void onEvent(int event, Object obj) {
        // Dispatches the event ids subscribed in initView.
        super.onEvent(event, obj);
        com.rensarix.baselibrary.c.a(TAG, "onEvent  : " + event);
        if (10011 == event) {
            // -1 differs from any real address id, so the next showAddrInfo hides old address
            // errors and checkAddrCallBack runs a fresh check.
            cacheAddrId = -1;
        } else if (10017 == event) {
            // A changed identity is reloaded before the identity row is redrawn.
            updateIdentityInfo();
        } else if (10018 == event) {
            // The event object is taken as the chosen Invoice; null means no invoice and
            // showInvoice then shows "不开发票".
            invoiceObject = (Invoice) obj;
            showInvoice();
        } else if (20039 == event) {
            // A store choice without an object is ignored.
            if (obj != null) {
                OrderStoreItem orderStoreItem = (OrderStoreItem) obj;
                showzTDistributionStoreInfo(orderStoreItem);
            }
        } else if (event == 100020) {
            // Shows the action loading and calls getPresenter().b(2).
            showActionLoading();
            getPresenter().b(2);
        } else if (event == 20041) {
            if (obj != null) {
                AgencyItem agencyItem = (AgencyItem) obj;
                // The chosen agency is stored in com.sollario.mall.orders.utils.l before the
                // reservation block redraws from it.
                com.sollario.mall.orders.utils.l.a().a(agencyItem);
                showExamineResvervationInfo();
            }
        } else if (event == 20045) {
            if (obj != null) {
                com.sollario.mall.orders.utils.l.a().a(obj);
                showExamineResvervationInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the registered clear icons.
        clearFocus();
        switch (v.getId()) {
            case R.id.btn_back:
                // 百度统计
                com.sollario.mall.base.dataReport.a.b().a(context, 1009002, new String[]{getPresenter().o(), c.a().e()});

                // Back checks in this order: close the deliveryer popup, warn before leaving an
                // open pay popup, confirm leaving a loaded page, or simply finish when the error
                // view shows.
                if (deliveryerPopup != null && deliveryerPopup.isShowing()) {
                    deliveryerPopup.b();
                } else if (payPopup != null && payPopup.isShowing()) {
                    if (backDialog == null) {
                        backDialog = new j(this);
                    }
                    // The same dialog is reused, so message and buttons are set again on every
                    // back.
                    backDialog.b("返回上一页后订单将保留 15 分钟\n" + "确认返回？");
                    backDialog.a("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Before finishing, getPresenter().j() decides whether the kept pay
                            // order is handed to com.sollario.mall.orders.g.d with payOrderId.
                            if (!getPresenter().j()) {
                                com.sollario.mall.orders.g.d.a().d(OrderConfirmActivity.this, payOrderId);
                            }
                            finish();

                        }
                    });
                    backDialog.b("再想想", null);
                    backDialog.setCancelable(true);
                    if (!isFinishing()) {
                        backDialog.show();
                    }

                } else if (!isShowErrorView()) {
                    if (backDialog == null) {
                        backDialog = new j(this);
                    }
                    // When getPresenter().B() is 2, leaving goes through cancelMovieOrder instead
                    // of a plain finish.
                    if (2 == getPresenter().B()) {
                        backDialog.b(g.a("好电影不等人，确认返回吗？") ? "" : "好电影不等人，确认返回吗？");
                        backDialog.a("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 解锁订单
                                cancelMovieOrder();
                            }
                        });
                        backDialog.b("再想想", null);
                    } else {
                        backDialog.b(g.a("好货不等人，确认返回吗？") ? "" : "好货不等人，确认返回吗？");
                        backDialog.a("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        backDialog.b("再想想", null);
                    }

                    backDialog.setCancelable(true);
                    if (!isFinishing()) {
                        backDialog.show();
                    } else {
                        cancelMovieOrder();
                    }

                } else {
                    finish();
                }
                break;
            case R.id.ll_colleague_deliveryer:
                showDeliveryerPopup();
                break;
            case R.id.btn_ok:
                // The submit event id depends on getPresenter().e(); createOrdr then runs its
                // checks.
                if (getPresenter().e() == 5) {
                    com.sollario.mall.base.dataReport.a.b().a(this, 1009008, new String[]{getPresenter().o()});
                } else {
                    com.sollario.mall.base.dataReport.a.b().a(this, 87, new String[]{getPresenter().o(), thirdOrderId});
                }
                createOrdr();
                break;
            case R.id.ll_receiving_address:
                // 百度统计
                if (getPresenter().e() == 5) {
                    com.sollario.mall.base.dataReport.a.b().a(this, 1009003, new String[]{getPresenter().o()});
                } else {
                    com.sollario.mall.base.dataReport.a.b().a(this, 86, new String[0]);
                }
                // Opens the address picker; the chosen address is drawn on the next onResume
                // through ResumeRefresh and showAddrInfo.
                a_2.a().a(this, true, true);
                // A visible address label is hidden when g.a holds for both stored address texts.
                if (g.a(Addr_Error_Txt) && g.a(Addr_Tips_Txt) && findViewById(R.id.tv_addr_error).getVisibility() == View.VISIBLE) {
                    hideAddrError();
                }
                break;
            case R.id.ll_qz_address:
                loadCommunityAddr();
                break;
            case R.id.ll_card:
                // 百度统计
                com.sollario.mall.base.dataReport.a.b().a(context, 88, new String[0]);
                com.sollario.mall.deductible.card.provider.a.a().c(OrderConfirmActivity.this);
                break;
            case R.id.ll_coupon:
                com.sollario.mall.deductible.cashcoupon.d.a.a().b(OrderConfirmActivity.this);
                break;
            case R.id.ll_redpackage:
                // 百度统计
                com.sollario.mall.base.dataReport.a.b().a(context, 1009005, new String[]{getPresenter().o()});
                com.sollario.mall.deductible.redpack.d.a.a().a(OrderConfirmActivity.this);
                break;
            case R.id.ll_deduction:
                // Opens the deduction detail with the current payPrice; its confirm button reuses
                // the submit button's click handler.
                com.sollario.mall.orders.utils.g.b().a(this, findViewById(R.id.ll_buttom), payPrice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.btn_ok).performClick();
                    }
                });
                break;
            case R.id.ck_balance:
                com.sollario.mall.base.dataReport.a.b().a(context, 1009006, new String[]{getPresenter().o()});
                showActionLoading();
                // Passes true only when no balance is used yet, so each tap flips balance use.
                getPresenter().a(getPresenter().a().m() <= 0);
                break;
            case R.id.ll_invoice:
                com.sollario.mall.base.dataReport.a.b().a(context, 1009007, new String[]{getPresenter().o()});
                // No invoice can be chosen when nothing is left to pay; showInvoice greys the row
                // in that case.
                if (payPrice <= 0) {
                    return;
                }
                com.sollario.mall.orders.g.d.a().a(OrderConfirmActivity.this, 1, null, invoiceObject);
                break;
            case R.id.ll_distribution_type_ps:
                // Types 1 and 2 are the delivery and pickup modes that
                // showDeliveryDistributionType draws.
                updateOrderAttr(1);
                break;
            case R.id.ll_distribution_type_zt:
                updateOrderAttr(2);
                break;
            case R.id.ll_distribution_store:
                // The store picker only opens for mode 2; mode 1 has no store to pick.
                if (k.a().c() == 1) {

                } else if (k.a().c() == 2) {
                    k.a().b(this, getPresenter());
                }
                break;

            case R.id.ll_distribution_time:
                k.a().a(this, getPresenter());
                break;

            case R.id.ll_distribution_people:
                k.a().c(this, getPresenter());
                break;

            case R.id.iv_order_express_tips:
                com.sollario.mall.webview.d.a().a(this, "OrderConfirmActivity", null, com.sollario.mall.base.config.b.a().e(this).getExpressRule());
                break;

            case R.id.btn_to_tied:
                // Opens the tied-product page for the pre-order id and the tied data from
                // getPresenter().d().
                com.sollario.mall.orders.g.d.a().a(this, c.a().c(), getPresenter().d());
                break;
            case R.id.iv_clear_mobile:
                ((EditText) findViewById(R.id.edit_message_mobile)).setText("");
                break;
            case R.id.ll_identity_info:
                a_2.a().g(OrderConfirmActivity.this);
                break;
            case R.id.tv_return_price_promt:
                com.sollario.mall.base.dataReport.a.b().a(context, 1009004, new String[]{getPresenter().o()});
                h.a(this);
                break;
            default:
                break;
        }
    }

    private void cancelMovieOrder() {
        // Only a third-party order is cancelled: getPresenter().c(thirdOrderId) is called and
        // event 10013 is posted before finishing.
        if (!g.a(thirdOrderId)) {
            //取消订单 (开放商城电影-解锁座位)
            getPresenter().c(thirdOrderId);
            com.sollario.mall.webview.d.a().b();
            com.rensarix.baselibrary.base.eventNotification.d.a().a(10013);
        }
        // The page finishes whether or not there was an order to cancel.
        finish();
    }

    /**
     * 确认订单
     */
    private void createOrdr() {
        // Runs the pre-submit checks in order and stops at the first failure. Several stops open a
        // dialog whose confirm calls createOrdr again, so each step must be safe to repeat.
        // Nothing is sent while an address re-check is pending.
        if (Orderintercept) {
            return;
        }
        // For business type 4, submitting needs a card amount above 0.
        if (isGearsOrder() && getPresenter().a().j() <= 0) {
            t.a(this, "请选择对应档位的礼包券");
            return;
        }
        // Starts from the address chosen in a_2; the community branch may replace it with
        // getPresenter().h().
        RespAddress addr = a_2.a().c();
        // Address checks run only when getPresenter().r() holds and the address block is visible;
        // pickup mode hides that block.
        if (getPresenter().r() && findViewById(R.id.ll_order_receiving_address).getVisibility() == View.VISIBLE) {
            if (findViewById(R.id.ll_qz_address).getVisibility() == View.VISIBLE) {
                // -- 获取缓存小区收货地址。
                if (getPresenter().f()) {
                    // With getPresenter().f() true the cached community address from
                    // getPresenter().h() is used, and a null one stops submission.
                    addr = getPresenter().h(); // 本地缓存
                }
                if (addr == null) {
                    fullScroll(View.FOCUS_UP);
                    // The inline error only shows when getPresenter().g() holds, but submission
                    // stops either way.
                    if (getPresenter().g()) {
                        showAddrError("请填写收货地址");
                    }
                    return;
                }
            }

            if (findViewById(R.id.ll_receiving_address).getVisibility() == View.VISIBLE) {
                // An address id of 0 counts as no address.
                if (addr == null || addr.getAddressId() == 0) {
                    fullScroll(View.FOCUS_UP);
                    showAddrError("请填写收货地址");
                    return;
                }
                // A stored address error is shown as a dialog and inline, and blocks submission
                // until a new check clears it.
                if (Addr_Error_Txt != null) {
                    fullScroll(View.FOCUS_UP);
                    final String temp = Addr_Error_Txt;
                    e.a(OrderConfirmActivity.this, null, temp, 3, "知道了", null);
                    showAddrError(Addr_Error_Txt);
                    return;
                }
                hideAddrError();
            }
        }
        // The one-time tips text is cleared before its dialog shows, so the confirm that calls
        // createOrdr again passes this step and continues.
        if (!StringUtil.isEmpty(Addr_Dialog_Tips_Txt)) {
            final String temp = Addr_Dialog_Tips_Txt;
            Addr_Dialog_Tips_Txt = null;
            e.b(OrderConfirmActivity.this, null, temp, Gravity.CENTER, "朕知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createOrdr();
                }
            });
            return;
        } else if (!StringUtil.isEmpty(Addr_Sku_Dialog_Txt)) {
            e.b(OrderConfirmActivity.this, null, Addr_Sku_Dialog_Txt, Gravity.CENTER, "朕知道了", null);
            return;
        }

        // When a deliveryer is needed and g.a holds for the stored name, the popup opens instead
        // of submitting.
        if (getPresenter().f() && g.a(((com.sollario.mall.orders.f.m) getPresenter()).e)) {
            showDeliveryerPopup();
            return;
        }

        if (findViewById(R.id.ll_identity).getVisibility() == View.VISIBLE) {
            // Spaces are removed before the identity text is tested with g.a.
            if (g.a(mIdentity.getText().toString().trim().replaceAll(" ", ""))) {
                fullScroll(View.FOCUS_UP);
                t.a(this, "请填写海关清关的身份信息");
                return;
            } else {
                // With a receiving address shown, the identity's real name must equal the address
                // name exactly.
                if (findViewById(R.id.ll_receiving_address).getVisibility() == View.VISIBLE) {
                    ReqUserIdentity identity = getPresenter().l();
                    if (identity != null && addr != null && !identity.getRealName().equals(addr.getName())) {
                        t.a(this, "收件人姓名和报关提交的身份证姓名请保持一致");
                        return;
                    }
                }
            }
        }

        // The pair's first value 1 allows submission and any other value stops it; the map is kept
        // only when allowed. A null pair counts as allowed with no map.
        Pair<Integer, Map> deliveryType = k.a().a(this, getPresenter(), getPresenter().B(), addr);
        int visible = 1; // 是否可以提交
        Map distributionsList = null; // 数据
        if (deliveryType != null) {
            visible = (int) deliveryType.first;
            if (deliveryType.second != null && visible == 1) {
                distributionsList = (Map) deliveryType.second;
            }
        }
        if (visible != 1) {
            return;
        }

        // getPresenter().a receives the typed delivery values keyed by attribute id; any entries
        // it returns are still required and stop submission.
        findViewById(R.id.tv_delivery_error).setVisibility(View.INVISIBLE);
        Map<Integer, SkuDelivery> requiredSkuDelivery = getPresenter().a(getDeliveryInputInfo());
        if (requiredSkuDelivery != null && requiredSkuDelivery.size() > 0) {
            showDeliveryInputError(requiredSkuDelivery);
            return;
        }

        String mobile = null;
        if (findViewById(R.id.ll_mobile_edit).getVisibility() == View.VISIBLE) {
            mobile = ((EditText) findViewById(R.id.edit_message_mobile)).getText().toString();
            // The typed mobile passes through g.d before the g.a test.
            mobile = g.d(mobile);
            if (g.a(mobile)) {
                fullScroll(View.FOCUS_UP);
                t.a(this, "亲，请填写手机号哦～");
                return;
            }
        }
        // When the mobile field is hidden, the number comes from a_2.a().c(this).
        if (g.a(mobile)) {
            mobile = a_2.a().c(this);
        }
        // Final copies so the dialog listeners below can use the values.
        final String temp = mobile;
        final RespAddress tempAddr = addr;
        final Map tempdistributionsList = distributionsList;
        // For getPresenter().e() 5 the pickup address is confirmed once; the flag is set first, so
        // the dialog's confirm, which calls createOrdr again, goes on to the else branch.
        if (getPresenter().e() == 5 && !communityAddrTips) {
            communityAddrTips = true;
            String showAddr = null;
            if (tempAddr != null) {
                showAddr = com.sollario.mall.user.util.g.b(tempAddr);
            }
            if (!g.a(showAddr)) {
                e.a(OrderConfirmActivity.this, "请核对全团提货地址", showAddr, 3, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createOrdr();
                    }
                }, true);
            }
        } else {
            // When cards exist (o() above 0) and none is used (j() is 0), the prompt shows once.
            // "不用券" submits at once and "好" opens the card picker.
            if (!cardOrderaviableTipFlag && getPresenter().a().o() > 0 && getPresenter().a().j() == 0) {
                cardOrderaviableTipFlag = true;
                e.a(OrderConfirmActivity.this, "该笔订单您有可抵扣的券，立即去勾选并使用？", "不用券", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestOrder(tempAddr, tempdistributionsList, temp);
                            }
                        }, "好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                com.sollario.mall.deductible.card.provider.a.a().c(context);
                            }
                        }, true
                );
            } else {
                requestOrder(tempAddr, tempdistributionsList, temp);
            }
        }
    }


    private void requestOrder(RespAddress addr, Map<Integer, DeliveryTypes> distributionsList, String mobile) {
        // The remark is read as typed, without trimming.
        String deliveryRemark = ((EditText) findViewById(R.id.tv_delivery_remark)).getText().toString();

        Map<String, String> map = new HashMap<>();
        // The report map carries the pre-order id and payPrice as text.
        map.put("订单preOrderId", c.a().c());
        map.put("实付金额", payPrice + "");
        com.sollario.mall.base.utils.base.a.a().a(context, BaiduEventEnum.E10010, map);
        showActionLoading();
        // payCode is null unless the secCode dialog just supplied one; the delivery address is
        // built by getOrderDeliveryAddr.
        ReqCreateOrder req = getPresenter().a(payCode, payPrice, mobile, invoiceObject, getOrderDeliveryAddr(addr, distributionsList), distributionsList, deliveryRemark);
        // The first submit after load or an address change goes through getPresenter().a(req);
        // later submits call b(req) directly.
        if (!hasLoadedOrderRemindMsg) {
            hasLoadedOrderRemindMsg = true;
            getPresenter().a(req); // 获取消息
        } else {
            getPresenter().b(req);
        }
    }


    /**
     * 获取输入的发货信息
     *
     * @return
     */
    private Map<Integer, String> getDeliveryInputInfo() {
        // Returns null rather than an empty map when the delivery block is hidden or has no rows.
        Map<Integer, String> input = null;
        LinearLayout deliveryContent = (LinearLayout) findViewById(R.id.ll_sku_delivery_content);
        if (deliveryContent.getVisibility() == View.VISIBLE) {
            int childCount = deliveryContent.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View child = deliveryContent.getChildAt(i);
                    if (child != null) {
                        // Each row's tag was set to its attribute id in getDevilyTextView, and
                        // unboxing assumes every child carries one.
                        int attrId = (int) child.getTag();
                        String value = ((EditText) child.findViewById(R.id.tv_delivery_value)).getText().toString();
                        // The map is created at the first non-null row.
                        if (input == null) {
                            input = new HashMap<Integer, String>();
                        }
                        input.put(attrId, value);
                    }
                }
            }
        }
        return input;
    }

    /**
     * 提示发货信息需要输入
     *
     * @param requiredSkuDelivery
     */
    private void showDeliveryInputError(Map<Integer, SkuDelivery> requiredSkuDelivery) {
        // Lists the missing attribute names in sorted order. For example, names A and B give
        // "请输入A、B" under the delivery block, which is scrolled into view.
        String deliveryErrMsg = "";
        if (requiredSkuDelivery != null && requiredSkuDelivery.size() > 0) {
            List<SkuDelivery> required = new ArrayList<SkuDelivery>();
            for (int key : requiredSkuDelivery.keySet()) {
                required.add(requiredSkuDelivery.get(key));
            }
            // Sorting uses SkuDelivery's natural order, the same as showdeliveryExtendInfo, so the
            // names follow the rows' order.
            Collections.sort(required);
            for (SkuDelivery delivery : required) {
                if (delivery != null) {
                    if (g.a(deliveryErrMsg)) {
                        deliveryErrMsg += delivery.getAttrName();
                    } else {
                        deliveryErrMsg += "、" + delivery.getAttrName();
                    }
                }
            }
            if (!g.a(deliveryErrMsg)) {
                fullScroll(View.FOCUS_DOWN);
                deliveryErrMsg = "请输入" + deliveryErrMsg;
                findViewById(R.id.tv_delivery_error).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_delivery_error)).setText(deliveryErrMsg);
            }
        }
    }


    private OrderDelivery getOrderDeliveryAddr(RespAddress addr, Map<Integer, DeliveryTypes> distributionsList) {
        // Returns a store-based address for pickup, else one built from the user address, else
        // null; any exception also yields null.
        OrderDelivery ad = null;
        try {
            // Only the entry under delivery type key 5 is checked for pickup mode 2.
            if (distributionsList != null && distributionsList.size() > 0) {
                // 配送类型为门店
                DeliveryDistribution deliveryDistribution = null;
                for (Integer deliveryType : distributionsList.keySet()) {
                    if (deliveryType.intValue() == 5) {
                        deliveryDistribution = (DeliveryDistribution) distributionsList.get(deliveryType);
                    }
                }
                if (deliveryDistribution != null && deliveryDistribution.getType() == 2) {
                    // 自提拼

                    OrderStoreItem store = k.a().e();
                    // Without a chosen store from k.a().e() the user address is used instead.
                    if (store != null) {

                        ad = new OrderDelivery();
                        // Store addresses carry id 0 and country 0 because they are not saved user
                        // addresses.
                        ad.setAddressId(0);
                        ad.setName(deliveryDistribution.getName());
                        ad.setCountryId(0);
                        ad.setProvinceId(store.getProvinceId());
                        ad.setCityId(store.getCityId());
                        ad.setDistrictId(store.getDistrictId());

                        // Region names are looked up by id as text, and a name for which g.a holds
                        // becomes "".
                        String provinceName = com.sollario.mall.base.utils.c.b().c(this, "" + store.getProvinceId());
                        String cityName = com.sollario.mall.base.utils.c.b().c(this, "" + store.getCityId());
                        String districtName = com.sollario.mall.base.utils.c.b().c(this, "" + store.getDistrictId());
                        provinceName = g.a(provinceName) ? "" : provinceName;
                        cityName = g.a(cityName) ? "" : cityName;
                        districtName = g.a(districtName) ? "" : districtName;
                        // For example, province P, city C, district D and store address S give
                        // "PCDS" with no separators.
                        String strAddr = provinceName + cityName + districtName;
                        strAddr += store.getStoreAddress();
                        ad.setAddress(strAddr);
                        ad.setPostCode(null);

                        ad.setPhone(deliveryDistribution.getMobile());

                    }
                }
            }
            // A pickup address takes precedence over the user address.
            if (ad != null) {
                return ad;
            }
            if (addr != null) {
                ad = new OrderDelivery();

                ad.setAddressId(addr.getAddressId());
                ad.setName(addr.getName());
                ad.setCountryId(addr.getCountryId());
                ad.setProvinceId(addr.getProvinceId());
                ad.setCityId(addr.getCityId());
                ad.setDistrictId(addr.getDistrictId());
                ad.setAddress(com.sollario.mall.user.util.g.b(addr));
                ad.setPostCode(addr.getPostCode());
                // With getPresenter().f() true the phone comes from
                // com.sollario.mall.base.utils.base.h rather than the address.
                if (getPresenter().f()) {
                    ad.setPhone(com.sollario.mall.base.utils.base.h.a().h(context));
                } else {
                    ad.setPhone(addr.getPhone());
                }
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "getOrderDeliveryAddr  : " + e.getMessage());
            return null;
        }
        return ad;
    }

    /**
     * Calls getPresenter().a().d(), then redraws the address and prices after returning from
     * another page.
     */
    public void ResumeRefresh() {
        getPresenter().a().d();
        showAddrInfo();
        updatePrice();
    }


    @Override
    public com.sollario.mall.orders.f.m createPresenter() {
        return new com.sollario.mall.orders.f.m(this);
    }


    public void updatePrice() {

        // A goods total of 0 or less replaces the page with the error view.
        if (getTotalGoodPrice() <= 0) {
            showErrorView("订单数据异常，请返回重试");
            return;
        }
        showAboutPriceDiscount();
    }

    /**
     * Hides type-specific blocks before showTypeOrder shows those for the current type; the
     * identity block starts visible until showIdentityInfo decides.
     */
    private void setViewDefault() {
        findViewById(R.id.ll_recharge_oil).setVisibility(View.GONE);
        findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
        findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);
        findViewById(R.id.ll_type_movie).setVisibility(View.GONE);
        findViewById(R.id.ll_movie_order_promt).setVisibility(View.GONE);
        findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
        findViewById(R.id.ll_express_price).setVisibility(View.GONE);
        findViewById(R.id.ll_delivery_remark).setVisibility(View.GONE);
        findViewById(R.id.ll_identity).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_distribution_type).setVisibility(View.GONE);
        findViewById(R.id.ll_distribution_store).setVisibility(View.GONE);
        findViewById(R.id.ll_distribution_time_people).setVisibility(View.GONE);
        findViewById(R.id.ll_delivery_type_num_input).setVisibility(View.GONE);

        findViewById(R.id.ll_tied_sku).setVisibility(View.GONE);
        findViewById(R.id.tv_delivery_error).setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化ui展示
     *
     * @param type
     */
    @Override
    public void showTypeOrder(int type, int position, ThirdOrder thirdOrder) {
        // Dismisses the loading indicators shown by Loadinit or an update action.
        dismissLoading();
        dismissActionLoading();
        // The defaults must be set before the type branch, which only turns blocks back on.
        setViewDefault();
        showDefaultAddr(position);
        showJoinColleagueGroupDeliveryer();

        // Types 1 and 2 are movie orders without delivery blocks; q.b and q.a then pick the
        // recharge and virtual layouts, and anything else gets the default layout.
        if (1 == type || 2 == type) {
            findViewById(R.id.ll_delivery_info).setVisibility(View.GONE);
            findViewById(R.id.ll_delivery_remark).setVisibility(View.GONE);
            findViewById(R.id.ll_express_price).setVisibility(View.GONE);
            showMovie(type, thirdOrder);
        } else if (q.b(type)) {
            findViewById(R.id.ll_delivery_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delivery_remark).setVisibility(View.GONE);
            findViewById(R.id.ll_express_price).setVisibility(View.GONE);
            showRecharge(type);
        } else if (q.a(type)) {
            findViewById(R.id.ll_delivery_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delivery_remark).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_express_price).setVisibility(View.GONE);
            showCommonVirtualProduct();
        } else {
            findViewById(R.id.ll_delivery_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delivery_remark).setVisibility(View.VISIBLE);
            showDefaultSku();
        }

        // Delivery fields, pay limits and prices are drawn after the type layout, since they read
        // which blocks are visible.
        showdeliveryExtendInfo(type);
        doPayLimit();

        showAboutPriceDiscount();
        showReturnInfo(type);
        showInvoice();
        showIdentityInfo();
        // Focus goes to the toolbar so no input field takes it when the page appears.
        findViewById(R.id.layout_toolbar).setFocusable(true);
        findViewById(R.id.layout_toolbar).setFocusableInTouchMode(true);
        findViewById(R.id.layout_toolbar).requestFocus();

        // A one-time layout listener sets the sku block's top margin to px19 when the info block
        // has height, otherwise 0, then removes itself.
        ViewTreeObserver viewTreeObserver = findViewById(R.id.ll_order_info).getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int infoViewHeight = findViewById(R.id.ll_order_info).getHeight();
                LinearLayout.LayoutParams skuParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_order_sku).getLayoutParams();
                if (infoViewHeight <= 0) {
                    skuParams.setMargins(0, 0, 0, 0);
                    findViewById(R.id.ll_order_sku).setLayoutParams(skuParams);
                } else {
                    float offY = getResources().getDimension(R.dimen.px19); // top = height
                    skuParams.setMargins(0, (int) offY, 0, 0);
                    findViewById(R.id.ll_order_sku).setLayoutParams(skuParams);
                }

                //判断SDK版本是否是4.1或者4.1以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // From API 16 the listener is removed with removeOnGlobalLayoutListener; older
                    // versions use the older method name.
                    findViewById(R.id.ll_order_info).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    findViewById(R.id.ll_order_info).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }


    /**
     * 价格优惠信息展示
     */
    private void showAboutPriceDiscount() {
        // Pay limits first decide which rows show, then the amounts are drawn.
        doPayLimit();
        showSku(((com.sollario.mall.orders.f.m) getPresenter()).n());

        showCardPrice();
        showCouponPrice();
        showRedpackagePrice();
        showBalancePrice();
        showExpressprice();
        // showTotalPayPrice must run before showInvoice, which colours the invoice text from
        // payPrice.
        showTotalPayPrice();
        showGoodPrice();

        showInvoice();
    }

    public void doPayLimit() {
        // Falls back to getPresenter().m() when getPresenter().a().i() returns null.
        RespPayLimit rs = getPresenter().a().i();
        if (rs == null) {// 如果没有返回 payLimit
            rs = getPresenter().m();
        }

        if (rs != null) {
            // A flag of 1 hides its row, and when all four are 1 the whole discount block is
            // hidden.
            if (rs.getIsCardPay() == 1
                    && rs.getIsCouponPay() == 1
                    && rs.getIsBalancePay() == 1
                    && rs.getIsLuckyMoneyPay() == 1) { // 全部无法选择就隐藏
                findViewById(R.id.ll_discount_way).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_discount_way).setVisibility(View.VISIBLE);

                if (rs.getIsCardPay() == 1) {
                    findViewById(R.id.ll_card).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_card).setVisibility(View.VISIBLE);
                }

                if (rs.getIsCouponPay() == 1) {
                    findViewById(R.id.ll_coupon).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_coupon).setVisibility(View.VISIBLE);
                }

                if (rs.getIsLuckyMoneyPay() == 1) {
                    findViewById(R.id.ll_redpackage).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_redpackage).setVisibility(View.VISIBLE);
                }

                if (rs.getIsBalancePay() == 1) {
                    findViewById(R.id.ll_balance).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_balance).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no limits at all the discount block stays hidden.
            findViewById(R.id.ll_discount_way).setVisibility(View.GONE);
        }
    }

    public void showdeliveryExtendInfo(int type) {
        // Starts hidden and only shows when at least one attribute row is built.
        findViewById(R.id.ll_sku_delivery_content).setVisibility(View.GONE);
        try {
            // 特殊发货信息
            showdeliveryTypesInfo(type);

            // Collects delivery attributes from every sku's extension list; the same attribute id
            // from several skus gives one row.
            SkuExtendInfo extendInfo = getPresenter().k();
            Map<Integer, SkuDelivery> deliveries = new HashMap<>();
            if (extendInfo != null) {
                List<SkuExtendList> list = extendInfo.getList();
                if (list != null && list.size() > 0) {
                    for (SkuExtendList sku : list) {
                        if (sku == null) {
                            continue;
                        }
                        List<SkuDelivery> skuDeliverys = sku.getDeliveryAttr();
                        if (skuDeliverys != null && skuDeliverys.size() > 0) {
                            for (SkuDelivery delivery : skuDeliverys) {
                                if (delivery == null) {
                                    continue;
                                }
                                // A later sku with the same attribute id replaces the earlier
                                // entry.
                                deliveries.put(delivery.getAttrId(), delivery);
                            }
                        }
                    }
                }

            }


            if (deliveries.size() > 0) {
                findViewById(R.id.ll_delivery_info).setVisibility(View.VISIBLE);
                LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_sku_delivery_content);
                ll_content.setVisibility(View.VISIBLE);
                // Old rows are removed first, so repeated calls do not add duplicates.
                ll_content.removeAllViews();
                List<SkuDelivery> required = new ArrayList<SkuDelivery>();
                for (int key : deliveries.keySet()) {
                    required.add(deliveries.get(key));
                }
                // Sorted by SkuDelivery's natural order, so rows keep a stable order.
                Collections.sort(required);

                for (SkuDelivery delivery : required) {
                    // Rows are only built for attribute ids above 0 whose name fails the g.a test.
                    if (delivery != null && delivery.getAttrId() > 0 && !g.a(delivery.getAttrName())) {
                        ll_content.addView(getDevilyTextView(delivery, null));
                    }
                }
            } else {
                LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_sku_delivery_content);
                ll_content.setVisibility(View.GONE);
                ll_content.removeAllViews();
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "showdeliveryExtendInfo  : " + e.getMessage());
        }

    }

    /**
     * 特殊发货信息展示
     *
     * @param type
     */
    private void showdeliveryTypesInfo(int type) {
        // 展示特殊发货信息
        findViewById(R.id.ll_sku_special_delivery_content).setVisibility(View.GONE);
        // k.a().d runs first, then k.a().a once for each delivery type in getPresenter().c() with
        // its sku ids.
        k.a().d(this, getPresenter());
        if (((com.sollario.mall.orders.f.m) getPresenter()).c() == null
                || ((com.sollario.mall.orders.f.m) getPresenter()).c().size() <= 0) {
            return;
        }
        for (Integer deliveryType : ((com.sollario.mall.orders.f.m) getPresenter()).c().keySet()) {
            List<Integer> skuIds = (List) ((com.sollario.mall.orders.f.m) getPresenter()).c().get(deliveryType);
            k.a().a(this, getPresenter(), deliveryType.intValue(), type, skuIds);
        }
    }

    @Override
    public void showDeliveryDistributionType(int type) {
        // Type 1 is home delivery with a delivery time, type 2 is store pickup with a pickup time,
        // and any other type shows the plain address block and returns.
        String maxTime = null;
        String minTime = null;
        DeliveryDistribution store = null;
        if (1 == type) {
            k.a().a(type);
            ((ImageView) findViewById(R.id.iv_distribution_type_zt)).setSelected(false);
            ((ImageView) findViewById(R.id.iv_distribution_type_ps)).setSelected(true);

            findViewById(R.id.ll_distribution_store).setVisibility(View.GONE);
            findViewById(R.id.ll_order_receiving_address).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_distribution_time_people).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_distribution_time).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_distribution_people).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_distribution_time_promt)).setText("送达时间");
            store = k.a().f();
        } else if (2 == type) {
            k.a().a(type);
            ((ImageView) findViewById(R.id.iv_distribution_type_zt)).setSelected(true);
            ((ImageView) findViewById(R.id.iv_distribution_type_ps)).setSelected(false);

            findViewById(R.id.ll_distribution_store).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_order_receiving_address).setVisibility(View.GONE);
            findViewById(R.id.ll_distribution_time_people).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_distribution_time).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_distribution_people).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_distribution_time_promt)).setText("提货时间");
            store = k.a().g();
        } else {
            ((ImageView) findViewById(R.id.iv_distribution_type_zt)).setSelected(false);
            ((ImageView) findViewById(R.id.iv_distribution_type_ps)).setSelected(false);

            findViewById(R.id.ll_distribution_store).setVisibility(View.GONE);
            findViewById(R.id.ll_order_receiving_address).setVisibility(View.VISIBLE);
            showAddrInfo();
            findViewById(R.id.ll_distribution_time_people).setVisibility(View.GONE);
            findViewById(R.id.ll_distribution_time).setVisibility(View.GONE);
            findViewById(R.id.ll_distribution_people).setVisibility(View.GONE);
            // The other type leaves the time fields as they are.
            return;
        }
        // Clears the time field first, then refills it from the stored choice if there is one.
        showDistributiontime(maxTime, minTime, type);
        if (store != null) {
            String time = store.getTime();
            if (!g.a(time)) {
                // The stored time splits on a space; the first part is the date, the second the
                // time slot, and fewer than two parts leave the field cleared.
                String temp[] = time.split(" ");
                if (temp != null && temp.length > 1) {
                    maxTime = g.a(time) ? null : temp[0];
                    minTime = g.a(time) ? null : temp[1];
                    showDistributiontime(maxTime, minTime, type);
                }
            }
        }
    }

    private void updateOrderAttr(int type) {
        // Shows the action loading and calls getPresenter().c(type).
        showActionLoading();
        getPresenter().c(type);
    }


    public void showzTDistributionStoreInfo(OrderStoreItem store) {
        // A null store leaves the previous display.
        if (store == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_distribution_store)).setText(store.getStoreName());
        if (!g.a(store.getStoreAddress())) {
            ((TextView) findViewById(R.id.tv_distribution_store_addr)).setText(store.getStoreAddress());
            findViewById(R.id.tv_distribution_store_addr).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_distribution_store_addr).setVisibility(View.GONE);
        }
        // The chosen store is passed to k.a() together with this activity.
        k.a().a(this, store);
    }

    // 修改发货时间
    public void showDistributiontime(String maxTime, String minTime, int type) {
        // Ignores times for a mode other than the one k.a().c() returns.
        if (k.a().c() != type) {
            return;
        }
        if (!g.a(maxTime)) {
            // The date is parsed as yyyy-MM-dd and shown as MM-dd followed by the text b.b returns
            // for it with "周".
            Date parse = com.rensarix.baselibrary.utils.b.a(maxTime, "yyyy-MM-dd");
            String maxtime = parse != null ? com.rensarix.baselibrary.utils.b.a(parse.getTime(), "MM-dd") + " " + com.rensarix.baselibrary.utils.b.b(maxTime + "", "周") : "";
            // The time slot is appended after a space; if the date fails to parse, only that space
            // and slot remain.
            maxtime = maxtime + (g.a(minTime) ? "" : " " + minTime);
            ((TextView) findViewById(R.id.tv_distribution_time)).setText(maxtime);
        } else {
            ((TextView) findViewById(R.id.tv_distribution_time)).setText("");
        }
    }


    // 修改发货人
    public void showDistributionPepole(String name, String phone) {
        // Name and phone are joined by one space; g.a on the phone drops it and the space.
        name = g.a(name) ? "" : name;
        String deliveryerInfo = name + (g.a(phone) ? "" : " " + phone);
        ((TextView) findViewById(R.id.tv_distribution_people)).setText(deliveryerInfo);
    }

    /**
     * 预约优惠券(体检购买)
     */
    public void showExamineResvervation() {
        // Each call sets the three listeners again, replacing the previous ones.
        try {
            showExamineResvervationInfo();
            findViewById(R.id.ll_examine_item_agency).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agency picker opens only when com.sollario.mall.orders.utils.l.a().h()
                    // returns true.
                    if (!com.sollario.mall.orders.utils.l.a().h()) {
                        return;
                    }
                    AgencyItem ai = com.sollario.mall.orders.utils.l.a().c();
                    String mAgencyId = ai != null ? ai.getAgencyId() : null;
                    com.sollario.mall.goodbusiness.e.a.a().a(OrderConfirmActivity.this, "3", null, c.a().c(), mAgencyId);
                }
            });
            // 选择预约时间
            findViewById(R.id.ll_examine_item_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拿到已选择的机构
                    AgencyItem item = com.sollario.mall.orders.utils.l.a().c();
                    // Picking a time needs an agency with an id; otherwise a toast asks for one
                    // first.
                    if (item != null && !g.a(item.getAgencyId())) {
                        List<CreateOrderSku> createOrderSkus = ((com.sollario.mall.orders.f.m) getPresenter()).n();
                        // The first sku's id looks up reservation dates, and an id of 0 or less
                        // stops here.
                        int mSkuId = 0; // skuId查询预约日期
                        if (createOrderSkus != null && createOrderSkus.get(0) != null) {
                            mSkuId = createOrderSkus.get(0).getSkuId();
                        }
                        if (mSkuId <= 0) {
                            return;
                        }
                        // The first callback shows the action loading before the request, the
                        // other two dismiss it, and the second listener receives the chosen
                        // ScheduleItem.
                        com.sollario.mall.orders.utils.l.a().i().a(OrderConfirmActivity.this, item.getAgencyId(), mSkuId + "", com.sollario.mall.orders.utils.l.a().d(), true, new com.sollario.mall.goodbusiness.f.c.b() {
                            @Override
                            public void a() {
                                showActionLoading();
                            }

                            @Override
                            public void a(String msg, String code) {
                                dismissActionLoading();
                            }

                            @Override
                            public void b() {
                                dismissActionLoading();
                            }
                        }, new com.sollario.mall.goodbusiness.a.k.a() {
                            @Override
                            public void a(ScheduleItem item) {
                                // b() on the same l.a().i() object runs before the item is
                                // checked; a null item stops here.
                                com.sollario.mall.orders.utils.l.a().i().b();
                                if (item == null) {
                                    return;
                                }
                                // 选择好预约时间
                                com.sollario.mall.orders.utils.l.a().a(item.getDate());
                                // 刷新页面展示
                                showExamineResvervationInfo();
                            }
                        });
                    } else {
                        t.a(OrderConfirmActivity.this, "请先选择体检机构");
                        return;
                    }
                }
            });
            // 选择体检人
            findViewById(R.id.ll_examine_item_person).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择体检人
                    com.sollario.mall.orders.utils.l.a().a(OrderConfirmActivity.this, ((com.sollario.mall.orders.f.m) getPresenter()).c());
                }
            });
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "showExamineResvervation  : " + e.getMessage());
        }
    }

    /**
     * 展示预约线上机构信息
     */
    public void showExamineResvervationInfo() {

        // The stub inflates on the first call; after that its parent is null, so later calls only
        // make it visible.
        if (examine_resver_stub == null) {
            examine_resver_stub = (ViewStub) findViewById(R.id.view_stub_examine_resvervation);
        }
        try {

            if (examine_resver_stub != null) {
                if (examine_resver_stub.getParent() != null) {
                    examine_resver_stub.inflate();
                } else {
                    examine_resver_stub.setVisibility(View.VISIBLE);
                }
            }
            //引入了ViewStub布局
            findViewById(R.id.ll_examine_resver_info).setVisibility(View.VISIBLE);
            // Without a chosen agency the info is hidden and the prompt "请选择体检机构" shows in its
            // place.
            AgencyItem item = com.sollario.mall.orders.utils.l.a().c();
            if (item != null) {
                findViewById(R.id.ll_examine_agency_info).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_examine_agency_error).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_examine_agency_title)).setText(item.getAgencyName());
                ((TextView) findViewById(R.id.tv_examine_agency_addr)).setText(item.getAddress());
            } else {
                findViewById(R.id.ll_examine_agency_info).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_examine_agency_error).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_examine_agency_error)).setText("请选择体检机构");
            }
            // The date text becomes "" when g.a holds for it.
            String etime = com.sollario.mall.orders.utils.l.a().e();
            etime = g.a(etime) ? "" : etime;
            ((TextView) findViewById(R.id.tv_examine_time)).setText(etime);
            ((TextView) findViewById(R.id.tv_examine_person)).setText(com.sollario.mall.orders.utils.l.a().f());
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "showExamineResvervationInfo  : " + e.getMessage());
        }
    }

    /**
     * 展示其他充值产品的信息
     *
     * @param account
     */
    public void showOtherRechargeInfo(String account, String hint_str) {
        // Uses the same inflate-once stub handling as showExamineResvervationInfo.
        if (examine_recharge_account == null) {
            examine_recharge_account = (ViewStub) findViewById(R.id.view_stub_recharge_account);
        }
        try {
            if (examine_recharge_account != null) {
                if (examine_recharge_account.getParent() != null) {
                    examine_recharge_account.inflate();
                } else {
                    examine_recharge_account.setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.ll_recharge_account_edit).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "showOtherRechargeInfo  : " + e.getMessage());
        }

        // The recharge account field replaces the mobile field.
        findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
        findViewById(R.id.ll_recharge_account_edit).setVisibility(View.VISIBLE);
        // The field is set up only on the first call, so account and hint_str of later calls are
        // not applied.
        if (accountEditView == null) {
            accountEditView = ((EditText) findViewById(R.id.edit_message_recharge_account));
            accountEditView.setFocusable(true);
            accountEditView.setEnabled(true);
            accountEditView.setHint(g.a(hint_str) ? "请输入充值账号" : hint_str);
            ((TextView) findViewById(R.id.edit_recharge_account_promt_txt)).setText("充值账号");
            accountEditView.setText(g.a(account) ? "" : account);
            accountEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon shows only while the field has focus and is not empty.
                    if (!findViewById(R.id.edit_message_recharge_account).isFocused() || s.length() <= 0) {
                        findViewById(R.id.iv_clear_recharge_account).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.iv_clear_recharge_account).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            accountEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !g.a(((EditText) v).getText().toString())) {
                        findViewById(R.id.iv_clear_recharge_account).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.iv_clear_recharge_account).setVisibility(View.GONE);
                    }
                }
            });
            findViewById(R.id.iv_clear_recharge_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditText) findViewById(R.id.edit_message_recharge_account)).setText("");
                }
            });
            // Registered so any click elsewhere hides the clear icon.
            addFocusView(findViewById(R.id.iv_clear_recharge_account));
        }
    }


    /**
     * 初始化海关身份信息 完成后初始化数据
     */
    private void updateIdentityInfo() {
        // Reloads the identity through getPresenter().a and redraws it only on the success
        // callback; an exception just dismisses the loading.
        try {
            showActionLoading();
            getPresenter().a(new com.sollario.mall.orders.f.m.a() {
                @Override
                public void a(Object obj) {
                    dismissActionLoading();
                    showIdentityInfo();
                }

                @Override
                public void b(Object obj) {
                    dismissActionLoading();
                }
            });
        } catch (Exception e) {
            dismissActionLoading();
        }
    }

    /**
     * 展示海关身份信息
     */
    public void showIdentityInfo() {
        // getPresenter().q() decides whether the identity row shows; when it is hidden the text is
        // cleared, so createOrdr does not test old text.
        if (getPresenter().q()) {
            findViewById(R.id.ll_identity).setVisibility(View.VISIBLE);
            ReqUserIdentity identity;
            identity = getPresenter().l();
            if (identity != null) {
                // The identity is shown through com.sollario.mall.base.utils.base.g.a, not as
                // stored.
                mIdentity.setText(com.sollario.mall.base.utils.base.g.a(identity.getIdentity()));
            }
        } else {
            findViewById(R.id.ll_identity).setVisibility(View.GONE);
            mIdentity.setText("");
        }
    }

    /**
     * 展示地址
     *
     * @param type 为0时不展示可编辑手机号
     */
    public void showDefaultAddr(int type) {
        // Any exception, such as getPresenter().k() returning null, is only logged and leaves the
        // address blocks as they were.
        try {
            // A value of 0 means the order needs an address; getPresenter().f() then picks the
            // community address over the user's address.
            if (getPresenter().k().getNotNeedDeliveryAddress() == 0) {
                if (getPresenter().f()) {
                    findViewById(R.id.ll_qz_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_receiving_address).setVisibility(View.GONE);
                    showCommunityAddrInfo();
                } else {
                    findViewById(R.id.ll_receiving_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_qz_address).setVisibility(View.GONE);
                    showAddrInfo();
                }

            } else {
                // With no address needed, both blocks are hidden and an editable phone field shows
                // unless type is 0.
                findViewById(R.id.ll_receiving_address).setVisibility(View.GONE);
                findViewById(R.id.ll_qz_address).setVisibility(View.GONE);
                if (type != 0) {
                    showEditPhone(null, true, null);
                }
            }

        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showDefaultAddr  : " + e.getMessage());
        }
    }


    /**
     * 加载小区地址
     */
    private void loadCommunityAddr() {
        // Fetches the community address through getPresenter().a and redraws the block in the
        // callback.
        showActionLoading();
        ((com.sollario.mall.orders.f.m) getPresenter()).a(new h.a<RespAddress>() {
            @Override
            public void a(String msg, RespAddress address) {
                dismissActionLoading();
                showCommunityAddrInfo();
            }
        });
    }

    /**
     * 收货地址信息展示
     */
    private void showAddrInfo() {
        // Does nothing unless the receiving address block is visible.
        if (findViewById(R.id.ll_receiving_address).getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            RespAddress addr = a_2.a().c();
            if (addr == null) {
                findViewById(R.id.tv_no_addr).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_addr_info).setVisibility(View.GONE);
                // Without an address, cacheAddrId becomes -1 so the next chosen address is
                // checked.
                cacheAddrId = -1;
                // For getPresenter().e() 5 a suggestion uses the red error style; showAddrError
                // also stores it as Addr_Error_Txt.
                if (getPresenter().e() == 5) {
                    showAddrError("建议团长填写公司地址，方便参团同事提货");
                } else {
                    hideAddrError();
                }
            } else {
                findViewById(R.id.tv_no_addr).setVisibility(View.GONE);
                findViewById(R.id.ll_addr_info).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_addr_title)).setText(addr.getName());
                ((TextView) findViewById(R.id.tv_addr_mobile)).setText(g.c(addr.getPhone()));
                ((TextView) findViewById(R.id.tv_addr_info)).setText(com.sollario.mall.user.util.g.b(addr));

                // A stored error wins over stored tips when redrawing.
                if (Addr_Error_Txt != null) {
                    showAddrError(Addr_Error_Txt);
                } else if (Addr_Tips_Txt != null) {
                    showAddrTips(Addr_Tips_Txt);
                }
                // After a reset to -1 the redrawn message is hidden again, since it belongs to an
                // earlier check.
                if (cacheAddrId == -1) {
                    hideAddrError();
                }

                // Runs the address re-check, which only sends a request when the id differs from
                // cacheAddrId.
                checkAddrCallBack(addr);
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showAddrInfo  : " + e.getMessage());
        }
    }


    private void showCommunityAddrInfo() {
        // Does nothing unless the community address block is visible.
        if (findViewById(R.id.ll_qz_address).getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            com.rensarix.baselibrary.c.a(TAG, "showCommunityAddrInfo  : ");
            RespAddress addr = getPresenter().h();
            if (addr == null) {
                findViewById(R.id.ll_qz_address_info).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_qz_no_addr).setVisibility(View.VISIBLE);
                // The block stays clickable only while no address is set, so a tap loads it
                // through loadCommunityAddr.
                findViewById(R.id.ll_qz_address).setClickable(true);
            } else {
                findViewById(R.id.ll_qz_address).setClickable(false);
                findViewById(R.id.ll_qz_address_info).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_qz_no_addr).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_qz_addr_title)).setText(addr.getName());
                ((TextView) findViewById(R.id.tv_qz_addr_mobile)).setText(g.c(addr.getPhone()));
                ((TextView) findViewById(R.id.tv_qz_addr_info)).setText(com.sollario.mall.user.util.g.b(addr));

                findViewById(R.id.tv_qz_addr_tips).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_qz_addr_tips)).setText("请确认提货地址是否在您附近，团长收到货后会组织您到提货地址提货");
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showCommunityAddrInfo  : " + e.getMessage());
        }
    }

    /**
     * 地址改变后重新校验地址
     *
     * @param addr
     */
    private void checkAddrCallBack(RespAddress addr) {
        // Checks only when a previous id was recorded and the address changed. For example, with
        // cacheAddrId 0, address 12 is only recorded; then address 15 sends a check and records
        // 15; after event 10011 sets -1, address 15 is checked again.
        if (addr == null) {
            return;
        }
        try {
            if (cacheAddrId != 0 && cacheAddrId != addr.getAddressId()) {
                com.rensarix.baselibrary.c.a(TAG, "checkAddrCallBack  : " + addr.getAddressId());
                hideAddrError();
                k.a().a(this);
                showActionLoading();

                hasLoadedOrderRemindMsg = false; // 切换地址 重新获取消息
                communityAddrTips = false; // 切换地址重置

                // Blocks createOrdr until the callback below clears it.
                Orderintercept = true;
                // The result is handled by the public checkAddrCallBack, and then the skus are
                // redrawn with their new status flags.
                getPresenter().a(new com.sollario.mall.orders.f.m.b() {
                    @Override
                    public void a(String code, String desc, RespAddrCheck checkAddr) {
                        //发起请求后根据收货地址校验
                        Orderintercept = false;
                        com.rensarix.baselibrary.c.a(TAG, "checkAddrCallBack  : callback " + code);
                        dismissActionLoading();
                        checkAddrCallBack(code, desc, checkAddr);
                        showSku(((com.sollario.mall.orders.f.m) getPresenter()).n());
                    }
                });
            }
            // The id is recorded right away, before the check returns, so a redraw in the meantime
            // does not start a second check.
            cacheAddrId = addr.getAddressId();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "checkAddrCallBack  : " + e.getMessage());
        }
    }

    /**
     * A code for which g.a holds changes nothing; otherwise the earlier dialog texts, sku status
     * map and inline message are all reset before the new result is shown.
     */
    @Override
    public void checkAddrCallBack(String code, String desc, RespAddrCheck checkAddr) {
        if (g.a(code)) {
            return;
        }
        Addr_Dialog_Tips_Txt = null;
        Addr_Sku_Dialog_Txt = null;
        skuAddrUnableList = null;
        hideAddrError();

        // Code 6803031 with a result goes to per-sku handling.
        if ("6803031".equals(code) && checkAddr != null) {
            skuAddrCheck(checkAddr.getSkuList(), checkAddr.getCheckMsg());
        } else if (!"0".equals(code)) {
            // Any other non-zero code is shown as an address error, with a plain text when there
            // is no description.
            showAddrError(g.a(desc) ? "收货地址校验未通过，请更换收货地址" : desc);
        } else {
            // For code "0", tips show only when the result has a message and its type is not 1.
            if (checkAddr == null || g.a(checkAddr.getCheckMsg())) {
                hideAddrError();
            } else {
                hideAddrError();
                if (checkAddr.getType() != 1) {
                    showAddrTips(checkAddr.getCheckMsg());
                }
            }
        }
    }

    /**
     * @param orderRemindMsg
     * @param req
     */
    @Override
    public void getOrderRemindMsg(final RespOrderRemindMsg orderRemindMsg, final ReqCreateOrder req) {
        // A message of type 1 shows a dialog first and sends the request on its confirm; otherwise
        // the request goes out at once with the loading kept.
        if (orderRemindMsg != null && orderRemindMsg.getMsgType() == 1 && !g.a(orderRemindMsg.getRemindMsg())) {
            dismissActionLoading();
            e.b(OrderConfirmActivity.this, null, orderRemindMsg.getRemindMsg(), Gravity.CENTER, "朕知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showActionLoading();
                    getPresenter().b(req);
                }
            });
        } else {
            showActionLoading();
            getPresenter().b(req);
        }
    }

    private void skuAddrCheck(List<RespAddrCheckSku> skuList, String msg) {
        // An empty or null list leaves skuAddrUnableList null from the reset.
        if (skuList == null || skuList.size() <= 0) {
            return;
        }
        try {
            skuAddrUnableList = new HashMap<>();
            for (RespAddrCheckSku sku : skuList) {
                // Skus with Status_Nomal are skipped, so the map holds only the ones that cannot
                // be bought, with their status text.
                if (sku == null || sku.getSkuStatus() == RespAddrCheckSku.Status_Nomal) {
                    continue;
                }
                skuAddrUnableList.put(sku.getSkuId(), sku.getStatusText());
            }
            // When only some skus fail, their names in quotes joined by "，" plus the message build
            // the dialog text that blocks submitting; for example, one failing sku named X gives
            // "\"X\"" followed by the message.
            if (skuAddrUnableList.size() < ((com.sollario.mall.orders.f.m) getPresenter()).n().size()) {
                String unableSkuNameList = "";
                for (CreateOrderSku sku : ((com.sollario.mall.orders.f.m) getPresenter()).n()) {
                    if (sku == null) {
                        continue;
                    }
                    if (!g.a(skuAddrUnableList.get(sku.getSkuId()))) {
                        if (!g.a(unableSkuNameList)) {
                            unableSkuNameList += "，";
                        }
                        unableSkuNameList += "\"" + sku.getProductName() + "\"";
                    }
                }
                if (!g.a(unableSkuNameList)) {
                    Addr_Sku_Dialog_Txt = unableSkuNameList + (g.a(msg) ? "在您所选的地区暂时缺货，请更换其他商品" : msg);
                }
            } else if (skuAddrUnableList.size() == ((com.sollario.mall.orders.f.m) getPresenter()).n().size()) { // 所有商品在该地址都不可购买
                // When every sku fails, the message becomes an address error instead.
                showAddrError(g.a(msg) ? "所选商品在选择的收货地区暂时缺货" : msg);
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "skuAddrCheck  : " + e.getMessage());
        }
    }

    private void showAddrTips(String msg) {
        // g.a on msg hides the label through hideAddrError, which also clears both stored texts.
        if (g.a(msg)) {
            hideAddrError();
        } else {
            // Tips use the same label as errors, in colour color_baa27a.
            Addr_Tips_Txt = msg;
            ((TextView) findViewById(R.id.tv_addr_error)).setText(msg);
            ((TextView) findViewById(R.id.tv_addr_error)).setTextColor(getResources().getColor(R.color.color_baa27a));
            findViewById(R.id.tv_addr_error).setVisibility(View.VISIBLE);
        }
    }

    private void showAddrError(String msg) {
        // The text is stored even when g.a holds for it, which clears the stored error while
        // leaving the label as it is.
        Addr_Error_Txt = msg;
        if (!g.a(msg)) {
            ((TextView) findViewById(R.id.tv_addr_error)).setText(msg);
            ((TextView) findViewById(R.id.tv_addr_error)).setTextColor(getResources().getColor(R.color.red_c03131));
            findViewById(R.id.tv_addr_error).setVisibility(View.VISIBLE);
        }
    }

    private void hideAddrError() {
        // Clears both stored texts, so createOrdr no longer blocks on a past error.
        Addr_Error_Txt = null;
        Addr_Tips_Txt = null;
        findViewById(R.id.tv_addr_error).setVisibility(View.GONE);
    }

    /**
     * 电影展示
     */
    public void showMovie(int type, ThirdOrder thirdOrder) {
        // A null third-party order replaces the page with the error view.
        if (thirdOrder == null) {
            showErrorView("获取电影订单信息异常，请返回重试");
            return;
        }
        try {
            findViewById(R.id.ll_recharge_oil).setVisibility(View.GONE);
            findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_movie).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_movie_order_promt).setVisibility(View.VISIBLE);

            String phone = "";
            if (!g.a(thirdOrder.getMobile())) {
                phone = thirdOrder.getMobile();
            }

            // Movie orders show an editable phone prefilled with the order's mobile, or the
            // account's when none.
            showEditPhone(phone, true, null);

            CinemaInfo cinemaInfo = thirdOrder.getCinemaInfo();
            List<MovieGoodInfo> goodInfos = thirdOrder.getGoodsInfo();

            // Type 1 draws the e-ticket through showEticket, type 2 the seat block.
            switch (type) {
                case 1:
                    findViewById(R.id.ll_type_movie_seat).setVisibility(View.GONE);
                    showEticket(cinemaInfo, goodInfos, thirdOrder.getSku());
                    break;
                case 2:
                    findViewById(R.id.ll_type_movie_seat).setVisibility(View.VISIBLE);
                    showSeat(cinemaInfo, goodInfos, thirdOrder.getSku(), thirdOrder.getEndPayTime());
                    break;
                default:
                    break;
            }
            showGoodPrice();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showMovie  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * 展示座位信息
     */
    public void showSeat(CinemaInfo cinemaInfo, List<MovieGoodInfo> goodInfos, ThirdSku sku, long endPayTime) {
        // Any exception while drawing seats replaces the page with the network error view.
        try {
            ImageView iv_movie_img = (ImageView) findViewById(R.id.iv_movie_img);
            TextView tv_movie_filmname = (TextView) findViewById(R.id.tv_movie_filmname);
            TextView tv_movie_time = (TextView) findViewById(R.id.tv_movie_time);
            TextView tv_movie_cinemaname = (TextView) findViewById(R.id.tv_movie_cinemaname);
            TextView tv_movie_info = (TextView) findViewById(R.id.tv_movie_info);
            TextView tv_subtotal_price = (TextView) findViewById(R.id.tv_movie_price);
            TextView tv_subtotal_count = (TextView) findViewById(R.id.tv_movie_count);

            b.a().a(iv_movie_img, R.drawable.img_default_4);

            tv_movie_filmname.setText("");
            tv_movie_cinemaname.setText("");
            tv_movie_info.setText("");

            if (cinemaInfo != null) {
                tv_movie_cinemaname.setText(cinemaInfo.getName());
            }
            if (sku != null) {
                tv_subtotal_price.setText(r.a().g(sku.getPrice(), 10, 15));
                tv_subtotal_count.setText(sku.getCount() + "");
            } else {
                tv_subtotal_price.setText(r.a().g(0, 10, 15));
                tv_subtotal_count.setText("");
            }

            // The first goods entry of type 2 holds the seat data; without it or its seat info the
            // page shows the order error.
            MovieGoodInfo goodinfo = null;
            if (goodInfos != null) {
                for (MovieGoodInfo info : goodInfos) {
                    if (info == null) {
                        continue;
                    } else if (info.getGoodsType() == 2) {
                        goodinfo = info;
                        break;
                    }
                }
            }
            if (goodinfo == null || goodinfo.getSeatExtInfo() == null) {
                com.rensarix.baselibrary.c.a(TAG, "showSeat  : goodinfo is null");
                showErrorView("获取电影订单信息异常，请返回重试");
                return;
            }

            // The first order sku's image replaces the film logo when g.a fails for it.
            String seat_img = goodinfo.getSeatExtInfo().getFilmLogo();
            // 选择图片
            if (((com.sollario.mall.orders.f.m) getPresenter()).n() != null) {
                CreateOrderSku ceateOrderSku = ((com.sollario.mall.orders.f.m) getPresenter()).n().get(0);
                if (ceateOrderSku != null && !g.a(ceateOrderSku.getImgUrl())) {
                    seat_img = ceateOrderSku.getImgUrl();
                }
            }

            if (!g.a(seat_img)) {
                b.a().a(iv_movie_img, seat_img, R.drawable.img_default_4);
            }


            String filmName = goodinfo.getSeatExtInfo().getFilmName();
            // The goods name is added in brackets only when g.a fails for both names.
            filmName = !g.a(filmName) && !g.a(goodinfo.getGoodsName()) ? filmName + "(" + goodinfo.getGoodsName() + ")" : filmName;
            tv_movie_filmname.setText(filmName);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(goodinfo.getSeatExtInfo().getHallName() + " (" + goodinfo.getGoodsCount() + "张)   ");
            // The seat line adds the section, seats and seat price plus fee, as returned by
            // com.sollario.mall.orders.utils.m.a.
            builder.append(com.sollario.mall.orders.utils.m.a(goodinfo.getSeatExtInfo().getSectionName(), goodinfo.getSeatExtInfo().getSeats(), goodinfo.getSeatExtInfo().getPrice() + goodinfo.getSeatExtInfo().getFee()));
            tv_movie_info.setText(builder);


            long watchTimeStamp = goodinfo.getSeatExtInfo().getWatchTime();
            com.sollario.mall.base.utils.h.b();
            // The watch time is multiplied by 1000 before it is formatted as yyyy-MM-dd HH:mm.
            String watchTimePromt = com.sollario.mall.base.utils.h.a(Long.valueOf(watchTimeStamp * 1000L), "yyyy-MM-dd HH:mm");
            com.sollario.mall.base.utils.h.b();
            String watchTime = com.sollario.mall.base.utils.h.d(watchTimePromt) + " " + watchTimePromt;
            tv_movie_time.setText(watchTime);


            if (goodinfo.getSeatExtInfo().getFee() > 0) {
                ((TextView) findViewById(R.id.tv_subtotal_promt)).setText("");
            } else {
                ((TextView) findViewById(R.id.tv_subtotal_promt)).setText("");
            }

            // The pay deadline timer only starts for a positive endPayTime.
            showSeatTimer(endPayTime);


        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showSeat  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }

    }


    public void showEticket(CinemaInfo cinemaInfo, List<MovieGoodInfo> goodInfos, ThirdSku sku) {
        // A null sku makes sku.getPrice() throw inside the try, which ends in the error view.
        try {
            String ceateSkuImg = null;
            List<CreateOrderSku> rsSkus = ((com.sollario.mall.orders.f.m) getPresenter()).n();
            CreateOrderSku ceateOrderSku;
            if (rsSkus != null && (ceateOrderSku = ((com.sollario.mall.orders.f.m) getPresenter()).n().get(0)) != null && !g.a(ceateOrderSku.getImgUrl())) {
                ceateSkuImg = ceateOrderSku.getImgUrl();
            }

            String cinemaName = cinemaInfo != null ? cinemaInfo.getName() + " " : "";
            // The first goods entry of type 1 supplies the goods name, or "" when there is none.
            MovieGoodInfo goodinfo = null;
            if (goodInfos != null) {
                for (MovieGoodInfo info : goodInfos) {
                    if (info == null) {
                        continue;
                    } else if (info.getGoodsType() == 1) {
                        goodinfo = info;
                        break;
                    }
                }
            }
            String goodName = goodinfo != null ? goodinfo.getGoodsName() : "";
            showSku(com.sollario.mall.orders.utils.j.a().a(cinemaName, ceateSkuImg, goodName, sku.getPrice(), sku.getCount()));
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showSeat  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }

    }


    /**
     * 充值页面展示
     */
    public void showRecharge(int type) {
        // Uses the first sku's delivery info; without a first sku the network error view shows.
        try {
            List<CreateOrderSku> skuList = ((com.sollario.mall.orders.f.m) getPresenter()).n();
            CreateOrderSku sku = null;
            if (skuList != null && skuList.size() > 0) {
                sku = skuList.get(0);
            }
            if (sku == null) {
                showErrorView("网络异常，请检查网络或重新加载", true);
                return;
            }
            showSku(skuList);
            String deliveryValue = "";
            // Type 3 needs attribute 9's value, shown in the oil row, plus an editable phone.
            if (3 == type) {
                findViewById(R.id.ll_recharge_oil).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_message_oil)).setText("");
                List<SkuDelivery> skuDelivers = sku.getDeliveryExtInfo();
                if (skuDelivers != null && skuDelivers.size() > 0) {
                    for (SkuDelivery delivery : skuDelivers) {
                        if (delivery == null) {
                            continue;
                        } else if (delivery.getAttrId() == 9) {
                            deliveryValue = delivery.getAttrValue();
                            break;
                        }
                    }
                }
                // A missing value stops with the delivery info error instead of showing an empty
                // field.
                if (g.a(deliveryValue)) {
                    showErrorView("发货信息异常，请返回重试");
                    return;
                }
                ((TextView) findViewById(R.id.tv_message_oil)).setText(g.c(deliveryValue));
                findViewById(R.id.iv_mobile_line).setVisibility(View.VISIBLE);
                showEditPhone(null, true, null);
            } else if (4 == type || 5 == type) {
                // Types 4 and 5 need attribute 8's value, shown in the phone field as a read-only
                // "充值账号".
                List<SkuDelivery> skuDelivers = sku.getDeliveryExtInfo();
                if (skuDelivers != null && skuDelivers.size() > 0) {
                    for (SkuDelivery delivery : skuDelivers) {
                        if (delivery == null) {
                            continue;
                        } else if (delivery.getAttrId() == 8) {
                            deliveryValue = delivery.getAttrValue();
                            break;
                        }
                    }
                }
                if (g.a(deliveryValue)) {
                    showErrorView("发货信息异常，请返回重试");
                    return;
                }
                showEditPhone(deliveryValue, false, "充值账号");
            }
            showGoodPrice();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showRecharge  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * 展示通用虚拟产品
     */
    public void showRechargeCode() {
        try {
            showCommonVirtualProduct();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showRecharge  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }


    /**
     * 虚拟商品展示(卡券提示)
     */
    public void showCommonVirtualProduct() {
        // When getPresenter().B() is 11 no phone field is shown; other types get an editable one.
        try {
            showSku(((com.sollario.mall.orders.f.m) getPresenter()).n());
            if (11 == getPresenter().B()) {
                findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
            } else {
                showEditPhone(null, true, null);
            }
            showGoodPrice();
        } catch (Exception e) {
            try {
                com.rensarix.baselibrary.c.a(TAG, "showRecharge  : " + e.getMessage());
                showErrorView("网络异常，请检查网络或重新加载", true);
            } catch (Exception e1) {
                com.rensarix.baselibrary.c.b(TAG, "showCommonVirtualProduct  : " + e1.getMessage());
            }
        }

    }

    /**
     * 默认商品页面展示
     */
    public void showDefaultSku() {
        try {
            // The mobile field is hidden when the receiving address is shown, since the address
            // has its own phone.
            if (findViewById(R.id.ll_receiving_address).getVisibility() == View.VISIBLE) {
                findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
            }
            findViewById(R.id.ll_recharge_oil).setVisibility(View.GONE);
            // Only the default layout shows the express fee row.
            findViewById(R.id.ll_express_price).setVisibility(View.VISIBLE);
            showSku(((com.sollario.mall.orders.f.m) getPresenter()).n());
            showExpressprice();
            showGoodPrice();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showDefaultSku  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }

    }

    /**
     * 展示商品信息
     *
     * @param skuList list
     */
    public void showSku(List<CreateOrderSku> skuList) {
        // Returns at once when getPresenter().B() is 1 or 2.
        if (1 == getPresenter().B()
                || 2 == getPresenter().B()) { // 电影生成卡券没有这步。
            return;
        }

        // An empty list hides every sku layout.
        if (skuList == null || skuList.size() <= 0) {
            findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_movie).setVisibility(View.GONE);
            findViewById(R.id.ll_movie_order_promt).setVisibility(View.GONE);
            findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);
            return;
        }

        // Splits tied skus out; skuList becomes the non-tied skus, or the original list when there
        // are none.
        Object[] objs = filterTiedSkus(skuList);
        boolean showTiedFlag = false;
        List<CreateOrderSku> tiedSkus = null;
        if (objs != null) {
            showTiedFlag = objs.length > 0 ? (boolean) objs[0] : false;
            tiedSkus = objs.length > 1 ? (List<CreateOrderSku>) objs[1] : null;
            skuList = objs.length > 2 ? (List<CreateOrderSku>) objs[2] : null;
        }

        getPresenter().a().f();
        // One sku gets the single layout; more get grouped rows.
        if (skuList.size() == 1) {
            CreateOrderSku sku = skuList.get(0);
            if (sku == null) {
                findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
                findViewById(R.id.ll_type_movie).setVisibility(View.GONE);
                findViewById(R.id.ll_movie_order_promt).setVisibility(View.GONE);
                findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);
                return;
            }
            SkuExtendInfo extendInfo = getPresenter().k();
            List<SkuExtendList> extendLists;
            SkuExtendInfoGroup goodGroup = null;
            // Finds the extension group whose tag matches this sku's group tag, so its express
            // text can show.
            if (extendInfo != null && (extendLists = extendInfo.getList()) != null && extendLists.size() > 0) {
                for (SkuExtendList extend : extendLists) {
                    if (extend == null || extend.getSkuId() == 0) {
                        continue;
                    }
                    if (sku != null && sku.getSkuId() == extend.getSkuId()) {
                        if (extendInfo.getGroupTags() == null || extendInfo.getGroupTags().size() <= 0) {
                            continue;
                        }
                        List<SkuExtendInfoGroup> groups = extendInfo.getGroupTags();
                        for (SkuExtendInfoGroup group : groups) {
                            if (group == null || group.getTag() != extend.getGroupTag()) {
                                continue;
                            }
                            goodGroup = group;
                            break;
                        }
                    }
                }
            }
            // getPresenter().B() 11 hides the group express prompt.
            showExpressPromt(11 == getPresenter().B()
                            ? null : goodGroup, findViewById(R.id.ll_package_group),
                    (TextView) findViewById(R.id.tv_sku_express_promt),
                    (TextView) findViewById(R.id.tv_sku_express_title));

            findViewById(R.id.ll_type_more_sku).setVisibility(View.GONE);
            findViewById(R.id.ll_type_movie).setVisibility(View.GONE);
            findViewById(R.id.ll_movie_order_promt).setVisibility(View.GONE);
            findViewById(R.id.ll_type_sigle_sku).setVisibility(View.VISIBLE);
            ImageView iv_sku_img = (ImageView) findViewById(R.id.iv_product_img);
            TextView sku_name = (TextView) findViewById(R.id.tv_product_name);
            TextView sku_spec = (TextView) findViewById(R.id.tv_sku_option);
            TextView sku_price = (TextView) findViewById(R.id.tv_price);
            TextView sku_marketPrice = (TextView) findViewById(R.id.tv_market_price);
            TextView sku_count = (TextView) findViewById(R.id.tv_count);
            findViewById(R.id.iv_line).setVisibility(View.GONE);
            // For business type 4 the prices are made invisible but keep their space.
            if (isGearsOrder()) {
                // 礼包券订单展示
                sku_price.setVisibility(View.INVISIBLE);
                sku_marketPrice.setVisibility(View.INVISIBLE);
            } else {
                sku_price.setVisibility(View.VISIBLE);
                sku_marketPrice.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.ll_order_sku_status_flag).setVisibility(View.GONE);
            // A sku that cannot ship to the address shows its status text.
            if (skuAddrUnableList != null && skuAddrUnableList.size() > 0) {
                String skuErrMsg = skuAddrUnableList.get(sku.getSkuId());
                if (!g.a(skuErrMsg)) {
                    findViewById(R.id.ll_order_sku_status_flag).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_order_sku_status_flag)).setText(skuErrMsg);
                }
            }

            b.a().a(iv_sku_img, sku.getImgUrl(), R.drawable.img_default_4);
            sku_name.setText(sku.getProductName());
            // Each option gets a trailing space; for example, "Red" and "L" give "Red L ".
            String options = "";
            if (sku.getOptions() != null && sku.getOptions().size() > 0) {

                for (String op : sku.getOptions()) {
                    if (g.a(op)) {
                        continue;
                    }
                    options += op + " ";
                }
            }
            sku_spec.setText(options);
            sku_price.setText(r.a().g(sku.getPrice(), 10, 15));
            // The market price shows only when it is above the sale price.
            if (sku.getMarketPrice() > sku.getPrice()) {
                sku_marketPrice.setText(r.a().b(sku.getMarketPrice()));
            } else {
                sku_marketPrice.setText("");
            }
            sku_count.setText(sku.getCount() + "");
            findViewById(R.id.ll_return_price).setVisibility(View.GONE);
            // When getPresenter().e() is 5, getPresenter().i() times the count is shown after
            // "最高退还" if it is above 0; for example, 150 and a count of 2 give 300.
            if (getPresenter().e() == 5) {
                int rtPrice = (getPresenter().i()) * sku.getCount();
                if (rtPrice > 0) {
                    findViewById(R.id.ll_return_price).setVisibility(View.VISIBLE);
                    SpannableString spanString = r.a().g(rtPrice, 7, 12);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                    SpannableString bcakReturn = new SpannableString("最高退还");
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                    bcakReturn.setSpan(absoluteSizeSpan, 0, bcakReturn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(bcakReturn);
                    spanBuilder.append(spanString);
                    ((TextView) findViewById(R.id.tv_return_price)).setText(spanBuilder);
                }

            }

        } else {
            findViewById(R.id.ll_type_more_sku).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_type_movie).setVisibility(View.GONE);
            findViewById(R.id.ll_movie_order_promt).setVisibility(View.GONE);
            findViewById(R.id.ll_type_sigle_sku).setVisibility(View.GONE);

            ((LinearLayout) findViewById(R.id.ll_type_more_sku)).removeAllViews();
            // Groups skus by the group tag of their extension entry, in extension list order; skus
            // with no entry are left out of groups.
            List<Pair<SkuExtendInfoGroup, List<CreateOrderSku>>> group = new ArrayList<Pair<SkuExtendInfoGroup, List<CreateOrderSku>>>();
            SkuExtendInfo extendInfo = getPresenter().k();
            if (extendInfo != null) {
                Map<Integer, List<CreateOrderSku>> sku_groups = new HashMap<Integer, List<CreateOrderSku>>();
                List<SkuExtendList> extendLists = extendInfo.getList();
                if (extendLists != null && extendLists.size() > 0) {
                    for (SkuExtendList extend : extendLists) {
                        if (extend == null) {
                            continue;
                        }
                        CreateOrderSku take = null;
                        for (CreateOrderSku sku : skuList) {
                            if (sku == null) {
                                continue;
                            }
                            if (extend.getSkuId() == sku.getSkuId()) {
                                take = sku;
                                break;
                            }
                        }
                        if (take == null) {
                            continue;
                        }
                        List<CreateOrderSku> sku_gp = sku_groups.get(extend.getGroupTag());
                        if (sku_gp == null) {
                            sku_gp = new ArrayList<CreateOrderSku>();
                            sku_gp.add(take);
                            sku_groups.put(extend.getGroupTag(), sku_gp);
                        } else {
                            sku_gp.add(take);
                        }
                    }
                }

                // Builds one pair per tag in getGroupTags order; a tag with no skus gets a null
                // list and is skipped when drawing. With no extension info, no matches or no tags,
                // one pair holds all skus without a group.
                if (sku_groups.size() > 0) {
                    List<SkuExtendInfoGroup> groups = extendInfo.getGroupTags();
                    if (groups != null && groups.size() > 0) {
                        for (SkuExtendInfoGroup infoGroup : groups) {
                            if (infoGroup == null) {
                                continue;
                            }
                            List<CreateOrderSku> takeSkus = sku_groups.get(infoGroup.getTag());
                            group.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(infoGroup, takeSkus));
                        }
                    } else {
                        // group 出错
                        group.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skuList));
                    }
                } else {
                    // group 出错
                    group.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skuList));
                }
            } else {
                // group 出错
                group.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skuList));
            }
            if (group.size() > 0) {
                int index = 0;
                for (Pair<SkuExtendInfoGroup, List<CreateOrderSku>> pair : group) {
                    if (pair != null) {
                        SkuExtendInfoGroup infoGroup = pair.first;
                        List<CreateOrderSku> groupSkuList = pair.second;

                        if (groupSkuList != null && groupSkuList.size() > 0) {
                            LinearLayout showMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_view_multi_goods, null, false);
                            final MultiGoodsShowView moreSkuView = (MultiGoodsShowView) showMoreView.findViewById(R.id.ll_more_sku);
                            // Calls b() on the fresh view before filling it with the group's skus
                            // and the unavailable map.
                            moreSkuView.b();
                            moreSkuView.a(groupSkuList, skuAddrUnableList, R.dimen.px151);

                            moreSkuView.setMoreTxt("共" + moreSkuView.getTotalCount() + "件");

                            // index counts every pair, including skipped ones, so only the first
                            // pair position hides its divider line.
                            if (index == 0) {
                                showMoreView.findViewById(R.id.iv_more_line).setVisibility(View.GONE);
                            }
                            showExpressPromt(infoGroup, showMoreView.findViewById(R.id.ll_package_group),
                                    (TextView) showMoreView.findViewById(R.id.tv_sku_express_promt),
                                    (TextView) showMoreView.findViewById(R.id.tv_sku_express_title));
                            ((LinearLayout) findViewById(R.id.ll_type_more_sku)).addView(showMoreView);
                        }
                    }
                    index++;
                }
            }
        }

        com.rensarix.baselibrary.c.a(TAG, "showSku  : showTiedFlag : " + showTiedFlag);
        // The tied block is drawn after the main skus and only when the extension data mentions
        // tied products.
        if (showTiedFlag) {
            showTiedSku(tiedSkus);
        }
    }

    /**
     * 筛选搭售商品
     *
     * @param skuList
     */
    private Object[] filterTiedSkus(List<CreateOrderSku> skuList) {
        // Result slots: [0] whether tied products appear, [1] tied skus or null, [2] non-tied skus
        // or the input list.
        Object[] result = new Object[3];
        result[0] = false;
        result[1] = null;
        result[2] = skuList;
        if (skuList == null || skuList.size() <= 0) {
            return result;
        }
        try {
            List<CreateOrderSku> hitTiedSkus = null;
            List<CreateOrderSku> hitNoTiedSkus = null;
            // Holds the sku ids from the extension list; when it is not empty, skus outside it are
            // dropped from both lists.
            List<Integer> calDeliverSkus = new ArrayList<Integer>();
            SkuExtendInfo extendInfo = getPresenter().k();
            boolean showTiedFlag = false;

            if (extendInfo == null) {
                showTiedFlag = false;
            } else {
                List<SkuExtendList> extendLists = extendInfo.getList();
                if (extendLists == null || extendLists.size() <= 0) {
                    showTiedFlag = false;
                } else {
                    for (SkuExtendList extend : extendLists) {
                        if (extend == null || extend.getSkuId() == 0) {
                            continue;
                        }
                        // Either flag on any extension entry turns the tied block on.
                        if (extend.getContainTiedProduct() == 1 || extend.getIsTiedProduct() == 1) {
                            showTiedFlag = true;
                        }
                        calDeliverSkus.add(extend.getSkuId());
                    }

                }
            }

            for (CreateOrderSku sku : skuList) {
                if (sku == null) {
                    continue;
                }
                if (calDeliverSkus.size() > 0 && !calDeliverSkus.contains(sku.getSkuId())) {
                    continue;
                }

                if (sku.getIsTiedProduct() == 1) {
                    if (hitTiedSkus == null) {
                        hitTiedSkus = new ArrayList<CreateOrderSku>();
                    }
                    hitTiedSkus.add(sku);
                } else {
                    if (hitNoTiedSkus == null) {
                        hitNoTiedSkus = new ArrayList<CreateOrderSku>();
                    }
                    hitNoTiedSkus.add(sku);
                }
            }
            result[0] = showTiedFlag;
            result[1] = hitTiedSkus;
            // For example, skus A (tied), B and C with extension entries for A and B give tied
            // [A], non-tied [B], and C is dropped; with no non-tied skus the whole input is
            // returned.
            result[2] = hitNoTiedSkus != null && hitNoTiedSkus.size() > 0 ? hitNoTiedSkus : skuList;
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "filterTiedSkus  : " + e.getMessage());
            return result;
        }

        return result;
    }

    /**
     * 展示搭售商品
     *
     * @param tiedSkus
     */
    private void showTiedSku(List<CreateOrderSku> tiedSkus) {
        // The block hides only when there is neither tied data nor a tied sku.
        RespOrderTied orderTied = getPresenter().d();
        if (orderTied == null && (tiedSkus == null || tiedSkus.size() <= 0)) {
            com.rensarix.baselibrary.c.a(TAG, "showTiedSku  : orderTied is null");
            findViewById(R.id.ll_tied_sku).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_tied_sku).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tied_sku_free).setVisibility(View.GONE);
            // tiedPrice is rebuilt from zero here on each redraw.
            tiedPrice = 0;
            if (orderTied != null) {
                ((TextView) findViewById(R.id.tv_tied_title)).setText(orderTied.getTitle());
                if (!g.a(orderTied.getFreeGiftText())) {
                    findViewById(R.id.tv_tied_sku_free).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_tied_sku_free)).setText(orderTied.getFreeGiftText());
                }
            }
            findViewById(R.id.btn_to_tied).setVisibility(View.VISIBLE);
            String tiedProducts = "";
            if (tiedSkus != null && tiedSkus.size() > 0) {
                String newLine = "\n";
                int index = 0;
                for (CreateOrderSku sku : tiedSkus) {
                    if (sku == null) {
                        continue;
                    }
                    String divider = "    ";
                    // Two items per line: A x1 and B x2 give "Ax1    Bx2", and a third C x1 adds
                    // "\nCx1", since the third item starts a new line with no divider.
                    if (index > 0 && index % 2 == 0) {
                        tiedProducts = tiedProducts + newLine;
                        divider = "";
                    }
                    if (StringUtil.isEmpty(tiedProducts)) {
                        tiedProducts = sku.getProductName() + "x" + sku.getCount();
                    } else {
                        tiedProducts = tiedProducts + divider + sku.getProductName() + "x" + sku.getCount();
                    }
                    // Adds price times count, the same sum getTeidSkuPrice makes.
                    tiedPrice += sku.getPrice() * sku.getCount();
                    index++;
                }
            }
            if (!g.a(tiedProducts)) {
                findViewById(R.id.ll_tied_sku_info).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_tied_sku_charge).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tied_sku_charge)).setText(tiedProducts);
            } else {
                findViewById(R.id.ll_tied_sku_info).setVisibility(View.GONE);
                findViewById(R.id.tv_tied_sku_charge).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_tied_sku_charge)).setText("");
            }
        }
    }

    /**
     * 快递费用提示
     *
     * @param group
     * @param ll
     * @param tv_promt
     * @param tv_name
     */
    private void showExpressPromt(SkuExtendInfoGroup group, View ll, TextView tv_promt, TextView tv_name) {
        // Texts are cleared first so a null group leaves nothing from an earlier call.
        tv_promt.setText("");
        tv_name.setText("");
        if (group != null) {
            ll.setVisibility(View.VISIBLE);
            tv_name.setText(g.a(group.getTitle()) ? "" : group.getTitle());
            tv_promt.setText(g.a(group.getExpressText()) ? "" : group.getExpressText());
        } else {
            ll.setVisibility(View.GONE);
        }

    }


    /**
     * 展示卡券
     */
    public void showCardPrice() {

        // A card amount above 0 is shown as money; otherwise the number of cards from
        // getPresenter().a().o() is shown.
        int price = getPresenter().a().j();
        if (price > 0) {
            ((TextView) findViewById(R.id.tv_card_promt_title)).setText("苏打券");
            CharSequence charSequence = r.a().a(price, 8, 13);
            if (isGearsOrder()) {
                // 礼包券订单展示
                List<CreateOrderSku> skuList = ((com.sollario.mall.orders.f.m) getPresenter()).n();
                if (skuList != null && skuList.size() > 0) {
                    CreateOrderSku sku = skuList.get(0);
                    if (sku != null) {
                        // For business type 4, whole exchanges are counted with integer division:
                        // 3000 over a sku price of 1000 gives "兑换3份", and 2500 gives 2; a count of
                        // 0 keeps the money text.
                        int discountCount = price / sku.getPrice();
                        if (discountCount > 0) {
                            charSequence = "兑换" + discountCount + "份";
                        }
                    }
                }
            }
            ((TextView) findViewById(R.id.tv_card_promt)).setText(charSequence);
        } else {
            ((TextView) findViewById(R.id.tv_card_promt_title)).setText("苏打券");

            int card = getPresenter().a().o();
            if (card > 0) {
                ((TextView) findViewById(R.id.tv_card_promt)).setText(card + "张可用");
            } else {
                ((TextView) findViewById(R.id.tv_card_promt)).setText("0张可用");
            }
        }
    }

    /**
     * 展示优惠券
     */
    public void showCouponPrice() {
        // A coupon amount above 0 wins; otherwise a disable reason from getPresenter().a().d(1)
        // shows in red, or else the count from getPresenter().a().p().
        int price = getPresenter().a().k();
        if (price > 0) {
            ((TextView) findViewById(R.id.tv_coupon_promt)).setText(r.a().a(price, 8, 13));
        } else {
            String disable = getPresenter().a().d(1);
            if (!g.a(disable)) {
                SpannableString spannString = new SpannableString(disable);
                spannString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_c03131)), 0, spannString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.tv_coupon_promt)).setText(spannString);
            } else {
                int take = getPresenter().a().p();
                if (take > 0) {
                    ((TextView) findViewById(R.id.tv_coupon_promt)).setText(take + "张可用");
                } else {
                    ((TextView) findViewById(R.id.tv_coupon_promt)).setText("0张可用");
                }
            }
        }
    }

    /**
     * 展示红包
     */
    public void showRedpackagePrice() {
        // Shows the red packet amount when above 0, otherwise the count from
        // getPresenter().a().q().
        int price = getPresenter().a().l();
        if (price > 0) {
            ((TextView) findViewById(R.id.tv_redpackage_promt)).setText(r.a().a(price, 8, 13));
        } else {
            int card = getPresenter().a().q();
            if (card > 0) {
                ((TextView) findViewById(R.id.tv_redpackage_promt)).setText(card + "张可用");
            } else {
                ((TextView) findViewById(R.id.tv_redpackage_promt)).setText("0张可用");
            }
        }
    }

    /**
     * 展示备用金
     */
    public void showBalancePrice() {
        ((TextView) findViewById(R.id.tv_balance_desc)).setText("");

        // getPresenter().C() is shown as the balance total, or "0" when not above 0.
        if (getPresenter().C() > 0) {
            ((TextView) findViewById(R.id.tv_balance_total)).setText(r.a().e(getPresenter().C()));
        } else {
            ((TextView) findViewById(R.id.tv_balance_total)).setText(0 + "");
        }

        int price = getPresenter().a().m();
        if (price > 0) {
            ((TextView) findViewById(R.id.tv_balance_promt)).setText(r.a().a(price, 8, 13));
        } else {
            ((TextView) findViewById(R.id.tv_balance_promt)).setText("");
            // 未使用可以展示 当前可抵 及最多可抵
            if (getPresenter().C() > 0) {
                // Preview is goods plus express minus other discounts, capped at C(). For example,
                // 10000 plus 1000 minus 2000 gives 9000, capped at 5000 when C() is 5000.
                int balancePrice = getTotalGoodPrice() + getexpressPrice() - getTotalDiscountPrice();
                if (balancePrice > getPresenter().C()) {
                    balancePrice = getPresenter().C();
                }
                if (balancePrice > 0) {
                    SpannableString spanPrice = r.a().f(balancePrice, 8, 13);
                    ((TextView) findViewById(R.id.tv_balance_desc)).setText("可抵现" + spanPrice);
                }
            }
        }

        // The checkbox state follows the amount shown.
        changeBalanceCheckBoxStatus(price);

    }

    @Override
    public void ValidityBalanceResult() {
        // Dismisses the action loading and reprices the page.
        dismissActionLoading();
        updatePrice();
    }

    /**
     * 切换备用金selete状态
     *
     * @param price 备用金抵扣价格
     */
    private void changeBalanceCheckBoxStatus(int price) {
        // A used balance makes the box enabled and selected.
        if (price > 0) {
            findViewById(R.id.ck_balance).setEnabled(true);
            findViewById(R.id.ck_balance).setSelected(true);
        } else {
            // When cards, coupons and red packets already cover goods plus express, the box is
            // disabled; for example, 5000 in goods with a 5000 card leaves 0.
            if ((getTotalGoodPrice() + getexpressPrice()
                    - (getPresenter().a().j() + getPresenter().a().k() + getPresenter().a().l())
            ) <= 0) { // 除备用金，其他无法进行支付
                findViewById(R.id.ck_balance).setEnabled(false);
            } else {
                // Otherwise it is enabled and unselected only while getPresenter().C() is above 0.
                if(getPresenter().C()>0) {
                    findViewById(R.id.ck_balance).setEnabled(true);
                    findViewById(R.id.ck_balance).setSelected(false);
                }else{
                    findViewById(R.id.ck_balance).setEnabled(false);
                }
            }
        }
    }

    /**
     * 展示快递费
     */
    public void showExpressprice() {
        // The express fee is formatted with sizes 8 and 13.
        int price = getexpressPrice();
        ((TextView) findViewById(R.id.tv_sku_price_express)).setText(r.a().f(price, 8, 13));
    }

    private int getexpressPrice() {
        int price = 0;
        // getPresenter().a().f() is only read when extension info exists; otherwise the fee is 0.
        if (getPresenter().k() != null) {
            price = getPresenter().a().f();
        }
        return price;
    }

    public void showReturnInfo(int type) {
        try {
            findViewById(R.id.ll_refund_promt).setVisibility(View.GONE);
            // Only types 1 and 2 show the refund notice.
            if (getPresenter().k() == null
                    || !(1 == type || 2 == type)
                    ) {
                return;
            }
            String msg = "";

            // Both flags give "该场电影不支持退款、退票"; refund alone gives "该场电影不支持退款", return alone
            // "该场电影不支持退票".
            if (getPresenter().k().getCannotRefund() == 1
                    || getPresenter().k().getCannotReturnGood() == 1) {
                msg = (1 == type || 2 == type ? "该场电影" : "该商品");
                if (getPresenter().k().getCannotRefund() == 1) {
                    msg = msg + "不支持退款";
                }
                if (getPresenter().k().getCannotReturnGood() == 1) {
                    String record = "";
                    if (getPresenter().k().getCannotRefund() == 1) {
                        record = msg + "、";
                    } else {
                        record = msg + "不支持";
                    }

                    msg = record + (1 == type || 2 == type ? "退票" : "退货");
                }
            }
            if (!g.a(msg)) {
                findViewById(R.id.ll_refund_promt).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ll_refund_promt)).setText(msg);
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.c.a(TAG, "showReturnInfo  : " + e.getMessage());
        }

    }


    private void showInvoice() {
        // The row shows only when extension info allows invoices; it defaults to "不开发票" and buyer
        // types 1 and 2 change the text.
        if (getPresenter().k() != null && getPresenter().k().getCanInvoice() == 1) {
            findViewById(R.id.ll_invoice).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_invoice_promt)).setText("不开发票");

            if (invoiceObject != null) {
                if (invoiceObject.getBuyerType() == 1) {
                    ((TextView) findViewById(R.id.tv_invoice_promt)).setText("电子发票-个人");
                } else if (invoiceObject.getBuyerType() == 2) {
                    ((TextView) findViewById(R.id.tv_invoice_promt)).setText("电子发票-单位");
                }
            }
            // Greyed when payPrice is 0 or less, matching the click guard.
            if (payPrice <= 0) {
                ((TextView) findViewById(R.id.tv_invoice_promt)).setTextColor(getResources().getColor(R.color.gray_bdc0c5));
            } else {
                ((TextView) findViewById(R.id.tv_invoice_promt)).setTextColor(getResources().getColor(R.color.black_2E2F30));
            }
        } else {
            findViewById(R.id.ll_invoice).setVisibility(View.GONE);
        }
    }


    /**
     * 获取总优惠
     *
     * @return
     */
    public int getTotalDiscountPrice() {
        // Sum of card, coupon, red packet and balance amounts; showTotalPayPrice subtracts it.
        return getPresenter().a().j() + getPresenter().a().k() + getPresenter().a().l() + getPresenter().a().m();
    }

    /**
     * 获取总金额
     *
     * @return
     */
    public int getTotalGoodPrice() {
        // The goods total is cached after the first non-zero result. A total of zero or less is
        // recalculated on each call. Tied skus are in the sku list, so they are counted once.
        if (TotalPrice <= 0) {
            TotalPrice = 0;
            List<CreateOrderSku> skuList = ((com.sollario.mall.orders.f.m) getPresenter()).n();
            if (skuList == null || skuList.size() <= 0) {
                TotalPrice = 0;
            } else {
                for (CreateOrderSku sku : skuList) {
                    if (sku == null) {
                        continue;
                    }
                    // Adds price times count per sku; for example, 1999 times 3 adds 5997.
                    TotalPrice += sku.getPrice() * sku.getCount();
                }
            }
        }
        return TotalPrice;
    }

    private int getTeidSkuPrice() {
        // Only rebuilds while the tied block shows and tiedPrice is 0 or less; otherwise it
        // returns the value from showTiedSku.
        if (findViewById(R.id.ll_tied_sku).getVisibility() == View.VISIBLE && tiedPrice <= 0) {
            Object[] result = filterTiedSkus(((com.sollario.mall.orders.f.m) getPresenter()).n());
            List<CreateOrderSku> tiedSkuList = null;
            if (result == null || result.length <= 1 || result[1] == null) {
                tiedSkuList = null;
            } else {
                tiedSkuList = (List<CreateOrderSku>) result[1];
            }
            if (tiedSkuList != null && tiedSkuList.size() > 0) {
                for (CreateOrderSku sku : tiedSkuList) {
                    if (sku == null) {
                        continue;
                    }
                    tiedPrice += sku.getPrice() * sku.getCount();
                }
            }
        }
        return tiedPrice;
    }

    public void showGoodPrice() {
        // The full total includes tied skus, which are then shown in their own row.
        int price = getTotalGoodPrice();
        if (price <= 0) {
            showErrorView("订单数据异常，请返回重试");
            return;
        }
        // For example, a total of 12000 with 2000 tied shows a subtotal of 10000 and an other row
        // of 2000.
        int tiedSkuPrice = getTeidSkuPrice();
        price -= tiedSkuPrice;

        ((TextView) findViewById(R.id.tv_sku_subtotal)).setText(r.a().f(price, 8, 13));
        if (tiedSkuPrice > 0) {
            findViewById(R.id.ll_other_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_other_sku_price)).setText(r.a().f(tiedSkuPrice, 8, 13));
        } else {
            findViewById(R.id.ll_other_price).setVisibility(View.GONE);
        }


        // getPresenter().B() 11 only changes the title colour; both branches hide the pay tips.
        if (11 == getPresenter().B()) {
            ((TextView) findViewById(R.id.tv_sku_subtotal_title)).setTextColor(getResources().getColorStateList(R.color.black_2E2F30));
            findViewById(R.id.tv_pay_order_tips).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_sku_subtotal_title)).setTextColor(getResources().getColorStateList(R.color.gray_797d82));
            findViewById(R.id.tv_pay_order_tips).setVisibility(View.GONE);
        }

        // For business type 4 the subtotal rows are hidden and the express row loses its top
        // margin.
        if (isGearsOrder()) {
            findViewById(R.id.ll_sku_subtotal).setVisibility(View.GONE);
            findViewById(R.id.ll_other_price).setVisibility(View.GONE);
            LinearLayout.LayoutParams expressParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_express_price).getLayoutParams();
            float top = 0; // top = height
            expressParams.setMargins(0, (int) top, 0, 0);
            findViewById(R.id.ll_express_price).setLayoutParams(expressParams);
        } else {
            findViewById(R.id.ll_sku_subtotal).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams expressParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_express_price).getLayoutParams();
            float top = getResources().getDimension(R.dimen.px15); // top = height
            expressParams.setMargins(0, (int) top, 0, 0);
            findViewById(R.id.ll_express_price).setLayoutParams(expressParams);
        }


    }

    public void showTotalPayPrice() {
        int total = getTotalDiscountPrice();
        // The deduction row is made invisible but keeps its space when there is no discount.
        if (total <= 0) {
            findViewById(R.id.ll_deduction).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ll_deduction).setVisibility(View.VISIBLE);
        }
        // Goods plus express minus discounts, floored at 0; for example, 10000 plus 800 minus
        // 12000 gives 0.
        payPrice = getTotalGoodPrice() + getexpressPrice() - total;
        payPrice = payPrice <= 0 ? 0 : payPrice;
        ((TextView) findViewById(R.id.tv_pay_privce)).setText(r.a().f(payPrice, 10, 15));
        // The submit button is re-enabled on each price redraw.
        findViewById(R.id.btn_ok).setClickable(true);
        findViewById(R.id.btn_ok).setEnabled(true);

        // Business type 4 gets a full-width "立即兑换" button; other orders get a px187-wide "提交订单".
        if (isGearsOrder()) {
            findViewById(R.id.ll_pay_order_detail).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.btn_ok).getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            findViewById(R.id.btn_ok).setLayoutParams(params);
            ((TextView)findViewById(R.id.btn_ok)).setText("立即兑换");
        } else {
            findViewById(R.id.ll_pay_order_detail).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.btn_ok).getLayoutParams();
            float width = getResources().getDimension(R.dimen.px187);
            params.width = (int) width;
            findViewById(R.id.btn_ok).setLayoutParams(params);
            ((TextView)findViewById(R.id.btn_ok)).setText("提交订单");
        }


    }

    @Override
    public void createOrderCallBack(com.sollario.mall.base.http.a<RespCreateOrder> result) {
        dismissActionLoading();
        // The code is cleared on every result, so the next attempt needs a new entry.
        payCode = null;
        if (result != null) {
            // Code "0" with a body goes to ToPay; any other code or empty body falls to the error
            // handling below.
            if ("0".equals(result.a()) && result.c() != null) {
                ToPay(result.c());
            } else {
                String desc = result.b();
                // An open code dialog is closed before any error is shown.
                if (secDialog != null && secDialog.isShowing()) {
                    secDialog.dismiss();
                }
                if ("6803009".equals(result.a()) || "6803007".equals(result.a())) {
                    // Code 6803007 increments the error count and offers "重试", which reopens the
                    // code dialog, or "忘记密码", which opens the configured password page.
                    if ("6803007".equals(result.a())) {
                        Secode_error_count++;
                        e.a(OrderConfirmActivity.this, null, desc, "重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSecCodeDialog(null);
                            }
                        }, "忘记密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                com.sollario.mall.webview.d.a().a(OrderConfirmActivity.this, "OrderConfirmActivity", "修改支付密码", com.sollario.mall.base.config.b.a().e(OrderConfirmActivity.this).getSecPwdUrl());
                            }
                        }, true);
                        return;

                    }
                    // Code 6803009 reopens the code dialog without a message.
                    if (("6803009".equals(result.a())) || g.a(desc)) {
                        showSecCodeDialog(null);
                    } else {
                        showSecCodeDialog(desc);
                    }
                } else if ("6803010".equals(result.a())) {

                    // Code 6803010 offers to close or open the password page; code 6803008 offers
                    // to open the set-up page.
                    e.a(this, null, desc, "关闭", null, "忘记密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            com.sollario.mall.webview.d.a().a(OrderConfirmActivity.this, "OrderConfirmActivity", "修改支付密码", com.sollario.mall.base.config.b.a().e(OrderConfirmActivity.this).getSecPwdUrl());
                        }
                    }, true);
                } else if ("6803008".equals(result.a())) {
                    // 支付密码设置
                    e.a(this, "您未设置支付密码", desc, "取消", null, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            com.sollario.mall.webview.d.a().a(OrderConfirmActivity.this, "OrderConfirmActivity", "设置支付密码", com.sollario.mall.base.config.b.a().e(OrderConfirmActivity.this).getSecPwdUrl());
                        }
                    }, true);
                } else if ("6803017".equals(result.a())) {
                    // Code 6803017 stores the text as an address error, so the next createOrdr
                    // blocks on it while the address block shows.
                    showAddrError(desc);

                } else if ("6803021".equals(result.a())) {
                    // Code 6803021 shows a toast with its own default text; other codes default to
                    // "下单失败".
                    desc = g.a(desc) ? "该商品今日购买次数达到上限" : desc;
                    t.a(this, desc);

                } else if ("6814006".equals(result.a())) {
                    t.a(this, g.a(desc) ? "下单失败" : desc);
                } else {
                    t.a(this, g.a(desc) ? "下单失败" : desc);
                }


            }
        } else {
            // A null result shows only the toast "下单失败".
            t.a(this, "下单失败");
        }
    }

    @Override
    public void ToPay(RespCreateOrder result) {
        // A result without a pay order id leaves the page as is.
        if (result == null || g.a(result.getPayOrderId())) {
            return;
        }
        try {
            payOrderId = result.getPayOrderId();
            // For third-party orders, the web view is given the pay order id and event 10013 is
            // posted.
            if (!g.a(thirdOrderId)) {
                com.sollario.mall.webview.d.a().a(result.getPayOrderId());
                com.rensarix.baselibrary.base.eventNotification.d.a().a(10013);
            }
            // Event 10006 is posted when com.sollario.mall.orders.utils.j.a().h() returns 1.
            if (1 == com.sollario.mall.orders.utils.j.a().h()) {
                com.rensarix.baselibrary.base.eventNotification.d.a().a(10006);
            }
            // A successful order resets the code error count.
            Secode_error_count = 0;

            // The first callback opens the pay popup when its id passes the g.a test, and the
            // second finishes the page.
            n.a().a(this, result, getPresenter().B(), com.sollario.mall.orders.utils.j.a().i(), new n.a() {
                @Override
                public void a(String payOrderId, int payTips, int type) {
                    if (g.a(payOrderId)) {
                        com.rensarix.baselibrary.c.a(TAG, "showType  : payOrderId  is null");
                    } else {
                        showPayPopup(payOrderId, payTips, type);
                    }
                }

                @Override
                public void a() {
                    finish();
                }
            });

            com.sollario.mall.deductible.a.a.a().b();
        } catch (Exception e) {
            // An exception shows its message in brackets after the toast text when it has one.
            String errmsg = e.getMessage();
            t.a(this, "支付信息异常,请重试" + (!g.a(errmsg) ? "(" + errmsg + ")" : ""));

        }
    }


    public void showPayPopup(String payOrderId, int payTips, int type) {
        // Created once; its callback reuses the back button's handler, so leaving asks about the
        // kept order.
        if (payPopup == null) {
            payPopup = new com.sollario.mall.orders.page.a(this);
            payPopup.a(false, new com.sollario.mall.orders.page.a.a_2() {
                @Override
                public void a() {
                    findViewById(R.id.btn_back).performClick();
                }
            });
        }
        // Each call loads the new pay data before showing the popup over ll_orderconfirm.
        payPopup.a(payOrderId, payTips, type, com.sollario.mall.orders.utils.j.a().i());
        payPopup.a(findViewById(R.id.ll_orderconfirm));
    }

    // 对接团长
    private void showDeliveryerPopup() {
        // Created once and prefilled with the stored name, so later opens keep what the popup
        // holds.
        if (deliveryerPopup == null) {
            deliveryerPopup = new com.sollario.mall.orders.view.a(this);
            deliveryerPopup.a(1);
            deliveryerPopup.a(new com.sollario.mall.orders.view.a.a_2() {

                @Override
                public void a(final String deliveryer, String deliveryerPhone) {
                    com.rensarix.baselibrary.c.a(TAG, "OnInputConfirmed  : " + deliveryer);
                    // A name for which g.a holds is ignored; otherwise the presenter field e is
                    // set only after the save call returns.
                    if (!g.a(deliveryer)) {
                        showActionLoading();
                        ((com.sollario.mall.orders.f.m) getPresenter()).b().d(deliveryer, new h.a() {
                            @Override
                            public void a(String method, Object object) {
                                dismissActionLoading();
                                ((com.sollario.mall.orders.f.m) getPresenter()).e = deliveryer;
                                showJoinColleagueGroupDeliveryer();
                            }
                        });
                    }
                }

            });
            deliveryerPopup.a(((com.sollario.mall.orders.f.m) getPresenter()).e, null);
        }
        deliveryerPopup.a(findViewById(R.id.ll_orderconfirm));

    }

    /**
     * 展示可以编辑的手机号
     *
     * @param phone
     */
    public void showEditPhone(String phone, boolean canEdit, String promt_msg) {
        // Hidden only when the field is read-only and there is no phone to show.
        if (!canEdit && g.a(phone)) {
            findViewById(R.id.ll_mobile_edit).setVisibility(View.GONE);
            return;
        }

        // An empty promt_msg reuses the last stored prompt, so a custom label stays across calls.
        promt_msg = g.a(promt_msg) ? mobilePromtTxt : promt_msg;
        mobilePromtTxt = promt_msg;
        findViewById(R.id.ll_mobile_edit).setVisibility(View.VISIBLE);
        EditText et_mobile = ((EditText) findViewById(R.id.edit_message_mobile));
        et_mobile.setHint(new SpannedString(mobile_hint));
        // 获取手机号
        if (g.a(phone)) {
            // With no phone given, the number comes from a_2.a().c(this) and is shown through g.c.
            phone = a_2.a().c(this);
        }
        if (!g.a(phone)) {
            et_mobile.setText(g.c(phone));
        }

        String promt = "订单信息将发送到该手机";
        ((TextView) findViewById(R.id.edit_promt_txt)).setTextColor(getResources().getColor(R.color.gray_bdc0c5));
        // Movie types 1 and 2 get an amber reminder, type 3 the recharge text, and types where q.b
        // fails get no text.
        if (1 == getPresenter().B()
                || 2 == getPresenter().B()) {
            promt = "温馨提醒：手机号仅用于生成订单，取票码不再以短信发送";
            ((TextView) findViewById(R.id.edit_promt_txt)).setTextColor(getResources().getColor(R.color.color_a77924));
        } else if (3 == getPresenter().B()) {
            promt = "充值状态将发送至该手机";
        } else if (!q.b(getPresenter().B())) {
            promt = "";
        }
        // A custom prompt replaces the default text, but visibility still follows the default, so
        // it is hidden when the default is "".
        String promtTxt = g.a(promt_msg) ? promt : promt_msg;
        ((TextView) findViewById(R.id.edit_promt_txt)).setText(promtTxt);
        ((TextView) findViewById(R.id.edit_promt_txt)).setVisibility(g.a(promt) ? View.GONE : View.VISIBLE);
        // A read-only field cannot take focus and has no clear icon.
        if (!canEdit) {
            et_mobile.setFocusable(false);
            et_mobile.clearFocus();
            et_mobile.setEnabled(false);
            findViewById(R.id.iv_clear_mobile).setVisibility(View.GONE);
        } else {
            et_mobile.setFocusable(true);
            et_mobile.setEnabled(true);
            // The old watcher is removed so repeated calls do not stack watchers.
            if (mobileWatcher != null) {
                et_mobile.removeTextChangedListener(mobileWatcher);
            }
            mobileWatcher = new com.sollario.mall.base.utils.k(et_mobile) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (!findViewById(R.id.edit_message_mobile).isFocused() || s.length() <= 0) {
                        findViewById(R.id.iv_clear_mobile).setVisibility(View.GONE);
                    } else {
                        int numLength = g.d(s.toString()).length();
                        // The clear icon hides once g.d of the text reaches 11 characters, and
                        // shows for shorter non-empty text while focused.
                        if (numLength >= 11) {
                            findViewById(R.id.iv_clear_mobile).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.iv_clear_mobile).setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            et_mobile.addTextChangedListener(mobileWatcher);
            et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !g.a(((EditText) v).getText().toString())) {
                        findViewById(R.id.iv_clear_mobile).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.iv_clear_mobile).setVisibility(View.GONE);
                    }
                }
            });
            // The clear icon is registered only once.
            if (focusViews == null || !focusViews.contains(findViewById(R.id.iv_clear_mobile))) {
                addFocusView(findViewById(R.id.iv_clear_mobile));
            }
        }
    }

    /**
     * 获取发货信息输入项
     *
     * @param delivery
     * @param name
     * @return
     */
    public View getDevilyTextView(SkuDelivery delivery, String name) {
        View view = null;
        // A null delivery returns null, which addView would reject, so callers filter first.
        if (delivery == null) {
            return view;
        }
        try {
            // Inflated with the application context, without a parent.
            view = View.inflate(getApplicationContext(), R.layout.include_sku_deliveryinfo, null);
            // The tag holds the attribute id that getDeliveryInputInfo reads back.
            view.setTag(delivery.getAttrId());
            EditText valueEdit = (EditText) view.findViewById(R.id.tv_delivery_value);
            View clearIcon = view.findViewById(R.id.iv_clear);
            String hint = delivery.getHintTxt();
            // Without a hint from the data, the hint becomes "请输入" plus the attribute name.
            valueEdit.setHint(g.a(hint) ? "请输入" + delivery.getAttrName() : hint);
            valueEdit.setText(g.a(name) ? "" : name);

            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon shows only while the field has focus and text.
                    if (!valueEdit.isFocused() || g.a(valueEdit.getText().toString())) {
                        clearIcon.setVisibility(View.GONE);
                    } else {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !g.a(valueEdit.getText().toString())) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                }
            });
            view.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueEdit.setText("");
                }
            });
            // The row's clear icon joins the list hidden by clearFocus.
            addFocusView(clearIcon);
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "getDevilyTextView  : " + e.getMessage());
        }
        // On an exception the partly set up view, or null if inflation failed, is returned.
        return view;
    }

    private void addFocusView(View view) {
        // The list is created at the first registration.
        if (focusViews == null) {
            focusViews = new ArrayList<View>();
        }
        focusViews.add(view);
    }


    private void clearFocus() {
        // Does nothing before any icon is registered.
        if (focusViews == null || focusViews.size() <= 0) {
            return;
        }
        for (View view : focusViews) {
            if (view == null) {
                continue;
            }
            // Hides each icon; the next focus or text change shows it again.
            view.setVisibility(View.GONE);
        }
    }

    private void showSeatTimer(long endPayTime) {
        // A deadline of 0 or less shows no timer.
        if (endPayTime <= 0) {
            return;
        }
        findViewById(R.id.ll_end_paytime).setVisibility(View.VISIBLE);
        // The a() callback shows the timeout dialog; a(String) writes the text into tv_end_paytime
        // and cancels the timer once the activity is finishing.
        timer = com.sollario.mall.base.utils.f.a(endPayTime, new f.a() {
            @Override
            public void a() {
                showTimeOut();
            }

            @Override
            public void a(String MMss) {
                com.rensarix.baselibrary.c.a(TAG, "showSeatTimer  : " + MMss);
                ((TextView) findViewById(R.id.tv_end_paytime)).setText(MMss);
                if (isFinishing()) {
                    if (timer != null) {
                        timer.cancel();
                    }

                }
            }
        });
        timer.start();

    }

    public void showTimeOut() {
        com.rensarix.baselibrary.c.a(TAG, "showTimeOut ");
        // An open back dialog is closed so only the timeout dialog remains.
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        ((TextView) findViewById(R.id.tv_end_paytime)).setText("00:00");
        String tips = "支付时间过期!";
        // The only button closes the page.
        e.a(OrderConfirmActivity.this, null, tips, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                finish();
            }
        }, false);

    }

    public void fullScroll(int direction) {
        // Down always scrolls to the bottom; up scrolls only when the view is scrolled.
        if (direction == View.FOCUS_DOWN) {
            ((ScrollView) findViewById(R.id.ll_scrollView)).fullScroll(View.FOCUS_DOWN);
        } else if (direction == View.FOCUS_UP) {
            if (((ScrollView) findViewById(R.id.ll_scrollView)).getScrollY() > 0) {
                ((ScrollView) findViewById(R.id.ll_scrollView)).fullScroll(View.FOCUS_UP);
            }
        }
    }

    private void showSecCodeDialog(String error) {
        try {
            // Created once; an entered code is stored in payCode and createOrdr runs again, so
            // every check repeats before the request.
            if (secDialog == null) {
                secDialog = new o(this);
                secDialog.a(new o.a() {
                    @Override
                    public void a(String code) {
                        payCode = code;
                        secDialog.dismiss();
                        createOrdr();
                    }
                });
            }
            // b() is called before each show, then the error text, or "" when g.a holds for it, is
            // set.
            secDialog.b();
            secDialog.a(g.a(error) ? "" : error);
            secDialog.show();
        } catch (Exception e) {
            com.rensarix.baselibrary.c.b(TAG, "showSecCodeDialog  : " + e.getMessage());
        }
    }


    private boolean isGearsOrder() {
        // True only when business type is 4; gift package exchange uses this for its prices and
        // button.
        ReqOrderBusinessInfo info = com.sollario.mall.orders.utils.j.a().g();
        if (info != null && 4 == info.getBusinessType()) {
            return true;
        }
        return false;
    }
}
