/*
 * Runs the payment screen for one order. initView reads the order id, amount, deadline and order
 * type from the launching intent. If the data is usable, it shows a PayFragment, starts a
 * countdown to the deadline and wires the pay and back buttons. The countdown text is kept in
 * countDowntimer, which back(), setBackDialogMsg() and the timer callbacks all share; the value
 * "-1" means time has run out. Back presses and the back icon both go through back(), which either
 * leaves at once or asks for confirmation.
 */
package com.sollario.mall.orders.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.page.PayFragment;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;

public class PayActivity extends MallBaseActivity implements View.OnClickListener {
    private final String TAG = "PayActivity";
    public final static String PayOrderID = "payOrderId";
    public final static String PayAmount = "payAmount";
    public final static String PayEndTime = "endPayTime";
    private PayFragment payFragment;
    /**
     * These four fields stay at their defaults until initView copies them from the intent, so
     * getPayFragment must not run before that.
     */
    private String payOrderId = null;
    private int payAmount = 0;
    private long endPayTime = 0;
    private CustomCountDownTimer timer;
    private int orderType = 0;

    private OptionDialog backDialog;

    private void back() {
        // After the countdown has expired there is nothing left to keep, so the screen closes
        // without asking.
        if ("-1".equals(countDowntimer)) {
            finish();
            return;
        }
        try {
            // The dialog is built once and reused, but its message is refreshed on every call so
            // it shows the current remaining time.
            if (backDialog == null) {
                backDialog = new OptionDialog(this);
                backDialog.setTitleText("确认要放弃付款?");
                backDialog.setPositiveButton("确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        finish();
                    }
                });
                backDialog.setNegativeButton("继续支付", null);
                backDialog.setCancelable(true);
            }
            setBackDialogMsg();
            if (!isFinishing()) {
                backDialog.show();
                VdsAgent.showDialog(backDialog);
            }
        } catch (Exception e) {
            finish();
            Logger.e(TAG, "back  : " + e.getMessage());
        }

    }

    /**
     * Creates the fragment lazily and passes it the order parameters only once. Later changes to
     * payOrderId or payAmount do not reach an existing fragment.
     */
    private PayFragment getPayFragment() {
        if (payFragment == null) {
            payFragment = new PayFragment();
            payFragment.setPayParams(this, payOrderId, payAmount, orderType, null);
        }
        return payFragment;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        StatusBarUtils.setLightStatusBar(PayActivity.this, true);
        // Pads both the title and content views by the status bar height so they sit below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.titleLayout).setPadding(0, StatusBarUtils.getStatusBarHeight(PayActivity.this), 0, 0);
            findViewById(R.id.contentReSView).setPadding(0, StatusBarUtils.getStatusBarHeight(PayActivity.this), 0, 0);
        }
        initView();
    }

    @Override
    public void initView() {
        TextView tvTITLE = ((TextView) this.findViewById(R.id.tvTITLE));
        tvTITLE.setText("确认支付");

        payOrderId = getIntent().getStringExtra(PayOrderID);
        payAmount = getIntent().getIntExtra(PayAmount, 0);
        endPayTime = getIntent().getLongExtra(PayEndTime, 0);
        orderType = getIntent().getIntExtra("OrderProductType", 0);
        // Needs a non-empty order id and a positive amount. Otherwise only the error view and the
        // back icon are set up: no fragment, no timer and no pay button listener, and
        // countDowntimer stays "0".
        if (!StringUtils.isEmpty(payOrderId) && payAmount > 0) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            PayFragment fragment = getPayFragment();
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragmentLayout, fragment, "PayFragment",
                    transaction.replace(R.id.fragmentLayout, fragment, "PayFragment"));
            transaction.commitAllowingStateLoss();

            // The deadline is passed as a timestamp in seconds. Each tick stores the text for
            // back() and refreshes an open back dialog so its message stays current.
            timer = CustomCountDownTimer.createFromTimestampSeconds(endPayTime, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String text) {
                    Logger.i(TAG, "initView  : " + text);
                    countDowntimer = text;
                    ((TextView) findViewById(R.id.tvCountTime)).setText(countDowntimer);
                    if (backDialog != null && backDialog.isShowing()) {
                        setBackDialogMsg();
                    }

                    // Cancels the timer from inside its own tick once the activity is finishing,
                    // so it stops touching views.
                    if (PayActivity.this.isFinishing()) {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Logger.i(TAG, "onFinish  : ");
                    // Setting the flag first makes any later back() close the screen directly.
                    countDowntimer = TimeOutFlag;
                    showTimeOut();
                }
            });
            timer.start();
            TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
            tvPrice.setText(PriceFormatter.getInstance().formatPriceText(payAmount, 11, 16));

            findViewById(R.id.ivBack).setOnClickListener(this);
            findViewById(R.id.btnPay).setOnClickListener(this);
        } else {
            showErrorView(0, "数据异常,请返回重试!");
            findViewById(R.id.ivBack).setOnClickListener(this);

        }
    }

    /**
     * Declared after its first use, but instance field initializers run during construction,
     * before any method reads it.
     */
    private final String TimeOutFlag = "-1";
    private String countDowntimer = "0";

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.btnPay:
                // The pay button is registered only on the valid path, so the fragment here has
                // already been created with the intent values.
                getPayFragment().submitPay();
                break;
            case R.id.ivBack:
                back();
                break;
        }

    }


    @Override
    public void onDestroy() {
        // Stops the countdown so it cannot call onFinish or update views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same click handler as the back icon, so both
        // follow back()'s rules.
        findViewById(R.id.ivBack).performClick();
    }

    public void showTimeOut() {
        Logger.i(TAG, "showTimeOut ");
        // Closes any open back confirmation so only the expiry dialog remains. Its button finishes
        // the activity.
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        ((TextView) findViewById(R.id.tvCountTime)).setText("00:00");
        DialogUtils.showMessageDialog(this, null, "支付时间过期!", "确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                finish();
            }
        }, false);
    }

    private void setBackDialogMsg() {
        if (backDialog != null) {
            // For example, with countDowntimer "05:30" the message reads "订单会保留 05:30 ,请尽快完成支持".
            // With "-1" it shows 00:00 instead.
            if (TimeOutFlag.equals(countDowntimer)) {
                backDialog.setMessage("订单会保留00:00,请尽快完成支持");
            } else {
                backDialog.setMessage("订单会保留 " + countDowntimer + " ,请尽快完成支持");
            }

        }

    }


}
