/*
 * Shows the paged consumption history of one card, using the card number and display type passed
 * in the intent, plus a right-hand drawer with the details of a tapped entry. The presenter loads
 * pages of 8 entries. Results come back through showCardConsumeList or showCardConsumeListFailed,
 * which add to consumeLists. showData then pushes the list and the no-more flag to the adapter and
 * ends the refresh or load-more animation. Pull-to-refresh resets paging to page 1, load-more
 * requests the current pageNum, and pageNum only advances after a non-empty page arrives. The back
 * key and both back buttons close the drawer before leaving.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.util.StringUtils;
import app.statusbar.StatusBarUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshEvent;
import app.refresh.RefreshLoadMoreListener;
import com.sollario.mall.deductible.card.contract.CardConsumeContract;
import com.sollario.mall.deductible.card.adapter.CardConsumeListAdapter;
import com.sollario.mall.deductible.card.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deductible.card.model.enity.response.CardConsumeList;
import com.sollario.mall.deductible.card.presenter.CardConsumePresenter;
import com.sollario.mall.user.util.UserLogoutHelper;

import java.util.List;

public class CardConsumeActivity extends MvpMallBaseActivity<CardConsumeContract.CardConsumeView,CardConsumePresenter>
        implements View.OnClickListener,RefreshLoadMoreListener, CardConsumeContract.CardConsumeView, CardConsumeListAdapter.CardConsumeItemClickListener {
    private static final String TAG = "CardConsumeActivity";

    public static final String KEY_CARD_NUM = "card_num";
    public static final String KEY_CARD_DISPLAYTYPE = "card_display_type";

    private String cardNum;
    private int displayType;
    private CardConsumeListAdapter adapter;
    /**
     * Null until the first non-empty page arrives; later pages are appended. A refresh sets it
     * back to null so the next result replaces it.
     */
    private List<CardConsumeList> consumeLists;
    private RecyclerView recyclerView;
    private MallRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1.
     */
    protected int pageNum = 1;
    protected int pageSize = 8;
    /**
     * Set by onRefresh so the next result ends the refresh animation instead of the load-more one.
     * It is reset once used.
     */
    private boolean isRefresh = false;
    /**
     * Set once a page shorter than pageSize arrives, or when an empty-list error comes after data.
     * showData then disables load-more.
     */
    private boolean isNoMore = false;

    public DrawerLayout drawerLayout;
    //抽屉，详情显示
    private TextView orderIdTv;
    private TextView payTimeTv;

    private TextView productNameTv;
    private TextView cinemaNameTv;

    private TextView orderPriceTv;
    private TextView consumePriceTv;
    private TextView deducePriceTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiity_card_consume);

        Intent intent = getIntent();
        cardNum = intent.getStringExtra(KEY_CARD_NUM);
        // Defaults to 0 when absent. It is handed to the adapter and picks the unit text in the
        // detail drawer.
        displayType = intent.getIntExtra(KEY_CARD_DISPLAYTYPE,0);

        subTAG = TAG;
        initView();
        initAction();
        initData();
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarStyle(this, true);
        // From API 19 both toolbars are padded down by the status-bar height so their content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.layout_toolbar).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.ll_toolbar).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("消费明细");
        TextView title02 = (TextView) findViewById(R.id.tv_title);
        title02.setText("消费详情");

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_card_sonsume);
        // Locking the right drawer closed stops the user from swiping it open.
        // showCardConsumeDetail still opens it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);

        refreshLayout = (MallRefreshLayout) findViewById(R.id.mrl_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_card_consume_list);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardConsumeListAdapter(context);
        adapter.setCardType(displayType);
        recyclerView.setAdapter(adapter);

        orderIdTv = (TextView) findViewById(R.id.tv_order_id);
        payTimeTv = (TextView) findViewById(R.id.tv_pay_time);

        productNameTv = (TextView) findViewById(R.id.tv_product_name);
        cinemaNameTv = (TextView) findViewById(R.id.tv_cinema_name);

        orderPriceTv = (TextView) findViewById(R.id.tv_order_price);
        consumePriceTv = (TextView) findViewById(R.id.tv_consume_price);
        deducePriceTv = (TextView) findViewById(R.id.tv_deduction_price);

    }

    public void initAction() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Retrying from the error view reloads with the current pageNum, which is still 1 if no
        // page has arrived yet.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setRefreshLoadMoreListener(this);
        }
        if(adapter != null){
            adapter.setItemClickListener(this);
        }
    }

    public void initData() {
        // Without a card number no request is made, and an error view is shown instead.
        if(!app.util.StringUtils.isEmpty(cardNum)){
            showLoading();
            presenter.loadCardConsumeList(cardNum,pageNum,pageSize);
        }else {
            showErrorView("必须参数为空");
        }
    }

    @Override
    public void showCardConsumeList(List<CardConsumeList> list) {
        dismissLoading();
        dismissActionLoading();

        if(list != null && list.size()>0){
            // With pageSize 8, a first page of 8 entries moves pageNum to 2 and keeps load-more
            // on. A second page of 3 sets isNoMore, so showData disables load-more, and pageNum
            // becomes 3.
            if(list.size()<pageSize){
                isNoMore = true;
            }
            if(consumeLists == null){
                consumeLists = list;
            }else{
                consumeLists.addAll(list);
            }
            showData();
            pageNum++;
        }else {
            if(refreshLayout != null){
                if(isRefresh){
                    refreshLayout.finishRefresh();
                    isRefresh = false;
                }else{
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }

    @Override
    public void showCardConsumeListFailed(String errCode, String errMsg) {
        dismissLoading();
        dismissActionLoading();

        // The user is logged out and the screen closes, so no list or error view is updated.
        if("6666".equals(errCode)){//账号被踢回登录界面
            ToastUtils.show(context, errMsg);
            UserLogoutHelper.getInstance().logout(context);
            finish();
        }else {
            if("6003".equals(errCode)){//代表列表为空
                // When earlier pages exist, this error just marks the end of the list. In both
                // branches, showData then ends the animation and refreshes the adapter.
                if(consumeLists != null && consumeLists.size()>0){
                    isNoMore = true;
                }else {
                    //错误页面
                    showErrorView( R.drawable.none_resume,"此卡暂无消费");
                }
                showData();
            }else {
                // For other errors, a list that already has data is kept and only a toast is
                // shown. With no data, a full-page error view is shown instead.
                if(consumeLists != null && consumeLists.size()>0){
                    //列表已有数据
                    if(refreshLayout != null){
                        if(isRefresh){
                            refreshLayout.finishRefresh();
                            isRefresh = false;
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                    }
                    ToastUtils.show(context, errMsg);
                }else {
                    if(refreshLayout != null && isRefresh){
                        refreshLayout.finishRefresh();
                        isRefresh = false;
                    }
                    if ("-10001".equals(errCode)) {
                        // 网络错误页面,请求接口错误页面
                        showNetWorkErrorView(errMsg);
                    } else {
                        // 错误页面,请求接口错误页面
                        showErrorView(errMsg);
                    }
                }

            }
        }
    }

    @Override
    public CardConsumePresenter createPresenter() {
        return new CardConsumePresenter(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.btn_back:
                back();
                break;
        }
    }

    // 返回键先关闭抽屉
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted and consumed. back() then decides between
        // closing the drawer and leaving.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void back() {
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawers();
        }else {
            super.onBackPressed();
        }
    }


    @Override
    public void onRefresh(RefreshEvent e) {
        // Refresh clears the list and paging state before asking for page 1, so
        // showCardConsumeList replaces the list rather than appending to it.
        isRefresh = true;
        isNoMore = false;
        consumeLists = null;
        pageNum = 1;
        if (presenter != null) {
            presenter.loadCardConsumeList(cardNum,pageNum,pageSize);
        }
    }

    @Override
    public void onLoadMore(RefreshEvent e) {
        // Load-more asks for pageNum, which already points past the last non-empty page received.
        if (presenter != null) {
            presenter.loadCardConsumeList(cardNum,pageNum,pageSize);
        }
    }

    @Override
    public void OnCardConsumeItemClick(CardConsumeList cardConsumeList) {
        showCardConsumeDetail(cardConsumeList);
    }

    private void showData() {
        if (refreshLayout != null) {
            if(isRefresh){
                refreshLayout.finishRefresh();
                isRefresh = false;
            }else{
                refreshLayout.finishLoadMore();
            }
            // Load-more stays enabled until isNoMore is set.
            refreshLayout.setEnableLoadMore(!isNoMore);
        }

        if (adapter != null) {
            adapter.setConsumeList(consumeLists);
            adapter.setNoMore(isNoMore);
        }
    }

    private void showCardConsumeDetail(CardConsumeList cardConsumeList){
        if(cardConsumeList != null){
            //订单编号
            if(!app.util.StringUtils.isEmpty(cardConsumeList.getOrderId())){
                // The order id is passed to formatGroups with the argument 4. An empty id clears
                // the field so text from a previously shown entry does not remain in the reused
                // drawer views.
                orderIdTv.setText(app.util.StringUtils.formatGroups(cardConsumeList.getOrderId(),4));
            }else {
                orderIdTv.setText("");
            }
            //支付时间
            if(cardConsumeList.getPayTime()>0){
                // Pay time is multiplied by 1000 before DateUtils.format, so it is treated as
                // seconds. Zero or less clears the field.
                payTimeTv.setText(DateUtils.format(cardConsumeList.getPayTime()*1000,"yyyy-MM-dd HH:mm"));
            }else {
                payTimeTv.setText("");
            }

            //电影票务
            CardConsumeList.TicketInfo ticketInfo = cardConsumeList.getTicketInfo();
            //商品名称
            if(!app.util.StringUtils.isEmpty(cardConsumeList.getProductName())){
                // Product types 3, 4 and 5 show the bare name. Other types append the count, so a
                // name A with count 2 shows as "A x2".
                if("3".equals(cardConsumeList.getProductType()) || "4".equals(cardConsumeList.getProductType())|| "5".equals(cardConsumeList.getProductType())){
                    productNameTv.setText(cardConsumeList.getProductName());
                }else {
                    productNameTv.setText(cardConsumeList.getProductName()+" x"+cardConsumeList.getCount());
                }
            }else {
                productNameTv.setText("");
            }

            //电影  显示电影院名称
            if("1".equals(cardConsumeList.getProductType()) || "2".equals(cardConsumeList.getProductType())){
                // For product types 1 and 2, the cinema name shows only when ticket info is
                // present. Otherwise, and for every other type, the row is hidden.
                if(ticketInfo != null){
                    cinemaNameTv.setText(ticketInfo.getCinemaName());
                    cinemaNameTv.setVisibility(View.VISIBLE);
                }else {
                    cinemaNameTv.setText("");
                    cinemaNameTv.setVisibility(View.GONE);
                }
            }else{
                //其他商品
                cinemaNameTv.setText("");
                cinemaNameTv.setVisibility(View.GONE);
            }

            //商品价格
            if(cardConsumeList.getOrderPrice()>0){
                // An order price of zero or less is displayed as a formatted 0 rather than the raw
                // value.
                orderPriceTv.setText(PriceFormatter.getInstance().formatPrice(cardConsumeList.getOrderPrice(),8,13));
            }else {
                orderPriceTv.setText(PriceFormatter.getInstance().formatPrice(0,8,13));
            }

            //卡消费金额或者电影票数量
            if(cardConsumeList.getCardConsumePrice()>0){
                // A positive consume price takes priority. Only without one is the count shown,
                // with a unit chosen by whether displayType is 4, plus the ticket remark after a
                // full-width comma when present. For example, count 2 with remark R gives "2张票，R"
                // for display types other than 4.
                consumePriceTv.setText(PriceFormatter.getInstance().formatDeductionPrice(cardConsumeList.getCardConsumePrice(),8,13));
            }else if(cardConsumeList.getCardConsumeCount()>0){
                String consumeStr = "张票";
                if(CardConsumeActivity.this.displayType == 4){
                    consumeStr = "份礼包";
                }
                if(ticketInfo != null){
                    if(!app.util.StringUtils.isEmpty(ticketInfo.getConsumeRemark())){
                        consumePriceTv.setText(cardConsumeList.getCardConsumeCount() + consumeStr+"，"+ticketInfo.getConsumeRemark());
                    }else{
                        consumePriceTv.setText(cardConsumeList.getCardConsumeCount() + consumeStr);
                    }
                }else {
                    consumePriceTv.setText(cardConsumeList.getCardConsumeCount() + consumeStr);
                }
            }else{
                consumePriceTv.setText("");
            }

            //优惠金额
            if(cardConsumeList.getOrderDeduce()>0){
                // As with the order price, a deduction of zero or less shows as a formatted 0.
                deducePriceTv.setText(PriceFormatter.getInstance().formatDeductionPrice(cardConsumeList.getOrderDeduce(),8,13));
            }else {
                deducePriceTv.setText(PriceFormatter.getInstance().formatDeductionPrice(0,8,13));
            }

            // The drawer opens only after every field is filled, and a null entry leaves it
            // closed.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }

    }
}
