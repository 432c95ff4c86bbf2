/*
 * Shows the cards that can be applied to the current order, lets the user tick, untick or change
 * the count on each, and displays the total deduction for the selection. initListeners seeds the
 * selection (selectedPays) from DeductibleProvider and requests page 1. Each page arrives in
 * showMatchedCards. From there mergePayCards either asks the presenter for the selected cards that
 * are not in the list yet, asks it to check the whole selection, or renders through
 * showPayCardList. The CardStateHolder singleton carries the list and selection to other screens,
 * and onResume reads them back. The refreshing, payPending, needReorder and validating flags link
 * each request to the callback that handles its result.
 */
package com.sollario.mall.deductible.card.page;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.card.adapter.CardListBaseAdapter;
import com.sollario.mall.deductible.card.adapter.CardListPayAdapter;
import com.sollario.mall.deductible.card.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deductible.card.model.enity.local.CardPay;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardStateHolder;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.DedutibleList;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.OrderCacheUtils;

import app.card.view.CardSelectView;
import app.colleague.share.DialogUtils;
import app.navigation.address.UserProvider;
import app.order.DeductibleProvider;
import app.refresh.RefreshLoadMoreListener;
import app.util.StringUtils;

import card.presenter.CardListPayPresenter;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * cardList, pageNum, pageSize, loading, presenter and context are used here but declared in
 * CardBaseFragment. Presenter results come back through the CardSelectView methods below, and the
 * adapter and refresh layout call back through the other interfaces.
 */
public class CardListPayFragment extends CardBaseFragment<CardList, CardSelectView, CardListPayPresenter> implements CardSelectView, CardListBaseAdapter.CardClickListener, CardListPayAdapter.OnCardSelectListener, View.OnClickListener, RefreshLoadMoreListener {

    /**
     * 已选中的券
     */
    private List<CardPay> selectedPays;
    /**
     * 列表刷新布局
     */
    private MallRefreshLayout refreshLayout;
    /**
     * 卡券列表
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private CardListPayAdapter cardAdapter;
    /**
     * 底部支付区域
     */
    private LinearLayout payLayout;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 抵扣总额显示
     */
    private TextView amountText;
    /**
     * 抵扣文字说明
     */
    private TextView tipText;
    /**
     * 添加按钮
     */
    private LinearLayout addCardLayout;
    /**
     * 是否刷新
     */
    private boolean refreshing = false;
    /**
     * 是否校验票券
     */
    private boolean payPending = false;
    /**
     * 是否需要重新排序
     */
    private boolean needReorder = false;
    /**
     * 是否使用新票券主动校验
     */
    private boolean validating = false;
    /**
     * Deduction text built from the last deductible item that passed its check. It is shown in
     * tipText only while a selection exists and deductionValue is above zero.
     */
    private CharSequence tipMessage;
    /**
     * Deduction amount that refreshPayAmount formats into amountText. It is forced to 0 whenever
     * the selection is empty.
     */
    private int deductionValue = 0;


    /**
     * Updates the bottom pay area from selectedPays, deductionValue and tipMessage. addCardLayout
     * ends up hidden in every branch. The tips row appears only when the selection is non-empty,
     * deductionValue is above zero and tipMessage has text.
     */
    private void refreshPayAmount() {
        Logger.i("CardListPayFragment", "calculateCardPayAmount");
        // The pay area can be hidden by showMatchError, so the first successful render shows it
        // again.
        if (payLayout != null && payLayout.getVisibility() != View.VISIBLE) {
            payLayout.setVisibility(View.VISIBLE);
        }
        if (selectedPays != null && selectedPays.size() > 0) {
            if (deductionValue > 0) {

                if (tipMessage != null && tipMessage.length() > 0) {
                    tipText.setText(tipMessage);
                    findView(R.id.tips).setVisibility(View.VISIBLE);
                } else {
                    tipText.setText("");
                    findView(R.id.tips).setVisibility(View.GONE);
                }
                addCardLayout.setVisibility(View.GONE);

            } else {
                addCardLayout.setVisibility(View.GONE);
                findView(R.id.tips).setVisibility(View.GONE);
            }
        } else {
            addCardLayout.setVisibility(View.GONE);
            findView(R.id.tips).setVisibility(View.GONE);
            // With nothing selected, a stale amount from an earlier check would otherwise stay on
            // screen.
            deductionValue = 0;
        }
        amountText.setText(PriceFormatter.getInstance().formatAmount(deductionValue, 10, 15));
    }

    /**
     * Drops the selection kept in CardStateHolder, then calls confirmDeductible on the provider.
     * Both the back button and an allowed refresh go through here.
     */
    private void clearPayState() {
        CardStateHolder.getInstance().setSelectedCardPays(null);
        CardStateHolder.getInstance().setSelectedCount(0);
        CardStateHolder.getInstance().setDeductionText(null);
        DeductibleProvider.getInstance().confirmDeductible();
    }

    /**
     * Linear search by card number, not unique ID. It returns null when the pay is null, the list
     * is empty or nothing matches, and onCardSelected ignores a null card.
     */
    private CardList findCardListByPay(CardPay cardPay) {
        if (cardPay != null && cardList != null && cardList.size() > 0) {
            for (CardList cardList : cardList) {
                if (cardList != null && cardList.getCardNum().equals(cardPay.getCardNum())) {
                    return cardList;
                }
            }
        }
        return null;
    }

    /**
     * 找出已选的券中不在当前列表里的部分，在列表中的同步其校验信息
     */
    private List<CardPay> findUnmatchedPays() {
        Logger.i("CardListPayFragment", "getNoInfoFromCardList");
        try {
            // Matching is by unique ID. A pay whose unique ID is null never matches, so it is
            // always reported as unmatched. Matched list items receive the pay's check message.
            List<CardPay> resultPayList = new ArrayList<>();
            CardPay cardPay;
            // Example: selection [A with id1, B with no id] against a list holding id1 gives [B],
            // and the id1 item takes A's message.
            for (int i = 0; i < selectedPays.size(); i++) {
                cardPay = selectedPays.get(i);
                boolean isHave = false;
                for (CardList cardList : cardList) {
                    if (cardPay.getUniqueCardId() != null && cardPay.getUniqueCardId().equals(cardList.getUniqueCardId())) {
                        cardList.setCheckMsg(cardPay.getCheckMsg());
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    resultPayList.add(cardPay);
                }
            }
            return resultPayList;
        } catch (Exception e) {
            Logger.e("CardListPayFragment", "getNoInfoFromCardList Exception:" + e.getMessage());
        }
        // Reached only when the loop throws, for instance if selectedPays is null. mergePayCards
        // checks for a null result before using it.
        return null;
    }

    /**
     * Chooses the step after the list or selection changes. Selected cards missing from the list
     * are requested first. If all are present and payPending is set, the whole selection is
     * checked. Otherwise the list is rendered directly.
     */
    private void mergePayCards() {

        Logger.i("CardListPayFragment", "mergePayCards");

        // With no selection or no list there is nothing to match, so the list renders as it is.
        if (selectedPays == null || selectedPays.size() <= 0) {
            showPayCardList();
            return;
        }

        if (cardList == null || cardList.size() <= 0) {
            showPayCardList();
            return;
        }

        // This call also copies check messages onto the list items as a side effect, so it must
        // run before showPayCardList.
        List<CardPay> unMatchedPays = findUnmatchedPays();

        // Only the missing cards are sent. The check that payPending asks for is then started from
        // showCardList once they arrive.
        if (unMatchedPays != null && unMatchedPays.size() > 0) {
            if (presenter != null)
                presenter.fetchOrderMatchCard(CardUtils.buildReqValidityList(unMatchedPays, null));

        } else if (payPending) {
            // Every selected card is present, so the whole selection is sent for checking.
            if (presenter != null)
                presenter.checkOrderCards(CardUtils.buildReqValidityList(selectedPays, null));
        } else {
            showPayCardList();
        }

    }

    /**
     * Creates the fragment with an empty arguments bundle, so the fragment reads no arguments.
     */
    public static CardListPayFragment newInstance() {
        Bundle args = new Bundle();
        CardListPayFragment fragment = new CardListPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes the first pay whose card number matches. It returns right after removing, so the
     * for-each loop never continues over the changed list.
     */
    private void removePay(CardPay payCore) {
        if (selectedPays != null && payCore != null) {
            for (CardPay cardPay : selectedPays) {
                if (cardPay.getCardNum().equals(payCore.getCardNum())) {
                    selectedPays.remove(cardPay);
                    return;
                }
            }
        }
    }

    /**
     * 选择其他卡券时调用
     */
    private void openCardSelect() {
        // Opens the provider's card popup anchored on a view looked up by a numeric id, with this
        // fragment as the selection listener.
        DeductibleProvider.getInstance().showCardPopup(context, findView(2131232218), this);
    }

    private void showUseCardConfirm(String strTip) {

        // The pending pay is read now because showCheckFailed calls showPayCardList right after
        // this method, and that clears the holder's selected pay before the user answers.
        final CardPay calculatingPay = CardStateHolder.getInstance().getSelectedCardPay();

        // Cancel does nothing. Confirm drops the other coupon through cancelDeductibleCoupon, then
        // retries selecting the same card as a fresh tick.
        DialogUtils.showTwoButtonDialog(getActivity(), strTip
                , "取消", (dialog, which) -> {
                },
                "确定",
                (dialog, which) -> {
                    DeductibleProvider.getInstance().cancelDeductibleCoupon();
                    onCardSelected(findCardListByPay(calculatingPay), false, 0);
                }, true);
    }

    /**
     * Central render path. It marks the selected items, optionally moves them to the top, caches
     * the list in CardStateHolder, stops the loading indicators, refreshes the tip and amount, and
     * ends any refresh or load-more in progress.
     */
    private void showPayCardList() {

        Logger.i("CardListPayFragment", "payCardListShow");

        // All check marks are cleared first, so an item that has left the selection no longer
        // shows as ticked.
        if (cardList != null && cardList.size() > 0) {
            for (CardList cardList : cardList) {
                cardList.setCheck(false);
            }
            if (selectedPays != null && selectedPays.size() > 0) {
                // Selection order numbers start at 1 and advance only for pays found in the list.
                // Example: selection [X, Z, Y] with Z absent gives X seq 1 and Y seq 2.
                int index = 1;
                // Matching here is by card number, and each selected card's counts and check
                // message are copied onto its list item.
                for (CardPay cardPay : selectedPays) {
                    if (cardPay == null) {
                        continue;
                    }
                    for (CardList cardList : cardList) {
                        if (cardList == null || StringUtils.isEmpty(cardPay.getCardNum())) {
                            continue;
                        }
                        if (cardPay.getCardNum().equals(cardList.getCardNum())) {
                            cardList.setCheck(true);
                            cardList.setCardSelectSeq(index);
                            cardList.setCanSelectCount(cardPay.getCanSelectCount());
                            cardList.setCheckMsg(cardPay.getCheckMsg());
                            cardList.setDeductedCount(cardPay.getDeductedCount());
                            index++;
                            break;
                        }
                    }
                }
            }
        }

        // 已选择的券需要排在最前的时候调用
        if (needReorder) {
            // Each selected item is moved to the index it has in selectedPays, or to the end if
            // the list is shorter. Example: selection [B, A] on list [A, C, B] gives [B, A, C].
            // The inner loop breaks right after moving the item, so it never iterates the changed
            // list further.
            if (cardList != null && selectedPays != null) {
                for (int i = 0; i < selectedPays.size(); i++) {
                    CardPay cardPay = selectedPays.get(i);
                    if (cardPay != null) {

                        for (CardList cardList : cardList) {

                            if (cardList != null && !StringUtils.isEmpty(cardList.getUniqueCardId()) && cardList.getUniqueCardId().equals(cardPay.getUniqueCardId())) {

                                // this.cardList is written explicitly because the loop variable
                                // hides the field.
                                this.cardList.remove(cardList);

                                if (i < this.cardList.size()) {
                                    this.cardList.add(i, cardList);
                                } else {
                                    this.cardList.add(cardList);
                                }
                                break;
                            }

                        }
                    }

                }
                // The reorder runs once per request. It is cleared only when both lists existed,
                // so otherwise it stays pending for the next render.
                needReorder = false;
            }
        }

        // 缓存当前列表
        CardStateHolder.getInstance().setCardList(cardList);
        // The single in-flight card and pay are cleared once a render completes. onResume and
        // removePay read these holder fields.
        CardStateHolder.getInstance().setSelectedCard(null);
        CardStateHolder.getInstance().setSelectedCardPay(null);

        // Both kinds of loading indicator are dismissed, because callers may have shown either
        // one.
        dismissLoading();
        dismissActionLoading();

        refreshDeductionTip();

        if (cardAdapter != null) {
            // Here loading means the last page has arrived. It shows the adapter footer and,
            // further down, turns off load-more.
            cardAdapter.setFooterShown(loading);
            cardAdapter.setItems(cardList);

            // The list jumps back to the top only after a pull-to-refresh, not after loading
            // another page.
            if (recyclerView != null && refreshing && cardAdapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }

        }

        if (refreshLayout != null) {
            // The refresh or load-more that is in progress is closed according to the refreshing
            // flag. The flag is reset so that later renders finish as load-more.
            if (refreshing) {
                refreshLayout.finishRefresh(0);
                refreshing = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }
            refreshLayout.setEnableLoadMore(!loading);
        }

        // Runs last so the amount reflects selectedPays and deductionValue after every change
        // above.
        refreshPayAmount();

    }

    /**
     * Builds the tip line from the provider's V2 deductible item. Only check status 0 shows the
     * success icon and the count and amount. Any other status, a missing item, or a zero count or
     * amount shows the default prompt.
     */
    private void refreshDeductionTip() {

        DeductibleItem deductibleItem = DeductibleProvider.getInstance().getCardDeductibleItemV2();
        // The tips layout is made visible on every render, whichever text it gets.
        findView(R.id.tips_layout).setVisibility(View.VISIBLE);
        if (deductibleItem != null && deductibleItem.getCheckStatus() == 0) {
            int orderDeductionProceeds = deductibleItem.getDeductionInfo().getDeductionValue();
            int orderDeductionCount = deductibleItem.getEpayList() != null ? deductibleItem.getEpayList().size() : 0;
            ((ImageView) findView(R.id.tipIcon)).setImageResource(R.drawable.ic_success);
            // Both the number of EpayList entries and the deduction value must be positive before
            // the summary replaces the prompt.
            if (orderDeductionCount > 0 && orderDeductionProceeds > 0) {
                String strTip;
                ReqOrderBusinessInfo businessInfo = OrderCacheUtils.getInstance().getBusinessInfo();
                // Business type 4 shows only the card count. Other types also show the amount
                // formatted by formatPrice. Example: 2 cards with value 1500 gives the count 2 and
                // the formatted 1500, both in red.
                if (businessInfo != null && 4 == businessInfo.getBusinessType()) {
                    strTip = "已选择 <font color='#c03131'>" + orderDeductionCount + "</font> 张";
                } else {
                    strTip = "已选择 <font color='#c03131'>" + orderDeductionCount + "</font> 张，共抵扣 <font color='#c03131'>" + PriceFormatter.getInstance().formatPrice(orderDeductionProceeds) + "</font> 元";
                }

                // From API level 24 (N) the compact flag form of fromHtml is used, and older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ((TextView) findView(R.id.tipText)).setText(Html.fromHtml(strTip, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    ((TextView) findView(R.id.tipText)).setText(Html.fromHtml(strTip));
                }
            } else {
                ((TextView) findView(R.id.tipText)).setText("请选择苏打券，会按勾选顺序抵扣");
            }
        } else {
            ((TextView) findView(R.id.tipText)).setText("请选择苏打券，会按勾选顺序抵扣");
        }
    }

    /**
     * Handles a failed check of the selection. Three specific codes offer, through a confirm
     * dialog, to use this card in place of another coupon, and any other code shows a toast.
     * selectedPays is left unchanged and the list is re-rendered.
     */
    @Override
    public void showCheckFailed(int code, final DeductibleItem deductibleItem, String strMsg) {

        // Cleared first so a later data arrival does not send the same check again.
        payPending = false;

        // A blank server message gets a default text so the toast is never empty.
        if (StringUtils.isEmpty(strMsg)) {
            strMsg = "系统异常，请重试";
        }

        if (500039 == code) {
            showUseCardConfirm("当前商品不能同时使用现金券和电影券，是否使用电影券");
        } else if (500040 == code) {
            showUseCardConfirm("当前商品不能同时使用现金券和礼包券，是否使用礼包券");
        } else if (6811212 == code) {
            showUseCardConfirm("当前商品不能同时使用现金券和苏打券，是否使用苏打券");
        } else {
            ToastUtils.showShortToast(context, strMsg);
        }

        // Also closes the loading indicator started by onCardSelected. Because it clears the
        // holder's selected pay, showUseCardConfirm must read that pay before this call.
        showPayCardList();
    }

    @Override
    public void initView2() {
        // Binds the views from the layout inflated in createContentView and sets up the list with
        // its adapter and footer text.
        refreshLayout = (MallRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.cardlistView);

        payLayout = (LinearLayout) findView(R.id.answerLayout);
        addCardLayout = (LinearLayout) findView(R.id.add_card);

        backButton = (Button) findView(R.id.backButton);
        amountText = (TextView) findView(R.id.amount_text);
        tipText = (TextView) findView(2131232724);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        cardAdapter = new CardListPayAdapter(context);
        cardAdapter.setFooterText("- 没有更多的券了 -");
        cardAdapter.setHideBottom(false);
        recyclerView.setAdapter(cardAdapter);

        // The card amount view of the shared layout is not used on this screen.
        findView(R.id.cardAmount).setVisibility(View.GONE);
    }

    @Override
    public boolean isRefreshEnabled() {
        DeductibleItem deductibleItem = DeductibleProvider.getInstance().getCardDeductibleItemV2();
        if (deductibleItem != null && deductibleItem.getCheckStatus() == 0 && !"6803022".equals(DeductibleProvider.getInstance().getCardDeductibleText()) && 1 == deductibleItem.getLimitPay()) {
            DialogUtils.showMessageDialog(getActivity(),null, deductibleItem.getCheckMsg(), "确定", (dialog, which) -> dialog.dismiss(),true);
            return false;

        }else{
            clearPayState();
            return super.isRefreshEnabled();
        }

    }

    @Override
    public void initData() {

        // Listeners are attached here, after initView2 has created the views.
        if (refreshLayout != null)
            refreshLayout.setOnRefreshLoadMoreListener(this);
        if (cardAdapter != null) {
            cardAdapter.setListener(this);
            cardAdapter.setOnCardSelectListener(this);
        }

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        // Retry from the error view shows the loading indicator again and requests the current
        // page with the current pageNum.
        setOnErrorClickListener2(v -> {
            showLoading();
            /**
             * 重新加载数据
             */
            if (presenter != null) {
                presenter.fetchOrderCardList(pageNum, pageSize);
            }
        });

        addCardLayout.setOnClickListener(this);

    }

    @Override
    public void showCardList(List<CardList> cardlist) {

        // When validating is set, the first matching card replaces the list entry with the same
        // card number, and the flag is then cleared. Later cards in the same batch are inserted at
        // index 0.
        Logger.i("CardListPayFragment", "showOrderMatchCard");

        try {

            // A null result means the lookup gave nothing. A card being validated is dropped from
            // the selection, and otherwise the whole screen shows the error view.
            if (cardlist != null) {

                for (CardList cardList : cardlist) {
                    if (selectedPays != null && selectedPays.size() > 0) {

                        for (CardPay cardPay : selectedPays) {
                            if (cardList.getCardNum().equals(cardPay.getCardNum())) {
                                // Storing the unique ID lets later ID-based matching find this
                                // pay, for example in findUnmatchedPays, the reorder step and
                                // onCardSelected.
                                cardPay.setUniqueCardId(cardList.getUniqueCardId());
                                cardList.setCheckMsg(cardPay.getCheckMsg());
                                if (this.cardList != null) {
                                    if (validating) {
                                        for (int i = 0; i < this.cardList.size(); i++) {
                                            if (this.cardList.get(i).getCardNum().equals(cardList.getCardNum())) {
                                                this.cardList.set(i, cardList);
                                                break;
                                            }
                                        }
                                        validating = false;
                                    } else {
                                        // New cards go to the top, so just-added selections show
                                        // first.
                                        this.cardList.add(0, cardList);
                                    }
                                } else {
                                    this.cardList = new ArrayList<>();
                                    this.cardList.add(0, cardList);
                                }
                                break;
                            }
                        }

                    } else {
                        if (this.cardList != null) {
                            if (validating) {
                                for (int i = 0; i < this.cardList.size(); i++) {
                                    if (this.cardList.get(i).getCardNum().equals(cardList.getCardNum())) {
                                        this.cardList.set(i, cardList);
                                        break;
                                    }
                                }
                                validating = false;
                            } else {
                                this.cardList.add(0, cardList);
                            }
                        } else {
                            this.cardList = new ArrayList<>();
                            this.cardList.add(0, cardList);
                        }
                    }
                }

                // A pending check runs only when a selection exists. Without one, the flag stays
                // set and the list just renders.
                if (payPending && selectedPays != null && selectedPays.size() > 0) {
                    if (presenter != null)
                        presenter.checkOrderCards(CardUtils.buildReqValidityList(selectedPays, null));
                } else {
                    showPayCardList();
                }

            } else {
                if (validating) {
                    ToastUtils.showShortToast(context, "获取券面信息失败");
                    validating = false;
                    // The holder's selected pay is the one recorded by onCardSelected before the
                    // lookup, so the unreadable card leaves selectedPays.
                    removePay(CardStateHolder.getInstance().getSelectedCardPay());
                    showPayCardList();
                } else {
                    showErrorView("获取券面信息失败");
                }
            }
        } catch (Exception e) {
            // An exception during the merge is handled like a null result.
            if (validating) {
                ToastUtils.showShortToast(context, "获取券面信息失败");
                validating = false;
                removePay(CardStateHolder.getInstance().getSelectedCardPay());
                showPayCardList();
            } else {
                showErrorView("获取券面信息失败");
            }
            Logger.e("CardListPayFragment", "showOrderMatchCard Exception:" + e.getMessage());

        }

    }

    @Override
    public void initListeners() {
        CardStateHolder.getInstance().setCardList(null);

        // Starts as an empty list so later code sees a list even with no deductible item. It is
        // replaced by the list built from the item when one exists.
        selectedPays = new ArrayList<>();
        DeductibleItem deductibleItem = DeductibleProvider.getInstance().getCardDeductibleItem();

        if (deductibleItem != null) {
            selectedPays = CardUtils.buildCardPayList(deductibleItem);

            if (deductibleItem.getDeductionInfo() != null) {
                deductionValue = deductibleItem.getDeductionInfo().getDeductionValue();
            }

            tipMessage = CardUtils.buildDeductionText(deductibleItem);
            // The first render after the initial page moves the already selected cards to the top.
            needReorder = true;
        }

        // The selection is published before syncTempPayDeductible, which runs immediately after.
        CardStateHolder.getInstance().setSelectedCardPays(selectedPays);
        DeductibleProvider.getInstance().syncTempPayDeductible();

        showLoading();

        /**
         * 请求数据
         */
        if (presenter != null) {
            presenter.fetchOrderCardList(pageNum, pageSize);
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with no parent, so the root view is not attached to the container here.
        return inflater.inflate(R.layout.fragment_card_listpay, null);
    }

    /**
     * 券列表选择回调
     *
     * @param item
     */
    @Override
    public void openCardDetail(CardList item) {
        CardStateHolder.getInstance().setSelectedCardPays(selectedPays);
        super.openCardDetail(item);
    }

    /**
     * 券内容点击回调
     *
     * @param item
     */
    @Override
    public void onCardClick(CardList item) {
        // A tap on the card body opens its detail, as opposed to ticking it.
        openCardDetail(item);
    }

    @Override
    public CardListPayPresenter createPresenter2() {
        // Called by the base class to create the presenter that serves this fragment's requests.
        return new CardListPayPresenter(context);
    }

    @Override
    public void showMatchError(String code, String strMessage) {

        dismissLoading();
        dismissActionLoading();

        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, strMessage);
            UserProvider.getInstance().toLogin(context);
            getActivity().finish();
            // 登录失效，直接返回，之后的都不执行
        } else if ("6003".equals(code)) {
            if (cardList != null && cardList.size() > 0) {
                // Setting loading marks the list as complete, so showPayCardList shows the footer
                // and turns off load-more.
                loading = true;
                showPayCardList();
            } else {

                showErrorView(R.drawable.icon_no_cards, "暂无可用券");
            }
        } else {
            // With cards already on screen only the spinner is stopped, so a failed page load
            // keeps what is shown.
            if (cardList != null && cardList.size() > 0) {
                if (refreshLayout != null) {
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);
                        refreshing = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
                ToastUtils.showShortToast(context, strMessage);
            } else {
                // "-10001" gets the network error view, and any other code gets the generic error
                // view.
                if ("-10001".equals(code)) {
                    showNetWorkErrorView(strMessage);
                } else {
                    showErrorView(strMessage);
                }
                if (payLayout != null) {
                    payLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 显示订单可用券列表
     *
     * @param cardList
     */
    @Override
    public void showMatchedCards(List<CardList> cardList) {

        Logger.i("CardListPayFragment", "showOrderCardList");

        if (cardList != null && cardList.size() > 0) {
            // pageNum then points at the next page that onLoadMore will request.
            pageNum++;

            if (this.cardList != null && this.cardList.size() > 0) {

                // Any card in the new page whose unique ID is already listed is removed from the
                // page. Each removal breaks out at once, so the page is not iterated after it
                // changes.
                for (CardList preCardList : this.cardList) {

                    for (CardList nextCardList : cardList) {

                        if (nextCardList.getUniqueCardId().equals(preCardList.getUniqueCardId())) {
                            cardList.remove(nextCardList);
                            break;
                        }
                    }
                }

                this.cardList.addAll(cardList);
                showPayCardList();

            } else {

                // The page list object itself becomes the list, so later inserts change it in
                // place.
                this.cardList = cardList;
                // A short first page means there is no more data. Example: pageSize 10 and 7 cards
                // sets loading, so load-more is turned off.
                if (cardList.size() < pageSize) {
                    loading = true;
                }

                mergePayCards();
            }
        } else {
            // An empty page keeps any existing cards and just ends the spinner. Only an empty list
            // shows the no-cards view.
            dismissLoading();
            dismissActionLoading();
            if (this.cardList != null && this.cardList.size() > 0) {
                if (refreshLayout != null) {
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);
                        refreshing = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            } else {
                showErrorView(R.drawable.icon_no_cards, "暂无可用券");

            }
        }
    }

    @Override
    public void showCheckSuccess(DeductibleItem deductibleItem) {
        Logger.i("CardListPayFragment", "showOrderCardCheck");
        // The check has answered, so data arriving later must not start another one.
        payPending = false;

        try {

            if (deductibleItem != null) {

                // The server's answer replaces the local selection, so its order sets the
                // selection sequence numbers in the next render.
                List<CardPay> pays = CardUtils.buildCardPayList(deductibleItem);
                CardStateHolder.getInstance().setSelectedCardPays(pays);

                if (pays != null && pays.size() > 0) {
                    selectedPays = pays;
                } else {
                    // If selectedPays is null, this line throws, and the catch still renders.
                    selectedPays.clear();
                }
            } else {
                if (selectedPays != null) {
                    selectedPays.clear();
                }
                CardStateHolder.getInstance().setSelectedCardPays(null);
            }

            if (deductibleItem != null) {

                // deductionValue keeps its old value on a non-passing status. refreshPayAmount
                // zeroes it only if the selection ended up empty.
                if (deductibleItem.getCheckStatus() == 0) {

                    tipMessage = CardUtils.buildDeductionText(deductibleItem);
                    if (deductibleItem.getDeductionInfo() != null) {
                        deductionValue = deductibleItem.getDeductionInfo().getDeductionValue();
                    }

                    List<DedutibleList> cardItems = deductibleItem.getEpayList();
                    if (cardItems == null || cardItems.size() <= 0) {

                        ToastUtils.showShortToast(context, deductibleItem.getCheckMsg());
                    }

                } else {
                    ToastUtils.showShortToast(context, deductibleItem.getCheckMsg());
                }
            }
            showPayCardList();
        } catch (Exception e) {
            showPayCardList();
        }

    }

    @Override
    public void showPassError(String code, String strMessage) {
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, strMessage);
            UserProvider.getInstance().toLogin(context);
            getActivity().finish();
        } else {
            if (validating) {
                ToastUtils.showShortToast(context, strMessage);
                validating = false;
                // Removes the pay that onCardSelected added for the card without a unique ID.
                removePay(CardStateHolder.getInstance().getSelectedCardPay());
                showPayCardList();
            } else {

                showErrorView(strMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The add-card row opens the card popup. Back clears the stored selection before closing,
        // so the selection is not kept.
        switch (v.getId()) {
            case R.id.add_card:
                openCardSelect();
                break;
            case R.id.backButton:
                // Runs before finish, so the selection is cleared before the activity closes.
                clearPayState();
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // No extra setup here. Views are bound later in initView2.
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the base class's rootView field instead of anything from the super call.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the holder's selection, count, text and checked flag. The cached card list in the
        // holder is not touched here.
        super.onDestroy();

        CardStateHolder.getInstance().setSelectedCardPay(null);
        CardStateHolder.getInstance().setSelectedCardPays(null);
        CardStateHolder.getInstance().setSelectedCount(0);
        CardStateHolder.getInstance().setDeductionText(null);
        CardStateHolder.getInstance().setCardChecked(false);
    }

    @Override
    public void onEvent(int eventCode, Object obj) {
        // The superclass handles the event first. Logout closes the activity, and a pay-with-card
        // event starts a refresh through the layout.
        super.onEvent(eventCode, obj);

        switch (eventCode) {
            case EventType.EventType_LoginOut:
                getActivity().finish();
                break;

            case EventType.EventType_PayWithCard:
                refreshLayout.autoRefresh(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Marks this as load-more, so showPayCardList and the error paths finish load-more rather
        // than refresh.
        refreshing = false;

        /**
         * 请求数据
         */
        if (presenter != null) {
            // pageNum was already advanced by the previous non-empty page.
            presenter.fetchOrderCardList(pageNum, pageSize);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts over from page 1 with no list and load-more allowed again.
        refreshing = true;
        cardList = null;
        pageNum = 1;
        loading = false;

        // With an existing selection, the first page must re-check it and put the selected cards
        // back on top.
        if (selectedPays != null && selectedPays.size() > 0) {
            payPending = true;
            needReorder = true;
        }

        /**
         * 请求数据
         */
        if (presenter != null) {
            presenter.fetchOrderCardList(pageNum, pageSize);
        }
    }

    @Override
    public void onResume() {
        // Picks up changes made on another screen through CardStateHolder, but only after the view
        // exists.
        super.onResume();

        if (viewCreated) {
            // The checked flag marks a card chosen on that screen. A card that has both a selected
            // card and a matching pay joins the selection and is merged. A card with no pay is
            // only inserted into the list.
            if (CardStateHolder.getInstance().isCardChecked()) {

                final CardPay cardPay = CardStateHolder.getInstance().getSelectedCardPay();

                if (cardPay != null && CardStateHolder.getInstance().getSelectedCard() != null) {

                    // Proceeds only when the card and pay share a card number. If they differ,
                    // nothing changes apart from clearing the flag below.
                    if (CardStateHolder.getInstance().getSelectedCard().getCardNum().equals(CardStateHolder.getInstance().getSelectedCardPay().getCardNum())) {
                        // The holder's selection, count and text were written by the other screen
                        // and replace the local values.
                        selectedPays = CardStateHolder.getInstance().getSelectedCardPays();
                        showActionLoading();

                        // 已有的券集合中是否已有该券号
                        boolean isExist = false;
                        if (cardList != null) {
                            for (CardList cardList : cardList) {
                                if (cardList != null && cardList.getCardNum().equals(CardStateHolder.getInstance().getSelectedCard().getCardNum())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            // The card is prepended only if its number is not listed yet, which
                            // avoids a duplicate row.
                            if (!isExist) {
                                cardList.add(0, CardStateHolder.getInstance().getSelectedCard());
                            }
                        } else {
                            cardList = new ArrayList<>();
                            cardList.add(0, CardStateHolder.getInstance().getSelectedCard());
                        }

                        final int cardListSize = cardList != null ? cardList.size() : 0;
                        // The holder's selected count is used as the deduction amount shown at the
                        // bottom.
                        deductionValue = CardStateHolder.getInstance().getSelectedCount();
                        tipMessage = CardStateHolder.getInstance().getDeductionText();

                        mergePayCards();
                    }

                } else if (CardStateHolder.getInstance().getSelectedCard() != null) {
                    // The card goes right after the last ticked item. Example: ticks at 0 and 2
                    // give insertion index 3, and no ticks gives 0.
                    showActionLoading();
                    if (cardList != null) {
                        int addIndex = 0;
                        for (int i = 0; i < cardList.size(); i++) {
                            CardList cardList = this.cardList.get(i);
                            // A null entry ends onResume at once, before anything is inserted or
                            // the flag is cleared.
                            if (cardList == null) {
                                return;
                            }
                            if (cardList.isCheck()) {
                                addIndex = i + 1;
                            }
                        }
                        cardList.add(addIndex, CardStateHolder.getInstance().getSelectedCard());

                    } else {
                        cardList = new ArrayList<>();
                        cardList.add(0, CardStateHolder.getInstance().getSelectedCard());
                    }

                    // A list shorter than a page is treated as complete, which turns off
                    // load-more.
                    if (cardList != null && cardList.size() < pageSize) {
                        loading = true;
                    }

                    showPayCardList();
                }
                // Cleared so the same pick is not applied again on the next resume.
                CardStateHolder.getInstance().setCardChecked(false);

            } else if (CardStateHolder.getInstance().getSelectedCardPay() != null) {
                // Without a checked card, an outstanding pay in the holder still brings its
                // selection, amount and text back and goes through the same merge.
                selectedPays = CardStateHolder.getInstance().getSelectedCardPays();
                showActionLoading();

                deductionValue = CardStateHolder.getInstance().getSelectedCount();
                tipMessage = CardStateHolder.getInstance().getDeductionText();

                mergePayCards();
            }
        }
    }

    @Override
    public void onCardSelected(CardList cardObject, boolean updateCount, int selectedCount) {

        Logger.i("CardListPayFragment", "chooseForPay");

        // The dialog may pass null when findCardListByPay found no card, and that case is ignored.
        if (cardObject == null) {
            return;
        }

        try {

            // A card that cannot be used shows its check message and is never sent for checking.
            if (cardObject.isCanUse()) {
                showActionLoading();

                if (updateCount) {

                    /**
                     * 修改已选中卡券的抵扣数量
                     */

                    Logger.i("CardListPayFragment", "chooseForPay updateCount");

                    // The selected pay is found by unique ID. The card's deducted count is copied
                    // onto it.
                    for (CardPay cardPay : selectedPays) {
                        if (cardObject.getUniqueCardId().equals(cardPay.getUniqueCardId())) {

                            cardPay.setDeductedCount(cardObject.getDeductedCount());

                            // The check uses a copy in which that pay is replaced by a new pay
                            // with the requested count and canSelectCount 1. Example: selection
                            // [A, B] with B changed to 3 sends [A, B(3)].
                            final List<CardPay> paysForCheck = new ArrayList<>();
                            paysForCheck.addAll(selectedPays);
                            int payIndex = paysForCheck.indexOf(cardPay);

                            CardPay paySelected = new CardPay();
                            paySelected.setUniqueCardId(cardObject.getUniqueCardId());
                            paySelected.setCardNum(cardObject.getCardNum());
                            paySelected.setDeductedCount(selectedCount);
                            paySelected.setCanSelectCount(1);

                            paysForCheck.set(payIndex, paySelected);

                            if (presenter != null)
                                presenter.checkOrderCards(CardUtils.buildReqValidityList(paysForCheck, cardObject.getUniqueCardId()));

                            break;
                        }
                    }

                } else {
                    // A ticked card is being unticked. The copy without its pay is checked, and
                    // the stored selection keeps the pay until the check answers.
                    if (cardObject.isCheck()) {
                        Logger.i("CardListPayFragment", "chooseForPay unChecked");

                        if (selectedPays != null) {

                            for (CardPay payToRemove : selectedPays) {
                                if (cardObject.getUniqueCardId().equals(payToRemove.getUniqueCardId())) {
                                    List<CardPay> list = new ArrayList<>();
                                    list.addAll(selectedPays);
                                    // Only the copy is changed, so the loop over selectedPays is
                                    // not disturbed, and the loop breaks right after.
                                    list.remove(payToRemove);

                                    if (presenter != null)
                                        presenter.checkOrderCards(CardUtils.buildReqValidityList(list, cardObject.getUniqueCardId()));
                                    break;
                                }
                            }
                        }
                    } else {
                        Logger.i("CardListPayFragment", "chooseForPay Checked");

                        // Any pay with the same card number is removed from the real selection
                        // first, so the card appears once in the copy sent for checking.
                        if (selectedPays != null) {
                            for (CardPay payChecked : selectedPays) {
                                if (payChecked.getCardNum().equals(cardObject.getCardNum())) {
                                    if (selectedPays != null) {
                                        selectedPays.remove(payChecked);
                                        break;
                                    }
                                }
                            }
                        }

                        // The new pay is built from the card's identity only. Its counts are left
                        // unset here.
                        CardPay payForCheck = new CardPay();
                        payForCheck.setUniqueCardId(cardObject.getUniqueCardId());
                        payForCheck.setCardNum(cardObject.getCardNum());

                        List<CardPay> list = new ArrayList<>();
                        if (selectedPays != null) {
                            list.addAll(selectedPays);
                        }

                        list.add(payForCheck);
                        // Recorded so that a failed lookup or a confirm dialog can find the pay
                        // this attempt added.
                        CardStateHolder.getInstance().setSelectedCardPay(payForCheck);
                        // A card with a unique ID can be checked directly. Otherwise its details
                        // are fetched first from its code, number, password and Dianzima.
                        if (!StringUtils.isEmpty(cardObject.getUniqueCardId())) {
                            if (presenter != null)
                                presenter.checkOrderCards(CardUtils.buildReqValidityList(list, cardObject.getUniqueCardId()));
                        } else {
                            if (presenter != null) {

                                List<ReqValidity> validities = new ArrayList<>();
                                // validating makes showCardList replace the list entry, and
                                // payPending makes it start the check afterwards. The pay is added
                                // to selectedPays now so that check includes it.
                                validating = true;
                                payPending = true;
                                if (selectedPays == null) {
                                    selectedPays = new ArrayList<>();
                                }
                                selectedPays.add(payForCheck);
                                ReqValidity validity = new ReqValidity();
                                // If building the request throws, the empty ReqValidity created
                                // above is sent instead.
                                try {
                                    validity = CardUtils.buildReqValidity(cardObject.getCode(), cardObject.getCardNum(), cardObject.getPassWord(), null, cardObject.getDianzima());
                                } catch (Exception e) {
                                    Logger.e("CardListPayFragment", e.getMessage());
                                }
                                validities.add(validity);
                                presenter.fetchOrderMatchCard(validities);
                            }

                        }

                    }
                }
            } else {
                ToastUtils.showShortToast(context, cardObject.getCheckMsg());
            }
        } catch (Exception e) {
            // Any exception re-renders the list, which also closes the action loading shown above.
            showPayCardList();
            Logger.e("CardListPayFragment", "chooseForPay Exception:" + e.getMessage());
        }

    }

}
