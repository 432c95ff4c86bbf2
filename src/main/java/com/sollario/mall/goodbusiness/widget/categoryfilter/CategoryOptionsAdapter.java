/*
 * Shows one filter option's values as a grid of toggleable text cells, and reports each tap
 * through OnSelectionChangedListener with the option key and the whole selection list. setData
 * supplies the key, the values and the starting selection. That selection list is changed in place
 * by taps, so whoever passed it in sees the changes. Each bind paints selected cells in the
 * highlighted style, pads every row after the first and aligns cells by column.
 */
package com.sollario.mall.goodbusiness.widget.categoryfilter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别对应扩展属性
 */
class CategoryOptionsAdapter extends RecyclerView.Adapter<CategoryOptionsAdapter.ValueViewHolder> {
    private List<String> values;
    /**
     * May be null until the first tap creates a list; that new list is what the listener then
     * receives.
     */
    private List<String> selectedValues;
    private String key;
    private OnSelectionChangedListener listener;
    private int spanCount;
    /**
     * dp100 divided by spanCount, truncated to an int, e.g. a third of dp100 for spanCount 3.
     */
    private int itemWidth = 0;
    private Context context;
    private int itemPaddingTop;

    /**
     * spanCount must be non-zero because it divides the width.
     */
    public CategoryOptionsAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
        itemWidth = (int) context.getResources().getDimension(R.dimen.dp100) / spanCount;
        itemPaddingTop = (int) context.getResources().getDimension(R.dimen.dp9);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(String key, List<String> values);
    }

    class ValueViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        FrameLayout container;
        /**
         * Set on each bind so the click handler toggles the value currently shown, not one from an
         * earlier binding.
         */
        private String value = null;

        public void setValue(String value) {
            this.value = value;
        }

        public ValueViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_filter_value_item);
            container = itemView.findViewById(R.id.fl_value_width_container);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (selectedValues == null) {
                        selectedValues = new ArrayList<>();
                    }
                    // Tapping a selected value removes it and restores the plain style; otherwise
                    // the value is added and highlighted.
                    if (selectedValues.contains(value)) {
                        selectedValues.remove(value);
                        textView.setBackgroundResource(R.mipmap.filter_item_select_bgm);
                        textView.setTextColor(context.getResources().getColor(R.color.filter_text_color));
                    } else {
                        selectedValues.add(value);
                        textView.setBackgroundResource(R.mipmap.filter_item_select_bgm_f);
                        textView.setTextColor(context.getResources().getColor(R.color.red_f54f42));
                    }
                    // The whole list is passed, not just the value that changed, and the same call
                    // is made whether the value was added or removed.
                    if (listener != null) {
                        listener.onSelectionChanged(key, selectedValues);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ValueViewHolder holder, int position) {
        String value = values.get(position);
        holder.setValue(value);
        holder.textView.setText(value);
        if (selectedValues != null && selectedValues.contains(value)) {
            holder.textView
                    .setBackgroundResource(R.mipmap.filter_item_select_bgm_f);
            holder.textView.setTextColor(context.getResources().getColor(R.color.red_f54f42));
        } else {
            holder.textView.setBackgroundResource(R.mipmap.filter_item_select_bgm);
            holder.textView.setTextColor(context.getResources().getColor(R.color.filter_text_color));
        }
        // The width is written straight into the existing params; requestLayout below makes it
        // take effect.
        holder.container.getLayoutParams().width = itemWidth;
        // True only for the first row: with spanCount 3, positions 0 to 2 give 1 and position 3
        // gives 2, so later rows get itemPaddingTop on top.
        if ((position + spanCount) / spanCount < 2) {
            holder.container.setPadding(0, 0, 0, 0);
        } else {
            holder.container.setPadding(0, itemPaddingTop, 0, 0);
        }
        holder.container.setBackgroundColor(context.getResources().getColor(R.color.trans));
        // Alignment uses a literal 3 rather than spanCount: positions 1, 4, 7 are centred, 2, 5, 8
        // are right-aligned, and 0, 3, 6 are left-aligned.
        if (position > 0 && (position + 2) % 3 == 0) {
            ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.CENTER;
        } else if (position > 0 && (position + 1) % 3 == 0) {
            ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.RIGHT;
        } else {
            ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.LEFT;
        }
        holder.textView.requestLayout();
    }

    @NonNull
    @Override
    public ValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.filter_value_item_layout, parent, false);
        return new ValueViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return values != null ? values.size() : 0;
    }

    /**
     * Stores the list reference rather than a copy, so later toggles change the list the caller
     * passed in.
     */
    public void setData(String key, List<String> values, List<String> selectedValues) {
        this.key = key;
        this.values = values;
        this.selectedValues = selectedValues;
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }
}
