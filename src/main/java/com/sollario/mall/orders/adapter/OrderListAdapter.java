/*
 * Binds a RecyclerView of orders. Each row shows a goods area (one SKU in detail, or a strip for
 * several), a goods count and paid amount, a status label, and up to four action buttons whose
 * meaning is carried by an ActionType view tag. onBindViewHolder runs bindGoodsItems, then
 * bindOrderHeader, which hides and resets every button, then bindActionButtons, which picks status
 * text, buttons and tags, and last bindClickListeners, which reads those tags. Clicks route
 * through handleAction to the presenter, navigators or confirmation dialogs. Payment and
 * group-share countdown timers live as view tags under count_down_timer_tag_key and are cancelled
 * on rebind, on recycling and through cancelCountDown.
 */
package com.sollario.mall.orders.adapter;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.colleague.share.ColleagueGroupShareDialog;
import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;
import app.event.ImmediateNotifier;
import app.goods.navigation.GoodsNavigator;
import app.image.ImageHelper;
import app.order.OrderProvider;
import app.order.presenter.OrderListPresenter;
import app.util.StringUtils;

import action.ActionRouter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.MultiGoodsShowView;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.ActiveInfo;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.Orders;
import com.sollario.mall.orders.utils.GroupShareOrderUtils;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;

import listener.ViewClickListener;

import share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    /**
     * Source of resources, dialogs and navigation context; timer callbacks also check it for null
     * or finishing before touching views.
     */
    private MallBaseActivity activity;
    /**
     * Held by reference, not copied, so replaceAll and appendAll change the caller's list; both
     * need it to be non-null, while getItemCount reports 0 for null.
     */
    private List<Orders> orders;
    /**
     * Created lazily by whichever timer starts first; every payment and group-share timer in this
     * adapter is created through it, which is what lets cancelCountDown reach them.
     */
    private CountDownTimerManager countDownManager;
    private LinearLayout.LayoutParams marginParams;
    /**
     * Receives the id and id type after the user confirms a delete; while it is null, confirming a
     * delete does nothing.
     */
    private OnOrderDeleteListener deleteListener;
    private OrderListPresenter presenter;
    /**
     * Built on the first colleague-group share and then kept for the life of the adapter.
     */
    private ColleagueGroupShareDialog groupShareDialog;

    /**
     * The presenter handles cancel, confirm-receipt and refresh/remind requests, and its view
     * handles payment and add-to-cart.
     */
    public OrderListAdapter(List<Orders> orders, OrderListPresenter presenter, MallBaseActivity activity) {
        this.orders = orders;
        this.presenter = presenter;
        this.activity = activity;
    }

    /**
     * Loads the goods picture into sourceImage and lets ThumbnailLoadCallback decide whether
     * bgImage gets a blurred fill. With an empty URL, the placeholder is shown only when
     * placeholderResId is positive; otherwise sourceImage is left as the caller set it.
     */
    private void loadThumbnail(final String str, final ImageView bgImage, final ImageView sourceImage, final String imageUrl, int placeholderResId, final ImageView.ScaleType scaleType) {
        // Clears the backdrop first so a reused row does not keep the previous order's blurred
        // image while the new one loads or when no blur is produced.
        bgImage.setImageBitmap(null);
        if (StringUtils.isEmpty(imageUrl)) {
            if (placeholderResId > 0) {
                ImageHelper.getImageLoader().displayResource(sourceImage, placeholderResId);
            }
        } else {
            ImageHelper.getImageLoader().loadImageInto(sourceImage, imageUrl, scaleType, new ThumbnailLoadCallback(this, bgImage, imageUrl));
        }
    }

    /**
     * Asks before cancelling; the presenter is called only from the second button, with the id the
     * caller passes (handleAction passes the payOrderId).
     */
    private void showCancelOrderDialog(final String orderId) {
        OptionDialog optionDialog = new OptionDialog(activity);
        optionDialog.setMessage("好货不等人，真的不要了吗？");
        // This button only closes the dialog; the VdsAgent call repeats the click to the
        // instrumentation agent.
        optionDialog.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        // The cancel request is wired to the negative button, so the button placement and the
        // action are paired on purpose here; swapping the setters would swap which choice cancels.
        optionDialog.setNegativeButton("去意已决", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                presenter.cancelOrder(orderId);
            }
        });
        optionDialog.show();
        // The shown dialog is reported to the instrumentation agent after show(), matching the
        // pattern used for every dialog here.
        VdsAgent.showDialog(optionDialog);
    }

    /**
     * The status passed in reaches confirmReceipt unchanged. The only caller passes the order's
     * business type here, not its order status.
     */
    private void showConfirmReceiptDialog(final String orderId, final int status) {
        OptionDialog optionDialog = new OptionDialog(activity);
        optionDialog.setMessage("是否确认收货？");
        optionDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        // Confirmation is on the negative button; the first button only dismisses.
        optionDialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                presenter.confirmReceipt(orderId, status);
            }
        });
        optionDialog.show();
        VdsAgent.showDialog(optionDialog);
    }

    /**
     * Shows the pay button and the countdown text, then starts a one-second timer towards the end
     * time from getEndPayTime. The timer is stored on the pay button under
     * count_down_timer_tag_key so bindOrderHeader and onViewRecycled can stop it, and the unkeyed
     * ActionToPay tag makes a click go to okOrderStatus.
     */
    private void startPayCountDown(final TextView payBtn, final TextView countDownTv, long endTime) {
        countDownTv.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(countDownTv, View.VISIBLE);
        payBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(payBtn, View.VISIBLE);
        payBtn.setText("去支付");
        if (countDownManager == null) countDownManager = new CountDownTimerManager();
        CountDownTimer customCountDownTimer = countDownManager.createTimer(endTime, 1000L, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                // Once the activity is gone or finishing, the timer stops itself through the tag
                // on the pay button instead of writing to views that are going away.
                if (activity == null || activity.isFinishing()) {
                    Logger.d("adapter", "onTick cancel");
                    CustomCountDownTimer tag = (CustomCountDownTimer) payBtn.getTag(R.id.count_down_timer_tag_key);
                    if (tag != null) {
                        tag.cancel();
                    }
                    return;
                }
                Logger.d("adapter", "onTick");
                countDownTv.setText(text);
            }

            @Override
            public void onFinish() {
                // Finishing does not change the row itself; it dispatches two order-list update
                // events so the lists reload and rebind the order with its new status.
                if (activity == null) return;
                Logger.d("adapter", "onFinish");
                ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderAll, null);
                ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderNoPay, null);
            }
        });
        customCountDownTimer.start();
        // The same button carries two tags: the timer under the key and the ActionType as its
        // plain tag; both must be set for cancelling and for click routing.
        payBtn.setTag(R.id.count_down_timer_tag_key, customCountDownTimer);
        payBtn.setTag(ActionType.ActionToPay);
    }

    /**
     * 绑定商品件数和实付金额，重置底部按钮，返回三个按钮并排时的按钮宽度
     */
    private int bindOrderHeader(final ViewHolder holder, final Orders orders, int totalGoodsCount) {
        // Runs after bindGoodsItems, so totalGoodsCount is the count that method returned, e.g.
        // two SKUs of 2 and 3 pieces give 5.
        holder.itemCountText.setText("共 " + totalGoodsCount + " 件商品");
        // For businessType 4 the amount is made INVISIBLE so it keeps its space, the label is
        // removed, and the count's right margin drops to 0; the other branch puts all three back
        // because holders are reused.
        if (orders.getBusinessInfo() != null && orders.getBusinessInfo().getBusinessType() == 4
                ) {
            holder.payAmountText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.payAmountText, View.INVISIBLE);
            holder.amountLabelText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.amountLabelText, View.GONE);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.itemCountText.getLayoutParams();
            params1.rightMargin = 0;
        } else {
            holder.payAmountText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.payAmountText, View.VISIBLE);
            holder.amountLabelText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.amountLabelText, View.VISIBLE);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.itemCountText.getLayoutParams();
            params1.rightMargin = (int) activity.getResources().getDimension(R.dimen.default_size_12);
            // The paid amount comes from getExternalPayAmount and is formatted by PriceFormatter
            // with the arguments 10 and 15.
            holder.payAmountText.setText(PriceFormatter.getInstance().formatPayAmount(orders.getExternalPayAmount(), 10, 15));
        }
        // Reset to red on every bind because the pending-payment branch of bindActionButtons
        // switches the colour to oranger3.
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.red));
        // Every button, the countdown and the discount text start hidden; bindActionButtons then
        // shows only what the order's status needs.
        holder.buyAgainButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.GONE);
        holder.payOrConfirmButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.payOrConfirmButton, View.GONE);
        holder.logisticsButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.logisticsButton, View.GONE);
        holder.countDownText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.countDownText, View.GONE);
        holder.discountText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.discountText, View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.deleteButton, View.GONE);
        // Buttons go back to item_btn_width here. The returned value is the item_btn_line_height
        // dimension, which bindActionButtons receives as buttonWidth and applies only when three
        // buttons are visible.
        int nBtnWidth = activity.getResources().getDimensionPixelOffset(R.dimen.item_btn_width);
        int nLineHeight = activity.getResources().getDimensionPixelOffset(R.dimen.item_btn_line_height);
        holder.buyAgainButton.getLayoutParams().width = nBtnWidth;
        holder.payOrConfirmButton.getLayoutParams().width = nBtnWidth;
        holder.logisticsButton.getLayoutParams().width = nBtnWidth;
        // Stops any payment timer left on the reused button so an earlier order's countdown no
        // longer writes into this row.
        CustomCountDownTimer tag = (CustomCountDownTimer) holder.payOrConfirmButton.getTag(R.id.count_down_timer_tag_key);
        if (tag != null) {
            tag.cancel();
        }
        return nLineHeight;
    }

    /**
     * 绑定底部按钮项
     *
     * @param holder
     * @param orders
     * @param productType  产品类型
     * @param buttonWidth  三个按钮都显示时的按钮宽度
     */
    private void bindActionButtons(final ViewHolder holder, final Orders orders, final int productType, int buttonWidth) {
        // Group state is read only for order status 8 or 15 with group info present, and only
        // groupStatus 1 sets isGrouping; e.g. status 8 with groupStatus 1 gives true, status 4
        // with groupStatus 1 gives false.
        int groupStatus = -1;
        boolean isGrouping = false;
        ActiveInfo activeInfo = orders.getActiveInfo();
        if (activeInfo != null && activeInfo.getGroupInfo() != null
                && (orders.getOrderStatus() == 8 || orders.getOrderStatus() == 15)
                ) {
            groupStatus = activeInfo.getGroupInfo().getGroupStatus();
            if (groupStatus == 1) isGrouping = true;
        }

        // Because && binds tighter than ||, this reads (payStatus 1 and orderType 2 and grouping)
        // or (orderType 5 and grouping); e.g. orderType 5, payStatus 0, grouping takes the share
        // branch.
        if (orders.getPayStatus() == 1 && orders.getOrderType() == 2 && isGrouping
                || (orders.getOrderType() == 5 && isGrouping)
                ) {
            holder.statusText.setText("待分享");
            holder.countDownText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.countDownText, View.VISIBLE);
            holder.payOrConfirmButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.payOrConfirmButton, View.VISIBLE);
            // orderType 5 gets the colleague invitation label; every other order in this branch
            // gets the friend invitation label.
            if (orders.getOrderType() == 5) {
                holder.payOrConfirmButton.setText("邀请同事拼单");
            } else {
                holder.payOrConfirmButton.setText("邀请好友拼单");
            }
            // ActionWaitGroup is intercepted by the pay/confirm click listener, which opens the
            // share flow instead of calling handleAction.
            holder.payOrConfirmButton.setTag(ActionType.ActionWaitGroup);
            // Remaining time is group expiry minus server time, e.g. 1000 - 940 = 60, so a timer
            // starts; at 0 or below the text is just cleared.
            long timeLong = orders.getActiveInfo().getGroupInfo().getGroupExpireTime() - DateUtils.getInstance().getServerTimeSeconds();
            // Stops the previous group timer on this text view before a new one replaces it, so
            // two timers never write to the same row.
            CustomCountDownTimer tag = (CustomCountDownTimer) holder.countDownText.getTag(R.id.count_down_timer_tag_key);
            if (tag != null) {
                tag.cancel();
            }
            if (timeLong > 0) {
                if (countDownManager == null) countDownManager = new CountDownTimerManager();
                // The timer is given the absolute expiry time; timeLong only decides whether to
                // start it.
                CustomCountDownTimer customCountDownTimer = countDownManager.createTimerDefaultInterval(orders.getActiveInfo().getGroupInfo().getGroupExpireTime(), new CustomCountDownTimer.CountDownListener() {
                    @Override
                    public void onTextUpdate(String text) {
                        // Same self-cancel as the payment timer, but through the tag on the
                        // countdown text.
                        if (activity == null || activity.isFinishing()) {
                            CustomCountDownTimer tag = (CustomCountDownTimer) holder.countDownText.getTag(R.id.count_down_timer_tag_key);
                            if (tag != null) {
                                tag.cancel();
                            }
                            return;
                        }
                        holder.countDownText.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        if (activity == null) return;
                        // Expiry only blanks the text; unlike the payment timer it sends no update
                        // event, so the status and button stay until the next bind.
                        holder.countDownText.setText("");
                    }
                });
                customCountDownTimer.setFormatType(5);
                customCountDownTimer.start();
                holder.countDownText.setTag(R.id.count_down_timer_tag_key, customCountDownTimer);
            } else {
                holder.countDownText.setText("");
            }
        } else {
            // This default from OrderUtils remains only for deliverable types in status 4 and for
            // statuses without a case; every other case writes its own text.
            holder.statusText.setText(OrderUtils.getOrderListStatus(orders));

            switch (orders.getOrderStatus()) {
                case 0: { //"未付款"
                    // 待付款时再判断是否已经超时
                    if (orders.getEndPayTime() < DateUtils.getInstance().getServerTimeSeconds()) {
                        holder.statusText.setText("已取消");
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        String buyBtnTxt = ProductTypeUtils.isCouponType(productType) ? "重新充值" : "重新购买";
                        holder.buyAgainButton.setText(buyBtnTxt);
                        holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    } else {//待付款
                        holder.statusText.setText("待付款");
                        // The orange colour lasts until the next bind, where bindOrderHeader
                        // resets it to red.
                        holder.statusText.setTextColor(activity.getResources().getColor(R.color.oranger3));
                        holder.countDownText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.countDownText, View.VISIBLE);
                        Logger.i("OrderListAdapter", "orders.getEndPayTime():" + orders.getEndPayTime());
                        // startPayCountDown makes the pay button visible and tags it ActionToPay.
                        startPayCountDown(holder.payOrConfirmButton, holder.countDownText, orders.getEndPayTime());
                    }
                }
                break;
                case 1: //已付款
                    holder.statusText.setText("支付成功");
                    break;
                case 4: //待收货
                    // The rebuy button is shown for every product type in this status; only the
                    // inner block adds the confirm and logistics buttons.
                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    holder.buyAgainButton.setText("再次购买");
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    // The confirm and logistics labels and tags are set only for
                    // non-deliverable types. The rebuy button is labelled and tagged for every
                    // type.
                    if (!ProductTypeUtils.isDeliverableType(productType)) {
                        holder.payOrConfirmButton.setText("确认收货");
                        holder.payOrConfirmButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.payOrConfirmButton, View.VISIBLE);
                        holder.logisticsButton.setText("查看物流");
                        holder.buyAgainButton.setText("再次购买");
                        holder.statusText.setText("待收货");
                        holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                        holder.payOrConfirmButton.setTag(ActionType.ActionConfirmReceipt);
                        holder.logisticsButton.setTag(ActionType.ActionViewLogistics);
                        if (orders.getOrderType() == 5
                                && orders.getActiveInfo() != null && orders.getActiveInfo().getGroupInfo() != null
                                && orders.getActiveInfo().getGroupInfo().getIsFounder() == 0 /*团员只能购买*/) {
                            holder.payOrConfirmButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.payOrConfirmButton, View.GONE);
                        }
                        // hasExpressBtn 0 hides the logistics button, and any other value shows
                        // it.
                        if (orders.getHasExpressBtn() == 0) {
                            holder.logisticsButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.logisticsButton, View.GONE);
                        } else {
                            holder.logisticsButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.logisticsButton, View.VISIBLE);
                        }
                        // The three-button width is applied once the founder and hasExpressBtn
                        // checks above have settled which buttons are visible.
                        if (holder.buyAgainButton.getVisibility() == View.VISIBLE && holder.payOrConfirmButton.getVisibility() == View.VISIBLE
                                && holder.logisticsButton.getVisibility() == View.VISIBLE) {
                            // e.g. a founder's order with hasExpressBtn 1 shows three buttons, all
                            // set to buttonWidth; a member's order shows two, which keep
                            // item_btn_width from bindOrderHeader.
                            holder.buyAgainButton.getLayoutParams().width = buttonWidth;
                            holder.payOrConfirmButton.getLayoutParams().width = buttonWidth;
                            holder.logisticsButton.getLayoutParams().width = buttonWidth;
                        }
                    }
                    break;
                case 5: //已退费
                    holder.statusText.setText("已退费");
                    break;
                case 7: //支付中
                    holder.statusText.setText("支付中");
                    break;
                case 9: //订单失败
                    holder.statusText.setText("订单未成功");
                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    // Coupon product types get the recharge-again label, and other types get the
                    // rebuy label; statuses 2, 3, 14 and 16 use the same rule.
                    if (ProductTypeUtils.isCouponType(productType)) {
                        holder.buyAgainButton.setText("重新充值");
                    } else {
                        holder.buyAgainButton.setText("重新购买");
                    }
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    break;
                // Status 3 falls through to 2. Its delete tag is ActionDel, while statuses 13, 14
                // and 16 use ActionDelWithoutAfterSal; handleAction runs the same delete path for
                // both.
                case 3:
                case 2: //已取消
                    holder.statusText.setText("已取消");
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.deleteButton, View.VISIBLE);
                    holder.deleteButton.setText("删除订单");
                    holder.deleteButton.setTag(ActionType.ActionDel);
                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    String buyBtnTxt = ProductTypeUtils.isCouponType(productType) ? "重新充值" : "重新购买";
                    holder.buyAgainButton.setText(buyBtnTxt);
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    break;
                case 12: //售后中
                    holder.statusText.setText("售后中");
                    break;
                // Status 15 falls through to 8. A grouping order in these statuses never reaches
                // here because the share branch above took it.
                case 8:
                case 15: //待发货
                    // Recharge types get the manual ticket-refresh action; all other types get a
                    // shipment reminder.
                    if (ProductTypeUtils.isRechargeType(productType)) {
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        holder.buyAgainButton.setText("手动刷票");
                        holder.statusText.setText("待出票");
                        holder.buyAgainButton.setTag(ActionType.ActionRefreshTicket);
                    } else {
                        holder.statusText.setText("待发货");
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        holder.buyAgainButton.setText("提醒发货");
                        holder.buyAgainButton.setTag(ActionType.ActionRemindShipment);
                    }
                    break;
                case 11: {//已签收
                    // Unlike status 4, the confirm button here has no product-type, founder or
                    // logistics checks.
                    holder.payOrConfirmButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.payOrConfirmButton, View.VISIBLE);
                    holder.payOrConfirmButton.setText("确认收货");
                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    holder.buyAgainButton.setText("再次购买");
                    holder.statusText.setText("已签收");
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    holder.payOrConfirmButton.setTag(ActionType.ActionConfirmReceipt);
                }
                break;
                case 13: {//已完成
                    //==删除订单
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.deleteButton, View.VISIBLE);
                    holder.deleteButton.setText("删除订单");
                    holder.deleteButton.setTag(ActionType.ActionDelWithoutAfterSal);

                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    holder.buyAgainButton.setText("再次购买");
                    holder.statusText.setText("已完成");

                    // The product type only refines the finished text: recharge and coupon types
                    // get their own wording, coupon types also relabel the button, and types 6, 8
                    // and 9 keep the text already set.
                    if (ProductTypeUtils.isRechargeType(productType)) {
                        holder.statusText.setText("出票成功");
                    } else if (ProductTypeUtils.isCouponType(productType)) {
                        holder.statusText.setText("充值成功");
                        holder.buyAgainButton.setText("再次充值");
                    } else if (productType == 6 || productType == 8 || productType == 9) {
                        holder.statusText.setText("已完成");
                    }
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                }
                break;
                // Status 16 falls through to 14 and shows the same rebuy and delete buttons.
                case 16:
                case 14: //已关闭
                    holder.statusText.setText("已关闭");
                    holder.buyAgainButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                    if (ProductTypeUtils.isCouponType(productType)) {
                        holder.buyAgainButton.setText("重新充值");
                    } else {
                        holder.buyAgainButton.setText("重新购买");
                    }
                    holder.buyAgainButton.setTag(ActionType.ActionBuyAgain);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.deleteButton, View.VISIBLE);
                    holder.deleteButton.setText("删除订单");
                    holder.deleteButton.setTag(ActionType.ActionDelWithoutAfterSal);
                    break;
                case 6:
                    // Coupon types get a refresh action, recharge types a ticket refresh, and the
                    // rest a shipment reminder; each uses the single rebuy button with its own
                    // tag.
                    if (ProductTypeUtils.isCouponType(productType)) {
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        holder.buyAgainButton.setText("手动刷新");
                        holder.statusText.setText("待充值");
                        holder.buyAgainButton.setTag(ActionType.ActionRefresh);
                    } else if (ProductTypeUtils.isRechargeType(productType)) {
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        holder.buyAgainButton.setText("手动刷票");
                        holder.statusText.setText("待出票");
                        holder.buyAgainButton.setTag(ActionType.ActionRefreshTicket);
                    } else {
                        holder.statusText.setText("发货中");
                        holder.buyAgainButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.buyAgainButton, View.VISIBLE);
                        holder.buyAgainButton.setText("提醒发货");
                        holder.buyAgainButton.setTag(ActionType.ActionRemindShipment);
                    }
                    break;
                case 10:
                    holder.statusText.setText("退费中");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按钮和item点击事件绑定
     *
     * @param holder
     * @param orders
     * @param productType
     */
    private void bindClickListeners(final ViewHolder holder, final Orders orders, final int productType) {
        // Runs after bindActionButtons has tagged the buttons, so any button tagged ActionBuyAgain
        // is hidden for product types 14 and 7, whichever view carries that tag.
        hideBuyAgainButton(holder.deleteButton, productType);
        holder.deleteButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Listeners read the tag when clicked, not when bound, so they follow whatever
                // action the latest bind stored.
                handleAction(orders, productType, holder.deleteButton.getTag());
            }
        });

        hideBuyAgainButton(holder.buyAgainButton, productType);
        holder.buyAgainButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                handleAction(orders, productType, holder.buyAgainButton.getTag());
            }
        });

        hideBuyAgainButton(holder.payOrConfirmButton, productType);
        holder.payOrConfirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // A tag that is not an ActionType makes the click do nothing; ActionWaitGroup
                // opens sharing, and every other action goes to handleAction.
                Object tagObj = holder.payOrConfirmButton.getTag();
                Object tag = null;
                if (tagObj instanceof ActionType) {
                    tag = (ActionType) tagObj;
                }
                if (tag == null) return;
                if (tag == ActionType.ActionWaitGroup) {
                    //分享
                    showShare(holder.payOrConfirmButton, orders);
                } else {
                    handleAction(orders, productType, tagObj);
                }
            }
        });

        hideBuyAgainButton(holder.logisticsButton, productType);
        holder.logisticsButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                handleAction(orders, productType, holder.logisticsButton.getTag());
            }
        });

        // 点击条目进入订单详情
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Orders with an empty orderId are opened by payOrderId through the Type2 detail
                // call; otherwise the orderId is used. Both pass the current order status.
                if (StringUtils.isEmpty(orders.getOrderId())) {
                    String payOrderId = orders.getPayOrderId();
                    OrderProvider.getInstance().openOrderDetailType2WithStatus(activity, orders.getPayOrderId(), orders.getOrderStatus());
                } else {
                    String orderId = orders.getOrderId();
                    OrderProvider.getInstance().openOrderDetailWithStatus(activity, orders.getOrderId(), orders.getOrderStatus());
                }
            }
        });
    }

    /**
     * 处理按钮绑定的不同按钮事件
     * @param orders
     * @param productType
     * @param tagObj
     */
    private void handleAction(final Orders orders, int productType, Object tagObj) {
        // A missing or non-ActionType tag is ignored, so an untagged button does nothing.
        Object tag = null;
        if (tagObj instanceof ActionType) {
            tag = (ActionType) tagObj;
        }
        if (tag == null) return;
        // businessType stays 0 when the order is null; it is sent along with confirm-receipt,
        // refresh and reminder requests.
        int businessType = 0;
        if (orders != null) businessType = OrderUtils.getBusinessType(orders.getBusinessInfo());
        switch ((ActionType) tag) {
            case ActionToPay: //去支付
                // Payment is delegated to the presenter's view together with the product type.
                presenter.getView().okOrderStatus(orders, productType);
                break;
            case ActionCancel://取消订单
                showCancelOrderDialog(orders.getPayOrderId());
                break;
            case ActionBuyAgain://再次购买
                // Without repurchase data the rebuy click does nothing.
                if (orders == null || orders.getRepurchase() == null) break;
                // isAddToCart 1 adds the order's goods to the cart by id, using type 2 with
                // payOrderId when orderId is empty and type 1 with orderId otherwise, the same
                // pairing the delete path uses.
                if (1 == orders.getRepurchase().getIsAddToCart()) {
                    if (StringUtils.isEmpty(orders.getOrderId())) {
                        presenter.getView().buyAgainAddCart(orders.getPayOrderId(), 2);
                    } else {
                        presenter.getView().buyAgainAddCart( orders.getOrderId(), 1);
                    }
                } else {
                    // For orderType 5, while the activity end time is still ahead the colleague
                    // goods page opens by active code; e.g. end 2000 against now 1990 leaves 10
                    // and opens it. Once it has ended, the group goods page for the first SKU
                    // opens; without group info nothing happens.
                    if (orders.getOrderType() == 5) { /* 拼单*/
                        if (orders.getActiveInfo() != null && orders.getActiveInfo().getGroupInfo() != null) {
                            long currentTimeSeconds = DateUtils.getInstance().getServerTimeSeconds();
                            long timeLong = orders.getActiveInfo().getActiveEndTime() - currentTimeSeconds;
                            if (timeLong > 0) {
                                GoodsNavigator.getInstance().startColleagueGoodsDetail(activity, orders.getActiveInfo().getActiveCode(), "");
                            } else {
                                GoodsNavigator.getInstance().startGroupGoodsDetailByIds(activity, firstProductId(orders), firstSkuId(orders));
                            }
                        }
                    } else {
                        // All other order types follow the repurchase action from the server, with
                        // this class name as the source label.
                        ActionRouter.getInstance().route(activity, orders.getRepurchase().getAction(), "OrderListAdapter");
                    }
                }
                break;
            case ActionConfirmReceipt://确认收货
                showConfirmReceiptDialog(orders.getOrderId(), businessType);
                break;
            case ActionRefresh:         //手动刷新
            case ActionRefreshTicket:   //手动刷票
                // Both refresh actions send request type 1 and the shipment reminder sends 2, all
                // with the order's businessType.
                presenter.refreshOrRemindOrder(orders.getOrderId(), 1, businessType);
                break;
            case ActionRemindShipment://提醒发货
                presenter.refreshOrRemindOrder(orders.getOrderId(), 2, businessType);
                break;
            case ActionViewLogistics://查看物流
                OrderProvider.getInstance().openLogisticsPage(orders.getOrderId(), activity,null,null);
                break;
            case ActionDel://删除订单
                // An empty orderId deletes by payOrderId with type 2; otherwise orderId with type
                // 1. The pair reaches OnOrderDeleteListener unchanged once the user confirms.
                if (StringUtils.isEmpty(orders.getOrderId())) {
                    showDeleteDialog("删除订单后将无法恢复,是否继续删除？", orders.getPayOrderId(), 2);
                } else {
                    showDeleteDialog("删除订单后将无法恢复,是否继续删除？", orders.getOrderId(), 1);
                }
                break;
            case ActionDelWithoutAfterSal:
                if (StringUtils.isEmpty(orders.getOrderId())) {
                    showDeleteDialog("删除订单后将无法恢复,是否继续删除？", orders.getPayOrderId(), 2);
                } else {
                    showDeleteDialog("删除订单后将无法恢复,是否继续删除？", orders.getOrderId(), 1);
                }
                break;
        }
    }

    /**
     * Gives the first SKU's product id as text, or an empty string when the order or its SKU list
     * is null. Rows are bound only with at least one SKU, so the first entry exists at bind time.
     */
    private String firstProductId(Orders orders) {
        List<GoodsSku> goodsList = new ArrayList<GoodsSku>();
        if(orders!=null&&orders.getSkuList()!=null){
            goodsList = orders.getSkuList();
            return String.valueOf(goodsList.get(0).getProductId());
        }
        return "";
    }

    /**
     * Same lookup as firstProductId, but for the first SKU's sku id; the two are used together to
     * open the group goods page.
     */
    private String firstSkuId(Orders orders) {
        List<GoodsSku> goodsList = new ArrayList<GoodsSku>();
        if(orders!=null&&orders.getSkuList()!=null){
            goodsList = orders.getSkuList();
            return String.valueOf(goodsList.get(0).getSkuId());
        }
        return "";
    }

    /**
     * 产品类型为14或7时隐藏再次购买按钮
     *
     * @param button      操作按钮
     * @param productType 产品类型
     */
    private void hideBuyAgainButton(View button, int productType) {
        // Untagged buttons and other product types are left alone; for types 14 and 7 only an
        // ActionBuyAgain tag hides the button, and any exception during the check is logged and
        // ignored.
        if (button == null || button.getTag() == null) return;
        if ((14 == productType || 7 == productType)) {
            try {
                Object obj = button.getTag();
                Object tag = null;
                if (obj instanceof ActionType) {
                    tag = (ActionType) obj;
                }
                if (tag == null) return;
                if (ActionType.ActionBuyAgain == tag) {
                    button.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(button, View.GONE);
                }
            } catch (Exception e) {
                Logger.e("OrderListAdapter", "hideActionBtn  : " + e.getMessage());
            }
        }
    }

    /**
     * orderType 5 opens the colleague share dialog for the group code. Other orders need a first
     * SKU and pass its product id, image URL, the group code and needNum to fetchProductInfo. Any
     * exception, including missing active or group info, is caught by the outer try and printed.
     */
    private void showShare(View view, Orders orders) {
        if (orders == null) return;
        try {
            if (orders.getOrderType() == 5) {//同事拼单
                if (orders.getActiveInfo() != null && orders.getActiveInfo().getGroupInfo() != null) {
                    showGroupShareDialog(orders.getActiveInfo().getGroupInfo().getGroupCode());
                }
            } else {
                if (orders.getSkuList() == null || orders.getSkuList().size() <= 0) return;
                if (orders.getSkuList().get(0) == null) return;
                GroupShareOrderUtils.getInstance().fetchProductInfo(this.activity, view, "" + orders.getSkuList().get(0).getProductId(), orders.getActiveInfo().getGroupInfo().getGroupCode(), orders.getActiveInfo().getGroupInfo().getNeedNum(), orders.getSkuList().get(0).getImgUrl(), new ShareHelper.ShareListener() {
                    @Override
                    public void onShareClick(int channel, ShareObject obj) {
                        // Channel 1 maps to type 153 and channel 2 to 154, and that type is used
                        // to rebuild the share URL, e.g. channel 2 gives
                        // buildStatisticsUrl(activity, 154, url). Other channels keep the URL
                        // unchanged, and a failed rebuild is logged with the old URL kept.
                        int type = -1;
                        if (channel == 1) {
                            type = 153;
                        } else if (channel == 2) {
                            type = 154;
                        }
                        if (type > 0) {
                            try {
                                obj.setUrl(ShareHelper.buildStatisticsUrl(activity, type, obj.getUrl()));
                            } catch (Exception e) {
                                Logger.e("OrderListAdapter", "share click  : " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built only once. Each call reuses it, gives it the groupid passed and shows it
     * again.
     */
    private void showGroupShareDialog(String groupid) {
        if (groupShareDialog == null) {
            // The callback shows the activity's loading indicator when sharing starts and hides it
            // when sharing finishes.
            groupShareDialog = new ColleagueGroupShareDialog(activity, new ColleagueGroupShareDialog.ShareCallback() {
                @Override
                public void onShareFinished() {
                    activity.dismissActionLoading();
                }

                @Override
                public void onShareStarted() {
                    activity.showActionLoading();
                }
            });
        }
        groupShareDialog.showForGroupId(activity, groupid);
        groupShareDialog.show();
    }

    /**
     * Fills the goods area and returns the piece count for the header. A null list gives 0. One
     * SKU gets the detailed layout, and any other size gets the strip view with counts summed,
     * e.g. SKUs of 2 and 3 give 5.
     */
    private int bindGoodsItems(final ViewHolder holder, List<GoodsSku> goodsSkuList, Orders orders) {
        if (goodsSkuList == null) return 0;
        int goodsCount = 0;
        if (goodsSkuList.size() == 1) {
            View singleGoods = holder.itemView.findViewById(R.id.single_goods);
            singleGoods.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(singleGoods, View.VISIBLE);
            View multipleGoods = holder.itemView.findViewById(R.id.multiple_goods);
            multipleGoods.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(multipleGoods, View.GONE);

            GoodsSku sku = goodsSkuList.get(0);

            ImageView image = (ImageView) holder.itemView.findViewById(R.id.image);
            TextView nameText = (TextView) holder.itemView.findViewById(R.id.name_text);
            TextView descText = (TextView) holder.itemView.findViewById(R.id.desc_text);

            // Price layout visibility and one-line names are reset on every bind because type 7
            // hides the prices and type 14 allows two lines.
            View price_layout = holder.itemView.findViewById(R.id.price_layout);
            price_layout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(price_layout, View.VISIBLE);
            nameText.setMaxLines(1);
            // The scale type stays null, meaning the loader's default, except for recharge types
            // and type 14, which use CENTER.
            ImageView.ScaleType scaleType = null;
            ImageView bgImage = (ImageView) holder.itemView.findViewById(R.id.image_bg);

            int type = sku.getProductType();
            /**
             * 商品名称显示
             */
            String productName = sku.getProductName();
            // Starts from a fresh copy of the container's current params, so the top margin chosen
            // below is the only value that differs from the last bind.
            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(holder.goodsContainer.getLayoutParams());
            if (!StringUtils.isEmpty(sku.getServiceStatusText())) {
                holder.serviceStatusText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.serviceStatusText, View.VISIBLE);
                holder.serviceStatusText.setText(sku.getServiceStatusText());
                // marginParams here is a copy made for this row's container. It is changed and
                // applied at once, so each row keeps its own margin.
                marginParams.topMargin = 0;
                // Only the two listed service texts are drawn in orange; any other non-empty text
                // is grey.
                if(sku.getServiceStatusText().equals("退款中")||sku.getServiceStatusText().equals("补发中")){
                    holder.serviceStatusText.setTextColor(activity.getResources().getColor(R.color.oranger3));
                }else{
                    holder.serviceStatusText.setTextColor(activity.getResources().getColor(R.color.gray4));
                }
            } else {
                holder.serviceStatusText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.serviceStatusText, View.GONE);
                marginParams.topMargin = (int) activity.getResources().getDimension(R.dimen.margin_top_25);
            }
            holder.goodsContainer.setLayoutParams(marginParams);

            String imgUrl = null;
            int placeholderResId = R.drawable.goods_img_default;
            // The name is shortened by StringUtils.ellipsize with a limit of 16; type 14 and type
            // 7 replace it below.
            nameText.setText(StringUtils.ellipsize(productName, 16));

            /*设置图片*/
            imgUrl = sku.getImgUrl();
            int actureCount = sku.getCount();
            // Shows the default picture at once so a reused row does not flash the previous
            // order's image while the new one loads.
            ImageHelper.getImageLoader().displayResource(image, R.drawable.goods_img_default);

            if (ProductTypeUtils.isRechargeType(type)) {
                scaleType = ImageView.ScaleType.CENTER;
                try {
                    // watchTime is multiplied by 1000 before DateUtils turns it into a day label
                    // plus yyyy-MM-dd HH:mm; any exception, such as missing extra info, is printed
                    // and the rest of the bind continues.
                    long diff = sku.getExtraInfo().getWatchTime() * 1000L;
                    DateUtils.getInstance();
                    descText.setText(DateUtils.getDayText(diff) + " " +
                            DateUtils.format(Long.valueOf(diff), "yyyy-MM-dd HH:mm"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                placeholderResId = R.drawable.goods_img_default;
            } else {
                // Type 14 overrides the margin set above with margin_top_2, shows the full name on
                // up to two lines, and takes the description and count from the show info when it
                // is present.
                if (14 == type) {
                    try {
                        scaleType = ImageView.ScaleType.CENTER;
                        marginParams.topMargin = (int) activity.getResources().getDimension(R.dimen.margin_top_2);
                        holder.goodsContainer.setLayoutParams(marginParams);
                        nameText.setMaxLines(2);
                        nameText.setText(StringUtils.isEmpty(productName) ? "":productName);
                        descText.setText("");
                        if (sku.getShowInfo() != null) {
                            descText.setText(StringUtils.isEmpty(sku.getShowInfo().getShowTime()) ? "":sku.getShowInfo().getShowTime());
                            imgUrl = sku.getImgUrl();
                            actureCount = sku.getShowInfo().getCount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    placeholderResId = R.drawable.goods_img_default;
                } else if (7 == type) {     // 卡券延期服务
                    nameText.setText("青禾券延期服务");
                    price_layout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(price_layout, View.GONE);
                    if (orders.getCardPostponeInfo() != null) {
                        if (!StringUtils.isEmpty(orders.getCardPostponeInfo().getCardNum())) {
                            nameText.setText("青禾券 " + StringUtils.groupWithSpaces(orders.getCardPostponeInfo().getCardNum(), 4));
                        }
                        if (orders.getCardPostponeInfo().getNewPeriod() > 0) {
                            descText.setText("有效期延至 " + DateUtils.formatDate(orders.getCardPostponeInfo().getNewPeriod()));
                        } else {
                            descText.setText("");
                        }
                    }
                    placeholderResId = R.drawable.goods_img_default1;
                    imgUrl = null;
                } else {
                    // All other types describe the SKU by its own name, shortened with a limit of
                    // 24.
                    descText.setText(StringUtils.ellipsize(sku.getName(), 24));
                    placeholderResId = R.drawable.goods_img_default;
                }
            }
            loadThumbnail(productName, bgImage, image, imgUrl, placeholderResId, scaleType);

            /*设置价格*/
            int price = sku.getPrice();
            int marketPrice = sku.getMarketPrice();

            // Both price texts are cleared first so the hidden and invisible branches do not keep
            // another order's prices.
            holder.priceText.setText("");
            holder.marketPriceText.setText("");
            // Price display by case: businessType 4 removes the price and keeps the market price's
            // space, recharge types remove both, type 14 keeps both spaces empty, and others show
            // the formatted price.
            if (orders.getBusinessInfo() != null && orders.getBusinessInfo().getBusinessType() == 4) {
                holder.priceText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.priceText, View.GONE);
                holder.marketPriceText.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.marketPriceText, View.INVISIBLE);
            } else {
                if (ProductTypeUtils.isRechargeType(type)) {
                    holder.priceText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.priceText, View.GONE);
                    holder.marketPriceText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.marketPriceText, View.GONE);
                } else if (14 == type) {
                    holder.priceText.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.priceText, View.INVISIBLE);
                    holder.marketPriceText.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.marketPriceText, View.INVISIBLE);
                } else {
                    holder.priceText.setText(PriceFormatter.getInstance().formatPrice(price, 10, 15));
                    holder.priceText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.priceText, View.VISIBLE);
                    holder.marketPriceText.setText(PriceFormatter.getInstance().formatMarketPrice(marketPrice));
                    // The market price shows only when strictly above the price, e.g. price 1990
                    // and market 2990 shows it, while equal values leave it invisible.
                    int marketPriceVisibility = marketPrice > price ? View.VISIBLE : View.INVISIBLE;
                    holder.marketPriceText.setVisibility(marketPriceVisibility);
                    VdsAgent.onSetViewVisibility(holder.marketPriceText, marketPriceVisibility);
                }
            }
            //设置数字
            holder.quantityText.setText(String.valueOf(actureCount));
            // The count returned is the single SKU's count, or the show-info count for type 14.
            goodsCount = actureCount;
        } else {
            // Several SKUs: the single layout is hidden and the whole list goes to
            // MultiGoodsShowView with default_size_44 and false, while the counts are summed for
            // the header.
            View singleGoods = holder.itemView.findViewById(R.id.single_goods);
            singleGoods.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(singleGoods, View.GONE);
            View multipleGoods = holder.itemView.findViewById(R.id.multiple_goods);
            multipleGoods.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(multipleGoods, View.VISIBLE);
            List<String> goodsUrls = new ArrayList<>();
            for (GoodsSku sku : goodsSkuList) {
                goodsUrls.add(sku.getImgUrl());
                goodsCount += sku.getCount();
            }

            MultiGoodsShowView goodsShowView = (MultiGoodsShowView)holder.itemView.findViewById(R.id.multi_goods_show_view);
            goodsShowView.setGoodsSkuData(goodsSkuList,R.dimen.default_size_44,false);
        }
        return goodsCount;
    }


    public void replaceAll(List<Orders> data) {
        // Clears and refills the list object passed to the constructor, so the caller's list is
        // changed too; the whole list is then redrawn.
        orders.clear();
        orders.addAll(data);
        notifyDataSetChanged();
    }

    public void appendAll(List<Orders> appendData) {
        // Appends to the same shared list and redraws every row, not just the new range.
        orders.addAll(appendData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows come straight from the shared list, so changes made to it by the caller take effect
        // on the next bind.
        Orders data = orders.get(position);
        // Rows with no SKUs are hidden and return without binding.
        if (data == null || data.getSkuList() == null || 0 == data.getSkuList().size()) {
            holder.itemView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.itemView, View.GONE);
            return;//无数据时不显示
        }
        // Made visible again because a reused holder may have been hidden for an empty row.
        holder.itemView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.itemView, View.VISIBLE);
        Logger.i("OrderListAdapter", "onBindViewHolder  position : " + position);
        Logger.i("OrderListAdapter", data.toString());
        // The product type of the first product picks the labels and actions for the whole order.
        int productType = ProductTypeUtils.getFirstProductType(data.getSkuList());
        // bindGoodsItems runs first as an argument, so the goods count reaches the header. The
        // header reset must come before bindActionButtons shows buttons, and click binding comes
        // last because hideBuyAgainButton reads the tags set there.
        int nLineHeight = bindOrderHeader(holder, data, bindGoodsItems(holder, data.getSkuList(), data));
        bindActionButtons(holder, data, productType, nLineHeight);
        bindClickListeners(holder, data, productType);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the XML root are not applied to the
        // row.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_orderlist, null);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // A holder can hold two timers, the group timer on the countdown text and the payment
        // timer on the pay button, and both are stopped so they do not keep writing into a view
        // bound to another order.
        super.onViewRecycled(holder);
        if (holder.countDownText != null) {
            CustomCountDownTimer tag = (CustomCountDownTimer) holder.countDownText.getTag(R.id.count_down_timer_tag_key);
            if (tag != null) {
                tag.cancel();
            }
        }
        if (holder.payOrConfirmButton != null) {
            CustomCountDownTimer tag = (CustomCountDownTimer) holder.payOrConfirmButton.getTag(R.id.count_down_timer_tag_key);
            if (tag != null) {
                tag.cancel();
            }
        }
    }

    public void cancelCountDown() {
        // Stops every timer through the manager, and does nothing if no timer was ever created.
        if (countDownManager != null) {
            countDownManager.cancelAll();
        }
    }

    public void setDeleteListener(OnOrderDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void showDeleteDialog(String message, final String orderId, final int type) {
        // The cancel choice has no listener and only closes the dialog. Continue-delete forwards
        // the id and type to deleteListener when one is set, and this adapter does not remove the
        // row itself.
        DialogUtils.showConfirmDialog(activity, message, "取消", null, "继续删除", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (deleteListener != null) deleteListener.onOrderDelete(orderId, type);
            }
        }, false);
    }

    /**
     * Looks up each view of a row once when the holder is created, so binds only change content
     * and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /*共n件商品*/
        TextView itemCountText;
        /*订单状态*/
        TextView statusText;
        /*订单总价,实付款*/
        TextView payAmountText;
        /*'共n件商品合计金额*/
        TextView amountLabelText;
        /*再次购买*/
        TextView buyAgainButton;
        /*删除订单*/
        TextView deleteButton;
        /*去支付、确认收货、邀请拼单*/
        TextView payOrConfirmButton;
        TextView logisticsButton;
        /*倒计时*/
        TextView countDownText;
        TextView discountText;

        /*商品售价*/
        TextView priceText;
        /*商品市场价*/
        TextView marketPriceText;
        /*商品数量*/
        TextView quantityText;

        LinearLayout goodsContainer;
        TextView serviceStatusText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemCountText = (TextView) itemView.findViewById(R.id.item_count_text);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
            payAmountText = (TextView) itemView.findViewById(R.id.pay_amount_text);
            amountLabelText = (TextView) itemView.findViewById(R.id.amount_label_text);
            buyAgainButton = (TextView) itemView.findViewById(R.id.buy_again_button);
            deleteButton = (TextView) itemView.findViewById(R.id.delete_button);
            payOrConfirmButton = (TextView) itemView.findViewById(R.id.pay_confirm_button);
            logisticsButton = (TextView) itemView.findViewById(R.id.logistics_button);

            countDownText = (TextView) itemView.findViewById(R.id.count_down_text);
            discountText = (TextView) itemView.findViewById(R.id.discount_text);

            priceText = (TextView) itemView.findViewById(R.id.price_text);
            marketPriceText = (TextView) itemView.findViewById(R.id.market_price_text);

            quantityText = (TextView) itemView.findViewById(R.id.quantity_text);
            // The price colour is set once per holder, and binds change only its text and
            // visibility.
            priceText.setTextColor(activity.getResources().getColor(R.color.gray3));
            goodsContainer = (LinearLayout) itemView.findViewById(R.id.goods_container);
            serviceStatusText = (TextView) itemView.findViewById(R.id.status_servce_text);
            marginParams = new LinearLayout.LayoutParams(goodsContainer.getLayoutParams());
        }
    }

    /**
     * type is 1 when orderId is an order id and 2 when it is a pay order id, as chosen in
     * handleAction.
     */
    public interface OnOrderDeleteListener {
        void onOrderDelete(String orderId, int type);
    }
  }
