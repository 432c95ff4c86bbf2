/*
 * A dropdown PopupWindow holding one RecyclerView that is switched between three option lists:
 * districts in a 4-column grid, or sort or ticket options in a vertical list. Each show call swaps
 * the layout manager and adapter and records currentTab. Selections are kept as districtIndex (a
 * position) and sortIndex and ticketIndex (option keys). Tapping a row updates its index,
 * recomputes filteredCinemas through applyFilter when a listener is set, reports the result and
 * dismisses. The indices persist across tab switches, so each filter run combines all current
 * choices.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cinema.CinemaUtils;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.District;

import java.util.List;

public class SelectPop extends PopupWindow {
    private View contentView;
    private RecyclerView recyclerView;
    private Context context;
    private List<CinemaItem> cinemas;
    private List<CinemaItem> filteredCinemas;
    private List<District> districts;
    /**
     * Position in districts; 0 is the all-city entry and means no district filter.
     */
    private int districtIndex = 0;
    private DistrictAdapter districtAdapter;
    private List<Pair<Integer, String>> sortItems;
    /**
     * Option key, compared with each pair's first value.
     */
    private int sortIndex = 0;
    private SortAdapter sortAdapter;
    private List<Pair<Integer, String>> ticketItems;
    /**
     * Option key; resetSelection sets -1, which TicketAdapter shows as its first row selected and
     * applyFilter treats as no ticket filter.
     */
    private int ticketIndex = 0;
    private TicketAdapter ticketAdapter;
    private OnFilterSelectedListener listener;
    /**
     * 1 district, 2 sort, 3 ticket; notifyCinemasChanged sets 0.
     */
    private int currentTab;
    private CinemaUtils filterHelper;

    /**
     * Builds filteredCinemas in order: district, then ticket flag, then sort. Example:
     * districtIndex 2, ticketIndex 1, sortIndex 0 filters by districts.get(2), then by flag 1,
     * then sorts with key 0. With districtIndex 0, filteredCinemas references the same list object
     * as cinemas.
     */
    private void applyFilter() {
        if (filterHelper == null) {
            filterHelper = new CinemaUtils();
        }
        if (districtIndex == 0) {
            filteredCinemas = cinemas;
        } else {
            if (districts != null) {
                filteredCinemas = filterHelper.filterByDistrict(cinemas, districts.get(districtIndex));
            }
        }
        // Only positive keys filter; -1 and 0 leave the list as it is.
        if (ticketIndex > 0) {
            filteredCinemas = filterHelper.filterByFlag(filteredCinemas, ticketIndex);
        }

        CinemaUtils.sortCinemas(filteredCinemas, sortIndex);
    }

    private void resetSelection() {
        districtIndex = 0;
        sortIndex = 0;
        ticketIndex = -1;
    }

    /**
     * Reports with position -1; currentTab 0 makes CinemaFilterBar skip relabelling.
     */
    public void notifyCinemasChanged() {
        currentTab = 0;
        applyFilter();
        if (listener != null) {
            listener.onSelected(-1, filteredCinemas);
        }
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Rebinds the district and sort rows so their highlight follows the reset indices.
     */
    public void refresh() {
        resetSelection();
        if (districtAdapter != null) {
            districtAdapter.notifyDataSetChanged();
        }
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }

    public void setCinemas(List<CinemaItem> cinemas) {
        this.cinemas = cinemas;
    }

    /**
     * Keeping the list here lets applyFilter index it together with the all-city entry the adapter
     * inserts.
     */
    public void showDistricts(List<District> districts) {
        this.districts = districts;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        districtAdapter = new DistrictAdapter(districts);
        recyclerView.setAdapter(districtAdapter);

        int padding = context.getResources().getDimensionPixelOffset(2131099947);
        int padding1 = context.getResources().getDimensionPixelOffset(2131099980);
        // Right and bottom padding are set only for the grid; the other show methods reset padding
        // to zero because the same RecyclerView is reused.
        recyclerView.setPadding(0, 0, padding, padding1);

        this.currentTab = 1;
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void showSortItems(List<Pair<Integer, String>> sortItems) {
        this.sortItems = sortItems;

        // Example: sortIndex 0 with options [(1, ...)] becomes 1, so that row is drawn as
        // selected.
        if (sortItems != null && sortItems.size() > 0) {
            boolean contains = false;
            for (Pair<Integer, String> item : sortItems) {
                if (this.sortIndex == item.first) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                this.sortIndex = sortItems.get(0).first;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        sortAdapter = new SortAdapter(sortItems);
        recyclerView.setAdapter(sortAdapter);
        recyclerView.setPadding(0, 0, 0, 0);

        this.currentTab = 2;
    }

    public void showTicketItems(List<Pair<Integer, String>> ticketItems) {
        this.ticketItems = ticketItems;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ticketAdapter = new TicketAdapter(ticketItems);
        recyclerView.setAdapter(ticketAdapter);
        recyclerView.setPadding(0, 0, 0, 0);

        this.currentTab = 3;
    }

    /**
     * Opens below the anchor with a one-pixel vertical offset, or closes if already open; closing
     * runs the OnDismissListener.
     */
    public void toggleShowing(View anchorView) {
        if (!isShowing()) {
            showAsDropDown(anchorView, 0, 1);
            VdsAgent.showAsDropDown(this, anchorView, 0, 1);
        } else {
            dismiss();
        }
    }

    public interface OnFilterSelectedListener {
        void onSelected(int position, List<CinemaItem> filteredCinemas);
    }

    public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.ViewHolder> {
        private List<District> districts;

        public DistrictAdapter(List<District> districts) {
            // Adds an all-city entry unless the first district already has that name, so calling
            // showDistricts again with the same list adds no second one. The insert changes the
            // list that was passed in.
            if (districts != null && districts.size() > 0 && !"全城".equals(districts.get(0).getName())) {
                District allDistrict = new District();
                allDistrict.setName("全城");
                districts.add(0, allDistrict);
            }
            this.districts = districts;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            public ViewHolder(View item) {
                super(item);
                this.title = item.findViewById(R.id.tv_title);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(2131427699, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // District rows are matched by position rather than by key.
            if (districtIndex == position) {
                holder.title.setBackgroundResource(2131166103);
                holder.title.setTextColor(context.getResources().getColor(2131034366));
            } else {
                holder.title.setBackgroundResource(2131166102);
                holder.title.setTextColor(context.getResources().getColor(2131034275));
            }
            holder.title.setText(districts.get(position).getName());
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    districtIndex = position;
                    // Filtering and the callback run only when a listener is set;
                    // notifyDataSetChanged redraws the highlight and dismiss closes the popup.
                    if (listener != null) {
                        applyFilter();
                        listener.onSelected(districtIndex, filteredCinemas);
                    }
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return districts == null ? 0 : districts.size();
        }
    }

    public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
        private List<Pair<Integer, String>> items;

        public SortAdapter(List<Pair<Integer, String>> items) {
            this.items = items;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView icon;
            View divider;

            public ViewHolder(View item) {
                super(item);
                this.title = item.findViewById(R.id.tv_title);
                this.icon = (ImageView) item.findViewById(R.id.iv_icon);
                this.divider = item.findViewById(R.id.line);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(2131427798, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The divider view is hidden on the first row only.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.divider, View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.divider, View.VISIBLE);
            }

            final Pair<Integer, String> pair = items.get(position);
            holder.title.setText(pair.second);
            // Matched by key, so the highlight does not depend on a row's position.
            if (sortIndex == pair.first) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(2131034366));
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(context.getResources().getColor(2131034275));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Stores the key but reports the position, which CinemaFilterBar uses to look
                    // up the label in its own sortItems.
                    sortIndex = pair.first;
                    if (listener != null) {
                        applyFilter();
                        listener.onSelected(position, filteredCinemas);
                    }
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
        private List<Pair<Integer, String>> items;

        public TicketAdapter(List<Pair<Integer, String>> items) {
            this.items = items;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView icon;
            View divider;

            public ViewHolder(View item) {
                super(item);
                this.title = item.findViewById(R.id.tv_title);
                this.icon = (ImageView) item.findViewById(R.id.iv_icon);
                this.divider = item.findViewById(R.id.line);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(2131427798, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.divider, View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.divider, View.VISIBLE);
            }

            final Pair<Integer, String> pair = items.get(position);
            holder.title.setText(pair.second);
            // Three cases: the row whose key equals ticketIndex; otherwise, while ticketIndex is
            // negative, the first row; otherwise a plain row.
            if (ticketIndex == pair.first) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(2131034366));
            } else if (ticketIndex < 0 && position == 0) {
                // init select
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(2131034366));
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(context.getResources().getColor(2131034275));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Example: with options keyed 1 and 2, tapping the second row sets ticketIndex
                    // 2, applyFilter filters by flag 2, and position 1 is reported.
                    ticketIndex = pair.first;
                    if (listener != null) {
                        applyFilter();
                        listener.onSelected(position, filteredCinemas);
                    }
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ticketItems == null ? 0 : items.size();
        }
    }

    /**
     * Builds a full-width, content-height, focusable popup that closes on an outside touch, over a
     * black background with alpha 0x99.
     */
    public SelectPop(Context context, List<CinemaItem> cinemas) {
        super(context);
        this.context = context;
        this.cinemas = cinemas;
        // Until the first applyFilter, filteredCinemas is the unfiltered list.
        this.filteredCinemas = cinemas;

        contentView = LayoutInflater.from(context).inflate(2131427899, null);
        recyclerView = contentView.findViewById(R.id.records_list);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(Color.argb(0xFF, 0x00, 0x00, 0x00));
        dw.setAlpha(0x99);
        setBackgroundDrawable(dw);

        // Runs last, so ticketIndex starts at -1 rather than its field value of 0.
        resetSelection();
    }
}
