/*
 * Shows the detail of one points transaction, identified by the trade sequence passed in the
 * intent. initView sets up the labelled rows and calls initData, which shows an error at once when
 * the sequence is missing and otherwise asks the presenter to load it. The error view's click
 * listener runs initData again. The presenter answers through showStatus, which fills the rows and
 * picks the row labels from the transaction type and balance direction. It also builds one
 * tappable row per product, which routes its action through ActionRouter.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.model.IntegralDetailEntity;
import com.sollario.mall.orders.view.CombinationView;

import app.user.presenter.TradeDetailPresenter;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

import action.ActionRouter;

import app.user.view.TradeDetailView;

public class IntegralDetailActivity extends MvpMallBaseActivity<TradeDetailView, TradeDetailPresenter> implements TradeDetailView,View.OnClickListener {

    private CombinationView comTradeNum;
    private CombinationView comTredeType;
    private CombinationView comTradePay;
    private CombinationView comTradeTime;
    private CombinationView comTradeElse;
    private LinearLayout layoutadd;
    private LinearLayout layoutroot;
    private String tradeSeq;
    private static final String TAG = "IntegralDetailActivity";
    /**
     * Intent extra key for the trade sequence. Without a non-empty string under it the screen goes
     * straight to the error view.
     */
    public static final String TYEP_TRADESEQ = "tradeSeq";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integraldetail);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View ll = findViewById(R.id.title);
            ll.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView titleText = (TextView) findViewById(R.id.tv_titleBar_title);
        titleText.setText("明细详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        comTradeNum = findViewById(R.id.tv_tradenum);
        comTredeType = findViewById(R.id.tv_tradetype);
        comTradePay = findViewById(R.id.tv_tradepay);
        comTradeTime = findViewById(R.id.tv_tradetime);
        comTradeElse = findViewById(R.id.tv_tdadecost);
        layoutroot = findViewById(R.id.layout_root);
        layoutadd = findViewById(R.id.layout_tadecostadd);

        // Converts the dp sizes to pixels once so all five rows get the same label width and
        // margins.
        int lWidth = DensityUtils.dp2px(this, 65);
        int mMargin = DensityUtils.dp2px(this, 15);
        int tMargin = DensityUtils.dp2px(this, 10);
        comTradeNum.setLabelLayout(lWidth, ViewGroup.LayoutParams.MATCH_PARENT, mMargin, 0, tMargin, 0);
        comTredeType.setLabelLayout(lWidth, ViewGroup.LayoutParams.MATCH_PARENT, mMargin, 0, tMargin, 0);
        comTradePay.setLabelLayout(lWidth, ViewGroup.LayoutParams.MATCH_PARENT, mMargin, 0, tMargin, 0);
        comTradeTime.setLabelLayout(lWidth, ViewGroup.LayoutParams.MATCH_PARENT, mMargin, 0, tMargin, 0);
        comTradeElse.setLabelLayout(lWidth, ViewGroup.LayoutParams.MATCH_PARENT, mMargin, 0, tMargin, 0);
        // Retrying from the error view reruns initData, which shows loading again and sends the
        // request again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Read before the first initData so that retries reuse the same sequence.
        tradeSeq = getIntent().getStringExtra(TYEP_TRADESEQ);
        initData();
    }

    private void initData() {
        showLoading();
        // A missing sequence is reported through the error view and no request is sent.
        if (StringUtils.isEmpty(tradeSeq)) {
            showErrorView("网络异常，请检查网络或重新加载");
        } else {
            getPresenter().loadTradeDetail(tradeSeq);
        }



    }


    @Override
    public TradeDetailPresenter createPresenter() {
        return new TradeDetailPresenter();
    }

    /**
     * current is the status passed by the presenter. Only "0" with a non-null result fills the
     * screen; anything else shows the error view with no message.
     */
    @Override
    public void showStatus(IntegralDetailEntity result, String current) {
        dismissLoading();
        if (current.equals("0") && result != null) {
            String tradeSeqText = result.getTradeSeq();
            // An empty sequence or type text leaves that row's existing value in place.
            if (!StringUtils.isEmpty(tradeSeqText)) {
                comTradeNum.setCenterTextValue(tradeSeqText,false);
            }
            String typeText = result.getTypeText();
            if (!StringUtils.isEmpty(typeText)) {
                comTredeType.setCenterTextValue(typeText,false);
            }
            //拼接金额
            String money = PriceFormatter.getInstance().formatPrice(result.getBalanceAmount())+"积分";
            comTradePay.setCenterTextValue(money,false);
            // createdAt is in seconds and is scaled to milliseconds before formatting, so
            // 1,000,000 becomes 1,000,000,000.
            long createdAt = result.getCreatedAt();
            String cr = DateUtils.formatDateTime(createdAt * 1000L);
            comTradeTime.setCenterTextValue(cr,false);
            // Type 6 is checked first, so it always gets the expiry labels whatever its
            // balanceType. Otherwise balanceType 0 means income and any other value means
            // spending.
            if (result.getType() == 6) {//过期
                comTradeTime.setLeftText("过期时间:");
                comTradePay.setLeftText("支出:");
            }else if (result.getBalanceType() == 0) {//收入
                comTradeTime.setLeftText("充值时间:");
                comTradePay.setLeftText("收入:");
            } else {//支出
                comTradeTime.setLeftText("支付时间:");
                comTradePay.setLeftText("支出:");
            }
            String balanceAmountText = PriceFormatter.getInstance().formatPrice(result.getAvailableBalanceAmount())+"积分";
            comTradeElse.setCenterTextValue(balanceAmountText,false);

            // Product rows are rebuilt on each successful load and old children are removed first,
            // so a retry does not duplicate them. A null or empty list hides the whole product
            // section.
            if (result.getProductList() != null && result.getProductList().size() > 0) {
                layoutroot.setVisibility(View.VISIBLE);
                layoutadd.removeAllViews();
                for (int i = 0; i < result.getProductList().size(); i++) {
                    final IntegralDetailEntity.ProductList productList = result.getProductList().get(i);
                    if (productList != null) {
                        // Inflated with a null parent, so the layout root's own layout params are
                        // not applied for the container.
                        View view = LayoutInflater.from(context).inflate(R.layout.activity_tedetail_layout, null);
                        TextView proName = view.findViewById(R.id.tv_proname);
                        TextView proCount = view.findViewById(R.id.tv_procount);
                        TextView proAmount = view.findViewById(R.id.tv_proamount);
                        String productName = productList.getProductName();
                        if (!StringUtils.isEmpty(productName)) {
                            proName.setText(productName);
                        }

                        // The divider is hidden only for the first product, so separators appear
                        // between rows but not above the first.
                        if (i == 0) {
                            view.findViewById(R.id.view_gone).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.view_gone).setVisibility(View.VISIBLE);
                        }
                        // Each consumption amount gets a leading minus and the points unit.
                        String pstr = "- "+PriceFormatter.getInstance().formatPrice(productList.getConsumeAmount())+"积分";
                        if (StringUtils.isEmpty(pstr)) {
                            pstr = "";
                        }
                        proAmount.setText(pstr);
                        // productList is final so each row's listener routes its own product's
                        // action, with TAG as the source.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionRouter.getInstance().handleAction(IntegralDetailActivity.this, productList.getAction(), TAG);
                            }
                        });

                        layoutadd.addView(view);
                    }
                }
            } else {
                layoutroot.setVisibility(View.GONE);
            }
        } else {
            showErrorView(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
