/*
 * Drives the user's profile page: a pull-to-zoom header with avatar and nickname, asset totals,
 * order-count badges, a group-buy banner with a countdown, and a grid of menu entries. onCreate
 * subscribes to login, logout and refresh events, onCreateView inflates and wires the views in
 * initView2, and loadUserData then asks the presenter for data. The presenter answers through the
 * view callbacks (onUserInfoResult, onUserDataResult, onCommunityGroupResult, onFilmOrderResult),
 * and these fill the views in place. The login state held by UserManager decides whether data is
 * loaded or the page is reset, and most menu clicks send a logged-out user to LoginActivity
 * instead. A single action-loading indicator is shared by these loads and is closed only once the
 * presenter reports that both the user-info and page-data loads are done.
 */
package com.sollario.mall.user.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.colleague.model.CommunityMyGroup;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.user.activity.BalanceDetialActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.activity.UserDetailActivity;
import com.sollario.mall.user.model.entity.response.RespFqlLogin;
import com.sollario.mall.user.model.entity.response.RespUserData;
import com.sollario.mall.user.model.entity.response.RespUserFilmOrder;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.util.UpdateCircleDotUtils;
import com.sollario.mall.user.view.pullzoomview.PullToZoomBase;
import com.sollario.mall.user.view.pullzoomview.PullToZoomScrollViewEx;
import com.sollario.mall.webview.WebNavigator;

import app.user.view.UserIndexView;

import app.user.presenter.UserIndexPresenter;

import app.config.ConfigUtils;
import app.config.NoticeUtils;

import app.card.CardProvider;

import app.location.service.DensityUtils;
import app.location.service.SpUtils;
import app.location.service.UserManager;
import app.location.service.CommunityStorage;

import app.colleague.share.ColleagueGroupShareDialog;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.navigation.address.UserProvider;


import app.order.OrderProvider;

import app.pay.WxUtils;

import app.event.EventNotifier;

import app.statusbar.StatusBarUtils;

import app.util.StringUtils;

import coupon.CashCouponProvider;

public class UserIndexFragment extends MvpMallBaseFragment<UserIndexView, UserIndexPresenter>
        implements UserIndexView, View.OnClickListener {

    private LinearLayout hintLayout;
    private TextView hintText;
    private ImageView settingRedDot;
    private UpdateInfo updateInfo;
    private CircleImageView avatarImage;
    /**
     * Preferences helper created in initView2; the card-list click writes a marker entry through
     * it after opening the card list.
     */
    private SpUtils cardListNavigator;
    private TextView nicknameText;
    /**
     * The five order badges are created unbound in initView2 and attached to their target text
     * views only when onUserDataResult sees a positive count.
     */
    private QBadgeView payOrderBadge;
    private QBadgeView deliveryBadge;
    private QBadgeView receiveGoodsBadge;
    private QBadgeView refundBadge;
    private QBadgeView shareOrderBadge;
    /**
     * Inflated in initView2 and used by setAssetCounts and the badge code to look up their views,
     * so those must not run before initView2.
     */
    private View scrollContentView;
    private ImageView headerImageView;

    /**
     * Red-dot refresh happens only when cached update info exists; initView2 calls this after
     * settingRedDot is looked up, because updateRedDot writes that view's visibility.
     */
    private void loadUpdateInfo() {

        if ((updateInfo = UpdateCircleDotUtils.getInstance().getUpdateInfo()) != null)
            updateRedDot();
    }

    /**
     * The community id is read from local storage through the host activity; the presenter's
     * answer comes back in onCommunityGroupResult.
     */
    private void loadCommunityGroup() {
        int communityId = CommunityStorage.getInstance().getCommunityId(activity);
        Logger.i("UserIndexFragment", "communityId  : " + communityId);
        getPresenter2().loadMyGroups(communityId);
    }

    /**
     * A logged-in user gets the loading indicator plus requests for user info, the unwatched count
     * and groups; page data is not requested here but in onResume2 and on refresh. A logged-out
     * user gets the full reset of logoutUser.
     */
    private void loadUserData() {
        if (UserManager.getInstance().isLogin(getActivity())) {
            showActionLoading();
            getPresenter2().loadUserInfo();
            getPresenter2().loadNoWatchCount();
            loadCommunityGroup();
        } else
            logoutUser();
    }

    /**
     * Both presenter flags must be false, so whichever of the user-info and page-data callbacks
     * finishes last is the one that closes the indicator.
     */
    private void hideLoadingIfDone() {
        if (!getPresenter2().isLoadingPage && !getPresenter2().isLoadingUserInfo) {
            dismissActionLoading();
        }
    }

    /**
     * The parameter shadows the field, hence this.hintText; hiding leaves the previous text in
     * place.
     */
    private void showHint(boolean show, String hintText) {

        if (show) {
            hintLayout.setVisibility(View.VISIBLE);
            this.hintText.setText(hintText);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling the previous timer keeps only one countdown writing into the banner's text view
     * when groups are reloaded.
     */
    private void startGroupCountdown(long time, TextView textView) {

        if (groupCountDownTimer != null) {
            groupCountDownTimer.cancel();
        }

        // Counts down to the given end timestamp, with 100 passed as the tick interval.
        groupCountDownTimer = CustomCountDownTimer.createFromTimestamp(time, 100, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String strText) {
                // Ticks can arrive after the host activity starts finishing; the timer then
                // cancels itself and leaves the view alone.
                if (((MallBaseActivity) activity).isFinishing()) {
                    groupCountDownTimer.cancel();
                    return;
                }
                textView.setText(strText);
            }

            @Override
            public void onFinish() {
                // An expired group hides the whole banner, not only the countdown text.
                groupLayout.setVisibility(View.GONE);
            }
        });
        groupCountDownTimer.setFormatType(CustomCountDownTimer.FORMAT_WITH_MILLIS);
        groupCountDownTimer.start();
        // The text view becomes visible only after the timer has started.
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 对拼团进行分享
     */
    private void shareGroup(CommunityMyGroup info) {

        // Any exception while building or showing the share dialog is logged and swallowed, so a
        // bad group record cannot crash the click handler.
        try {
            if (null != info && null != info.getGroupInfo()) {

                String groupId = info.getGroupInfo().getGroupCode();
                // The dialog is created once and reused for later shares, always with the same
                // callback.
                if (null == shareDialog) {
                    shareDialog = new ColleagueGroupShareDialog(getHostActivity(), shareCallback);
                }

                if (null != info.getProductInfo()) {

                    info.getGroupInfo().getCount();
                }

                // The group code has to be set on the dialog before show is called.
                shareDialog.showForGroupId(getHostActivity(), groupId);
                shareDialog.show();
            }
        } catch (Exception e) {
            Logger.e("UserIndexFragment", "shareGroup  : " + e.getMessage());
        }
    }

    /**
     * Brackets a share with the action-loading indicator: shown when sharing starts, dismissed
     * when it finishes.
     */
    private ColleagueGroupShareDialog.ShareCallback shareCallback = new ColleagueGroupShareDialog.ShareCallback() {
        @Override
        public void onShareFinished() {
            dismissActionLoading();
        }

        @Override
        public void onShareStarted() {
            showActionLoading();
        }
    };


    private ImageView groupImage;
    private TextView groupCountDownText;
    private CustomCountDownTimer groupCountDownTimer;
    /**
     * First group from the latest group result; the share click does nothing while this is still
     * null.
     */
    private CommunityMyGroup communityGroup;
    /**
     * Hidden when the countdown finishes, on logout, and when the group result is empty.
     */
    private RelativeLayout groupLayout;
    private ColleagueGroupShareDialog shareDialog;

    /**
     * Looks the four value views up again on every call. Balance and lucky money go through
     * toYuanText first, while the two counts are printed as plain integers. Each value is then
     * formatted with sizes 17 and 11 and a unit: none for balance, 元 for lucky money, 张 for the
     * two counts. For example, cardCount 3 is formatted from "3" with unit 张.
     */
    private void setAssetCounts(int balance, int cardCount, int lickyMoney, int couponCount) {

        TextView accountCountText = scrollContentView.findViewById(R.id.user_asset_account_count);
        accountCountText.setText(PriceFormatter.getInstance().formatWithUnit(PriceFormatter.getInstance().toYuanText(balance), 17, "", 11));

        TextView cardCountText = scrollContentView.findViewById(R.id.user_asset_card_count);
        cardCountText.setText(PriceFormatter.getInstance().formatWithUnit(cardCount + "", 17, "张", 11));

        TextView lickyMoneyCountText = scrollContentView.findViewById(R.id.user_asset_licky_money_count);
        lickyMoneyCountText.setText(PriceFormatter.getInstance().formatWithUnit(PriceFormatter.getInstance().toYuanText(lickyMoney), 17, "元", 11));

        TextView couponCountText = scrollContentView.findViewById(R.id.user_asset_coupon_count);
        couponCountText.setText(PriceFormatter.getInstance().formatWithUnit(couponCount + "", 17, "张", 11));
    }

    @Override
    public void onUserInfoResult(String code, RespUserInfo userInfo, String msg) {
        // Only code "0" counts as success. Any other code logs the user out and resets the header.
        if ("0".equals(code)) {
            if (userInfo != null) {

                if (!StringUtils.isEmpty(userInfo.getNickName())) {
                    nicknameText.setText(userInfo.getNickName());
                } else {
                    // With no nickname, the name is the user label plus the mobile from index 7 to
                    // the end, so an 11-character mobile shows its last four characters.
                    String mobile = userInfo.getMobile();
                    if (!StringUtils.isEmpty(mobile)) {
                        nicknameText.setText("用户" + mobile.substring(7, mobile.length()));
                    } else {
                        nicknameText.setText("");
                    }
                }
                // Stores whatever the nickname view now shows, including the mobile-based fallback
                // or an empty string.
                UserManager.getInstance().saveNickName(getActivity(), nicknameText.getText().toString());

                if (!StringUtils.isEmpty(userInfo.getHeadIcon())) {
                    // The avatar URL is persisted before it is shown; an empty URL falls back to
                    // the bundled default avatar.
                    UserManager.getInstance().saveAvatar(getActivity(), userInfo.getHeadIcon());
                    ImageHelper.getImageLoader()
                            .displayImage(avatarImage, userInfo.getHeadIcon(), new ImageLoadOptions());
                } else {
                    avatarImage
                            .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mine_info_paisen));
                }
                // Mobile and birthday are saved only when non-empty, so an empty value is never
                // written; gender is saved every time.
                if (!StringUtils.isEmpty(userInfo.getMobile())) {
                    UserManager.getInstance().saveMobile(getActivity(), userInfo.getMobile());
                }
                UserManager.getInstance().saveGender(getActivity(), userInfo.getGender());
                if (!StringUtils.isEmpty(userInfo.getBirthday())) {
                    UserManager.getInstance().saveBirthday(getActivity(), userInfo.getBirthday());
                }

            } else {
                // A success code with no body is handled like a failure: the user is logged out,
                // the header is reset, and onUserDataResult with "-1" zeroes the assets and hides
                // the badges.
                ToastUtils.showShortToast(getActivity(), "系统异常，请重试");
                UserManager.getInstance().logout(getActivity());
                avatarImage
                        .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mine_info_paisen));
                nicknameText.setText("立即登录");
                onUserDataResult(null, "-1", null);
            }
            // The success branch closes the loader through the shared two-flag check; the failure
            // branch below dismisses it directly.
            hideLoadingIfDone();
        } else {
            UserManager.getInstance().logout(getActivity());
            // The server message is shown when present, otherwise a generic retry message.
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(getActivity(), "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(getActivity(), msg);
            }
            avatarImage
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mine_info_paisen));
            nicknameText.setText("立即登录");
            dismissActionLoading();
            onUserDataResult(null, "-1", null);

            // Code "6666" also opens the login screen after the reset.
            if ("6666".equals(code)) {
                toLogin();
            }
        }
    }

    @Override
    public void initView2() {

        // The zoom header spans the screen width and is 142dp tall.
        final PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.user_scrollview);
        scrollView.setHeaderSize(DensityUtils.getScreenWidth(activity), (int) DensityUtils.dpToPx(activity, 142));
        // Header, zoom and content layouts are inflated without a parent; the scroll view's
        // setters attach them.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_index_header, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_index_zoom_header, null, false);
        scrollContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_index_scroll_content, null,
                false);
        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(scrollContentView);

        cardListNavigator = new SpUtils(activity);

        // The asset views start at zero until user data arrives.
        setAssetCounts(0, 0, 0, 0);

        FrameLayout topLayoutClickArea = headerView.findViewById(R.id.user_top_layout_click_area);
        avatarImage = headerView.findViewById(R.id.user_avatar);
        headerImageView = headerView.findViewById(R.id.user_header_image);
        nicknameText = headerView.findViewById(R.id.user_nickname);
        topLayoutClickArea.setOnClickListener(this);
        headerView.findViewById(R.id.user_msg).setOnClickListener(this);

        // Must be looked up before loadUpdateInfo runs on the next line.
        settingRedDot = scrollContentView.findViewById(R.id.user_setting_redpoint);
        loadUpdateInfo();

        groupImage = scrollContentView.findViewById(R.id.user_group_banner);
        groupCountDownText = scrollContentView.findViewById(R.id.user_group_count_down);
        groupLayout = scrollContentView.findViewById(R.id.user_group_parent);
        scrollContentView.findViewById(R.id.user_order_all).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_refund).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_not_paid).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_delivery).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_receive_goods).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_share).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_message).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_giff).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_myCourse).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_my_community).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_order_examine).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_fql_activate).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_group_share).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_program).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_fql).setOnClickListener(this);
        hintText = scrollContentView.findViewById(R.id.user_msg_text);
        hintLayout = scrollContentView.findViewById(R.id.user_have_msg_layout);

        // The notice flag "0" shows the entry; any other value, including null, hides it. The same
        // rule applies to the program entry below.
        if ("0".equals(NoticeUtils.getInstance().getNotice(getActivity()).getIsShowFqlQuota())) {
            scrollContentView.findViewById(R.id.user_fql_activate).setVisibility(View.VISIBLE);
        } else {
            scrollContentView.findViewById(R.id.user_fql_activate).setVisibility(View.GONE);
        }

        if ("0".equals(NoticeUtils.getInstance().getNotice(getActivity()).getProgramFlag())) {
            scrollContentView.findViewById(R.id.user_program).setVisibility(View.VISIBLE);
        } else {
            scrollContentView.findViewById(R.id.user_program).setVisibility(View.GONE);
        }

        // Each badge is built against the activity here and bound to a target later, in
        // onUserDataResult.
        payOrderBadge = new QBadgeView(getActivity());
        deliveryBadge = new QBadgeView(getActivity());
        receiveGoodsBadge = new QBadgeView(getActivity());
        refundBadge = new QBadgeView(getActivity());
        shareOrderBadge = new QBadgeView(getActivity());

        LinearLayout settingLayout = scrollContentView.findViewById(R.id.user_setting);
        LinearLayout addressManageLayout = scrollContentView.findViewById(R.id.user_address_manage);
        settingLayout.setOnClickListener(this);
        addressManageLayout.setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_balance).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_cash_coupon).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_card).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_enterprise_welfare).setOnClickListener(this);
        scrollContentView.findViewById(R.id.user_online_service).setOnClickListener(this);

        // Pads the header image down by the status-bar height on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headerImageView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Pull-to-zoom refresh reloads the same four sources as a login event; a logged-out user
        // gets no refresh.
        scrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onScroll(int scrollY) {
            }

            @Override
            public void onRefresh() {
                if (UserManager.getInstance().isLogin(getActivity())) {
                    showActionLoading();
                    getPresenter2().loadUserInfo();
                    getPresenter2().loadPageData();
                    getPresenter2().loadNoWatchCount();
                    loadCommunityGroup();
                }
            }
        });
    }

    @Override
    public void onFqlLoginResult(RespFqlLogin data) {
        dismissActionLoading();
        if (null != data) {

            try {
                data.getAttach();
            } catch (Exception e) {
                Logger.e("UserIndexFragment", "fqlLoginResult  : " + e.getMessage());
            }
        }
    }

    /**
     * Unlike the logout event handler, this also clears the stored login data and the card cache
     * before resetting the header. Passing code "-1" to onUserDataResult zeroes the assets and
     * hides every badge.
     */
    public void logoutUser() {
        UserManager.getInstance().clearLoginData(getActivity());
        CardProvider.getInstance().clearCardCache();
        avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mine_info_paisen));
        nicknameText.setText("立即登录");
        onUserDataResult(null, "-1", null);
    }

    @Override
    public UserIndexPresenter createPresenter2() {
        // The presenter is built with the host activity.
        return new UserIndexPresenter(getActivity());
    }

    @Override
    public void onUserDataResult(RespUserData data, String code, String msg) {

        // The login check is repeated here, so a success that arrives after logout still resets
        // the page. A success with null data changes nothing but the loader check.
        if ("0".equals(code) && UserManager.getInstance().isLogin(getActivity())) {

            if (data != null) {

                // A count of zero or less hides the badge without animation; a positive count
                // rebinds it to its target and sets the number. The four badges below follow the
                // same pattern.
                if (data.getPayOrderCount() > 0) {
                    payOrderBadge.bindTarget(scrollContentView.findViewById(R.id.user_tv_not_paid)).setBadgeNumber(data.getPayOrderCount())
                            .setGravityOffset(7, 1.5f, true)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setBadgeTextSize(9, true)
                            .setShowShadow(false)
                            .setBadgeTextColor(getResources().getColor(R.color.badge_text_color));

                } else {
                    payOrderBadge.hide(false);
                }

                if (data.getShareOrderCount() > 0) {
                    shareOrderBadge.bindTarget(scrollContentView.findViewById(R.id.user_tv_share)).setBadgeNumber(data.getShareOrderCount())
                            .setGravityOffset(7, 1.5f, true)
                            .setBadgeTextSize(9, true)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setShowShadow(false)
                            .setBadgeTextColor(getResources().getColor(R.color.badge_text_color));

                } else {
                    shareOrderBadge.hide(false);
                }

                if (data.getDeliveryOrderCount() > 0) {
                    deliveryBadge.bindTarget(scrollContentView.findViewById(R.id.user_tv_delivery)).setBadgeNumber(data.getDeliveryOrderCount())
                            .setGravityOffset(7, 1.5f, true)
                            .setBadgeTextSize(9, true)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setShowShadow(false)
                            .setBadgeTextColor(getResources().getColor(R.color.badge_text_color));

                } else {
                    deliveryBadge.hide(false);
                }

                if (data.getReceiveGoodsCount() > 0) {
                    // This badge and the refund badge also call setExactMode(false); the other
                    // three do not.
                    receiveGoodsBadge.bindTarget(scrollContentView.findViewById(R.id.user_tv_receive_goods)).setBadgeNumber(data.getReceiveGoodsCount())
                            .setGravityOffset(7, 1.5f, true)
                            .setBadgeTextSize(9, true)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setShowShadow(false)
                            .setBadgeTextColor(getResources().getColor(R.color.badge_text_color))
                            .setExactMode(false);
                } else {
                    receiveGoodsBadge.hide(false);
                }

                if (data.getRefundCount() > 0) {
                    refundBadge.bindTarget(scrollContentView.findViewById(R.id.user_tv_refund)).setBadgeNumber(data.getRefundCount())
                            .setGravityOffset(7, 1.5f, true)
                            .setBadgeTextSize(9, true)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .stroke(getResources().getColor(R.color.white), 1, true)
                            .setShowShadow(false)
                            .setBadgeTextColor(getResources().getColor(R.color.badge_text_color))
                            .setExactMode(false);
                } else {
                    refundBadge.hide(false);
                }

                // Asset totals are refreshed only on success with data.
                setAssetCounts(data.getAvailableBalance(), data.getCardsCount(),
                        data.getLuckyMoneyAmount(), data.getCouponCount());
            }
        } else {

            setAssetCounts(0, 0, 0, 0);
            payOrderBadge.hide(false);
            shareOrderBadge.hide(false);
            deliveryBadge.hide(false);
            receiveGoodsBadge.hide(false);
            refundBadge.hide(false);
        }
        // Runs on every path, so the page-data half of the loader check is always reported.
        hideLoadingIfDone();
    }


    /**
     * The dot shows when cached update info exists and UpdateCircleDotUtils says to show it, or
     * else when PrivacyUtils asks for it; otherwise it is hidden. It runs on every resume and from
     * loadUpdateInfo.
     */
    public void updateRedDot() {
        if (UpdateCircleDotUtils.getInstance().getUpdateInfo() != null &&
                UpdateCircleDotUtils.getInstance().isShowUpdateCircleDot(activity)) {
            settingRedDot.setVisibility(View.VISIBLE);
        } else {
            if (PrivacyUtils.IsPrivacyShowRedDot(activity)) {
                settingRedDot.setVisibility(View.VISIBLE);
            } else {
                settingRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCommunityGroupResult(CommunityMyGroupList groupList) {
        if (null != groupList && null != groupList.getList() && groupList.getList().size() > 0) {
            communityGroup = groupList.getList().get(0);
            if (null != communityGroup) {

                groupLayout.setVisibility(View.VISIBLE);
                // The image and the countdown start only when the product has a non-empty image
                // URL; otherwise the banner is visible without either.
                if (null != communityGroup.getProductInfo() && !StringUtil.isEmpty(communityGroup.getProductInfo().getImgUrl())) {

                    String imagePath = communityGroup.getProductInfo().getImgUrl();
                    ImageHelper.getImageLoader().displayImage(groupImage, imagePath, new ImageLoadOptions());
                    startGroupCountdown(communityGroup.getGroupInfo().getGroupEndTime(), groupCountDownText);
                }

            } else {
                groupLayout.setVisibility(View.GONE);
            }
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the login screen with a bottom slide-in enter animation and no exit animation.
     */
    public void toLogin() {
        Intent login_intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(login_intent);
        getActivity()
                .overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 matches the profile-header click that opens UserDetailActivity; on OK
        // only the unwatched count is reloaded.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            showActionLoading();
            getPresenter2().loadNoWatchCount();
        }
    }

    @Override
    public void onClick(View view) {

        // Most entries check the login state first and open the login screen instead when logged
        // out. Settings, the message icon, the mini program, online service and group share skip
        // that check.
        switch (view.getId()) {

            case R.id.user_card://卡包

                if (UserManager.getInstance().isLogin(getActivity())) {
                    CardProvider.getInstance().toCardList(getActivity());
                    // The marker is written only after the card list has been opened.
                    cardListNavigator.putString("fromToCardList", "UserFragment");
                    cardListNavigator.apply();
                } else {
                    toLogin();
                }
                break;
            case R.id.user_fql_activate:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    showActionLoading();
                    getPresenter2().fenqileLogin();
                } else {
                    toLogin();
                }
                break;
            case R.id.user_cash_coupon://现金券
                if (UserManager.getInstance().isLogin(getActivity())) {
                    CashCouponProvider.getInstance().toCashCoupon(context);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_group_share://团购分享

                if (null != communityGroup) {
                    shareGroup(communityGroup);
                }
                break;
            case R.id.user_top_layout_click_area://编辑信息
                if (UserManager.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("fromtologin", "UserIndexFragment");
                    // Started for result with code 12, which onActivityResult handles.
                    startActivityForResult(intent, 12);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_msg:
                Intent intent = new Intent(activity, MessageActivity.class);
                // Started through the host activity with the new-task flag and no login check.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case R.id.user_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.user_address_manage://管理收获地址
                if (UserManager.getInstance().isLogin(getActivity())) {
                    UserProvider.getInstance().toAddressManage(getActivity());
                } else {
                    toLogin();
                }
                break;
            case R.id.user_balance://管理我的余额
                if (UserManager.getInstance().isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), BalanceDetialActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.user_my_community:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    UserProvider.getInstance().toMyCommunity(activity);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_examine://审核订单
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openOrderExamineList(getActivity());
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_all://全部订单
                if (UserManager.getInstance().isLogin(getActivity())) {
                    // The index passed to openOrderList is the list's page key: 0 all, 1 not paid,
                    // 3 delivery, 4 receive goods.
                    OrderProvider.getInstance().openOrderList(activity, 0);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_message:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    // The unwatched messages are marked read before the all-orders list (index 0)
                    // opens.
                    getPresenter2().markNoWatchMsgRead();
                    OrderProvider.getInstance().openOrderList(activity, 0);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_not_paid://待付款
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openOrderList(activity, 1);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_delivery://待发货
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openOrderList(activity, 3);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_receive_goods://待收货
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openOrderList(activity, 4);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_refund://退款/售后
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openAfterSalesList(activity);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_order_share:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openOrderList(activity, 4);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_program:
                WxUtils.launchMiniProgramByParam(getActivity());
                break;
            case R.id.user_online_service:
                // The URL comes from the app config; any failure is logged and the click does
                // nothing.
                try {
                    WebNavigator.getInstance().startWebView(getActivity(), null, null,
                            ConfigUtils.getInstance().getConfig(getActivity()).getSelfServiceUrl());
                } catch (Exception e) {
                    Logger.e("UserIndexFragment", "toOnlineService  : " + e.getMessage());
                }
                break;
            case R.id.user_giff:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openGiftOrderList(getActivity());
                } else {
                    toLogin();
                }
                break;
            // Logged-in only; it opens a config URL in the web view, and errors are logged like
            // online service.
            case R.id.user_fql:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    try {
                        WebNavigator.getInstance().startWebView(getActivity(), null, null,
                                ConfigUtils.getInstance().getConfig(getActivity()).getCardConvertHistory());
                    } catch (Exception e) {
                        Logger.e("UserIndexFragment", "toCard convert history  : " + e.getMessage());
                    }
                } else {
                    toLogin();
                }
                break;
            case R.id.user_enterprise_welfare:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    UserProvider.getInstance().toEnterpriseWelfare(activity);
                } else {
                    toLogin();
                }
                break;
            case R.id.user_myCourse:
                if (UserManager.getInstance().isLogin(getActivity())) {
                    OrderProvider.getInstance().openMyCourseList(activity);
                } else {
                    toLogin();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the tag field used by the base fragment.
        subTAG = "UserIndexFragment";
        // The five event types subscribed here are the ones onEvent branches on.
        int notifier[] = {EventType.EventType_Login, EventType.EventType_LoginOut, EventType.EventType_read_film_hint, EventType.EventType_colleagueMyGroup_Refrsh, EventType.EventType_User_Refrsh};
        EventNotifier.getInstance().registerSubscribers(notifier, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView2 must run before loadUserData, because logoutUser and the result callbacks
        // write into the views it looks up.
        rootView = inflater.inflate(R.layout.fragment_user_index, null);
        initView2();
        loadUserData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes and stops the countdown before the base teardown; the presenter is detached
        // and unsubscribed afterwards.
        EventNotifier.getInstance().removeSubscriber(this);
        if (groupCountDownTimer != null) {
            groupCountDownTimer.cancel();
        }
        super.onDestroy();
        getPresenter2().detachView();
        getPresenter2().unSubScribe();
    }

    @Override
    public void onEvent(int what, Object data) {
        super.onEvent(what, data);

        Logger.i("UserIndexFragment", "onEvent  : " + what);
        // A login triggers the same four loads as pull-to-refresh.
        if (EventType.EventType_Login == what) {
            // reload all user data
            showActionLoading();
            getPresenter2().loadUserInfo();
            getPresenter2().loadPageData();
            getPresenter2().loadNoWatchCount();
            loadCommunityGroup();

        } else if (EventType.EventType_LoginOut == what) {
            // reset to the logged-out state
            avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mine_info_paisen));
            // A logout only resets the views and hides the group banner; stored login data is left
            // to whoever sent the event.
            nicknameText.setText("立即登录");
            onUserDataResult(null, "-1", null);
            groupLayout.setVisibility(View.GONE);

        } else if (EventType.EventType_read_film_hint == what) {

            // Hint and group events each reload a single source, and a user-refresh event reloads
            // only the user info.
            getPresenter2().loadNoWatchCount();

        } else if (EventType.EventType_colleagueMyGroup_Refrsh == what) {

            loadCommunityGroup();
        } else if (EventType.EventType_User_Refrsh == what) {
            getPresenter2().loadUserInfo();
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Re-registers the subscription on each resume and refreshes the settings red dot.
        EventNotifier.getInstance().refreshSubscribers(this);
        updateRedDot();


        // Each resume reloads page data when logged in; when logged out it runs logoutUser, which
        // clears stored login data again.
        if (UserManager.getInstance().isLogin(getActivity())) {
            getPresenter2().loadPageData();
        } else
            logoutUser();
    }

    @Override
    public void showReadFilmHint(ResponEntity response) {
        // The response is ignored; it only triggers a fresh unwatched-count load.
        getPresenter2().loadNoWatchCount();
    }

    @Override
    public void onFilmOrderResult(RespUserFilmOrder orderInfo, String code, String msg) {

        // code must be non-null. A positive count for today takes priority over a positive overall
        // count, and any other result, or any non-"0" code, hides the hint.
        if (code.equals("0")) {

            if (orderInfo.getToday() != null && orderInfo.getToday().getCount() > 0) {

                showHint(true, "今天有电影要看，点击查看");
            } else if (orderInfo.getAll() != null && orderInfo.getAll().getCount() > 0) {

                showHint(true, "您有新的观影订单");
            } else {

                showHint(false, "");
            }
        } else {

            showHint(false, "");
        }
    }
}
