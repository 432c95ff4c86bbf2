/*
 * Shows a card's consumption history as a paged list and, in a right-hand drawer, the detail of a
 * single record. The intent's show type picks the mode: 1 opens the drawer at once and asks the
 * presenter for one record by unicode and bill sequence, while any other value fetches list pages
 * by card number. The presenter answers through okConsumeList, which appends pages to dataList,
 * advances page and stops load-more once the server total is reached, or through okConsumeDetail,
 * which renders the first bill. Rendering resets six label/value rows, then branches on card type
 * and business type into setItemData calls that fill and reveal rows by position.
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.card.adapter.ConsumeListAdapter;
import com.sollario.mall.deductible.card.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deductible.card.model.enity.response.CardConsumeItem;
import com.sollario.mall.deductible.card.model.enity.response.CategoryInfo;
import com.sollario.mall.deductible.card.model.enity.response.OrderInfoBean;
import com.sollario.mall.deductible.card.model.enity.response.RespCardConsume;
import com.sollario.mall.deductible.card.utils.CardUtils;

import app.order.OrderProvider;
import app.refresh.RefreshLoadMoreListener;
import app.card.view.CardConsumeView;
import app.util.StringUtils;
import card.presenter.PreferentialPresenter;
import app.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * Desc   : 券消费明细页面
 */
public class CardConsumeDetailActivity extends MvpMallBaseActivity<CardConsumeView, PreferentialPresenter>
        implements View.OnClickListener, CardConsumeView, ConsumeListAdapter.OnItemClickListener {


    /**
     * Used as the log tag and handed to the base class as subTAG in onCreate.
     */
    private static final String TAG = "CardConsumeDetailActivity";

    /**
     * Intent extra keys read in initView: show type as an int defaulting to 0, the category as a
     * Serializable CategoryInfo, and the other three as strings.
     */
    public static final String KEY_SHOW_TYPE = "show_type";
    public static final String KEY_CARD_NUM = "card_num";
    public static final String KEY_CARD_Category = "card_category";
    public static final String KEY_CARD_UNICODE = "card_unicode";
    public static final String KEY_BILLSEQ = "card_billseq";

    /**
     * Holds the detail rows; gesture opening is locked in initView, so it opens only through
     * showConsumeDetailView.
     */
    public DrawerLayout drawerLayout;                   //右边的抽屉
    private MallRefreshLayout refreshLayout;
    private ConsumeListAdapter adapter;

    /**
     * Label (left) and value (right) views of the six detail rows; tvRight33 sits beside row 3's
     * value and shows an item count.
     */
    private TextView tvLeft1, tvLeft2, tvLeft3, tvLeft4, tvLeft5, tvLeft6;
    private TextView tvRight1, tvRight2, tvRight3, tvRight33, tvRight4, tvRight5, tvRight6;

    private String cardNum;
    private CategoryInfo cardCategory;
    private String cardUniCode;
    private String billseq;
    /**
     * Record currently shown in the drawer; setItemData reads it for row 1's order link and row
     * 3's count, so it must be assigned before any row is filled.
     */
    private CardConsumeItem curOpenDetail;

    /**
     * Stays null until the first non-empty page arrives, then holds that page's list, and later
     * pages are appended to it.
     */
    private List<CardConsumeItem> dataList;                     //数据
    /**
     * Becomes true once the accumulated row count reaches the server total; only pull-to-refresh
     * resets it.
     */
    private boolean isNoMore = false;                           //无更多数据
    /**
     * Next 1-based page to request; okConsumeList advances it after each non-empty page, and size
     * is the page size sent with every request.
     */
    protected int page = 1;
    protected int size = 15;

    /**
     * Computed once in initView by setSpecilCategory from the intent's category.
     */
    private boolean isSpecilCategory;                           //是否是特殊类目

    private int showType = 0;                                   //0 显示列表
                                                                //1 直接显示详情，返回时直接退出页面

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before data is requested because the request path and its callbacks use
        // refreshLayout and adapter, and events come last so listeners attach to views that
        // already exist.
        super.onCreate(savedInstanceState);
        setContentView(2131427356);
        subTAG = TAG;
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // The extras must be read first, since isShowDetail, setSpecilCategory and initData all
        // depend on them.
        this.showType = getIntent().getIntExtra(KEY_SHOW_TYPE, 0);
        this.cardNum = getIntent().getStringExtra(KEY_CARD_NUM);
        this.cardCategory = (CategoryInfo) getIntent().getSerializableExtra(KEY_CARD_Category);
        this.cardUniCode = getIntent().getStringExtra(KEY_CARD_UNICODE);
        this.billseq = getIntent().getStringExtra(KEY_BILLSEQ);

        setSpecilCategory();                //判断是否是特殊的券种

        Logger.i(TAG, "isSpecilCategoryw:" + isSpecilCategory);

        //设置状态栏
        StatusBarUtils.setLightStatusBar(this, true);
        // On KitKat and later the title layout is padded by the status bar height so the title
        // sits below the light status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View landscape_title_layout = findViewById(2131231508);
            landscape_title_layout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        ((TextView) findViewById(2131232421)).setText("兑换明细");

        //右边抽屉
        drawerLayout = findViewById(2131230792);
        //禁止手势滑出右边抽屉
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // A drawer lock alone does not stop focus changes, so touch-mode focus is also disabled.
        drawerLayout.setFocusableInTouchMode(false);
        // In detail mode the drawer opens right away, before the detail request sent from initData
        // has answered.
        if (isShowDetail()) {
            showConsumeDetailView();
        }

        refreshLayout = findViewById(2131232108);
        RecyclerView recyclerView = findViewById(2131232168);

        View placeholderView = findViewById(2131231274);
        placeholderView.setVisibility(View.GONE);

        tvLeft1 = findViewById(2131232489);
        tvLeft2 = findViewById(2131232490);
        tvLeft3 = findViewById(2131232491);
        tvLeft4 = findViewById(2131232492);
        tvLeft5 = findViewById(2131232493);
        tvLeft6 = findViewById(2131232494);

        tvRight1 = findViewById(2131232535);
        tvRight2 = findViewById(2131232536);
        tvRight3 = findViewById(2131232537);
        tvRight33 = findViewById(2131232538);
        tvRight4 = findViewById(2131232539);
        tvRight5 = findViewById(2131232540);
        tvRight6 = findViewById(2131232541);

        //列表
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ConsumeListAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 判断特殊的类目
     */
    private void setSpecilCategory() {
        // With no category extra the card is never treated as special.
        if (cardCategory == null) {
            isSpecilCategory = false;
            return;
        }

        // Special when CardUtils reports an empty-blacklist or default category, or when the id
        // equals one of two fixed ids; calling equals on the literal keeps a null id from
        // throwing.
        isSpecilCategory = CardUtils.isEmptyBlackListCategory(cardCategory)
                || CardUtils.isDefaultCategory(cardCategory)
                || "10003".equals(cardCategory.getCategoryId())
                || "29".equals(cardCategory.getCategoryId());
    }


    /**
     * In detail mode, a missing unicode or bill sequence shows the error view without any request.
     * In list mode a missing card number does the same. page is not reset here, so callers such as
     * the error retry set it to 1 first.
     */
    public void initData() {

        if (isShowDetail()) {
            //显示详情的时候，直接请求详情接口
            if (StringUtils.isEmpty(cardUniCode) || StringUtils.isEmpty(billseq)) {
                showErrorView(null);
            } else {
                showLoading();
                getPresenter().requestConsumeDetail(cardUniCode, billseq);
            }
        } else {
            // The accumulated list is emptied in place rather than replaced, so a retry starts
            // from an empty list.
            if (dataList != null) {
                dataList.clear();
            }

            if (StringUtils.isEmpty(cardNum)) {
                showErrorView(null);
            } else {
                showLoading();
                presenter.fetchCardConsumeList(cardNum, page, size);
            }
        }
    }

    public void initEvent() {
        findViewById(2131230825).setOnClickListener(this);
        // Retrying from the error view restarts at page 1 and reruns initData, which also clears
        // dataList in list mode.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                initData();
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh resets the no-more flag and the page, and empties the
                    // adapter's items before fetching page 1 again.
                    isNoMore = false;
                    page = 1;
                    if (ListUtils.isNotEmpty(adapter.getItems())) {
                        adapter.getItems().clear();
                    }
                    if (presenter != null) {
                        presenter.fetchCardConsumeList(cardNum, page, size);
                    }
                }

                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // page already points at the next page because okConsumeList advanced it after
                    // the last successful load.
                    if (presenter != null) {
                        presenter.fetchCardConsumeList(cardNum, page, size);
                    }
                }
            });
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is handled here; its click follows the same path as the
        // hardware back key.
        switch (v.getId()) {
            case 2131230825:
                back();
                break;
        }
    }

    /**
     * Detail mode has no list behind the drawer, so back leaves the page. In list mode, an open
     * drawer is closed and the list title is restored; otherwise the page is left.
     */
    public void back() {
        if (isShowDetail()) {
            super.onBackPressed();
            return;
        }

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            ((TextView) findViewById(2131232421)).setText("兑换明细");
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on ACTION_DOWN and true is returned, so the default back
        // handling does not run as well; every other event goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                //返回键
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void okConsumeList(RespCardConsume respCardConsume) {
        // The loading and refresh indicators are stopped first, whatever the response holds.
        dismissLoading();
        refreshLayout.finishRefresh();
        // A null response shows the empty-record error view only when nothing has been loaded yet;
        // otherwise a toast appears and load-more finishes so the existing rows stay.
        if (respCardConsume == null) {
            if (ListUtils.isEmpty(dataList)) {
                showErrorView("暂无兑换记录");
            } else {
                ToastUtils.showShortToast(CardConsumeDetailActivity.this.context, "系统异常，请重试");
                refreshLayout.finishLoadMore(0);
            }
        } else {
            List<CardConsumeItem> billList = respCardConsume.getBillList();
            // A total of 0 or less never marks the list as complete.
            int total = respCardConsume.getPage().getTotal();
            // An empty page shows the empty state only when nothing was loaded before, and page is
            // not advanced.
            if (ListUtils.isEmpty(billList)) {
                if (ListUtils.isEmpty(dataList)) {
                    showErrorView(2131165888, "此券暂无消费");
                } else {
                    isNoMore = true;
                    refreshLayout.setEnableLoadMore(false);
                    adapter.setShowNoMore(true);
                    refreshLayout.finishLoadMore(0);
                }
            } else {
                if (dataList == null) {
                    dataList = billList;
                } else {
                    dataList.addAll(billList);
                }
                // Example with size 15 and total 32: after two pages dataList holds 30, which is
                // below 32, so page becomes 3. Page 3 brings 2 more, making 32 >= 32, so isNoMore
                // is set, load-more is disabled and the adapter shows its no-more footer.
                page++;
                if (total > 0 && dataList.size() >= total) {
                    isNoMore = true;
                }

                refreshLayout.setEnableLoadMore(!isNoMore);
                adapter.setShowNoMore(isNoMore);
                refreshLayout.finishLoadMore(0);
                // The whole accumulated list is passed each time, not just the new page.
                adapter.setItems(dataList);
            }
        }
    }

    @Override
    public void okConsumeDetail(RespCardConsume respCardConsume) {
        dismissLoading();

        // A null response, a null bill list or an empty bill list all lead to the error view;
        // otherwise only the first bill is rendered.
        if (respCardConsume == null || (respCardConsume != null && respCardConsume.getBillList() == null) || (respCardConsume != null && respCardConsume.getBillList() != null && respCardConsume.getBillList().size() <= 0)) {
            showErrorView("系统异常，请重试");
        } else {
            showConSumeDetail(respCardConsume.getBillList().get(0));
        }
    }


    @Override
    public PreferentialPresenter createPresenter() {
        return new PreferentialPresenter(this);
    }

    @Override
    public void onItemClickCardConsume(CardConsumeItem cardConsumeItem) {
        // Opens the drawer with the exchange title; showConSumeDetail then sets the title again
        // based on the record's business type.
        showConsumeDetailView();

        showConSumeDetail(cardConsumeItem);
    }

    /**
     * 初始化视图
     */
    private void initItemView() {
        // Every row is blanked and rows 3 to 6 are hidden, because setItemData only fills and
        // reveals rows that have a value. Without this, rows from the previously opened record
        // would stay on screen.
        tvLeft1.setText("");
        tvRight1.setText("");
        tvLeft2.setText("");
        tvRight2.setText("");
        tvLeft3.setText("");
        tvRight3.setText("");
        tvRight33.setText("");
        tvRight33.setPadding(0, 0, 0, 0);
        tvLeft4.setText("");
        tvRight4.setText("");
        tvLeft5.setText("");
        tvLeft6.setText("");
        tvRight5.setText("");
        tvRight6.setText("");

        findViewById(2131231536).setVisibility(View.GONE);
        findViewById(R.id.line3).setVisibility(View.GONE);
        findViewById(2131231537).setVisibility(View.GONE);
        findViewById(2131231517).setVisibility(View.GONE);
        findViewById(2131231538).setVisibility(View.GONE);
        findViewById(2131231518).setVisibility(View.GONE);
        findViewById(2131231539).setVisibility(View.GONE);
        findViewById(2131231519).setVisibility(View.GONE);
        // Removes row 1's order link so the previous record's link does not carry over to a record
        // that should not have one.
        findViewById(2131231580).setOnClickListener(null);
    }

    /**
     * 是否显示详情
     */
    private boolean isShowDetail() {
        // Show type 1 means detail mode; 0 and every other value mean list mode.
        return showType == 1;
    }

    /**
     * A null item is ignored and the drawer keeps its current contents. Business type 5 gets the
     * recharge title and every other type the exchange title.
     */
    private void showConSumeDetail(CardConsumeItem curOpenDetail) {
        if (curOpenDetail == null) {
            return;
        }

        if (curOpenDetail.getBusinessType() == 5) {
            ((TextView) findViewById(2131232421)).setText("充值详情");
        } else {
            ((TextView) findViewById(2131232421)).setText("兑换详情");
        }

        // Must be stored before the rows are filled, because setItemData reads this field rather
        // than its argument.
        this.curOpenDetail = curOpenDetail;
        initItemView();
        try {
            // Card type 1 uses ticket-count wording, while 2 and 3 use point or pack amounts; any
            // other card type leaves all rows blank. An exception during rendering is printed and
            // stops the rest, so rows filled before it remain.
            if (curOpenDetail.getCardType() == 1) {
                dealCiPiaoCoupon(curOpenDetail);
            } else if (curOpenDetail.getCardType() == 2 || curOpenDetail.getCardType() == 3) {
                dealCategoryLevelCoupon(curOpenDetail);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 显示右边消费详情
     */
    private void showConsumeDetailView() {
        ((TextView) findViewById(2131232421)).setText("兑换详情");

        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Business type 5 is a recharge, 1 and 6 are consumption, and 4 is a refund. The consumption
     * and refund branches need orderInfo and otherwise leave the rows blank. Inside them, item
     * type 0 is goods (consume type 8 adds a store row), 1 is cinema goods and 2 is a film.
     */
    private void dealCategoryLevelCoupon(CardConsumeItem cardConsumeItem) {

        //充值
        if (cardConsumeItem.getBusinessType() == 5) {
            setItemData(1, "充值订单号", getOrderId(cardConsumeItem));
            setItemData(2, "充值时间", cardConsumeItem.getCreatedAt());
            // Unit 1 shows the recharge as a pack count; otherwise the absolute category amount is
            // formatted by formatPointsRounded and followed by 点.
            if (cardConsumeItem.getUnit() == 1) {
                setItemData(3, "充值额度", cardConsumeItem.getCardCount() + " 份礼包");
            } else {
                setItemData(3, "充值额度", PriceFormatter.getInstance().formatPointsRounded(Math.abs(cardConsumeItem.getCardCategoryAmount()), 11, 16).toString() + "点");
            }
            setItemData(4, "备注", cardConsumeItem.getRemark());
        } else if (cardConsumeItem.getBusinessType() == 1 || cardConsumeItem.getBusinessType() == 6) {
            if (cardConsumeItem.getOrderInfo() != null) {
                setItemData(1, "订单号", getOrderId(cardConsumeItem));
                setItemData(2, "兑换时间", cardConsumeItem.getCreatedAt());
                if (cardConsumeItem.getOrderInfo().getItemType() == 0) {
                    if (cardConsumeItem.getOrderInfo().getConsumeType() == 8) {
                        setItemData(3, "消费商品", cardConsumeItem.getOrderInfo().getProductName());
                        setItemData(4, "消费门店", cardConsumeItem.getOrderInfo().getStoreName());
                        setItemData(5, "券内扣减", getPrice(cardConsumeItem));
                    } else {
                        // When the order has no product name, the record's business name is shown
                        // instead.
                        setItemData(3, "消费商品", StringUtils.isEmpty(cardConsumeItem.getOrderInfo().getProductName()) ? cardConsumeItem.getBusinessName() : cardConsumeItem.getOrderInfo().getProductName());
                        if (cardConsumeItem.getBusinessType() == 6) {
                            // For business type 6 the deduction comes from the record's own
                            // category amount, truncated rather than rounded; business type 1 uses
                            // getPrice.
                            setItemData(4, "券内扣减", PriceFormatter.getInstance().formatPointsTruncated(Math.abs(cardConsumeItem.getCardCategoryAmount()), 11, 16).toString() + "点");
                        } else {
                            setItemData(4, "券内扣减", getPrice(cardConsumeItem));
                        }
                        // Only card type 2 with a non-zero bill amount adds the deducted order
                        // amount as row 5.
                        if (cardConsumeItem.getCardType() == 2 && cardConsumeItem.getOrderInfo().getBillAmount() != 0) {
                            setItemData(5, "抵扣订单金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                        }
                    }
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 1) {
                    setItemData(3, "消费商品", cardConsumeItem.getOrderInfo().getProductName());
                    setItemData(4, "消费影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "券内扣减", getPrice(cardConsumeItem));
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 2) {
                    setItemData(3, "消费影片", cardConsumeItem.getOrderInfo().getFilmName());
                    setItemData(4, "消费影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "券内扣减", getPrice(cardConsumeItem));
                    setItemData(6, "抵扣订单金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                }
            }
        } else if (cardConsumeItem.getBusinessType() == 4) {
            if (cardConsumeItem.getOrderInfo() != null) {
                // Refund rows show the after-sale bill sequence instead of the order id.
                setItemData(1, "售后单号", getBillSeq(cardConsumeItem));
                setItemData(2, "退款时间", cardConsumeItem.getCreatedAt());
                if (cardConsumeItem.getOrderInfo().getItemType() == 0) {
                    if (cardConsumeItem.getOrderInfo().getConsumeType() == 8) {
                        setItemData(3, "退款商品", cardConsumeItem.getOrderInfo().getProductName());
                        setItemData(4, "退款门店", cardConsumeItem.getOrderInfo().getStoreName());
                        setItemData(5, "券内退还", getPrice(cardConsumeItem));
                    } else {
                        setItemData(3, "退款商品", cardConsumeItem.getOrderInfo().getProductName());
                        // Card type 2 refunds list the refunded order amount before the amount
                        // returned to the card, which pushes that amount down to row 5.
                        if (cardConsumeItem.getCardType() == 2) {
                            setItemData(4, "退款金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                            setItemData(5, "券内退还", getPrice(cardConsumeItem));
                        } else {
                            setItemData(4, "券内退还", getPrice(cardConsumeItem));
                        }
                    }
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 1) {
                    setItemData(3, "退款商品", cardConsumeItem.getOrderInfo().getProductName());
                    setItemData(4, "退款影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "券内退还", getPrice(cardConsumeItem));
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 2) {
                    setItemData(3, "退款影片", cardConsumeItem.getOrderInfo().getFilmName());
                    setItemData(4, "退款影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "退款金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                    setItemData(6, "券内退还", getPrice(cardConsumeItem));
                }
            }
        }
    }

    /**
     * 处理次票消费
     *
     * @param cardConsumeItem
     */
    private void dealCiPiaoCoupon(CardConsumeItem cardConsumeItem) {

        //充值
        if (cardConsumeItem.getBusinessType() == 5) {
            // Ticket cards report amounts as ticket counts instead of points; a recharge shows the
            // record's card count.
            setItemData(1, "充值订单号", getOrderId(cardConsumeItem));
            setItemData(2, "充值时间", cardConsumeItem.getCreatedAt());
            setItemData(3, "充值数量", cardConsumeItem.getCardCount() + " 张票");
            setItemData(4, "备注", cardConsumeItem.getRemark());
        } else if (cardConsumeItem.getBusinessType() == 1 || cardConsumeItem.getBusinessType() == 6) {
            if (cardConsumeItem.getOrderInfo() != null) {
                setItemData(1, "订单号", getOrderId(cardConsumeItem));
                setItemData(2, "兑换时间", cardConsumeItem.getCreatedAt());
                if (cardConsumeItem.getOrderInfo().getItemType() == 0) {
                    setItemData(3, "消费商品", StringUtils.isEmpty(cardConsumeItem.getOrderInfo().getProductName()) ? cardConsumeItem.getBusinessName() : cardConsumeItem.getOrderInfo().getProductName());
                    // Business type 6 takes the ticket count from the record itself, while type 1
                    // takes it from the order info.
                    setItemData(4, "券内扣减", (cardConsumeItem.getBusinessType() == 6 ? cardConsumeItem.getCardCount() : cardConsumeItem.getOrderInfo().getCardCount()) + " 张票");
                    if (cardConsumeItem.getOrderInfo().getBillAmount() != 0) {
                        setItemData(5, "抵扣订单金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                    }
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 1) {
                    setItemData(3, "消费商品", cardConsumeItem.getOrderInfo().getProductName());
                    setItemData(4, "消费影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "券内扣减", cardConsumeItem.getOrderInfo().getCardCount() + " 张票");
                } else if (cardConsumeItem.getOrderInfo().getItemType() == 2) {
                    setItemData(3, "消费影片", cardConsumeItem.getOrderInfo().getFilmName());
                    setItemData(4, "消费影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                    setItemData(5, "券内扣减", cardConsumeItem.getOrderInfo().getCardCount() + " 张票");
                    setItemData(6, "抵扣订单金额", PriceFormatter.getInstance().formatAmount(cardConsumeItem.getOrderInfo().getBillAmount()));
                }
            }
        } else if (cardConsumeItem.getBusinessType() == 4) {
            // The refund branch keys its first row on the bill sequence and reports returned
            // tickets from the order info's card count.
            if (cardConsumeItem.getOrderInfo() == null) {
                return;
            }
            setItemData(1, "售后单号", getBillSeq(cardConsumeItem));
            setItemData(2, "退款时间", cardConsumeItem.getCreatedAt());
            if (cardConsumeItem.getOrderInfo().getItemType() == 0) {
                setItemData(3, "退款商品", cardConsumeItem.getOrderInfo().getProductName());
                setItemData(4, "券内退还", cardConsumeItem.getOrderInfo().getCardCount() + " 张票");
            } else if (cardConsumeItem.getOrderInfo().getItemType() == 1) {
                setItemData(3, "退款商品", cardConsumeItem.getOrderInfo().getProductName());
                setItemData(4, "退款影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                setItemData(5, "券内退还", cardConsumeItem.getOrderInfo().getCardCount() + " 张票");
            } else if (cardConsumeItem.getOrderInfo().getItemType() == 2) {
                setItemData(3, "退款影片", cardConsumeItem.getOrderInfo().getFilmName());
                setItemData(4, "退款影院", "" + cardConsumeItem.getOrderInfo().getCinemaName());
                setItemData(5, "券内退还", cardConsumeItem.getOrderInfo().getCardCount() + " 张票");
            }
        }
    }

    private String getBillSeq(CardConsumeItem cardConsumeItem) {
        // Used for refund rows, whose first row shows the after-sale sequence.
        return cardConsumeItem.getBillSeq();
    }

    private String getOrderId(CardConsumeItem cardConsumeItem) {
        // When the order id is empty, the record's bill sequence is shown in its place.
        if (StringUtils.isEmpty(cardConsumeItem.getOrderInfo().getOrderId())) {
            return cardConsumeItem.getBillSeq();
        }
        return cardConsumeItem.getOrderInfo().getOrderId();
    }

    /**
     * Card type 3 shows the order's pack count. Otherwise, with cash value, equal category and
     * card amounts show a single 点 value, and a zero category amount shows the card amount as 积分.
     * Example with category 500 and card 800: discount type 1 gives formatted 500 followed by 点
     * and then formatted 800 积分 in parentheses, while other discount types put the 800 积分 first
     * and the 500点 in parentheses. Without cash value, the bill amount is formatted as 点.
     */
    private String getPrice(CardConsumeItem cardConsumeItem) {
        OrderInfoBean orderInfo = cardConsumeItem.getOrderInfo();
        if (cardConsumeItem.getCardType() == 3) {
            return orderInfo.getCardCount() + " 份礼包";
        } else {
            if (orderInfo.getHasCashValue() == 1) {
                Logger.i(TAG, "有积分价值:");
                if (orderInfo.getDiscountType() == 1) {
                    if (orderInfo.getCardCategoryAmount() != 0) {

                        if (orderInfo.getCardCategoryAmount() == orderInfo.getCardAmount()) {
                            return PriceFormatter.getInstance().formatPoints(orderInfo.getCardCategoryAmount()) + "点";
                        }
                        return PriceFormatter.getInstance().formatPoints(orderInfo.getCardCategoryAmount()) + "点(" + PriceFormatter.getInstance().formatPoints(orderInfo.getCardAmount()) + " 积分)";
                    } else {
                        return PriceFormatter.getInstance().formatPoints(orderInfo.getCardAmount()) + " 积分";
                    }
                } else {
                    if (orderInfo.getCardCategoryAmount() != 0) {
                        if (orderInfo.getCardCategoryAmount() == orderInfo.getCardAmount()) {
                            return PriceFormatter.getInstance().formatPoints(orderInfo.getCardCategoryAmount()) + "点";
                        }
                        return PriceFormatter.getInstance().formatPoints(orderInfo.getCardAmount()) + " 积分( " + PriceFormatter.getInstance().formatPoints(orderInfo.getCardCategoryAmount()) + "点 )";
                    } else {
                        return PriceFormatter.getInstance().formatPoints(orderInfo.getCardAmount()) + " 积分";
                    }
                }
            } else {
                Logger.i(TAG, "无积分价值:");
                return PriceFormatter.getInstance().formatPoints(orderInfo.getBillAmount()) + "点";
            }
        }
    }

    /**
     * Positions 1 to 6 map to the detail rows, and other positions are ignored. An empty value
     * leaves a row blank, and for rows 3 to 6 also hidden. Rows 3 to 6 each reveal two views when
     * filled.
     */
    private void setItemData(int position, String key, String value) {
        switch (position) {
            case 1:
                if (!StringUtils.isEmpty(value)) {
                    tvLeft1.setText(key);
                    tvRight1.setText(value);
                }
                // Unless the order is item type 1 or consume type 8, row 1 gets a click that opens
                // the order detail; the listener reads curOpenDetail when clicked, so it always
                // opens the record currently shown.
                if (curOpenDetail.getOrderInfo().getItemType() != 1
                        && curOpenDetail.getOrderInfo().getConsumeType() != 8) {
                    findViewById(2131231580).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderProvider.getInstance().openOrderDetailDefault(context, curOpenDetail.getOrderInfo().getOrderId());
                        }
                    });
                }
                // Row 1's colour is set even when its value is empty, unlike the other rows.
                setTextColor(key, tvRight1);
                break;
            case 2:
                if (!StringUtils.isEmpty(value)) {
                    tvLeft2.setText(key);
                    tvRight2.setText(value);
                    setTextColor(key, tvRight2);
                }
                break;
            case 3:
                if (!StringUtils.isEmpty(value)) {
                    findViewById(2131231536).setVisibility(View.VISIBLE);
                    findViewById(R.id.line3).setVisibility(View.VISIBLE);
                    tvLeft3.setText(key);
                    tvRight3.setText(value);
                    // The item count beside row 3 is skipped for business types 5 and 6 and for
                    // consume type 8. It is shown with left padding only for product type 0, and
                    // other product types clear the padding.
                    if (curOpenDetail.getBusinessType() != 5
                            && curOpenDetail.getOrderInfo().getConsumeType() != 8
                            && curOpenDetail.getBusinessType() != 6) {
                        if (curOpenDetail.getOrderInfo().getProductType() == 0) {
                            tvRight33.setPadding((int) getResources().getDimension(2131099792), 0, 0, 0);
                            tvRight33.setText("x" + curOpenDetail.getOrderInfo().getItemCount());
                        } else {
                            tvRight33.setPadding(0, 0, 0, 0);
                        }
                    }
                    setTextColor(key, tvRight3);
                }
                break;
            case 4:
                if (!StringUtils.isEmpty(value)) {
                    findViewById(2131231537).setVisibility(View.VISIBLE);
                    findViewById(2131231517).setVisibility(View.VISIBLE);
                    tvLeft4.setText(key);
                    tvRight4.setText(value);
                    setTextColor(key, tvRight4);
                }
                break;
            case 5:
                if (!StringUtils.isEmpty(value)) {
                    findViewById(2131231518).setVisibility(View.VISIBLE);
                    findViewById(2131231538).setVisibility(View.VISIBLE);
                    tvLeft5.setText(key);
                    tvRight5.setText(value);
                    setTextColor(key, tvRight5);
                }
                break;
            case 6:
                if (!StringUtils.isEmpty(value)) {
                    findViewById(2131231519).setVisibility(View.VISIBLE);
                    findViewById(2131231539).setVisibility(View.VISIBLE);
                    tvLeft6.setText(key);
                    tvRight6.setText(value);
                    setTextColor(key, tvRight6);
                }
                break;
        }
    }

    /**
     * Compares exact label strings passed in by the deal methods: deduction, return and
     * refund-amount labels get one colour and every other label gets the other, so renaming a
     * label also changes its colour.
     */
    private void setTextColor(String key, TextView textView) {
        if (key.equals("券内扣减") || key.equals("券内退还") || key.equals("退款金额")) {
            textView.setTextColor(context.getResources().getColor(2131034366));
        } else {
            textView.setTextColor(context.getResources().getColor(2131034147));
        }
    }


}
