/*
 * Shows a group-buy order's detail page. Once the base fragment finishes loading, it redraws the
 * standard sections and then fetches the group by the order's group code to fill the group status
 * block and the bottom status. While the group is still open, it shows how many members are
 * missing, runs a countdown on the invite button until the group expires, and opens a share dialog
 * on tap. The countdown is kept in a field so that a newer one cancels the older one and
 * onDestroyView stops it. For platforms 1 and 2, the share listener replaces the shared url with a
 * statistics url.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.group.UUGroupPresenter;
import app.order.presenter.DefaultOrderDetailPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.widget.GroupUserView;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.activity.OrderDetailActivity;
import com.sollario.mall.orders.utils.GroupShareOrderUtils;

import share.ShareHelper;

/*
 * 拼团订单详情页
 */
public class GroupOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {
    // 成团还差的人数
    private int x;
    /**
     * At most one countdown runs at a time: showGroupStatus cancels the previous one before
     * starting another, and onDestroyView cancels it and clears the field.
     */
    private CustomCountDownTimer groupCountDownTimer;

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    private void loadGroupInfo() {
        // Needs orderDetail and its active info to be present, because the group code is read from
        // them without a check. The loading state is dismissed in both callbacks, and a failure
        // leaves the group block untouched.
        showLoading();
        new UUGroupPresenter().fetchGroup(orderDetail.getActiveInfo().getGroupCode(), new UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onSuccess(UUGroup ret) {
                showGroupStatus(ret);
                // Group status 1 also hides the host activity's left button, which requires the
                // host to be an OrderDetailActivity. Status 2 shows waiting-for-receipt only for
                // order status 4. Status 3 keeps the current bottom status for order statuses 5,
                // 10 and 13.
                if (ret.getGroupStatus() == 1) {
                    showBottomStatus("拼单还未成功", null, R.drawable.icon_notice);
                    if (getActivity() != null) {
                        ((OrderDetailActivity) getActivity()).showBtnLeft(false);
                    }
                } else if (ret.getGroupStatus() == 2) {
                    if (orderDetail.getOrderStatus() == 4) {
                        showBottomStatus("等待收货", null, R.drawable.icon_wait_receipt);
                    } else {
                        showBottomStatus("拼单成功", null, R.drawable.icon_group_success);
                    }
                } else if (ret.getGroupStatus() == 3) {
                    if (orderDetail.getOrderStatus() == 5
                            || orderDetail.getOrderStatus() == 10
                            || orderDetail.getOrderStatus() == 13
                            ) {

                    } else {
                        showBottomStatus("拼单失败", null, R.drawable.icon_group_fail);
                    }
                }

                dismissLoading();
            }

            @Override
            public void onFailure(String code, String error) {

                dismissLoading();
            }
        });
    }

    private void showGroupStatus(UUGroup ret) {
        // The missing-member count is stored here so showShareDialog can pass it on to the share
        // request.
        x = ret.getNeedNum();

        View groupConView = rootView.findViewById(R.id.rl_group_status_content);
        groupConView.setVisibility(View.VISIBLE);
        //设置群组头像
        GroupUserView groupUserView = (GroupUserView) rootView.findViewById(R.id.order_group_user);
        // The avatar row uses the larger of the required count and the actual member count. For
        // example, 3 required with 2 joined gives 3 slots, and 4 joined with 3 required gives 4.
        groupUserView.setChildSize(ret.getRequireUserNumber() > ret.getUsers().size() ? ret.getRequireUserNumber() : ret.getUsers().size());
        groupUserView.setUserIcon(ret.getUsers());
        groupUserView.setChildGravity(Gravity.CENTER);
        TextView groupTipsTV = (TextView) rootView.findViewById(R.id.tv_group_tips);
        if (ret.getGroupStatus() == 1) {
            final TextView inviteTV = (TextView) findView(R.id.tv_group_invate_friend);
            inviteTV.setVisibility(View.VISIBLE);
            // The count is coloured with an HTML font tag. On API 24 (N) and later the flag-taking
            // fromHtml overload is used, and older versions use the single-argument one.
            String content = "还差<font color='#c03131'>" + ret.getNeedNum() + "</font>人可成团发货";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                groupTipsTV.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                groupTipsTV.setText(Html.fromHtml(content));
            }
            String inviteStr = "邀请好友拼单";
            if (groupCountDownTimer != null) {
                groupCountDownTimer.cancel();
            }
            // The countdown runs from the group's expiry timestamp. Each update rewrites the
            // invite label with the remaining time in full-width brackets, and onFinish restores
            // the plain label.
            CustomCountDownTimer customCountDownTimer = CustomCountDownTimer.createFromTimestamp(
                    ret.getGroupExpireTime(), 100L, new CustomCountDownTimer.CountDownListener() {
                        @Override
                        public void onTextUpdate(String formattedRemainingTimeStr) {
                            inviteTV.setText(inviteStr + " （" + formattedRemainingTimeStr + "）");
                        }

                        @Override
                        public void onFinish() {
                            inviteTV.setText(inviteStr);
                        }
                    });
            customCountDownTimer.setFormatType(5);
            customCountDownTimer.start();
            groupCountDownTimer = customCountDownTimer;
            inviteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog(inviteTV);
                }
            });
        } else if (ret.getGroupStatus() == 2) {
            if (orderDetail.getOrderStatus() == 4) {
                groupTipsTV.setText("拼单成功，等待收货");
            } else if (orderDetail.getOrderStatus() == 8) {
                // Order status 8 shows the expected delivery range formatted from its min and max
                // times, or 3个工作日 when no expected delivery is present.
                String expectDeliveryDaysStr = orderDetail.getExpectDelivery() != null ? DateUtils
                        .formatHourRange(orderDetail.getExpectDelivery().getMinTime(), orderDetail.getExpectDelivery().getMaxTime()) : "3个工作日";
                groupTipsTV.setText("拼单成功，预计" + expectDeliveryDaysStr + "内发货");
            } else {
                groupTipsTV.setText("拼单成功");
            }
        } else if (ret.getGroupStatus() == 3) {
            groupTipsTV.setText("未在有效时间内达到参团人数，将退款处理");
        }
    }

    private void showShareDialog(View view) {
        // Sharing happens only when a first SKU exists. Its product id and image are sent together
        // with the group code and the missing-member count, and any exception is printed and
        // dropped.
        if (orderDetail.getSkuList() != null && orderDetail.getSkuList().size() > 0 && orderDetail.getSkuList().get(0) != null) {
            try {
                GroupShareOrderUtils.getInstance().fetchProductInfo((OrderDetailActivity) getActivity(), view, orderDetail.getSkuList().get(0).getProductId() + "",
                        orderDetail.getActiveInfo().getGroupCode(), x, orderDetail.getSkuList().get(0).getImgUrl(), new ShareHelper.ShareListener() {
                            @Override
                            public void onShareClick(int flatform, ShareObject shareObj) {
                                // Platforms other than 1 or 2 keep eventType at -1, so the shared
                                // url is left unchanged.
                                int eventType = -1;
                                switch (flatform) {
                                    case 1:
                                        eventType = 151;
                                        break;
                                    case 2:
                                        eventType = 152;
                                        break;
                                }
                                if (eventType > 0) {
                                    try {
                                        String trackUrl = ShareHelper.buildStatisticsUrl(getActivity(), eventType, shareObj.getUrl());
                                        shareObj.setUrl(trackUrl);
                                        ShareHelper.buildShareFlagData(context, eventType).getShareIdentifier();
                                    } catch (Exception ex) {
                                        Logger.e("GroupOrderDetialFragment", "share click  : " + ex.getMessage());
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        return new DefaultOrderDetailPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comp_orderdetail_base_body_group, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The countdown is cancelled before the base teardown so it stops updating the invite
        // label after the view is destroyed.
        if (groupCountDownTimer != null) {
            groupCountDownTimer.cancel();
            groupCountDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        // The standard sections are redrawn synchronously, and then the group info is fetched
        // under its own loading state.
        showDeliveryAddr();
        showOrderExpress();
        showOrderSku();
        showOrderInfo();
        loadGroupInfo();
    }
}
