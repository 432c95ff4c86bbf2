/*
 * Pages the card list for one mode, valid when validFlag is 1 and invalid when it is 0, into a
 * RecyclerView with pull-to-refresh and load-more. Requests go to the presenter with validFlag,
 * pageNum and pageSize. Results come back to showCardListResult or showQueryError, which merge
 * into or replace cardList and end the pending gesture through refreshCardList. The refreshing
 * flag picks replace or merge and picks which finish call runs, while loading marks that no
 * further pages exist. CardStateHolder shares the list and the selection flags with other screens,
 * and onResume acts on those flags.
 */
package com.sollario.mall.deductible.card.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.R;
import com.sollario.mall.deductible.card.activity.InvalidCardListActivity;
import com.sollario.mall.deductible.card.adapter.CardListBaseAdapter;
import com.sollario.mall.deductible.card.adapter.CardListUserAdapter;
import com.sollario.mall.deductible.card.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardStateHolder;

import app.refresh.RefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.card.view.CardQueryView;

import card.presenter.CardListUserPresenter;

import app.navigation.address.UserProvider;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Serves as its own view, card-click, click and refresh/load-more listener. cardList, pageNum,
 * pageSize, loading, presenter, context, rootView and viewCreated are not declared here, so they
 * come from CardBaseFragment.
 */
public class CardListUserFragment extends CardBaseFragment<CardList, CardQueryView, CardListUserPresenter> implements CardQueryView, CardListBaseAdapter.CardClickListener, View.OnClickListener, RefreshLoadMoreListener {

    private CardListUserAdapter adapter;
    private MallRefreshLayout refreshLayout;// 刷新控件
    private RecyclerView recyclerView;// 列表控件
    private View emptyView;
    /**
     * Set by onRefresh and cleared by onLoadMore or once a refresh finishes. While it is true, a
     * non-empty page replaces cardList and the list scrolls back to the top.
     */
    private boolean refreshing = false; // 是否刷新中



    // 1：表示有效苏打券；0：表示失效苏打券
    private int validFlag = 1;


    /**
     * Stores the mode under card_validFlag for onCreate to read back. getArguments() is used there
     * without a null check, so the fragment must be built through this factory.
     */
    public static CardListUserFragment newInstance(int validFlag) {

        Bundle args = new Bundle();
        args.putInt("card_validFlag", validFlag);
        CardListUserFragment fragment = new CardListUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is read before super.onCreate so it is already set during the base class's
        // creation steps. Bundle.getInt returns 0 for a missing key, which selects the
        // invalid-card mode.
        Bundle bundle=getArguments();
        validFlag = bundle.getInt("card_validFlag");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        View v = inflater.inflate(com.sollario.mall.deductible.R.layout.fragment_card_list, null);
        return v;
    }

    @Override
    public void initView2() {
        refreshLayout = (MallRefreshLayout) findView(R.id.ry_list_page);
        recyclerView = (RecyclerView) findView(com.sollario.mall.deductible.R.id.rv_list);
        emptyView = findView(R.id.empty_view);
        // The loading view starts visible and the bottom link starts hidden until a result
        // arrives.
        findView(R.id.loading).setVisibility(View.VISIBLE);
        findView(R.id.rl_have_card_bottom).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new CardListUserAdapter(context);
        adapter.setClickListener(this);
        // A valid list hides the adapter's bottom area. An invalid list instead gets end-of-list
        // footer text, which refreshCardList shows only while loading marks the last page.
        if(1 == validFlag){
            adapter.setHideBottom(true);
        }else{
            adapter.setFooterText( "- 我是有底线的 -");
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    @Override
    public void initData() {
        // adapter and refreshLayout are created in initView2, which must run before this method.
        adapter.setListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);


        // 加载错误信息点击事件
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the request for the current pageNum; it does not restart from page
                // 1.
                showLoading();
                if (presenter != null) {
                    presenter.fetchCardList(validFlag, pageNum, pageSize);
                }
            }
        });

        // The bottom link inside the empty view opens the invalid-card list through onClick.
        emptyView.findViewById(R.id.rl_have_card_bottom).setOnClickListener(this);
    }


    @Override
    public void initListeners() {
        // Empties the shared list before the first load, so other readers of the holder see no
        // stale cards while it runs.
        CardStateHolder.getInstance().setCardList(null);
        showLoading();
        if (presenter != null) {
            presenter.fetchCardList(validFlag, pageNum, pageSize);
        }
    }

    @Override
    public void onCardClick(CardList card) {
        openCardDetail(card);
    }

    @Override
    public CardListUserPresenter createPresenter2() {
        return new CardListUserPresenter(context);
    }

    @Override
    public void showCardListResult(List<CardList> data) {
        dismissLoading();
        dismissActionLoading();
        Logger.i("CardListUserFragment", "showCardList");
        if (null != data && data.size() > 0) {
            // Load-more case: before the page is appended, any card whose card number already
            // appears in cardList is dropped, so overlapping pages show no card twice.
            if (!refreshing && cardList != null && cardList.size() > 0) {
                for (CardList cardList1 : this.cardList) {
                    for (CardList cardList2 : data) {
                        // Each removal from data inside its own loop is followed at once by break,
                        // so that loop's iterator never advances after the change.
                        if (cardList2.getCardNum().equals(cardList1.getCardNum())) {
                            data.remove(cardList2);
                            break;
                        }
                    }
                }
                this.cardList.addAll(data);
            } else {
                // First load or refresh: the page replaces the list. A page shorter than pageSize
                // sets loading as the end marker. If pageSize were 10, a 7-card page would disable
                // load-more and show the footer.
                this.cardList = data;
                if (data.size() < pageSize) {
                    loading = true;
                }
            }
            // pageNum advances only on a non-empty page, so an empty load-more asks for the same
            // page next time.
            pageNum++;
            refreshCardList();
        } else {
            if (refreshing) {
                // An empty page on refresh means no cards are left, so the held list goes too and
                // the empty view shows.
                cardList = null;
                if (refreshLayout != null) refreshLayout.finishRefresh(0);
                refreshing = false;
            }
            // If cards are still held, an empty page only ends the gesture. If none are held, this
            // mode's empty state is shown.
            if (cardList != null && cardList.size() > 0) {
                if (refreshLayout != null) {
                    if (refreshing) {
                        // finishRefresh ends a pull-to-refresh and finishLoadMore ends a load-more.
                        // The refreshing flag decides which one is ended.
                        refreshLayout.finishRefresh(0);
                        refreshing = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            } else {
                if (1 == validFlag){
                    showErrorView(R.drawable.image_default_have_card, "暂无有效苏打券");
                }else{
                    showErrorView(R.drawable.image_default_have_card, "暂无失效苏打券");
                }
            }
        }
    }

    /**
     * Publishes cardList to CardStateHolder, pushes it to the adapter, then ends whichever gesture
     * is pending. Load-more stays enabled only while loading is false.
     */
    private void refreshCardList() {
        Logger.i("CardListUserFragment", "cardListShow");
        dismissLoading();
        dismissActionLoading();

        CardStateHolder.getInstance().setCardList(cardList);
        if (adapter != null) {
            adapter.setFooterShown(loading);
            adapter.setItems(cardList);
            // Only a refresh jumps back to the top; after a load-more the scroll position is kept.
            if (recyclerView != null && refreshing && adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        if (refreshLayout != null) {
            if (refreshing) {
                refreshLayout.finishRefresh(0);
                refreshing = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }
            refreshLayout.setEnableLoadMore(!loading);
        }
    }

    @Override
    public void showQueryError(String errCode, String msg) {
        dismissLoading();
        dismissActionLoading();

        // Code 6666 shows the message, opens login and closes the host activity.
        if("6666".equals(errCode)){
            ToastUtils.showShortToast(context, msg);
            UserProvider.getInstance().toLogin(context);
            getActivity().finish();
        }else if("6003".equals(errCode)){
            // No cards on refresh: the held list goes as well.
            if (refreshing) cardList = null;
            // For code 6003, held cards mean paging has ended, so the list is marked complete and
            // redrawn. If no cards are held, this mode's empty state is shown.
            if (1 == validFlag) { // no data
                if (cardList != null && cardList.size() > 0) {
                    loading = true;
                    refreshCardList();
                } else {
                    showErrorView(R.drawable.image_default_have_card, "暂无有效苏打券");
                }
            } else if(validFlag == 0){
                if (cardList != null && cardList.size() > 0) {
                    loading = true;
                    refreshCardList();
                } else {
                    showErrorView(R.drawable.image_default_have_card, "暂无失效苏打券");
                }
            }
        }else{
            // Any other error keeps a held list on screen, ends the gesture and toasts the
            // message. With no list, a reload error view is shown.
            if (cardList != null && cardList.size() > 0) {
                if (refreshLayout != null) {
                    if (refreshing) {
                        refreshLayout.finishRefresh(0);
                        refreshing = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
                ToastUtils.showShortToast(context, msg);
            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the empty view's bottom link is handled. FLAG_ACTIVITY_NEW_TASK is added before
        // InvalidCardListActivity starts.
        if (v.getId() == R.id.rl_have_card_bottom) {
            Intent intent = new Intent(context, InvalidCardListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void onEvent(int eventCode, Object event) {
        super.onEvent(eventCode, event);
        // A logout closes the host. The other listed events start a refresh through autoRefresh(0).
        if (EventType.EventType_LoginOut == eventCode) {
            getActivity().finish();
        } else if (EventType.EventType_PayWithCard == eventCode) {
            refreshLayout.autoRefresh(0); // 主动去刷新
        } else if (EventType.EventType_Card_PAY_Code_Sucess == eventCode) {
            refreshLayout.autoRefresh(0);
        } else if (EventType.EventType_Card_Delay_Sucess == eventCode) {
            refreshLayout.autoRefresh(0);
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Clearing refreshing makes the response finish with finishLoadMore(0), the load-more
        // end, and keeps the scroll position.
        refreshing = false;
        if (presenter != null) {
            presenter.fetchCardList(validFlag, pageNum, pageSize);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshing = true;

        // A refresh restarts paging from page 1 and clears the end marker. Because refreshing is
        // set, a non-empty response replaces the list instead of merging into it.
        pageNum = 1;
        loading = false;
        if (presenter != null) {
            presenter.fetchCardList(validFlag, pageNum, pageSize);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the holder flag that this mode's onResume checks, so a later instance does not
        // act on a leftover value.
        if (1 == validFlag) {
            CardStateHolder.getInstance().setCardMatched(false);
        }else {
            CardStateHolder.getInstance().setCardShown(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the base class marks the view created, because refreshLayout and adapter
        // are used below.
        if (viewCreated) {
            if (1 == validFlag) {
                // 如已经选卡，则直接显示
                if (CardStateHolder.getInstance().isCardMatched()) {
                    // A selected card is moved to, or inserted at, the front of the list locally,
                    // with no server request. Without a selected card the list is refreshed
                    // instead. In both cases the matched flag is then cleared, so it acts only
                    // once.
                    if (CardStateHolder.getInstance().getSelectedCard() != null) {
                        showActionLoading();
                        boolean existed = false;

                        if (cardList != null) {
                            for (CardList card : this.cardList) {
                                if (card != null && card.getCardNum().equals(CardStateHolder.getInstance().getSelectedCard().getCardNum())) {
                                    existed = true;
                                    // The remove and the insert at index 0 are followed by break,
                                    // so the loop never continues over the changed list.
                                    this.cardList.remove(card);
                                    this.cardList.add(0, card);
                                    break;
                                }
                            }
                        } else {
                            cardList = new ArrayList<>();
                        }

                        if (!existed) {
                            cardList.add(0,CardStateHolder.getInstance().getSelectedCard());
                        }


                        // Clearing the selection makes it a one-time hand-off. A list now shorter
                        // than pageSize counts as complete: 3 cards with a pageSize of 10 would
                        // set loading.
                        CardStateHolder.getInstance().setSelectedCard(null);
                        if (cardList != null && cardList.size() < pageSize) {
                            loading = true;
                        }
                        refreshCardList();
                    } else {
                        refreshLayout.autoRefresh(0); // 主动去刷新
                    }
                    CardStateHolder.getInstance().setCardMatched(false);
                }
            } else {
                // The invalid list refreshes once after the holder reports that a card was shown,
                // then clears that flag.
                if (CardStateHolder.getInstance().isCardShown()) {
                    refreshLayout.autoRefresh(0); // 主动去刷新
                    CardStateHolder.getInstance().setCardShown(false);
                }
            }
        }
    }
}
