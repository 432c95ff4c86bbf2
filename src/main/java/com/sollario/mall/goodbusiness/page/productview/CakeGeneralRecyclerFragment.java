/*
 * Shows one cake category's goods as a filterable, sortable list, keyed by the numeric category id
 * in content. requestGoods asks the presenter for category info, filter options and a goods page.
 * okFilterOption builds the sticky filter bar, and showGoodsPage records in pageState whether the
 * first page had goods; updateListAdapters and onComplete then rebuild the adapters as the filter
 * bar plus either the goods grid or a CakeDefaultAdapter. The popup's confirm, reset and delete
 * callbacks go through applyFilters, which turns the choices into filterConditions and reloads,
 * while the sort callbacks set the sortField and sortOrder that refreshList sends.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.goodbusiness.activity.GoodsCakeGeneralActivity;
import com.sollario.mall.goodbusiness.adapter.CakeDefaultAdapter;
import com.sollario.mall.goodbusiness.adapter.FilterOptionAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import app.view.FilterOptionView;

import app.presenter.FilteredGoodsListPresenter;

import app.goods.popup.FilterPopupWindow;

import app.event.EventNotifier;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own view for the presenter and as listener for the filter bar's option and sort
 * clicks and for the popup's filter changes and dismissal.
 */
public class CakeGeneralRecyclerFragment extends RecyclerViewFragment<FilterOptionView, FilteredGoodsListPresenter> implements FilterOptionView, FilterOptionAdapter.OnSortChangeListener, FilterPopupWindow.OnFilterChangeListener, FilterOptionAdapter.OnOptionClickListener
        , PopupWindow.OnDismissListener {

    /**
     * Created in okFilterOption only when the category has at least one option, so it stays null
     * otherwise.
     */
    private FilterOptionAdapter filterAdapter;
    private CakeDefaultAdapter defaultAdapter;
    private FilterPopupWindow filterPopupWindow;
    /**
     * Index of the option whose popup is open, or -1 when none is; onClickOption uses it to toggle
     * the same option closed.
     */
    private int selectedPosition = -1;

    // 1: goods loaded, 2: first page came back empty or failed
    private int pageState = -1;
    /**
     * Sent with every page request from refreshList; rebuilt by applyFilters and emptied by
     * onRetryClick.
     */
    private List<FilterCondition> filterConditions;
    /**
     * Replaced on each okFilterOption, even with null; onComplete shows the filter bar only when
     * this has non-null sortable and option lists and at least one of them is non-empty.
     */
    private ResOptionsCategory filterCategory;
    private FrameLayout container;
    private View maskView;
    /**
     * Holds the single id parsed from content; requestGoods rebuilds it before every full request.
     */
    private List<Integer> goodsIds;
    /**
     * Key to chosen values, rebuilt by collectSelectedKeys and read right after by applyFilters,
     * so that call must come first.
     */
    private Map<String, List<String>> selectedOptions;

    /**
     * Flattens the popup's key to value to checked maps into one list of checked values, and as a
     * side effect rebuilds selectedOptions. For example, size with 6 inch true and 8 inch false,
     * plus an empty flavor map, gives the list [6 inch] and selectedOptions {size: [6 inch]}. Keys
     * with no checked value are left out of selectedOptions; a null input gives an empty list and
     * an empty map.
     */
    private List<String> collectSelectedKeys(Map<String, Map<String, Boolean>> maps) {
        selectedOptions = new HashMap<>();
        List<String> names = new ArrayList<>();
        if (maps != null) {
            Iterator<String> iterator = maps.keySet().iterator();
            while (iterator.hasNext()) {
                List<String> selectValues = new ArrayList<>();
                String key = iterator.next();
                Map<String, Boolean> selected = maps.get(key);
                if (selected != null && selected.size() > 0) {
                    Iterator<String> valueIterator = selected.keySet().iterator();
                    while (valueIterator.hasNext()) {
                        String value = valueIterator.next();
                        if (selected.get(value)) {
                            Logger.d("CakeGeneralRecyclerFragment", "ke:" + value);
                            selectValues.add(value);
                            // Repeated puts for one key store the same list object, so the entry
                            // ends up holding every checked value for that key.
                            selectedOptions.put(key, selectValues);
                        }
                    }
                }
                names.addAll(selectValues);
            }
        }
        return names;
    }

    /**
     * Called on confirm and on dismissal; a mask added by addMaskView is taken out of the
     * container here.
     */
    private void hideMaskView() {
        if (maskView != null) {
            maskView.setAlpha(0);
            container.removeView(maskView);
        }
    }

    /**
     * onDismiss depends on this registration to clear the mask and the option highlight whenever
     * the popup closes.
     */
    private void registerPopupListeners() {
        filterPopupWindow.setOnFilterChangeListener(this);
        filterPopupWindow.setOnDismissListener(this);
    }

    public static CakeGeneralRecyclerFragment newInstance(RecyclerViewTemp recyclerViewTemp) {
        CakeGeneralRecyclerFragment fragment = new CakeGeneralRecyclerFragment();
        Bundle args = createArgs(recyclerViewTemp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FilteredGoodsListPresenter createPresenter2() {
        return new FilteredGoodsListPresenter();
    }

    @Override
    public void initView2() {
        super.initView2();
        // Without a category id nothing can be requested, so the error view is shown and the
        // popup, container and condition list are not set up.
        if (StringUtils.isEmpty(content)) {
            showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
            return;
        }
        container = rootView.findViewById(R.id.container);
        filterConditions = new ArrayList<>();
        filterPopupWindow = new FilterPopupWindow(context);
        registerPopupListeners();
        // Passes an empty title to the hosting activity before any category data arrives.
        showFilterError("");
    }

    @Override
    public void onRetryClick() {
        // Puts paging, filters and sorting back to their starting values, so the next request is
        // for page 1 with no conditions.
        pageNum = 1;
        loadType = "0";
        if (filterConditions != null) {
            filterConditions.clear();
        }
        sortField = "";
        sortOrder = "";
    }

    @Override
    public void onComplete() {
        dismissLoading();
        dismissActionLoading();
        Logger.d("CakeGeneralRecyclerFragment", "onComplete");
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        // The filter bar is added only when there is something to sort or filter; the divider line
        // in the activity is shown in every other case.
        if (filterCategory != null && filterCategory.getSortable() != null && filterCategory.getOption() != null) {
            if (filterCategory.getSortable().size() <= 0 && filterCategory.getOption().size() <= 0) {
                setLineVisible(true);
            } else {
                addAdapter(filterAdapter);
                setLineVisible(false);
            }
        } else {
            setLineVisible(true);
        }
        if (gridAdapter != null) {
            Logger.d("CakeGeneralRecyclerFragment", "commonItemAdapter:" + gridAdapter);
            // The grid goes in only after a page with goods has arrived; in the empty state
            // updateListAdapters builds the list instead.
            if (pageState == 1) {
                addAdapter(gridAdapter);
                updateAdapters();
            }

        }

        Logger.d("CakeGeneralRecyclerFragment", "adapters.size:" + adapters.size());

    }

    @Override
    public void onConfirm(Map<String, Map<String, Boolean>> maps) {
        applyFilters(maps);
        hideMaskView();
    }

    @Override
    public void onSortAsc(String key) {
        // refreshList reads sortOrder and sortField, so they are set before reload is called.
        sortOrder = "asc";
        sortField = key;
        reload();
    }

    @Override
    public void onSortDesc(String key) {
        sortOrder = "desc";
        sortField = key;
        reload();
    }

    /**
     * Each refresh re-requests category info, filters and goods through requestGoods.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        Logger.i("CakeGeneralRecyclerFragment", "content:" + content);
        requestGoods();
    }

    @Override
    public void onEvent(int tag, Object event) {
        super.onEvent(tag, event);
        Logger.d("CakeGeneralRecyclerFragment", "type:" + tag);
        // The address-chosen event reloads the whole page with a loading indicator; it is
        // registered in onCreate and dropped in onDestroy.
        if (tag == EventType.EventType_selectAddress_clickItem_toCakePage && !StringUtils.isEmpty(content)) {
            showLoading();
            requestGoods();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifier.getInstance().register(EventType.EventType_selectAddress_clickItem_toCakePage, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as the active receiver on the shared EventNotifier each time it
        // returns to the foreground.
        EventNotifier.getInstance().setActive(this);
    }

    @Override
    public void onReset(Map<String, Map<String, Boolean>> maps) {
        applyFilters(maps);

        filterPopupWindow.dismiss();

        selectedPosition = -1;
    }

    /**
     * Pushes the checked values to the filter bar, rebuilds filterConditions with one
     * FilterCondition per key in selectedOptions, stores the raw maps on filterCategory and
     * reloads. With null maps the conditions are only cleared and no reload happens.
     */
    private void applyFilters(Map<String, Map<String, Boolean>> maps) {
        filterAdapter.setSelectedValues(collectSelectedKeys(maps));
        filterConditions.clear();
        if (maps != null) {
            if (selectedOptions != null && selectedOptions.size() > 0) {
                String key = "";
                for (Iterator it = selectedOptions.keySet().iterator(); it.hasNext(); ) {
                    key = (String) it.next();
                    List<String> value = selectedOptions.get(key);
                    FilterCondition condition = new FilterCondition();
                    condition.setKey(key);
                    condition.setValues(value);
                    filterConditions.add(condition);
                }
            }
            Logger.d("CakeGeneralRecyclerFragment", "maps.size():" + maps.size());
            filterCategory.setMapValues(maps);
            if (filterConditions.size() >= 0) {
                reload();
            }
        }
    }

    private void requestGoods() {
        goodsIds = new ArrayList<>();
        // content must be a decimal integer string, or parseInt throws NumberFormatException.
        goodsIds.add(Integer.parseInt(content));
        // The count matches the three requests started here: category info, category filters and,
        // through refreshList, the goods page.
        getPresenter2().setPendingRequests(3);
        getPresenter2().fetchCategoryInfo(content);
        getPresenter2().fetchCategoryFilters(content);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Requests pages of 20 goods, with the current sort and filter conditions.
        getPresenter2().fetchGoodsPage(pageNum, 20, sortField, sortOrder, goodsIds, filterConditions);
    }

    @Override
    public void showFilterError(String errorTitle) {
        if (getActivity() != null) {
            ((GoodsCakeGeneralActivity) getActivity()).setTitle(errorTitle);
        }

    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> goodsPageData) {
        Logger.d("CakeGeneralRecyclerFragment", "showPageData");
        if (goodsPageData != null) {
            // Status "0" with a non-empty list marks the page as loaded and hands it to the base
            // class; an empty list or any other status on page 1 marks the empty state, while on
            // later pages pageState is left as it was.
            if (goodsPageData.getStatus().equals("0")) {
                if (goodsPageData.getObject() != null && goodsPageData.getObject().getList() != null && goodsPageData.getObject().getList().size() > 0) {
                    pageState = 1;
                    super.showGoodsPage(goodsPageData);
                } else {
                    if (pageNum == 1) {
                        pageState = 2;
                    }

                }
            } else {
                if (pageNum == 1) {
                    pageState = 2;
                }
            }
            // Runs after pageState is set, so the adapter chain matches the newest result.
            updateListAdapters();
        } else {
            // With no response at all the adapters are left alone, and only a failure on page 1
            // replaces the screen with the error view.
            if (pageNum == 1) {
                showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
            }
        }
    }

    @Override
    public void okFilterOption(ResOptionsCategory filtersOptions) {
        if (filtersOptions != null && filtersOptions.getOption() != null) {
            if (filtersOptions.getOption().size() > 0) {
                StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
                // The sticky layout helper keeps the filter bar pinned at the top while the goods
                // scroll beneath it.
                filterAdapter = new FilterOptionAdapter(context, stickyLayoutHelper, 1, 5);
                filterAdapter.setOptionListener(this);
                filterAdapter.setSortListener(this);
            }
        }
        filterCategory = filtersOptions;
        // An adapter made for an earlier category is kept and given the new data, even when that
        // data has no options.
        if (filterAdapter != null) {
            filterAdapter.setCategory(filtersOptions);
        }
    }

    @Override
    public void onClickDel(Map<String, Map<String, Boolean>> maps) {
        // Removing a chosen value reloads with the rest but leaves the popup as it is, apart from
        // clearing the open-option index.
        applyFilters(maps);
        selectedPosition = -1;
    }


    @Override
    public void onClickOption(ResOptionsCategory category, final int pos, View anchor) {
        Logger.d("CakeGeneralRecyclerFragment", "pos:" + pos);
        Logger.d("CakeGeneralRecyclerFragment", "onClickOption");
        final FiltersOptions filtersOptions = category.getOption().get(pos);
        if (filterPopupWindow == null) return;
        // Tapping the open option again closes its popup; tapping another one first closes any
        // open popup, then records pos, adds a fresh mask and shows the popup under the tapped
        // view.
        if (selectedPosition == pos) {
            filterPopupWindow.dismiss();
            selectedPosition = -1;
        } else {
            if (filterPopupWindow.isShowing()) {
                filterPopupWindow.dismiss();
            }
            selectedPosition = pos;

            addMaskView();
            filterAdapter.setOptionSelected(true);

            filterPopupWindow.setFilterOptions(filtersOptions, category);
            filterPopupWindow.showAsDropDown(anchor);
            // Reports the show to the VdsAgent instrumentation, next to the real showAsDropDown
            // call.
            VdsAgent.showAsDropDown(filterPopupWindow, anchor);
        }
    }


    private void updateListAdapters() {

        // In the empty state the grid is dropped and the list becomes the filter bar plus a single
        // CakeDefaultAdapter, created once and reused.
        if (pageState == 2) {
            if (gridAdapter != null) {
                gridAdapter = null;
            }
            if (adapters == null) {
                adapters = new LinkedList<>();
            }
            adapters.clear();

            addAdapter(filterAdapter);
            if (defaultAdapter == null) {
                defaultAdapter = new CakeDefaultAdapter(context, new LinearLayoutHelper(),1);
            }
            addAdapter(defaultAdapter);
            updateAdapters();
        } else {
            // Leaving the empty state drops that adapter and rebuilds the chain through
            // onComplete, which adds the grid when pageState is 1.
            if (defaultAdapter != null) {

                defaultAdapter = null;
                onComplete();
            }
        }


    }

    private void setLineVisible(boolean visible) {
        if (getActivity() != null) {
            ((GoodsCakeGeneralActivity) getActivity()).setLineVis(visible);
        }
    }

    @Override
    public void onDownOption() {
        filterPopupWindow.dismiss();
        selectedPosition = -1;
    }

    @Override
    public void onDismiss() {

        Logger.d("CakeGeneralRecyclerFragment", "onDismiss");
        hideMaskView();
        selectedPosition = -1;

        // Clears the highlight that onClickOption set and redraws the filter bar.
        filterAdapter.setOptionSelected(false);
        filterAdapter.notifyDataSetChanged();
    }

    private void addMaskView() {
        int topMargin;
        // A new mask is inflated on every open; the matching hideMaskView call takes it out again.
        maskView = LayoutInflater.from(context).inflate(R.layout.view_filter_mask, null);
        LinearLayout view = maskView.findViewById(R.id.location_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The tappable location_view starts dp_63 below the top of the mask, and a tap on it
        // closes the popup.
        topMargin = (int) (context.getResources().getDimension(R.dimen.dp_63));
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                filterPopupWindow.dismiss();
                selectedPosition = -1;

            }
        });
        // The mask dims the list at 0.3 alpha while the popup is open; hideMaskView sets it back
        // to 0.
        maskView.setAlpha(0.3f);
        container.addView(maskView);
    }
}
