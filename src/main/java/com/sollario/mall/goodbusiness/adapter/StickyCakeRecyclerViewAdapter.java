/*
 * Builds a header row with evenly sized option and sort columns, plus a horizontal strip of
 * removable filter chips. The host supplies data through setOptionsCategory and setFilterItems,
 * and setOptionsCategory also seeds the per-column flag maps. Every bind tears down and
 * re-inflates all column and chip views from that state. Option highlighting is derived from the
 * category's nested value map (category key to value name to selected flag), while each sort
 * column toggles between ascending and descending on its own flag. Clicks go out through
 * OptionSelectListener and SortListener, and removing a chip edits the shared value map before
 * handing it to the listener.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.AppLog;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.base.ScreenUtils;
import com.sollario.mall.goodbusiness.model.entity.OptionValue;
import com.sollario.mall.goodbusiness.model.entity.Options;
import com.sollario.mall.goodbusiness.model.entity.OptionsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyCakeRecyclerViewAdapter extends HomeContainerAdapter {

    /**
     * Index of the sort column last clicked; -1 means none, so no sort column is drawn as active
     * until the first click.
     */
    private int selectedSortPos = -1;
    /**
     * Set to "asc" or "desc" only by a sort click, and read only for the column at
     * selectedSortPos, which a click sets at the same moment.
     */
    private String sortOrder;
    /**
     * Index of the option column last clicked; it stays -1 until the first option click.
     */
    private int selectedOptionPos = -1;
    private OptionSelectListener optionSelectListener;
    private List<OptionValue> optionValues;
    /**
     * Labels of the active filter chips; a chip's text is also the value name that
     * resetOptionSelection clears when the chip is tapped.
     */
    private List<String> filterItems;
    private SortListener sortListener;

    /**
     * Maps each option column index to its highlighted state; bindViewHolder unboxes the entry for
     * each column, so every index must be seeded by setOptionsCategory before a bind.
     */
    private Map<Integer, Boolean> optionFlags;
    /**
     * Maps each sort column index to its toggle: false means the next click sorts ascending, true
     * means it sorts descending; setOptionsCategory seeds each index with false.
     */
    private Map<Integer, Boolean> sortFlags;
    /**
     * Supplies the options, the sortables and the shared map of category key to value name to
     * selected flag; several methods dereference it without a null check.
     */
    private OptionsCategory optionsCategory;


    /**
     * Every holder comes from createHomeViewHolder, so the cast always matches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HomeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }

    public StickyCakeRecyclerViewAdapter(Context context, LayoutHelper layoutHelper,
            VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Clears, in every category, each value whose name equals the chip label at pos, then hands
     * the whole updated map to the listener. filterItems itself is not changed here, so the chip
     * stays until the host calls setFilterItems again.
     */
    public void removeFilterItem(int pos) {
        if (filterItems != null) {
            String key = filterItems.get(pos);
            resetOptionSelection(key);
        }
        if (optionSelectListener != null) {
            optionSelectListener.onOptionValuesChanged(optionsCategory.getMapValues());
        }
    }


    /**
     * Sets every entry named key in each category's inner map to false, so a value name used in
     * two categories is cleared in both. Example: {"size":{"L":true},"color":{"L":true}} with key
     * "L" ends with both entries false. Entries are overwritten, never removed.
     */
    private void resetOptionSelection(String key) {
        if (optionsCategory.getMapValues() != null && optionsCategory.getMapValues().size() > 0) {
            for (String key1 : optionsCategory.getMapValues().keySet()) {
                Map<String, Boolean> innerMap = optionsCategory.getMapValues().get(key1);
                for (String key2 : innerMap.keySet()) {
                    if (key.equals(key2)) {
                        innerMap.put(key2, false);
                    }
                }
            }
        }
    }

    /**
     * Writes the flag of the option column last clicked; before any click the key written is -1,
     * which no column reads.
     */
    public void setSelectedOptionFlag(boolean bool) {
        optionFlags.put(selectedOptionPos, bool);
    }

    public void setOptionSelectListener(OptionSelectListener optionSelectListener) {
        this.optionSelectListener = optionSelectListener;
    }

    /**
     * Delegates with full-width, wrap-content layout params, then creates the lists and flag maps;
     * the four-argument constructor leaves them null.
     */
    public StickyCakeRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT),
                count);
        optionValues = new ArrayList<>();
        filterItems = new ArrayList<>();
        optionFlags = new HashMap<>();
        sortFlags = new HashMap<>();
    }


    /**
     * A null list is ignored and the previous chips are kept, yet the header is redrawn either
     * way; a non-null list is stored as given.
     */
    public void setFilterItems(List<String> filters) {
        if (filters != null) {
            this.filterItems = filters;
        }
        notifyDataSetChanged();
    }


    /**
     * Seeds false for each option index and each sort index, so later unboxing in the bind and
     * click code finds a value. Entries at those indices are reset, and entries beyond the new
     * sizes stay in the maps.
     */
    public void setOptionsCategory(OptionsCategory optionsCategory) {
        this.optionsCategory = optionsCategory;
        if (optionsCategory != null && optionsCategory.getOption() != null) {
            for (int i = 0; i < optionsCategory.getOption().size(); i++) {
                optionFlags.put(i, false);
            }
        }

        if (optionsCategory != null && optionsCategory.getSortable() != null) {
            for (int i = 0; i < optionsCategory.getSortable().size(); i++) {
                sortFlags.put(i, false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Every view type gets the same header layout, wrapped in a SortHeaderViewHolder.
     */
    @Override
    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cake_sticky_header, parent, false);
        RecyclerView.ViewHolder viewHolder = new SortHeaderViewHolder(view);
        return (HomeViewHolder) viewHolder;
    }

    /**
     * Returns true as soon as any value under key is selected; a missing, empty or all-false inner
     * map gives false. Example: {"M":false,"L":true} under "size" gives true.
     */
    private boolean hasSelection(String key) {
        boolean flag = false;
        if (optionsCategory.getMapValues() != null && optionsCategory.getMapValues().size() > 0) {
            Map<String, Boolean> innerMap = optionsCategory.getMapValues().get(key);
            if (innerMap != null && innerMap.size() > 0) {
                int index = 0;
                for (boolean bol : innerMap.values()) {
                    if (bol) {
                        return true;
                    }
                    index++;
                }
                if (index == innerMap.size()) {
                    return false;
                }
            }
        }
        return flag;
    }

    /**
     * Holds the container for option and sort columns and the scrolling strip of filter chips.
     */
    class SortHeaderViewHolder extends HomeViewHolder {
        LinearLayout sortContainer;
        HorizontalScrollView filterScrollView;
        LinearLayout filterContainer;

        public SortHeaderViewHolder(View itemView) {
            super(itemView);
            sortContainer = (LinearLayout) itemView.findViewById(R.id.ll_add_sort);

            filterContainer = (LinearLayout) itemView.findViewById(R.id.linear_add_fitler);
            filterScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalscroll);
        }
    }


    @Override
    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        bindViewHolderWithOffset((HomeViewHolder) holder, position, offsetTotal);
    }

    @Override
    protected void bindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {
    }

    /**
     * Recomputes each option column's flag from the value map. A flag becomes true if any value
     * under the option's key is selected, and false if all are false, the option is null, its key
     * has no entry, or the map is empty. Requires optionsCategory and its option list to be
     * non-null.
     */
    public void refreshOptionFlags() {
        if (optionsCategory.getMapValues() != null && optionsCategory.getMapValues().size() > 0) {

            for (int i = 0; i < optionsCategory.getOption().size(); i++) {
                if (optionsCategory.getOption().get(i) != null && optionsCategory.getMapValues().get(optionsCategory.getOption().get(i).getKey()) != null) {
                    Map<String, Map<String, Boolean>> allValues = optionsCategory.getMapValues();
                    for (Map.Entry<String, Map<String, Boolean>> entry : allValues.entrySet()) {
                        // Entries whose key differs yield null and are skipped, so only the
                        // current option's inner map is examined.
                        Map<String, Boolean> innerMap = entry.getKey() != null && entry.getKey().equals(optionsCategory.getOption().get(i).getKey()) ? entry.getValue() : null;
                        if (innerMap != null && innerMap.size() > 0) {
                            int index = 0;
                            for (boolean bol : innerMap.values()) {
                                if (bol) {
                                    optionFlags.put(i, true);
                                } else {
                                    index++;
                                }
                            }
                            // index counts only false values, so it reaches the size only when
                            // nothing is selected; a single true leaves it short, and the true
                            // flag stands.
                            if (index == innerMap.size()) {
                                optionFlags.put(i, false);
                            }

                        }
                    }
                } else {
                    optionFlags.put(i, false);
                }

            }
        } else {
            for (int i = 0; i < optionsCategory.getOption().size(); i++) {
                optionFlags.put(i, false);
            }

        }
    }

    /**
     * One fixed view type for every position, since this adapter shows only the header.
     */
    @Override
    public int getItemViewType(int position) {
        return 50;
    }

    /**
     * Rebuilds the header in order: option columns, then sort columns in sortContainer, then the
     * filter strip.
     */
    @Override
    public void bindViewHolder(HomeViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);

        final SortHeaderViewHolder header = (SortHeaderViewHolder) holder;

        // Columns are re-inflated on each bind, so the old views must go first or they would pile
        // up.
        header.sortContainer.removeAllViews();


        if (optionsCategory != null) {
            if (optionsCategory.getOption() != null && optionsCategory.getOption().size() > 0) {

                int size = optionsCategory.getOption().size();
                for (int i = 0; i < size; i++) {

                    // Inflated without a parent, so the layout's own root params are not applied;
                    // setItemWidth gives the clickable area its width below.
                    View item = LayoutInflater.from(context).inflate(R.layout.layout_cake_option, null);

                    final LinearLayout layout = (LinearLayout) item.findViewById(R.id.ll_option);
                    TextView typeName = (TextView) item.findViewById(R.id.tv_sort_type_people);
                    ImageView iconDown = (ImageView) item.findViewById(R.id.iv_sort_type_people_down);


                    Options options = optionsCategory.getOption().get(i);
                    if (options != null) {

                        if (!StringUtils.isEmpty(options.getName())) {
                            typeName.setText(options.getName());
                        }
                        if (options.getValues() != null && options.getValues().size() > 0) {
                            for (int j = 0; j < options.getValues().size(); j++) {
                                OptionValue optionValue = new OptionValue();
                                optionValue.setValues(options.getValues().get(j));
                                optionValues.add(optionValue);
                            }
                        }


                        // When the map has entries for this option's key, they override the stored
                        // flag: any true value highlights the column and all false clears it.
                        // Without entries, the flag keeps whatever the last click or refresh set.
                        if (optionsCategory.getMapValues() != null && optionsCategory.getMapValues().size() > 0) {
                            Map<String, Boolean> innerMap = optionsCategory.getMapValues().get(options.getKey());
                            if (innerMap != null && innerMap.size() > 0) {
                                int index = 0;
                                for (boolean bol : innerMap.values()) {
                                    if (bol) {
                                        optionFlags.put(i, true);
                                    } else {
                                        index++;
                                    }
                                }
                                if (index == innerMap.size()) {
                                    optionFlags.put(i, false);
                                }

                            }
                        }


                        // Highlighted columns are drawn red with an up triangle, the others grey
                        // with a down triangle.
                        if (optionFlags.get(i)) {
                            typeName.setTextColor(context.getResources().getColor(R.color.red_c03131));
                            iconDown.setImageResource(R.drawable.ic_triangle_up_red);

                        } else {
                            typeName.setTextColor(context.getResources().getColor(R.color.gray_797d82));
                            iconDown.setImageResource(R.drawable.ic_triangle_down_gray);
                        }


                        // The tag carries the column index into the click handler, which runs long
                        // after this loop variable has moved on.
                        layout.setTag(i);
                        setItemWidth(layout, computeColumnCount());
                        layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                selectedOptionPos = (int) layout.getTag();
                                Options op = optionsCategory.getOption().get(selectedOptionPos);
                                // Flags are recomputed from the map first, so the decision below
                                // reflects current selections rather than an older click.
                                refreshOptionFlags();

                                AppLog.log("StickyCakeRecyc", "mCurOptionPos:" + selectedOptionPos);
                                AppLog.log("StickyCakeRecyc", "isSelect:" + hasSelection(op.getKey()));
                                AppLog.log("StickyCakeRecyc", "mapFlag.get(mCurOptionPos):" + optionFlags.get(selectedOptionPos));
                                // Closes the column only when it was open and nothing under its
                                // key is selected. Example: an open "size" column with {"S":false}
                                // is closed and onOptionsCleared fires; a closed column, or one
                                // with "S":true, becomes open and onOptionSelected receives the
                                // column container.
                                if (!hasSelection(op.getKey()) && optionFlags.get(selectedOptionPos)) {
                                    optionFlags.put(selectedOptionPos, false);
                                    if (optionSelectListener != null) {
                                        optionSelectListener.onOptionsCleared();
                                    }
                                } else {
                                    optionFlags.put(selectedOptionPos, true);
                                    if (optionSelectListener != null) {
                                        optionSelectListener.onOptionSelected(optionsCategory, selectedOptionPos, header.sortContainer);
                                    }
                                }

                                // The rebind redraws all columns, and for a key with map entries
                                // the flag is re-derived from them as described above.
                                notifyDataSetChanged();
                            }
                        });
                    }


                    header.sortContainer.addView(item);
                }

            }


            final List<OptionsCategory.Sortable> sortable = optionsCategory.getSortable();
            if (sortable != null && sortable.size() > 0) {

                int size2 = sortable.size();
                for (int i = 0; i < size2; i++) {
                    View item2 = LayoutInflater.from(context).inflate(R.layout.layout_filter_other, null);

                    TextView typeName = (TextView) item2.findViewById(R.id.tv_sort_type_sale);
                    ImageView iconUp = (ImageView) item2.findViewById(R.id.iv_sort_type_sale_up);
                    ImageView iconDown = (ImageView) item2.findViewById(R.id.iv_sort_type_sale_down);
                    final LinearLayout layout = (LinearLayout) item2.findViewById(R.id.layout_sort_type_sale);
                    setItemWidth(layout, computeColumnCount());
                    typeName.setText(sortable.get(i).getName());
                    // Only the last-clicked sort column shows a direction; sortOrder is always set
                    // along with selectedSortPos, so it is non-null here.
                    if (i == selectedSortPos) {
                        if (sortOrder.equals("desc")) {

                            typeName.setTextColor(context.getResources().getColor(R.color.red_c03131));
                            iconUp.setImageResource(R.drawable.ic_triangle_up_gray);
                            iconDown.setImageResource(R.drawable.ic_triangle_down_red);
                        } else {
                            typeName.setTextColor(context.getResources().getColor(R.color.red_c03131));
                            iconUp.setImageResource(R.drawable.ic_triangle_up_red);
                            iconDown.setImageResource(R.drawable.ic_triangle_down_gray);
                        }

                    } else {
                        typeName.setTextColor(context.getResources().getColor(R.color.gray_797d82));
                        iconUp.setImageResource(R.drawable.ic_triangle_up_gray);
                        iconDown.setImageResource(R.drawable.ic_triangle_down_gray);
                    }

                    layout.setTag(i);
                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            selectedSortPos = (int) layout.getTag();
                            // Each column toggles on its own flag: the first click sorts
                            // ascending, the next descending, then ascending again. Example: click
                            // A (asc), click B (asc), then click A again (desc), since A's flag is
                            // still true.
                            if (!sortFlags.get(selectedSortPos)) {
                                sortOrder = "asc";
                                sortFlags.put(selectedSortPos, true);
                                notifyDataSetChanged();
                                if (sortListener != null) {
                                    sortListener.onSortAsc(sortable.get(selectedSortPos).getKey());
                                }
                            } else {
                                sortFlags.put(selectedSortPos, false);
                                sortOrder = "desc";
                                notifyDataSetChanged();
                                if (sortListener != null) {
                                    sortListener.onSortDesc(sortable.get(selectedSortPos).getKey());
                                }

                            }


                        }
                    });

                    header.sortContainer.addView(item2);

                }

            }

        }


        if (filterItems != null && filterItems.size() > 0) {
            ((SortHeaderViewHolder) holder).filterScrollView.setVisibility(View.VISIBLE);
            ((SortHeaderViewHolder) holder).filterContainer.removeAllViews();
            for (int i = 0; i < filterItems.size(); i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.layout_filter_item, null);
                final FrameLayout filterItem = (FrameLayout) item.findViewById(R.id.fl_filter_item);
                TextView optionName = (TextView) item.findViewById(R.id.tv_option_item);
                ImageView del = (ImageView) item.findViewById(R.id.iv_del);
                LinearLayout ll_filter_root = (LinearLayout) item.findViewById(R.id.ll_filter_root);

                // Chip text is cut to at most five characters for display; the full label is still
                // used as the key when the chip is removed.
                optionName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                optionName.setText(filterItems.get(i));

                LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first chip gets the wide px27 left margin, later chips get px9 between them,
                // and the last chip gets px27 on the right. Example: three chips get left margins
                // 27, 9, 9 and right margins 0, 0, 27 in those dimension units; a single chip gets
                // 27 on both sides.
                if (i == 0) {
                    linearParams2.leftMargin = (int) context.getResources().getDimension(R.dimen.px27);
                } else {
                    linearParams2.leftMargin = (int) context.getResources().getDimension(R.dimen.px9);
                }
                if (i == filterItems.size() - 1) {
                    linearParams2.rightMargin = (int) context.getResources().getDimension(R.dimen.px27);
                } else {
                    linearParams2.rightMargin = 0;
                }
                ll_filter_root.setLayoutParams(linearParams2);

                filterItem.setTag(i);
                filterItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The tag holds the chip's index from bind time, which removeFilterItem
                        // uses to look up the label.
                        final int selected = (int) filterItem.getTag();
                        removeFilterItem(selected);


                    }
                });


                ((SortHeaderViewHolder) holder).filterContainer.addView(item);

            }
        } else {

            ((SortHeaderViewHolder) holder).filterScrollView.setVisibility(View.GONE);
            // With no chips shown, every selection in the shared map is wiped, so no option stays
            // selected once the strip is empty.
            clearOptionValues();
        }
    }

    private void clearOptionValues() {
        if (optionsCategory != null && optionsCategory.getMapValues() != null && optionsCategory.getMapValues().size() > 0) {
            optionsCategory.getMapValues().clear();
        }
    }

    /**
     * Counts option columns plus sort columns. Example: 2 options and 3 sortables give 5, so each
     * column gets a fifth of the screen. It is only called while building a column, so the result
     * is at least 1 there.
     */
    private int computeColumnCount() {
        int columnCount = 0;
        if (optionsCategory != null) {
            if (optionsCategory.getOption() != null && optionsCategory.getOption().size() > 0) {
                columnCount = optionsCategory.getOption().size();
            }
            if (optionsCategory.getSortable() != null && optionsCategory.getSortable().size() > 0) {
                columnCount += optionsCategory.getSortable().size();
            }
        }
        AppLog.log("StickyCakeRecyc", "size:" + columnCount);

        return columnCount;
    }

    /**
     * Replaces the layout's params outright, with the height filling the row. Integer division
     * drops the remainder: a 1080-pixel screen over 7 columns gives 154 each, leaving 2 pixels
     * unused.
     */
    private void setItemWidth(LinearLayout layout, int count) {
        // Split the screen width evenly among all option and sort columns
        int width = ScreenUtils.getScreenWidth(context) / count;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

    }


    /**
     * Receives the key of the clicked sortable, with the direction chosen by the per-column toggle
     * in bindViewHolder.
     */
    public interface SortListener {
        void onSortDesc(String key);

        void onSortAsc(String key);
    }


    /**
     * onOptionSelected gets the category, the clicked column index and the column container.
     * onOptionValuesChanged gets the shared map after a chip removal. onOptionsCleared follows
     * closing a column that has nothing selected.
     */
    public interface OptionSelectListener {
        void onOptionsCleared();

        void onOptionSelected(OptionsCategory optionsCategory, int position, View v);

        void onOptionValuesChanged(Map<String, Map<String, Boolean>> allValues);
    }
}
