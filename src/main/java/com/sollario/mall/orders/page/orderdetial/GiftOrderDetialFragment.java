/*
 * Shows a gift order's detail page by adding gift-specific bottom actions, a gift status block and
 * role-based hiding of sections to the base order detail fragment. When loading finishes,
 * hideLoadingIfNeeded copies the viewer's role from the gift info into x, then builds the action
 * buttons and redraws the address, express, SKU, order info and gift blocks. The click listeners
 * pass share, refund and delete requests to GiftOrderUtils or the presenter after showing a
 * loading state. Replies arrive through showActionResult and showActionError, which dismiss that
 * state and broadcast an order-list refresh when the code is "0". The base info, invoice, pay info
 * and SKU price overrides branch on x, so while x is still 0, before hideLoadingIfNeeded has run,
 * none of their role branches apply.
 */
package com.sollario.mall.orders.page.orderdetial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.colleague.share.DialogUtils;
import app.event.EventNotifier;
import app.goods.navigation.GoodsNavigator;
import app.order.presenter.GiftOrderDetailPresenter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.GiftOrderExtInfo;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.utils.GiftOrderUtils;

import orders.ui.OrderActionView;

import java.util.List;

/**
 * 礼物订单详情
 */
public class GiftOrderDetialFragment extends OrderDetialBaseFragment<OrderActionView, GiftOrderDetailPresenter> implements OrderActionView {

    /**
     * Set only in hideLoadingIfNeeded: 1 when orderDetail or its gift info is missing, otherwise
     * whatever getRoleType returns. Labels and hidden sections branch on 1 and 2, and any other
     * value takes neither branch.
     */
    private int x;

    // 赠送好友
    private View.OnClickListener giveGiftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The link is fetched asynchronously. onStart shows the action loading state and
                // onResult always dismisses it, so an empty url only removes the loading state and
                // shares nothing. An exception raised while starting the request, such as a null
                // orderDetail, is caught and logged here.
                GiftOrderUtils.getInstance().getShareGiftLink(orderDetail.getOrderId(), new GiftOrderUtils.GiftShareLinkCallback() {
                    @Override
                    public void onStart() {
                        showActionLoading();
                    }

                    @Override
                    public void onResult(String url) {
                        dismissActionLoading();
                        if (!StringUtils.isEmpty(url)) {
                            // The cover image is optional. Every level of the business info is
                            // null-checked, and if any level is missing or the converted ext info
                            // is null, the share goes out with a null image url.
                            String imageUrl = null;
                            if (orderDetail.getBusinessInfo() != null) {
                                if (orderDetail.getBusinessInfo().getBusinessData() != null) {
                                    GiftOrderExtInfo extinfo = GiftOrderUtils.getInstance().convertToExtInfo(orderDetail.getBusinessInfo().getBusinessData());
                                    if (extinfo != null) {
                                        imageUrl = extinfo.getCoverUrl();
                                    }
                                }
                            }
                            GiftOrderUtils.getInstance().shareGiftOrder(getActivity(), url, imageUrl, findView(R.id.goods_share_content));
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("GiftOrderDetialFragment", "onClick  : " + e.getMessage());
            }
        }
    };

    // 整单退款
    private View.OnClickListener refundOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (orderDetail != null) {
                    // The refund runs only from the confirm button's callback, which sends both
                    // the pay-order id and the order id. That callback runs after the dialog is
                    // shown and outside this try block, so an exception inside it is not caught
                    // here.
                    DialogUtils.showDialog(getActivity(), "申请退款后，收礼人将无法领取礼物，是否继续退款？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showActionLoading();
                            getPresenter2().cancelGiftOrder(orderDetail.getPayOrderId(), orderDetail.getOrderId());
                        }
                    }, false);
                }
            } catch (Exception e) {
                Logger.e("GiftOrderDetialFragment", "onClick  : " + e.getMessage());
            }
        }
    };

    // 删除订单
    private View.OnClickListener deleteOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtils.showDialog(getActivity(), "要删除此订单吗？", "取消", null, "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Here the try sits inside the dialog callback, so a failure after
                    // showActionLoading also dismisses the loading state instead of leaving it up.
                    try {
                        showActionLoading();
                        getPresenter2().deleteGiftOrder(orderDetail.getOrderId());
                    } catch (Exception e) {
                        dismissActionLoading();
                        Logger.e("GiftOrderDetialFragment", "onClick  : " + e.getMessage());
                    }
                }
            }, false);
        }
    };

    // 再送一份
    private View.OnClickListener buyAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Only the first SKU's product and SKU ids are used, each turned into a String by
                // appending "". A null or empty SKU list throws, and the exception is logged, so
                // the tap has no effect.
                GoodsNavigator.getInstance().startGiftGoodsDetail(getActivity(), orderDetail.getSkuList().get(0).getProductId() + "", orderDetail.getSkuList().get(0).getSkuId() + "");
            } catch (Exception e) {
                Logger.e("GiftOrderDetialFragment", "buyAgain onClick  : " + e.getMessage());
            }
        }
    };

    /**
     * 视不同礼物单，处理对应逻辑
     */
    private void addActionButtons() {
        // The buy-again entry is labelled 我也要送 for role 2 and 再送一份 for every other role. Both
        // delete action types get the same delete listener.
        replaceBottomWithAction(ActionType.ActionBuyAgain, createBottom(0, x == 2 ? "我也要送" : "再送一份", null, false, buyAgainListener));
        replaceBottomWithAction(ActionType.ActionDel, createBottom(0, "删除订单", null, false, deleteOrderListener));
        replaceBottomWithAction(ActionType.ActionDelWithoutAfterSal, createBottom(0, "删除订单", null, false, deleteOrderListener));

        // For the giver, the confirm-receipt and remind-shipment actions are replaced by entries
        // that have an empty label and no listener.
        if (x == 1) {
            // 送礼人
            replaceBottomWithAction(ActionType.ActionConfirmReceipt, createBottom(2, "", null, true, null));// 确认收货
            replaceBottomWithAction(ActionType.ActionRemindShipment, createBottom(2, "", null, true, null));// 提醒发货
        }

        // Gift status 1 or 3 gives refund and give-to-others buttons for any role. Status 2
        // depends on both the order status and the role, and status 4 shows the closed state with
        // delete and buy-again buttons. With no orderDetail or gift info, or any other gift
        // status, only the replacements above apply. Under status 2, order statuses other than 4,
        // 6, 8 and 13 add nothing, and so do roles other than 1 or 2 under 4, 6 or 8.
        if (orderDetail != null) {
            if (orderDetail.getGiftInfo() != null) {
                if (orderDetail.getGiftInfo().getGiftOrderStatus() == 1 || orderDetail.getGiftInfo().getGiftOrderStatus() == 3) {
                    // 待领取/已退回
                    if (orderDetail.getGiftInfo().getGiftOrderStatus() == 1) {
                        // 待领取
                        showBottomStatus("等待领取", null, R.drawable.icon_giftsend);
                    } else if (orderDetail.getGiftInfo().getGiftOrderStatus() == 3) {
                        // 已退回
                        showBottomStatus("已退回", null, R.drawable.icon_giftreturn);
                    }
                    // Every bottom row here has three slots, and unused slots are filled with
                    // createDefaultBottom.
                    showBottomInfo(createBottom(1, "整单退款", null, false, refundOrderListener),
                            createBottom(1, "赠送他人", null, false, giveGiftListener),
                            createDefaultBottom());
                } else if (orderDetail.getGiftInfo().getGiftOrderStatus() == 2) {
                    // 已领取
                    if (orderDetail.getOrderStatus() == 6 || orderDetail.getOrderStatus() == 8) {
                        // 待发货
                        if (x == 1) {
                            // 送礼人
                            showBottomInfo(createBottom(1, "再送一份", null, false, buyAgainListener), createDefaultBottom(), createDefaultBottom());
                        } else if (x == 2) {
                            // 收礼人
                            showBottomInfo(createBottom(1, "整单售后", ActionType.ActionWholeRefund, false, null),
                                    createBottom(1, "提醒发货", ActionType.ActionRemindShipment, false, null),
                                    createDefaultBottom());
                        }
                    } else if (orderDetail.getOrderStatus() == 4) {
                        // 待收货
                        if (x == 1) {
                            // 送礼人
                            showBottomInfo(createBottom(1, "再送一份", null, false, buyAgainListener), createDefaultBottom(), createDefaultBottom());
                        } else if (x == 2) {
                            // 收礼人
                            showBottomInfo(createBottom(1, "确认收货", ActionType.ActionConfirmReceipt, true, null),
                                    createBottom(1, "我也要送", null, false, buyAgainListener),
                                    createDefaultBottom());
                        }
                    } else if (orderDetail.getOrderStatus() == 13) {
                        // Order status 13 shows delete and buy-again buttons for every role, and
                        // only the buy-again label depends on x.
                        showBottomInfo(createBottom(1, "删除订单", null, false, deleteOrderListener),
                                createBottom(1, x == 2 ? "我也要送" : "再送一份", null, false, buyAgainListener),
                                createDefaultBottom());
                    }
                } else if (orderDetail.getGiftInfo().getGiftOrderStatus() == 4) {
                    showBottomStatus("已关闭", null, R.drawable.icon_giftclose);
                    showBottomInfo(createBottom(1, "删除订单", null, false, deleteOrderListener),
                            createBottom(1, x == 2 ? "我也要送" : "再送一份", null, false, buyAgainListener),
                            createDefaultBottom());
                }
            }
        }
    }

    /**
     * 礼物单状态
     */
    private void showGiftInfo() {

        if (orderDetail != null && orderDetail.getGiftInfo() != null) {
            // The whole gift block is shown only when both orderDetail and its gift info exist;
            // otherwise the else branch hides it.
            View giftV = findView(R.id.relative_layout__info_gift);
            giftV.setVisibility(View.VISIBLE);
            //礼物单状态：1待领取，2已领取，3已退回，4已关闭
            String giftStatus = "";
            // An unlisted status leaves giftStatus empty, and the check below then hides the
            // status row instead of showing an empty label.
            switch (orderDetail.getGiftInfo().getGiftOrderStatus()) {
                case 1:
                    giftStatus = "待领取";
                    break;
                case 2:
                    giftStatus = "已领取";
                    break;
                case 3:
                    giftStatus = "已退回";
                    break;
                case 4:
                    giftStatus = "已关闭";
                    break;
                default:
                    break;
            }

            if (!StringUtils.isEmpty(giftStatus)) {
                View giftStatusV = findView(R.id.relative_layout_giftreceive);
                giftStatusV.setVisibility(View.VISIBLE);
                TextView giftStatusTv = (TextView) findView(R.id.text_giftreceive);
                giftStatusTv.setText(giftStatus);
            } else {
                View giftStatusV = findView(R.id.relative_layout_giftreceive);
                giftStatusV.setVisibility(View.GONE);
            }

            // The receive time is treated as seconds and converted to milliseconds. The long
            // literal keeps the product from overflowing an int: 3,000,000 seconds becomes
            // 3,000,000,000 ms, which is above 2,147,483,647.
            if (orderDetail.getGiftInfo().getReceiveTime() > 0) {
                View receivetimeV = findView(R.id.relative_layout_receivetime);
                receivetimeV.setVisibility(View.VISIBLE);
                TextView receivetimeTv = (TextView) findView(R.id.text_receivetime);
                receivetimeTv.setText(DateUtils.formatDate(orderDetail.getGiftInfo().getReceiveTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            } else {
                View receivetimeV = findView(R.id.relative_layout_receivetime);
                receivetimeV.setVisibility(View.GONE);
            }


            // The person row needs a non-empty receiver name even for role 2, which displays the
            // presenter's name instead. Role 2 shows the presenter labelled 送礼人, role 1 shows the
            // receiver labelled 领取用户, and any other role hides the row.
            if (!StringUtils.isEmpty(orderDetail.getGiftInfo().getReceiverName())) {
                View giftPersonV = findView(R.id.relative_layout_info_gift_person);
                giftPersonV.setVisibility(View.VISIBLE);
                if (orderDetail.getGiftInfo().getRoleType() == 2) {
                    TextView tvGiftRole = (TextView) findView(R.id.tv_order_gif_role);
                    tvGiftRole.setText("送礼人    ");
                    TextView giftPreon = (TextView) findView(R.id.tv_order_gpresenter);
                    giftPreon.setText(orderDetail.getGiftInfo().getPresenterName());
                } else if (orderDetail.getGiftInfo().getRoleType() == 1) {
                    TextView tvGiftRole = (TextView) findView(R.id.tv_order_gif_role);
                    tvGiftRole.setText("领取用户");
                    TextView giftRecv = (TextView) findView(R.id.tv_order_gpresenter);
                    giftRecv.setText(orderDetail.getGiftInfo().getReceiverName());
                } else {
                    View giftPersonV2 = findView(R.id.relative_layout_info_gift_person);
                    giftPersonV2.setVisibility(View.GONE);
                }
            } else {
                View giftPersonV = findView(R.id.relative_layout_info_gift_person);
                giftPersonV.setVisibility(View.GONE);
            }
        } else {
            View giftV = findView(R.id.relative_layout__info_gift);
            giftV.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeliveryAddr() {
        // 隐藏部分信息
        if (orderDetail != null) {
            if (orderDetail.getGiftInfo() != null) {
                // Reads the role from the gift info directly rather than from x. Role 1 hides the
                // delivery address, and every other case, including a missing orderDetail or gift
                // info, falls back to the base rendering.
                if (orderDetail.getGiftInfo().getRoleType() == 1) {
                    View deliVeryAddrV = findView(R.id.relative_layout_delivery_addr);
                    deliVeryAddrV.setVisibility(View.GONE);
                } else {
                    super.showDeliveryAddr();
                }
            } else {
                super.showDeliveryAddr();
            }
        } else {
            super.showDeliveryAddr();
        }
    }


    @Override
    public void initView2() {
        super.initView2();

    }

    @Override
    public GiftOrderDetailPresenter createPresenter2() {
        return new GiftOrderDetailPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The gift layout is inflated into rootView before the base onCreateView runs. The base
        // method's return value is ignored, and this fragment always returns its own rootView.
        rootView = inflater.inflate(R.layout.comp_orderdetail_base_body_gift, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void showOrderBaseInfo() {
        // The base info is rendered first and rows are then hidden by role. Any exception, such as
        // a row missing from the layout, is logged and leaves the remaining rows unhidden.
        try {
            super.showOrderBaseInfo();
            View orderBase = findView(R.id.orderdetial_info);
            // If the order info container is absent, only the base rendering stays on screen.
            if (orderBase == null) {
                return;
            }
            if (x == 2) {
                // 售后信息
                View afterV = orderBase.findViewById(R.id.relative_layout__after_sale);
                afterV.setVisibility(View.GONE);
                // 物流信息
                View expV = orderBase.findViewById(R.id.relative_layout_logistic_info);
                expV.setVisibility(View.GONE);
                // 配送标签
                View deliverytagV = orderBase.findViewById(R.id.relative_layout_Delivery_tag);
                deliverytagV.setVisibility(View.GONE);
                // 预计到达时间
                View deliveryTimeV = orderBase.findViewById(R.id.relative_layout_expect_time);
                deliveryTimeV.setVisibility(View.GONE);
            } else if (x == 1) {
                // 支付方式
                View payTypeV = orderBase.findViewById(R.id.relative_layout_paytype);
                payTypeV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e("GiftOrderDetialFragment", "showOrderBaseInfo  : " + e.getMessage());
        }
    }

    @Override
    public void showOrderInvoiceInfo() {
        // The receiver never sees invoice details, while every other role gets the base rendering.
        if (x == 2) {
            // 发票信息
            View invoiceV = findView(R.id.relative_layout_invoice_info);
            invoiceV.setVisibility(View.GONE);
        } else {
            super.showOrderInvoiceInfo();
        }
    }

    @Override
    public void showOrderPayInfo() {
        // The transaction block is hidden for the receiver in the same way as the invoice block.
        if (x == 2) {
            // 交易信息
            View payV = findView(R.id.relative_layout_transaction_info);
            payV.setVisibility(View.GONE);
        } else {
            super.showOrderPayInfo();
        }
    }

    /**
     * 整单退款结果
     */
    @Override
    public void showActionResult(String code, String msg) {
        dismissActionLoading();
        // Only code "0" counts as success. On success the bottom buttons are cleared and the
        // refresh-order-list event is broadcast to other listeners. On failure only the loading indicator goes away.
        if ("0".equals(code)) {
            clearBottomInfo();
            EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
        }
    }

    /**
     * 删除订单结果
     */
    @Override
    public void showActionError(String code, String msg) {
        try {
            dismissActionLoading();
            // On success the activity closes after broadcasting the refresh-order-list event.
            // Calling equals on code means a null code ends in the catch block and is only logged.
            if (code.equals("0")) {
                EventNotifier.getInstance().enqueue(EventType.EventType_RefreshOrderList);
                getActivity().finish();
            }
        } catch (Exception e) {
            Logger.e("GiftOrderDetialFragment", "delGiftOrderResult  : " + e.getMessage());
        }
    }


    @Override
    protected void setupSkuAdapter(List<GoodsSku> result) {
        super.setupSkuAdapter(result);
        // The receiver's SKU list switches the adapter to price mode 2 after the base setup, and
        // only if the base created an adapter.
        if (x == 2) {
            if (skuAdapter != null) {
                skuAdapter.setPriceMode(2);
            }
        }
    }

    @Override
    protected void hideLoadingIfNeeded() {
        // x is reset to 1 on every call, so a reload whose detail has no gift info falls back to
        // the giver branches.
        super.hideLoadingIfNeeded();

        // 礼物角色 1 送礼人，2 收礼人
        x = 1;
        if (orderDetail != null) {
            if (orderDetail.getGiftInfo() != null) {
                x = orderDetail.getGiftInfo().getRoleType();
            }
        }
        // The action buttons are built right after x is set because their labels and branches read
        // it. The section redraws then follow in a fixed order, ending with the gift block.
        addActionButtons();
        showDeliveryAddr();
        showOrderExpress();
        showOrderSku();
        showOrderInfo();
        showGiftInfo();
    }
}
