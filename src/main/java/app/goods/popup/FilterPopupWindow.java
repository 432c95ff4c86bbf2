/*
 * Shows one filter dimension as a popup list of toggleable values and keeps the chosen state as a
 * map from value to flag. setFilterOptions must run before rows are drawn. It cleans the value
 * list, picks up or creates the outer map held by the options category, and sets currentSelection
 * to the entry for the filter's key. When currentSelection was taken from the outer map, row taps
 * change that stored entry at once. Confirm stores the entry under the key, dismisses the popup
 * and hands the outer map to the listener; reset clears the flags and reports the map through
 * onReset.
 */
package app.goods.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopupWindow extends PopupWindow {

    private View contentView;

    private ListView listView;
    private Button resetButton;
    private Button confirmButton;

    private FilterAdapter adapter;

    private FiltersOptions filtersOptions;

    /**
     * Outer map from filter key to that filter's map of value to selected flag; it is obtained
     * from, or handed to, the options category in setFilterOptions.
     */
    private Map<String, Map<String, Boolean>> selectedMap;
    /**
     * Flags for the current filter's values, keyed by value text; row taps and reset write here.
     */
    private Map<String, Boolean> currentSelection;

    private Context context;

    public FilterPopupWindow(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(2131427904, null);
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(2131689715);

        // Placeholder until setFilterOptions replaces it; getCount treats a null value list as
        // zero rows.
        filtersOptions = new FiltersOptions();

        listView = (ListView)contentView.findViewById(R.id.lv_outfit);
        confirmButton = (Button) contentView.findViewById(R.id.bt_confirm);
        resetButton  = (Button) contentView.findViewById(R.id.bt_reset);

        adapter = new FilterAdapter();
        listView.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Writes the working flags back under this filter's key before the listener reads
                // the map. This matters when currentSelection was newly created rather than taken
                // from selectedMap.
                selectedMap.put(filtersOptions.getKey(), currentSelection);
                dismiss();
                if (listener != null) {
                    listener.onConfirm(selectedMap);
                }

                // These loops only write debug logs and change no state.
                for(int i=0;i<selectedMap.size();i++){
                    Logger.d("SelectCakePopupWindow",  "mapAll.get(i):" +  currentSelection.get(""+i));
                }
                for (int i = 0; i < currentSelection.size(); i++) {
                    Logger.d("SelectCakePopupWindow", "maps.get(i):" + currentSelection.get(i));
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Logger.d("SelectCakePopupWindow",  "mBtnReset");
                // Sets flags to false, taking each key from the value list at the same index, so
                // the rows read unchecked on the next redraw.
                for(int i=0;i<currentSelection.size();i++){
                    currentSelection.put(filtersOptions.getValues().get(i), false);
                }
                // selectedMap is null until setFilterOptions has run, and the guard skips the
                // write-back in that case.
                if (selectedMap != null) {
                    selectedMap.put(filtersOptions.getKey(), currentSelection);
                }
                // The flags changed without the adapter being told, so the list is redrawn to hide
                // the check icons.
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onReset(selectedMap);
                }
            }
        });
    }

    public void setFilterOptions(FiltersOptions filtersOptions, ResOptionsCategory optionsCategory) {

        // An empty value list leaves the previous options and selection untouched.
        if (ListUtils.isEmpty(filtersOptions.getValues())) {
            return;
        }

        // Drops empty entries and writes the shortened list back into the caller's object, e.g.
        // values S, empty, M become S, M. Lookups by position then line up with the visible rows.
        List<String> strings = new ArrayList<>();
        for (String value : filtersOptions.getValues()) {
            if (!StringUtils.isEmpty(value)) {
                strings.add(value);
            }
        }
        filtersOptions.setValues(strings);

        this.filtersOptions = filtersOptions;

        // Reuses the category's stored flags for this key so an earlier choice reappears;
        // otherwise every value starts false, e.g. S and M give {S=false, M=false}.
        selectedMap = optionsCategory.getMapValues();
        if (selectedMap != null) {
            if (selectedMap.get(filtersOptions.getKey()) != null) {
                currentSelection = selectedMap.get(filtersOptions.getKey());
            } else {
                currentSelection = new HashMap<>();
                for (int i = 0; i < filtersOptions.getValues().size(); i++) {
                    currentSelection.put(filtersOptions.getValues().get(i), false);
                }
            }
        } else {
            // The category had no map yet, so a new one is created and attached to it before the
            // selection is built.
            selectedMap = new HashMap<>();
            optionsCategory.setMapValues(selectedMap);
            currentSelection = new HashMap<>();
            for (int i = 0; i < filtersOptions.getValues().size(); i++) {
                currentSelection.put(filtersOptions.getValues().get(i), false);
            }
        }
        // Redraws the rows for the new values and flags.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows map one-to-one to the filtersOptions values by position, and each row's look is read
     * from currentSelection.
     */
    private class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filtersOptions.getValues() == null ? 0 : filtersOptions.getValues().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; no item object is kept.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final FilterItemHolder itemHolder;

            // Inflates a row only when no recycled view is given, and caches its child views in a
            // holder on the tag so reused rows skip findViewById.
            if (convertView == null) {
                itemHolder = new FilterItemHolder();
                convertView = LayoutInflater.from(context).inflate(2131427874, null);
                itemHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                itemHolder.label = (TextView) convertView.findViewById(R.id.tv_label);
                itemHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check_icon);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (FilterItemHolder) convertView.getTag();
            }
            Logger.d("SelectCakePopupWindow", "position:" + position + "------" + "maps.get(position)" + currentSelection.get("" + position));
            // Unboxes the flag for this value. A checked value shows the icon and one text colour;
            // an unchecked value hides it and uses the other.
            if (currentSelection.get(filtersOptions.getValues().get(position))) {
                itemHolder.checkIcon.setVisibility(View.VISIBLE);
                itemHolder.label.setTextColor(context.getResources().getColor(2131034366));
            } else {
                itemHolder.checkIcon.setVisibility(View.GONE);
                itemHolder.label.setTextColor(context.getResources().getColor(2131034275));
            }
            if (filtersOptions.getValues().size() > 0) {
                Logger.d("SelectCakePopupWindow", "text:" + position + "------" + filtersOptions.getValues().get(position));
                itemHolder.label.setText(filtersOptions.getValues().get(position));
                // A fresh listener is set on each bind, replacing the one left from the row's
                // previous position, so a tap always flips the value now shown.
                itemHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Updates this row in place and flips the stored flag, so no full redraw
                        // is needed. Nothing reaches the listener until confirm or reset.
                        if (currentSelection.get(filtersOptions.getValues().get(position))) {
                            itemHolder.checkIcon.setVisibility(View.GONE);
                            itemHolder.label.setTextColor(context.getResources().getColor(2131034275));
                            currentSelection.put(filtersOptions.getValues().get(position), false);
                        } else {
                            itemHolder.checkIcon.setVisibility(View.VISIBLE);
                            itemHolder.label.setTextColor(context.getResources().getColor(2131034366));
                            currentSelection.put(filtersOptions.getValues().get(position), true);
                        }
                    }
                });
            }
            return convertView;
        }

        public class FilterItemHolder {
            public RelativeLayout container;
            public TextView label;
            public ImageView checkIcon;
        }
    }

    /**
     * Optional; both button handlers check for null before calling it.
     */
    private OnFilterChangeListener listener;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks get the whole key-to-flags map, not only the current filter.
     */
    public interface OnFilterChangeListener {
        void onReset(Map<String, Map<String, Boolean>> map);
        void onConfirm(Map<String, Map<String, Boolean>> map);
    }
}
