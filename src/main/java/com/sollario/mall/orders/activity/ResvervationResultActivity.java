/*
 * Shows the outcome of an exam booking action, chosen by an integer status in the launching
 * intent. The intent also carries the date, address, order id and an optional failure message.
 * onCreate inflates the layout and calls initView, which reads every extra, binds the views and
 * then calls setStatus to fill in the icon, title and text for that status. The detail button's
 * tag records which status branch ran. onClick reads that tag to choose between closing the screen
 * and opening the order detail, while the other button returns to the main screen on its second
 * page.
 */
package com.sollario.mall.orders.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.base.MallBaseActivity;

import app.order.OrderProvider;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

public class ResvervationResultActivity extends MallBaseActivity implements View.OnClickListener {

    /**
     * Status codes read from the PARAM_TYPE extra. MODIFY_FAIL is the failed-reschedule case and
     * is handled by the same switch in setStatus.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_UPDATE = 3;

    public static final int MODIFY_FAIL = 4;
    /**
     * Intent extra keys; callers must use these exact names for initView to find the values.
     */
    public static final String PARAMS_ID = "examinOrderId";
    public static final String PARAMS_DATE = "date";
    public static final String PARAM_TYPE = "status";
    public static final String PARAM_ORDER_ID = "orderId";
    public static final String PARAM_ORDER_FAIL = "fail_reason";
    public static final String PARAM_ADDRESS = "address";

    private String address;
    private TextView mType, mContent, mDetail, mLast;
    private ImageView mStatus;
    private String examinOrderId;
    private String date;
    private int status;
    private String orderId;
    private String failContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resvervation_result);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        // On KitKat and above, the top bar is padded by the status bar height so its content sits
        // below the light status bar rather than under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View top_cl = findViewById(R.id.top_cl);
            top_cl.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        examinOrderId = getIntent().getStringExtra(PARAMS_ID);
        date = getIntent().getStringExtra(PARAMS_DATE);
        // A missing status extra yields -1, which matches no case in setStatus, so the views keep
        // whatever the layout defines.
        status = getIntent().getIntExtra(PARAM_TYPE, -1);
        orderId = getIntent().getStringExtra(PARAM_ORDER_ID);
        address = getIntent().getStringExtra(PARAM_ADDRESS);
        failContent = getIntent().getStringExtra(PARAM_ORDER_FAIL);

        findViewById(R.id.title_back_ll).setOnClickListener(this);//返回
        ((TextView) findViewById(R.id.title_content_tv)).setText("预约结果");

        mStatus = findViewById(R.id.status_iv);
        mType = findViewById(R.id.success_type_tv);
        mContent = findViewById(R.id.content_tv);
        mDetail = findViewById(R.id.detail_tv);
        mLast = findViewById(R.id.last_tv);

        mDetail.setOnClickListener(this);
        mLast.setOnClickListener(this);


        // Must run after all extras are read and the views are bound, since every branch writes to
        // these fields.
        setStatus();
    }

    private void setStatus() {
        switch (status) {
            case STATUS_SUCCESS:
                // 预约成功
                mType.setText("预约成功");
                mStatus.setImageResource(R.drawable.success);
                // The success and reschedule branches build the same kind of message from the date
                // and address extras, differing only in title.
                mContent.setText("请在" + date + " " +
                        "携带相关身份证件前往 " + address + "体检，若体检项目中包含验血，请保持空腹");
                mDetail.setTag(STATUS_SUCCESS);
                break;
            case STATUS_FAIL:
                // 预约失败
                if (!StringUtils.isEmpty(failContent))
                    mContent.setText(failContent);
                else
                    mContent.setText("非常抱歉，您的预约失败了请重新预约");
                mStatus.setImageResource(R.drawable.fail);
                mType.setText("预约失败");
                mDetail.setText("再次预约");
                mDetail.setTag(STATUS_FAIL);
                // The failure branch hides the second button, leaving only the retry action, and
                // VdsAgent is told right after so the analytics SDK sees the visibility change.
                mLast.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLast, View.GONE);
                break;
            case STATUS_CANCEL:
                mStatus.setImageResource(R.drawable.success);
                mType.setText("取消成功");
                mContent.setText("预约已取消，再次预约体检进入“订单详情-预约");
                mDetail.setTag(STATUS_CANCEL);
                break;
            case STATUS_UPDATE:
                mStatus.setImageResource(R.drawable.success);
                mType.setText("改期成功");
                mContent.setText("请在" + date + " " +
                        "携带相关身份证件前往" + address + " 体检，若体检项目中包含验血，请保持空腹");
                mDetail.setTag(STATUS_UPDATE);
                break;

            case MODIFY_FAIL:
                mStatus.setImageResource(R.drawable.fail);
                mType.setText("改期失败");
                if (!StringUtils.isEmpty(failContent))
                    mContent.setText(failContent);
                else
                    mContent.setText("非常抱歉，您的预约失败了请重新预约");
                mDetail.setText("再次预约");
                // Tagged STATUS_FAIL rather than MODIFY_FAIL so onClick treats it like a booking
                // failure and simply closes the screen for another try.
                mDetail.setTag(STATUS_FAIL);
                //不显示重新修改
                mLast.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLast, View.GONE);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics SDK before handling it.
        VdsAgent.onClick(this, v);
        Intent i;
        switch (v.getId()) {
            case R.id.title_back_ll://返回按钮
                finish();
                break;
            case R.id.last_tv:
                // Closes this screen, then opens MainActivity with pageIndex 1 so the main screen
                // starts on that page.
                finish();
                i = new Intent(context, MainActivity.class);
                i.putExtra("pageIndex", 1);
                startActivity(i);
                break;
            case R.id.detail_tv:
                // The tag set in setStatus drives this. Both failure cases close the screen, while
                // success, cancel and reschedule open the default order detail for orderId.
                if ((Integer) v.getTag() == STATUS_FAIL)
                    finish();
                else
                    OrderProvider.getInstance().openOrderDetailDefault(context, orderId);
                break;
        }
    }

}
