/*
 * Builds one filter header row for a vlayout list. The row holds filter options and sort items,
 * sized to share the screen width equally, and below it a horizontally scrolling strip of
 * selected-value chips. Selection lives in the category's map from option key to a map of value
 * flags: chip taps clear entries in it and option taps read it. Per-position flags in
 * optionSelectMap and sortSelectMap decide the highlighting. Taps are reported through
 * OnOptionClickListener and OnSortChangeListener, and each state change calls notifyDataSetChanged
 * so onBindViewHolder rebuilds the whole row from that state.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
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
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.OptionValue;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class FilterOptionAdapter extends HomeContainerAdapter {
    private static final String TAG = "FilterOptionAdapter";
    /**
     * Texts of the chips shown in the value strip. setSelectedValues replaces the list as a whole.
     * When it is empty at bind time, the strip is hidden and the category's selections are wiped.
     */
    private List<String> selectedValues;
    private ResOptionsCategory category;

    private OnOptionClickListener optionListener;
    private OnSortChangeListener sortListener;

    /**
     * Index of the last tapped sort item, -1 until the first tap so no sort item is highlighted.
     * sortOrder is set in the same tap, so it is non-null whenever an item matches this index.
     */
    private int sortPosition = -1;
    /**
     * Index of the last tapped option, used by setOptionSelected; stays -1 until an option is
     * tapped.
     */
    private int optionPosition = -1;
    private String sortOrder;
    /**
     * Highlight flag per option index. setCategory seeds false for every index so the Boolean
     * unboxing in bindOptionViews finds an entry instead of throwing NullPointerException.
     */
    private Map<Integer, Boolean> optionSelectMap;
    /**
     * Per sort index, whether the next tap on that item gives descending order. It flips on each
     * tap, so taps on one item alternate asc, desc, asc.
     */
    private Map<Integer, Boolean> sortSelectMap;
    private List<OptionValue> optionValues;
    /**
     * Only its sign is read: any positive value caps each chip's text, see bindValueViews.
     */
    private int valueLengthLimit;

    /**
     * Delegates with a full-width, wrap-content layout and margin as the offset, then creates the
     * lists and maps. The four-argument constructor on its own leaves them null, and the rest of
     * the class dereferences them.
     */
    public FilterOptionAdapter(Context context, LayoutHelper layoutHelper, int margin, int valueLengthLimit) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), margin);
        optionValues = new ArrayList<>();
        selectedValues = new ArrayList<>();
        optionSelectMap = new HashMap<>();
        sortSelectMap = new HashMap<>();
        this.valueLengthLimit = valueLengthLimit;
    }

    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }

    /**
     * Every position reports the same fixed view type, so each holder comes from
     * onCreateViewHolder as a FilterViewHolder and the cast in onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 50;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final FilterViewHolder filterHolder = (FilterViewHolder) holder;
        // Option and sort views are appended on every bind, so the container is emptied first;
        // without this each notifyDataSetChanged would add another copy. Options are added before
        // sort items, which puts the sort items at the end of the same row.
        filterHolder.optionContainer.removeAllViews();
        bindOptionViews(filterHolder);
        bindSortViews(filterHolder);
        bindValueViews(filterHolder);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filt_option, parent, false);
        return new FilterViewHolder(view);
    }

    class FilterViewHolder extends HomeViewHolder {
        LinearLayout optionContainer;
        LinearLayout valueContainer;
        HorizontalScrollView valueScrollView;

        public FilterViewHolder(View view) {
            super(view);
            optionContainer = (LinearLayout) view.findViewById(com.sollario.mall.goodbusiness.R.id.option_container);
            valueContainer = (LinearLayout) view.findViewById(com.sollario.mall.goodbusiness.R.id.value_container);
            valueScrollView = (HorizontalScrollView) view.findViewById(R.id.value_scroll_view);
        }
    }

    /**
     * Empties the list in place without notifying. The strip only disappears on the next bind, and
     * that bind also clears the category's selections.
     */
    public void clearSelectedValues() {
        if (ListUtils.isNotEmpty(selectedValues)) {
            selectedValues.clear();
        }
    }

    private void bindValueViews(FilterViewHolder holder) {
        // An empty chip list is taken as nothing selected anywhere, so the category's value map is
        // cleared too. After that, every option flag reads false on the next refresh.
        if (ListUtils.isEmpty(selectedValues)) {
            holder.valueScrollView.setVisibility(View.GONE);
            clearMapValues();
            return;
        } else {
            holder.valueScrollView.setVisibility(View.VISIBLE);
        }

        holder.valueContainer.removeAllViews();
        for (int i = 0; i < selectedValues.size(); i++) {
            View frameLayout = LayoutInflater.from(context).inflate(R.layout.item_header_filt_value, null);
            final FrameLayout itemFrame = (FrameLayout) frameLayout.findViewById(R.id.item_framelayout);
            TextView textView = (TextView) frameLayout.findViewById(R.id.item_textView);
            LinearLayout linearLayout = (LinearLayout) frameLayout.findViewById(R.id.item_linearLayout);
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Any positive limit caps the text at 5 characters through a LengthFilter, whatever
            // the limit's own value.
            if (valueLengthLimit > 0) {
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            }
            textView.setText(selectedValues.get(i));
            // Outer chips get y30 on the outside and inner gaps are y45. With three chips the left
            // margins are y30, y45 and y45, and only the last chip gets a right margin of y30.
            if (i == 0) {
                pp.leftMargin = (int) (context.getResources().getDimension(R.dimen.y30));
            } else {
                pp.leftMargin = (int) (context.getResources().getDimension(R.dimen.y45));
            }
            if (i == selectedValues.size() - 1) {
                pp.rightMargin = (int) (context.getResources().getDimension(R.dimen.y30));
            } else {
                pp.rightMargin = 0;
            }
            linearLayout.setLayoutParams(pp);
            // The index is stored as a tag and read back on click, so each listener removes its
            // own chip.
            itemFrame.setTag(i);
            itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) itemFrame.getTag();
                    removeValue(pos);
                }
            });
            holder.valueContainer.addView(frameLayout);
        }
    }

    /**
     * Clears the flag for the chip's value in every option map, then hands the whole map to
     * onClickDel. selectedValues itself is left as it is here. pos must be a valid index or get
     * throws.
     */
    public void removeValue(int pos) {
        if (selectedValues != null) {
            String val = selectedValues.get(pos);
            unselectValue(val);
        }
        if (optionListener != null) {
            optionListener.onClickDel(category.getMapValues());
        }
    }

    /**
     * Matches by value text across all options, so the same text under two option keys is cleared
     * in both. A value not present changes nothing.
     */
    private void unselectValue(String value) {
        if (category.getMapValues() == null || category.getMapValues().size() <= 0) {
            return;
        }
        for (String key : category.getMapValues().keySet()) {
            Map<String, Boolean> values = category.getMapValues().get(key);
            for (String k : values.keySet()) {
                if (!value.equals(k)) {
                    continue;
                }
                values.put(k, false);
            }
        }
    }

    public void setOptionListener(OnOptionClickListener listener) {
        this.optionListener = listener;
    }

    public void setSortListener(OnSortChangeListener listener) {
        this.sortListener = listener;
    }

    /**
     * Rebuilds each option's flag from the category map. The flag is false when the map is empty,
     * when the option has no entry, or when all its values are false. An entry that exists but is
     * empty is skipped and keeps its previous flag.
     */
    private void refreshOptionSelection() {
        if (category.getMapValues() == null || category.getMapValues().size() <= 0) {
            for (int optionPos = 0; optionPos < category.getOption().size(); optionPos++) {
                optionSelectMap.put(optionPos, false);
            }
            return;
        }
        for (int optionPos = 0; optionPos < category.getOption().size(); optionPos++) {
            if (category.getMapValues().get(category.getOption().get(optionPos).getKey()) == null) {
                optionSelectMap.put(optionPos, false);
                continue;
            }
            // Within each option that has an entry, only the option's own value map is read. The
            // flag is true if any of its values is true.
            for (String key : category.getMapValues().keySet()) {
                if (!key.equals(category.getOption().get(optionPos).getKey())) {
                    continue;
                }
                Map<String, Boolean> values = category.getMapValues().get(key);
                if (values == null || values.size() <= 0) {
                    continue;
                }
                // count tallies false values; if it reaches the map size none was true, and the
                // flag is reset even if an earlier state left it true.
                int count = 0;
                for (Boolean v : values.values()) {
                    if (v == true) {
                        optionSelectMap.put(optionPos, true);
                    } else {
                        count++;
                    }
                }
                if (count == values.size()) {
                    optionSelectMap.put(optionPos, false);
                }
            }
        }

    }

    /**
     * Stores the flag for the last tapped option. With optionPosition still -1 it goes under key
     * -1, which no option view reads.
     */
    public void setOptionSelected(boolean select) {
        optionSelectMap.put(optionPosition, select);
    }

    /**
     * A null list keeps the current chips but still triggers a rebind. The given list is stored as
     * is, so later changes the caller makes to it show on the next bind.
     */
    public void setSelectedValues(List<String> values) {
        if (values != null) {
            selectedValues = values;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every option and sort flag to false before rebinding. Flags at indices beyond the new
     * lists stay in the maps but are not read.
     */
    public void setCategory(ResOptionsCategory category) {
        this.category = category;
        if (category != null && category.getOption() != null) {
            for (int optionPos = 0; optionPos < category.getOption().size(); optionPos++) {
                optionSelectMap.put(optionPos, false);
            }
        }
        if (category != null && category.getSortable() != null) {
            for (int i = 0; i < category.getSortable().size(); i++) {
                sortSelectMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every option's value flags, after which refreshOptionSelection and bindOptionViews
     * read all options as unselected.
     */
    private void clearMapValues() {
        if (category != null && category.getMapValues() != null && category.getMapValues().size() > 0) {
            category.getMapValues().clear();
        }
    }

    private void bindOptionViews(final FilterViewHolder holder) {
        if (category == null) {
            return;
        }
        final List<FiltersOptions> optionList = category.getOption();
        if (ListUtils.isEmpty(optionList)) {
            return;
        }
        for (int pos = 0; pos < optionList.size(); pos++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_header_filter, null);
            final LinearLayout optionLayout = (LinearLayout) view.findViewById(R.id.option_item);
            TextView optionTextView = (TextView) view.findViewById(R.id.filt_name_tv);
            ImageView ivUp = (ImageView) view.findViewById(R.id.iv_filt_up);

            FiltersOptions option = optionList.get(pos);
            if (option != null) {
                if (!StringUtils.isEmpty(option.getName()))
                    optionTextView.setText(option.getName());
                if (option.getValues() != null && option.getValues().size() > 0) {
                    for (int i = 0; i < option.getValues().size(); i++) {
                        if (StringUtils.isEmpty(option.getValues().get(i))) {
                            continue;
                        }
                        OptionValue optionValue = new OptionValue();
                        optionValue.setValues(option.getValues().get(i));
                        optionValues.add(optionValue);
                    }
                }
                // Same rule as refreshOptionSelection, applied to this one option: any true value
                // lights it and all-false clears it. With no entry, the flag from setCategory or
                // an earlier tap is kept.
                if (category.getMapValues() != null && category.getMapValues().size() > 0) {
                    Map<String, Boolean> values = category.getMapValues().get(option.getKey());
                    if (values != null && values.size() > 0) {
                        int count = 0;
                        for (Boolean v : values.values()) {
                            if (v == true) {
                                optionSelectMap.put(pos, true);
                            } else {
                                count++;
                            }
                        }
                        if (count == values.size()) {
                            optionSelectMap.put(pos, false);
                        }
                    }
                }


                // Unboxes the flag, so setCategory must have seeded this index.
                if (optionSelectMap.get(pos)) {
                    optionTextView.setTextColor(context.getResources().getColor(R.color.red_txt_color));
                    ivUp.setImageResource(R.drawable.ic_arrow_up);

                } else {
                    optionTextView.setTextColor(context.getResources().getColor(R.color.text_color_black_letter));
                    ivUp.setImageResource(R.drawable.ic_arrow_gray_down);
                }
                optionLayout.setTag(pos);

                // Width is the screen width divided by options plus sorts. For example, 3 options
                // and 1 sort on a 1080-pixel screen give 270 pixels each.
                setItemWidth(optionLayout, getTotalOptionCount());
                optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tap, all flags are first recomputed from the map. The collapse branch
                        // runs only when this option has no true value but its flag is still true
                        // after the refresh, which the refresh allows only when its entry exists
                        // but is empty. Every other tap sets the flag and calls onClickOption with
                        // the option row as anchor.
                        optionPosition = (int) optionLayout.getTag();
                        FiltersOptions option = optionList.get(optionPosition);
                        refreshOptionSelection();
                        Logger.d(TAG, "curOptionPos:" + optionPosition);
                        Logger.d(TAG, "isHasOptionValueSelect:" + hasOptionValueSelected(option.getKey()));
                        Logger.d(TAG, "optionSelectMap.get(curOptionPos):" + optionSelectMap.get(optionPosition));
                        if (!hasOptionValueSelected(option.getKey()) && optionSelectMap.get(optionPosition)) {
                            optionSelectMap.put(optionPosition, false);
                            if (optionListener != null)optionListener.onDownOption();
                        } else {
                            optionSelectMap.put(optionPosition, true);
                            if (optionListener != null)optionListener.onClickOption(category, optionPosition, holder.optionContainer);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            holder.optionContainer.addView(view);
        }
    }

    /**
     * True as soon as one value under key is true; a missing key, an empty map or all-false values
     * give false.
     */
    private boolean hasOptionValueSelected(String key) {
        if (category.getMapValues() != null && category.getMapValues().size() > 0) {
            Map<String, Boolean> values = category.getMapValues().get(key);
            if (values != null && values.size() > 0) {
                int count = 0;
                for (Boolean v : values.values()) {
                    if (v == true) {
                        return true;
                    } else {
                        count++;
                    }
                }
                if (count == values.size()) {
                    return false;
                }
            }
        }
        return false;
    }

    private void bindSortViews(final FilterViewHolder holder) {
        if (category == null) {
            return;
        }
        // Sort items get the same equal width as options, since getTotalOptionCount counts both
        // lists.
        final List<ResOptionsCategory.Sortable> sortableList = category.getSortable();
        if (ListUtils.isEmpty(sortableList)) {
            return;
        }
        for (int pos = 0; pos < sortableList.size(); pos++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_order, null);
            TextView nameTv = (TextView) view.findViewById(R.id.order_tv);
            ImageView sortUp = (ImageView) view.findViewById(R.id.order_up_iv);
            ImageView sortDown = (ImageView) view.findViewById(R.id.order_down_iv);
            final LinearLayout sortLayout = (LinearLayout) view.findViewById(R.id.sort_item);
            setItemWidth(sortLayout, getTotalOptionCount());
            nameTv.setText(sortableList.get(pos).getName());
            // Only the last tapped item is highlighted. Desc and asc differ only in which up and
            // down icons are shown, and every other item gets the neutral pair.
            if (pos == sortPosition) {
                if (sortOrder.equals("desc")) {
                    nameTv.setTextColor(context.getResources().getColor(R.color.red_txt_color));
                    sortUp.setImageResource(R.drawable.ic_order_up);
                    sortDown.setImageResource(R.drawable.ic_order_gray_down);
                } else {
                    nameTv.setTextColor(context.getResources().getColor(R.color.red_txt_color));
                    sortUp.setImageResource(R.drawable.ic_arrow_up);
                    sortDown.setImageResource(R.drawable.ic_arrow_gray_down);
                }
            } else {
                nameTv.setTextColor(context.getResources().getColor(R.color.text_color_black_letter));
                sortUp.setImageResource(R.drawable.ic_order_up);
                sortDown.setImageResource(R.drawable.ic_arrow_gray_down);
            }

            sortLayout.setTag(pos);
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is keyed by position, so each sort item keeps its own toggle:
                    // tapping A, then B, then A again gives A asc, B asc, A desc. The rebind is
                    // requested before the listener is told.
                    sortPosition = (int) sortLayout.getTag();
                    if (!sortSelectMap.get(sortPosition)) {
                        sortOrder = "asc";
                        sortSelectMap.put(sortPosition, true);
                        notifyDataSetChanged();
                        if (sortListener != null) {
                            sortListener.onSortAsc(sortableList.get(sortPosition).getKey());
                        }
                    } else {
                        sortSelectMap.put(sortPosition, false);
                        sortOrder = "desc";
                        notifyDataSetChanged();
                        if (sortListener != null) {
                            sortListener.onSortDesc(sortableList.get(sortPosition).getKey());
                        }
                    }

                }
            });
            // Sort items share the row with the filter options
            holder.optionContainer.addView(view);
        }
    }

    /**
     * Sum of option and sort counts, used as the divisor for item widths. It is 0 only when both
     * lists are empty, and then no item is created, so setItemWidth is not reached.
     */
    private int getTotalOptionCount() {
        int count = 0;
        if (category != null) {
            if (category.getOption() != null && category.getOption().size() > 0) {
                count = category.getOption().size();
            }
            if (category.getSortable() != null && category.getSortable().size() > 0) {
                count += category.getSortable().size();
            }
        }
        Logger.d(TAG, "size:" + count);
        return count;
    }

    /**
     * Integer division truncates, so a few pixels can stay unused at the end of the row; for
     * example 1080/7 gives 154 each, leaving 2 pixels.
     */
    private void setItemWidth(LinearLayout layout, int size) {
        int width = DensityUtils.getScreenWidth(context) / size;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
    }

    public FilterOptionAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int offset) {
        super(context, layoutHelper, layoutParams, offset);
    }

    /**
     * Called from the option row: onClickDel after a chip's value is cleared, onClickOption when a
     * tap sets an option's flag, and onDownOption when a tap clears it.
     */
    public interface OnOptionClickListener {

        void onClickDel(Map<String, Map<String, Boolean>> mapValues);

        void onClickOption(ResOptionsCategory category, int curOptionPos, View anchorView);

        void onDownOption();

    }

    /**
     * Receives the tapped sort item's key; the toggle in bindSortViews decides which method fires.
     */
    public interface OnSortChangeListener {

        void onSortAsc(String valuesKey);

        void onSortDesc(String valuesKey);
    }

}
