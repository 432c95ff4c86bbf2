/*
 * Creates every row from the film item layout, since getItemViewType returns 0 for all positions
 * and type 0 is inflated here; any other type would go to the parent. Both bind methods are empty,
 * so rows keep the inflated layout. The protected constructor hands nulls and a zero count to the
 * parent.
 */
package com.sollario.mall.movie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.movie.R;

/**
 * 即将上映
 */
public class IndexwillMovieAdapter extends MovieContainerAdapter {
    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieViewHolder mMovieViewHolder=null;
        // Always taken, because no other type is ever reported.
        if(viewType==0){//default type
            View itemContent= LayoutInflater.from(mContext).inflate(R.layout.item_film,parent,false);
            mMovieViewHolder=new MovieViewHolder(itemContent);
        }
        else
        mMovieViewHolder=super.onCreateViewHolder(parent,viewType);
        return mMovieViewHolder;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {

    }

    @Override
    protected void onBindViewHolderWithOffset(MovieViewHolder holder, int position, int offset) {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    protected IndexwillMovieAdapter() {
        super(null, null, null, 0);
    }

    @Override
    public void onViewRecycled(MovieViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
