/*
 * Base adapter for one section of the movie home page's vlayout list. It reports a fixed item
 * count and the LayoutHelper given at construction, which DelegateAdapter uses to place its items.
 * By default it inflates a plain text container and, on bind, gives it layout params built from
 * the stored ones. Subclasses override the view type, creation and binding to build banner and
 * movie rows, and they read mContext, mLayoutParams and itemClickListener. MovieViewHolder, shared
 * by all of them, counts the holders created and those not yet finalized.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.movie.R;

public class MovieContainerAdapter extends DelegateAdapter.Adapter<MovieContainerAdapter.MovieViewHolder> {
    protected Context mContext;
    private LayoutHelper mLayoutHelper;
    protected VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Number of items this section shows; getItemCount returns it unchanged.
     */
    private int mCount = 0;
    protected OnItemClickListener itemClickListener;

    public MovieContainerAdapter(Context context, LayoutHelper layoutHelper,
                                 VirtualLayoutManager.LayoutParams layoutParams, int count) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
        this.mCount = count;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.container_comm_text, parent, false);
        return new MovieViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // Each bind builds a new LayoutParams from mLayoutParams rather than sharing the stored
        // instance between item views.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
    }

    @Override
    protected void onBindViewHolderWithOffset(MovieViewHolder holder, int position, int offsetTotal) {
        TextView tv = holder.itemView.findViewById(R.id.tv_text);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // DelegateAdapter asks each sub-adapter for its helper to lay out that adapter's items.
        return mLayoutHelper;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Only stores the new count; getItemCount returns it the next time it is asked.
     */
    public void setItemCount(int count) {
        this.mCount = count;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * T is the clicked item's data type; MovieDelegateAdapter passes null for it, the view type as
     * position and 0 as tag.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T t, int position, int tag);
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        // Number of holders ever created
        public static int totalCount = 0;
        // Number of holders not yet finalized
        public static volatile int liveCount = 0;

        /**
         * Each construction raises both counters; liveCount is changed only while holding the
         * class lock.
         */
        public MovieViewHolder(View itemView) {
            super(itemView);
            totalCount++;
            synchronized (MovieViewHolder.class) {
                liveCount++;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            synchronized (MovieViewHolder.class) {
                liveCount--;
            }
            super.finalize();
        }
    }
}
