/*
 * Renders one entrance card on a VirtualLayout home page, built on HomeContainerAdapter. The card
 * shows the title, text and image of the actions set through setActions, and its buy button opens
 * the movie index through MovieProvider whatever the data. Because getItemCount is fixed at 1 and
 * setActions refreshes the adapter, the card appears before any actions arrive and is rebound with
 * their content once they do.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.entity.SearchResultPageData;
import com.sollario.mall.movie.R;

import java.util.List;

import app.image.ImageHelper;
import app.navigation.city.MovieProvider;

public class MoiveEntranceAdapter extends HomeContainerAdapter {

    private List<SearchResultPageData.Action> actions;

    public MoiveEntranceAdapter(Context context, LayoutHelper layoutHelper, int count) {
        // Defaults the layout params to full width and wrap-content height.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }

    public MoiveEntranceAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams params, int count) {
        super(context, layoutHelper, params, count);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same entrance layout whatever its type.
        View v = LayoutInflater.from(context).inflate(R.layout.movie_index_entrance_item, parent, false);
        HomeViewHolder vh = new HomeViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The parent's binding runs first, then this card's views are filled.
        super.onBindViewHolder(holder, position);

        Button buyBtn = holder.itemView.findViewById(R.id.btn_buy);
        TextView descView = holder.itemView.findViewById(R.id.text_desc);
        TextView titleView = holder.itemView.findViewById(R.id.text_title);
        ImageView iconView = holder.itemView.findViewById(R.id.img_icon);

        // With one item the only bound position is 0, so title, text and image all come from the
        // first action; with no actions these views keep their layout content.
        if(actions != null && actions.size() > 0){
            titleView.setText(actions.get(position).getTitle());
            descView.setText(actions.get(position).getText());
            ImageHelper.getImageLoader().displayDefault(iconView,actions.get(0).getImgUrl());
        }

        // Set outside the actions check, so the button opens the movie index even before data has
        // arrived.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MovieProvider.getInstance().toMovieIndex(context);
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // A constant type for every position; onCreateViewHolder does not look at it.
        return 43;
    }

    @Override
    public int getItemCount() {
        // Always one card, however many actions are set.
        return 1;
    }


    public void setActions(List<SearchResultPageData.Action> actions) {
        this.actions = actions;
        // Triggers a rebind so the card shows the new first action.
        notifyDataSetChanged();
    }
}
