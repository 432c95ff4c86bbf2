/*
 * Supplies exactly one item to a vlayout page, whatever count is passed to the constructor, and
 * builds that item from item_cake_default. Its holder makes the top container as tall as the
 * screen and gives the bottom container a margin120 bottom margin. Binding is left entirely to the
 * superclass.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.R;

import app.location.service.DensityUtils;

public class CakeDefaultAdapter extends HomeContainerAdapter {
    private Context context;

    public CakeDefaultAdapter(Context context, LayoutHelper layoutHelper, int count) {
        // Defaults both dimensions to MATCH_PARENT; the delegated constructor already stores the
        // context, and this line sets it again.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), count);
        this.context = context;
    }

    public CakeDefaultAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Fixed at 1, so the count argument does not change how many items appear.
        return 1;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder homeViewHolder, int position) {
        super.onBindViewHolder(homeViewHolder, position);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.item_cake_default, parent, false);
        return new CakeDefaultViewHolder(currentView);
    }

    class CakeDefaultViewHolder extends HomeViewHolder {
        LinearLayout topContainer;
        LinearLayout bottomContainer;

        public CakeDefaultViewHolder(View itemView) {
            super(itemView);
            topContainer = (LinearLayout) itemView.findViewById(R.id.container_top_swipe);
            bottomContainer = (LinearLayout) itemView.findViewById(R.id.container_bottom);
            // The top container fills the parent's width and is as tall as the screen in pixels.
            VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context));
            topContainer.setLayoutParams(lp);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom container wraps its content and keeps margin120 of space below it.
            linearLayoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin120);
            bottomContainer.setLayoutParams(linearLayoutParams);
        }
    }
}
