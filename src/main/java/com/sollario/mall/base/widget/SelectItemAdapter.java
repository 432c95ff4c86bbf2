/*
 * Flattens a list of groups into a single row list, in which a String marks a group header and any
 * other object is an entry; the view type comes from that test. setData rebuilds the rows and
 * refreshes the whole list. onCreateViewHolder makes a plain TextView styled by type, and
 * onBindViewHolder fills it and, for an entry, sends a tap to the listener with that entry's data.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.widget.model.ItemModel;
import com.sollario.mall.base.widget.model.SelectItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组选择列表: each group shows its letter or title, then one row per entry; a tap on an entry
 * hands its data to the ItemClickListener.
 */
public class SelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Object data);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /** Flattened rows: a String is a group header, an ItemModel an entry. */
    private final List<Object> rows = new ArrayList<>();
    private ItemClickListener listener;

    public SelectItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each group adds its letter as a header row, then its items in order: groups A with x and y,
     * and B with none, give rows "A", x, y, "B". A null letter becomes an empty header, null items
     * give a header only, and null groups give an empty list.
     */
    public void setData(List<SelectItemModel> groups) {
        rows.clear();
        if (groups != null) {
            for (SelectItemModel group : groups) {
                rows.add(group.getLetter() == null ? "" : group.getLetter());
                if (group.getItems() != null) {
                    rows.addAll(group.getItems());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters write the same field, so whichever is called last wins.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry that was itself a String would be shown as a header.
        return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Headers get 6 dp padding and entries 12 dp, doubled on the sides; at density 2 an entry
        // has 24 px top and bottom and 48 px left and right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewType == TYPE_HEADER ? 6 : 12,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding * 2, padding, padding * 2, padding);
        if (viewType == TYPE_HEADER) {
            text.setBackgroundColor(0xFFF2F2F2);
            text.setTextColor(0xFF999999);
        } else {
            text.setTextColor(Color.BLACK);
        }
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        TextView text = (TextView) holder.itemView;
        if (row instanceof String) {
            text.setText((String) row);
            text.setOnClickListener(null);
            return;
        }
        // Rows that are not headers are cast to ItemModel. The click listener is rebuilt on each
        // bind, so a recycled row reports the entry it now shows. The adapter's listener is read
        // only at tap time, so it can be set after binding.
        final ItemModel item = (ItemModel) row;
        text.setText(item.getName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getData());
                }
            }
        });
    }
}
