/*
 * Renders the sections of an order detail screen (delivery address, order numbers and times,
 * invoice, payment breakdown, SKU list, express packages and recharge account) from one
 * OrderDetail, and leaves the bottom action bar to a host-supplied callback. setOrderDetail must
 * run first: it stores the order and derives orderStatus from the SKU list, and the show* methods
 * read both. Each show* method looks up its own section with findView, gives up early on missing
 * data and logs any exception, so a failure in one section does not reach the caller. The
 * address-change flow runs from the address area click, through a confirm dialog and the address
 * manager, to onEvent. There a chosen address that differs from the current delivery is sent to
 * the presenter's updateAddress, and the outcome is reported through showResult. The event
 * subscription lives from onCreate until onDestroyView.
 */
package com.sollario.mall.orders.page.orderdetial;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.OrderDetailBasePresenter;

import com.alibaba.fastjson.JSON;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.OrderExpressPackageAdapter;
import com.sollario.mall.orders.adapter.PackageSkuAdapter;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.OrderBottom;
import com.sollario.mall.orders.model.entity.DeliveryObject;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesMobile;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesOil;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesRechargeAccount;
import com.sollario.mall.orders.model.entity.EpayDetailList;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.PackageInfo;
import com.sollario.mall.orders.model.entity.ServiceCheck;
import com.sollario.mall.orders.model.entity.ServiceInfo;
import com.sollario.mall.orders.model.entity.SimpleSku;
import com.sollario.mall.orders.model.entity.SkuService;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;

import app.order.OrderProvider;

import action.ActionRouter;

import app.navigation.address.UserProvider;

import java.util.ArrayList;
import java.util.List;

import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;

import app.location.service.DensityUtils;

import orders.ui.OrderResultView;

import app.colleague.share.DialogUtils;

import app.goods.navigation.GoodsNavigator;

import app.event.EventNotifier;

import app.util.StringUtils;

import app.colleague.share.OptionDialog;

/**
 * Generic over the view interface V and a presenter P bound to V. The fragment also implements
 * OrderResultView itself, so presenter results such as showResult land here.
 */
public abstract class OrderDetialBaseFragment<V extends OrderResultView, P extends OrderDetailBasePresenter<V>> extends
        MvpMallBaseFragment<V, P> implements OrderResultView {
    /**
     * Set by the host through setBottomCallback and may stay null. Every method that forwards to
     * it checks for null and then does nothing.
     */
    protected BottomStatusCallback bottomCallback;
    /**
     * Replaced with a new adapter on each setupSkuAdapter call; initSkuList attaches it to the
     * RecyclerView right after that call.
     */
    protected PackageSkuAdapter skuAdapter;
    /**
     * Copied from orderDetail.getOrderId() in setOrderDetail; setupSkuAdapter shadows it with a
     * local that falls back to the pay order id.
     */
    protected String orderId;

    /**
     * Holds the value ProductTypeUtils.getFirstProductType returns for the SKU list, not
     * orderDetail.getOrderStatus(). It is compared with 3, 12 and 14 and passed to
     * isVirtual/isRecharge to choose which rows appear.
     */
    protected int orderStatus;
    /**
     * Null until setOrderDetail receives a non-null order; each show* method returns early or
     * shows nothing while it is null.
     */
    protected OrderDetail orderDetail;
    /**
     * Returning false makes hideLoadingIfNeeded dismiss both the full-screen and the action
     * loading indicators; an override returning true keeps them up.
     */
    protected boolean isLoadingEnabled() {
        return false;
    }
    /**
     * Redeclared abstract so each concrete subclass must build its own presenter of type P.
     */
    @Override
    public abstract P createPresenter2();

    /**
     * Builds the SKU list for the given section view. It splits the order's SKUs by package,
     * attaches their services and binds a vertical RecyclerView. It does nothing when the view,
     * the order or its SKU list is null.
     */
    private void initSkuList(View parent){
        if(parent == null){
            return ;
        }

        if(orderDetail == null || orderDetail.getSkuList() == null){
            return;
        }

        try {

            // mergePackageSkus lowers the counts of entries in orderDetail's own SKU list in place
            // when packages exist. Calling this again on the same order therefore starts from the
            // reduced counts.
            List<GoodsSku> skuList = mergePackageSkus(orderDetail.getSkuList(),orderDetail.getPackageList(), orderDetail.getSkuServiceList(), true);

            RecyclerView goodsSkuRecyclerView = parent.findViewById(R.id.recy_details_sku);
            goodsSkuRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            goodsSkuRecyclerView.setLayoutManager(layoutManager);
            // Must run before setAdapter, because it is what assigns the skuAdapter field that the
            // next line attaches.
            setupSkuAdapter(skuList);
            goodsSkuRecyclerView.setAdapter(skuAdapter);
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","addSkuList  : " + e.getMessage());
        }
    }
    /**
     * Shows the address-change entry only when getCanModifyAddress() is 1. A modify status of 1
     * means a request is already pending: the address area is disabled and the pending note shown.
     * The caller checks orderDetail for null, and this method relies on that.
     */
    private void showModifyAddress(View parent){
        if(orderDetail.getCanModifyAddress() == 1) {
            parent.findViewById(R.id.layout_details_area).setVisibility(View.VISIBLE);
            if(orderDetail.getAddressModifyStatus() == 1){
                parent.findViewById(R.id.address_area).setEnabled(false);
                parent.findViewById(R.id.tv_order_details_address_status).setVisibility(View.VISIBLE);
                ((TextView) parent.findViewById(R.id.tv_order_details_address_status)).setText("*修改地址申请受理中");
            }
            else {
                parent.findViewById(R.id.address_area).setEnabled(true);
                parent.findViewById(R.id.tv_order_details_address_status).setVisibility(View.GONE);
                ((TextView) parent.findViewById(R.id.tv_order_details_address_status)).setText("");
            }
            // The listener goes on layout_details_area rather than the disabled address_area, so
            // taps still arrive while a request is pending and are refused with a toast.
            parent.findViewById(R.id.layout_details_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the status from the current orderDetail at tap time, so a later
                    // setOrderDetail changes the outcome without rebinding the listener.
                    if(orderDetail.getAddressModifyStatus() == 1){
                        ToastUtils.show(getActivity(),"正在受理中无法修改地址");
                        return;
                    }
                    // Only the positive button opens the address manager; the negative button has
                    // a null listener. onEvent then handles the EventType_Choose_Addr_CallBack
                    // event that carries the chosen RespAddress.
                    DialogUtils.showConfirmDialog(getActivity(),null,"修改地址可能会影响到达时间，是否继续修改地址？","取消",null,"继续",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserProvider.getInstance().clearAddressCache();
                            UserProvider.getInstance().startAddressManage(getActivity(), true, false,1);
                        }
                    },true);
                }
            });
        }
        else {
            parent.findViewById(R.id.layout_details_area).setVisibility(View.GONE);
        }
    }

    /**
     * Scans deliveryExtInfo in list order and returns from the first entry of type 2, 1 or 9 (oil
     * card, mobile or recharge account). Example: entries of types 5 then 1 skip the first and
     * return the mobile of the second. Other types are ignored. It returns null when there is no
     * order, no match or a parse error.
     */
    private String getRechargeDeliveryAccount(){
        if(orderDetail == null) return null;
        try {
            List<DeliveryObject> deliveryExtInfo = orderDetail.getDeliveryExtInfo();
            if(deliveryExtInfo != null && deliveryExtInfo.size() > 0){
                for(int i = 0; i< deliveryExtInfo.size();i++){
                    if(deliveryExtInfo.get(i).getType() == 2){
                            // getValue() is an untyped object, so it is written back to JSON with
                            // fastjson and parsed into the typed class before the field is read.
                            DeliveryTypesOil deliveryTypesOil = JSON.parseObject(JSON.toJSONString(deliveryExtInfo.get(i).getValue()),DeliveryTypesOil.class);
                            return deliveryTypesOil.getOilCard();
                    }
                    else if(deliveryExtInfo.get(i).getType() == 1){
                        DeliveryTypesMobile mobile = JSON.parseObject(JSON.toJSONString(deliveryExtInfo.get(i).getValue()),DeliveryTypesMobile.class);
                        return mobile.getMobile();
                    }
                    else if(deliveryExtInfo.get(i).getType() == 9){
                        DeliveryTypesRechargeAccount rechargeAccount = JSON.parseObject(JSON.toJSONString(deliveryExtInfo.get(i).getValue()),DeliveryTypesRechargeAccount.class);
                        return rechargeAccount.getAccount();
                    }
                }

            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","getRechargeDliveryInfo  : " + e.getMessage());
        }
        return null;

    }

    /**
     * The view argument is unused. A null order action is a no-op; otherwise ActionRouter handles
     * it with this class name as source tag.
     */
    private void onOrderActionClick(View view){

        if(orderDetail.getOrderAction() != null) {
            ActionRouter.getInstance().handleAction(getActivity(),orderDetail.getOrderAction(),"OrderDetialBaseFragment");
        }
    }
    /**
     * Fills the third-party order rows inside the base info section, but only for channel orders
     * (isChannelsOrder 1). For other orders it returns without touching those rows, so they keep
     * their layout visibility.
     */
    protected void showThirdOrderInfo(View parent){
        if(parent ==null){
            return;
        }

        if(orderDetail == null || orderDetail.getIsChannelsOrder() != 1){
            return ;
        }

        String thirdOrderId = "";
        if(orderDetail.getThirdOrder() != null){
            thirdOrderId = orderDetail.getThirdOrder().getThirdOrderId();
        }
        // A channel order with no third order or an empty id hides the third-party block and both
        // of its rows.
        if(StringUtils.isEmpty(thirdOrderId)){
            parent.findViewById(R.id.layout_details_third).setVisibility(View.GONE);
            parent.findViewById(R.id.layout_details_supplier_name).setVisibility(View.GONE);
            parent.findViewById(R.id.layout_details_third_order_id).setVisibility(View.GONE);
            return ;
        }

        parent.findViewById(R.id.layout_details_third).setVisibility(View.VISIBLE);
        // The supplier row is shown only for a non-empty supplier name.
        if(!StringUtils.isEmpty(orderDetail.getSupplierName())){
            parent.findViewById(R.id.layout_details_supplier_name).setVisibility(View.VISIBLE);
            ((TextView) parent.findViewById(R.id.tv_details_supplier_name)).setText(orderDetail.getSupplierName());
        }
        else {
            parent.findViewById(R.id.layout_details_supplier_name).setVisibility(View.GONE);
        }

        parent.findViewById(R.id.layout_details_third_order_id).setVisibility(View.VISIBLE);
        ((TextView) parent.findViewById(R.id.tv_details_third_order_id)).setText(StringUtils.formatGroups(thirdOrderId,4));
        // thirdOrderId is assigned twice, so it is not effectively final; this final copy is what
        // lets the anonymous listener capture it.
        final String copyText = thirdOrderId;
        parent.findViewById(R.id.btn_details_third_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", copyText);
                clipboard.setPrimaryClip(clip);
                ToastUtils.show(context,"订单号复制成功");
            }
        });
    }

    /**
     * Fills the delivery address card. Virtual product types hide it. An order without a delivery
     * object returns before any change, leaving the card's visibility as the layout set it.
     */
    public void showDeliveryAddr(){
        if(orderDetail == null){
            return;
        }

        try {
            View deliveryAddr = findView(R.id.layout_pro_detial_addr);
            if(deliveryAddr == null) return;

            if(ProductTypeUtils.isVirtual(orderStatus)){
                deliveryAddr.setVisibility(View.GONE);
                return ;
            }

            OrderDelivery orderDelivery = orderDetail.getDelivery();
            if(orderDelivery == null){
                return;
            }

            deliveryAddr.setVisibility(View.VISIBLE);

            // Runs before the text fields are filled and needs orderDetail non-null, which the
            // check at the top guarantees.
            showModifyAddress(deliveryAddr);

            ((TextView) deliveryAddr.findViewById(R.id.tv_order_details_receiver)).setText(orderDelivery.getName());
            ((TextView) deliveryAddr.findViewById(R.id.tv_order_details_phone)).setText(StringUtils.formatPhone(orderDelivery.getPhone()));
            ((TextView) deliveryAddr.findViewById(R.id.tv_order_details_detail_address)).setText(orderDelivery.getAddress());


        }
        catch (Exception e) {
            Logger.e("OrderDetialBaseFragment","showdeliveryAddr  : " + e.getMessage());
        }
    }

    /**
     * SKU tap handler. Product type 14 ignores taps. Business type 3 opens the gift goods page,
     * passing the numeric ids as strings (productId 1001 becomes "1001"); any other type hands the
     * SKU's own action to ActionRouter.
     */
    protected void onSkuAction(GoodsSku goodsSku){
        if(14 == orderStatus){
            return ;
        }

        if(goodsSku != null) {
            if(OrderUtils.getDetailBusinessType(orderDetail) == 3) {
                GoodsNavigator.getInstance().startGiftGoodsDetail(getActivity(),goodsSku.getProductId() + "" ,goodsSku.getSkuId() + "");
            }
            else {
                ActionRouter.getInstance().handleAction(context,goodsSku.getAction(),"OrderDetialBaseFragment");
            }
        }
    }

    /**
     * Opens the service web page for a SKU only when bindSkuService attached a ServiceInfo to it;
     * otherwise the tap does nothing.
     */
    protected void onServiceAction(GoodsSku goodsSku,String orderId){
        if(goodsSku != null) {
            ServiceInfo serviceInfo = goodsSku.getServiceInfo();
            if(serviceInfo != null) {
                OrderProvider.getInstance().openOrderWebViewWithIndex(context,serviceInfo.getServiceId(),orderId,serviceInfo.getServiceStatus());
            }

        }
    }

    @Override
    public void initView2() {
        super.initView2();
    }

    /**
     * Hook called when the SKU adapter reports a close click; empty here.
     */
    protected void onSkuListEmpty(){

    }

    /**
     * Asks OrderUtils whether the SKU may enter after-sales, with the action loading indicator
     * shown during the request. goodsSku must be non-null, since its ids are read before the
     * request.
     */
    protected void checkAfterSale(GoodsSku goodsSku,String orderId ,int orderType ){

        showActionLoading();
        OrderUtils.getInstance().checkAfterSales(orderId,goodsSku.getProductId(),goodsSku.getSkuId(), new OrderUtils.ServiceCheckListener() {
            @Override
            public void onCheckResult(ServiceCheck serviceCheck, String retStatus, String errorMsg) {
                // Dismissed first so every outcome below, including errors, clears the indicator.
                dismissActionLoading();
                // Only retStatus "0" counts as success. Both the null-result case and the non-zero
                // case toast errorMsg, or the default retry text when it is empty.
                if("0".equals(retStatus)){
                    if(serviceCheck == null){
                        ToastUtils.show(context,StringUtils.isEmpty(errorMsg) ? "系统异常，请重试" : errorMsg);
                    }
                    else {
                        // isCheck 0 means allowed and opens the after-sales type page. Any other
                        // value shows a dialog, but only when the check carries a non-empty desc;
                        // with an empty desc nothing is shown.
                        if(serviceCheck.getIsCheck() == 0){
                            OrderProvider.getInstance().openAfterSalesType(getActivity(),orderId,goodsSku,orderType);// 进入售后支持页面
                        }
                        else {//提示用户不支持售后
                            String realTitle = serviceCheck.getTitle();
                            if(StringUtils.isEmpty(realTitle)){
                                realTitle = "提示";
                            }

                            if(!StringUtils.isEmpty(serviceCheck.getDesc())) {
                                String realDesc = serviceCheck.getDesc();
                                // The service number comes from a string resource. When it is
                                // non-empty it is appended after desc and becomes the tappable
                                // part of the message.
                                String serviceNumber = getResources().getString(R.string.make_a_service_call);
                                if(!StringUtils.isEmpty(serviceNumber)){
                                    realDesc += "\n如有疑问，请联系人工客服：" + serviceNumber;
                                }
                                SpannableString spannableString = new SpannableString(realDesc);
                                if(!StringUtils.isEmpty(serviceNumber)) {
                                    // start is the first occurrence of the number in realDesc. It
                                    // is never -1, because the number was just appended, but it
                                    // lands on an earlier copy if desc already contains the
                                    // number.
                                    int start = realDesc.indexOf(serviceNumber);
                                    int end = start + serviceNumber.length();
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            dialPhone(serviceNumber);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Drops the default link underline; the color comes
                                            // from the ForegroundColorSpan set over the same
                                            // range.
                                            ds.setUnderlineText(false);
                                        }
                                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                OptionDialog optionDialog = new OptionDialog(context);
                                if(realTitle != null && realTitle.length() > 0) {
                                    optionDialog.setTitle(realTitle);
                                }
                                // The dialog cannot be dismissed with back or an outside tap, and
                                // the right button is hidden, so the positive button is the only
                                // way out.
                                optionDialog.setCancelable(false);
                                optionDialog.setMessage(spannableString);
                                optionDialog.hideRightButton();
                                TextView tv_dialog_message = optionDialog.getMessageView();
                                if(tv_dialog_message != null) {
                                    // LinkMovementMethod is what routes taps to the ClickableSpan.
                                    // The transparent highlight suppresses the tap flash, and 7dp
                                    // is added as extra line spacing.
                                    tv_dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
                                    tv_dialog_message.setHighlightColor(0x00000000);
                                    tv_dialog_message.setLineSpacing(DensityUtils.dp2px(context,7), 1);
                                    tv_dialog_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                }
                                optionDialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // The check result comes through a callback that may run after the
                                // host has started finishing, and showing a dialog then would
                                // fail.
                                if(!getHostActivity().isFinishing())
                                    optionDialog.show();
                            }
                        }


                    }
                }
                else {
                    ToastUtils.show(context,StringUtils.isEmpty(errorMsg) ? "系统异常，请重试" : errorMsg);
                }
            }
        });
    }
    /**
     * Forwards the bottom buttons to the host callback and logs any exception it throws instead of
     * letting it escape.
     */
    public void showBottomInfo(OrderBottom singleAction, OrderBottom doubleAction1,OrderBottom deliveryBtn){
        try {
            if(bottomCallback != null){
               bottomCallback.showBottom(singleAction,doubleAction1,deliveryBtn);
            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderStatus  : " + e.getMessage());
        }
    }
    /**
     * Forwards the status text, description and pay type to the host callback, with the same null
     * check and logging.
     */
    public void showBottomStatus(String status , String desc , int payType){
        try {
            if(bottomCallback != null){
                bottomCallback.showStatus(status,desc,payType);
            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderStatus  : " + e.getMessage());
        }
    }
    /**
     * Presenter result for the address update requested in onEvent. "0" shows the accepted toast
     * and clears the bottom bar; a failure toasts only when there is a non-empty message.
     */
    @Override
    public void showResult(String retStatus, String errorMsg) {
        if("0".equals(retStatus)){
            ToastUtils.show(getActivity(),"修改地址申请已提交受理，请稍等");
            clearBottomInfo();
        }
        else {
            if(!StringUtils.isEmpty(errorMsg)){
                ToastUtils.show(getActivity(),errorMsg);
            }
        }
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. NEW_TASK
     * lets it start as its own task.
     */
    protected void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Packs a bottom button description; visible is an int code, and createDefaultBottom uses 2.
     */
    protected OrderBottom createBottom(int visible ,String title , Object action, boolean isRed, View.OnClickListener listener){
        OrderBottom bottom = new OrderBottom();
        bottom.setVisiable(visible);
        bottom.setContent(title);
        bottom.setAction(action);
        bottom.setRed(isRed);
        bottom.setCustomClick(listener);
        return bottom;
    }

    /**
     * Adds up the amounts of entries whose epay type equals type. Example: entries (card 500),
     * (coupon 300), (card 200) summed for card give 700. A null or empty list gives 0.
     */
    protected int sumEpayAmount(List<EpayDetailList> epayDetailList, int type){
        int amount = 0;
        if(epayDetailList != null && epayDetailList.size() > 0) {
            for (EpayDetailList list : epayDetailList) {
                if(list.getEpayType() == type) {
                    amount = amount + list.getEpayAmount();
                }
            }
        }
        return amount;
    }

    /**
     * Called when loading finishes; it clears the indicators only when isLoadingEnabled() is
     * false.
     */
    public void onLoadComplete(){
        hideLoadingIfNeeded();
    }

    /**
     * Subscribes before super.onCreate so the address-choice event is heard for the whole fragment
     * life until onDestroyView removes it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Choose_Addr_CallBack,this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs initView2 and clears loading, then returns null, so this base class itself supplies no
     * view hierarchy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView2();
        hideLoadingIfNeeded();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is dropped with the view, not in onDestroy, so events are not delivered
        // to a fragment without a view.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    /**
     * Handles a chosen address. If its formatted full address, name and phone all equal the
     * current delivery, it sends nothing. Otherwise it shows loading and asks the presenter to
     * update. Example: same address and name but a new phone sends a request. An empty name or
     * phone on the chosen address also counts as different.
     */
    @Override
    public void onEvent(int what, Object event) {
        super.onEvent(what, event);

        if(what == EventType.EventType_Choose_Addr_CallBack){
            if(event == null) {
                return;
            }
            try {
                // A non-RespAddress event or a null orderDetail throws here or below and is only
                // logged.
                RespAddress address = (RespAddress)event;
                OrderDelivery orderDelivery = orderDetail.getDelivery();
                if(orderDelivery != null && UserUtils.formatFullAddress(address).equals(orderDelivery.getAddress())){
                    if(!StringUtils.isEmpty(address.getName()) && address.getName().equals(orderDelivery.getName())){
                        if(!StringUtils.isEmpty(address.getPhone()) && address.getPhone().equals(orderDelivery.getPhone())) {
                            return;
                        }
                    }
                }
                showActionLoading();
                getPresenter2().updateAddress(address.getAddressId(), orderDetail.getOrderId());
            }
            catch (Exception e){
                Logger.e("OrderDetialBaseFragment","onEvent  : " + e.getMessage());
            }
        }
    }

    /**
     * Asks the host to clear the bottom bar; showResult calls this after a successful address
     * request.
     */
    public void clearBottomInfo(){
        if(bottomCallback != null){
            bottomCallback.clearBottom();
        }
    }

    /**
     * Lets the host swap the button tied to the given action for a new one, with exceptions
     * logged.
     */
    public void replaceBottomWithAction(ActionType action, OrderBottom orderBottom){
        try {
            if(bottomCallback != null) {
                bottomCallback.replaceWithAction(action,orderBottom);
            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","replaceBottomInfoWithAction  : " + e.getMessage());
        }

    }

    @Override
    public void onResume2() {
        super.onResume2();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    public void setBottomCallback(BottomStatusCallback bottomCallback){
        this.bottomCallback = bottomCallback;
    }

    /**
     * A null order is ignored and the previous order stays in place. orderStatus is derived from
     * the first SKU's product type, and each show* method reads it.
     */
    public void setOrderDetail(OrderDetail orderDetail){
        if(orderDetail == null){
            return ;
        }

        orderId = orderDetail.getOrderId();
        this.orderDetail = orderDetail;
        this.orderStatus = ProductTypeUtils.getFirstProductType(orderDetail.getSkuList());
    }

    /**
     * Loading calls go to the host activity, which must be a MallBaseActivity. A different host
     * throws ClassCastException, and a detached fragment gets a null activity.
     */
    @Override
    public void showActionLoading() {
        ((MallBaseActivity)getActivity()).showActionLoading();
    }


    @Override
    public void showLoading() {
        ((MallBaseActivity)getActivity()).showLoading();
    }

    @Override
    public void dismissActionLoading() {
        ((MallBaseActivity)getActivity()).dismissActionLoading();
    }

    @Override
    public void dismissLoading() {
        ((MallBaseActivity)getActivity()).dismissLoading();
    }

    /**
     * Dismisses both indicators unless a subclass enables loading.
     */
    protected void hideLoadingIfNeeded() {

        if(!isLoadingEnabled()){
            dismissLoading();
            dismissActionLoading();
        }
    }

    /**
     * For each SKU, copies canAfterSale and serviceInfo from the first service entry with the same
     * positive skuId. Example: SKU 42 against services for ids 41, 42, 42 takes the first 42. SKUs
     * with id 0 or below never match. The list is changed in place and returned as the same
     * object.
     */
    protected List<GoodsSku> bindSkuService(List<GoodsSku> goodsSkus,List<SkuService> skuServiceList){
        if(skuServiceList != null && skuServiceList.size() > 0 && goodsSkus != null && goodsSkus.size() > 0){
            for(GoodsSku goodsSku : goodsSkus){
                if(goodsSku == null){
                    continue;
                }
                for(SkuService skuService : skuServiceList){
                    if(skuService == null){
                        continue;
                    }
                    if(goodsSku.getSkuId() > 0 && skuService.getSkuId() > 0 && goodsSku.getSkuId() == skuService.getSkuId()){
                        goodsSku.setCanAfterSale(skuService.getCanAfterSale());
                        goodsSku.setServiceInfo(skuService.getServiceInfo());
                        break;
                    }
                }

            }
        }
        return goodsSkus;
    }

    /**
     * Splits SKUs by package. For each package (numbered from 1), every package SKU with a
     * positive count takes the first order SKU with the same id, adds a clone carrying the package
     * count, and subtracts that count from the original. Example: SKU 7 with count 5, and packages
     * holding 2 and 2, gives clones of 2 (belong 1) and 2 (belong 2), then the original with the
     * remaining 1.
     */
    protected List<GoodsSku> mergePackageSkus(List<GoodsSku> goodsSkus,List<PackageInfo> packageList,List<SkuService> skuServiceList,boolean isShowSplit){
        // An empty or null list is returned as is, without service binding.
        if(ListUtils.isEmpty(goodsSkus)){
            return goodsSkus;
        }

        try {
            List<GoodsSku> result = new ArrayList<>();

            // Without packages, the result is a plain copy of the SKUs with counts untouched.
            if (packageList == null || packageList.size() == 0) {
                result.addAll(goodsSkus);
            } else {
                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo packageInfo = packageList.get(i);
                    if(packageInfo == null || packageInfo.getSkuList() == null || packageInfo.getSkuList().size() == 0){
                        continue;
                    }

                    for (int j = 0; j < packageInfo.getSkuList().size(); j++) {
                        SimpleSku packageSku = packageInfo.getSkuList().get(j);
                        for (int k = 0; k < goodsSkus.size(); k++) {
                            // The clone carries the package's count and number while the original
                            // keeps tracking what is left. This is why the original, not the
                            // clone, has its count reduced.
                            GoodsSku goodsSku = goodsSkus.get(k).clone();
                            if (packageSku.getSkuCount() > 0 && packageSku.getSkuId() == goodsSku.getSkuId()) {
                                result.add(goodsSku);
                                goodsSku.setBelong(i + 1);
                                int newCount = goodsSku.getCount() - packageSku.getSkuCount();
                                goodsSkus.get(k).setCount(newCount);//设置新数量

                                goodsSku.setCount(packageSku.getSkuCount());//设定订单数量
                                break;
                            }
                        }
                    }
                }
                // Originals with a count left over are appended after all package entries; a count
                // of 0 or below (all shipped) drops them.
                for (int i = 0; i < goodsSkus.size(); i++) {
                    GoodsSku goodsSku = goodsSkus.get(i);
                    if (goodsSku.getCount() > 0) {
                        if(isShowSplit) {
                            result.add(goodsSku);
                        }
                        else {
                            result.add(goodsSku);
                        }
                    }
                }

                Logger.d("OrderDetialBaseFragment","skuList1 = " + result.toString());
            }

            // Services are bound to the new list, so package clones and leftover originals both
            // get canAfterSale and serviceInfo.
            result = bindSkuService(result,skuServiceList);
            return result;
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","addSkuList  : " + e.getMessage());
        }
        // On an exception the input list comes back, possibly with some counts already reduced by
        // the loop.
        return goodsSkus;
    }

    protected void setupSkuAdapter(List<GoodsSku> list) {
        // Payment-only orders have no order id, so the pay order id is used for the after-sales
        // check and the service page instead.
        String text = StringUtils.isEmpty(orderDetail.getOrderId()) ? orderDetail.getPayOrderId() : orderDetail.getOrderId();

        int businessType = orderDetail.getBusinessInfo() == null ? 0 : orderDetail.getBusinessInfo().getBusinessType();

        final String orderId = text;

        final int orderType = businessType;
        // The adapter gets the order's real status field, not the orderStatus product type, and a
        // flag for package type 1.
        skuAdapter = new PackageSkuAdapter(orderDetail.getOrderStatus(),orderDetail.getPackageType() == 1, list,orderType);
        skuAdapter.setSkuListener(new PackageSkuAdapter.SkuActionListener() {
            @Override
            public void onSkuAfterSaleClick(GoodsSku goodsSku) {
                checkAfterSale(goodsSku,orderId,orderType);
            }

            @Override
            public void onSkuClick(GoodsSku goodsSku) {
                onSkuAction(goodsSku);
            }

            @Override
            public void onSkuServiceClick(GoodsSku goodsSku) {
                onServiceAction(goodsSku,orderId);
            }

            @Override
            public void onCloseClick() {

                onSkuListEmpty();
            }
        });
    }


    /**
     * Implemented by the host to draw the bottom status and action bar; this fragment only
     * forwards to it.
     */
    public interface BottomStatusCallback{
        public void showBottom(OrderBottom singleAction, OrderBottom doubleAction1,OrderBottom deliveryBtn);

        public void showStatus(String status, String desc, int payType);

        public void clearBottom();

        public void replaceWithAction(ActionType action, OrderBottom orderBottom);
    }

    /**
     * A bottom entry with visibility code 2 and no content, title or listener.
     */
    protected OrderBottom createDefaultBottom(){
        OrderBottom orderBottom = new OrderBottom();
        orderBottom.setVisiable(2);
        return orderBottom;
    }


    /**
     * Fills the base info section with the remark, order or pay number, creation, shipping,
     * receipt and payment times, installments and the third-party block.
     */
    public void showOrderBaseInfo(){
        if(orderDetail == null){
            return;
        }
        try {
            View detialInfo = findView(R.id.layout_pro_detial_info);
            if(detialInfo == null) return;


            if(!StringUtils.isEmpty(orderDetail.getRemark())) {
                detialInfo.findViewById(R.id.layout_details_remark).setVisibility(View.VISIBLE);
                ((TextView) detialInfo.findViewById(R.id.tv_details_remark)).setText(orderDetail.getRemark());
            }
            else {
                ((TextView) detialInfo.findViewById(R.id.tv_details_remark)).setText("");
                detialInfo.findViewById(R.id.layout_details_remark).setVisibility(View.GONE);
            }

            TextView orderId = detialInfo.findViewById(R.id.tv_details_orderId);

            TextView orderIdLabel = detialInfo.findViewById(R.id.tv_details_orderId_label);
            // An empty order id means a payment-only record, so the label and value switch to the
            // pay order id.
            if(StringUtils.isEmpty(orderDetail.getOrderId())){
                //支付单
                orderId.setText(StringUtils.formatGroups(orderDetail.getPayOrderId(),4));
                orderIdLabel.setText("支付编号");
            }
            else {
                orderIdLabel.setText("订单编号");
                orderId.setText(StringUtils.formatGroups(orderDetail.getOrderId(),4));
            }

            // The order action button is always hidden here, even though a click handler is
            // attached to it below.
            findView(R.id.btn_pro_details_service).setVisibility(View.GONE);
            ((TextView)detialInfo.findViewById(R.id.tv_details_create_time)).setText(DateUtils.format(orderDetail.getCreatedAt()*1000L,"yyyy-MM-dd HH:mm:ss"));
            // Timestamps are seconds; multiplying by 1000L turns them into milliseconds in long
            // arithmetic, even for an int field. With a delivery time of 0 or less the row keeps
            // its layout visibility.
            if(orderDetail.getDeliveryTime() > 0){
                if(!ProductTypeUtils.isVirtual(orderStatus)) {
                    detialInfo.findViewById(R.id.layout_details_send_time).setVisibility(View.VISIBLE);
                }
                else {
                    detialInfo.findViewById(R.id.layout_details_send_time).setVisibility(View.GONE);
                }
                ((TextView)detialInfo.findViewById(R.id.tv_details_send_time)).setText(DateUtils.format(orderDetail.getDeliveryTime()*1000L,"yyyy-MM-dd HH:mm:ss"));
            }
            if(orderDetail.getReceiptTime() > 0){
                detialInfo.findViewById(R.id.layout_details_sign_time).setVisibility(View.VISIBLE);
                ((TextView)findView(R.id.tv_details_sign_time)).setText(DateUtils.format(orderDetail.getReceiptTime()*1000L,"yyyy-MM-dd HH:mm:ss"));
            }

            // Pay status 1 shows the pay rows. For pay type 0 the name is replaced with the
            // non-cash text and layout_details_pay_type is hidden again, leaving only the label
            // layout visible.
            if(orderDetail.getPayStatus() == 1){
                View payTypeContent = detialInfo.findViewById(R.id.layout_details_pay_type);
                payTypeContent.setVisibility(View.VISIBLE);
                View payTypeLayout = detialInfo.findViewById(R.id.layout_details_pay_type_label);
                payTypeLayout.setVisibility(View.VISIBLE);
                String payType = orderDetail.getPayTypeName();
                if(orderDetail.getPayType() == 0){
                    //非现金支付
                    payType = "非现金支付";
                    payTypeContent.setVisibility(View.GONE);
                }
                ((TextView) detialInfo.findViewById(R.id.tv_details_pay_type)).setText(payType);
                ((TextView) detialInfo.findViewById(R.id.tv_details_pay_time)).setText(DateUtils.format(orderDetail.getPayTime()*1000L,"yyyy-MM-dd HH:mm:ss"));
            }

            if(orderDetail.getInstallment() != null) {
                View installmentInfo = detialInfo.findViewById(R.id.layout_details_installment);
                installmentInfo.setVisibility(View.VISIBLE);
                // Pay type 6 with periods above 0 shows only the period count plus a fixed note,
                // for example "12期" followed by the note. Otherwise a positive amount and periods
                // show amount x periods with the per-period fee. Any other case hides the row.
                if (orderDetail.getPayType() == 6 && orderDetail.getInstallment().getPeriods() > 0) {
                    TextView tv_pm_device_time = ((TextView)detialInfo.findViewById(R.id.tv_details_installment));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(orderDetail.getInstallment().getPeriods() + "期");
                    builder.append("（具体手续费以分期乐账单为准）");
                    tv_pm_device_time.setText(builder);
                } else if (orderDetail.getInstallment().getAmount() > 0 && orderDetail.getInstallment().getPeriods() > 0) {
                    TextView tv_pm_device_time = ((TextView)detialInfo.findViewById(R.id.tv_details_installment));
                    SpannableString durationStr = PriceFormatter.getInstance().formatPriceSpan(orderDetail.getInstallment().getAmount(), 11, 11);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(durationStr);
                    builder.append(" x " + orderDetail.getInstallment().getPeriods() + "期");
                    builder.append("（含每期手续费" + PriceFormatter.getInstance().formatYuan(orderDetail.getInstallment().getFee()) + "元）");
                    tv_pm_device_time.setText(builder);
                } else {
                    detialInfo.findViewById(R.id.layout_details_installment).setVisibility(View.GONE);
                }
            }
            else {
                detialInfo.findViewById(R.id.layout_details_installment).setVisibility(View.GONE);
            }

            // Copies the raw id (order id, or pay order id when that is empty), read at tap time,
            // and does nothing if the order has gone null.
            detialInfo.findViewById(R.id.layout_btn_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderDetail != null){
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", StringUtils.isEmpty(orderDetail.getOrderId()) ? orderDetail.getPayOrderId() : orderDetail.getOrderId());
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.show(context,"订单号复制成功");
                    }
                }
            });
            findView(R.id.btn_pro_details_service).setOnClickListener(v -> {
                onOrderActionClick(v);
            });
            // The third-party rows sit inside this same section view.
            showThirdOrderInfo(detialInfo);

        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderBaseInfo  : " + e.getMessage());
        }
    }
    /**
     * Fills invoice, payment and base info in that order; each guards its own null order and
     * exceptions.
     */
    public void showOrderInfo(){
        showOrderInvoiceInfo();
        showOrderPayInfo();
        showOrderBaseInfo();
    }

    /**
     * The section starts hidden and is shown only when the order has packages and a delivery type
     * other than 20. For type 20 the adapter is still bound, but the section stays hidden.
     */
    public void showOrderExpress(){
        View orderExpressLayout =  findView(R.id.layout_pro_detial_express) ;
        if(orderExpressLayout == null) return ;
        try {
            orderExpressLayout.setVisibility(View.GONE);

            if (orderDetail != null) {
                if (orderDetail.getPackageList() != null && orderDetail.getPackageList().size() > 0) {
                    RecyclerView packageRecyclerView = orderExpressLayout.findViewById(R.id.recy_details_express);

                    if(orderDetail.getDeliveryType() == 20){
                        orderExpressLayout.setVisibility(View.GONE);
                    }else {
                        orderExpressLayout.setVisibility(View.VISIBLE);
                    }

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    packageRecyclerView.setLayoutManager(layoutManager);

                    OrderExpressPackageAdapter adapter = new OrderExpressPackageAdapter(getActivity());
                    adapter.setOrderDetail(orderDetail);
                    packageRecyclerView.setAdapter(adapter);
                }
            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment" , "showOrderExpress  : " + e.getMessage());
        }
    }
    /**
     * Without invoice info the section appears only when an invoice can be requested (canInvoice
     * 1), with the no-invoice text, and the record and title rows hidden. With invoice info the
     * section is always shown: the record row opens the invoice page in mode 3, and buyer type 1
     * or 2 picks the title text.
     */
    public void showOrderInvoiceInfo(){
        if(orderDetail == null){
            return;
        }
        try {
            View orderInvoiceInfo = findView(R.id.layout_pro_detial_invoice);
            if(orderInvoiceInfo == null) return;
            orderInvoiceInfo.setVisibility(View.GONE);

            if(orderDetail.getInvoiceInfo() == null){
                ((TextView)orderInvoiceInfo.findViewById(R.id.tv_detail_invoice_content)).setText("发票类型：不开发票");
                orderInvoiceInfo.findViewById(R.id.layout_detail_invoice_send_record).setVisibility(View.GONE);
                if(orderDetail.getCanInvoice() == 1){//允许申请开票
                    orderInvoiceInfo.setVisibility(View.VISIBLE);
                }
                else {
                    orderInvoiceInfo.setVisibility(View.GONE);
                }
                orderInvoiceInfo.findViewById(R.id.tv_details_invoice_leader).setVisibility(View.GONE);
            }
            else{
                orderInvoiceInfo.setVisibility(View.VISIBLE);
                ((TextView)orderInvoiceInfo.findViewById(R.id.tv_detail_invoice_content)).setText("发票类型：电子增值税普通发票");
                orderInvoiceInfo.findViewById(R.id.layout_detail_invoice_send_record).setVisibility(View.VISIBLE);
                orderInvoiceInfo.findViewById(R.id.layout_detail_invoice_send_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderProvider.getInstance().openInvoice(getActivity(),3,orderDetail.getOrderId());
                    }
                });
                if(orderDetail.getInvoiceInfo().getBuyerType() == 1){//个人
                    orderInvoiceInfo.findViewById(R.id.tv_details_invoice_leader).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.tv_details_invoice_leader)).setText("发票抬头：个人");
                }
                else if(orderDetail.getInvoiceInfo().getBuyerType() == 2){//单位
                    orderInvoiceInfo.findViewById(R.id.tv_details_invoice_leader).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.tv_details_invoice_leader)).setText("发票抬头：单位");
                }
                else {
                    orderInvoiceInfo.findViewById(R.id.tv_details_invoice_leader).setVisibility(View.GONE);
                }
            }

            // The apply button is independent of whether invoice info exists; canInvoice 1 shows
            // it and opens the invoice page in mode 2.
            if(orderDetail.getCanInvoice() == 1) {
                orderInvoiceInfo.findViewById(R.id.tv_detail_invoice).setVisibility(View.VISIBLE);
                orderInvoiceInfo.findViewById(R.id.tv_detail_invoice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderProvider.getInstance().openInvoice(getActivity(), 2, orderDetail.getOrderId());
                    }
                });
            }
            else {
                orderInvoiceInfo.findViewById(R.id.tv_detail_invoice).setVisibility(View.GONE);
            }

        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderInvoiceInfo  : " + e.getMessage());
        }
    }

    /**
     * Fills the payment breakdown. Business type 4 hides the section but does not return, so the
     * fields are still filled.
     */
    public void showOrderPayInfo(){
        if(orderDetail == null){
            return;
        }
        try {
            View sumPayInfo = findView(R.id.lay_pro_detail_pay);
            if(sumPayInfo == null) return;

            if(OrderUtils.getDetailBusinessType(orderDetail) == 4) {
                sumPayInfo.setVisibility(View.GONE);
            }

            ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_price)).setText(PriceFormatter.getInstance().formatPriceSpan(orderDetail.getTotalPrice() - orderDetail.getExpressAmount(),8,13));
            RelativeLayout deliveryFeeContainer = ((RelativeLayout) sumPayInfo.findViewById(R.id.rl_order_details_delivery_fee_container));//运费
            if(!ProductTypeUtils.isVirtual(orderStatus)) {
                deliveryFeeContainer.setVisibility(View.VISIBLE);
                ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_delivery_fee)).setText(PriceFormatter.getInstance().formatPriceText(orderDetail.getExpressAmount(), 8,13));
            }
            else {
                deliveryFeeContainer.setVisibility(View.GONE);
            }
            RelativeLayout discountContainer = ((RelativeLayout) sumPayInfo.findViewById(R.id.rl_order_details_discount_container));
            TextView discount = ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_discount));
            // Each discount kind is summed from the epay list by type, and its row is shown only
            // when that sum is positive.
            int cardAmount = sumEpayAmount(orderDetail.getEpayDetailList(), EpayDetailList.DiscoType_card);
            if(cardAmount > 0) {
                discountContainer.setVisibility(View.VISIBLE);

                discount.setText(PriceFormatter.getInstance().formatPriceText(cardAmount, 8,13));
                // The card discount is blue when shown; otherwise it is hidden, with the default
                // color and a zero amount reset.
                discount.setTextColor(getResources().getColor(R.color.blue));
            }
            else {
                discountContainer.setVisibility(View.GONE);
                discount.setTextColor(getResources().getColor(R.color.text_color_27292b));
                discount.setText(PriceFormatter.getInstance().formatPriceText(cardAmount, 8,13));
            }

            RelativeLayout couponContainer = ((RelativeLayout) sumPayInfo.findViewById(R.id.rl_order_details_coupon_container));
            int couponAmount = sumEpayAmount(orderDetail.getEpayDetailList(), EpayDetailList.DiscoType_coupon);
            if(couponAmount > 0 ){
                couponContainer.setVisibility(View.VISIBLE);
                ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_coupons)).setText(PriceFormatter.getInstance().formatPriceText(couponAmount, 8,13));
            }
            else {
                couponContainer.setVisibility(View.GONE);
            }

            RelativeLayout balanceLayout = ((RelativeLayout) sumPayInfo.findViewById(R.id.rl_order_details_balance_container));
            int balanceAmount = sumEpayAmount(orderDetail.getEpayDetailList(), EpayDetailList.DiscoType_balance);
            if(balanceAmount > 0) {
                balanceLayout.setVisibility(View.VISIBLE);
                ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_balance_deduction)).setText(PriceFormatter.getInstance().formatPriceText(balanceAmount, 8,13));
            }
            else {
                balanceLayout.setVisibility(View.GONE);
            }

            RelativeLayout redPackageLayout = ((RelativeLayout) sumPayInfo.findViewById(R.id.rl_order_details_redpackage_container));
            int redPackageAmount = sumEpayAmount(orderDetail.getEpayDetailList(), EpayDetailList.DiscoType_redpackage);
            // Unlike the other discount rows, a red package sum of 0 leaves this row's visibility
            // as the layout set it.
            if(redPackageAmount > 0) {
                redPackageLayout.setVisibility(View.VISIBLE);
                ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_redpackage)).setText(PriceFormatter.getInstance().formatPriceText(redPackageAmount, 8, 13));
            }


            // This red packets row is always hidden, separate from the red package row above.
            sumPayInfo.findViewById(R.id.rl_order_details_red_packets_container).setVisibility(View.GONE);

            ((TextView) sumPayInfo.findViewById(R.id.tv_order_details_pay)).setText(PriceFormatter.getInstance().formatPriceSpan(orderDetail.getExternalPayAmount(),8,13));
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderPayInfo  : " + e.getMessage());
        }
    }

    /**
     * Draws the SKU list section. It returns silently when the section is absent and logs at info
     * level when there are no SKUs.
     */
    public void showOrderSku(){

        View skuInfo = findView(R.id.layout_pro_detial_sku);
        if(skuInfo == null) return ;
        try {
            if(null == orderDetail || ListUtils.isEmpty(orderDetail.getSkuList())){
                Logger.i("OrderDetialBaseFragment","showOrderSku  : sku is null");
                return;
            }

            initSkuList(skuInfo);
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showOrderSku  : " + e.getMessage());
        }
    }

    /**
     * Shows the recharge target (phone, card or account) for virtual goods. The section is hidden
     * first and revealed only for product type 12 or a virtual type. A null SKU list returns
     * before the hide and leaves the section unchanged.
     */
    public void showDeliveryPhoneOil(){
        if(orderDetail == null){
            return;
        }
        try {
            View deliveryPhoneOilInfo = findView(R.id.layout_deliver_phone_oil);
            if(deliveryPhoneOilInfo == null) return;

            if(orderDetail.getSkuList() == null) return ;
            deliveryPhoneOilInfo.setVisibility(View.GONE);

            TextView tv_details_phone = (deliveryPhoneOilInfo.findViewById(R.id.tv_details_phone));

            String phone = orderDetail.getMobile();
            // Type 12 is checked before isVirtual, so it always uses the recharge account icon and
            // shows the account unformatted.
            if(orderStatus == 12) {
                deliveryPhoneOilInfo.setVisibility(View.VISIBLE);
                tv_details_phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recharge_account, 0, 0, 0);
                phone = getRechargeDeliveryAccount();
                if(StringUtils.isEmpty(phone)){
                    tv_details_phone.setText("");
                }
                else {
                    tv_details_phone.setText(phone);
                }
            }
            else if(ProductTypeUtils.isVirtual(orderStatus)){
                deliveryPhoneOilInfo.setVisibility(View.VISIBLE);
                // Type 3 uses the card icon, and recharge types the account icon; both read the
                // account from the delivery info. Other virtual types keep
                // orderDetail.getMobile(). The result is shown through formatPhone, or as empty
                // text when empty.
                if(orderStatus == 3){
                    tv_details_phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vip_card,0,0,0);
                    phone = getRechargeDeliveryAccount();
                }
                else if(ProductTypeUtils.isRecharge(orderStatus)){
                    tv_details_phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recharge_account,0,0,0);
                    phone = getRechargeDeliveryAccount();
                }
                if(StringUtils.isEmpty(phone)){
                    tv_details_phone.setText("");
                }
                else {
                    tv_details_phone.setText(StringUtils.formatPhone(phone));
                }
            }
        }
        catch (Exception e){
            Logger.e("OrderDetialBaseFragment","showRdeliveryPhoneOil  : " + e.getMessage());
        }
    }

}
