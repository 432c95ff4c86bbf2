/*
 * Shows one horizontal RecyclerView of filters inside a vlayout page, built on the
 * HomeContainerAdapter base. onCreateViewHolder inflates item_cake_filter. onBindViewHolder casts
 * the holder back to CakeFilterViewHolder, so it can only bind holders this adapter created.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;

public class CakeFilterAdapter extends HomeContainerAdapter {
    private Context context5;

    /**
     * Passes a null context, helper and params and a zero count to the superclass.
     */
    protected CakeFilterAdapter() {
        super(null, null, null, 0);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        CakeFilterViewHolder cakeFilterViewHolder = (CakeFilterViewHolder)holder;
        super.onBindViewHolder(holder, position);
        // A new horizontal LinearLayoutManager is attached on every bind, built from the context
        // field inherited from the superclass.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        cakeFilterViewHolder.filterList.setLayoutManager(linearLayoutManager);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cake_filter, parent, false);
        return new CakeFilterViewHolder(currentView);
    }

    class CakeFilterViewHolder extends HomeViewHolder {
        RecyclerView filterList;
        public CakeFilterViewHolder(View itemView) {
            super(itemView);
            filterList = (RecyclerView) itemView.findViewById(R.id.filter_list);
        }
    }
}
