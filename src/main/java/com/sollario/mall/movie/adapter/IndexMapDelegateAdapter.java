/*
 * Wraps a content view supplied from outside in the slide item layout, as a single-type section of
 * a VirtualLayout page. setContentView has to be called before a row is created, because
 * onCreateViewHolder adds that view into the inflated layout's menu container and registers the
 * container with ItemSlideRecyclerView. The created slide view is kept and exposed through
 * getSlideView, and binding does nothing.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.view.ItemSlideRecyclerView;

public class IndexMapDelegateAdapter extends MovieContainerAdapter {
    //slideitem
    private View slideView;
    //contentview
    private View contentView;

    /**
     * Defaults the layout params to full width and wrap-content height.
     */
    public IndexMapDelegateAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }

    public IndexMapDelegateAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams params,
            int count) {
        super(context, layoutHelper, params, count);
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieViewHolder mMovieViewHolder=null;
        // Every position reports type 5, so this branch creates all rows; slideView is overwritten
        // on each creation, so getSlideView returns the most recently created one.
        if(viewType==5){
            slideView= LayoutInflater.from(mContext).inflate(R.layout.item_slide_layout,parent,false);
            // The same container is both registered as the slide item and used as the parent of
            // the content view.
            ItemSlideRecyclerView.setSlideItem(slideView.findViewById(R.id.ll_menu));
            RelativeLayout root =slideView.findViewById(R.id.ll_menu);
            root.addView(contentView);
            mMovieViewHolder=new MovieViewHolder(slideView);
        }
        else
            mMovieViewHolder=super.onCreateViewHolder(parent,viewType);
        return mMovieViewHolder;
    }

    @Override
    protected void onBindViewHolderWithOffset(MovieViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // The switch has no cases, so binding leaves the row as it was created.
        if(holder==null)return;
        switch (holder.getItemViewType()){

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the only type that onCreateViewHolder handles itself.
        return 5;
    }

    public View getSlideView(){
        return slideView;
    }

    @Override
    public void onViewRecycled(MovieViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
