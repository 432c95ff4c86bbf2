/*
 * Serves as the base vlayout section adapter: it stores the context, the layout helper, the item
 * layout params, a fixed item count and an optional click listener. It also records the section's
 * start in the whole list the first time its position 0 is bound. Its default holders use one
 * fixed layout with the stored params, and its default bind does nothing. HomeViewHolder counts
 * how many holders were created and how many are not yet finalized.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.goodbusiness.R;

public class HomeContainerAdapter extends DelegateAdapter.Adapter<HomeContainerAdapter.HomeViewHolder> {
    protected Context context;
    protected LayoutHelper layoutHelper;
    protected VirtualLayoutManager.LayoutParams layoutParams;
    protected ItemClickListener itemClickListener;
    /**
     * Stays 0 until the section's first item is bound. It is refreshed only when position 0 is
     * bound again.
     */
    protected int offset = 0;
    /**
     * Fixed at construction time. Subclasses that override getItemCount bypass it.
     */
    private int itemCount = 0;

    public HomeContainerAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int itemCount) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.layoutParams = layoutParams;
        this.itemCount=itemCount;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Position of an item of this section in the whole list, as exposure reports count it.
     */
    protected int getReportPosition(int position) {
        return offset + position;
    }

    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {
        super.onBindViewHolderWithOffset(holder, position, offsetTotal);
        // Recording the offset only at position 0 makes it the section's start rather than the
        // position of some later row.
        if (position == 0) {
            offset = offsetTotal;
        }
    }


    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_height, parent, false);
        //关键,这里要保证对view重新布局,否则vlayout提供的布局属性无法生效
        view.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        HomeViewHolder viewHolder = new HomeViewHolder(view);

        return viewHolder;
    }

    @Override
    public  void onBindViewHolder(HomeViewHolder holder, int position) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * item的点击监听器
     */
    public interface ItemClickListener {
        void onItemClick(int viewType, int position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor, so vlayout lays this section out with it.
        return layoutHelper;
    }


    //实例对象的监控功能
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        //统计创建的对象总数
        public static int createdCount = 0;
        //统计现存的对象数
        public static volatile int aliveCount = 0;

        /**
         * Both counters go up here. Only aliveCount goes down, in finalize, which runs only when
         * the garbage collector reclaims the holder.
         */
        public HomeViewHolder(View itemView) {
            super(itemView);
            // These increments run under the class lock, so counts from holders created off the
            // main thread are not lost.
            synchronized (HomeViewHolder.class) {
                createdCount++;
                aliveCount++;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // Runs when the holder is collected, so aliveCount counts holders that are not yet
            // collected rather than holders still in use.
            synchronized (HomeViewHolder.class) {
                aliveCount--;
            }
            super.finalize();
        }
    }
}
