/*
 * Binds a list of label strings into tappable chips in a horizontal row and reports the tapped
 * position to a listener. Each bind trims the label to five characters and sets outer margins so
 * the first and last chips get their own edge spacing. It also attaches a click handler on the
 * chip's container. The listener is a public field that can be set at any time, and taps made
 * before it is set are ignored.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;

import java.util.List;

/**
 * Horizontal row of filter labels.
 */
public class FilterItemReclerViewAdapter extends RecyclerView.Adapter<FilterItemReclerViewAdapter.FilterViewHolder> {

    private Context context;
    private List<String> items;
    /**
     * Called with the adapter position captured at bind time, not the holder's live position.
     */
    public OnFilterClickListener listener;

    public FilterItemReclerViewAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        if (items != null && items.size() > 0) {
            Logger.d("FilterItemReclerViewAdapter", "lists.get(i):" + items.get(position));
            // TextView applies its input filters to setText as well, so a label longer than five
            // characters is cut to its first five.
            holder.text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});//只允许五个字符
            holder.text.setText(items.get(position));
            // Copies the inflated params so the existing size is kept and only the margins below
            // change.
            ViewGroup.MarginLayoutParams itemLayoutParams = new ViewGroup.MarginLayoutParams(holder.itemLayout.getLayoutParams());

            // The first chip uses the same left margin as the last chip's right margin, and later
            // chips use a second dimension; only the last chip gets a right margin. With a single
            // item, both sides use the first dimension.
            if (position == 0) {
                itemLayoutParams.leftMargin = (int) context.getResources().getDimension(2131099980);
            } else {
                itemLayoutParams.leftMargin = (int) context.getResources().getDimension(2131100075);
            }
            if (position == items.size() - 1) {
                itemLayoutParams.rightMargin = (int) context.getResources().getDimension(2131099980);
            } else {
                itemLayoutParams.rightMargin = 0;
            }
            holder.itemLayout.setLayoutParams(itemLayoutParams);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFilterClick(position);
                    }
                }
            });

        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131427858, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder is never reached for it.
        return items == null ? 0 : items.size();
    }


    class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public ImageView icon;
        public LinearLayout itemLayout;
        private FrameLayout container;

        public FilterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(2131231132);
            text = itemView.findViewById(2131232955);
            icon = itemView.findViewById(2131231321);
            itemLayout = itemView.findViewById(2131231800);
        }
    }

    public interface OnFilterClickListener {
        public void onFilterClick(int position);
    }
}
