/*
 * Drives a three-tab filter bar (district, sort, ticket) above a cinema list and relays choices
 * from one shared SelectPop dropdown. setData must come first: it stores the cinemas and source,
 * builds the option lists in initData, then binds the tab views and creates the popup through
 * syncPopup. Each tab click gives the popup the current cinemas, loads that tab's options and
 * toggles the dropdown. While the dropdown shows, the tab is recoloured and the views from
 * setFilterViews fade in. Selections return through the popup listener, which relabels the tab and
 * forwards the event to the outer listener.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cinema.CinemaUtils;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.deductible.card.utils.FitCinemaActivity;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.District;

import java.util.ArrayList;
import java.util.List;

public class CinemaFilterBar implements View.OnClickListener {

    private LinearLayout districtTab;
    private LinearLayout sortTab;
    private TextView districtText;
    private TextView sortText;
    private ImageView districtArrow;
    private ImageView sortArrow;
    private LinearLayout ticketTab;
    private TextView ticketText;
    private ImageView ticketArrow;
    private Context context;
    /**
     * Created by syncPopup on first use and reused for all three tabs; its currentTab records
     * which option list it loaded last.
     */
    private SelectPop popup;
    private List<CinemaItem> cinemas;
    private CinemaUtils filterHelper;
    private List<District> districts;
    private List<Pair<Integer, String>> sortItems;
    private List<Pair<Integer, String>> ticketItems;
    private SelectPop.OnFilterSelectedListener listener;
    private View anchorView;
    /**
     * Views shown while a dropdown is open and hidden on dismiss; dimmer drives their alpha. Null
     * until setFilterViews is called.
     */
    private View[] filterViews;
    private ValueAnimatorHelper dimmer;
    /**
     * One-shot mode consumed by the next syncPopup: 3 pushes every option list and notifies
     * listeners, 1 resets selections, other values do nothing; reset to 0 after use.
     */
    private int initialTab;
    /**
     * Key carried by the first sort option: 0 when the recent-visits entry is present, 1
     * otherwise. Returned by getSelectedSortIndex before the popup exists.
     */
    private int defaultTab;

    /**
     * showTicketItems runs before the toggle so the popup's currentTab is 3 when a selection
     * arrives. If the popup was already open, toggleShowing dismisses it, isShowing is then false
     * and the highlight is skipped; the dismiss listener restores the tab look.
     */
    private void showTicketPopup() {
        syncPopup();
        popup.showTicketItems(ticketItems);
        popup.toggleShowing(ticketTab);
        if (popup.isShowing()) {
            if (ticketText != null && context != null) {
                // Same colour id the popup adapters use for a selected row; the dismiss listener
                // switches back to the id used in resetTabTexts.
                ticketText.setTextColor(context.getResources().getColor(2131034366));
            }
            if (ticketArrow != null) {
                ticketArrow.setImageResource(2131165730);
            }
            // show the attached views and start their alpha animation
            if (filterViews != null) {
                for (View v : filterViews) {
                    v.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(v, View.VISIBLE);
                }
                if (dimmer != null) {
                    dimmer.startRangeAnimation();
                }
            }
        }
    }

    /**
     * 1 district, 2 sort, 3 ticket, 0 after notifyCinemasChanged. Needs the popup, which setData
     * with a non-null anchor creates.
     */
    public int getCurrentTab() {
        return popup.getCurrentTab();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.district_menu_ll:
                // The district dropdown opens only when at least one district was extracted from
                // the cinemas.
                if (ListUtils.isNotEmpty(districts)) {
                    showDistrictPopup();
                }
                break;
            case R.id.sort_menu_ll:
                showSortPopup();
                break;
            case R.id.ticket_menu_ll:
                showTicketPopup();
                break;
        }
    }

    /**
     * Same flow as showTicketPopup; showSortItems also moves the popup's sortIndex to the first
     * option's key when the current key is not in sortItems.
     */
    private void showSortPopup() {
        syncPopup();
        popup.showSortItems(sortItems);
        popup.toggleShowing(sortTab);
        if (popup.isShowing()) {
            if (sortText != null && context != null) {
                sortText.setTextColor(context.getResources().getColor(2131034366));
            }
            if (sortArrow != null) {
                sortArrow.setImageResource(2131165730);
            }
            // show the attached views and start their alpha animation
            if (filterViews != null) {
                for (View v : filterViews) {
                    v.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(v, View.VISIBLE);
                }
                if (dimmer != null) {
                    dimmer.startRangeAnimation();
                }
            }
        }
    }

    /**
     * Returns a sort key (the Pair's first value), not a list position. Example: from
     * FitCinemaActivity the only option has key 1, so before the popup exists this returns 1.
     */
    public int getSelectedSortIndex() {
        if (popup != null) {
            return popup.getSortIndex();
        } else {
            return defaultTab;
        }
    }

    /**
     * sourceTag must be set before initData reads it, and initData must run before bindViews,
     * because resetTabTexts reads the first sort and ticket options. With a null anchorView no
     * views are bound and no popup is created.
     */
    public void setData(List<CinemaItem> cinemas, View anchorView, int initialTab, String source) {
        this.cinemas = cinemas;
        this.sourceTag = source;
        this.anchorView = anchorView;
        this.initialTab = initialTab;
        initData();
        bindViews();
    }

    /**
     * The ticket list is loaded last, so it is the one left in the popup's RecyclerView.
     * notifyCinemasChanged then fires the listener with position -1 and tab 0, so no tab label
     * changes.
     */
    public void pushDataToPopup() {
        popup.showDistricts(districts);
        popup.showSortItems(sortItems);
        popup.showTicketItems(ticketItems);
        popup.notifyCinemasChanged();
    }

    /**
     * Same flow for the district tab; showDistricts lays the options out in a 4-column grid.
     */
    private void showDistrictPopup() {
        syncPopup();
        popup.showDistricts(districts);
        popup.toggleShowing(districtTab);
        if (popup.isShowing()) {
            if (districtText != null && context != null) {
                districtText.setTextColor(context.getResources().getColor(2131034366));
            }
            if (districtArrow != null) {
                districtArrow.setImageResource(2131165730);
            }
            // show the attached views and start their alpha animation
            if (filterViews != null) {
                for (View v : filterViews) {
                    v.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(v, View.VISIBLE);
                }
                if (dimmer != null) {
                    dimmer.startRangeAnimation();
                }
            }
        }
    }

    /**
     * The first call creates the popup with the current cinemas; later calls give it the current
     * list, which setData may have replaced. Example: setData(list, anchor, 3, src) creates the
     * popup, pushes all options and delivers the filtered list through the listener; the next tab
     * click sees initialTab 0 and only updates the list reference.
     */
    private void syncPopup() {
        if (popup == null) {
            createPopup();
        } else {
            popup.setCinemas(cinemas);
        }
        if (3 == initialTab) {
            pushDataToPopup();
            initialTab = 0;
        } else if (1 == initialTab) {
            popup.refresh();
            initialTab = 0;
        }
    }

    /**
     * Options are (key, label) pairs; SelectPop stores the keys, not positions, as sortIndex and
     * ticketIndex.
     */
    private void initData() {
        filterHelper = new CinemaUtils();
        sortItems = new ArrayList<Pair<Integer, String>>();
        defaultTab = 1;
        // From FitCinemaActivity the recent-visits option is left out, so the sort list is only
        // key 1 and defaultTab stays 1.
        if (!(FitCinemaActivity.TAG.equals(sourceTag))) {
            sortItems.add(new Pair<Integer, String>(0, "最近去过"));
            defaultTab = 0;
        }

        sortItems.add(new Pair<Integer, String>(1, "离我最近"));

        ticketItems = new ArrayList<Pair<Integer, String>>();
        ticketItems.add(new Pair<Integer, String>(1, "APP订票"));
        ticketItems.add(new Pair<Integer, String>(2, "前台兑换"));

        // SelectPop's DistrictAdapter may insert the all-city entry at index 0 of this same list,
        // which keeps the positions in the selection listener aligned with it.
        districts = filterHelper.extractDistricts(cinemas);
        dimmer = new ValueAnimatorHelper();
        // Reads filterViews on every step, so views passed to setFilterViews after setData still
        // fade.
        dimmer.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float value) {
                if (filterViews != null) {
                    for (View v : filterViews) {
                        v.setAlpha(value);
                    }
                }
            }
        });
    }

    private void bindViews() {
        if (anchorView != null) {
            districtTab = anchorView.findViewById(R.id.district_menu_ll);
            sortTab = anchorView.findViewById(R.id.sort_menu_ll);
            ticketTab = anchorView.findViewById(R.id.ticket_menu_ll);
            ticketText = anchorView.findViewById(R.id.ticket_menu_tv);
            ticketArrow = anchorView.findViewById(R.id.ticket_menu_arrow);
            districtText = anchorView.findViewById(R.id.district_menu_tv);
            sortText = anchorView.findViewById(R.id.sort_menu_tv);
            districtArrow = anchorView.findViewById(R.id.district_menu_arrow);
            sortArrow = anchorView.findViewById(R.id.sort_menu_arrow);

            resetTabTexts();

            // This object handles all three tabs, and onClick tells them apart by view id.
            districtTab.setOnClickListener(this);
            sortTab.setOnClickListener(this);
            ticketTab.setOnClickListener(this);

            // Creating the popup here lets getCurrentTab and pushDataToPopup work before any tab
            // is tapped.
            syncPopup();
        }
    }

    private void resetTabTexts() {
        if (context != null) {
            if (districtText != null) {
                districtText.setTextColor(context.getResources().getColor(2131034149));
                districtText.setText("全城");
            }
            if (sortText != null) {
                sortText.setTextColor(context.getResources().getColor(2131034149));
                // initData always adds at least one sort and one ticket option, so index 0 exists.
                Pair<Integer, String> pair = sortItems.get(0);
                sortText.setText(pair.second);
            }
            if (ticketText != null) {
                ticketText.setTextColor(context.getResources().getColor(2131034149));
                Pair<Integer, String> pair = ticketItems.get(0);
                ticketText.setText(pair.second);
            }
        }
    }

    /**
     * Dismissal restores every tab's colour and arrow and hides the filter views; a selection
     * relabels the tab given by the popup's currentTab, then forwards the event.
     */
    private void createPopup() {
        popup = new SelectPop(context, cinemas);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context != null) {
                    districtText.setTextColor(context.getResources().getColor(2131034149));
                    sortText.setTextColor(context.getResources().getColor(2131034149));
                    ticketText.setTextColor(context.getResources().getColor(2131034149));
                }
                districtArrow.setImageResource(2131165574);
                sortArrow.setImageResource(2131165574);
                ticketArrow.setImageResource(2131165574);
                if (filterViews != null) {
                    for (View v : filterViews) {
                        v.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(v, View.GONE);
                    }
                }
            }
        });
        popup.setListener(new SelectPop.OnFilterSelectedListener() {
            @Override
            public void onSelected(int position, List<CinemaItem> filteredCinemas) {
                // currentTab tells which list the position indexes. Example: tapping the second
                // sort row from a non-FitCinemaActivity source gives position 1, so the label
                // becomes sortItems.get(1)'s text.
                if (popup.getCurrentTab() == 1) {
                    if (districtText != null && districts != null) {
                        District district = districts.get(position);
                        districtText.setText(district.getName());
                    }
                } else if (popup.getCurrentTab() == 2) {
                    if (sortText != null && sortItems != null) {
                        Pair<Integer, String> pair = sortItems.get(position);
                        sortText.setText(pair.second);
                    }
                } else if (popup.getCurrentTab() == 3) {
                    if (ticketText != null && ticketItems != null) {
                        Pair<Integer, String> pair = ticketItems.get(position);
                        ticketText.setText(pair.second);
                    }
                }
                if (listener != null) {
                    listener.onSelected(position, filteredCinemas);
                }
            }
        });
    }

    /**
     * Also clears the popup's district, sort and ticket selections through refresh.
     */
    public void resetSelection() {
        resetTabTexts();
        if (districtArrow != null) {
            districtArrow.setImageResource(2131165574);
        }
        if (sortArrow != null) {
            sortArrow.setImageResource(2131165574);
        }
        if (ticketArrow != null) {
            ticketArrow.setImageResource(2131165574);
        }
        if (popup != null) {
            popup.refresh();
        }
    }

    /**
     * Only stores the context; the bar cannot be used until setData runs.
     */
    public CinemaFilterBar(Context context) {
        this.context = context;
        this.initialTab = 0;
    }

    public void setListener(SelectPop.OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    private String sourceTag;

    public void setFilterViews(View... views) {
        this.filterViews = views;
    }
}
