/*
 * Renders a filter panel as a RecyclerView list: an optional price-range row first, then one row
 * per filter option, each row holding a nested CategoryOptionsAdapter grid of that option's
 * values. setFilters decides whether the price row exists, and every later position is shifted by
 * one when mapped to the option list. Taps in the nested grids come back through a selection
 * listener into selectedAttributes, keyed by option key. That map also seeds each grid when it is
 * rebound, and applyCondition replaces it while clearInputs empties it. The price EditTexts are
 * stored on the adapter when the price holder is built, so getMinPrice, getMaxPrice and
 * applyCondition only reach them after that row has been inflated.
 */
package com.sollario.mall.goodbusiness.widget.categoryfilter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.model.entity.CategoryFilters;
import com.sollario.mall.goodbusiness.model.entity.CategoryFiltersPriceRange;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

public class CategoryFiltersOptionAdapter extends RecyclerView.Adapter<CategoryFiltersOptionAdapter.OptionViewHolder> {

    private CategoryFilters filters;
    protected Context context;
    /**
     * View type of the leading price row; it is used only when hasPriceRange is true.
     */
    private final int TYPE_PRICE = 1;
    private final int TYPE_OPTION = 2;
    /**
     * Set by the price holder's constructor and null until then, so the getters return null and
     * applyCondition and clearInputs skip the field.
     */
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    /**
     * Column count of each nested value grid; rows with more than spanCount * 2 values (here more
     * than 6) show the expand toggle.
     */
    private int spanCount = 3;
    /**
     * Recomputed by setFilters; true when the price range supports at least one bound, which adds
     * a leading row at position 0.
     */
    private boolean hasPriceRange = false;

    /**
     * key:key
     * value:values
     */
    private Map<String, List<String>> selectedAttributes = new HashMap<>();

    /**
     * setFilters runs here, so hasPriceRange is correct before the first layout pass.
     */
    public CategoryFiltersOptionAdapter(Context context, CategoryFilters filters) {
        this.context = context;
        setFilters(filters);
    }

    /**
     * 显示已选择的条件
     */
    private void fillTips(TextView tipText, List<String> selectOptionVals) {
        // Joins the non-empty values with commas and skips blanks, e.g. ["Red", "", "Blue"] gives
        // "Red,Blue"; a null or empty list clears the text, and exceptions are only logged.
        try {
            String tip = "";
            if (selectOptionVals != null && selectOptionVals.size() > 0) {
                for (String str : selectOptionVals) {
                    if (StringUtils.isEmpty(str)) {
                        continue;
                    }
                    if (StringUtils.isEmpty(tip)) {
                        tip += str;
                    } else {
                        tip += "," + str;
                    }
                }
            }
            tipText.setText(StringUtils.isEmpty(tip) ? "" : tip);
        } catch (Exception ex) {
            Logger.e("CategoryFiltersOptionAdapter", "setTips  : " + ex.getMessage());
        }

    }

    /**
     * 获取下限价格
     */
    public String getMinPrice() {
        try {
            // Only a visible field counts, so a bound hidden because it is unsupported yields null
            // rather than any leftover text.
            if (minPriceEdit != null && minPriceEdit.getVisibility() == View.VISIBLE) {
                return minPriceEdit.getText().toString();
            }
        } catch (Exception ex) {
            Logger.e("CategoryFiltersOptionAdapter", "getLowPrice  : " + ex.getMessage());
        }
        return null;
    }

    /**
     * 获取上限价格
     */
    public String getMaxPrice() {
        try {
            // Same rule as the lower bound: null when the field is not inflated yet or is hidden.
            if (maxPriceEdit != null && maxPriceEdit.getVisibility() == View.VISIBLE) {
                return maxPriceEdit.getText().toString();
            }
        } catch (Exception ex) {
            Logger.e("CategoryFiltersOptionAdapter", "getLowPrice  : " + ex.getMessage());
        }
        return null;
    }

    /**
     * 获取已选择的值
     */
    public Map<String, List<String>> getSelectedAttributes() {
        // Returns the live map rather than a copy, so callers see later taps and clears; the
        // values are the same list objects that the nested grids edit in place.
        return selectedAttributes;
    }

    @Override
    public int getItemCount() {
        // Option count plus one for the price row, e.g. 4 options with a supported price range
        // give 5 rows; with no filters the count is 0.
        int count = 0;
        if (filters != null) {
            count = filters.getOption() != null ? filters.getOption().size() : 0;
            count = count >= 0 ? count : 0;
            count = hasPriceRange ? count + 1 : count;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The price row, when present, is only ever position 0; every other position is an option
        // row.
        if (position == 0) {
            if (hasPriceRange) {
                return TYPE_PRICE;
            } else {
                return TYPE_OPTION;
            }
        } else {
            return TYPE_OPTION;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PRICE) {
            // Holders are recycled, so the container is made visible on each bind before the
            // checks below may hide it again.
            CategoryFiltersPriceRange priceRange = filters.getPriceRange();
            holder.priceRangeContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.priceRangeContainer, View.VISIBLE);
            // The whole price container is hidden only when neither bound is supported; an
            // unsupported bound hides just its own field.
            if (priceRange.getIsSupportMinPrice() == 1) {
                minPriceEdit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(minPriceEdit, View.VISIBLE);
            } else {
                minPriceEdit.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(minPriceEdit, View.GONE);
                if (priceRange.getIsSupportMaxPrice() != 1) {
                    holder.priceRangeContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.priceRangeContainer, View.GONE);
                }
            }

            if (priceRange.getIsSupportMaxPrice() == 1) {
                maxPriceEdit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(maxPriceEdit, View.VISIBLE);
            } else {
                maxPriceEdit.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(maxPriceEdit, View.GONE);
                if (priceRange.getIsSupportMinPrice() != 1) {
                    holder.priceRangeContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.priceRangeContainer, View.GONE);
                }
            }
        } else if (type == TYPE_OPTION) {
            FiltersOptions option = null;
            // Position 1 maps to option index 0 when the price row takes position 0.
            if (hasPriceRange) {
                option = filters.getOption().get(position - 1);
            } else {
                option = filters.getOption().get(position);
            }
            //显示标题
            holder.titleView.setText(option.getName());


            // A recycled row reuses its nested adapter, so only the first bind of a holder creates
            // one.
            CategoryOptionsAdapter adapter = (CategoryOptionsAdapter) holder.optionsRecycler.getAdapter();
            if (adapter == null) {
                adapter = new CategoryOptionsAdapter(context, spanCount);
                holder.optionsRecycler.setAdapter(adapter);
            }
            // The listener is replaced on every bind so that it captures this holder's tipsView;
            // the key it receives is the one passed to setData below.
            adapter.setSelectionListener(new CategoryOptionsAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(String key, List<String> selectedValues) {
                    if (StringUtils.isEmpty(key)) {
                        return;
                    }
                    fillTips(holder.tipsView, selectedValues);
                    // An empty selection removes the key, so an option with nothing picked is
                    // absent from the map.
                    if (selectedValues != null && selectedValues.size() > 0) {
                        selectedAttributes.put(key, selectedValues);
                    } else {
                        selectedAttributes.remove(key);
                    }
                }
            });
            // Passing the stored list, or null, lets the grid highlight earlier picks; later taps
            // change that same list in place.
            adapter.setData(option.getKey(), option.getValues(), selectedAttributes.get(option.getKey()));

            //显示已选择的值
            fillTips(holder.tipsView, selectedAttributes.get(option.getKey()));

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
            // Only the final row gets the dp3 bottom margin; the others are reset to zero because
            // this holder may earlier have been bound as the last row.
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dp3));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.itemLayout.setLayoutParams(layoutParams);
            // The toggle appears only when the values exceed two full rows: with spanCount 3, 7 or
            // more values show it and 6 or fewer hide it.
            if (option.getValues() == null
                    || option.getValues().size() <= spanCount * 2) {
                holder.expandContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.expandContainer, View.GONE);
            } else {
                holder.expandContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.expandContainer, View.VISIBLE);
            }

        }
    }


    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootV = null;
        OptionViewHolder holder = null;
        // Each view type inflates its own layout, and the holder constructor looks up only the
        // views of that layout.
        if (viewType == TYPE_PRICE) {
            rootV = LayoutInflater.from(context).inflate(R.layout.filter_price_range_layout, parent, false);
            holder = new OptionViewHolder(rootV, viewType);
        } else {
            rootV = LayoutInflater.from(context).inflate(R.layout.filter_options_item_layout, parent, false);
            holder = new OptionViewHolder(rootV, viewType);
        }
        return holder;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView optionsRecycler;
        LinearLayout itemLayout;
        TextView titleView;
        TextView tipsView;
        FrameLayout expandContainer;
        ImageView expandIcon;
        View priceRangeContainer;

        /**
         * Views are looked up by type; a price holder writes its EditTexts into the outer
         * adapter's fields, so a newer price holder replaces the ones stored before.
         */
        public OptionViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_PRICE) {
                minPriceEdit = itemView.findViewById(R.id.et_min_price);
                maxPriceEdit = itemView.findViewById(R.id.et_max_price);
                // Only the upper bound has this watcher; the lower-bound field keeps whatever is
                // typed.
                maxPriceEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            String value = s.toString();
                            if (!StringUtils.isEmpty(value)) {
                                // A value that parses to zero or below is cleared, e.g. "0"
                                // empties the field; the empty text then re-enters this watcher
                                // and the isEmpty check skips it. Text that fails to parse, such
                                // as a number too big for an int, is only logged.
                                int val = Integer.parseInt(value);
                                if (val <= 0) {
                                    maxPriceEdit.setText("");
                                }
                            }
                        } catch (Exception ex) {
                            Logger.e("CategoryFiltersOptionAdapter", "afterTextChanged  : " + ex.getMessage());
                        }

                    }
                });
                priceRangeContainer = itemView.findViewById(R.id.rl_price_range);
            } else {
                itemLayout = itemView.findViewById(R.id.ll_item);
                titleView = itemView.findViewById(R.id.tv_option_title);
                tipsView = itemView.findViewById(R.id.tv_selected_tips);
                expandContainer = itemView.findViewById(R.id.fl_expand_container);
                optionsRecycler = itemView.findViewById(R.id.rcy_option_list);
                expandIcon = itemView.findViewById(R.id.iv_expand);
                expandIcon.setImageResource(R.mipmap.filter_expand_close);

                // The grid starts collapsed at dp114 high; the click handler below switches
                // between that height and MATCH_PARENT.
                optionsRecycler.setHasFixedSize(true);
                optionsRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));
                FrameLayout.LayoutParams recylerParams = (FrameLayout.LayoutParams) optionsRecycler.getLayoutParams();
                recylerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                recylerParams.height = (int) context.getResources().getDimension(R.dimen.dp114);
                optionsRecycler.setLayoutParams(recylerParams);
                // The current height on the layout params tells which state the grid is in, and
                // the icon is switched to match. Because the state lives on the holder's views, a
                // recycled holder keeps it across binds.
                expandContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        FrameLayout.LayoutParams recylerParams = (FrameLayout.LayoutParams) optionsRecycler.getLayoutParams();
                        if (recylerParams.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                            expandIcon.setImageResource(R.mipmap.filter_expand_close);
                            recylerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                            recylerParams.height = (int) context.getResources().getDimension(R.dimen.dp114);
                        } else {
                            expandIcon.setImageResource(R.mipmap.filter_expand);
                            recylerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                            recylerParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        }
                        optionsRecycler.setLayoutParams(recylerParams);
                    }
                });
            }
        }
    }

    /**
     * 清标属性值
     */
    public void clearInputs() {
        // Clearing the map does not empty the lists the nested grids already hold, and no notify
        // is issued here, so the grids show the change only once they are rebound through setData.
        if (minPriceEdit != null) {
            minPriceEdit.setText("");
        }
        if (maxPriceEdit != null) {
            maxPriceEdit.setText("");
        }
        selectedAttributes.clear();
    }

    /**
     * hasPriceRange is reset first, so replacing filters that had a price range with filters that
     * have none drops the leading row.
     */
    public void setFilters(CategoryFilters filters) {
        this.filters = filters;
        hasPriceRange = false;
        if (filters != null) {
            int size = filters.getOption() != null ? filters.getOption().size() : 0;

            // e.g. a price range with min support 0 and max support 1 still sets the flag; with
            // both unsupported, or no range, there is no price row.
            if (filters.getPriceRange() != null && (filters.getPriceRange().getIsSupportMinPrice() == 1
                    || filters.getPriceRange().getIsSupportMaxPrice() == 1)) {
                hasPriceRange = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 应用扩展属性
     */
    public void applyCondition(CategoryCondition filterCondition) {
        // Price strings reach only fields that are already inflated; a missing range or an empty
        // string empties the field.
        if (filterCondition != null) {

            //处理下限金额
            if (minPriceEdit != null) {
                if (filterCondition.getPriceRange() != null && !StringUtils.isEmpty(filterCondition.getPriceRange().getMinPriceStr())) {
                    minPriceEdit.setText(filterCondition.getPriceRange().getMinPriceStr());
                } else {
                    minPriceEdit.setText("");
                }
            }
            //处理上限金额
            if (maxPriceEdit != null) {
                if (filterCondition.getPriceRange() != null && !StringUtils.isEmpty(filterCondition.getPriceRange().getMaxPriceStr())) {
                    maxPriceEdit.setText(filterCondition.getPriceRange().getMaxPriceStr());
                } else {
                    maxPriceEdit.setText("");
                }
            }
            // Selections are replaced, not merged. Entries that are null, have a blank key or have
            // empty values are skipped, and a later duplicate key overwrites an earlier one.
            selectedAttributes.clear();
            if (filterCondition.getAttributes() != null && filterCondition.getAttributes().size() > 0) {
                for (FilterCondition condition : filterCondition.getAttributes()) {
                    if (condition == null || StringUtils.isEmpty(condition.getKey()) || ListUtils.isEmpty(condition.getValues())) {
                        continue;
                    }
                    selectedAttributes.put(condition.getKey(), condition.getValues());
                }
            }
        } else {
            // A null condition resets the same way as clearInputs.
            clearInputs();
        }
    }
}
