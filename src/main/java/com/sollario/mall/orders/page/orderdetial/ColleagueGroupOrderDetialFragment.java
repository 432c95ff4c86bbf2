/*
 * Renders the detail screen for a colleague group-buy order. Once the base fragment has the order,
 * it asks GroupPresenter for the group's detail. When the detail arrives, the fragment fills in
 * member avatars, stage progress, the leader's delivery info, refund rows and a bottom area chosen
 * by order status and group status. updateServiceButton sets the SKU list's after-sale tip and
 * button from the same data. Fields filled during binding (groupInfo, groupCode, isFounder,
 * refundedAmount, surplusRemindCount) are read later by click handlers, buy-again and the action
 * callbacks showJoinResult and showJoinError. One CountDownHelper runs either the group-end
 * countdown, which reloads the detail when it expires, or the post-receipt trade countdown.
 */
package com.sollario.mall.orders.page.orderdetial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.order.presenter.GroupPresenter;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.CountDownHelper;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.model.ServiceBtnStatus;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;
import com.sollario.mall.colleague.util.FontStyleCustom;
import com.sollario.mall.colleague.view.GroupHeadimgView;
import com.sollario.mall.colleague.view.LabberView.StagePriceView;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.orders.activity.OrderDetailActivity;
import com.sollario.mall.orders.adapter.PackageSkuAdapter;
import com.sollario.mall.orders.model.entity.EpayDetailList;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.RefundInfo;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.ColleagueGroupUtils;

import app.ui.FontColorUtils;

import app.util.StringUtils;

import app.event.EventNotifier;

import app.location.service.UserManager;

import app.image.ImageHelper;

import app.colleague.share.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import orders.ui.ColleagueGroupView;

import app.colleague.share.ColleagueGroupShareDialog;

/**
 * Serves as the view for GroupPresenter, as the SKU adapter's service-click listener and as the
 * activity's buy-again listener. hideLoadingIfNeeded registers the buy-again listener, and only
 * the quit branches of updateServiceButton register the service listener.
 */
public class ColleagueGroupOrderDetialFragment extends OrderDetialBaseFragment<ColleagueGroupView, GroupPresenter> implements ColleagueGroupView, PackageSkuAdapter.ServiceClickListener, OrderDetailActivity.BuyAgainListener {
    /**
     * Built lazily by showShareDialog on the first share tap and reused for every later tap.
     */
    private ColleagueGroupShareDialog shareDialog;
    /**
     * Holds only one countdown at a time. Both startCountDown and startTradeCountDown cancel
     * whatever this holds before replacing it, so the group-end and trade countdowns never tick
     * together.
     */
    private CountDownHelper countDownHelper;
    /**
     * Taken from the last bound group detail and used for reminder SMS and quitting. Until a
     * detail is bound it is null, so onServiceClick shows no dialog.
     */
    private String groupCode;
    /**
     * Total refunded amount from the order's refund info. bindGroupDetail assigns it before
     * calling updateServiceButton, which reads it. Without refund info it keeps its earlier value,
     * which is 0 on the first bind.
     */
    private int refundedAmount;
    /**
     * The last detail rendered successfully. It stays null until then, so onBuyAgain does nothing
     * and onSkuAction falls back to the plain SKU page. showJoinError also writes its isSendSms
     * flag.
     */
    private ColleagueGroupInfo groupInfo;
    /**
     * Set to true by checkFounder when the current user is the group's founder. Nothing in this
     * class sets it back to false, so once true it stays true through later reloads.
     */
    private boolean isFounder = false;
    /**
     * Reloaded from the server at every bind and lowered by one per successful reminder in
     * showJoinError. At zero the remind button is swapped for the contact view.
     */
    private int surplusRemindCount;
    /**
     * Starting value for retryCount. Because bindGroupDetail retries only while the count is above
     * 1, a value of 3 allows at most two delayed reloads.
     */
    private final int defaultRetryCount = 3;
    /**
     * Lowered by each delayed reload and never reset in this class, so the retry budget covers the
     * whole life of the fragment, not just one load.
     */
    private int retryCount = defaultRetryCount;

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Inflates without attaching, because the container adds the returned view itself.
        // rootView is assigned before super.onCreateView runs, and the same view is returned.
        rootView = inflater.inflate(R.layout.fragment_order_detial_coleague_group, container, false);
        super.onCreateView(inflater, container, bundle);
        return rootView;
    }

    @Override
    protected void hideLoadingIfNeeded() {
        // Runs after the base hides its loading. It registers for buy-again first and then
        // requests the group detail with flag 0 when the order has active info. The activity's two
        // loading indicators are dismissed here only when no detail is requested; otherwise
        // showGroupDetail dismisses them once the response arrives.
        super.hideLoadingIfNeeded();
        ((OrderDetailActivity) getActivity()).setOnBuyAgainListener(this);
        if (orderDetail.getActiveInfo() != null) {
            getPresenter2().loadGroupDetail(orderDetail.getActiveInfo().getGroupCode(), 0);
        } else {
            ((OrderDetailActivity) getActivity()).dismissLoading();
            ((OrderDetailActivity) getActivity()).dismissActionLoading();
        }
        // Express, SKU and order-info sections render from orderDetail straight away, without
        // waiting for the group detail. Group-specific parts are filled in later by
        // bindGroupDetail.
        showOrderExpress();
        showOrderSku();
        showOrderInfo();
    }


    /**
     * 显示退款明细
     */
    private void showRefundDetails(LinearLayout ll, RefundInfo refundInfo) {
        // Clears rows from any earlier bind so a reload does not stack duplicates. This runs
        // before the null check, so null refund info leaves the list empty and the two total
        // fields untouched.
        ll.removeAllViews();
        if (refundInfo == null) return;

        // Adds one row per refund entry, and the entry's epay type picks the label and the
        // formatting. An entry whose type matches none of the branches still gets a row, showing
        // the layout's default texts.
        for (RefundInfo.RefundList refundList : refundInfo.getList()) {
            // Inflated with a null parent because addView attaches it at the end of the loop body.
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_exception_refund, null, false);
            TextView tvName = view.findViewById(R.id.tv_refund_name);
            TextView tvValue = view.findViewById(R.id.tv_refund_value);
            if (refundList.getEpayType() == EpayDetailList.DiscoType_prefer) {
                tvName.setText("优惠");
                // Discount, coupon, card and red-packet refunds all go through formatPrice with
                // the same size arguments, so they render alike.
                tvValue.setText(PriceUtils.getInstance().formatPrice(refundList.getEpayAmount(), 8, 13));
            } else if (refundList.getEpayType() == EpayDetailList.DiscoType_scord) {
                tvName.setText("积分");
                // Points entries show the raw count as a plain integer string, not a formatted
                // price.
                tvValue.setText(refundList.getEpayCount() + "");
            } else if (refundList.getEpayType() == EpayDetailList.DiscoType_balance) {
                tvName.setText("退还积分");
                // Balance refunds use formatAmount with a 积分 suffix rather than a currency price.
                tvValue.setText(PriceUtils.getInstance().formatAmount(refundList.getEpayAmount()) + "积分");
            } else if (refundList.getEpayType() == EpayDetailList.DiscoType_coupon) {
                tvName.setText("现金券退款");
                tvValue.setText(PriceUtils.getInstance().formatPrice(refundList.getEpayAmount(), 8, 13));
            } else if (refundList.getEpayType() == EpayDetailList.DiscoType_card) {
                tvName.setText("苏打券退款");
                tvValue.setText(PriceUtils.getInstance().formatPrice(refundList.getEpayAmount(), 8, 13));

            } else if (refundList.getEpayType() == EpayDetailList.DiscoType_redpackage) {
                tvName.setText("红包退款");
                tvValue.setText(PriceUtils.getInstance().formatPrice(refundList.getEpayAmount(), 8, 13));
            }

            ll.addView(view);
        }

        ((TextView) rootView.findViewById(R.id.tv_refund_infos)).setText(PriceUtils.getInstance().formatPrice(refundInfo.getTotalRefundAmount(), 10, 15));
        ((TextView) rootView.findViewById(R.id.tv_refund_amt)).setText(PriceUtils.getInstance().formatPrice(refundInfo.getExternalPayAmount(), 8, 13));
    }

    private String getFirstProductId() {
        // Guards a null order, a null SKU list and an empty list. In each of these cases the
        // method returns an empty string, which onBuyAgain passes on as the product id.
        if (orderDetail != null && orderDetail.getSkuList() != null && orderDetail.getSkuList().size() > 0) {
            GoodsSku goodsSku = orderDetail.getSkuList().get(0);
            // The id is turned into a string before the emptiness test, and the same string is
            // returned when the test passes.
            if (!StringUtil.isEmpty(String.valueOf(goodsSku.getProductId()))) {
                return String.valueOf(goodsSku.getProductId());
            }
        }
        return "";
    }

    private void showShareDialog(ColleagueGroupInfo colleagueGroupInfo) {
        // The dialog is built and bound only on the first call. Later calls show that same dialog
        // with the group info it was first bound with, and the argument is not bound again.
        if (shareDialog == null) {
            shareDialog = new ColleagueGroupShareDialog(getActivity(), new ColleagueGroupShareDialog.ShareCallback() {
                @Override
                public void onShareFinished() {
                    // The share flow drives the fragment's action loading: starting a share shows
                    // it and finishing dismisses it.
                    ColleagueGroupOrderDetialFragment.this.dismissActionLoading();
                }

                @Override
                public void onShareStarted() {
                    ColleagueGroupOrderDetialFragment.this.showActionLoading();
                }
            });
            shareDialog.bindData(getActivity(), colleagueGroupInfo);
        }
        shareDialog.show();
    }


    @Override
    public GroupPresenter createPresenter2() {
        // Built with the hosting activity. getPresenter2 hands back this presenter for detail
        // loads, reminder SMS and quitting.
        return new GroupPresenter(getActivity());
    }

    @Override
    public void showGroupDetail(String result, ColleagueGroupInfo data) {
        // With null data nothing is rendered and the hidden group sections stay as they are, but
        // the activity's loading indicators are still dismissed below.
        if (data != null) {
            // Makes the group sections visible before bindGroupDetail fills them.
            showHiddenViews();
            // The result code is passed along because bindGroupDetail checks it first. With the
            // retry code it schedules a reload instead of rendering data.
            bindGroupDetail(result, data);
        }
        ((OrderDetailActivity) getActivity()).dismissLoading();
        ((OrderDetailActivity) getActivity()).dismissActionLoading();
    }


    @Override
    public void showJoinResult(String result, String data) {
        Logger.d("ColleagueGroupOrderDetialFragment", "showQuitGroup");
        // Closes the action loading before the outcome is examined, so the spinner ends whichever
        // branch follows.
        dismissActionLoading();
        // "0" is the success code. Only then are the bottom actions cleared and the colleague group
        // refresh broadcast. Any other code shows the server message as a toast.
        if (result.equals("0")) {
            // Clears the bottom action area through the base class once the action succeeds.
            clearBottomInfo();
            // Posts the group-refresh event with no payload, so every listener registered for that
            // event type reloads on its own.
            EventNotifier.getInstance().enqueueWithData(EventType.EventType_colleagueMyGroup_Refrsh, null);
        } else {
            dismissActionLoading();
            ToastUtils.showShortToast(context, data);
        }
    }

    @Override
    public void showJoinError(String result, String data) {
        // The action loading is dismissed for every result. Only "0" changes anything further, and
        // any other result leaves the screen as it is.
        dismissActionLoading();
        if (result.equals("0")) {
            // On success the remaining-reminder count is lowered locally, without a reload. For
            // example, 2 becomes 1 and the button stays; 1 becomes 0 and the button is swapped
            // out.
            ToastUtils.showLongToast(context, "提醒团员取货消息发送成功");
            surplusRemindCount--;
            Logger.d("ColleagueGroupOrderDetialFragment", "surplusRemindCount:" + surplusRemindCount);
            if (surplusRemindCount <= 0) {
                // At zero the remind button is hidden and the contact view shown. This needs
                // groupInfo, which is set only once bindGroupDetail has bound a detail.
                View shareButton6 = rootView.findViewById(R.id.btn_remind);
                shareButton6.setVisibility(View.GONE);
                View btn_contact = rootView.findViewById(R.id.tv_contact_captain);
                btn_contact.setVisibility(View.VISIBLE);
                // Marks the held detail with 2. Case 13 of bindGroupDetail shows the remind button
                // only when this flag is 1 and reminders remain.
                groupInfo.setIsSendSms(2);


            } else {
                // Keeps the flag at 1 while reminders remain, which case 13 reads as permission to
                // show the remind button.
                groupInfo.setIsSendSms(1);

            }
        }
    }

    private void startTradeCountDown(long endTime) {
        // The end time is compared in seconds by the caller, which derives it from receipt time
        // plus 172800.
        Logger.d("ColleagueGroupOrderDetialFragment", "endTime:" + endTime);
        if (countDownHelper != null) {
            // Cancels whichever countdown is running, group-end or trade, because both share the
            // single helper field.
            countDownHelper.cancel();
        }
        // Passes 1000*60*60, i.e. 3,600,000, as the second argument, where startCountDown passes
        // 100. The two helpers also use different format types, 4 here and 5 there.
        countDownHelper = CountDownHelper.createFromTimestamp(endTime, 1000 * 60 * 60, new CountDownHelper.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                // Stops the timer once the fragment is detached or the activity is finishing, so
                // the callback does not update a status on a dying screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    countDownHelper.cancel();
                } else {
                    // Each tick rewrites the bottom status with the remaining time followed by the
                    // completion suffix, and passes icon 0.
                    showStatus("团员提货", text + "后交易完成", 0);
                }
            }

            @Override
            public void onFinish() {
                Logger.d("ColleagueGroupOrderDetialFragment", "onFinish");
                // When the countdown runs out, the same title is kept and the description is
                // dropped by passing null.
                showStatus("团员提货", null, 0);
            }
        });
        // The format type is set on the new helper before start is called.
        countDownHelper.setFormatType(4);
        countDownHelper.start();
    }

    /**
     * Counts down to the group's end time and writes the remaining time into countText. It is
     * called only while the group is still forming or short of its top stage.
     */
    private void startCountDown(long endTime, TextView countText) {
        // countDownHelper is shared with startTradeCountDown. Starting one countdown cancels the
        // previous one first.
        if (countDownHelper != null) {
            // Cancels a trade countdown, or an earlier group countdown, before this one replaces
            // it.
            countDownHelper.cancel();
        }
        countDownHelper = CountDownHelper.createFromTimestamp(endTime, 100, new CountDownHelper.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                // Like the trade countdown, the timer is cancelled rather than writing to views of
                // a detached or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    countDownHelper.cancel();
                } else {
                    // Writes each tick straight into the passed view rather than into the bottom
                    // status line.
                    countText.setText(text);
                }
            }

            @Override
            public void onFinish() {
                // At expiry the countdown text is hidden and the detail is reloaded with flag 1,
                // so the screen moves on to the group's new state. The reload is skipped when the
                // order has no group code.
                countText.setVisibility(View.GONE);
                if (orderDetail.getActiveInfo() != null && !StringUtils.isEmpty(orderDetail.getActiveInfo().getGroupCode()))
                    getPresenter2().loadGroupDetail(orderDetail.getActiveInfo().getGroupCode(), 1);
            }
        });
        countDownHelper.setFormatType(5);
        countDownHelper.start();
        // Made visible only after start. The cancelled and quit branches of bindGroupDetail hide
        // this view themselves.
        countText.setVisibility(View.VISIBLE);
    }


    //检测是否是团长
    private void checkFounder(List<CommunityUsers> list) {
        // Scans every member. Any entry with isFounder 1 whose user id, as a string, equals the
        // current user's id sets the flag; there is no early exit and no reset.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsFounder() == 1) {
                if (String.valueOf(list.get(i).getUserId()).equals(UserManager.getInstance().getUserId(getActivity()))) {
                    isFounder = true;
                }
            }
        }
    }

    /**
     * 设置按钮样式
     */
    private void setButtonEnabledStyle(TextView tv, boolean needBlue) {
        // Both styles force the view visible. The blue style enables clicks and the gray style
        // disables them, so a gray remind button cannot send.
        if (needBlue) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.bg_colleague_group_btn);
            tv.setTextColor(context.getResources().getColor(R.color.colleague_btn_enabled));
            tv.setEnabled(true);
            tv.setClickable(true);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.bg_colleague_group_btn_gray);
            tv.setTextColor(context.getResources().getColor(R.color.c_b7b7b7));
            tv.setEnabled(false);
            tv.setClickable(false);
        }

    }

    /**
     * 售后按钮状态
     */
    private void updateServiceButton(ColleagueGroupInfo groupDetail) {
        // Does nothing without an adapter. Otherwise it switches the adapter to view type 1 before
        // giving it the tip and button state.
        if (skuAdapter != null) {
            skuAdapter.setViewType(1);
            // The count the tip promises the whole group can reach, for example 7 current plus 3
            // remaining gives "拼到10份退还".
            int curGroupNum = groupDetail.getCurrentCount() + groupDetail.getDifferMaxStageNum();
            // Reads the first SKU's refund total, so the order's SKU list must hold at least one
            // entry here.
            int totalRefunder = orderDetail.getSkuList().get(0).getRefundAmount();
            int currentPrice = 0;
            // currentPrice is the per-unit price after refunds. With a price of 2000, a count of 2
            // and a refund of 301, integer division gives 2000 - 150 = 1850. Without current-user
            // order info it stays 0.
            if (groupDetail.getCurrentUserOrderInfo() != null) {
                if (groupDetail.getCurrentUserOrderInfo().getCount() > 0) {
                    Logger.d("ColleagueGroupOrderDetialFragment", "groupDetail.getCurrentUserOrderInfo().getPrice():" + groupDetail.getCurrentUserOrderInfo().getPrice());
                    Logger.d("ColleagueGroupOrderDetialFragment", "skuRefunder:" + totalRefunder);
                    Logger.d("ColleagueGroupOrderDetialFragment", "groupDetail.getCurrentUserOrderInfo().getCount():" + groupDetail.getCurrentUserOrderInfo().getCount());
                    if (totalRefunder > 0) {
                        currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice() - totalRefunder / groupDetail.getCurrentUserOrderInfo().getCount();
                    } else {
                        currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice();
                    }
                } else {
                    // When the count is zero or less, the whole refund is taken off the price with
                    // no division.
                    currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice() - totalRefunder;
                }
            }
            // The button starts visible and clickable; the branches below hide it or relabel it.
            // An order status not listed in the switch keeps these defaults, with an empty tip and
            // no content.
            ServiceBtnStatus serviceBtnStatus = new ServiceBtnStatus();
            serviceBtnStatus.setVisiable(1);
            serviceBtnStatus.setClick(true);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // For group status 3, the tip shows the reachable count and the maximum return, and
            // the button is hidden whatever the order status is.
            if (3 == groupDetail.getGroupStatus()) {  //拼团失败
                sb.append("拼到" + curGroupNum + "份退还");
                sb.append(PriceUtils.getInstance().formatPriceSpan(groupDetail.getMaxReturnPrice(), 7, 12));
                serviceBtnStatus.setVisiable(0);
            } else {
                switch (orderDetail.getOrderStatus()) {
                    case 0:
                    case 2:
                    case 3:
                        sb.append("拼到" + curGroupNum + "份退还");
                        sb.append(PriceUtils.getInstance().formatPriceSpan(groupDetail.getMaxReturnPrice(), 7, 12));
                        serviceBtnStatus.setVisiable(0);
                        break;
                    case 8:
                    case 15:
                        // Order statuses 8 and 15 split on group status. Status 2 gets a
                        // non-clickable "收到货可退货退款" label. Status 1 hides the button for the
                        // founder and offers a quit to other members. Every other group status
                        // offers the quit.
                        if (groupDetail.getGroupStatus() == 2) {
                            sb.append("每份价");
                            sb.append(PriceUtils.getInstance().formatPriceSpan(currentPrice, 7, 12));
                            if (refundedAmount > 0) {
                                sb.append("已退还");
                                sb.append(PriceUtils.getInstance().formatPriceSpan(refundedAmount, 7, 12));
                            }
                            serviceBtnStatus.setClick(false);
                            serviceBtnStatus.setContent("收到货可退货退款");
                        } else if (groupDetail.getGroupStatus() == 1) {
                            sb.append("拼到" + curGroupNum + "份退还");
                            sb.append(PriceUtils.getInstance().formatPriceSpan(groupDetail.getMaxReturnPrice(), 7, 12));
                            if (isFounder) {
                                serviceBtnStatus.setVisiable(0);
                            } else {
                                serviceBtnStatus.setContent("退团退款");
                                serviceBtnStatus.setTag(3);
                                // In this method, only the tag-3 branches register the fragment as
                                // the service listener. A tap then reaches onServiceClick, which
                                // asks the user to confirm quitting.
                                skuAdapter.setServiceListener(this);
                            }
                        } else {
                            serviceBtnStatus.setTag(3);
                            serviceBtnStatus.setContent("退团退款");
                            skuAdapter.setServiceListener(this);
                        }
                        break;
                    case 4:
                    case 13:
                        sb.append("每份价");
                        sb.append(PriceUtils.getInstance().formatPriceSpan(currentPrice, 7, 12));
                        if (refundedAmount > 0) {
                            sb.append("已退还");
                            sb.append(PriceUtils.getInstance().formatPriceSpan(refundedAmount, 7, 12));
                        }
                        // Statuses 4 and 13 show the per-unit price and any refunded amount, with
                        // a tag-1 return-request label and no listener set here.
                        serviceBtnStatus.setTag(1);
                        serviceBtnStatus.setContent("申请退货退款");
                        break;
                    case 14:
                    case 16:
                        sb.append("拼到" + curGroupNum + "份退还");
                        sb.append(PriceUtils.getInstance().formatPriceSpan(groupDetail.getMaxReturnPrice(), 7, 12));
                        // Both paths use tag 2. Only the label differs, depending on whether the
                        // member quit the group.
                        if (groupDetail.getIsQuit() == 1) {
                            serviceBtnStatus.setTag(2);
                            serviceBtnStatus.setContent("已退团退款");
                        } else {
                            serviceBtnStatus.setTag(2);
                            serviceBtnStatus.setContent("已退款");
                        }
                        break;
                }
            }

            // The tip and the button state are handed over together, so the adapter gets them in a
            // single call.
            skuAdapter.setTipAndServiceStatus(sb, serviceBtnStatus);
        }
    }

    //详细信息数据填充
    private void bindGroupDetail(String result, ColleagueGroupInfo groupDetail) {
        // This specific result code triggers a delayed reload instead of rendering. If the order
        // has no group code, nothing happens at all, and showGroupDetail has already dismissed the
        // loading.
        if ("6815013".equals(result)) {
            if (orderDetail.getActiveInfo() == null || StringUtils.isEmpty(orderDetail.getActiveInfo().getGroupCode()))
                return;
            // 延时3秒后重新加载拼团详情
            if (retryCount > 1) {
                retryCount--;
                // The 3000 ms wait runs on a separate thread so the main thread is not held while
                // it waits. The reload uses flag 1, and an interrupt during the sleep skips the
                // reload.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(3000);
                            getPresenter2().loadGroupDetail(orderDetail.getActiveInfo().getGroupCode(), 1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } else {
            //团员数据
            List<CommunityUsers> communityUsersList = groupDetail.getUsers();
            List<CommunityActiveStage> communityActiveStageList = groupDetail.getActiveStageInfo();
            // groupCode and groupInfo are stored before checkFounder runs. Phone masking, the
            // service button and the bottom area below all depend on isFounder, which checkFounder
            // sets.
            groupCode = groupDetail.getGroupCode();
            groupInfo = groupDetail;
            checkFounder(communityUsersList);
            //圈子名称和logo
            ImageView headImage = rootView.findViewById(R.id.img_back);
            TextView groupName = rootView.findViewById(R.id.tv_group_name);

            // The header shows the community's logo and its name followed by the 圈子 suffix.
            ImageHelper.getImageLoader().displayDefault(headImage, groupDetail.getCommunityInfo().getLogo());
            groupName.setText(groupDetail.getCommunityInfo().getName()+" 圈子");
            //团长信息
            TextView leaderName = rootView.findViewById(R.id.tv_leader_name);
            TextView leaderPhone = rootView.findViewById(R.id.tv_leader_phone);
            TextView pickAddress = rootView.findViewById(R.id.tv_pick_address);
            OrderDelivery delivery = orderDetail.getDelivery();
            // The formatted phone is shown in full to the founder and masked for everyone else.
            String phone = StringUtils.formatCardNumber(delivery.getPhone());
            leaderName.setText("团长：" + delivery.getName());
            if (isFounder) {
                leaderPhone.setText(phone);
            } else {
                // Keeps the first four characters and everything from index 8 on, with four
                // asterisks in between. The formatted phone must be at least eight characters
                // long, or substring throws StringIndexOutOfBoundsException.
                String hiddePhone = phone.substring(0, 4) + "****" + phone.substring(8, phone.length());
                leaderPhone.setText(hiddePhone);
            }

            pickAddress.setText("提货地址： " + delivery.getAddress());
            // The refund section appears only when refund info exists. refundedAmount is assigned
            // here, before updateServiceButton reads it; without refund info it keeps its earlier
            // value.
            if (orderDetail.getRefundInfo() != null) {
                LinearLayout llRefundDes = rootView.findViewById(R.id.ll_refund_des);
                llRefundDes.setVisibility(View.VISIBLE);
                LinearLayout llRefund = rootView.findViewById(R.id.ll_refund);
                showRefundDetails(llRefund, orderDetail.getRefundInfo());
                refundedAmount = orderDetail.getRefundInfo().getTotalRefundAmount();
            }
            // Runs only after the founder check and the refund amount, because both feed the tip
            // and the button state.
            updateServiceButton(groupDetail);
            RelativeLayout bottom_layout = rootView.findViewById(R.id.ll_tips_layout);
            TextView tv_tips_title = rootView.findViewById(R.id.tv_bottom_tips_title);
            TextView tv_contact_captain = rootView.findViewById(R.id.tv_contact_captain);
            LinearLayout resultLayout = rootView.findViewById(R.id.ll_group_result);
            TextView resultText = rootView.findViewById(R.id.tv_group_result);
            RelativeLayout cancelLayout = rootView.findViewById(R.id.layout_groupcolleague_cancel);
            TextView tv_cancel = rootView.findViewById(R.id.tv_groupcolleague_cancel);
            TextView countText = rootView.findViewById(R.id.tv_groupcolleague_count_down);

            // Hides the three bottom areas at the start of every bind so a previous state does not
            // carry over. The status branches below turn on whichever ones apply.
            cancelLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            ImageView ivMemberList = rootView.findViewById(R.id.iv_member_list);
            GroupHeadimgView groupImagView = rootView.findViewById(R.id.group_detail_headImgList);
            SelfProgressView progressView = rootView.findViewById(R.id.detail_progress);
            StagePriceView tv_detail_stage = rootView.findViewById(R.id.tv_detail_stage);
            TextView btn_share = rootView.findViewById(R.id.tv_group_share);
            TextView tvCurrentPrice = rootView.findViewById(R.id.tv_current_price);
            TextView btn_remind = rootView.findViewById(R.id.btn_remind);
            tvCurrentPrice.setText(PriceUtils.getInstance().formatPrice(orderDetail.getExternalPayAmount(), 10, 15));

            // A fresh list for each bind. The chosen branch appends text segments with optional
            // colors, and buildStyledText turns them into a single styled text.
            List<FontStyleCustom> fontStyleCustoms = new ArrayList<>();
            SpannableStringBuilder ssb = new SpannableStringBuilder();


            // Tapping the award area opens the refund rules, the same dialog onSkuListEmpty shows.
            View needAwardLayout = findView(R.id.layout_need_award);
            needAwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColleagueGroupUtils.showRefundRules(getActivity());
                }
            });
            Logger.d("ColleagueGroupOrderDetialFragment", "communityUsersList.size():" + communityUsersList.size());
            // Avatars get the real members plus the number of remaining slots, then switch to
            // detail mode.
            groupImagView.setData(communityUsersList, groupDetail.getDifferMaxStageNum());
            groupImagView.enableDetailMode();
            // The expand arrow appears only above five entries in total. For example, 4 members
            // and 1 open slot make 5, so the arrow is hidden; 4 and 2 make 6, so it shows.
            if (communityUsersList.size() + groupDetail.getDifferMaxStageNum() <= 5) {  //不需要展开状态
                ivMemberList.setVisibility(View.GONE);
            } else {
                ivMemberList.setVisibility(View.VISIBLE);
                // Expanding is one-way: the tap expands the list and hides the arrow, and nothing
                // collapses it again.
                ivMemberList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupImagView.setExpaned(true);
                        ivMemberList.setVisibility(View.GONE);
                    }
                });
            }

            // Refreshed from the server on every bind, which replaces any local decrements made by
            // showJoinError.
            surplusRemindCount = groupDetail.getSurplusRemindCount();
            // Progress is drawn from the stage list and the current count, and the stage labels
            // mark the current stage.
            progressView.setStages(groupDetail.getActiveStageInfo(), groupDetail.getCurrentCount());
            tv_detail_stage.setSelectedStages(groupDetail.getActiveStageInfo(), groupDetail.getStage());


            //提醒团员取货
            btn_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the pickup reminder for the stored group code. showJoinError's success
                    // branch toasts that the reminder was sent and lowers the remaining count.
                    getPresenter2().sendGroupSms(groupCode);
                }
            });


            // Everything below needs the first SKU. With no SKUs, neither the status area nor the
            // contact click handler is set up.
            if (orderDetail.getSkuList() != null && orderDetail.getSkuList().size() > 0) {
                GoodsSku goodsSku = orderDetail.getSkuList().get(0);
                if (goodsSku != null) {
                    // The lowest stage's price is the "全团拼到" amount, and the highest stage's
                    // product number is the count the group has to reach.
                    CommunityActiveStage firstStage = groupDetail.getLowestStage();
                    CommunityActiveStage lastStage = groupDetail.getHighestStage();
                    int curCount = groupDetail.getCurrentCount();
                    int firstTotalPrice = firstStage.getProductPrice();
                    // Same derivation as in updateServiceButton, except that the refund total
                    // comes from this SKU object.
                    int curGroupNum = curCount + groupDetail.getDifferMaxStageNum();
                    int totalRefunder = goodsSku.getRefundAmount();
                    int currentPrice = 0;
                    if (groupDetail.getCurrentUserOrderInfo() != null) {
                        if (groupDetail.getCurrentUserOrderInfo().getCount() > 0) {
                            Logger.d("ColleagueGroupOrderDetialFragment", "groupDetail.getCurrentUserOrderInfo().getPrice():" + groupDetail.getCurrentUserOrderInfo().getPrice());
                            Logger.d("ColleagueGroupOrderDetialFragment", "totalRefunder:" + totalRefunder);
                            Logger.d("ColleagueGroupOrderDetialFragment", "groupDetail.getCurrentUserOrderInfo().getCount():" + groupDetail.getCurrentUserOrderInfo().getCount());
                            if (totalRefunder > 0) {
                                currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice() - totalRefunder / groupDetail.getCurrentUserOrderInfo().getCount();
                            } else {
                                currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice();
                            }
                        } else {
                            currentPrice = groupDetail.getCurrentUserOrderInfo().getPrice() - totalRefunder;
                        }
                    }

                    // For a failed group, the reached-count message uses the highest stage's
                    // number. Progress, stage labels and sharing are all hidden.
                    if (3 == groupDetail.getGroupStatus()) { //拼团失败
                        int firstStageNum = groupDetail.getHighestStage().getProductNum();
                        showStatus("拼团失败", "指定时间内拼团份数未到达" + firstStageNum + "份", 0);
                        resultLayout.setVisibility(View.VISIBLE);
                        Logger.d("ColleagueGroupOrderDetialFragment", "firstStageNum:" + firstStageNum);
                        resultText.setText("拼团失败 已原路退还全部金额");
                        progressView.setVisibility(View.GONE);
                        tv_detail_stage.setVisibility(View.GONE);
                        btn_share.setVisibility(View.GONE);
                    } else {
                        int state = orderDetail.getOrderStatus();
                        switch (state) {
                            case 8:
                            case 15:
                                // While the group status is 1, the count picks one of three views:
                                // short of the highest stage, at or above both stages, or the
                                // remaining case.
                                if (groupDetail.getGroupStatus() == 1) {
                                    cancelLayout.setVisibility(View.VISIBLE);
                                    btn_share.setVisibility(View.VISIBLE);
                                    int firstStageNum = lastStage.getProductNum();
                                    // For example, a highest stage of 10 with 7 members gives 3,
                                    // and the text reads "还差3份可成团发货".
                                    int needGroupNum = firstStageNum-groupDetail.getCurrentCount();
                                    Logger.d("ColleagueGroupOrderDetialFragment", "firstStageNum:" + firstStageNum);
                                    if (groupDetail.getCurrentCount() < firstStageNum) {
                                        showStatus("未成团", null, R.drawable.ic_order_failed);
                                        String needStr = "还差" + needGroupNum + "份可成团发货";
                                        // The colored range starts at index 2, where the number
                                        // begins after the two-character prefix, and ends at 3
                                        // plus the number's length. With 12 that is 2 to 5, which
                                        // covers the number and 份.
                                        tv_cancel.setText(FontColorUtils.buildColoredText(context, needStr, 2, 3 + (String.valueOf(needGroupNum).length())));
                                        // The share button's click clears share state and then
                                        // opens the share dialog with the group info it is given.
                                        ColleagueHandleUtils.getInstance().setShareBtn(getActivity(), groupDetail, btn_share, new ColleagueHandleUtils.ShareClickCallback() {
                                            @Override
                                            public void onShareClicked(ColleagueGroupInfo groupInfo) {
                                                resetShareState();
                                                showShareDialog(groupInfo);
                                            }
                                        });
                                        // Counts down to the group end, and on expiry the detail
                                        // is reloaded with flag 1.
                                        startCountDown(groupDetail.getGroupEndTime(), countText);
                                    } else if (groupDetail.getCurrentCount() >= firstStage.getProductNum()) {
                                        bottom_layout.setVisibility(View.VISIBLE);
                                        showStatus("拼团已结束 拼到了" + curCount + "份", null, R.drawable.ic_order_success);


                                        // With a refund the tip adds " 已退" and the refunded amount
                                        // when it is above zero. For example, it can read "已拼10份
                                        // 每份¥X 已退¥Y".
                                        if (totalRefunder > 0) {
                                            fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                            fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                            fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                            SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                            if (refundedAmount > 0) {
                                                fontStyleCustoms.add(new FontStyleCustom(" 已退", 0));
                                                SpannableString sp3 = PriceUtils.getInstance().formatPriceSpan(refundedAmount, 10, 15);
                                                fontStyleCustoms.add(new FontStyleCustom(sp3, R.color.c_ff1371));
                                            }
                                            tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                        } else {
                                            fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                            fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                            fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                            SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                            tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                        }

                                        // A founder with reminders left gets the blue remind
                                        // button; at zero the contact view is shown instead.
                                        // Non-founders get neither here.
                                        if (isFounder) {
                                            if (surplusRemindCount == 0) {
                                                tv_contact_captain.setVisibility(View.VISIBLE);
                                            } else {
                                                tv_contact_captain.setVisibility(View.GONE);
                                                setButtonEnabledStyle(btn_remind, true);
                                            }
                                        } else {
                                            tv_contact_captain.setVisibility(View.GONE);
                                        }


                                        progressView.setVisibility(View.GONE);
                                        tv_detail_stage.setVisibility(View.GONE);
                                        btn_share.setVisibility(View.GONE);
                                    } else {
                                        // Reached only when the count is at least the highest
                                        // stage's number but below the lowest stage's.
                                        cancelLayout.setVisibility(View.VISIBLE);
                                        showStatus("已成团 还没拼到" + curGroupNum + "份", "越多同事参团退还金额越高", R.drawable.ic_order_failed);
                                        fontStyleCustoms.add(new FontStyleCustom("还差", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(groupDetail.getDifferMaxStageNum() + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 全团拼到", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(firstTotalPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, R.color.c_ff1371));
                                        tv_cancel.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                        ColleagueHandleUtils.getInstance().setShareBtn(getActivity(), groupDetail, btn_share, new ColleagueHandleUtils.ShareClickCallback() {
                                            @Override
                                            public void onShareClicked(ColleagueGroupInfo groupInfo) {
                                                resetShareState();
                                                showShareDialog(groupInfo);
                                            }
                                        });
                                        startCountDown(groupDetail.getGroupEndTime(), countText);
                                    }
                                } else if (groupDetail.getGroupStatus() == 2) {
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    // A marker string goes in place of a real description;
                                    // showBottomStatus decides how it is treated.
                                    showStatus("拼团已结束 拼到了" + curCount + "份", "!#@Status_Des_NoUpdate", R.drawable.ic_order_success);

                                    if (totalRefunder > 0) {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        if (refundedAmount > 0) {
                                            fontStyleCustoms.add(new FontStyleCustom(" 已退", 0));
                                            SpannableString sp3 = PriceUtils.getInstance().formatPriceSpan(refundedAmount, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp3, R.color.c_ff1371));
                                        }
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    } else {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    }


                                    // The founder sees a gray, disabled remind button. Members see
                                    // a contact view labelled so that a tap dials the leader.
                                    if (isFounder) {
                                        tv_contact_captain.setVisibility(View.GONE);
                                        setButtonEnabledStyle(btn_remind, false);
                                    } else {
                                        tv_contact_captain.setVisibility(View.VISIBLE);
                                        tv_contact_captain.setText("联系团长");
                                        tv_contact_captain.setTextColor(getResources().getColor(R.color.c_aaaaaa));
                                    }
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                    btn_share.setVisibility(View.GONE);


                                } else {
                                    // Any other group status shows "拼团中" with a success result
                                    // line and hides progress, but leaves the share button as it
                                    // is.
                                    showStatus("拼团中", null, R.drawable.ic_order_success);
                                    resultLayout.setVisibility(View.VISIBLE);
                                    resultText.setText("拼团成功");
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                            case 3:
                                // Cancelled and quit orders differ only in the label; the
                                // red-packet title is hidden only for a cancel.
                                cancelLayout.setVisibility(View.VISIBLE);
                                if (groupDetail.getIsQuit() == 1) {
                                    tv_cancel.setText("您已退团");
                                } else {
                                    tv_cancel.setText("您已取消");
                                    View viewTitle = findView(R.id.tv_back_home_redpacket);
                                    viewTitle.setVisibility(View.GONE);
                                }
                                countText.setVisibility(View.GONE);
                                // Avatars are blurred, and the countdown, progress and share
                                // button are all hidden.
                                groupImagView.setNeedBlurry(true);
                                progressView.setVisibility(View.GONE);
                                tv_detail_stage.setVisibility(View.GONE);
                                btn_share.setVisibility(View.GONE);
                                break;
                            case 4:
                                // Order status 4 acts only on group status 2. Any other group
                                // status leaves the bottom area hidden.
                                if (groupDetail.getGroupStatus() == 2) {
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    if (isFounder) {
                                        showStatus("等待您的收货", "!#@Status_Des_NoUpdate", R.drawable.ic_order_awaitreceived);
                                    } else {
                                        showStatus("等待团长收货", "!#@Status_Des_NoUpdate", R.drawable.ic_order_awaitreceived);
                                    }

                                    if (totalRefunder > 0) {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        if (refundedAmount > 0) {
                                            fontStyleCustoms.add(new FontStyleCustom(" 已退", 0));
                                            SpannableString sp3 = PriceUtils.getInstance().formatPriceSpan(refundedAmount, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp3, R.color.c_ff1371));
                                        }
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    } else {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    }

                                    // For the founder, the activity's left button is shown, and
                                    // the remind and contact rules follow the ended case of
                                    // statuses 8 and 15.
                                    if (isFounder) {
                                        ((OrderDetailActivity) getActivity()).showBtnLeft(true);

                                        if (surplusRemindCount == 0) {
                                            tv_contact_captain.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_contact_captain.setVisibility(View.GONE);
                                            setButtonEnabledStyle(btn_remind, true);
                                        }

                                    } else {
                                        ((OrderDetailActivity) getActivity()).showBtnLeft(false);


                                        // The non-founder's contact view gets the dialing label,
                                        // but its visibility is not changed in this branch.
                                        tv_contact_captain.setText("联系团长");
                                        tv_contact_captain.setTextColor(getResources().getColor(R.color.c_aaaaaa));
                                    }
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                    btn_share.setVisibility(View.GONE);
                                }
                                break;
                            case 13:
                                // The bottom area is opened for every group status, but it is
                                // filled only when the group status is 2.
                                bottom_layout.setVisibility(View.VISIBLE);
                                if (groupDetail.getGroupStatus() == 2) {
                                    // 收货48小时后交易完成
                                    long receiptEndTime = orderDetail.getReceiptTime() + 172800L;
                                    // Milliseconds divided by 1000 give seconds, the same unit the
                                    // code treats receiptTime in.
                                    long now = System.currentTimeMillis() / 1000L;
                                    Logger.d("ColleagueGroupOrderDetialFragment", "now:" + now);
                                    Logger.d("ColleagueGroupOrderDetialFragment", "receptime:" + receiptEndTime);
                                    if (now < receiptEndTime) {
                                        startTradeCountDown(receiptEndTime);
                                    } else {
                                        showStatus("交易完成", "!#@Status_Des_NoUpdate", 0);
                                    }

                                    if (totalRefunder > 0) {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        if (refundedAmount > 0) {
                                            fontStyleCustoms.add(new FontStyleCustom(" 已退", 0));
                                            SpannableString sp3 = PriceUtils.getInstance().formatPriceSpan(refundedAmount, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp3, R.color.c_ff1371));
                                        }
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    } else {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    }

                                    if (isFounder) {
                                        // The founder's remind button shows only when the detail's
                                        // isSendSms is 1 and reminders remain. Otherwise the
                                        // contact view is shown.
                                        if (groupDetail.getIsSendSms() == 1 && surplusRemindCount > 0) {
                                            tv_contact_captain.setVisibility(View.GONE);
                                            setButtonEnabledStyle(btn_remind, true);
                                        } else {
                                            tv_contact_captain.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tv_contact_captain.setVisibility(View.VISIBLE);
                                        tv_contact_captain.setText("联系团长");
                                        tv_contact_captain.setTextColor(getResources().getColor(R.color.c_aaaaaa));
                                    }
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                    btn_share.setVisibility(View.GONE);
                                }
                                break;
                            case 14:
                            case 16:
                                // A member who quit gets the closed view with the quit label,
                                // blurred avatars and no completion mark. Everyone else gets the
                                // ended summary.
                                if(groupDetail.getIsQuit() == 1){
                                    cancelLayout.setVisibility(View.VISIBLE);
                                    showStatus("交易关闭", null, 0);
                                    tv_cancel.setText("您已退团");
                                    countText.setVisibility(View.GONE);
                                    groupImagView.setNeedBlurry(true);
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                    btn_share.setVisibility(View.GONE);
                                    View openCompleted = findView(R.id.tv_open_completed);
                                    openCompleted.setVisibility(View.GONE);
                                }else{
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    showStatus("交易关闭", null, 0);
                                    if (totalRefunder > 0) {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        if (refundedAmount > 0) {
                                            fontStyleCustoms.add(new FontStyleCustom(" 已退", 0));
                                            SpannableString sp3 = PriceUtils.getInstance().formatPriceSpan(refundedAmount, 10, 15);
                                            fontStyleCustoms.add(new FontStyleCustom(sp3, R.color.c_ff1371));
                                        }
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    } else {
                                        fontStyleCustoms.add(new FontStyleCustom("已拼", 0));
                                        fontStyleCustoms.add(new FontStyleCustom(curCount + "份", R.color.c_ff1371));
                                        fontStyleCustoms.add(new FontStyleCustom(" 每份", 0));
                                        SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(currentPrice, 10, 15);
                                        fontStyleCustoms.add(new FontStyleCustom(sp2, 0));
                                        tv_tips_title.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                    }

                                    // Both paths show the contact view, but only the non-founder
                                    // path sets the label that makes a tap dial.
                                    if (isFounder) {
                                        tv_contact_captain.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_contact_captain.setVisibility(View.VISIBLE);
                                        tv_contact_captain.setText("联系团长");
                                        tv_contact_captain.setTextColor(getResources().getColor(R.color.c_aaaaaa));
                                    }
                                    // Avatars are blurred for a closed order whether or not the
                                    // user quit.
                                    groupImagView.setNeedBlurry(true);
                                    View openCompleted = rootView.findViewById(R.id.tv_open_completed);
                                    openCompleted.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    tv_detail_stage.setVisibility(View.GONE);
                                    btn_share.setVisibility(View.GONE);
                                }

                                break;
                            case 0:
                                // Order status 0 fills the cancel area with the remaining count
                                // and the lowest stage's total. The countdown, progress and share
                                // button are all hidden.
                                cancelLayout.setVisibility(View.VISIBLE);
                                fontStyleCustoms.add(new FontStyleCustom("还差", 0));
                                fontStyleCustoms.add(new FontStyleCustom(groupDetail.getDifferMaxStageNum() + "份", R.color.c_ff1371));
                                fontStyleCustoms.add(new FontStyleCustom("全团拼到", 0));
                                SpannableString sp2 = PriceUtils.getInstance().formatPriceSpan(firstTotalPrice, 10, 15);
                                fontStyleCustoms.add(new FontStyleCustom(sp2, R.color.c_ff1371));
                                tv_cancel.setText(FontColorUtils.buildStyledText(context, fontStyleCustoms));
                                View viewTitle = findView(R.id.tv_back_home_redpacket);
                                viewTitle.setVisibility(View.GONE);
                                countText.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                                tv_detail_stage.setVisibility(View.GONE);
                                btn_share.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // Attached after the switch for every status. A tap acts only when the label
                    // reads 联系团长; it reads the delivery at tap time and ignores a null delivery.
                    tv_contact_captain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tv_contact_captain.getText().toString().equals("联系团长")) {
                                OrderDelivery delivery = orderDetail.getDelivery();
                                if (delivery == null) return;
                                String phone = delivery.getPhone();
                                // Dialing is done by the base class with the raw, unformatted
                                // phone.
                                dialPhone(phone);
                            }
                        }
                    });
                }
            }
        }
    }

    private void showStatus(String statusName, String statusDesc, int statusIcon) {
        // Every status write in this class goes through this one wrapper. Passing 0 as the icon is
        // the form the countdown paths use.
        showBottomStatus(statusName, statusDesc, statusIcon);
    }

    private void resetShareState() {

    }

    @Override
    public void onSkuAction(GoodsSku goodsSku) {
        // 进入商品详情页
        try {
            // groupInfo is set only by a bound detail; without it the plain SKU page is opened.
            // If the activity is still open, the group goods page is opened; otherwise the
            // plain SKU page is.
            long backTime = (groupInfo == null || groupInfo.getActiveInfo() == null) ? 0 : groupInfo.getActiveInfo().getActiveEndTime() - DateUtils.getInstance().getServerTimeSeconds();
            // Example: an activity end of 5,000 and a server time of 4,900 give 100, so the
            // colleague page opens with the group code. A value of zero or less opens the plain
            // page by product and SKU. Any exception while reading ids or navigating is logged,
            // and the tap does nothing else.
            if (backTime > 0) {
                GoodsNavigator.getInstance().startColleagueGoodsDetail(context, orderDetail.getActiveInfo().getActiveCode(), orderDetail.getActiveInfo().getGroupCode());
            } else {
                GoodsNavigator.getInstance().startGroupGoodsDetailWithSku(context, goodsSku.getProductId(), goodsSku.getSkuId());
            }

        } catch (Exception e) {
            Logger.e("ColleagueGroupOrderDetialFragment", "skuItemClick  : " + e.getMessage());
        }
    }

    public void showHiddenViews() {
        // Shows the group dot, the member area and the price layout. showGroupDetail calls this
        // only when the detail data is non-null.
        View groupTxt = rootView.findViewById(R.id.group_detail_dot);
        groupTxt.setVisibility(View.VISIBLE);
        View groupParent = rootView.findViewById(R.id.ll_group_person);
        groupParent.setVisibility(View.VISIBLE);
        View priceLayout = rootView.findViewById(R.id.current_and_group_price);
        priceLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBuyAgain() {
        // Does nothing until a detail with active info has been bound.
        if (groupInfo != null && groupInfo.getActiveInfo() != null) {
            long backTime = groupInfo.getActiveInfo().getActiveEndTime() - DateUtils.getInstance().getServerTimeSeconds();
            if (backTime > 0) {
                // Passes an empty group code, unlike onSkuAction, which passes the order's group
                // code.
                GoodsNavigator.getInstance().startColleagueGoodsDetail(context, orderDetail.getActiveInfo().getActiveCode(), "");

            } else {
                // Once the activity has ended, the page opens from the first SKU's product id and
                // the activity's own SKU id.
                GoodsNavigator.getInstance().startGroupGoodsDetailByIds(context, getFirstProductId(), ((OrderDetailActivity) getActivity()).getSkuId());
            }
        }
    }

    @Override
    public void onServiceClick() {
        Logger.d("ColleagueGroupOrderDetialFragment", "onQuitListener");
        // Without a bound group code no dialog is shown.
        if (!StringUtil.isEmpty(groupCode)) {
            // The cancel button has no listener, so choosing it only closes the dialog.
            DialogUtils.showConfirmDialog(getActivity(), "您确认要退出该团吗", "取消", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button sends the quit request, using the group code stored
                    // at bind time.
                    getPresenter2().quitGroup(groupCode);
                }
            }, false);
        }
    }

    @Override
    public void onSkuListEmpty() {
        // An empty SKU list opens the refund rules, the same dialog the award area opens.
        ColleagueGroupUtils.showRefundRules(getActivity());
    }
}
