/*
 * Lists the validity periods of the user's points, one row per batch, from a serializable list
 * passed in the intent. Each row shows the batch amount in points and either a permanent label or
 * its end date, built in initData straight from that list with no network call.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.view.ComDetailView;
import com.sollario.mall.user.model.entity.response.RespBalance;

import java.util.List;

import app.statusbar.StatusBarUtils;

public class IntegralPeriodActivity extends MallBaseActivity implements View.OnClickListener {

    private LinearLayout mLinearRoot;
    private List<RespBalance.BatchList> batchLists;

    /**
     * Intent extra key. initView casts the value unchecked to a list of RespBalance.BatchList.
     */
    public static final String PARAMS_BATCH = "batchList";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_period);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        StatusBarUtils.setLightStatusBar(this,true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View ll = findViewById(R.id.title);
            ll.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView titleText = (TextView)findViewById(R.id.tv_titleBar_title);
        mLinearRoot = (LinearLayout)findViewById(R.id.linear_root);
        titleText.setText("积分有效期");

        findViewById(R.id.iv_back).setOnClickListener(this);

        batchLists = (List<RespBalance.BatchList>) getIntent().getSerializableExtra(PARAMS_BATCH);
        initData();
    }

    private void initData() {
        // A null or empty list adds no rows. Otherwise existing children are removed first, so
        // rows are never doubled.
        if (batchLists != null && batchLists.size() > 0) {
            mLinearRoot.removeAllViews();
            for (int i = 0; i < batchLists.size(); i++) {

                ComDetailView detailView = new ComDetailView(context);
                detailView.setType(1);
                int amount = batchLists.get(i).getAmount();
                long endTime = batchLists.get(i).getEndTime();
                detailView.setLeftText(PriceFormatter.getInstance().formatPrice(amount)+"积分");
                // An endTime of 0 marks a batch with no expiry. Any other value is passed
                // unchanged to formatDateDots.
                if (endTime == 0) {
                    detailView.setRightText("永久有效");
                } else {
                    detailView.setRightText("有效期至" + DateUtils.formatDateDots(endTime));
                }
                mLinearRoot.addView(detailView);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
