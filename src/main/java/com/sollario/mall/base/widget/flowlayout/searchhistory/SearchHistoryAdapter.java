/*
 * Turns a list of strings into tag views for the search-history flow layout, inflating a fresh
 * item layout for every position. Long presses on either the container or the text go to the
 * inherited long-click listener. Text taps go to the item-click listener, followed by
 * notifyDataChanged, which rebuilds the whole attached layout. The list is stored by reference, so
 * edits the caller makes to it show up on the next rebuild.
 */
package com.sollario.mall.base.widget.flowlayout.searchhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.widget.flowlayout.FlowLayout;

import java.util.List;

public class SearchHistoryAdapter extends SearchHistoryTagAdapter {
    private Context context;
    private List<String> items;
    private OnItemClickListener itemClickListener;

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so a rebuild creates no tags.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null, which getView shows as empty text.
        return items == null ? null : items.get(position);
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        // A new holder per call that is never stored on the view, so it only groups the two
        // lookups.
        final ViewHolder viewHolder = new ViewHolder();
        // Inflating against the parent without attaching gives the root layout params from the
        // parent, which rebuildTags then copies onto the tag wrapper.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history_flow,parent,false);
        viewHolder.container = (FrameLayout)view.findViewById(R.id.fl_container);
        viewHolder.textView = (TextView)view.findViewById(R.id.tv_text);
        final String text = o==null?"":(String)o;
        viewHolder.textView.setText(text);
        // The container and the text share the same handler, so a press on either reports the same
        // position; returning true consumes the press so no click follows.
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener !=null){
                    itemLongClickListener.onItemLongClick(position);
                }
                return true;
            }
        });
        viewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener !=null){
                    itemLongClickListener.onItemLongClick(position);
                }
                return true;
            }
        });
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // notifyDataChanged runs only when a listener is set, so a listener that edits the
                // list in onItemClick sees the layout rebuilt from the new data.
                if(itemClickListener !=null){
                    itemClickListener.onItemClick(text,position);
                    notifyDataChanged();
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class ViewHolder{
        FrameLayout container;
        TextView textView;
    }
    /**
     * Gets the tapped text and the position it had when its view was built.
     */
    public interface OnItemClickListener{
        void onItemClick(String text,int position);
    }
}
