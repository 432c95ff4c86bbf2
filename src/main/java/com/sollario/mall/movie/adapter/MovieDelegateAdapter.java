/*
 * Builds the home page's now-showing and coming-soon movie sections. Each is a row holding a
 * title, a "全部(N)" link and a horizontal RecyclerView. The type passed to the constructor, 2 or 3,
 * becomes every item's view type. onCreateViewHolder inflates the titled container and wires the
 * link to itemClickListener, and onBindViewHolder picks the inner adapter by type.
 * setCurrentAdapter or setWillAdapter, and setTotalCount, must be called before binding, because
 * the bind reads those fields.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.movie.R;

/**
 * 首页影片正在热映和即将上映
 */
public class MovieDelegateAdapter extends MovieContainerAdapter {
    /**
     * View type for every item. It stays 0 if the layoutParams constructor is used directly, and
     * type 0 falls to the base text layout with nothing bound here.
     */
    private int mType = 0;
    /**
     * Shown in the link text of whichever section this adapter builds.
     */
    private int totalCount;
    private CurrentMovieAdapter currentAdapter = null;
    private WillMovieeAdapter willAdapter = null;

    public MovieDelegateAdapter(Context context, LayoutHelper layoutHelper, int count, int type) {
        // mType is assigned after delegation because the this() call must come first.
        this(context, layoutHelper,
                new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
        this.mType = type;
    }

    public MovieDelegateAdapter(Context context, LayoutHelper layoutHelper,
                                VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Type 2 gets the now-showing title and currentAdapter.
        if (holder.getItemViewType() == 2) {
            TextView tvTitle = holder.itemView.findViewById(R.id.item_title);
            tvTitle.setText("正在热映");

            TextView tvMore = holder.itemView.findViewById(R.id.item_more);
            RecyclerView recyclerView = holder.itemView.findViewById(R.id.rv_container_in_pop);
            // Each bind creates and sets a new horizontal layout manager before attaching the
            // inner adapter.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(currentAdapter);
            // With totalCount 12 the link reads 全部(12).
            tvMore.setText("全部(" + totalCount + ")");
        } else if (holder.getItemViewType() == 3) {
            TextView tvTitle = holder.itemView.findViewById(R.id.item_title);
            tvTitle.setText("即将上映");

            TextView tvMore = holder.itemView.findViewById(R.id.item_more);
            RecyclerView recyclerView = holder.itemView.findViewById(R.id.rv_container_in_pop);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(willAdapter);
            tvMore.setText("全部(" + totalCount + ")");
        }


    }


    /**
     * Overridden empty, so the base class's offset binding is skipped.
     */
    @Override
    protected void onBindViewHolderWithOffset(MovieViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the constructor's type, so all items of one instance share one
        // layout.
        return mType;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2
                || viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.container_content_title, parent, false);
            MovieViewHolder holder = new MovieViewHolder(view);
            // The click handler is attached once per created holder, not on each bind.
            view.findViewById(R.id.item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is read at click time, so setItemClickListener may be called
                    // after holders exist. It receives the inflated view, no item, the view type 2
                    // or 3 in the position slot, and tag 0.
                    OnItemClickListener listener = MovieDelegateAdapter.this.itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(view, null, viewType, 0);
                    }
                }
            });
            return holder;
        } else {
            // Other types use the base plain text container.
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onViewRecycled(MovieViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setCurrentAdapter(CurrentMovieAdapter currentAdapter) {
        this.currentAdapter = currentAdapter;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setWillAdapter(WillMovieeAdapter willAdapter) {
        this.willAdapter = willAdapter;
    }
}
