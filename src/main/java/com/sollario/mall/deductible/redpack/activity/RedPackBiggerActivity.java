/*
 * Shows one red packet's current amount, its "grow" countdown and the records of friends who
 * helped it grow, and lets the user share a QR code so it can grow. onCreate loads the detail and
 * the first record page through the presenter, which calls back okRedPackDetail and
 * okRedPackBiggerRecord. The reqType field tells okRedPackBiggerRecord whether a response belongs
 * to a pull-to-refresh, a load-more or a timed poll. Tapping the invite button while growth is
 * still possible opens the share dialog and starts cycleData. Polling reschedules itself from the
 * record callback, and records that arrive while the dialog is open are held back until it closes.
 */
package com.sollario.mall.deductible.redpack.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.redpack.adapter.RedPackBiggerRecordAdapter;
import com.sollario.mall.deductible.redpack.model.RedPackBiggerRecordBean;
import com.sollario.mall.deductible.redpack.model.ResRedPackBiggerRecord;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;

import app.navigation.NavigationHelper;
import app.redpack.RedPackDetailPresenter;
import app.redpack2.GrowthShareDialog;
import app.refresh.RefreshLoadMoreListener;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.config.ConfigUtils;
import com.sollario.mall.webview.WebNavigator;

import java.util.ArrayList;
import java.util.List;

import view.RedPackBiggerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RedPackBiggerActivity extends MvpMallBaseActivity<RedPackBiggerView, RedPackDetailPresenter>
        implements RedPackBiggerView, View.OnClickListener {

    private TextView tvPrice;//红包金额
    private TextView tvRule;//金额
    private TextView tvInvite;
    private MallRefreshLayout refreshLayout;
    /**
     * Page index of the record list, starting at 1; onLoadMore raises it and an empty load-more
     * result lowers it again.
     */
    private int page = 1;
    /**
     * Page size for the normal record list; a page with at least this many rows turns load-more
     * on.
     */
    private int size = 10;
    private RecyclerView rv;
    private CardView cvRecord;
    /**
     * Set once the record card has been switched to WRAP_CONTENT, so later non-empty results skip
     * that layout change.
     */
    private boolean hasSetHeight;
    /**
     * Holds polled records that arrived while the share dialog was showing; showBackgroundData
     * prepends them and then clears this list.
     */
    private List<RedPackBiggerRecordBean> dataList_;

    public static String Key_redPackId = "Key_redPackId";
    public static String TAG = RedPackBiggerActivity.class.getSimpleName();
    /**
     * Read from the intent in initData, or -1 if the extra is missing, and sent with every
     * presenter request.
     */
    private int redPackId;
    private CustomCountDownTimer timer;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private LinearLayout llTime;
    private TextView tvMilliMinute;
    private RedPackBiggerRecordAdapter adapter;
    /**
     * Last detail from okRedPackDetail; onClick and isOverTime read it, so the invite button needs
     * a loaded detail first.
     */
    private ResRedPackDetail redPackDetail;
    /**
     * Created on the first invite tap and reused after that.
     */
    private GrowthShareDialog dialog;

    /**
     * Server time in seconds, captured on every record response and passed as the last argument of
     * polled record requests, while normal loads pass -1.
     */
    private long reqTime;//全局记录即时服务器时间 用于获取变大记录时做条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427443);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Sends the detail request and the first record page together; either callback may arrive
        // first.
        redPackId = getIntent().getIntExtra(Key_redPackId, -1);
        showLoading();
        getPresenter().loadRedPackDetail(redPackId);
        recordReqPending = true;
        getPresenter().loadBiggerRecord(redPackId, size, page, -1);
    }

    private Handler handler;

    /**
     * Creates the Handler lazily on first use; the scheduled polls, the 3 s delay after a poll hit
     * and the removeCallbacks call in the poll runnable all use it.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Counts scheduled polls in the current chain; cycleData stops scheduling once it exceeds 6,
     * and it is reset to 1 when a chain starts or a poll finds records.
     */
    private int loadCount = 1;
    private final int Gap_5000 = 5 * 1000;
    private final int Gap_10000 = 10 * 1000;
    /**
     * A value of 0 means no request is pending: it is set after the first refresh result, and the
     * poll runnable skips its request while it holds.
     */
    private int reqType = 1;//1.刷新 2.加载更多 3.定时刷新
    private boolean recordReqPending;

    private void cycleData() {
        // Traced from loadCount = 1, the pre-increment gives delays of 5 s, 5 s and 5 s (counts
        // 2–4), then 10 s, 10 s and 10 s (counts 5–7). Once the count reaches 7 nothing more is
        // scheduled, so a chain is at most six polls unless a result resets it.
        if (loadCount <= 6) {
            Logger.i(TAG, "loadCount:" + loadCount);
            final int curGapTime = ++loadCount <= 4 ? Gap_5000 : Gap_10000;
            Logger.i(TAG, "curGapTime:" + curGapTime);
            Handler handler = getHandler();
            handler.removeCallbacksAndMessages(null);
            Runnable runnableReq = new Runnable() {
                @Override
                public void run() {
                    // Stops scheduling work once the activity is finishing, so a delayed post
                    // doesn't request data for a closing screen.
                    if (isFinishing()) {
                        getHandler().removeCallbacks(this);
                        return;
                    }
                    if (reqType == 0) {
                        return;
                    }
                    if (recordReqPending) {
                        cycleData();
                        return;
                    }

                    Logger.i(TAG, "开始请求req:");
                    showActionLoading();
                    // Marks the pending response as a poll, so okRedPackBiggerRecord takes its
                    // poll branch and not the list-replace branch.
                    reqType = 3;
                    // Polls ask for up to 100 rows with reqTime as the last argument, instead of
                    // the page size of 10 and -1 used by normal loads.
                    getPresenter().loadBiggerRecord(redPackId, 100, 1, reqTime);
                }

            };
            handler.postDelayed(runnableReq, curGapTime);

        }
    }

    private void initEvent() {
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments the page before the request; if that page comes back empty,
                // okRedPackBiggerRecord undoes the increment.
                reqType = 2;
                page++;
                recordReqPending = true;
                getPresenter().loadBiggerRecord(redPackId, size, page, -1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging and reloads both the detail and the first page, so the
                // amount, button state and list stay in step.
                reqType = 1;
                page = 1;
                getPresenter().loadRedPackDetail(redPackId);
                recordReqPending = true;
                getPresenter().loadBiggerRecord(redPackId, size, page, -1);
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retrying after an error resets to a page-1 refresh, the same as opening the
                // screen.
                reqType = 1;
                page = 1;
                initData();
            }
        });
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On KITKAT and later the title bar gets top padding equal to the status bar height, so
        // its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llTitle = findViewById(2131231508);
            llTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        refreshLayout = findViewById(2131232186);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        tvPrice = findViewById(2131232522);
        tvRule = findViewById(2131232543);
        tvInvite = findViewById(2131232487);
        tvHour = findViewById(2131232481);
        tvMinute = findViewById(2131232499);
        tvSecond = findViewById(2131232547);
        llTime = findViewById(2131231608);
        tvMilliMinute = findViewById(2131232498);
        cvRecord = findViewById(2131231005);
        rv = findViewById(2131232293);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }


    @Override
    public RedPackDetailPresenter createPresenter() {
        return new RedPackDetailPresenter();
    }

    /**
     * Starts the countdown to the growth deadline, passing 100 as the tick interval; a deadline of
     * zero or less means no timer.
     */
    private void showTimer(long exprieTime) {
        if (timer != null) {
            timer.cancel();
        }
        if (exprieTime <= 0) {
            return;
        }
        timer = CustomCountDownTimer.createFromTimestamp(exprieTime, 100, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String resultText) {
                // Cancels the timer from its own tick once the activity is finishing, so it no
                // longer updates views of a closing screen.
                if (isFinishing() && timer != null) {
                    timer.cancel();
                }
                try {
                    // Format type 5 gives "HH:mm:ss.S": four fields, hour, minute, second and a
                    // sub-second part.
                    String[] split = resultText.split("[:.]");
                    tvHour.setText("" + split[0]);
                    tvMinute.setText("" + split[1]);
                    tvSecond.setText("" + split[2]);
                    tvMilliMinute.setText("" + split[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        //设置回调格式，常见格式
        timer.setFormatType(5).start();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Handles the back button (finishes), the explanation entry (opens the configured red
        // packet rules page) and the invite button, whose id is the one tvInvite uses.
        switch (view.getId()) {
            case 2131230825:
                finish();
                break;
            case 2131231234:
                WebNavigator.getInstance().startWebView(context, TAG, "", ConfigUtils.getInstance().getConfig(this).getRedPackExplain());
                break;
            case 2131232487:
                //跳转首页
                if (ResRedPackDetail.CanAddAmount_no_2 == redPackDetail.getCanAddAmount()
                        || isOverTime()) {
                    // When the packet can no longer grow, or the server clock is past the growth
                    // end time, the button sends the user to the main page instead of inviting.
                    NavigationHelper.getInstance().openMainPageFirst(context);
                } else {
                    //邀请
                    if (StringUtils.isEmpty(redPackDetail.getQrcode()))
                        return;
                    // Builds the dialog only once. Its close listener flushes records that were
                    // buffered while it was open, and later taps only refresh the QR code and show
                    // it again.
                    if (dialog == null) {
                        dialog = new GrowthShareDialog(this);
                        dialog.showQrCode(redPackDetail.getQrcode());
                        dialog.setCloseListener(new GrowthShareDialog.CloseListener() {
                            @Override
                            public void onClose() {
                                showBackgroundData();
                            }
                        });
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        if (!isFinishing()) {
                            dialog.showQrCode(redPackDetail.getQrcode());
                            dialog.show();
                        }
                    }
                    Logger.i(TAG, "开始轮循:");
                    // Starts a new poll chain with a full budget of six polls; reqType 3 makes the
                    // runnable request even if the last refresh left it at 0.
                    loadCount = 1;
                    reqType = 3;
                    cycleData();
                }

                break;
        }
    }

    /**
     * Compares server time in seconds with the increment end time, so that end time is read as a
     * seconds timestamp.
     */
    private boolean isOverTime() {
        return DateUtils.getInstance().getServerTimeSeconds() > redPackDetail.getIncrementEndTime();
    }

    /**
     * 展示背景数据
     */
    private void showBackgroundData() {
        // Prepends the buffered poll results to the list, then empties the buffer so the same
        // records are never added twice.
        if (ListUtils.isNotEmpty(dataList_)) {
            adapter.prependRecords(dataList_);
            dataList_.clear();
        }
    }

    @Override
    public void okRedPackDetail(ResRedPackDetail redPackDetail) {
        // Also ends a pull-to-refresh, because onRefresh reloads the detail as well as the
        // records.
        refreshLayout.finishRefresh();
        this.redPackDetail = redPackDetail;
        String amountStr = PriceUtils.getInstance().formatAmount(redPackDetail.getDisplayAmount());
        tvPrice.setText(PriceUtils.getInstance().formatWithUnit(amountStr, 45, "元", 20));
        tvRule.setText("最高可变大到" + PriceUtils.getInstance().formatAmount(this.redPackDetail.getTotalAmount()) + "元");

        // Restores the enabled button style first, so that a reload into the growable or unused
        // state undoes the disabled style set by an earlier call.
        tvInvite.setBackgroundResource(2131166088);
        tvInvite.setTextColor(getResources().getColor(2131034366));
        tvInvite.setClickable(true);
        // Growable comes first: the button shows "去变大" and the countdown is visible. An unused
        // packet shows "立即使用", and a used or expired packet disables the button.
        if (ResRedPackDetail.CanAddAmount_yes_1 == redPackDetail.getCanAddAmount()) {      //是否可变大.
            tvInvite.setText("去变大");
            llTime.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llTime, View.VISIBLE);
        } else if (ResRedPackDetail.RedPackStatus_normal_1 == redPackDetail.getLuckyMoneyStatus()) {

            tvInvite.setText("立即使用");
            llTime.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(llTime, View.INVISIBLE);
        } else {
            if (ResRedPackDetail.RedPackStatus_hasUse_2 == redPackDetail.getLuckyMoneyStatus()) {               //已使用
                tvInvite.setText("已使用");
            } else {
                tvInvite.setText("红包已过期");

            }
            tvInvite.setBackgroundResource(2131166172);
            tvInvite.setTextColor(getResources().getColor(R.color.white));
            tvInvite.setClickable(false);
            llTime.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(llTime, View.INVISIBLE);
        }

        // A new countdown is started on every detail load, including reloads after a refresh or a
        // poll hit.
        showTimer(redPackDetail.getIncrementEndTime());

    }


    @Override
    public void okRedPackBiggerRecord(ResRedPackBiggerRecord redPackBiggerRecord) {
        // Updated before the list is checked, so even an empty poll moves the time used by the
        // next poll forward.
        reqTime = DateUtils.getInstance().getServerTimeSeconds();
        recordReqPending = false;
        dismissActionLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (redPackBiggerRecord != null && !ListUtils.isEmpty(redPackBiggerRecord.getList())) {

            if (!hasSetHeight) {
                hasSetHeight = true;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cvRecord.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                cvRecord.setLayoutParams(layoutParams);
            }
            View llBottom = findViewById(2131232503);
            llBottom.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llBottom, View.GONE);
            rv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rv, View.VISIBLE);
            // Refresh and load-more responses fill the list. A refresh drops reqType to 0, so
            // later polls have to be started explicitly from the invite button.
            if (reqType == 1 || reqType == 2) {
                if (reqType == 1) {
                    reqType = 0;
                }
                if (adapter == null) {
                    adapter = new RedPackBiggerRecordAdapter(redPackBiggerRecord.getList(), RedPackBiggerActivity.this);
                    rv.setAdapter(adapter);
                } else {
                    // A page above 1 means load-more and appends; page 1 means refresh and
                    // replaces the whole list.
                    if (page > 1) {
                        adapter.appendRecords(redPackBiggerRecord.getList());
                    } else {
                        adapter.setRecords(redPackBiggerRecord.getList());
                    }
                }
                //隐藏加载更多
                boolean enableMore = redPackBiggerRecord.getList().size() >= size;
                refreshLayout.setEnableLoadMore(enableMore);
                adapter.setFooterVisible(!enableMore);
            } else {
                //定时请求
                if (adapter == null) {
                    adapter = new RedPackBiggerRecordAdapter(redPackBiggerRecord.getList(), RedPackBiggerActivity.this);
                    rv.setAdapter(adapter);
                } else {
                    //有弹窗的时候更新背景集合 没有则直接更新
                    if (dataList_ == null) {
                        dataList_ = new ArrayList<>();
                    }
                    // While the share dialog is up, new records are held in dataList_ and the
                    // visible list stays as it is until the dialog closes.
                    if (dialog.isShowing()) {
                        dataList_.addAll(redPackBiggerRecord.getList());
                    } else {
                        adapter.prependRecords(redPackBiggerRecord.getList());
                    }
                }
                //有更新数据
                if (dialog != null) {
                    // The newest poll result is taken as element 0, and its nickname and amount
                    // are shown in the dialog.
                    dialog.showAmount(redPackBiggerRecord.getList().get(0).getNickName(), redPackBiggerRecord.getList().get(0).getAmount());
                }
                Logger.i(TAG, "轮循有结果:");
                // Reloads the detail so the displayed amount and button state show the growth just
                // found.
                getPresenter().loadRedPackDetail(redPackId);
                //等待3s展示
                Handler handler1 = getHandler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 3 s the dialog switches back from the amount to the QR code, and
                        // polling restarts with a fresh six-poll budget.
                        dialog.showQrCode(redPackDetail.getQrcode());
                        //继续轮循
                        loadCount = 1;
                        cycleData();
                    }
                }, 3 * 1000);
            }

        } else {
            if (reqType == 1) {
                // When the first page is empty, the record card gets a fixed height from a
                // dimension resource, the empty-state view is shown and the list is hidden.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cvRecord.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(2131099813);
                cvRecord.setLayoutParams(layoutParams);
                View llBottom = findViewById(2131232503);
                llBottom.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llBottom, View.VISIBLE);
                rv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rv, View.GONE);
                reqType = 0;
            } else if (reqType == 2) {
                // Undoes the increment from onLoadMore, so the page index again points at the last
                // page that had data.
                page--;
                ToastUtils.showShortToast(context, "无更多数据");
                refreshLayout.setEnableLoadMore(false);
                adapter.setFooterVisible(true);
            } else if (reqType == 3) {
                // An empty poll continues the current chain, which uses up its budget and ends
                // after six polls.
                Logger.i(TAG, "轮循查询为空:");
                //继续轮循
                cycleData();
            }
        }

    }

    /**
     * 当提示框开启的时候，按了back键
     */
    @Override
    public void onBackPressed() {
        // Runs the normal back handling first, then closes an open share dialog and flushes its
        // buffered records into the list.
        super.onBackPressed();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            showBackgroundData();
        }
    }
}
