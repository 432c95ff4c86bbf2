/*
 * Shows one red-pack grab activity for a community and lets the user draw from it.
 * requestActiveInfo fetches the activity through RobRedPackPresenter. showActiveInfo then sets the
 * remaining count, the optional daily start time and the action button's text and enabled state.
 * Before the start time, a countdown keeps rewriting the button text. The button text also acts as
 * state: onClick compares it with the "view red pack" and "grab now" labels to choose between
 * navigation and a draw request. A draw success or error triggers another fetch, and the countdown
 * is cancelled before every fetch, so only one timer writes to the button.
 */
package com.sollario.mall.deductible.redpack.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CountDownHelper;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.redpack.model.ResActiveInfo;
import com.sollario.mall.deductible.redpack.model.ResGetRedPack;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;

import app.redpackview.RobRedPackView;

import app.redpack3.NavigationManager;

import app.util.StringUtils;

import app.redpack.RobRedPackPresenter;

import app.redpack2.RedPackResultDialog;

public class RobRedPackFragment extends MvpMallBaseFragment<RobRedPackView, RobRedPackPresenter> implements RobRedPackView, View.OnClickListener {

    /**
     * Last info received; refreshInfo re-renders it and onClick takes the active code for a draw
     * from it.
     */
    private ResActiveInfo activeInfo;
    /**
     * Replaced on each startCountDown and cancelled before each fetch, on finish, and when the
     * host activity is finishing.
     */
    private CountDownHelper countDown;
    private RelativeLayout imageLayout;
    private TextView remainingText;
    private TextView actionButton;
    private TextView timeText;
    /**
     * Read from the arguments on every fetch and also passed to the result dialog after a
     * successful draw.
     */
    private int communityId;

    /**
     * Sets clickability together with the matching style; callers may override clickability
     * afterwards, as the pre-start branch of showActiveInfo does.
     */
    private void setButtonEnabled(boolean enabled) {
        if (enabled) {
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.bg_round_yellow);
            actionButton.setTextColor(getResources().getColor(R.color.action_title_text));
        } else {
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.color.disable_text_color);
            actionButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
        findView(R.id.rob_red_pack_rule).setOnClickListener(this);
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                requestActiveInfo();
            }
        });

        // The group-refresh callback reloads the activity info from outside this fragment.
        ImmediateNotifier.getInstance().registerCallback(EventType.EventType_Group_refesh, new ImmediateCallback() {
            @Override
            public void onImmediate(Object localData) {
                showLoading();
                requestActiveInfo();
            }
        });

        findView(R.id.viewTop).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Pins viewTop's layout height to its measured height on every global layout pass.
                findView(R.id.viewTop).getLayoutParams().height = findView(R.id.viewTop).getMeasuredHeight();
            }
        });

        imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                // Keeps the image area at a fixed width-to-height ratio, e.g. 1000 px wide gives
                // 725 px high; the params are set again only when the height changes, since each
                // set asks for another layout pass.
                int height = (int) (imageLayout.getMeasuredWidth() / 1.3788);
                if (params.height != height) {
                    params.height = height;
                    imageLayout.setLayoutParams(params);
                }
            }
        });
    }

    public static RobRedPackFragment newInstance(int communityId) {
        RobRedPackFragment mFragment = new RobRedPackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Key_communityId", communityId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Nothing starts unless endTime is positive and userVisible is true; endTime is in seconds,
     * the same unit as the server time it is compared with.
     */
    private void startCountDown(final long endTime) {
        if (endTime > 0 && userVisible) {
            countDown = CountDownHelper.createFromTimestamp(endTime, 100, new CountDownHelper.CountDownListener() {
                @Override
                public void onTextUpdate(String text) {
                    Logger.i("RobRedPackFragment", "showTimer  : " + text);
                    // Cancels the timer once the host activity is finishing; the text update below
                    // still runs on that tick.
                    if (getActivity() != null && getActivity().isFinishing()) {
                        if (countDown != null) {
                            countDown.cancel();
                        }
                    }
                    // Within 7200 seconds of the start, the countdown text is shown. Further out,
                    // the start clock time is shown instead, taking the first two characters as
                    // the hour and the last two as the minutes. A time ending in "00" gives only
                    // the hour with "点开抢"; any other minute value is included as well.
                    if ((endTime - DateUtils.getInstance().getServerTimeSeconds()) < 2 * 60 * 60) {
                        actionButton.setText(text + "后开抢");
                    } else {
                        String time = DateUtils.formatHourMinute(endTime);
                        String time_m = time.substring(time.length() - 2, time.length());
                        if (time_m.equals("00")) {
                            actionButton.setText(time.substring(0, 2) + "点开抢");
                        } else {
                            actionButton.setText(time.substring(0, 2) + "点" + time.substring(time.length() - 2, time.length()) + "分开抢");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (countDown != null) {
                        countDown.cancel();
                    }
                    // After the countdown the label becomes "立即抢", which onClick treats as a draw
                    // request.
                    actionButton.setText("立即抢");
                    setButtonEnabled(true);
                }
            });
            countDown.setFormatType(5).start();
        }

    }

    @Override
    public void initView2() {
        remainingText = (TextView) findView(R.id.redPack_remaining_num);
        actionButton = (TextView) findView(R.id.rob_red_pack_action);
        timeText = (TextView) findView(R.id.rob_red_pack_time);
        imageLayout = (RelativeLayout) findView(R.id.lottery_layout_image);
        // The spinner stays up until showActiveInfo dismisses it.
        showLoading();
    }

    @Override
    public void showActiveInfo(ResActiveInfo resActiveInfo) {
        this.activeInfo = resActiveInfo;
        dismissLoading();
        dismissActionLoading();

        // The daily start-time row appears only for a stock limit whose range type is
        // RangeType_oneTime_4; otherwise it is hidden and cleared.
        if (resActiveInfo.getStockLimit() != null && ResActiveInfo.RangeType_oneTime_4 == resActiveInfo.getStockLimit().getRangeType()) {
            View timeLayout = findView(R.id.ll_rob_red_pack_time);
            timeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timeLayout, View.VISIBLE);
            timeText.setText("每  天  " + DateUtils.formatHourMinute(resActiveInfo.getStartTime()) + " 开 抢");
        } else {
            View timeLayout = findView(R.id.ll_rob_red_pack_time);
            timeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeLayout, View.GONE);
            timeText.setText("");
        }

        // Without stock info the remaining-count text keeps whatever it showed before.
        if (resActiveInfo.getStockInfo() != null) {
            if (resActiveInfo.getStockInfo().getRemainCount() > 0) {
                remainingText.setText("剩" + resActiveInfo.getStockInfo().getRemainCount() + "个红包");
                remainingText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(remainingText, View.VISIBLE);
            } else {
                remainingText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(remainingText, View.GONE);
            }
        }

        if (ResActiveInfo.ActiveStatus_noStart_0 == resActiveInfo.getActiveStatus()) {    //活动未开启
            actionButton.setText("活动未开启");
            setButtonEnabled(false);
        } else if (ResActiveInfo.ActiveStatus_hasOnline_1 == resActiveInfo.getActiveStatus()) {    //活动已上线
            // Before the start time the button gets the enabled style but is made unclickable, so
            // taps are ignored until the countdown's onFinish enables it.
            if (DateUtils.getInstance().getServerTimeSeconds() < resActiveInfo.getStartTime()) {
                startCountDown(resActiveInfo.getStartTime());
                setButtonEnabled(true);
                actionButton.setClickable(false);
            } else if (ResActiveInfo.ReceiveStatus_yes_2 == resActiveInfo.getReceiveStatus()) {
                actionButton.setText("查看红包");
                setButtonEnabled(true);
            } else {
                // Both comparisons are strict, so a server time exactly equal to the start or end
                // falls to the sold-out branch below.
                if (DateUtils.getInstance().getServerTimeSeconds() > resActiveInfo.getStartTime() && DateUtils.getInstance().getServerTimeSeconds() < resActiveInfo.getEndTime()) {
                    if (resActiveInfo.getStockInfo() != null && resActiveInfo.getStockInfo().getRemainCount() > 0 && ResActiveInfo.JoinStatus_canJoin_1 == resActiveInfo.getJoinStatus()) {     //可参与
                        actionButton.setText("立即抢");
                        setButtonEnabled(true);
                    } else {
                        actionButton.setText("抢光啦，明天再来");
                        setButtonEnabled(false);
                    }
                } else {
                    // Past the window, any running countdown is stopped so it cannot overwrite the
                    // sold-out label.
                    if (countDown != null) {
                        countDown.cancel();
                    }
                    actionButton.setText("抢光啦，明天再来");
                    setButtonEnabled(false);
                }
            }
        } else {
            actionButton.setText("活动已下线");
            setButtonEnabled(false);
        }
    }

    @Override
    public RobRedPackPresenter createPresenter2() {
        return new RobRedPackPresenter(context);
    }

    /**
     * communityId keeps its previous value when there are no arguments. The old countdown is
     * cancelled first so it cannot rewrite the button while the new info is loading.
     */
    public void requestActiveInfo() {
        if (getArguments() != null) {
            communityId = getArguments().getInt("Key_communityId");
        }
        if (countDown != null) {
            countDown.cancel();
        }
        presenter.loadLuckyMoney(communityId);
    }

    public void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Re-renders the cached info without a network call; this can start a fresh countdown when the
     * start time is still ahead.
     */
    public void refreshInfo() {
        if (activeInfo != null) {
            showActiveInfo(activeInfo);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.rob_red_pack_rule) {
            NavigationManager.getInstance().toRedPackListActivity(context);
        } else if (i == R.id.rob_red_pack_action) {
            // Dispatch depends on the button's current label; countdown, sold-out and offline
            // labels fall through and do nothing.
            if (actionButton.getText().toString().equals("查看红包")) {
                NavigationManager.getInstance().toRedPackListActivity(context);
            } else if (actionButton.getText().toString().equals("立即抢")) {
                showActionLoading();
                // activeInfo is set here, because "立即抢" is only written by showActiveInfo and by
                // the countdown it starts.
                getPresenter2().drawRedPack(activeInfo.getActiveCode());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused; the first fetch is sent before the listeners are
        // bound.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rob_red_pack, container, false);
            initView2();
            requestActiveInfo();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onRobSuccess(ResGetRedPack resGetRedPack) {
        // It does nothing once the host activity is gone. Otherwise it refetches so the button
        // reflects the draw, even when the result is null, and shows the dialog only for a
        // non-null result.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showActionLoading();
            requestActiveInfo();
            if (resGetRedPack == null) {
                return;
            }
            RedPackResultDialog dialog = new RedPackResultDialog(getActivity(), communityId);
            dialog.show();
            dialog.bindResult(resGetRedPack);
        }
    }

    @Override
    public void onDestroyView() {
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    @Override
    public void onRobError(String message) {
        // An empty message falls back to a generic "system error, please retry" toast, and the
        // info is refetched so the button matches the server state.
        ToastUtils.showShortToast(context, StringUtils.isEmpty(message) ? "系统异常，请重试" : message);
        showActionLoading();
        requestActiveInfo();
    }

    @IdRes
    @Override
    public int getLoadingViewId() {
        return R.id.action_loading_layout;
    }

    @IdRes
    @Override
    public int getErrorViewId() {
        return R.id.action_error_layout2;
    }
}
