/*
 * Runs the order confirmation screen as the view half of an MVP pair with OrderConfirmPresenter:
 * Loadinit asks the presenter to load the order, and the presenter answers through CreateOrderView
 * callbacks such as showTypeOrder, which resets every section and redraws address, SKUs by product
 * type, delivery fields, discounts, invoice and identity. Prices come from the presenter's order
 * price info plus two lazily cached sums (TotalPrice and tiedPrice), and showTotalPayPrice stores
 * the payable amount in payPrice for later use. Submitting runs createOrdr's validation chain,
 * then requestOrder, then the presenter's create call; createOrderCallBack either asks for a
 * security code, shows the error, or hands the result to ToPay and the pay popup. Address changes
 * arrive as events and through onResume, and they run an address check that blocks submission
 * until it answers.
 */
package com.sollario.mall.orders.activity.orderConfirm;

import popup.PayPopup;
import popup.DistributionPeoplePopup;

import android.app.Dialog;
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

import androidx.annotation.Nullable;

import app.order.presenter.OrderConfirmPresenter;
import app.order.OrderCacheProvider;
import app.order.OrderProvider;
import app.goods.navigation.GoodsNavigator;
import app.goods.popup.AgencyLoader;
import app.goods.popup.ColleagueGroupUtils;
import app.event.EventNotifier;
import app.config.ConfigUtils;
import app.config.NoticeUtils;
import com.sollario.mall.base.utils.DateUtils;
import app.util.StringUtils;
import app.image.ImageHelper;
import app.card.CardProvider;
import app.statusbar.StatusBarUtils;
import app.location.service.AnalyticsManager;
import app.location.service.CommunityStorage;
import app.location.service.DensityUtils;
import app.location.service.InputUtils;
import app.location.service.UserManager;
import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;
import app.colleague.share.SecCodeInputDialog;
import app.redpack3.NavigationManager;
import app.deductible.DeductibleOutProvider;
import app.navigation.address.UserProvider;
import coupon.CashCouponProvider;
import orders.ui.CreateOrderView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.SecCodeUtils;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.MultiGoodsShowView;
import com.sollario.mall.goodbusiness.adapter.CalendarAdapter;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;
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
import com.sollario.mall.orders.utils.DeductibleUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.orders.utils.OrderDistributionUtils;
import com.sollario.mall.orders.utils.OrderExamineResverUtils;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.PayUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.webview.WebNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmActivity extends MvpMallBaseActivity<CreateOrderView, OrderConfirmPresenter> implements CreateOrderView, View.OnClickListener {
    public static final String TAG = "OrderConfirmActivity";
    /**
     * Intent extra keys read once in initView; the type value is clamped so a negative number
     * becomes 0.
     */
    public static final String Third_OrderId = "third_orderId";
    public static final String Third_OrderType = "third_orderType";
    /**
     * Static, so it outlives this instance; ToPay fills it from the create-order response, and the
     * back dialog uses it to open the order detail page.
     */
    public static String payOrderId;
    /**
     * Static and shared across instances, so initView clears it before reading the intent; a
     * non-empty value makes cancelMovieOrder cancel the order and makes ToPay notify the web
     * layer.
     */
    public static String thirdOrderId;
    /**
     * One-shot dialog text: createOrdr shows it once, clears it before showing so that the
     * dialog's OK button can call createOrdr again and get past it, and the address check result
     * clears it too.
     */
    private String Addr_Dialog_Tips_Txt;
    /**
     * Current blocking address error; showAddrError sets it and hideAddrError clears it. While the
     * personal address section is visible, a non-null value stops createOrdr with a dialog.
     */
    private String Addr_Error_Txt;
    /**
     * Non-blocking address hint set by showAddrTips; showAddrInfo shows it again when there is no
     * error text to show instead.
     */
    private String Addr_Tips_Txt;
    /**
     * Cached sum of price times count over the presenter's SKUs; getTotalGoodPrice recomputes it
     * only while it is zero or less.
     */
    private int TotalPrice;
    private OptionDialog backDialog;
    private String expressPromt;
    private String expressPromtExempt_Vp;
    private String expressPromt_3;
    /**
     * Invoice chosen on the invoice page and delivered by the order confirm invoice event; it goes
     * into the create request and back into the invoice page when that page is opened again.
     */
    private Invoice invoiceObject;
    private TextView mIdentity;
    /**
     * Security code typed into the SecCodeInputDialog; it is sent with the next create request,
     * and createOrderCallBack clears it after every response, so each retry needs a new code.
     */
    private String payCode;
    private SecCodeUtils secCodeUtils;
    private Dialog secDialog;
    protected int thirdOrderType;
    /**
     * Sum of price times count for tied SKUs; showTiedSku resets and rebuilds it, and
     * getTeidSkuPrice fills it lazily while it is still zero.
     */
    private int tiedPrice;
    private CustomCountDownTimer timer;
    /**
     * Amount to pay, set only by showTotalPayPrice and clamped at 0; the invoice row, the
     * deduction dialog and the analytics event all read it.
     */
    private int payPrice = 0;
    /**
     * Lets the first onResume after onCreate skip ResumeRefresh, because initView has already
     * started the load.
     */
    private boolean initflag = true;
    private PayPopup payPopup = null;
    private DistributionPeoplePopup deliveryerPopup = null;
    private String Addr_Sku_Dialog_Txt = null;
    /**
     * Address id last passed through checkAddrCallBack(RespAddress). 0 means nothing has been
     * checked yet, so the first address is only recorded; -1 forces a check, because it differs
     * from every real id.
     */
    private int cacheAddrId = 0;
    /**
     * True while an address check request is pending; createOrdr returns at once so an order
     * cannot be submitted against an address that has not been checked.
     */
    private boolean Orderintercept = false;
    /**
     * Makes only the first submission fetch the order reminder; it is reset when the address
     * changes and in initView.
     */
    private boolean hasLoadedOrderRemindMsg = false;
    /**
     * Clear buttons of the input rows; clearFocus hides them all at the start of every click.
     */
    private List<View> focusViews = null;
    SpannableString mobile_hint = new SpannableString("输入手机号");
    private String expressPromtExempt = null;
    /**
     * One-shot flag for the order type 5 prompt that confirms the pickup address; once set, the
     * next createOrdr passes that step.
     */
    private boolean communityAddrTips = false;
    /**
     * One-shot flag so the prompt about unused vouchers appears at most once per screen.
     */
    private boolean cardOrderaviableTipFlag = false;
    private ViewStub examine_resver_stub = null;
    private ViewStub examine_recharge_account = null;
    private EditText accountEditView = null;
    /**
     * Maps sku id to the status text for SKUs that cannot be sold at the checked address;
     * skuAddrCheck builds it, and showSingleSku and MultiGoodsShowView read it.
     */
    private Map<Integer, String> skuAddrUnableList = null;
    /**
     * Counts responses with status 6803007; ToPay resets it to 0 once an order has been created.
     */
    int Secode_error_count = 0;
    /**
     * One callback shared by PayUtils.toPay and the PayPopup; on completion it runs the hook and
     * then finishes the screen unless the screen is already finishing.
     */
    private PayUtils.PayCallback payCallBackListener = new PayUtils.PayCallback() {
        @Override
        public void onFailure(String s) {
            Logger.e(TAG, "payFailed  : " + s);
        }

        @Override
        public void onSuccess(String s) {
            paySuccessFunc(s);
        }

        @Override
        public void onComplete() {
            payComplateFunc();
            if (!isFinishing()) finish();
        }
    };
    /**
     * Last phone-row placeholder that showEditPhone received, reused when a later call passes no
     * placeholder.
     */
    private String mobilePromtTxt = null;
    private SpacingTextWatcher phoneTextWatcher = null;

    /**
     * Does nothing unless ValidityLogin passes. The loading view shown here stays up until the
     * presenter answers, for example through showTypeOrder, which dismisses it. The error view's
     * retry button calls this method again.
     */
    private void Loadinit() {
        if (!ValidityLogin()) {
            return;
        }
        showLoading();
        getPresenter().initWithThirdOrder(thirdOrderId, thirdOrderType);
    }

    /* 添加焦点对应的view */
    private void addFocusView(View focusView) {
        // Created lazily; showEditPhone can register the same clear button on every call, and
        // clearFocus just hides it again, which does no harm.
        if (focusViews == null) {
            focusViews = new ArrayList<>();
        }
        focusViews.add(focusView);
    }

    /**
     * Cancels the third-party order and tells the web view and event subscribers only when an id
     * came in through the intent; the screen finishes in both cases.
     */
    private void cancelMovieOrder() {
        if (!StringUtils.isEmpty(thirdOrderId)) {
            getPresenter().cancelOrder(thirdOrderId);
            WebNavigator.getInstance().reloadWebView();
            EventNotifier.getInstance().enqueue(EventType.EventType_Movie_Referen_Seat);
        }
        finish();
    }

    /**
     * Turns the balance control on and selected when some balance is already applied. Otherwise it
     * checks whether anything is left to pay after card, coupon and red-pack discounts; balance is
     * left out because it is what the control toggles. Example: goods 5000 + express 1000 − (2000
     * + 1000 + 3000) = 0, so the control is disabled; with a remainder above 0 it is enabled but
     * unselected only when the user has some balance.
     */
    private void changeBalanceCheckBoxStatus(int balanceCurrentPrice) {
        if (balanceCurrentPrice > 0) {
            findViewById(2131230958).setEnabled(true);
            findViewById(2131230958).setSelected(true);
        } else {
            int tempPrice = getTotalGoodPrice() + getexpressPrice() - (getPresenter().getOrderUtils().getCardDeductionValue() + getPresenter().getOrderUtils().getCouponDeductionValue() + getPresenter().getOrderUtils().getLuckyMoneyDeductionValue());
            if (tempPrice <= 0) {
                findViewById(2131230958).setEnabled(false);
            } else {
                if (getPresenter().getOrderUtils().getBalance() > 0) {
                    findViewById(2131230958).setEnabled(true);
                    findViewById(2131230958).setSelected(false);
                } else {
                    findViewById(2131230958).setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs an address check only when a different address replaces one already seen: with
     * cacheAddrId 0, the first address is only recorded. While the check is pending, the old
     * error, the chosen delivery store and the one-shot prompt flags are cleared, and
     * Orderintercept blocks submission. The callback unblocks, applies the result and redraws the
     * SKUs so that per-SKU unavailability marks appear.
     */
    private void checkAddrCallBack(RespAddress respAddress) {
        if (respAddress == null) {
            return;
        }
        try {
            if (cacheAddrId != 0 && cacheAddrId != respAddress.getAddressId()) {
                Logger.i(TAG, "checkAddrCallBack  : " + respAddress.getAddressId());
                hideAddrError();
                OrderDistributionUtils.getInstance().clearPsStore(this);
                showActionLoading();
                hasLoadedOrderRemindMsg = false;
                communityAddrTips = false;
                Orderintercept = true;
                getPresenter().checkAddr(new OrderConfirmPresenter.AddressCheckCallback() {
                    @Override
                    public void onResult(String type, String txt, RespAddrCheck check) {
                        Orderintercept = false;
                        Logger.i(TAG, "checkAddrCallBack  : callback " + type);
                        dismissActionLoading();
                        checkAddrCallBack(type, txt, check);
                        showSku(getPresenter().getCreateOrderSkus());
                    }
                });
            }
            // Recorded even when no check ran, so a later call with the same id does not check
            // again.
            cacheAddrId = respAddress.getAddressId();
        } catch (Exception e) {
            Logger.e(TAG, "checkAddrCallBack  : " + e.getMessage());
        }
    }

    /*隐藏所有焦点对应的view*/
    private void clearFocus() {
        // Hides clear buttons only; the text in the fields stays as it is.
        if (focusViews != null && focusViews.size() > 0) {
            for (View focusview : focusViews) {
                if (focusview == null) {
                    continue;
                }
                focusview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Submission runs a fixed chain of checks, and each failure returns early after showing a
     * toast, error or dialog. Several dialogs call createOrdr again from their confirm button, and
     * one-shot flags or cleared fields make sure that second pass gets past the step that showed
     * the dialog. Only when every step passes does requestOrder build and send the request.
     */
    private void createOrdr() {
        if (Orderintercept) { // 地址校验中,屏蔽提交订单
            return;
        }
        // Business type 4 (isGearsOrder) is paid by voucher only, so a card discount must already
        // be applied.
        if (isGearsOrder() && getPresenter().getOrderUtils().getCardDeductionValue() <= 0) {
            ToastUtils.showShortToast(this, "请选择对应档位的礼包券");
            return;
        }
        RespAddress defaultAddress = UserProvider.getInstance().getDefaultAddress();
        // Address checks apply only when the presenter needs a delivery address and the address
        // container is visible; showDeliveryDistributionType hides that container for pickup (type
        // 2).
        if (getPresenter().needsDeliveryAddress() && findViewById(2131231893).getVisibility() == View.VISIBLE) {
            // In a colleague group the community (leader) address replaces the user's default
            // address, and when it is missing the error banner appears only if the presenter asks
            // for it.
            if (findViewById(2131231949).getVisibility() == View.VISIBLE) {
                if (getPresenter().hasColleagueGroup()) {
                    defaultAddress = getPresenter().getAddress();
                }
                if (defaultAddress == null) {
                    fullScroll(ScrollView.FOCUS_UP);
                    if (!getPresenter().isNoColleagueGroup()) {
                        showAddrError("请填写收货地址");
                    }
                    return;
                }
            }
            // In the personal address section a missing address, or an address id of 0, blocks
            // submission; an error left by the address check blocks it too and is shown in both a
            // dialog and the banner.
            if (findViewById(2131231953).getVisibility() == View.VISIBLE) {
                if (defaultAddress == null || defaultAddress.getAddressId() == 0) {
                    fullScroll(ScrollView.FOCUS_UP);
                    showAddrError("请填写收货地址");
                    return;
                } else if (Addr_Error_Txt != null) {
                    fullScroll(ScrollView.FOCUS_UP);
                    DialogUtils.showMessageDialog(OrderConfirmActivity.this, null, Addr_Error_Txt, Gravity.LEFT, "知道了", null);
                    showAddrError(Addr_Error_Txt);
                    return;
                } else {
                    hideAddrError();
                }
            }
        }
        // The text is copied and cleared before the dialog opens, so the createOrdr run from the
        // dialog's OK button goes past this step.
        if (!StringUtil.isEmpty(Addr_Dialog_Tips_Txt)) {
            String showTxt = Addr_Dialog_Tips_Txt;
            Addr_Dialog_Tips_Txt = null;
            DialogUtils.showCenterMessageDialog(OrderConfirmActivity.this, null, showTxt, Gravity.CENTER, "朕知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createOrdr();
                }
            });
            return;
        }
        // This text is not cleared here, so it keeps blocking until the next address check result
        // resets it in checkAddrCallBack(String, String, RespAddrCheck).
        if (!StringUtil.isEmpty(Addr_Sku_Dialog_Txt)) {
            DialogUtils.showCenterMessageDialog(OrderConfirmActivity.this, null, Addr_Sku_Dialog_Txt, Gravity.CENTER, "朕知道了", null);
            return;
        }

        // A colleague-group order needs a name for the person collecting it; the popup's confirm
        // stores the name, and the user then submits again.
        if (getPresenter().hasColleagueGroup() && StringUtils.isEmpty(getPresenter().colleagueName)) {
            showDeliveryerPopup();
            return;
        }
        // When the customs identity section is visible, an identity must be filled in. With a
        // personal address in use, the identity's real name must also equal the recipient name
        // exactly.
        if (findViewById(2131231839).getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mIdentity.getText().toString().trim().replaceAll(" ", ""))) {
                fullScroll(ScrollView.FOCUS_UP);
                ToastUtils.showShortToast(this, "请填写海关清关的身份信息");
                return;
            } else {
                if (findViewById(2131231953).getVisibility() == View.VISIBLE) {
                    ReqUserIdentity reqUserIdentity = getPresenter().getUserIdentity();
                    if (reqUserIdentity != null && defaultAddress != null && !reqUserIdentity.getRealName().equals(defaultAddress.getName())) {
                        ToastUtils.showShortToast(this, "收件人姓名和报关提交的身份证姓名请保持一致");
                        return;
                    }
                }
            }
        }

        // The first value of the pair is a status code and the second a map of delivery types
        // keyed by type. Any code other than 1 stops submission here, and the map is kept only
        // with code 1; with a null result, deliverType stays 1 and the map stays null.
        Pair result = OrderDistributionUtils.getInstance().getDeliveryTypeInfo(this, getPresenter(), getPresenter().getProductType(), defaultAddress);

        int deliverType = 1;
        Map<Integer, DeliveryTypes> deliveryTypesMap = null;
        if (result != null) {
            deliverType = (Integer) result.first;
            if (result.second != null && deliverType == 1) {
                deliveryTypesMap = (Map<Integer, DeliveryTypes>) result.second;
            }
        }
        if (deliverType != 1) {
            return;
        }

        // Hides any earlier "please enter" message before the extra delivery inputs are checked
        // again.
        findViewById(2131232763).setVisibility(View.INVISIBLE);
        // The presenter compares the typed attribute values with the delivery attributes the SKUs
        // require and returns those that fail; a non-empty map lists them and stops submission.
        Map<Integer, SkuDelivery> SkuDeliveryMap = getPresenter().matchExtendDeliveryInfo(getDeliveryInputInfo());
        if (SkuDeliveryMap != null && SkuDeliveryMap.size() > 0) {
            showDeliveryInputError(SkuDeliveryMap);
            return;
        }

        // The typed phone, with spaces removed, is used only when the phone row is visible;
        // otherwise, or when it is empty, the account's mobile from UserProvider fills in.
        String mobile = null;
        if (findViewById(2131231868).getVisibility() == View.VISIBLE) {
            mobile = StringUtils.removeSpaces(((EditText) findViewById(2131231031)).getText().toString());
            if (StringUtils.isEmpty(mobile)) {
                fullScroll(ScrollView.FOCUS_UP);
                ToastUtils.showShortToast(this, "亲，请填写手机号哦～");
                return;
            }
        }
        if (StringUtils.isEmpty(mobile)) {
            mobile = UserManager.getInstance().getMobile(OrderConfirmActivity.this);
        }
        // Order type 5 shows a one-time confirmation of the group pickup address, and its confirm
        // button submits again. The flag is set even when the formatted address is empty and no
        // dialog appears, so the next tap goes on.
        if (getPresenter().getOrderType() == 5 && !communityAddrTips) {
            communityAddrTips = true;
            String shareFullAddress = null;
            if (defaultAddress != null) {
                shareFullAddress = UserUtils.formatFullAddress(defaultAddress);
            }
            if (!StringUtils.isEmpty(shareFullAddress)) {
                DialogUtils.showMessageDialogWithCancel(OrderConfirmActivity.this, "请核对全团提货地址", shareFullAddress, Gravity.LEFT, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createOrdr();
                    }
                }, true);
            }
            return;
        }
        // When vouchers are available but none is applied, the user is asked once. "不用券" (skip
        // vouchers) continues with the values captured here, and "好" (OK) opens the voucher page;
        // in both cases the flag stays set.
        if (!cardOrderaviableTipFlag && getPresenter().getOrderUtils().getCardCount() > 0 && getPresenter().getOrderUtils().getCardDeductionValue() == 0) {
            cardOrderaviableTipFlag = true;
            final RespAddress finalDefaultAddress = defaultAddress;
            final Map<Integer, DeliveryTypes> finalDeliveryTypesMap = deliveryTypesMap;
            final String finalMobile = mobile;
            DialogUtils.showChoiceDialog(OrderConfirmActivity.this, "该笔订单您有可抵扣的券，立即去勾选并使用？", "不用券", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestOrder(finalDefaultAddress, finalDeliveryTypesMap, finalMobile);
                        }
                    }, "好",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CardProvider.getInstance().toCardActivityForPay(context);
                        }
                    }, true);
            return;
        }
        // Reached only after every check above has passed.
        requestOrder(defaultAddress, deliveryTypesMap, mobile);
    }

    /* 返回 [是否显示搭售, 搭售商品列表, 普通商品列表] */
    private Object[] filterTiedSkus(List<CreateOrderSku> skuList) {
        Object[] results = new Object[3];
        results[0] = false;
        results[1] = null;
        results[2] = skuList;
        if (skuList != null && skuList.size() > 0) {
            try {
                List<CreateOrderSku> tiedSkuList = null;
                List<CreateOrderSku> skusList = null;
                boolean showTiedFlag = false;
                List<Integer> contentTiedSku = new ArrayList<>();
                SkuExtendInfo skuExtendInfo = getPresenter().getSkuExtendInfo();
                if (skuExtendInfo != null) {
                    List<SkuExtendList> skuExtendLists = skuExtendInfo.getList();
                    if (skuExtendLists != null && skuExtendLists.size() > 0) {
                        for (SkuExtendList skuExtendList : skuExtendLists) {
                            if (skuExtendList == null || skuExtendList.getSkuId() == 0) {
                                continue;
                            }
                            if (skuExtendList.getContainTiedProduct() == 1 || skuExtendList.getIsTiedProduct() == 1) {
                                showTiedFlag = true;
                            }
                            contentTiedSku.add(skuExtendList.getSkuId());
                        }
                    }
                }
                for (CreateOrderSku orderSku : skuList) {
                    if (orderSku == null) {
                        continue;
                    }
                    if (contentTiedSku.size() > 0) {
                        if (!contentTiedSku.contains(orderSku.getSkuId())) {
                            continue;
                        }
                    }
                    if (orderSku.getIsTiedProduct() == 1) {
                        if (tiedSkuList == null) {
                            tiedSkuList = new ArrayList<>();
                        }
                        tiedSkuList.add(orderSku);
                        continue;
                    }
                    if (skusList == null) {
                        skusList = new ArrayList<>();
                    }
                    skusList.add(orderSku);
                }
                results[0] = showTiedFlag;
                results[1] = tiedSkuList;
                results[2] = skusList != null && skusList.size() > 0 ? skusList : skuList;
            } catch (Exception exception) {
                Logger.e(TAG, "filterTiedSkus  : " + exception.getMessage());
            }
        }
        return results;
    }

    /**
     * Reads each extra delivery row: the row's tag, set by getDevilyTextView, is the attribute id,
     * and its EditText holds the value, empty strings included. Returns null when the layout is
     * hidden or has no rows.
     */
    private Map<Integer, String> getDeliveryInputInfo() {
        LinearLayout deliveryExtendLayout = (LinearLayout) findViewById(2131231999);
        if (deliveryExtendLayout.getVisibility() == View.VISIBLE) {
            int childCount = deliveryExtendLayout.getChildCount();
            Map<Integer, String> deliveryInfo = null;
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = deliveryExtendLayout.getChildAt(i);
                    if (childAt != null) {
                        int attrId = (Integer) childAt.getTag();
                        EditText editText = (EditText) childAt.findViewById(2131232768);
                        String attrValue = editText.getText().toString();
                        if (deliveryInfo == null) {
                            deliveryInfo = new HashMap<>();
                        }
                        deliveryInfo.put(attrId, attrValue);
                    }
                }
            }
            return deliveryInfo;
        }
        return null;
    }

    /**
     * Builds the delivery block for the request. When delivery type 5 holds a DeliveryDistribution
     * of type 2 with a chosen store, the store's province, city and district names are joined with
     * its street address, and the distribution's name and mobile are used with address id 0.
     * Otherwise the given address is copied, with the account mobile as phone in colleague groups.
     * Returns null when neither source applies or when anything throws.
     */
    private OrderDelivery getOrderDeliveryAddr(RespAddress respAddress,
                                               Map<Integer, DeliveryTypes> deliveryTypesMap) {
        try {
            OrderDelivery orderDelivery = null;

            if (deliveryTypesMap != null && deliveryTypesMap.size() > 0) {
                DeliveryDistribution deliveryDistribution = null;
                for (Integer key : deliveryTypesMap.keySet()) {
                    if (key.intValue() == 5) {
                        deliveryDistribution = (DeliveryDistribution) deliveryTypesMap.get(key);
                    }
                }
                if (deliveryDistribution != null && deliveryDistribution.getType() == 2) {
                    OrderStoreItem ztStore = OrderDistributionUtils.getInstance().getSelectZtStore();
                    if (ztStore != null) {
                        orderDelivery = new OrderDelivery();
                        orderDelivery.setAddressId(0);
                        orderDelivery.setName(deliveryDistribution.getName());
                        orderDelivery.setCountryId(0);
                        orderDelivery.setProvinceId(ztStore.getProvinceId());
                        orderDelivery.setCityId(ztStore.getCityId());
                        orderDelivery.setDistrictId(ztStore.getDistrictId());

                        String province = CityUtils.getInstance().getCityName(this, ztStore.getProvinceId() + "");
                        String city = CityUtils.getInstance().getCityName(this, ztStore.getCityId() + "");
                        String district = CityUtils.getInstance().getCityName(this, ztStore.getDistrictId() + "");
                        String fullAddress = StringUtils.isEmpty(province) ? "" : province;
                        fullAddress = fullAddress + (StringUtils.isEmpty(city) ? "" : city);
                        fullAddress = fullAddress + (StringUtils.isEmpty(district) ? "" : district);
                        fullAddress = fullAddress + ztStore.getStoreAddress();

                        orderDelivery.setAddress(fullAddress);
                        orderDelivery.setPostCode(null);
                        orderDelivery.setPhone(deliveryDistribution.getMobile());
                    }
                }
            }
            if (orderDelivery != null) {
                return orderDelivery;
            }
            if (respAddress != null) {
                orderDelivery = new OrderDelivery();
                orderDelivery.setAddressId(respAddress.getAddressId());
                orderDelivery.setName(respAddress.getName());
                orderDelivery.setCountryId(respAddress.getCountryId());
                orderDelivery.setProvinceId(respAddress.getProvinceId());
                orderDelivery.setCityId(respAddress.getCityId());
                orderDelivery.setDistrictId(respAddress.getDistrictId());
                orderDelivery.setAddress(UserUtils.formatFullAddress(respAddress));
                orderDelivery.setPostCode(respAddress.getPostCode());
                if (getPresenter().hasColleagueGroup()) {
                    orderDelivery.setPhone(UserManager.getInstance().getMobile(context));
                } else {
                    orderDelivery.setPhone(respAddress.getPhone());
                }
            }
            return orderDelivery;
        } catch (Exception exception) {
            Logger.e(TAG, "getOrderDeliveryAddr  : " + exception.getMessage());
        }
        return null;
    }

    /**
     * Computes only when the tied section is visible and nothing is cached yet; it reuses
     * filterTiedSkus and sums price times count. Example: tied [2×300, 1×150] → 750.
     */
    private int getTeidSkuPrice() {
        if (findViewById(2131232027).getVisibility() == View.VISIBLE && tiedPrice <= 0) {
            Object[] results = filterTiedSkus(getPresenter().getCreateOrderSkus());
            List<CreateOrderSku> tiedSkuList = null;
            if (results != null && results.length > 1) {
                tiedSkuList = (List<CreateOrderSku>) results[1];
            }
            if (tiedSkuList != null && tiedSkuList.size() > 0) {
                for (CreateOrderSku skuitem : tiedSkuList) {
                    if (skuitem == null) {
                        continue;
                    }
                    tiedPrice = tiedPrice + (skuitem.getPrice() * skuitem.getCount());
                }
            }
        }
        return tiedPrice;
    }

    /**
     * Express is counted only after the SKU extend info has loaded; before that it is 0.
     */
    private int getexpressPrice() {
        int expressPrice = 0;
        if (getPresenter().getSkuExtendInfo() != null) {
            expressPrice = getPresenter().getOrderUtils().getExpressTotal();
        }
        return expressPrice;
    }

    /**
     * Clears both the error text and the tip text, not only the banner.
     */
    private void hideAddrError() {
        Addr_Error_Txt = null;
        Addr_Tips_Txt = null;
        findViewById(2131232593).setVisibility(View.GONE);
    }

    private boolean isGearsOrder() {
        ReqOrderBusinessInfo businessInfo = OrderCacheUtils.getInstance().getBusinessInfo();
        return businessInfo != null && 4 == businessInfo.getBusinessType();
    }

    /**
     * The address is redrawn whatever the result code is, so a failed load shows the empty state
     * again.
     */
    private void loadCommunityAddr() {
        showActionLoading();
        getPresenter().loadCommunityAddr(new ColleagueGroupUtils.ResultCallback<RespAddress>() {
            @Override
            public void onResult(String errorCode, RespAddress data) {
                dismissActionLoading();
                showCommunityAddrInfo();
            }
        });
    }

    /**
     * Sends the analytics event first, with the order cache string and payPrice. Only the first
     * submission goes through loadOrderRemindMsg, which leads to getOrderRemindMsg and then
     * createOrder; later submissions create the order at once.
     */
    private void requestOrder(RespAddress respAddress, Map<Integer, DeliveryTypes> deliveryTypesMap, String contactMobile) {
        String teamBuyNote = ((EditText) findViewById(2131232764)).getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("订单preOrderId", OrderCacheProvider.getInstance().getOrderCacheString());
        params.put("实付金额", "" + payPrice);
        AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10010, params);

        showActionLoading();
        ReqCreateOrder createOrderBean = getPresenter().buildCreateOrderRequest(payCode, payPrice, contactMobile, invoiceObject, getOrderDeliveryAddr(respAddress, deliveryTypesMap), deliveryTypesMap, teamBuyNote);

        if (!hasLoadedOrderRemindMsg) {// 只在第一次提交时获取下单提醒
            hasLoadedOrderRemindMsg = true;
            getPresenter().loadOrderRemindMsg(createOrderBean);
        } else {
            getPresenter().createOrder(createOrderBean);
        }
    }

    /**
     * Baseline visibility before showTypeOrder redraws each section; the identity section starts
     * visible, and showIdentityInfo decides its final state.
     */
    private void setViewDefault() {
        findViewById(2131231892).setVisibility(View.VISIBLE);
        findViewById(2131231959).setVisibility(View.GONE);
        findViewById(2131232041).setVisibility(View.GONE);
        findViewById(2131232044).setVisibility(View.GONE);
        findViewById(2131232042).setVisibility(View.GONE);
        findViewById(2131231873).setVisibility(View.GONE);
        findViewById(2131231868).setVisibility(View.GONE);
        findViewById(2131231792).setVisibility(View.GONE);
        findViewById(2131231741).setVisibility(View.GONE);
        findViewById(2131231839).setVisibility(View.VISIBLE);
        findViewById(2131231755).setVisibility(View.GONE);
        findViewById(2131231752).setVisibility(View.GONE);
        findViewById(2131231754).setVisibility(View.GONE);
        findViewById(2131231743).setVisibility(View.GONE);
        findViewById(2131232027).setVisibility(View.GONE);
        findViewById(2131232763).setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters: showSku runs first so that showTiedSku can rebuild tiedPrice before the
     * totals are read, and showTotalPayPrice sets payPrice before showInvoice uses it for the
     * invoice text colour.
     */
    private void showAboutPriceDiscount() {
        doPayLimit();
        showSku(getPresenter().getCreateOrderSkus());
        showCardPrice();
        showCouponPrice();
        showRedpackagePrice();
        showBalancePrice();
        showExpressprice();
        showTotalPayPrice();
        showGoodPrice();
        showInvoice();
    }

    /**
     * The text is stored even when it is empty, but the banner is shown only for non-empty text;
     * nothing is hidden here.
     */
    private void showAddrError(String message) {
        Addr_Error_Txt = message;
        if (!StringUtils.isEmpty(message)) {
            ((TextView) findViewById(2131232593)).setText(message);
            ((TextView) findViewById(2131232593)).setTextColor(getResources().getColor(2131034366));
            findViewById(2131232593).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the personal address section is visible. With no default address it
     * shows the empty state and sets cacheAddrId to -1, so the next address to appear is checked.
     * For order type 5 it also shows the advice to use a company address. With an address it fills
     * name, phone and full address, shows any stored error or tip again, drops them when an
     * address has just replaced the empty state, and runs the address check.
     */
    private void showAddrInfo() {
        if (findViewById(2131231953).getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            RespAddress respAddress = UserProvider.getInstance().getDefaultAddress();
            if (respAddress == null) {
                findViewById(2131232948).setVisibility(View.VISIBLE);
                findViewById(2131231627).setVisibility(View.GONE);
                cacheAddrId = -1;
                if (getPresenter().getOrderType() == 5) {
                    showAddrError("建议团长填写公司地址，方便参团同事提货");
                } else {
                    hideAddrError();
                }
            } else {
                findViewById(2131232948).setVisibility(View.GONE);
                findViewById(2131231627).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131232597)).setText(respAddress.getName());
                ((TextView) findViewById(2131232595)).setText(StringUtils.formatCardNumber(respAddress.getPhone()));
                ((TextView) findViewById(2131232594)).setText(UserUtils.formatFullAddress(respAddress));
                if (Addr_Error_Txt != null) {
                    showAddrError(Addr_Error_Txt);
                } else if (Addr_Tips_Txt != null) {
                    showAddrTips(Addr_Tips_Txt);
                }
                if (cacheAddrId == -1) {
                    hideAddrError();
                }
                checkAddrCallBack(respAddress);
            }
        } catch (Exception e) {
            Logger.i(TAG, "showAddrInfo  : " + e.getMessage());
        }
    }

    /**
     * Empty text clears the tip and the error (through hideAddrError); non-empty text is shown in
     * a different colour from the error and stored as Addr_Tips_Txt.
     */
    private void showAddrTips(String message) {
        if (StringUtils.isEmpty(message)) {
            hideAddrError();
        } else {
            Addr_Tips_Txt = message;
            ((TextView) findViewById(2131232593)).setText(message);
            ((TextView) findViewById(2131232593)).setTextColor(getResources().getColor(2131034199));
            findViewById(2131232593).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The section is clickable only while no community address is loaded, so a tap loads it
     * through loadCommunityAddr; once an address exists, the section is read-only and shows the
     * pickup notice.
     */
    private void showCommunityAddrInfo() {
        if (findViewById(2131231949).getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            Logger.i(TAG, "showCommunityAddrInfo  : ");
            RespAddress respAddress = getPresenter().getAddress();
            if (respAddress == null) {
                findViewById(2131231950).setVisibility(View.INVISIBLE);
                findViewById(2131233025).setVisibility(View.VISIBLE);
                findViewById(2131231949).setClickable(true);
            } else {
                findViewById(2131231949).setClickable(false);
                findViewById(2131231950).setVisibility(View.VISIBLE);
                findViewById(2131233025).setVisibility(View.GONE);
                ((TextView) findViewById(2131233024)).setText(respAddress.getName());
                ((TextView) findViewById(2131233022)).setText(StringUtils.formatCardNumber(respAddress.getPhone()));
                ((TextView) findViewById(2131233021)).setText(UserUtils.formatFullAddress(respAddress));
                findViewById(2131233023).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131233023)).setText("请确认提货地址是否在您附近，团长收到货后会组织您到提货地址提货");
            }
        } catch (Exception exception) {
            Logger.i(TAG, "showCommunityAddrInfo  : " + exception.getMessage());
        }
    }

    /* 描述：控制显示团长卡*/
    private void showCommunityInfo() {
        if (getPresenter().getOrderType() == 5) {
            String imageurl = CommunityStorage.getInstance().getCommunityLogo(this);
            String name = CommunityStorage.getInstance().getCommunityName(this);
            name = StringUtils.isEmpty(name) ? "" : name;
            if (StringUtils.isEmpty(imageurl) || StringUtils.isEmpty(name)) {
                findViewById(2131231717).setVisibility(View.GONE);
            } else {
                findViewById(2131231717).setVisibility(View.VISIBLE);
                ImageHelper.getImageLoader().displaySized(((ImageView) findViewById(2131231314)), imageurl, 2131165822, 2131165822);
                ((TextView) findViewById(2131232716)).setText(name + "  圈子");
            }
        } else {
            findViewById(2131231717).setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the failed attributes by SkuDelivery's natural order and joins their names with "、".
     * Example: A and B → "请输入A、B", shown under the delivery rows after scrolling to the bottom.
     */
    private void showDeliveryInputError(Map<Integer, SkuDelivery> skuDeliveryMap) {
        if (skuDeliveryMap != null && skuDeliveryMap.size() > 0) {
            List<SkuDelivery> attrlist = new ArrayList<>();
            for (Integer key : skuDeliveryMap.keySet()) {
                attrlist.add(skuDeliveryMap.get(key));
            }
            Collections.sort(attrlist);
            String attrNames = "";
            for (SkuDelivery delivery : attrlist) {
                if (delivery == null) {
                    continue;
                }
                if (StringUtils.isEmpty(attrNames)) {
                    attrNames = attrNames + delivery.getAttrName();
                } else {
                    attrNames = attrNames + "、" + delivery.getAttrName();
                }
            }
            if (!StringUtils.isEmpty(attrNames)) {
                fullScroll(ScrollView.FOCUS_DOWN);
                String errorTxt = "请输入" + attrNames;
                findViewById(2131232763).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131232763)).setText(errorTxt);
            }
        }
    }

    /**
     * The popup is built once in mode 1, and its starting value is the colleague name at that
     * moment. Confirming a non-empty name saves it through the community repository, and the
     * callback stores it on the presenter and refreshes the name row whatever retCode is.
     * Submission then needs another tap.
     */
    private void showDeliveryerPopup() {
        if (deliveryerPopup == null) {
            deliveryerPopup = new DistributionPeoplePopup(this);
            deliveryerPopup.setInputType(1);
            deliveryerPopup.setOnConfirmListener(new DistributionPeoplePopup.OnInputConfirmedListener() {
                @Override
                public void onInputConfirmed(String name, String ticket) {
                    Logger.i(TAG, "OnInputConfirmed  : " + name);
                    if (!StringUtils.isEmpty(name)) {
                        showActionLoading();
                        getPresenter().getCommunityRepo().updateUserInfo(name, new ColleagueGroupUtils.ResultCallback() {
                            @Override
                            public void onResult(String retCode, Object data) {
                                dismissActionLoading();
                                getPresenter().colleagueName = name;
                                showJoinColleagueGroupDeliveryer();
                            }
                        });
                    }
                }
            });
            deliveryerPopup.setInitialValues(getPresenter().colleagueName, null);
        }
        deliveryerPopup.showAt(findViewById(2131231901));
    }

    /**
     * Shown only when the extend info allows invoices; buyer type 1 and 2 change the label from
     * "no invoice". A payPrice of 0 gives a different text colour, matching onClick, which ignores
     * taps when nothing is to be paid.
     */
    private void showInvoice() {
        if (getPresenter().getSkuExtendInfo() != null && getPresenter().getSkuExtendInfo().getCanInvoice() == 1) {
            findViewById(2131231846).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232885)).setText("不开发票");
            if (invoiceObject != null) {
                if (invoiceObject.getBuyerType() == 1) {
                    ((TextView) findViewById(2131232885)).setText("电子发票-个人");
                } else if (invoiceObject.getBuyerType() == 2) {
                    ((TextView) findViewById(2131232885)).setText("电子发票-单位");
                }
            }
            if (payPrice <= 0) {
                ((TextView) findViewById(2131232885)).setTextColor(getResources().getColor(2131034287));
            } else {
                ((TextView) findViewById(2131232885)).setTextColor(getResources().getColor(2131034149));
            }
        } else {
            findViewById(2131231846).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the colleague name row, with "请填写" (please fill in) until a name exists.
     */
    private void showJoinColleagueGroupDeliveryer() {
        if (getPresenter().hasColleagueGroup()) {
            findViewById(2131231710).setVisibility(View.VISIBLE);
            String name = StringUtils.isEmpty(getPresenter().colleagueName) ? "请填写" : getPresenter().colleagueName;
            ((TextView) findViewById(2131232709)).setText(name);
        } else {
            findViewById(2131231710).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when SecCodeUtils takes over the response by prompting for a code;
     * createOrderCallBack then stops without its own toast. The listener, registered once, stores
     * the code and the dialog and runs createOrdr again. An exception returns true, so normal
     * error handling goes on.
     */
    private boolean showSecCodeDialog(String situation, String msg) {
        try {
            if (secCodeUtils == null) {
                secCodeUtils = new SecCodeUtils();
                secCodeUtils.setSecCodeListener(new SecCodeInputDialog.SecCodeCompleteListener() {
                    @Override
                    public void onCodeComplete(Dialog dialog, String secCode) {
                        payCode = secCode;
                        secDialog = dialog;
                        secDialog.dismiss();
                        createOrdr();
                    }
                });
            }
            return secCodeUtils.ValiditySecCode(this, situation, msg);
        } catch (Exception exception) {
            Logger.e(TAG, "showSecCodeDialog  : " + exception.getMessage());
        }
        return true;
    }

    /**
     * Hidden only when there is neither tied info nor a tied SKU. It rebuilds tiedPrice from
     * scratch and puts two SKUs per line: A×1, B×2, C×1 gives "Ax1    Bx2", then a line break,
     * then "Cx1". Null entries do not advance the index, so they do not shift the line breaks.
     */
    private void showTiedSku(List<CreateOrderSku> tiedSkuList) {
        RespOrderTied orderTied = getPresenter().getTiedOrder();
        if (orderTied == null && (tiedSkuList == null || tiedSkuList.size() <= 0)) {
            Logger.i(TAG, "showTiedSku  : orderTied is null");
            findViewById(2131232027).setVisibility(View.GONE);
            return;
        }
        findViewById(2131232027).setVisibility(View.VISIBLE);
        findViewById(2131233132).setVisibility(View.GONE);
        tiedPrice = 0;
        if (orderTied != null) {
            ((TextView) findViewById(2131233133)).setText(orderTied.getTitle());
            if (!StringUtils.isEmpty(orderTied.getFreeGiftText())) {
                findViewById(2131233132).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131233132)).setText(orderTied.getFreeGiftText());
            }
        }
        findViewById(2131230909).setVisibility(View.VISIBLE);
        String tiedTxt = "";
        if (tiedSkuList != null && tiedSkuList.size() > 0) {
            int index = 0;
            for (CreateOrderSku orderSku : tiedSkuList) {
                if (orderSku == null) {
                    continue;
                }
                String separator;
                // 每两个商品换一行
                if (index > 0 && index % 2 == 0) {
                    tiedTxt = tiedTxt + "\n";
                    separator = "";
                } else {
                    separator = "    ";
                }
                if (StringUtil.isEmpty(tiedTxt)) {
                    tiedTxt = orderSku.getProductName() + "x" + orderSku.getCount();
                } else {
                    tiedTxt = tiedTxt + separator + orderSku.getProductName() + "x" + orderSku.getCount();
                }
                tiedPrice = tiedPrice + (orderSku.getPrice() * orderSku.getCount());
                index++;
            }
        }
        if (!StringUtils.isEmpty(tiedTxt)) {
            findViewById(2131232028).setVisibility(View.VISIBLE);
            findViewById(2131233131).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131233131)).setText(tiedTxt);
        } else {
            findViewById(2131232028).setVisibility(View.GONE);
            findViewById(2131233131).setVisibility(View.GONE);
            ((TextView) findViewById(2131233131)).setText("");
        }
    }

    /**
     * Clears every delivery type view first, then asks OrderDistributionUtils to draw each type
     * the presenter allows, with that type's list of limits.
     */
    private void showdeliveryTypesInfo(int productType) {
        findViewById(2131232003).setVisibility(View.GONE);
        OrderDistributionUtils.getInstance().clearAllTypes(this, getPresenter());
        if (getPresenter().getDeliveryTypeValues() != null && getPresenter().getDeliveryTypeValues().size() > 0) {
            for (Integer key : getPresenter().getDeliveryTypeValues().keySet()) {
                List<Integer> limits = getPresenter().getDeliveryTypeValues().get(key);
                OrderDistributionUtils.getInstance().showDevlieryType(this, getPresenter(), key, productType, limits);
            }
        }
    }

    /**
     * Records each SKU whose status is not Status_Nomal. If only some SKUs are affected, their
     * quoted names plus the message become the blocking dialog text; for example, one of three
     * unavailable gives "\"X\"" followed by the message. If the count equals the number of SKUs,
     * the message goes into the address error instead. A missing message gets a default in both
     * cases.
     */
    private void skuAddrCheck(List<RespAddrCheckSku> checkSkuList, String checkMessage) {
        if (checkSkuList != null && checkSkuList.size() > 0) {
            try {
                skuAddrUnableList = new HashMap<>();
                for (RespAddrCheckSku optionItem : checkSkuList) {
                    if (optionItem == null) {
                        continue;
                    }
                    if (optionItem.getSkuStatus() != RespAddrCheckSku.Status_Nomal) {
                        skuAddrUnableList.put(optionItem.getSkuId(), optionItem.getStatusText());
                    }
                }
                if (skuAddrUnableList.size() < getPresenter().getCreateOrderSkus().size()) {
                    String skuNameList = "";
                    for (CreateOrderSku createOrderSku : getPresenter().getCreateOrderSkus()) {
                        if (createOrderSku == null) {
                            continue;
                        }
                        String unsableTxt = skuAddrUnableList.get(createOrderSku.getSkuId());
                        if (StringUtils.isEmpty(unsableTxt)) {
                            continue;
                        }
                        if (!StringUtils.isEmpty(skuNameList)) {
                            skuNameList = skuNameList + "，";
                        }
                        skuNameList = skuNameList + "\"" + createOrderSku.getProductName() + "\"";
                    }
                    if (!StringUtils.isEmpty(skuNameList)) {
                        checkMessage = StringUtils.isEmpty(checkMessage) ? "在您所选的地区暂时缺货，请更换其他商品" : checkMessage;
                        Addr_Sku_Dialog_Txt = skuNameList + checkMessage;
                    }
                } else if (skuAddrUnableList.size() == getPresenter().getCreateOrderSkus().size()) {
                    checkMessage = StringUtils.isEmpty(checkMessage) ? "所选商品在选择的收货地区暂时缺货" : checkMessage;
                    showAddrError(checkMessage);
                }
            } catch (Exception exception) {
                Logger.e(TAG, "skuAddrCheck  : " + exception.getMessage());
            }
        }
    }

    /**
     * Loading is dismissed on success, failure or exception; only success redraws the identity
     * section.
     */
    private void updateIdentityInfo() {
        try {
            showActionLoading();
            getPresenter().getIdentityInfo(new OrderConfirmPresenter.IdentityCallback() {
                @Override
                public void onSuccess(Object object) {
                    dismissActionLoading();
                    showIdentityInfo();
                }

                @Override
                public void onFailure(Object object) {
                    dismissActionLoading();
                }
            });
        } catch (Exception exception) {
            dismissActionLoading();
        }
    }

    /**
     * Called with 1 or 2 from the delivery choice controls; the presenter's answer is expected to
     * dismiss the loading view.
     */
    private void updateOrderAttr(int type) {
        showActionLoading();
        getPresenter().updateOrderAttr(type);
    }

    /**
     * Runs on every resume after the first: it resets the other order info on the price object,
     * shows the address again (which may start an address check) and redraws the prices.
     */
    public void ResumeRefresh() {
        getPresenter().getOrderUtils().restoreSaved();
        showAddrInfo();
        updatePrice();
    }

    @Override
    public void ToPay(RespCreateOrder respCreateOrder) {
        if (respCreateOrder == null || StringUtils.isEmpty(respCreateOrder.getPayOrderId())) {
            return;
        }
        try {
            payOrderId = respCreateOrder.getPayOrderId();
            if (!StringUtils.isEmpty(thirdOrderId)) {
                WebNavigator.getInstance().sendRequest(respCreateOrder.getPayOrderId());
                EventNotifier.getInstance().enqueue(EventType.EventType_Movie_Referen_Seat);
            }
            if (1 == OrderCacheUtils.getInstance().getPayType()) {
                EventNotifier.getInstance().enqueue(EventType.EventType_updateCart);
            }
            Secode_error_count = 0;
            PayUtils.getInstance().toPay(this, respCreateOrder, getPresenter().getProductType(), OrderCacheUtils.getInstance().getActiveInfo(),
                    (orderId, payType, source) -> {
                        if (StringUtils.isEmpty(orderId)) {
                            Logger.i(TAG, "showType  : payOrderId  is null");
                            return;
                        }
                        showPayPopup(orderId, payType, source);
                    }
                    , payCallBackListener);
            DeductibleOutProvider.getInstance().refresh();
        } catch (Exception exception) {
            String exceptionMessage = exception.getMessage();
            exceptionMessage = StringUtils.isEmpty(exceptionMessage) ? "" : "(" + exceptionMessage + ")";
            payFailedFunc("支付信息异常,请重试" + exceptionMessage);
        }
    }

    @Override
    public void ValidityBalanceResult() {
        dismissActionLoading();
        updatePrice();
    }

    /*创建订单回调*/
    @Override
    public void createOrderCallBack(ResponEntity<RespCreateOrder> responseBean) {
        dismissActionLoading();
        payCode = null;
        if (responseBean != null && "0".equals(responseBean.getStatus())) {
            if (secDialog != null) {
                if (secDialog.isShowing()) {
                    secDialog.dismiss();
                }
            }
        }
        if (responseBean != null) {
            if (!"0".equals(responseBean.getStatus()) || responseBean.getObject() == null) {
                String message = responseBean.getMsg();
                if ("6803007".equals(responseBean.getStatus())) {
                    Secode_error_count++;
                }
                if (!showSecCodeDialog(responseBean.getStatus(), message)) {
                    return;
                }
                if ("6803017".equals(responseBean.getStatus())) {
                    showAddrError(message);// 有地址类型的报错
                } else if ("6803021".equals(responseBean.getStatus())) {
                    ToastUtils.showShortToast(this, StringUtils.isEmpty(message) ? "该商品今日购买次数达到上限" : message);
                } else if ("6814006".equals(responseBean.getStatus())) {
                    ToastUtils.showShortToast(this, StringUtils.isEmpty(message) ? "下单失败" : message);
                } else {
                    ToastUtils.showShortToast(this, StringUtils.isEmpty(message) ? "下单失败" : message);
                }
            } else {
                ToPay(responseBean.getObject());
            }
        } else {
            ToastUtils.showShortToast(this, "下单失败");
        }
    }

    /**
     * Uses the presenter's default limits when the price info has none. When all four flags are 1
     * the container is hidden; otherwise it is shown, each flag equal to 1 hides its own view and
     * any other value shows it. With no limits at all the container stays hidden.
     */
    public void doPayLimit() {
        RespPayLimit respPayLimit = getPresenter().getOrderUtils().getPayLimit();
        if (respPayLimit == null) {
            respPayLimit = getPresenter().getPayLimit();
        }
        if (respPayLimit != null) {
            if (respPayLimit.getIsCardPay() == 1 && respPayLimit.getIsCouponPay() == 1 && respPayLimit.getIsBalancePay() == 1 && respPayLimit.getIsLuckyMoneyPay() == 1) {
                findViewById(2131231749).setVisibility(View.GONE);
                return;
            }
            findViewById(2131231749).setVisibility(View.VISIBLE);

            if (respPayLimit.getIsCardPay() == 1) {
                findViewById(2131231669).setVisibility(View.GONE);
            } else {
                findViewById(2131231669).setVisibility(View.VISIBLE);
            }
            if (respPayLimit.getIsCouponPay() == 1) {
                findViewById(2131231728).setVisibility(View.GONE);
            } else {
                findViewById(2131231728).setVisibility(View.VISIBLE);
            }
            if (respPayLimit.getIsLuckyMoneyPay() == 1) {
                findViewById(2131231964).setVisibility(View.GONE);
            } else {
                findViewById(2131231964).setVisibility(View.VISIBLE);
            }
            if (respPayLimit.getIsBalancePay() == 1) {
                findViewById(2131231642).setVisibility(View.GONE);
            } else {
                findViewById(2131231642).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(2131231749).setVisibility(View.GONE);
        }
    }

    /**
     * Scrolling up happens only when the view is already scrolled, so a screen already at the top
     * does not jump.
     */
    public void fullScroll(int direction) {
        if (direction == ScrollView.FOCUS_DOWN) {
            ((ScrollView) findViewById(2131231975)).fullScroll(ScrollView.FOCUS_DOWN);
        } else if (direction == ScrollView.FOCUS_UP && ((ScrollView) findViewById(2131231975)).getScrollY() > 0) {
            ((ScrollView) findViewById(2131231975)).fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Inflates one extra delivery row. Its tag is the attribute id, which getDeliveryInputInfo
     * reads back, and its hint falls back to "请输入" plus the attribute name. The clear button shows
     * only while the field has focus and text, and it is added to focusViews. Returns null for a
     * null SKU; after an exception, whatever was already inflated is still returned.
     */
    public View getDevilyTextView(SkuDelivery skuDelivery, String value) {
        if (skuDelivery == null) {
            return null;
        }
        View v = null;
        try {
            v = View.inflate(getApplicationContext(), 2131427614, null);
            v.setTag(skuDelivery.getAttrId());
            final EditText input = (EditText) v.findViewById(2131232768);
            final View clear = v.findViewById(2131231293);
            String placehold = skuDelivery.getHintTxt();
            if (StringUtils.isEmpty(placehold)) {
                placehold = "请输入" + skuDelivery.getAttrName();
            }
            input.setHint(placehold);
            input.setText(StringUtils.isEmpty(value) ? "" : value);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (input.isFocused() && !StringUtils.isEmpty(input.getText().toString())) {
                        clear.setVisibility(View.VISIBLE);
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !StringUtils.isEmpty(input.getText().toString())) {
                        clear.setVisibility(View.VISIBLE);
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                }
            });
            v.findViewById(2131231293).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.setText("");
                }
            });
            addFocusView(clear);
        } catch (Exception exception) {
            Logger.e(TAG, "getDevilyTextView  : " + exception.getMessage());
        }
        return v;
    }

    /* 获取提示信息*/
    @Override
    public void getOrderRemindMsg(RespOrderRemindMsg remindMsg, final ReqCreateOrder requestBean) {
        if (remindMsg != null && remindMsg.getMsgType() == 1 && !StringUtils.isEmpty(remindMsg.getRemindMsg())) {
            dismissActionLoading();
            DialogUtils.showCenterMessageDialog(OrderConfirmActivity.this, null, remindMsg.getRemindMsg(), Gravity.CENTER, "朕知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showActionLoading();
                    getPresenter().createOrder(requestBean);
                }
            });
        } else {
            showActionLoading();
            getPresenter().createOrder(requestBean);
        }
    }

    /**
     * Sums card, coupon, red-pack and balance deductions. Example: 2000 + 500 + 300 + 1000 = 3800.
     */
    public int getTotalDiscountPrice() {
        int discountPrice = getPresenter().getOrderUtils().getCardDeductionValue() + getPresenter().getOrderUtils().getCouponDeductionValue() + getPresenter().getOrderUtils().getLuckyMoneyDeductionValue() + getPresenter().getOrderUtils().getBalanceDeductionValue();
        return discountPrice;
    }

    /**
     * Sums price times count once and caches the result in TotalPrice; tied SKUs are part of the
     * presenter's list, so their price is already included. Example: 2×1999 + 1×500 + 300 tied =
     * 4798. A null SKU list leaves the cache at 0, so the next call tries again.
     */
    public int getTotalGoodPrice() {
        if (TotalPrice <= 0) {
            TotalPrice = 0;
            List<CreateOrderSku> createOrderSkus = getPresenter().getCreateOrderSkus();
            if (createOrderSkus != null && createOrderSkus.size() > 0) {
                for (CreateOrderSku orderSku : createOrderSkus) {
                    if (orderSku == null) {
                        continue;
                    }
                    TotalPrice = TotalPrice + (orderSku.getPrice() * orderSku.getCount());
                }
            }
        }
        return TotalPrice;
    }

    @Override
    public void initView() {
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Order_Update_Address, EventType.EventType_Order_Update_IDENTITY, EventType.EventType_Order_Confrim_INVOICE, EventType.EventType_clickStoreItem, EventType.EventType_OrderConfirm_Update_Sku, EventType.EventType_clickAgencyItem, EventType.EVENTTYPE_CHOOSE_EXAMINER}, this);

        expressPromt = NoticeUtils.getInstance().getNotice(this).getExpressPromt_2();
        expressPromt_3 = NoticeUtils.getInstance().getNotice(this).getExpressPromt_3();
        expressPromtExempt_Vp = NoticeUtils.getInstance().getNotice(this).getExpressPromtExempt_Vp();
        expressPromtExempt = NoticeUtils.getInstance().getNotice(this).getExpressPromtExempt();

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        mobile_hint.setSpan(sizeSpan, 0, mobile_hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        thirdOrderId = null;
        thirdOrderType = 0;
        hasLoadedOrderRemindMsg = false;

        ((TextView) findViewById(2131232421)).setText("确认订单");
        thirdOrderId = getIntent().getStringExtra(Third_OrderId);
        thirdOrderType = getIntent().getIntExtra(Third_OrderType, 0);
        // A negative order type from the intent is treated as 0.
        thirdOrderType = thirdOrderType < 0 ? 0 : thirdOrderType;
        mIdentity = (TextView) findViewById(2131232875);
        mIdentity.setInputType(InputType.TYPE_CLASS_TEXT);
        SpannableString spannabless = new SpannableString("备注 (选填)：请联系平台客服确认备注信息是否支持，达成一致后再填写");
        spannabless.setSpan(new AbsoluteSizeSpan(11, true), 0, spannabless.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((EditText) findViewById(2131232764)).setHint(new SpannedString(spannabless));
        Loadinit();
        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131230868).setOnClickListener(this);
        findViewById(2131231953).setOnClickListener(this);
        findViewById(2131231669).setOnClickListener(this);
        findViewById(2131231728).setOnClickListener(this);
        findViewById(2131231964).setOnClickListener(this);
        findViewById(2131230958).setOnClickListener(this);
        findViewById(2131231846).setOnClickListener(this);
        findViewById(2131231296).setOnClickListener(this);
        findViewById(2131231736).setOnClickListener(this);
        findViewById(2131231840).setOnClickListener(this);
        findViewById(2131233054).setOnClickListener(this);
        findViewById(2131231949).setOnClickListener(this);
        findViewById(2131231710).setOnClickListener(this);

        // 配送方式选择
        findViewById(2131231756).setOnClickListener(this);
        findViewById(2131231757).setOnClickListener(this);
        findViewById(2131231752).setOnClickListener(this);
        findViewById(2131231753).setOnClickListener(this);
        findViewById(2131231751).setOnClickListener(this);

        findViewById(2131230909).setOnClickListener(this);
        findViewById(2131231381).setOnClickListener(this);

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Loadinit();
            }
        });

        // 键盘弹出时隐藏底部栏
        findViewById(2131231975).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.i(TAG, "====onLayoutChange  : " + (bottom - top));
                Logger.i(TAG, "scrollViewHeight " + findViewById(2131231975).getHeight());
                if (DensityUtils.isKeyboardVisible(OrderConfirmActivity.this)) {
                    findViewById(2131231663).setVisibility(View.GONE);
                } else {
                    findViewById(2131231663).setVisibility(View.VISIBLE);
                }
            }
        });
        showCommunityInfo();
        showJoinColleagueGroupDeliveryer();
    }

    @Override
    public void onBackPressed() {
        findViewById(2131230825).performClick();
    }

    @Override
    public void onClick(View v) {
        clearFocus();
        switch (v.getId()) {
            case 2131230825:
                // An open colleague-name popup is closed first. With the pay popup open, a dialog
                // warns that the order is kept; its confirm button opens the order detail when the
                // presenter reports no pay order id, then finishes. Otherwise a confirm dialog
                // appears unless the error view is showing; for product type 2 its confirm button
                // cancels the movie order. If the screen is already finishing, cancelMovieOrder
                // runs directly.
                if (deliveryerPopup != null && deliveryerPopup.isShowing()) {
                    deliveryerPopup.dismiss();
                    return;
                }
                // 支付弹窗已显示时，返回提示订单会保留
                if (payPopup != null && payPopup.isShowing()) {
                    if (backDialog == null) {
                        backDialog = new OptionDialog(this);
                    }
                    backDialog.setMessage("返回上一页后订单将保留 15 分钟\n确认返回？");
                    backDialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!getPresenter().hasPayOrderId()) {
                                OrderProvider.getInstance().openOrderDetailType2(OrderConfirmActivity.this, payOrderId);
                            }
                            finish();
                        }
                    });
                    backDialog.setNegativeButton("再想想", null);
                    backDialog.setCancelable(true);
                    if (!isFinishing()) {
                        backDialog.show();
                    }
                } else {
                    if (!isShowErrorView()) {
                        if (backDialog == null) {
                            backDialog = new OptionDialog(this);
                        }
                        if (2 == getPresenter().getProductType()) {
                            backDialog.setMessage("好电影不等人，确认返回吗？");
                            backDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelMovieOrder();
                                }
                            });
                            backDialog.setNegativeButton("再想想", null);
                        } else {
                            backDialog.setMessage("好货不等人，确认返回吗？");
                            backDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            backDialog.setNegativeButton("再想想", null);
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
                }
                break;
            case 2131230868://提交订单
                createOrdr();
                break;
            case 2131230909:
                OrderProvider.getInstance().openTiedSku(this, OrderCacheProvider.getInstance().getOrderCacheString(), getPresenter().getTiedOrder());
                break;
            case 2131230958://余额
                showActionLoading();
                // Toggles balance: it asks the presenter to apply balance when none is applied and
                // to remove it otherwise, and ValidityBalanceResult ends the loading view.
                getPresenter().validateBalance(getPresenter().getOrderUtils().getBalanceDeductionValue() <= 0);
                break;
            case 2131231296:
                EditText editText = (EditText) findViewById(2131231031);
                editText.setText("");
                break;
            case 2131231381:
                WebNavigator.getInstance().startWebView(this, TAG, null,
                        ConfigUtils.getInstance().getConfig(this).getExpressRule());
                break;
            case 2131231669://苏打券
                CardProvider.getInstance().toCardActivityForPay(OrderConfirmActivity.this);
                break;
            case 2131231710:
                showDeliveryerPopup();
                break;
            case 2131231728://优惠券
                CashCouponProvider.getInstance().toAvailableCoupon(this);
                break;
            case 2131231736:
                DeductibleUtils.getInstance().showAllDeductionDialog(this, findViewById(2131231663), payPrice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(2131230868).performClick();
                    }
                });
                break;
            case 2131231751:
                OrderDistributionUtils.getInstance().showDistributionerDialog(this, getPresenter());
                break;
            case 2131231752:
                if (OrderDistributionUtils.getInstance().getShowDistributionType() == 2) {
                    OrderDistributionUtils.getInstance().showZTStore(this, getPresenter());
                }
                break;
            case 2131231753:
                OrderDistributionUtils.getInstance().showTime(this, getPresenter());
                break;
            case 2131231756:
                updateOrderAttr(1);
                break;
            case 2131231757:
                updateOrderAttr(2);
                break;
            case 2131231840:
                UserProvider.getInstance().toCardCertification(this);
                break;
            case 2131231846://发票
                // The invoice page does not open when nothing is to be paid.
                if (payPrice <= 0) {
                    return;
                }
                OrderProvider.getInstance().openInvoicePage(OrderConfirmActivity.this, 1, null, invoiceObject);
                break;
            case 2131231949:
                loadCommunityAddr();
                break;
            case 2131231953://地址管理
                // Opens address selection; a banner that is still visible while both stored texts
                // are empty is hidden, because nothing backs it any more.
                UserProvider.getInstance().toAddressManageWithFlags(this, true, true);
                if (StringUtils.isEmpty(Addr_Error_Txt) && StringUtils.isEmpty(Addr_Tips_Txt) && findViewById(2131232593).getVisibility() == View.VISIBLE) {
                    hideAddrError();
                }
                break;
            case 2131231964://红包
                NavigationManager.getInstance().toPayRedPackActivity(this);
                break;
            case 2131233054:
                ColleagueGroupUtils.showRefundRules(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427429);
        StatusBarUtils.setLightStatusBar(this, true);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        if (payPopup != null) {
            payPopup.dismissWindow();
        }
        if (deliveryerPopup != null) {
            deliveryerPopup.dismiss();
        }
    }

    @Override
    public void onEvent(int eventCode, Object event) {
        super.onEvent(eventCode, event);
        Logger.i(TAG, "onEvent  : " + eventCode);
        if (EventType.EventType_Order_Update_Address == eventCode) {
            // A new address was chosen elsewhere, and -1 makes checkAddrCallBack check whatever
            // address comes back.
            cacheAddrId = -1;// 重新选择地址后需要重新校验
        } else if (EventType.EventType_Order_Update_IDENTITY == eventCode) {
            updateIdentityInfo();
        } else if (EventType.EventType_Order_Confrim_INVOICE == eventCode) {
            invoiceObject = (Invoice) event;
            showInvoice();
        } else if (EventType.EventType_clickStoreItem == eventCode) {
            if (event != null) {
                OrderStoreItem storeItem = (OrderStoreItem) event;
                showzTDistributionStoreInfo(storeItem);
            }
        } else if (EventType.EventType_OrderConfirm_Update_Sku == eventCode) {
            showActionLoading();
            getPresenter().startLoading(2);
        } else if (EventType.EventType_clickAgencyItem == eventCode) {
            if (event != null) {
                AgencyItem agencyItem = (AgencyItem) event;
                OrderExamineResverUtils.getInstance().setCurrentSelectItem(agencyItem);
                showExamineResvervationInfo();
            }
        } else if (EventType.EVENTTYPE_CHOOSE_EXAMINER == eventCode && event != null) {
            OrderExamineResverUtils.getInstance().setExaminers(event);
            showExamineResvervationInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
        if (initflag) {
            initflag = false;
        } else {
            ResumeRefresh();
        }
    }

    /**
     * An empty message becomes the default text; a non-empty one is wrapped in parentheses, so "x"
     * is shown as "(x)".
     */
    protected void payFailedFunc(String msg) {
        msg = StringUtils.isEmpty(msg) ? "支付异常,请重试" : !StringUtils.isEmpty(msg) ? "(" + msg + ")" : "";
        ToastUtils.showShortToast(this, msg);
    }

    /**
     * Shows the user's balance. If balance is applied, it shows the deducted amount. Otherwise it
     * offers the smaller of the user's balance and the remaining price; for example, 5000 goods −
     * 1000 discounts = 4000 against a 2500 balance offers 2500. Nothing is offered when the
     * remainder is 0 or less. The balance control's state is then brought into line.
     */
    public void showBalancePrice() {
        ((TextView) findViewById(2131232629)).setText("");
        if (getPresenter().getOrderUtils().getBalance() > 0) {
            ((TextView) findViewById(2131232634)).setText(PriceFormatter.getInstance().formatBalance(getPresenter().getOrderUtils().getBalance()));
        } else {
            ((TextView) findViewById(2131232634)).setText("0");
        }

        int price = getPresenter().getOrderUtils().getBalanceDeductionValue();
        if (price > 0) {
            ((TextView) findViewById(2131232631)).setText(PriceFormatter.getInstance().formatDeductPrice(price, 8, 13));
        } else {
            ((TextView) findViewById(2131232631)).setText("");
            if (getPresenter().getOrderUtils().getBalance() > 0) {
                int availablePrice = (getTotalGoodPrice() + getexpressPrice() - getTotalDiscountPrice());
                if (availablePrice > getPresenter().getOrderUtils().getBalance()) {
                    availablePrice = getPresenter().getOrderUtils().getBalance();
                }
                if (availablePrice > 0) {
                    ((TextView) findViewById(2131232629)).setText("可抵现" + PriceFormatter.getInstance().formatPriceText(availablePrice, 8, 13));
                }
            }
        }
        changeBalanceCheckBoxStatus(price);
    }

    /**
     * With a card discount and a gears order, the amount is shown as a number of portions: card
     * price divided by the first SKU's price, rounded down. For example, 6000 / 2000 gives "兑换3份";
     * a result of 0 keeps the amount text. Without a discount, the number of usable cards is
     * shown.
     */
    public void showCardPrice() {
        int total_card_price = getPresenter().getOrderUtils().getCardDeductionValue();
        if (total_card_price > 0) {
            ((TextView) findViewById(2131232678)).setText("苏打券");
            CharSequence txt_price = PriceFormatter.getInstance().formatDeductPrice(total_card_price, 8, 13);
            if (isGearsOrder()) {
                List<CreateOrderSku> createOrderSkus = getPresenter().getCreateOrderSkus();
                if (createOrderSkus != null && createOrderSkus.size() > 0) {
                    CreateOrderSku orderSku = createOrderSkus.get(0);
                    if (orderSku != null) {
                        int cardCount = total_card_price / orderSku.getPrice();
                        if (cardCount > 0) {
                            txt_price = "兑换" + cardCount + "份";
                        }
                    }
                }
            }
            ((TextView) findViewById(2131232677)).setText(txt_price);
        } else {
            ((TextView) findViewById(2131232678)).setText("苏打券");
            int cardAviable = getPresenter().getOrderUtils().getCardCount();
            if (cardAviable > 0) {
                ((TextView) findViewById(2131232677)).setText(cardAviable + "张可用");
            } else {
                ((TextView) findViewById(2131232677)).setText("0张可用");
            }
        }
    }

    /**
     * Product type 11 hides the phone row; every other virtual type gets an editable phone row
     * filled with the account mobile.
     */
    public void showCommonVirtualProduct() {
        try {
            showSku(getPresenter().getCreateOrderSkus());
            if (11 == getPresenter().getProductType()) {
                findViewById(2131231868).setVisibility(View.GONE);
            } else {
                showEditPhone(null, true, null);
            }
            showGoodPrice();
        } catch (Exception e) {
            try {
                Logger.i(TAG, "showCommonVirtualProduct  : " + e.getMessage());
                showErrorView("网络异常，请检查网络或重新加载", true);
            } catch (Exception exception) {
                Logger.e(TAG, "showCommonVirtualProduct  : " + exception.getMessage());
            }
        }
    }

    /**
     * With no coupon applied, the presenter's limit text for argument 1 is shown in grey and takes
     * precedence over the usable-coupon count.
     */
    public void showCouponPrice() {
        int coupon_product_price = getPresenter().getOrderUtils().getCouponDeductionValue();
        if (coupon_product_price > 0) {
            ((TextView) findViewById(2131232743)).setText(PriceFormatter.getInstance().formatDeductPrice(coupon_product_price, 8, 13));
        } else {
            String limitTxt = getPresenter().getOrderUtils().getOptimalText(1);
            if (!StringUtils.isEmpty(limitTxt)) {
                SpannableString noticeString = new SpannableString(limitTxt);
                ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(2131034366));
                noticeString.setSpan(graySpan, 0, noticeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(2131232743)).setText(noticeString);
            } else {
                int couponaviable = getPresenter().getOrderUtils().getCouponCount();
                if (couponaviable > 0) {
                    ((TextView) findViewById(2131232743)).setText(couponaviable + "张可用");
                } else {
                    ((TextView) findViewById(2131232743)).setText("0张可用");
                }
            }
        }
    }

    /**
     * NotNeedDeliveryAddress 0 shows either the community address (colleague group) or the
     * personal address section. Any other value hides both and shows the phone row when addrType
     * is non-zero. An exception, for example from missing extend info, is only logged.
     */
    public void showDefaultAddr(int addrType) {
        try {
            if (getPresenter().getSkuExtendInfo().getNotNeedDeliveryAddress() == 0) {
                if (getPresenter().hasColleagueGroup()) {// 团长地址
                    findViewById(2131231949).setVisibility(View.VISIBLE);
                    findViewById(2131231953).setVisibility(View.GONE);
                    showCommunityAddrInfo();
                } else {
                    findViewById(2131231953).setVisibility(View.VISIBLE);
                    findViewById(2131231949).setVisibility(View.GONE);
                    showAddrInfo();
                }
            } else {
                findViewById(2131231953).setVisibility(View.GONE);
                findViewById(2131231949).setVisibility(View.GONE);
                if (addrType != 0) {
                    showEditPhone(null, true, null);
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "showDefaultAddr  : " + e.getMessage());
        }
    }

    /**
     * Hides the phone row only when the personal address section is visible, because the address
     * already carries a phone.
     */
    public void showDefaultSku() {
        try {
            if (findViewById(2131231953).getVisibility() == View.VISIBLE) {
                findViewById(2131231868).setVisibility(View.GONE);
            }
            findViewById(2131231959).setVisibility(View.GONE);
            findViewById(2131231792).setVisibility(View.VISIBLE);
            showSku(getPresenter().getCreateOrderSkus());
            showExpressprice();
            showGoodPrice();
        } catch (Exception e) {
            Logger.i(TAG, "showDefaultSku  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void showDeliveryDistributionType(int distributionType) {
        DeliveryDistribution distribution;
        if (distributionType == 1) {
            OrderDistributionUtils.getInstance().setShowDistributionType(distributionType);
            findViewById(2131231327).setSelected(true);
            findViewById(2131231328).setSelected(false);
            findViewById(2131231752).setVisibility(View.GONE);
            findViewById(2131231893).setVisibility(View.VISIBLE);
            findViewById(2131231754).setVisibility(View.VISIBLE);
            findViewById(2131231753).setVisibility(View.VISIBLE);
            findViewById(2131231751).setVisibility(View.GONE);
            ((TextView) findViewById(2131232785)).setText("送达时间");
            distribution = OrderDistributionUtils.getInstance().getPsDistribution();
        } else if (distributionType == 2) {
            OrderDistributionUtils.getInstance().setShowDistributionType(distributionType);
            findViewById(2131231328).setSelected(true);
            findViewById(2131231327).setSelected(false);
            findViewById(2131231752).setVisibility(View.VISIBLE);
            findViewById(2131231893).setVisibility(View.GONE);
            findViewById(2131231754).setVisibility(View.VISIBLE);
            findViewById(2131231753).setVisibility(View.VISIBLE);
            findViewById(2131231751).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232785)).setText("提货时间");
            distribution = OrderDistributionUtils.getInstance().getzTDistribution();
        } else {
            findViewById(2131231328).setSelected(false);
            findViewById(2131231327).setSelected(false);
            findViewById(2131231752).setVisibility(View.GONE);
            findViewById(2131231893).setVisibility(View.VISIBLE);
            showAddrInfo();
            findViewById(2131231754).setVisibility(View.GONE);
            findViewById(2131231753).setVisibility(View.GONE);
            findViewById(2131231751).setVisibility(View.GONE);
            return;
        }
        showDistributiontime(null, null, distributionType);
        if (distribution != null) {
            String time = distribution.getTime();
            if (!StringUtils.isEmpty(time)) {
                String[] info = time.split(" ");
                if (info != null && info.length > 1) {
                    showDistributiontime(StringUtils.isEmpty(time) ? null : info[0], StringUtils.isEmpty(time) ? null : info[1], distributionType);
                }
            }
        }
    }

    /**
     * Joins name and phone with one space, and leaves out whichever is empty; for example, "A" and
     * "123" give "A 123".
     */
    public void showDistributionPepole(String name, String phone) {
        name = StringUtils.isEmpty(name) ? "" : name;
        phone = StringUtils.isEmpty(phone) ? "" : " " + phone;
        String info = name + phone;
        ((TextView) findViewById(2131232781)).setText(info);
    }

    /**
     * Ignored unless distributionType matches the type currently shown. A date in yyyy-MM-dd form
     * is shown as MM-dd plus the weekday, followed by the hour; if the date does not parse, only
     * the hour part remains.
     */
    public void showDistributiontime(String time, String hour, int distributionType) {
        if (OrderDistributionUtils.getInstance().getShowDistributionType() != distributionType) {
            return;
        }
        if (!StringUtils.isEmpty(time)) {
            Date date = DateUtils.parseDate(time, "yyyy-MM-dd");
            String dateText = "";
            if (date != null) {
                dateText = DateUtils.formatTime(date.getTime(), "MM-dd");
                dateText = dateText + " " + DateUtils.appendWeekday(time + "", "周");
            }
            hour = StringUtils.isEmpty(hour) ? "" : " " + hour;
            dateText = dateText + hour;
            ((TextView) findViewById(2131232784)).setText(dateText);
        } else {
            ((TextView) findViewById(2131232784)).setText("");
        }
    }

    /**
     * A read-only call with no value hides the row. Otherwise the placeholder is remembered, the
     * value falls back to the account mobile, and the number is shown through formatCardNumber.
     * The prompt text depends on the product type, and it is hidden when that type has no prompt,
     * even if a placeholder was given. In editable mode the clear button hides once 11 digits are
     * typed.
     */
    public void showEditPhone(String value, boolean editAble, String placehold) {
        if (!editAble && StringUtils.isEmpty(value)) {
            findViewById(2131231868).setVisibility(View.GONE);
            return;
        }

        if (StringUtils.isEmpty(placehold)) {
            placehold = mobilePromtTxt;
        }
        mobilePromtTxt = placehold;
        findViewById(2131231868).setVisibility(View.VISIBLE);
        EditText editText = (EditText) findViewById(2131231031);
        editText.setHint(new SpannedString(mobile_hint));
        if (StringUtils.isEmpty(value)) {
            value = UserManager.getInstance().getMobile(OrderConfirmActivity.this);
        }
        if (!StringUtils.isEmpty(value)) {
            editText.setText(StringUtils.formatCardNumber(value));
        }
        String skuPromt;
        ((TextView) findViewById(2131231033)).setTextColor(getResources().getColor(2131034287));
        if (ProductTypeUtils.isMovie(getPresenter().getProductType())) {
            ((TextView) findViewById(2131231033)).setTextColor(getResources().getColor(2131034198));
            skuPromt = "温馨提醒：手机号仅用于生成订单，取票码不再以短信发送";
        } else if (3 == getPresenter().getProductType()) {
            skuPromt = "充值状态将发送至该手机";
        } else if (ProductTypeUtils.isRecharge(getPresenter().getProductType())) {
            skuPromt = "订单信息将发送到该手机";
        } else {
            skuPromt = "";
        }
        String promtTxt = StringUtils.isEmpty(placehold) ? skuPromt : placehold;
        ((TextView) findViewById(2131231033)).setText(promtTxt);
        findViewById(2131231033).setVisibility(StringUtils.isEmpty(skuPromt) ? View.GONE : View.VISIBLE);
        if (editAble) {
            editText.setFocusable(true);
            editText.setEnabled(true);
            editText.removeTextChangedListener(phoneTextWatcher);
            phoneTextWatcher = new SpacingTextWatcher(editText) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (OrderConfirmActivity.this.findViewById(2131231031).isFocused() && s.length() > 0) {
                        String noHide = StringUtils.removeSpaces(s.toString());
                        if (noHide.length() >= 11) {
                            OrderConfirmActivity.this.findViewById(2131231296).setVisibility(View.GONE);
                        } else {
                            OrderConfirmActivity.this.findViewById(2131231296).setVisibility(View.VISIBLE);
                        }
                    } else {
                        OrderConfirmActivity.this.findViewById(2131231296).setVisibility(View.GONE);
                    }
                }
            };
            editText.addTextChangedListener(phoneTextWatcher);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !StringUtils.isEmpty(((EditText) v).getText().toString())) {
                        findViewById(2131231296).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(2131231296).setVisibility(View.GONE);
                    }
                }
            });
            addFocusView(findViewById(2131231296));
        } else {
            editText.setFocusable(false);
            editText.clearFocus();
            editText.setEnabled(false);
            findViewById(2131231296).setVisibility(View.GONE);
        }
    }

    /**
     * Takes the image from the first order SKU and the name from the first goods entry of type 1,
     * then builds movie SKUs with OrderCacheUtils and passes them to showSku; a failure shows the
     * network error view.
     */
    public void showEticket(CinemaInfo cinema, List<MovieGoodInfo> goodInfos, ThirdSku sku) {
        try {
            List<CreateOrderSku> createOrderSkus = getPresenter().getCreateOrderSkus();
            MovieGoodInfo mainGood = null;
            String imgUrl = null;
            if (createOrderSkus != null) {
                CreateOrderSku target = getPresenter().getCreateOrderSkus().get(0);
                if (target != null && !StringUtils.isEmpty(target.getImgUrl())) {
                    imgUrl = target.getImgUrl();
                }
            }
            String cinemaName = cinema != null ? cinema.getName() + " " : "";
            if (goodInfos != null) {
                for (MovieGoodInfo goodinfo : goodInfos) {
                    if (goodinfo == null || goodinfo.getGoodsType() != 1) {
                        continue;
                    }
                    mainGood = goodinfo;
                    break;
                }
            }
            String goodsName = mainGood != null ? mainGood.getGoodsName() : "";
            showSku(OrderCacheUtils.getInstance().buildSingleSku(cinemaName, imgUrl, goodsName, sku.getPrice(), sku.getCount()));
        } catch (Exception e) {
            Logger.i(TAG, "showSeat  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * Sets up the three examination pickers. The agency list opens only when
     * OrderExamineResverUtils allows it, passing the current agency id. The date calendar needs a
     * chosen agency and a positive first SKU id, shows loading while the schedule loads, and
     * stores the chosen date. The examinee picker gets the presenter's delivery type limits.
     */
    public void showExamineResvervation() {
        try {
            showExamineResvervationInfo();
            // 选择体检机构
            findViewById(2131231776).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!OrderExamineResverUtils.getInstance().isToAgencyListFlag()) {
                        return;
                    }
                    AgencyItem agencyItem = OrderExamineResverUtils.getInstance().getCurrentSelectItem();
                    String currentId = null;
                    if (agencyItem != null) {
                        currentId = agencyItem.getAgencyId();
                    }
                    GoodsNavigator.getInstance().startAgencyListWithParams(OrderConfirmActivity.this, "3", null, OrderCacheProvider.getInstance().getOrderCacheString(), currentId);
                }
            });

            // 选择体检日期
            findViewById(2131231778).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgencyItem agencyItem = OrderExamineResverUtils.getInstance().getCurrentSelectItem();
                    if (agencyItem == null || StringUtils.isEmpty(agencyItem.getAgencyId())) {
                        ToastUtils.showShortToast(OrderConfirmActivity.this, "请先选择体检机构");
                        return;
                    }
                    List<CreateOrderSku> createOrderSkus = getPresenter().getCreateOrderSkus();
                    int skuId = 0;
                    if (createOrderSkus != null && createOrderSkus.get(0) != null) {
                        skuId = createOrderSkus.get(0).getSkuId();
                    }
                    if (skuId <= 0) {
                        return;
                    }
                    OrderExamineResverUtils.getInstance().getAgencyUtils().showCalendar(OrderConfirmActivity.this, agencyItem.getAgencyId(), "" + skuId, OrderExamineResverUtils.getInstance().getBookDate(), true, new AgencyLoader.OnScheduleListener() {
                        @Override
                        public void onLoading() {
                            showActionLoading();
                        }

                        @Override
                        public void onComplete() {
                            dismissActionLoading();
                        }

                        @Override
                        public void onError(String code, String message) {
                            dismissActionLoading();
                        }
                    }, new CalendarAdapter.OnScheduleSelectListener() {
                        @Override
                        public void onSelect(ScheduleItem item) {
                            OrderExamineResverUtils.getInstance().getAgencyUtils().dismissDialog();
                            if (item == null) {
                                return;
                            }
                            OrderExamineResverUtils.getInstance().setBookDate(item.getDate());
                            showExamineResvervationInfo();
                        }
                    });
                }
            });

            // 选择体检人员
            findViewById(2131231777).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderExamineResverUtils.getInstance().ToSelectExaminePersion(OrderConfirmActivity.this, getPresenter().getDeliveryTypeValues());
                }
            });
        } catch (Exception exception) {
            Logger.e(TAG, "showExamineResvervation  : " + exception.getMessage());
        }
    }

    /**
     * A ViewStub keeps a parent only until it is inflated, so the first call inflates it and later
     * calls only make it visible. Then the agency name and address, or a "please choose" prompt,
     * the booked date and the examinee names are filled in.
     */
    public void showExamineResvervationInfo() {
        if (examine_resver_stub == null) {
            examine_resver_stub = (ViewStub) findViewById(2131233241);
        }
        try {
            if (examine_resver_stub != null) {
                if (examine_resver_stub.getParent() != null) {
                    examine_resver_stub.inflate();
                } else {
                    examine_resver_stub.setVisibility(View.VISIBLE);
                }
            }

            findViewById(2131231779).setVisibility(View.VISIBLE);
            //体检机构
            AgencyItem agencyItem = OrderExamineResverUtils.getInstance().getCurrentSelectItem();
            if (agencyItem != null) {
                findViewById(2131231775).setVisibility(View.VISIBLE);
                findViewById(2131232798).setVisibility(View.GONE);
                ((TextView) findViewById(2131232799)).setText(agencyItem.getAgencyName());
                ((TextView) findViewById(2131232797)).setText(agencyItem.getAddress());
            } else {
                findViewById(2131231775).setVisibility(View.INVISIBLE);
                findViewById(2131232798).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131232798)).setText("请选择体检机构");
            }
            String timeConfirm = OrderExamineResverUtils.getInstance().getBookDateStr();
            timeConfirm = StringUtils.isEmpty(timeConfirm) ? "" : timeConfirm;
            //体检日期
            ((TextView) findViewById(2131232801)).setText(timeConfirm);
            //体检人员
            ((TextView) findViewById(2131232800)).setText(OrderExamineResverUtils.getInstance().getExaminerNames());
        } catch (Exception exception) {
            Logger.e(TAG, "showExamineResvervationInfo  : " + exception.getMessage());
        }
    }

    /**
     * Both texts are cleared first; a null group hides the whole express block, and a non-null
     * group shows its title and express text, using empty text for missing fields.
     */
    protected void showExpressPromt(SkuExtendInfoGroup groupItem, View expressParent, TextView txt1, TextView txt2) {
        txt1.setText("");
        txt2.setText("");
        if (groupItem != null) {
            expressParent.setVisibility(View.VISIBLE);
            txt2.setText(StringUtils.isEmpty(groupItem.getTitle()) ? "" : groupItem.getTitle());
            txt1.setText(StringUtils.isEmpty(groupItem.getExpressText()) ? "" : groupItem.getExpressText());
        } else {
            expressParent.setVisibility(View.GONE);
        }
    }

    public void showExpressprice() {
        int express_price = getexpressPrice();
        ((TextView) findViewById(2131233088)).setText(PriceFormatter.getInstance().formatPriceText(express_price, 8, 13));
    }

    /**
     * A total of 0 or less means the order data is broken, so the error view replaces the screen.
     * The goods line shows the total minus the tied price, and the tied row appears only when that
     * price is above 0. Gears orders hide the tied row and a second row, and drop the top margin
     * of the goods block.
     */
    public void showGoodPrice() {
        int totalGoodPrice = getTotalGoodPrice();
        if (totalGoodPrice <= 0) {
            showErrorView("订单数据异常，请返回重试");
            return;
        }
        int teidSkuPrice = getTeidSkuPrice();
        ((TextView) findViewById(2131233091)).setText(PriceFormatter.getInstance().formatPriceText(totalGoodPrice - teidSkuPrice, 8, 13));
        // 显示搭售商品的价格
        if (teidSkuPrice > 0) {
            findViewById(2131231903).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232981)).setText(PriceFormatter.getInstance().formatPriceText(teidSkuPrice, 8, 13));
        } else {
            findViewById(2131231903).setVisibility(View.GONE);
        }

        if (11 == getPresenter().getProductType()) {
            ((TextView) findViewById(2131233092)).setTextColor(getResources().getColorStateList(2131034149));
            findViewById(2131232991).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(2131233092)).setTextColor(getResources().getColorStateList(2131034275));
            findViewById(2131232991).setVisibility(View.GONE);
        }
        if (isGearsOrder()) {
            findViewById(2131232005).setVisibility(View.GONE);
            findViewById(2131231903).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(2131231792).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            findViewById(2131231792).setLayoutParams(layoutParams);
        } else {
            findViewById(2131232005).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(2131231792).getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(2131099927), 0, 0);
            findViewById(2131231792).setLayoutParams(layoutParams);
        }
        showSkuExtendPromt();
    }

    /**
     * When identity is not required, the section is hidden and the text is cleared, so
     * createOrdr's identity check does not run.
     */
    public void showIdentityInfo() {
        if (getPresenter().needIdentityInfo()) {
            findViewById(2131231839).setVisibility(View.VISIBLE);
            ReqUserIdentity identity = getPresenter().getUserIdentity();
            if (identity != null) {
                mIdentity.setText(InputUtils.formatMobileNumber(identity.getIdentity()));
            }
        } else {
            findViewById(2131231839).setVisibility(View.GONE);
            mIdentity.setText("");
        }
    }

    /**
     * Shows the movie layout and an editable phone row filled from the third-party order. Product
     * type 1 draws an e-ticket, and type 2 draws a seat card with a payment countdown. A null
     * order shows the error view.
     */
    public void showMovie(int productType, ThirdOrder thirdOrder) {
        if (thirdOrder == null) {
            showErrorView("获取电影订单信息异常，请返回重试");
            return;
        }
        try {
            findViewById(2131231959).setVisibility(View.GONE);
            findViewById(2131232041).setVisibility(View.GONE);
            findViewById(2131232044).setVisibility(View.GONE);
            findViewById(2131232042).setVisibility(View.VISIBLE);
            findViewById(2131231873).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232934)).setText(2131624048);
            showEditPhone(StringUtils.isEmpty(thirdOrder.getMobile()) ? "" : thirdOrder.getMobile(), true, null);
            CinemaInfo cinemaInfo = thirdOrder.getCinemaInfo();
            List<MovieGoodInfo> list = thirdOrder.getGoodsInfo();
            if (productType == 1) {
                findViewById(2131232043).setVisibility(View.GONE);
                showEticket(cinemaInfo, list, thirdOrder.getSku());
            } else if (productType == 2) {
                findViewById(2131232043).setVisibility(View.VISIBLE);
                showSeat(cinemaInfo, list, thirdOrder.getSku(), thirdOrder.getEndPayTime());
            }
            showGoodPrice();
        } catch (Exception exception) {
            Logger.i(TAG, "showMovie  : " + exception.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * Inflates or shows the recharge account block and hides the phone row. The account field is
     * set up only on the first call, while accountEditView is still null, so later calls do not
     * change its hint or text.
     */
    public void showOtherRechargeInfo(String TagetCurrent, String PromtTxt) {
        if (examine_recharge_account == null) {
            examine_recharge_account = (ViewStub) findViewById(2131233243);
        }
        try {
            if (examine_recharge_account != null) {
                if (examine_recharge_account.getParent() != null) {
                    examine_recharge_account.inflate();
                } else {
                    examine_recharge_account.setVisibility(View.VISIBLE);
                }
            }
            findViewById(2131231956).setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            Logger.e(TAG, "showOtherRechargeInfo  : " + exception.getMessage());
        }

        findViewById(2131231868).setVisibility(View.GONE);
        findViewById(2131231956).setVisibility(View.VISIBLE);

        if (accountEditView == null) {
            accountEditView = (EditText) findViewById(2131231032);
            accountEditView.setFocusable(true);
            accountEditView.setEnabled(true);

            accountEditView.setHint(StringUtils.isEmpty(PromtTxt) ? "请输入充值账号" : PromtTxt);
            ((TextView) findViewById(2131231035)).setText("充值账号");
            accountEditView.setText(StringUtils.isEmpty(TagetCurrent) ? "" : TagetCurrent);

            accountEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (findViewById(2131231032).isFocused() && s.length() > 0) {
                        findViewById(2131231301).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(2131231301).setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            accountEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !StringUtils.isEmpty(((EditText) v).getText().toString())) {
                        findViewById(2131231301).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(2131231301).setVisibility(View.GONE);
                    }
                }
            });
            findViewById(2131231301).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditText) findViewById(2131231032)).setText("");
                }
            });
            addFocusView(findViewById(2131231301));
        }
    }

    /**
     * The popup is built once, and dismissing it is routed to the back control's click handler; it
     * shares payCallBackListener with PayUtils. Parameters and the anchor are applied on every
     * call.
     */
    public void showPayPopup(String showType, int payType, int source) {
        if (payPopup == null) {
            payPopup = new PayPopup(this);
            payPopup.setDismissListener(false, new PayPopup.DismissListener() {
                @Override
                public void onDismiss() {
                    findViewById(2131230825).performClick();
                }
            });
            payPopup.setPayCallback(payCallBackListener);
        }
        payPopup.setParams(showType, payType, source, OrderCacheUtils.getInstance().getActiveInfo());
        payPopup.setAnchorView(findViewById(2131231901));
    }

    /**
     * Needs a first order SKU. Type 3 shows the account from delivery attribute 9 with an editable
     * phone row; types 4 and 5 put the account from attribute 8 into a read-only phone row with
     * the "充值账号" placeholder. A missing value shows the delivery error view.
     */
    public void showRecharge(int productType) {
        try {
            List<CreateOrderSku> createOrderSkus = getPresenter().getCreateOrderSkus();
            CreateOrderSku orderSku = null;
            if (createOrderSkus != null && createOrderSkus.size() > 0) {
                orderSku = createOrderSkus.get(0);
            }
            if (orderSku == null) {
                showErrorView("网络异常，请检查网络或重新加载", true);
                return;
            }
            showSku(createOrderSkus);
            String rechargeNumber = "";
            if (3 == productType) {
                findViewById(2131231959).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131232918)).setText("");
                List<SkuDelivery> skuDeliveries = orderSku.getDeliveryExtInfo();
                if (skuDeliveries != null && skuDeliveries.size() > 0) {
                    for (SkuDelivery delivery : skuDeliveries) {
                        if (delivery == null) {
                            continue;
                        }
                        if (delivery.getAttrId() == 9) {
                            rechargeNumber = delivery.getAttrValue();
                            break;
                        }
                    }
                }
                if (StringUtils.isEmpty(rechargeNumber)) {
                    showErrorView("发货信息异常，请返回重试");
                    return;
                }
                ((TextView) findViewById(2131232918)).setText(StringUtils.formatCardNumber(rechargeNumber));
                findViewById(2131231375).setVisibility(View.VISIBLE);
                showEditPhone(null, true, null);
            } else if (4 == productType || 5 == productType) {
                List<SkuDelivery> skuDeliveries = orderSku.getDeliveryExtInfo();
                if (skuDeliveries != null && skuDeliveries.size() > 0) {
                    for (SkuDelivery delivery : skuDeliveries) {
                        if (delivery == null) {
                            continue;
                        }
                        if (delivery.getAttrId() == 8) {
                            rechargeNumber = delivery.getAttrValue();
                            break;
                        }
                    }
                }
                if (StringUtils.isEmpty(rechargeNumber)) {
                    showErrorView("发货信息异常，请返回重试");
                    return;
                }
                showEditPhone(rechargeNumber, false, "充值账号");
            }
            showGoodPrice();
        } catch (Exception exception) {
            Logger.i(TAG, "showRecharge  : " + exception.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    public void showRechargeCode() {
        try {
            showCommonVirtualProduct();
        } catch (Exception e) {
            Logger.i(TAG, "showRecharge  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * Shows the applied red-pack amount, or otherwise the number of usable red packs.
     */
    public void showRedpackagePrice() {
        int redpack_price = getPresenter().getOrderUtils().getLuckyMoneyDeductionValue();
        if (redpack_price > 0) {
            ((TextView) findViewById(2131233035)).setText(PriceFormatter.getInstance().formatDeductPrice(redpack_price, 8, 13));
        } else {
            int redpack_aviable = getPresenter().getOrderUtils().getLuckyMoneyCount();
            if (redpack_aviable > 0) {
                ((TextView) findViewById(2131233035)).setText(redpack_aviable + "张可用");
            } else {
                ((TextView) findViewById(2131233035)).setText("0张可用");
            }
        }
    }

    /* 不支持退款、退票提示 */
    public void showReturnInfo(int productType) {
        try {
            findViewById(2131231967).setVisibility(View.GONE);
            if (getPresenter().getSkuExtendInfo() != null && ProductTypeUtils.isMovie(productType)) {
                String showTxt = "";
                if (getPresenter().getSkuExtendInfo().getCannotRefund() == 1 || getPresenter().getSkuExtendInfo().getCannotReturnGood() == 1) {
                    if (ProductTypeUtils.isMovie(productType)) {
                        showTxt = "该场电影";
                    } else {
                        showTxt = "该商品";
                    }
                    if (getPresenter().getSkuExtendInfo().getCannotRefund() == 1) {
                        showTxt = showTxt + "不支持退款";
                    }
                    if (getPresenter().getSkuExtendInfo().getCannotReturnGood() == 1) {
                        if (getPresenter().getSkuExtendInfo().getCannotRefund() == 1) {
                            showTxt = showTxt + "、";
                        } else {
                            showTxt = showTxt + "不支持";
                        }
                        if (ProductTypeUtils.isMovie(productType)) {
                            showTxt = showTxt + "退票";
                        } else {
                            showTxt = showTxt + "退货";
                        }
                    }
                }
                if (!StringUtils.isEmpty(showTxt)) {
                    findViewById(2131231967).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(2131231967)).setText(showTxt);
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "showReturnInfo  : " + e.getMessage());
        }
    }

    /**
     * Finds the first goods entry of type 2, and it must have seat info. The film image is used
     * unless the first order SKU has its own image. The name becomes "film(goods)". The seat line
     * adds the hall, the ticket count and OrderUtils' location text, built with price plus fee.
     * Watch time is in seconds, so it is multiplied by 1000 before formatting.
     */
    public void showSeat(CinemaInfo cinema, List<MovieGoodInfo> goodInfos, ThirdSku sku, long endPayTime) {
        try {
            ImageView preview = (ImageView) findViewById(2131231377);
            TextView name = (TextView) findViewById(2131232930);
            TextView time = (TextView) findViewById(2131232939);
            TextView cinemaName = (TextView) findViewById(2131232927);
            TextView seat = (TextView) findViewById(2131232932);
            TextView price = (TextView) findViewById(2131232935);
            TextView number = (TextView) findViewById(2131232928);

            ImageHelper.getImageLoader().displayResource(preview, 2131165824);
            name.setText("");
            cinemaName.setText("");
            seat.setText("");
            if (cinema != null) {
                cinemaName.setText(cinema.getName());
            }

            if (sku != null) {
                price.setText(PriceFormatter.getInstance().formatPriceSpan(sku.getPrice(), 10, 15));
                number.setText("" + sku.getCount());
            } else {
                price.setText(PriceFormatter.getInstance().formatPriceSpan(0, 10, 15));
                number.setText("");
            }

            MovieGoodInfo mainGood = null;
            if (goodInfos != null) {
                for (MovieGoodInfo goodinfo : goodInfos) {
                    if (goodinfo == null) {
                        continue;
                    }
                    if (goodinfo.getGoodsType() == 2) {
                        mainGood = goodinfo;
                        break;
                    }
                }
            }

            if (mainGood == null || mainGood.getSeatExtInfo() == null) {
                Logger.i(TAG, "showSeat  : goodinfo is null");
                showErrorView("获取电影订单信息异常，请返回重试");
                return;
            }

            String imgPath = mainGood.getSeatExtInfo().getFilmLogo();
            if (getPresenter().getCreateOrderSkus() != null) {
                CreateOrderSku target = getPresenter().getCreateOrderSkus().get(0);
                if (target != null && !StringUtils.isEmpty(target.getImgUrl())) {
                    imgPath = target.getImgUrl();
                }
            }

            if (!StringUtils.isEmpty(imgPath)) {
                ImageHelper.getImageLoader().displaySquare(preview, imgPath, 2131165824);
            }

            String goodsName = mainGood.getSeatExtInfo().getFilmName();
            if (!StringUtils.isEmpty(goodsName) && !StringUtils.isEmpty(mainGood.getGoodsName())) {
                goodsName = goodsName + "(" + mainGood.getGoodsName() + ")";
            }
            name.setText(goodsName);

            SpannableStringBuilder seatInfo = new SpannableStringBuilder();
            seatInfo.append(mainGood.getSeatExtInfo().getHallName() + " (" + mainGood.getGoodsCount() + "张)" + "   ");
            seatInfo.append(OrderUtils.buildSkuLocationText(mainGood.getSeatExtInfo().getSectionName(),
                    mainGood.getSeatExtInfo().getSeats(),
                    mainGood.getSeatExtInfo().getPrice() + mainGood.getSeatExtInfo().getFee()));
            seat.setText(seatInfo);
            long recordTime = mainGood.getSeatExtInfo().getWatchTime();
            com.sollario.mall.base.utils.DateUtils.getInstance();
            String dateTime = DateUtils.formatTime(recordTime * 1000L, "yyyy-MM-dd HH:mm");
            time.setText(com.sollario.mall.base.utils.DateUtils.getInstance().weekdayOf(dateTime) + " " + dateTime);
            if (mainGood.getSeatExtInfo().getFee() > 0) {
                ((TextView) findViewById(2131233111)).setText("");
            } else {
                ((TextView) findViewById(2131233111)).setText("");
            }
            showSeatTimer(endPayTime);
        } catch (Exception e) {
            Logger.i(TAG, "showSeat  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * endTime is a timestamp in seconds, and 0 or less means there is no payment deadline. The
     * timer cancels itself on the next tick after the screen starts finishing, and when it runs
     * out, showTimeOut ends the screen.
     */
    protected void showSeatTimer(long endTime) {
        if (endTime <= 0L) {
            return;
        }
        findViewById(2131231766).setVisibility(View.VISIBLE);
        timer = CustomCountDownTimer.createFromTimestampSeconds(endTime, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                Logger.i(TAG, "showSeatTimer  : " + text);
                ((TextView) findViewById(2131232789)).setText(text);
                if (isFinishing() && timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                showTimeOut();
            }
        });
        timer.start();
    }

    /**
     * Finds the express group whose tag matches the SKU's group tag; product type 11 never shows
     * the express block. Gears orders hide both prices. The original price is shown only when the
     * market price is higher. For order type 5, the refund line shows the per-item refund times
     * the count: 500 × 2 gives 1000, with the four-character heading "最高退还" drawn at 12sp.
     */
    protected void showSingleSku(List<CreateOrderSku> skuList) {
        CreateOrderSku orderSku = skuList.get(0);
        if (orderSku == null) {
            findViewById(2131232041).setVisibility(View.GONE);
            findViewById(2131232042).setVisibility(View.GONE);
            findViewById(2131231873).setVisibility(View.GONE);
            findViewById(2131232044).setVisibility(View.GONE);
            return;
        }
        SkuExtendInfo skuExtendInfo = getPresenter().getSkuExtendInfo();
        SkuExtendInfoGroup targetGroup = null;
        if (skuExtendInfo != null && skuExtendInfo.getList() != null && skuExtendInfo.getList().size() > 0) {
            List<SkuExtendList> lists = skuExtendInfo.getList();
            for (SkuExtendList extendList : lists) {
                if (extendList == null || extendList.getSkuId() == 0) {
                    continue;
                }
                if (orderSku.getSkuId() == extendList.getSkuId()) {
                    List<SkuExtendInfoGroup> infoGroups = skuExtendInfo.getGroupTags();
                    if (infoGroups != null && infoGroups.size() > 0) {
                        for (SkuExtendInfoGroup group : infoGroups) {
                            if (group == null) {
                                continue;
                            }
                            if (group.getTag() == extendList.getGroupTag()) {
                                targetGroup = group;
                                break;
                            }
                        }
                    }
                }
            }
        }
        showExpressPromt(11 == getPresenter().getProductType() ? null : targetGroup, findViewById(2131231905), (TextView) findViewById(2131233081), (TextView) findViewById(2131233082));

        findViewById(2131232041).setVisibility(View.GONE);
        findViewById(2131232042).setVisibility(View.GONE);
        findViewById(2131231873).setVisibility(View.GONE);
        findViewById(2131232044).setVisibility(View.VISIBLE);
        ImageView preview = (ImageView) findViewById(2131231401);
        TextView name = (TextView) findViewById(2131233013);
        TextView specs = (TextView) findViewById(2131233087);
        TextView price = (TextView) findViewById(2131233009);
        TextView origPrice = (TextView) findViewById(2131232912);
        TextView number = (TextView) findViewById(2131232730);
        findViewById(2131231364).setVisibility(View.GONE);
        if (isGearsOrder()) {
            price.setVisibility(View.INVISIBLE);
            origPrice.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            origPrice.setVisibility(View.VISIBLE);
        }

        // 当前地址下不可售的提示
        findViewById(2131231896).setVisibility(View.GONE);
        if (skuAddrUnableList != null && skuAddrUnableList.size() > 0) {
            String unableTxt = skuAddrUnableList.get(orderSku.getSkuId());
            if (!StringUtils.isEmpty(unableTxt)) {
                findViewById(2131231896).setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131232973)).setText(unableTxt);
            }
        }

        ImageHelper.getImageLoader().displaySquare(preview, orderSku.getImgUrl(), 2131165824);
        name.setText(StringUtils.isEmpty(orderSku.getProductName()) ? "" : orderSku.getProductName());
        String skuOption = "";
        if (orderSku.getOptions() != null && orderSku.getOptions().size() > 0) {
            for (String optionStr : orderSku.getOptions()) {
                if (StringUtils.isEmpty(optionStr)) {
                    continue;
                }
                skuOption = skuOption + optionStr + " ";
            }
        }
        specs.setText(skuOption);
        price.setText(PriceFormatter.getInstance().formatPriceSpan(orderSku.getPrice(), 10, 15));
        if (orderSku.getMarketPrice() > orderSku.getPrice()) {
            origPrice.setText(PriceFormatter.getInstance().formatMarketPrice(orderSku.getMarketPrice()));
        } else {
            origPrice.setText("");
        }

        number.setText("" + orderSku.getCount());

        findViewById(2131231969).setVisibility(View.GONE);
        if (getPresenter().getOrderType() == 5) {
            int refundPrice = getPresenter().getActiveDiscount() * orderSku.getCount();
            if (refundPrice > 0) {
                findViewById(2131231969).setVisibility(View.VISIBLE);

                SpannableString priceTxt = PriceFormatter.getInstance().formatPriceSpan(refundPrice, 7, 12);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString headerString = new SpannableString("最高退还");
                headerString.setSpan(new AbsoluteSizeSpan(12, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(headerString);
                builder.append(priceTxt);
                ((TextView) findViewById(2131233053)).setText(builder);
            }
        }
    }

    /**
     * Movie and type 14 products draw their own cards, so this returns at once for them. One
     * normal SKU uses the single-SKU card. Several are grouped by groupTag in getGroupTags order:
     * for example, sku1→A, sku2→B, sku3→A with tags [B, A] gives B:[2] then A:[1, 3]. Empty groups
     * are skipped, and without extend info or tags everything forms one group.
     */
    public void showSku(List<CreateOrderSku> skuList) {
        if (ProductTypeUtils.isMovie(getPresenter().getProductType()) || 14 == getPresenter().getProductType()) {
            return;
        }
        if (skuList == null || skuList.size() <= 0) {
            findViewById(2131232041).setVisibility(View.GONE);
            findViewById(2131232042).setVisibility(View.GONE);
            findViewById(2131231873).setVisibility(View.GONE);
            findViewById(2131232044).setVisibility(View.GONE);
            return;
        }

        Object[] results = filterTiedSkus(skuList);
        boolean showTiedFlag = false;
        List<CreateOrderSku> tiedSkuList = null;
        List<CreateOrderSku> skusList = null;
        if (results != null) {
            if (results.length > 0) {
                showTiedFlag = (Boolean) results[0];
            }
            if (results.length > 1) {
                tiedSkuList = (List<CreateOrderSku>) results[1];
            }
            if (results.length > 2) {
                skusList = (List<CreateOrderSku>) results[2];
            }
        } else {
            skusList = skuList;
        }
        if (skusList.size() == 1) {
            showSingleSku(skusList);
        } else {
            findViewById(2131232042).setVisibility(View.GONE);
            findViewById(2131231873).setVisibility(View.GONE);
            findViewById(2131232044).setVisibility(View.GONE);

            findViewById(2131232041).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(2131232041)).removeAllViews();

            // 按快递分组显示商品
            List<Pair<SkuExtendInfoGroup, List<CreateOrderSku>>> groupIndex = new ArrayList<>();

            SkuExtendInfo skuExtendInfo = getPresenter().getSkuExtendInfo();

            if (skuExtendInfo != null) {
                Map<Integer, List<CreateOrderSku>> childSkus = new HashMap<>();
                List<SkuExtendList> lists = skuExtendInfo.getList();
                if (lists != null && lists.size() > 0) {
                    for (SkuExtendList extendList : lists) {
                        if (extendList == null) {
                            continue;
                        }
                        CreateOrderSku includeSku = null;
                        for (CreateOrderSku targetSkus : skusList) {
                            if (targetSkus == null) {
                                continue;
                            }
                            if (extendList.getSkuId() == targetSkus.getSkuId()) {
                                includeSku = targetSkus;
                                break;
                            }
                        }
                        if (includeSku != null) {
                            List<CreateOrderSku> orderSkus = childSkus.get(extendList.getGroupTag());
                            if (orderSkus == null) {
                                orderSkus = new ArrayList<>();
                                orderSkus.add(includeSku);
                                childSkus.put(extendList.getGroupTag(), orderSkus);
                            } else {
                                orderSkus.add(includeSku);
                            }
                        }
                    }
                }

                if (childSkus.size() > 0) {
                    List<SkuExtendInfoGroup> infoGroups = skuExtendInfo.getGroupTags();
                    if (infoGroups != null && infoGroups.size() > 0) {
                        for (SkuExtendInfoGroup group : infoGroups) {
                            if (group == null) {
                                continue;
                            }
                            List<CreateOrderSku> orderSkus = childSkus.get(group.getTag());
                            groupIndex.add(new Pair<>(group, orderSkus));
                        }
                    } else {
                        groupIndex.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skusList));
                    }
                } else {
                    groupIndex.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skusList));
                }
            } else {
                groupIndex.add(new Pair<SkuExtendInfoGroup, List<CreateOrderSku>>(null, skusList));
            }

            if (groupIndex.size() > 0) {
                int groupIndexT = 0;
                for (Pair<SkuExtendInfoGroup, List<CreateOrderSku>> pair : groupIndex) {
                    if (pair != null) {
                        SkuExtendInfoGroup extendInfoGroup = pair.first;
                        List<CreateOrderSku> showSkus = pair.second;
                        if (showSkus != null && showSkus.size() > 0) {
                            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(2131427941, null, false);
                            MultiGoodsShowView multiGoodsShowView = (MultiGoodsShowView) view.findViewById(2131231870);
                            multiGoodsShowView.bindViews();
                            multiGoodsShowView.setCreateOrderSkuData(showSkus, skuAddrUnableList, 2131099929);
                            multiGoodsShowView.setMoreTxt("共" + multiGoodsShowView.getTotalCount() + "件");
                            // Only the view at index 0 loses its divider; the index also counts
                            // skipped empty groups, so if the first group is empty, the first
                            // visible group keeps its divider.
                            if (groupIndexT == 0) {
                                view.findViewById(2131231376).setVisibility(View.GONE);
                            }
                            showExpressPromt(extendInfoGroup, view.findViewById(2131231905), (TextView) view.findViewById(2131233081), (TextView) view.findViewById(2131233082));
                            ((LinearLayout) findViewById(2131232041)).addView(view);
                        }
                    }
                    groupIndexT++;
                }
            }
        }

        Logger.i(TAG, "showSku  : showTiedFlag : " + showTiedFlag);
        if (showTiedFlag) {
            showTiedSku(tiedSkuList);
        }
    }

    /**
     * Picks the card layout by product type: movie, recharge, other virtual, or physical goods
     * (the default). The physical path keeps the delivery block that the other paths hide.
     */
    protected void showSkuWithProduct(int productType) {
        if (ProductTypeUtils.isMovie(productType)) { // 电影
            findViewById(2131231740).setVisibility(View.GONE);
            findViewById(2131231741).setVisibility(View.GONE);
            findViewById(2131231792).setVisibility(View.GONE);
            showMovie(productType, getPresenter().getThirdOrder());
        } else if (ProductTypeUtils.isRecharge(productType)) {
            findViewById(2131231740).setVisibility(View.VISIBLE);
            findViewById(2131231741).setVisibility(View.GONE);
            findViewById(2131231792).setVisibility(View.GONE);
            showRecharge(productType);
        } else if (ProductTypeUtils.isVirtual(productType)) {
            findViewById(2131231740).setVisibility(View.VISIBLE);
            findViewById(2131231741).setVisibility(View.VISIBLE);
            findViewById(2131231792).setVisibility(View.GONE);
            showCommonVirtualProduct();
        } else {
            findViewById(2131231740).setVisibility(View.VISIBLE);
            findViewById(2131231741).setVisibility(View.VISIBLE);
            showDefaultSku();
        }
    }

    /**
     * Closes any open back dialog, sets the countdown to "00:00" and shows a dialog whose button
     * finishes the screen.
     */
    public void showTimeOut() {
        Logger.i(TAG, "showTimeOut ");
        if (backDialog != null) {
            if (backDialog.isShowing()) {
                backDialog.dismiss();
            }
        }
        ((TextView) findViewById(2131232789)).setText("00:00");
        DialogUtils.showTimeoutDialog(OrderConfirmActivity.this, null, "支付时间过期!", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                finish();
            }
        }, false);
    }

    /**
     * Waits for one layout pass to read the height of the top notice, gives the next block a top
     * margin only when that height is above 0, then removes the listener with the API suited to
     * the SDK level.
     */
    protected void showTopSplit(int productType) {
        findViewById(2131233244).setVisibility(View.VISIBLE);
        findViewById(2131231892).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int notifyHeight = findViewById(2131231892).getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(2131231895).getLayoutParams();
                if (notifyHeight <= 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, (int) getResources().getDimension(2131099947), 0, 0);
                }
                findViewById(2131231895).setLayoutParams(layoutParams);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(2131231892).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    findViewById(2131231892).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Pay amount is goods plus express minus all discounts, floored at 0; for example, 4798 + 1000
     * − 6000 gives 0. The deduction detail control is hidden when there is no discount and shown
     * again once there is one. Gears orders get a full-width "立即兑换" (redeem) button and hide the
     * second view.
     */
    public void showTotalPayPrice() {
        int totalDiscountPrice = getTotalDiscountPrice();
        if (totalDiscountPrice <= 0) {
            findViewById(2131231736).setVisibility(View.INVISIBLE);
        } else {
            findViewById(2131231736).setVisibility(View.VISIBLE);
        }
        int realPrice = getTotalGoodPrice() + getexpressPrice() - totalDiscountPrice;
        payPrice = realPrice <= 0 ? 0 : realPrice;
        ((TextView) findViewById(2131232993)).setText(PriceFormatter.getInstance().formatPriceText(payPrice, 10, 15));
        findViewById(2131230868).setClickable(true);
        findViewById(2131230868).setEnabled(true);
        if (isGearsOrder()) {
            findViewById(2131231915).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(2131230868).getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            findViewById(2131230868).setLayoutParams(layoutParams);
            ((TextView) findViewById(2131230868)).setText("立即兑换");
        } else {
            findViewById(2131231915).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(2131230868).getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(2131099945);
            findViewById(2131230868).setLayoutParams(layoutParams);
            ((TextView) findViewById(2131230868)).setText("提交订单");
        }
    }

    @Override
    public void showTypeOrder(int productType, int addrType) {
        dismissLoading();
        dismissActionLoading();
        setViewDefault();
        showDefaultAddr(addrType);
        showJoinColleagueGroupDeliveryer();
        showSkuWithProduct(productType);
        showdeliveryExtendInfo(productType);
        doPayLimit();
        showAboutPriceDiscount();
        showReturnInfo(productType);
        showInvoice();
        showIdentityInfo();
        findViewById(2131231508).setFocusable(true);
        findViewById(2131231508).setFocusableInTouchMode(true);
        findViewById(2131231508).requestFocus();
        showTopSplit(productType);
    }

    /**
     * Gathers the delivery attributes of every SKU, keyed by attribute id, so an attribute several
     * SKUs share gets one input row and a later SKU's entry replaces an earlier one. The rows are
     * sorted, entries with an id of 0 or less or no name are skipped, and the layout stays hidden
     * when no attribute is left.
     */
    public void showdeliveryExtendInfo(int productType) {
        findViewById(2131231999).setVisibility(View.GONE);
        try {
            showdeliveryTypesInfo(productType);
            SkuExtendInfo extendInfo = getPresenter().getSkuExtendInfo();
            Map<Integer, SkuDelivery> skuDeliveryMap = new HashMap<>();
            if (extendInfo != null) {
                List<SkuExtendList> extendLists = extendInfo.getList();
                if (extendLists != null && extendLists.size() > 0) {
                    for (SkuExtendList items : extendLists) {
                        if (items == null) {
                            continue;
                        }
                        List<SkuDelivery> skuDeliveryList = items.getDeliveryAttr();
                        if (skuDeliveryList != null && skuDeliveryList.size() > 0) {
                            for (SkuDelivery deliveryItem : skuDeliveryList) {
                                if (deliveryItem == null) {
                                    continue;
                                }
                                skuDeliveryMap.put(deliveryItem.getAttrId(), deliveryItem);
                            }
                        }
                    }
                }
            }

            if (skuDeliveryMap.size() > 0) {
                findViewById(2131231740).setVisibility(View.VISIBLE);
                LinearLayout editLayout = (LinearLayout) findViewById(2131231999);
                editLayout.setVisibility(View.VISIBLE);
                editLayout.removeAllViews();

                List<SkuDelivery> attrlist = new ArrayList<>();
                for (Integer key : skuDeliveryMap.keySet()) {
                    attrlist.add(skuDeliveryMap.get(key));
                }
                Collections.sort(attrlist);
                for (SkuDelivery object : attrlist) {
                    if (object == null || object.getAttrId() <= 0 || StringUtils.isEmpty(object.getAttrName())) {
                        continue;
                    }
                    editLayout.addView(getDevilyTextView(object, null));
                }
            } else {//不需要填写发货信息时隐藏
                LinearLayout editLayout = (LinearLayout) findViewById(2131231999);
                editLayout.setVisibility(View.GONE);
                editLayout.removeAllViews();
            }
        } catch (Exception exception) {
            Logger.e(TAG, "showdeliveryExtendInfo  : " + exception.getMessage());
        }
    }

    /**
     * Shows the store name and, when present, its address, and stores the choice in
     * OrderDistributionUtils for getOrderDeliveryAddr.
     */
    public void showzTDistributionStoreInfo(OrderStoreItem item) {
        if (item == null) {
            return;
        }
        ((TextView) findViewById(2131232782)).setText(item.getStoreName());
        if (!StringUtils.isEmpty(item.getStoreAddress())) {
            ((TextView) findViewById(2131232783)).setText(item.getStoreAddress());
            findViewById(2131232783).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131232783).setVisibility(View.GONE);
        }
        OrderDistributionUtils.getInstance().updateZtStore(this, item);
    }

    /**
     * Same guard as showGoodPrice: a goods total of 0 or less shows the error view instead of
     * redrawing prices.
     */
    public void updatePrice() {
        if (getTotalGoodPrice() <= 0) {
            showErrorView("订单数据异常，请返回重试");
            return;
        }
        showAboutPriceDiscount();
    }

    @Override
    public OrderConfirmPresenter createPresenter() {
        return new OrderConfirmPresenter(this);
    }

    @Override
    public void checkAddrCallBack(String type, String txt, RespAddrCheck check) {
        if (StringUtils.isEmpty(type)) {
            return;
        }
        Addr_Dialog_Tips_Txt = null;
        Addr_Sku_Dialog_Txt = null;
        skuAddrUnableList = null;
        hideAddrError();
        if ("6803031".equals(type) && check != null) {
            skuAddrCheck(check.getSkuList(), check.getCheckMsg());
        } else if (!"0".equals(type)) {
            showAddrError(StringUtils.isEmpty(txt) ? "收货地址校验未通过，请更换收货地址" : txt);
        } else {
            if (check != null && !StringUtils.isEmpty(check.getCheckMsg())) {
                hideAddrError();
                if (check.getType() != 1) {
                    showAddrTips(check.getCheckMsg());
                }
            } else {
                hideAddrError();
            }
        }
    }

    @Override
    public MallBaseActivity getActivity() {
        return this;
    }

    /**
     * Called from payCallBackListener.onComplete just before the screen finishes; it does nothing
     * in this class.
     */
    protected void payComplateFunc() {
    }

    /**
     * Receives the pay success message from payCallBackListener; it does nothing in this class.
     */
    protected void paySuccessFunc(String msg) {
    }

    /**
     * Last step of showGoodPrice; it does nothing in this class.
     */
    protected void showSkuExtendPromt() {
    }
}
