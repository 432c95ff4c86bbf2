/*
 * Base for login-only card fragments that show a list of CardList items. onCreate finishes the
 * activity if no user is logged in; otherwise it registers for login-out, pay, bind and
 * card-code/delay success events. onCreateView builds the view once and reuses it. On first
 * creation it calls createContentView, initView2, initData and initListeners in that order, then
 * sets viewCreated. onDestroy clears the shared CardStateHolder selection and list and
 * unsubscribes. openCardDetail opens a card's detail screen, choosing the first identifier the
 * card has.
 */
package com.sollario.mall.deductible.card.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.activity.CardDetailActivity;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardStateHolder;

import app.event.EventNotifier;
import app.location.service.UserManager;
import app.util.StringUtils;

import java.util.List;

public abstract class CardBaseFragment<M extends CardList,V extends MvpView, P extends BasePresenter<V>> extends MvpMallBaseFragment<V, P> {
    protected List<M> cardList;
    protected boolean viewCreated = false;
    protected int pageNum = 1, pageSize = 10;
    protected boolean loading = false;


    /**
     * Tries unique card id, then code, then card number plus password together, then dianzima.
     * Only the first match is sent. For example, a card with no unique id but a code sends only
     * "card_code". If none is present, a toast is shown and no activity starts.
     */
    public void openCardDetail(M card) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        if (!StringUtils.isEmpty(card.getUniqueCardId())) {
            intent.putExtra("card_uniquecardid", card.getUniqueCardId());
        } else if (!StringUtils.isEmpty(card.getCode())) {
            intent.putExtra("card_code", card.getCode());
        } else if (!StringUtils.isEmpty(card.getCardNum()) && !StringUtils.isEmpty(card.getPassWord())) {
            intent.putExtra("card_cardnum", card.getCardNum());
            intent.putExtra("card_pass", card.getPassWord());
        } else {
            if (StringUtils.isEmpty(card.getDianzima())) {
                ToastUtils.showShortToast(context, "查询参数缺失");
                return;
            } else {
                intent.putExtra("card_dianzima", card.getDianzima());
            }
        }
        // NEW_TASK is added because the intent is started from a fragment's context, which may not
        // be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.getInstance().isLogin(context)) {
            ToastUtils.showShortToast(context, "未登录，请先登录");
            getActivity().finish();
            return;
        }
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_LoginOut,
                EventType.EventType_PayWithCard, EventType.EventType_BindCard, EventType.EventType_Card_PAY_Code_Sucess
                ,EventType.EventType_Card_Delay_Sucess}, this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to its old container; it is detached first, because
        // a view cannot be added to two parents.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            rootView = createContentView(inflater, container);
            initView2();
            initData();
            initListeners();
            viewCreated = true;
        }
        return rootView;
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is shared state, so leaving it set would expose this fragment's selection and
        // list after it is destroyed.
        CardStateHolder.getInstance().setSelectedCard(null);
        CardStateHolder.getInstance().setCardList(null);
        cardList = null;
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers or refreshes this subscriber on each resume.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    public abstract void initListeners();

    public abstract void initData();

    @Override
    public abstract void initView2();

    /**
     * Refresh is on by default; subclasses override this to turn it off.
     */
    public boolean isRefreshEnabled() {
        return true;
    }
}
