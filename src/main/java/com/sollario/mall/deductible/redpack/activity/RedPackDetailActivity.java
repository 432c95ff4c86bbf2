/*
 * Shows a red packet's title, amount, expiry date, minimum order amount and scope, with a list of
 * where it was used. On creation it sends the detail request and one use-record request for the id
 * in the intent. The presenter answers through okRedPackDetail and okRedPackUseRecord, which fill
 * the header and the record list. The error view's click listener repeats the same two requests.
 */
package com.sollario.mall.deductible.redpack.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deductible.redpack.adapter.RedPackUseRecordAdapter;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;
import com.sollario.mall.deductible.redpack.model.ResRedPackUseRecord;

import app.redpack.RedPackUseRecordPresenter;
import app.statusbar.StatusBarUtils;

import view.RedPackDetailView;

/**
 * 红包详情
 */
public class RedPackDetailActivity extends MvpMallBaseActivity<RedPackDetailView, RedPackUseRecordPresenter>
        implements RedPackDetailView, View.OnClickListener {
    private TextView tvName;//标题
    private TextView tvPrice;//金额
    private TextView tvDate;//日期
    private TextView tvRule;//金额
    private TextView tvFitRang;
    private RecyclerView rv;
    private int page = 1;
    /**
     * A single request of up to 1000 records on page 1 is used, and the screen has no paging.
     */
    private int size = 1000;

    public static String Key_redPackId = "Key_redPackId";
    public static String TAG = RedPackDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427444);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Falls back to -1 when the intent carries no id, and the requests are still sent with
        // that value.
        int redPackId = getIntent().getIntExtra(Key_redPackId, -1);
        showLoading();
        getPresenter().loadRedPackDetail(redPackId);
        getPresenter().loadUseRecord(redPackId, page, size);
    }

    private void initEvent() {
        findViewById(2131230825).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retrying reruns initData, so both requests are sent again.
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
        ((TextView) findViewById(2131232421)).setText("红包详情");
        tvPrice = findViewById(2131232522);
        tvRule = findViewById(2131232543);
        tvName = findViewById(2131232501);
        tvDate = findViewById(2131232465);
        tvFitRang = findViewById(2131232474);
        rv = findViewById(2131232293);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }


    @Override
    public RedPackUseRecordPresenter createPresenter() {
        return new RedPackUseRecordPresenter();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case 2131230825:
                finish();
                break;
        }
    }

    @Override
    public void okRedPackDetail(ResRedPackDetail redPackDetail) {
        tvName.setText(redPackDetail.getTitle());
        tvPrice.setText(PriceUtils.getInstance().formatWithSizes(redPackDetail.getDisplayAmount(), 14, 14));
        // The end time is multiplied by 1000L, which treats the stored value as seconds and makes
        // the formatter receive milliseconds as a long.
        tvDate.setText(DateUtils.formatDateTime(redPackDetail.getEffectEndTime() * 1000L));
        // A limit of 0 shows the fixed text "满0.01元可用" instead of formatting zero; any other limit
        // is formatted as a price.
        if (redPackDetail.getOrderAmountLimit() == 0) {
            tvRule.setText("满0.01元可用");
        } else {
            tvRule.setText("满" + PriceUtils.getInstance().formatAmount(redPackDetail.getOrderAmountLimit()) + "元可用");
        }
        tvFitRang.setText(redPackDetail.getScopeDescribe());
    }

    @Override
    public void okRedPackUseRecord(ResRedPackUseRecord resRedPackUseRecord) {
        // A null response or an empty list hides the whole use-record section, header included.
        if (resRedPackUseRecord == null || ListUtils.isEmpty(resRedPackUseRecord.getList())) {
            View llUseRecord = findViewById(2131231587);
            llUseRecord.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llUseRecord, View.GONE);
        } else {
            View llUseRecord = findViewById(2131231587);
            llUseRecord.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llUseRecord, View.VISIBLE);
            // A new adapter is built on every response, so a retry replaces the list instead of
            // adding to it.
            RedPackUseRecordAdapter adapter = new RedPackUseRecordAdapter(resRedPackUseRecord.getList(), this);
            rv.setAdapter(adapter);
        }
    }
}
