/*
 * Shows the user's own card list with CardListBaseAdapter's binding unchanged, supplying only the
 * layouts and a holder that adds no views. Rows of view type 102 use the shared header layout, and
 * every other row uses the user card item layout. The ticket info override only defers to the
 * base.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.deductible.card.model.enity.response.CardList;

public class CardListUserAdapter extends CardListBaseAdapter<CardList, CardListUserAdapter.UserCardListHolder> {

    public CardListUserAdapter(Context context) {
        super(context);
    }

    /**
     * Header rows are made visible on creation, and the change is also reported through VdsAgent.
     */
    @Override
    public UserCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 102 is the header view type
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_view_header, parent, false);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_cardlist_user, parent, false);
        }
        return new UserCardListHolder(view, viewType);
    }

    @Override
    protected void bindTicketInfo(UserCardListHolder holder, CardList data) {
        super.bindTicketInfo(holder, data);
    }

    public class UserCardListHolder extends CardListBaseAdapter.CardListBaseHolder {

        public UserCardListHolder(View itemView, int itemType) {
            super(itemView, itemType);
        }
    }
}
