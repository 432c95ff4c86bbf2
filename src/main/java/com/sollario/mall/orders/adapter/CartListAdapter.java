/*
 * Builds and binds the shopping-cart list shown in a RecyclerView. setData splits the cart items
 * by availability. buildRows nests the available items under section rows and optional group rows,
 * matching each item's group id to the groups listed in each section. A batch header row follows,
 * and after it come the unavailable items as plain rows. onBindViewHolder draws each row by its
 * view type and reads the adapter-wide editMode flag, which switches item rows between a normal
 * layout and a quantity-editing layout. setEditMode saves the checked SKU ids on entry and
 * restores them on exit, then rebuilds the rows through setData. Holder clicks go to a
 * CartActionListener; count changes are sent as cloned items clamped with GoodPurChaseLimitUtils.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.SlidingDeleteView;
import com.sollario.mall.goodbusiness.utils.GoodPurChaseLimitUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.cart.CartItemSection;
import com.sollario.mall.orders.model.cart.CartSectionExpressRule;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.utils.CartSkuQuantityDialog;

import app.colleague.share.DialogUtils;
import app.config.NoticeUtils;
import app.image.ImageHelper;
import app.location.service.DensityUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows list is the only source for positions and view types. The other fields hold the inputs
 * it was built from and the mode flags that both the row building and the binding read.
 */
public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartViewHolder> {
    private final String tag = "CartListAdapter";
    /**
     * Read by buildRows (group limit state), onBindViewHolder (edit versus normal layout) and the
     * click handlers. Change it only through setEditMode, so that the rows are rebuilt and the
     * saved selection is kept.
     */
    private boolean editMode;
    private List<CartItemSection> sections;
    private List<CartSkuItem> cartItems;
    /**
     * Set to true only when the batch button is clicked and a listener is attached. Every setData
     * call clears it.
     */
    private boolean batchSelecting;
    /**
     * Starts at 100 and is replaced in the constructor by the configured notice value. It caps
     * counts in the plus-button state, in updateCount and in the quantity dialog.
     */
    private int maxBuyCount = 100;
    private CartActionListener actionListener;
    private CartSkuQuantityDialog countEditDialog;
    private Context context;
    /**
     * Holds the one sliding delete view that is currently open. Opening another one closes this
     * first, and setData closes it before the data is replaced.
     */
    private SlidingDeleteView openedDeleteView;
    // 编辑状态下，被选中的商品 SkuId 列表
    List<Integer> selectedSkuIds = new ArrayList<>();
    /**
     * Flattened rows, one per adapter position. It is null while the cart is empty, and
     * getItemCount then reports 0.
     */
    private List<CartRow> rows;

    public CartListAdapter(Context context) {
        this.context = context;
        rows = new ArrayList<>();
        // Overrides the default of 100 with the limit from the notice configuration, for this
        // context.
        maxBuyCount = NoticeUtils.getInstance().getNotice(context).getMaxbuySkuCount();
    }

    /**
     * 更新限购状态
     */
    private void updateItemWithPurchaseLimit(CartSkuItem item, CartViewHolder holder) {
        // Returns at once for a missing item or holder. The method only narrows what
        // onBindViewHolder or updateCount already set up: it shows one limit hint and disables the
        // plus and minus controls at the purchase bounds.
        if (item == null || holder == null) return;
        // Unavailable items keep the disabled controls set during binding, so no limit rules are
        // applied to them.
        if (!isAvailable(item)) {
            return;
        }
        // Any exception is only logged, so the hint and the buttons can be left partly updated.
        try {
            int amount = item.getCount();
            // pStart is the minimum count, pEnd the maximum count, and pLimit a non-zero value
            // when a merchant limit applies. Defaults: minimum 1, no maximum, no merchant limit.
            int pStart = 1;
            int pEnd = 0;
            int pLimit = 0;
            // With a purchase-limit rule, a minimum of zero or less is raised to 1. Without one,
            // the maximum is the smaller of inventory and maxBuyCount, with no merchant limit.
            // Example: inventory 30 and maxBuyCount 100 give pEnd 30.
            if (item.getPurchaseLimit() != null) {
                pStart = item.getPurchaseLimit().getMinPurchaseCount();
                pStart = pStart <= 0 ? 1 : pStart;
                pEnd = item.getPurchaseLimit().getMaxPurchaseCount();
                pLimit = item.getPurchaseLimit().getLimitedPurchaseCount();
            } else {
                pStart = 1;
                pEnd = item.getInventory() < maxBuyCount ? item.getInventory() : maxBuyCount;
                pLimit = 0;
            }

            // The hint is hidden first, so a recycled holder never shows an old label. Each branch
            // below only turns the hint on.
            holder.limitHint.setVisibility(View.GONE);
            // No count can be bought. With a merchant limit, the "limit exceeded" label appears.
            // In edit mode, minus, count edit and plus are all grayed and disabled.
            if (pEnd <= 0) {
                if (pLimit > 0) {
                    holder.limitHint.setVisibility(View.VISIBLE);
                    holder.limitHint.setText("已超过限购数");
                }
                if (editMode) {
                    holder.minusBackground.setBackgroundResource(R.color.color_f5f5f5);
                    holder.decreaseButton.setEnabled(false);

                    holder.editCountText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                    holder.editCountButton.setEnabled(false);

                    holder.plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                    holder.minusIcon.setBackgroundResource(R.color.color_f5f5f5);
                    holder.increaseButton.setEnabled(false);
                }
            } else {
                // The count is above the maximum. Example: pEnd 5, amount 7, pLimit > 0 shows
                // "限购5件", and in edit mode only plus is disabled, so the user can still decrease.
                if (amount > pEnd) {
                    if (pLimit > 0) {
                        holder.limitHint.setVisibility(View.VISIBLE);
                        holder.limitHint.setText("限购" + pEnd + "件");
                    }
                    if (editMode) {
                        holder.plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                        holder.minusIcon.setBackgroundResource(R.color.color_f5f5f5);
                        holder.increaseButton.setEnabled(false);
                    }
                } else if (amount < pStart) {
                    // The count is below the minimum. Example: pStart 3, amount 2 shows "3件起购". A
                    // minimum of 1 shows no label. In edit mode only minus is disabled.
                    if (pStart > 1) {
                        holder.limitHint.setVisibility(View.VISIBLE);
                        holder.limitHint.setText(pStart + "件起购");
                    }
                    if (editMode) {
                        holder.minusBackground.setBackgroundResource(R.color.color_f5f5f5);
                        holder.decreaseButton.setEnabled(false);
                    }
                } else {
                    // This branch is reached only with pStart <= amount <= pEnd.
                    if (amount <= pEnd && amount >= pStart) {
                        // Label priority: equal bounds above 1, then a count at the minimum above
                        // 1, then the merchant limit, then any minimum above 1. Example: pStart 2,
                        // pEnd 10, pLimit 10, amount 5 shows "限购10件".
                        if (pEnd == pStart && pStart > 1) {
                            // 最大数== 最小数， 按最小数起购
                            holder.limitHint.setVisibility(View.VISIBLE);
                            holder.limitHint.setText(pStart + "件起购");
                        } else if (amount == pStart && pStart > 1) {
                            // 购买数量为最小值
                            holder.limitHint.setVisibility(View.VISIBLE);
                            holder.limitHint.setText(pStart + "件起购");
                        } else if (pLimit > 0) {
                            holder.limitHint.setVisibility(View.VISIBLE);
                            holder.limitHint.setText("限购" + pEnd + "件");
                        } else {
                            if (pStart > 1) {
                                // 最小数大于1 开始起购
                                holder.limitHint.setVisibility(View.VISIBLE);
                                holder.limitHint.setText(pStart + "件起购");
                            }
                        }
                        // At the maximum, plus is disabled. At the minimum, minus is disabled.
                        // When pStart equals pEnd, both are disabled.
                        if (editMode) {
                            if (amount == pEnd) {
                                holder.plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                                holder.minusIcon.setBackgroundResource(R.color.color_f5f5f5);
                                holder.increaseButton.setEnabled(false);
                            }
                            if (amount == pStart) {
                                holder.minusBackground.setBackgroundResource(R.color.color_f5f5f5);
                                holder.decreaseButton.setEnabled(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and the bind goes on.
            Logger.e(tag, "updateItemWithPurchaseLimit  : " + e.getMessage());
        }
    }

    /**
     * Returns the toast text for checking an item that breaks its limits, or null if it is
     * acceptable. Unlike updateItemWithPurchaseLimit, the fallback maximum here is the inventory
     * alone. Without a purchase-limit rule, pLimit is 0 and pStart is 1, so neither check can fire
     * and the result is null.
     */
    private String getPurchaseLimitMessage(CartSkuItem item) {
        if (item == null) return null;
        try {
            int amount = item.getCount();
            int pStart = 1;
            int pEnd = 0;
            int pLimit = 0;
            if (item.getPurchaseLimit() != null) {
                pStart = item.getPurchaseLimit().getMinPurchaseCount();
                pStart = pStart <= 0 ? 1 : pStart;
                pEnd = item.getPurchaseLimit().getMaxPurchaseCount();
                pLimit = item.getPurchaseLimit().getLimitedPurchaseCount();
            } else {
                pStart = 1;
                pEnd = item.getInventory();
                pLimit = 0;
            }

            // This fires only under a merchant limit. Example: pLimit 3, pEnd 3, amount 4 returns
            // the "over the limit" message.
            if (pLimit > 0 && amount > pEnd) {
                return "购买数量已超过限购数";
            }

            // Example: pStart 2, amount 1 returns the "minimum not reached" message.
            if (pStart > 1 && amount < pStart) {
                return "购买数量未达到起购数";
            }
        } catch (Exception e) {
            // On an exception the method logs and returns null, so the check does not block the
            // selection.
            Logger.e(tag, "updateItemWithPurchaseLimit  : " + e.getMessage());
        }
        return null;
    }

    /**
     * Replaces selectedSkuIds with the ids of the currently checked items, then unchecks every
     * item, so edit mode starts with nothing checked. Each id is read before its item is
     * unchecked. It does nothing while cartItems is null.
     */
    private void collectSelectedSkuIds() {
        if (cartItems != null) {
            selectedSkuIds = new ArrayList<>();
            for (CartSkuItem item : cartItems) {
                if (item != null && CartSkuItem.selectedFlagHasCheck == item.getSelected()) {
                    selectedSkuIds.add(item.getSkuId());
                }
                item.setSelected(CartSkuItem.selectedFlagNoChekck);
            }
        }
    }

    /**
     * Returns null when there are no items or no group ids. Otherwise a LinkedHashMap keyed in
     * groupIds order maps each id to its items, in list order. Ids with no matching items are left
     * out, and items with a group id of 0 or less never match. Example: groupIds [7, 8] with items
     * only in group 8 gives {8: [...]}.
     */
    private Map<Integer, List<CartSkuItem>> groupSkusByGroupId(List<CartSkuItem> skuItems, int sectionId, List<Integer> groupIds) {
        Map<Integer, List<CartSkuItem>> ret = null;
        if (skuItems != null && skuItems.size() > 0 && groupIds != null && groupIds.size() > 0) {
            ret = new LinkedHashMap<>();
            List<CartSkuItem> groupSkus;
            for (Integer id : groupIds) {
                groupSkus = new ArrayList<>();
                for (CartSkuItem item : skuItems) {
                    if (item == null) continue;

                    if (item.getGroupId() > 0 && item.getGroupId() == id) {
                        groupSkus.add(item);
                    }
                }

                if (groupSkus.size() > 0) {
                    ret.put(id, groupSkus);
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for an empty item list, and setData then handles that case. Otherwise it builds
     * section, group and item rows for the available items, and computes each section's checked
     * state, limit state and count of checked items.
     */
    private List<CartRow> buildRows(List<CartSkuItem> cartItems, List<CartItemSection> sections) {
        if (cartItems == null || cartItems.size() <= 0) {
            return null;
        }
        // sectionMap looks up section names and descriptions by id. groupMap holds the express
        // rule for each group id across all sections; a repeated group id keeps the last rule.
        Map<Integer, CartItemSection> sectionMap = new HashMap<>();

        Map<Integer, CartSectionExpressRule> groupMap = new HashMap<>();

        Map<Integer, List<Integer>> sectionGroupMap = null;
        // sectionGroupMap keeps the server's section order. A repeated section id keeps its first
        // position but takes the later group list.
        if (sections != null && sections.size() > 0) {
            sectionGroupMap = new LinkedHashMap<>();

            List<CartSectionExpressRule> groupList;
            List<Integer> sectionGroupIds;
            for (CartItemSection section : sections) {
                if (section == null) continue;

                sectionMap.put(section.getSectionId(), section);

                groupList = section.getGroups();
                sectionGroupIds = new ArrayList<>();
                if (groupList != null && groupList.size() > 0) {
                    for (CartSectionExpressRule rule : groupList) {
                        if (rule == null) continue;
                        groupMap.put(rule.getGroupId(), rule);

                        sectionGroupIds.add(rule.getGroupId());
                    }
                }
                sectionGroupMap.put(section.getSectionId(), sectionGroupIds);
            }
        }

        List<CartRow> list = new ArrayList<>();
        // When sections are given, items are emitted only through their section's groups, so an
        // item whose group id is in no section gets no row.
        if (sectionGroupMap != null && sectionGroupMap.size() > 0) {
            CartRow cartRowSection, cartRowGroup;
            List<Integer> groupIds;
            CartItemSection currentSection;
            CartSectionExpressRule groupRule;
            Map<Integer, List<CartSkuItem>> groupSkuMap;
            List<CartSkuItem> skuList;
            CartSkuItem skuItem;

            for (Integer sectionId : sectionGroupMap.keySet()) {
                groupIds = sectionGroupMap.get(sectionId);
                // A section with no groups gets no header row.
                if (groupIds == null || groupIds.size() <= 0) {
                    continue;
                }

                groupSkuMap = groupSkusByGroupId(cartItems, sectionId, groupIds);
                // A section whose groups hold none of the available items gets no header row
                // either.
                if (groupSkuMap == null || groupSkuMap.size() <= 0) {
                    continue;
                }

                // itemCount starts at 0 and grows by each group's checked-item count below.
                cartRowSection = new CartRow();
                cartRowSection.setId(sectionId);
                cartRowSection.setItemCount(0);
                cartRowSection.setViewType(CartRow.viewTypeSection);

                currentSection = sectionMap.get(sectionId);
                String sectionTitle = null;
                String sectionDesc = null;

                if (currentSection != null) {
                    sectionTitle = currentSection.getName();
                    sectionDesc = currentSection.getDesc();
                }
                // A missing or empty name becomes "" so that the bound title is never null. The
                // description may stay null.
                if (StringUtils.isEmpty(sectionTitle)) sectionTitle = "";
                cartRowSection.setTitle(sectionTitle);
                cartRowSection.setDescription(sectionDesc);
                cartRowSection.setLimitState(CartSkuItem.selectedLimit_Default);
                list.add(cartRowSection);

                // Aggregate check state. The first enabled item sets it, and any later enabled
                // unchecked item turns it to unchecked. Example: checked, checked, unchecked gives
                // unchecked, and all checked gives checked. Disabled items are ignored, and if
                // every item is disabled the state stays unchecked.
                int checkedState = CartSkuItem.selectedFlagNoChekck;
                int limitStat = CartSkuItem.selectedLimit_Default;

                // checkFirst spans all groups of the section, so the first enabled item of the
                // whole section sets the starting state.
                boolean checkFirst = true;
                int itemAddedCount;

                for (Integer groupId : groupSkuMap.keySet()) {
                    skuList = groupSkuMap.get(groupId);
                    itemAddedCount = 0;

                    if (skuList != null && skuList.size() > 0) {
                        groupRule = groupMap.get(groupId);

                        // 只有一个分组时，分组规则已在 Header 中显示，不在 子项目中显示
                        if (groupSkuMap.size() == 1) {
                            // With one group, the section row carries that group's rule as its
                            // payload and no group row is added. This is the only case where a
                            // section row has a payload.
                            cartRowSection.setPayload(groupRule);
                            cartRowGroup = null;
                        } else {
                            // With several groups, each gets its own row with the group id and
                            // rule. The section description is copied onto it so the freight-info
                            // tap can show it.
                            cartRowGroup = new CartRow(groupId, CartRow.viewTypeGroup, null, groupRule);
                            cartRowGroup.setDescription(sectionDesc);
                            list.add(cartRowGroup);
                        }

                        for (int i = 0; i < skuList.size(); i++) {
                            skuItem = skuList.get(i);
                            if (skuItem == null) continue;

                            // 组状态， 按商品状态
                            if (CartSkuItem.selectedLimit_Disabled != skuItem.getSelectedDisabled()) {
                                if (checkFirst) {
                                    checkedState = skuItem.getSelected();
                                    checkFirst = false;
                                } else {
                                    if (checkedState != skuItem.getSelected() && CartSkuItem.selectedFlagNoChekck == skuItem.getSelected()) {
                                        checkedState = skuItem.getSelected();
                                    }
                                }
                            }

                            // The limit state is reset from the first item of each group, and
                            // outside edit mode a later item with the Default state switches it
                            // back to Default. The value stored on the section is the one left
                            // after the last group. In edit mode it stays Default, so the section
                            // checkbox stays enabled.
                            if (i == 0) {
                                if (!editMode) {
                                    limitStat = skuItem.getSelectedDisabled();
                                } else {
                                    // 在编辑模式下，通过商品 限购状态来判断分组的限购状态可能不正确
                                    limitStat = CartSkuItem.selectedLimit_Default;
                                }
                            } else {
                                // 只关注不限购状态
                                if (!editMode) {
                                    // 在编辑模式下，通过商品 限购状态来判断分组的限购状态可能不正确
                                    if (limitStat != skuItem.getSelectedDisabled() && CartSkuItem.selectedLimit_Default == skuItem.getSelectedDisabled()) {
                                        limitStat = skuItem.getSelectedDisabled();
                                    }
                                }
                            }

                            // 只统计选中的商品数量
                            if (CartSkuItem.selectedFlagHasCheck == skuItem.getSelected()) {
                                itemAddedCount++;
                            }

                            // Every non-null item gets a row, whatever its check or limit state.
                            // The row id is the SKU id.
                            list.add(new CartRow(skuItem.getSkuId(), CartRow.viewTypeItem, null, skuItem));
                        }

                        // The group row shows its own checked count. The section row accumulates
                        // the totals of all its groups through getItemCount2.
                        if (cartRowGroup != null) {
                            cartRowGroup.setItemCount(itemAddedCount);
                        }
                        cartRowSection.setItemCount(cartRowSection.getItemCount2() + itemAddedCount);
                    }
                }

                // The aggregates are stored after all groups are processed. The section checkbox
                // binding and its click handler read them.
                cartRowSection.setCheckedState(checkedState);
                cartRowSection.setLimitState(limitStat);
            }
        } else {
            // Without section data, the available items are listed flat in their given order, with
            // no header rows.
            CartRow cartRow;
            for (CartSkuItem item : cartItems) {
                if (item == null) continue;
                cartRow = new CartRow(item.getSkuId(), CartRow.viewTypeItem, null, item);
                list.add(cartRow);
            }
        }
        return list;
    }


    /**
     * This is simply the inverse of isAvailable. It is used when splitting items and when gating
     * clicks.
     */
    private boolean isUnavailable(CartSkuItem skuItem) {
        return !isAvailable(skuItem);
    }

    /**
     * An item whose own view type is the header type counts as available. Otherwise the product
     * status must be non-zero and the inventory positive. Example: status 1 with inventory 0 is
     * unavailable.
     */
    private boolean isAvailable(CartSkuItem skuItem) {
        if (skuItem.getViewType() == CartRow.viewTypeHeaderHolder) return true;
        int inventory = skuItem.getInventory();
        return skuItem.getProductStatus() != 0 &&
                inventory > 0;
    }


    /**
     * A null rule, or a rule with both title and description empty, counts as empty. Empty rules
     * hide the group layout and the rule text on section rows.
     */
    private boolean isEmptyRule(CartSectionExpressRule rule) {
        if (rule == null) return true;
        return (StringUtils.isEmpty(rule.getTitle()) && StringUtils.isEmpty(rule.getDesc()));
    }

    /**
     * With no listener, clicks are ignored and updateCount puts the previous count back in its
     * text field.
     */
    public void setActionListener(CartActionListener callback) {
        this.actionListener = callback;
    }

    /**
     * 更新数据
     *
     * @param cartItems     购物车列表
     * @param clearSelected 是否 清除选中状态
     */
    public void setData(List<CartSkuItem> cartItems, List<CartItemSection> sections,
                        boolean clearSelected) {
        // 释放之前的效果open，关闭效果
        if (openedDeleteView != null) {
            // Any swiped-open delete menu is closed first, so that no open menu is left over when
            // the rows are rebuilt.
            openedDeleteView.close();
        }

        // rows is nulled before it is rebuilt, so an early return below leaves the list empty.
        this.sections = sections;
        this.cartItems = cartItems;
        this.rows = null;

        // Any data refresh ends a batch operation.
        setBatchSelecting(false);
        // 当为编辑模式，
        if (editMode && clearSelected) {
            // 编辑模式
            collectSelectedSkuIds();
        }

        // An empty or null cart leaves rows null, and getItemCount then returns 0. The saved
        // selection above has already been collected by this point.
        if (cartItems == null || cartItems.size() <= 0) {
            return;
        }
        // 有效和无效商品
        List<CartSkuItem> availableItems = new ArrayList<>();
        List<CartSkuItem> unavailableItems = new ArrayList<>();

        // Items are split by availability, keeping their order; null entries are dropped.
        for (CartSkuItem item : cartItems) {
            if (item == null) continue;
            if (isUnavailable(item)) {
                unavailableItems.add(item);
            } else {
                availableItems.add(item);
            }
        }

        // 重建 rows
        List<CartRow> list = buildRows(availableItems, sections);

        // 如果有中无效项目，在有效项目后面追加一个无效分组
        if (!unavailableItems.isEmpty()) {
            // buildRows returns null when no item is available, so a fresh list is created for the
            // header and the unavailable items.
            if (list == null) {
                list = new ArrayList<>();
            }

            // 添加失效分组
            list.add(new CartRow(0, CartRow.viewTypeHeaderHolder, null, null));

            // 渲染失效项目
            CartRow invalidItemRow;
            // Unavailable items come after the batch header as flat item rows, with no section
            // nesting. Their ids are SKU ids.
            for (CartSkuItem item : unavailableItems) {
                if (item == null) continue;

                invalidItemRow = new CartRow(item.getSkuId(), CartRow.viewTypeItem, null, item);
                list.add(invalidItemRow);
            }
        }
        // The finished list is published only once it is complete.
        this.rows = list;
    }

    /**
     * Entering edit mode stores the checked SKU ids and unchecks everything. Leaving it rechecks
     * exactly the stored ids and unchecks the rest. Example: items 5 and 9 checked before editing
     * end up checked again afterwards, whatever was checked during editing. Both paths end in
     * setData, so section states and item layouts match the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            collectSelectedSkuIds();
        } else {
            // 退出编辑模式，恢复被选中状态的数据
            if (selectedSkuIds != null && selectedSkuIds.size() > 0) {
                if (cartItems != null) {
                    for (CartSkuItem item : cartItems) {
                        // Each item is unchecked before the stored ids are applied, so checks made
                        // during edit mode are dropped.
                        item.setSelected(CartSkuItem.selectedFlagNoChekck);
                        if (selectedSkuIds.contains(item.getSkuId())) {
                            item.setSelected(CartSkuItem.selectedFlagHasCheck);
                        }
                    }
                }
                // The list is cleared after the restore, so leaving edit mode again without
                // entering it falls to the branch that unchecks everything.
                selectedSkuIds = null;
            } else {
                if (cartItems != null) {
                    for (CartSkuItem item : cartItems) {
                        item.setSelected(CartSkuItem.selectedFlagNoChekck);
                    }
                }
            }
        }

        // 重置数据
        setData(cartItems, sections, false);
    }

    /**
     * Copies the count onto every cart item with the same SKU id. The rows hold these same item
     * objects, so the next bind shows the new count, but the rows are not rebuilt here.
     */
    public void updateCount(CartSkuItem item) {
        if (item == null) return;

        if (cartItems != null && cartItems.size() > 0) {
            for (CartSkuItem cartItem : cartItems) {
                if (cartItem == null) continue;
                if (item.getSkuId() == cartItem.getSkuId()) {
                    cartItem.setCount(item.getCount());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while rows is null or empty.
        return (rows != null && rows.size() > 0) ? rows.size() : 0;
    }

    /**
     * A missing position or a null row gives 0, the item type. onBindViewHolder relies on this
     * when it asks for position + 1 at the end of the list.
     */
    @Override
    public int getItemViewType(int position) {
        // 购物车列表项 统一处理
        int itemViewType = 0;
        if (rows != null && rows.size() > position) {
            CartRow row = rows.get(position);
            if (row != null && row.getViewType() == CartRow.viewTypeHeaderHolder) {
                itemViewType = CartRow.viewTypeHeaderHolder;
            } else if (row != null && row.getViewType() == CartRow.viewTypeSection) {
                itemViewType = CartRow.viewTypeSection;
            } else if (row != null && row.getViewType() == CartRow.viewTypeGroup) {
                itemViewType = CartRow.viewTypeGroup;
            }
        }
        return itemViewType;
    }

    public List<CartItemSection> getSections() {
        return sections;
    }

    /**
     * The dialog is created on first use and reused for every item. On confirm, an unchanged count
     * does nothing. A new count is set on a clone, clamped by GetLimitNum with the purchase rule,
     * inventory and maxBuyCount, and then sent to onCountChanged.
     */
    public CartSkuQuantityDialog getCountEditDialog() {
        if (countEditDialog == null) {
            countEditDialog = new CartSkuQuantityDialog(context);
            countEditDialog.setTipText("修改购买数量");
            countEditDialog.setLeftButton("取消", null);
            countEditDialog.setRightButton("确定", new CartSkuQuantityDialog.ConfirmListener() {
                @Override
                public void onConfirm(CartSkuItem item, int count) {
                    if (item == null) return;
                    try {
                        if (item.getCount() != count) {
                            // The count change is applied to the clone returned by clone(), so the
                            // item held in the list is not changed by this call.
                            CartSkuItem changedItem = item.clone();
                            changedItem.setCount(count);
                            // 修改数量后，需要根据店铺的最大限购数，商家限购数等 进行最大值修改；在编辑模式下产生的修改
                            int mli = GoodPurChaseLimitUtils.GetLimitNum(changedItem.getPurchaseLimit(), changedItem.getInventory(), maxBuyCount, changedItem.getCount());
                            if (mli != changedItem.getCount()) {
                                changedItem.setCount(mli);
                            }

                            if (actionListener != null) {
                                actionListener.onCountChanged(changedItem);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(tag, "callback  : " + e.getMessage());
                    }
                }
            });
        }
        return countEditDialog;
    }

    public List<CartSkuItem> getCartItems() {
        return cartItems;
    }

    public boolean isBatchSelecting() {
        return batchSelecting;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(
            CartViewHolder holder,
            int position) {
        Logger.i(tag, "onBindViewHolder  : " + position);
        // rows is non-null here because getItemCount reports 0 positions while it is null.
        CartRow row = rows.get(position);

        if (row == null) return;
        // The row is stored before any branch so that the click listeners on header, section and
        // group holders act on the current row.
        holder.setBoundRow(row);
        // Header rows only toggle their top divider. It is hidden at position 0, which happens
        // when no item is available.
        if (getItemViewType(position) == CartRow.viewTypeHeaderHolder) {
            if (position == 0) {
                holder.itemView.findViewById(R.id.view_divider_top).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.view_divider_top).setVisibility(View.VISIBLE);
            }

            return;
        } else if (getItemViewType(position) == CartRow.viewTypeSection) {
            // 渲染分组
            TextView titleTextView = (TextView) holder.itemView.findViewById(R.id.text_group_title);
            // The title, description and action button are reset on every bind, because holders
            // are recycled across sections.
            TextView descTextView = (TextView) holder.itemView.findViewById(R.id.text_desc);
            TextView actionButton = (TextView) holder.itemView.findViewById(R.id.btn_action);

            // 隐藏去凑单和箭头
            actionButton.setVisibility(View.GONE);
            titleTextView.setText(row.getTitle());
            descTextView.setText("");
            ((ImageView) holder.itemView.findViewById(R.id.iv_select)).setEnabled(true);

            // The checkbox is re-enabled first and then disabled only for a disabled limit state,
            // which takes priority over the checked state. A disabled view does not deliver
            // clicks.
            if (CartSkuItem.selectedLimit_Disabled == row.getLimitState()) {
                ((ImageView) holder.itemView.findViewById(R.id.iv_select)).setImageResource(R.drawable.list_icon_unselect_disabled);
                ((ImageView) holder.itemView.findViewById(R.id.iv_select)).setEnabled(false);
            } else if (CartSkuItem.selectedFlagHasCheck == row.getCheckedState()) {
                ((ImageView) holder.itemView.findViewById(R.id.iv_select)).setImageResource(R.drawable.list_icon_selected);
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.iv_select)).setImageResource(R.drawable.list_icon_unselect);
            }

            // The top divider is hidden only when the section is the first row.
            if (position == 0) {
                holder.itemView.findViewById(R.id.view_divider_top).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.view_divider_top).setVisibility(View.VISIBLE);
            }

            // 线
            if (getItemViewType(position + 1) != CartRow.viewTypeItem &&
                    position < (getItemCount() - 1)) {
                // The bottom line is hidden when a non-item row follows. It is shown when an item
                // follows or the section is the last row.
                holder.itemView.findViewById(R.id.view_line).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }

            // 存在快递规则
            if (row.getPayload() != null) {
                // Only single-group sections carry a rule payload. The rule text and the action
                // button appear only outside edit mode, with a non-empty rule and at least one
                // checked item. Example: an item count of 0 hides the consume layout.
                CartSectionExpressRule groupExpressRule = (CartSectionExpressRule) row.getPayload();
                if (!isEmptyRule(groupExpressRule) && row.getItemCount2() > 0 && !editMode) {
                    holder.itemView.findViewById(R.id.layout_consume).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.divider_logistic).setVisibility(View.VISIBLE);

                    descTextView.setText(StringUtils.isEmpty(groupExpressRule.getDesc()) ? "" : groupExpressRule.getDesc());
                    // The action button needs both a remaining amount above 0 and an action to
                    // open.
                    if (groupExpressRule.getRemainConsumeAmount() > 0 && groupExpressRule.getAction() != null) {
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemView.findViewById(R.id.layout_consume).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.divider_logistic).setVisibility(View.GONE);
                }

                // The freight-info link shows only when a description exists; its click opens that
                // description in a dialog.
                holder.itemView.findViewById(R.id.text_logistic_status).setVisibility(View.GONE);
                if (!StringUtils.isEmpty(row.getDescription())) {
                    holder.itemView.findViewById(R.id.text_logistic_status).setVisibility(View.VISIBLE);
                }
            } else {
                // Multi-group sections, or sections with no rule, hide the consume area. The group
                // rows below show the rules instead.
                holder.itemView.findViewById(R.id.layout_consume).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.divider_logistic).setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == CartRow.viewTypeGroup) {
            // A group row with a null or empty rule collapses its layout entirely.
            if (row.getPayload() != null) {
                CartSectionExpressRule groupExpressRule = (CartSectionExpressRule) row.getPayload();
                if (isEmptyRule(groupExpressRule)) {
                    holder.itemView.findViewById(R.id.layout_group).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.layout_group).setVisibility(View.VISIBLE);

                    TextView groupTitleTextView = (TextView) holder.itemView.findViewById(R.id.text_group_name);
                    TextView actionTextView = (TextView) holder.itemView.findViewById(R.id.text_desc);
                    TextView gotoBuyTextView = (TextView) holder.itemView.findViewById(R.id.btn_action);

                    gotoBuyTextView.setVisibility(View.GONE);
                    groupTitleTextView.setText(StringUtils.isEmpty(groupExpressRule.getTitle()) ? "" : groupExpressRule.getTitle());
                    // The rule description, action button and freight link appear only outside
                    // edit mode when the group has checked items. Otherwise the description text
                    // is cleared and the link hidden.
                    if (!editMode && row.getItemCount2() > 0) {
                        holder.itemView.findViewById(R.id.divider_logistic).setVisibility(View.VISIBLE);
                        actionTextView.setText(StringUtils.isEmpty(groupExpressRule.getDesc()) ? "" : groupExpressRule.getDesc());
                        if (groupExpressRule.getRemainConsumeAmount() > 0 && groupExpressRule.getAction() != null) {
                            gotoBuyTextView.setVisibility(View.VISIBLE);
                        } else {
                            gotoBuyTextView.setVisibility(View.GONE);
                        }

                        holder.itemView.findViewById(R.id.text_logistic_status).setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(row.getDescription())) {
                            holder.itemView.findViewById(R.id.text_logistic_status).setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.itemView.findViewById(R.id.divider_logistic).setVisibility(View.GONE);
                        actionTextView.setText("");
                        holder.itemView.findViewById(R.id.text_logistic_status).setVisibility(View.GONE);
                    }
                }
            } else {
                holder.itemView.findViewById(R.id.layout_group).setVisibility(View.GONE);
            }
        } else {
            try {
                // resetViews clears texts and the image and unbinds the item before the new item
                // is bound.
                holder.resetViews();

                // Item rows always carry a CartSkuItem as payload; a bad cast is caught by the
                // surrounding try.
                CartSkuItem skuItem = (CartSkuItem) row.getPayload();
                holder.setItem(skuItem);

                // Divider rules. An item followed by another item shows the line, and the last row
                // hides it. An item before a group row hides it unless that group's rule is empty,
                // in which case the collapsed group shows nothing and the line stays.
                if (getItemViewType(position + 1) != this.getItemViewType(position)) {
                    holder.dividerLine.setVisibility(View.GONE);

                    if (rows.size() > position + 1) {
                        CartRow nextRow = rows.get(position + 1);
                        if (nextRow != null && nextRow.getViewType() == CartRow.viewTypeGroup && nextRow.getPayload() != null) {
                            if (isEmptyRule((CartSectionExpressRule) nextRow.getPayload())) {
                                holder.dividerLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    if (position < (getItemCount() - 1) && this.getItemViewType(position + 1) != CartRow.viewTypeHeaderHolder) {
                        holder.dividerLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerLine.setVisibility(View.GONE);
                    }
                }

                // 失效和无效状态 'x'，或 复选框显示不正常

                holder.statusIcon.setVisibility(View.GONE);
                // The unavailable mark follows the item's disabled flag, not isAvailable.
                if (CartSkuItem.selectedLimit_Disabled == skuItem.getSelectedDisabled()) {
                    holder.itemView.findViewById(R.id.iv_unavailable).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.iv_unavailable).setVisibility(View.GONE);
                }

                // The select view is re-enabled on each bind because holders are recycled.
                holder.itemView.findViewById(R.id.iv_item_select).setEnabled(true);
                // 非编辑模式下被禁用的商品，不可选中
                if (!editMode && (CartSkuItem.selectedLimit_Disabled == skuItem.getSelectedDisabled())) {
                    // Outside edit mode, limit-disabled items show a disabled checkbox and cannot
                    // be selected. In edit mode they take the normal checked or unchecked path.
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.list_icon_unselect_disabled);
                    holder.itemView.findViewById(R.id.iv_item_select).setEnabled(false);
                    holder.deleteSwipeView.setEnable(true);
                } else {
                    if (CartSkuItem.selectedFlagHasCheck == skuItem.getSelected()) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.checkIcon.setImageResource(R.drawable.list_icon_selected);
                        holder.deleteSwipeView.setEnable(true);
                    } else {
                        // An unchecked unavailable item shows the status icon instead of a
                        // checkbox, and its swipe delete is turned off.
                        if (isUnavailable(skuItem)) {
                            holder.checkIcon.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.checkIcon.setImageResource(R.drawable.circle);
                            holder.deleteSwipeView.setEnable(false);
                        } else {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            holder.checkIcon.setImageResource(R.drawable.list_icon_unselect);
                            holder.deleteSwipeView.setEnable(true);
                        }
                    }
                }


                // 图标
                ImageHelper.getImageLoader().displaySquare(holder.productImage, skuItem.getImgUrl(), R.drawable.bg_shopping_cart_item_default);
                // The product image uses the default cart background as its placeholder.
                holder.productName.setText(skuItem.getProductName());

                // Non-empty options are joined with spaces, each followed by one. Example: ["Red",
                // "", "XL"] gives "Red XL ".
                String options = "";
                if (skuItem.getOptions() != null && skuItem.getOptions().size() > 0) {
                    for (String op : skuItem.getOptions()) {
                        if (StringUtils.isEmpty(op)) continue;
                        options += op + " ";
                    }
                }
                if (!StringUtils.isEmpty(options)) {
                    holder.optionsText.setVisibility(View.VISIBLE);
                    holder.optionsText.setText(options);
                } else {
                    holder.optionsText.setVisibility(View.GONE);
                }

                // 价格
                holder.priceText.setText(PriceFormatter.getInstance().formatPrice(skuItem.getPrice(), 10, 15));
                // The market price shows only when it is above the selling price; otherwise it is
                // blanked.
                if (skuItem.getMarketPrice() > skuItem.getPrice()) {
                    holder.marketPriceText.setText(PriceFormatter.getInstance().formatMarketPrice(skuItem.getMarketPrice()));
                } else {
                    holder.marketPriceText.setText("");
                }

                // 库存和状态
                int inventoryCount = skuItem.getInventory();
                String inventoryHint = "";
                // A removed product (status 0) takes priority over sold out. Both replace the
                // checkbox with a status icon. A count above the stock shows a low-stock hint; for
                // example, inventory 2 with count 5 shows "仅剩 2 件".
                if (skuItem.getProductStatus() == 0) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(R.drawable.icon_sku_removed);
                    inventoryHint = "";
                } else if (inventoryCount <= 0) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(R.drawable.icon_sku_sold_out);
                    inventoryHint = "";
                } else if (inventoryCount < skuItem.getCount()) {
                    inventoryHint = "仅剩 " + inventoryCount + " 件";
                }
                holder.stockText.setText(inventoryHint);
                // The limit label is cleared here and set again by updateItemWithPurchaseLimit at
                // the end of the bind.
                holder.limitHint.setText("");
                holder.limitHint.setVisibility(View.GONE);

                // Edit mode turns off swipe delete, swaps in the edit layout and hides the market
                // price.
                if (editMode) {
                    // 编辑模式
                    holder.deleteSwipeView.setEnable(false);
                    holder.normalLayout.setVisibility(View.GONE);
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.marketPriceText.setVisibility(View.GONE);
                    holder.countText.setText(skuItem.getCount() + "");

                    holder.editCountText.setText(skuItem.getCount() + "");

                    // For available items, minus and the count editor are enabled. Plus is enabled
                    // only while the count is below both maxBuyCount and the inventory. Example:
                    // count 3 with inventory 3 disables plus. updateItemWithPurchaseLimit may
                    // disable more controls afterwards.
                    if (isAvailable(skuItem)) {
                        holder.minusBackground.setBackgroundResource(R.color.color_666666);
                        holder.editCountText.setTextColor(context.getResources().getColor(R.color.color_666666));
                        holder.decreaseButton.setEnabled(true);
                        holder.editCountButton.setEnabled(true);
                        if (skuItem.getCount() < maxBuyCount && skuItem.getCount() < skuItem.getInventory()) {
                            holder.plusBackground.setBackgroundResource(R.color.color_666666);
                            holder.minusIcon.setBackgroundResource(R.color.color_666666);
                            holder.increaseButton.setEnabled(true);
                        } else {
                            holder.plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                            holder.minusIcon.setBackgroundResource(R.color.color_f5f5f5);
                            holder.increaseButton.setEnabled(false);
                        }
                    } else {
                        // 增减不可用状态
                        holder.minusBackground.setBackgroundResource(R.color.color_f5f5f5);
                        holder.editCountText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                        holder.plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                        holder.minusIcon.setBackgroundResource(R.color.color_f5f5f5);
                        holder.decreaseButton.setEnabled(false);
                        holder.editCountButton.setEnabled(false);
                        holder.increaseButton.setEnabled(false);
                    }
                } else {
                    // 正常模式
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                    holder.marketPriceText.setVisibility(View.VISIBLE);
                    holder.countText.setText(skuItem.getCount() + "");
                }
                // 购买数量限制
                updateItemWithPurchaseLimit(skuItem, holder);
            } catch (Exception ex) {
                // Binding errors are logged at info level, and the row may stay partly filled.
                Logger.i(tag, "onBindViewHolder  : " + ex.getMessage());
            }
        }
    }

    /**
     * The numeric view types match the CartRow constants. Type 1 (batch header) gets
     * item_cart_batch, type 2 (section) item_cart_normal, type 3 (group)
     * item_cart_normal_logistic, and anything else the product layout.
     */
    @Override
    public CartViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        Logger.i(tag, "onCreateViewHolder  : ");
        if (1 == viewType) {
            return new CartViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_cart_batch, parent, false), viewType);
        } else if (2 == viewType) {
            return new CartViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_cart_normal, parent, false), viewType);
        } else if (3 == viewType) {
            return new CartViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_cart_normal_logistic, parent, false), viewType);
        }
        return new CartViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_cart_product, parent, false), viewType);
    }

    /**
     * An inner class, so its listeners read the adapter's editMode, cartItems, actionListener and
     * maxBuyCount. Header, section and group holders return early from the constructor, so their
     * item view fields stay null; only the item branch of onBindViewHolder uses those fields.
     */
    class CartViewHolder extends RecyclerView.ViewHolder {
        // CartViewHolder_Header 布局
        TextView batchButtonHolder;

        // item
        SlidingDeleteView deleteSwipeView;
        // 正常显示项
        LinearLayout normalLayout;
        ImageView statusIcon;
        ImageView checkIcon;
        ImageView productImage;
        ImageView dividerLine;

        TextView productName;
        TextView optionsText;
        TextView limitHint;
        TextView priceText;
        TextView marketPriceText;
        TextView countText;
        TextView stockText;
        ImageView removeIcon;

        // 编辑模式下显示项
        LinearLayout editLayout;
        RelativeLayout decreaseButton;
        RelativeLayout editCountButton;
        RelativeLayout increaseButton;

        ImageView minusBackground;
        TextView editCountText;
        ImageView plusBackground;
        ImageView minusIcon;


        /**
         * Set only for item rows in onBindViewHolder and cleared by resetViews. Every item click
         * handler checks or forwards it.
         */
        private CartSkuItem boundItem;// 存放当前，的购买项目
        /**
         * Set for every row type at the start of each bind.
         */
        private CartRow boundRow;// 当前绑定的行数据

        public CartViewHolder(View view, int
                viewType) {
            super(view);
            // The holder starts unbound until onBindViewHolder runs.
            setBoundRow(null);
            if (1 == viewType) {
                // 批量操作
                batchButtonHolder = (TextView) view.findViewById(R.id.btn_batch);

                // Collects the unavailable items, not the checked ones, and passes them to
                // onBatchAction. The batch flag is raised only when a listener exists. An empty
                // cart makes the click do nothing.
                batchButtonHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cartItems != null && cartItems.size() > 0) {
                            List<CartSkuItem> items = new ArrayList<>();
                            for (CartSkuItem item : cartItems) {
                                if (item == null) continue;

                                if (!isAvailable(item)) {
                                    items.add(item);
                                }
                            }
                            if (actionListener != null) {
                                // 标记正在批量操作
                                setBatchSelecting(true);
                                actionListener.onBatchAction(items);
                            }
                        }
                    }
                });
                return;
            } else if (2 == viewType) {
                // 分组 选着事件
                view.findViewById(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Allowed in edit mode, or when the section is not limit-disabled.
                        // checkAll is the inverse of the current state: a checked section sends
                        // false, and an unchecked one sends true. The row id passed is the section
                        // id.
                        if (boundRow != null) {
                            if (editMode || CartSkuItem.selectedLimit_Disabled != boundRow.getLimitState()) {
                                // 编辑模式下，不限制
                                if (actionListener != null) {
                                    boolean checkAll = boundRow.getCheckedState() != CartSkuItem.selectedFlagHasCheck;

                                    actionListener.onGroupCheck(boundRow.getId(), checkAll);
                                }
                            }
                        }
                    }
                });
                // 凑单
                view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only single-group section rows carry a rule, so on other sections this
                        // click does nothing.
                        if (boundRow != null && boundRow.getPayload() != null) {
                            CartSectionExpressRule srule = (CartSectionExpressRule) boundRow.getPayload();
                            if (actionListener != null) {
                                actionListener.onActionClick(srule.getAction());
                            }
                        }
                    }
                });


                // 查看运费说明
                view.findViewById(R.id.text_logistic_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The freight dialog shows the section description copied onto this row.
                        // An empty description does nothing.
                        if (boundRow != null) {
                            if (!StringUtils.isEmpty(boundRow.getDescription())) {
                                DialogUtils.showDialog(context,
                                        "运费说明", boundRow.getDescription(), 3,
                                        "朕知道了",
                                        null);
                            }
                        }
                    }
                });
                return;
            } else if (3 == viewType) {
                // 去凑单
                view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Group rows always receive their rule as payload from buildRows, so the
                        // action comes from that group's rule.
                        if (boundRow != null && boundRow.getPayload() != null) {
                            CartSectionExpressRule srule = (CartSectionExpressRule) boundRow.getPayload();
                            if (actionListener != null) {
                                actionListener.onActionClick(srule.getAction());
                            }
                        }
                    }
                });

                // 查看运费说明
                view.findViewById(R.id.text_logistic_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same freight dialog as on section rows, using the section description
                        // copied onto the group row.
                        if (boundRow != null) {
                            if (!StringUtils.isEmpty(boundRow.getDescription())) {
                                DialogUtils.showDialog(context,
                                        "运费说明", boundRow.getDescription(), 3,
                                        "朕知道了",
                                        null);
                            }
                        }
                    }
                });

                return;
            }

            // 正常视图的处理
            deleteSwipeView = (SlidingDeleteView) view.findViewById(R.id.slide_delete_view);
            editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
            normalLayout = (LinearLayout) view.findViewById(R.id.layout_normal);

            statusIcon = (ImageView) view.findViewById(R.id.iv_status);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            productImage = (ImageView) view.findViewById(R.id.iv_image);
            dividerLine = (ImageView) view.findViewById(R.id.iv_divider_line);

            productName = (TextView) view.findViewById(R.id.text_name);
            optionsText = (TextView) view.findViewById(R.id.text_options);
            limitHint = (TextView) view.findViewById(R.id.text_label);

            priceText = (TextView) view.findViewById(R.id.text_price);
            marketPriceText = (TextView) view.findViewById(R.id.text_market_price);
            countText = (TextView) view.findViewById(R.id.text_count);
            stockText = (TextView) view.findViewById(R.id.text_stock);
            removeIcon = (ImageView) view.findViewById(R.id.iv_remove);

            minusBackground = (ImageView) view.findViewById(R.id.iv_sub_bg);
            editCountText = (TextView) view.findViewById(R.id.text_edit_count);
            plusBackground = (ImageView) view.findViewById(R.id.iv_add_bg);
            minusIcon = (ImageView) view.findViewById(R.id.iv_sub);
            decreaseButton = (RelativeLayout) view.findViewById(R.id.btn_decrease);
            editCountButton = (RelativeLayout) view.findViewById(R.id.btn_edit_count);
            increaseButton = (RelativeLayout) view.findViewById(R.id.btn_add);

            // Every product holder gets the bordered background for the count-edit button.
            editCountButton.setBackground(context.getResources().getDrawable(R.drawable.bg_material_common_bounder2));

            LinearLayout productInfoLayout = (LinearLayout) view.findViewById(R.id.layout_product_info);
            // The layout params are changed in place, so the product info block is as wide as the
            // screen, measured through DensityUtils.
            productInfoLayout.getLayoutParams().width = DensityUtils.getScreenWidth(context);

            // Swipe delete starts enabled; each bind turns it on or off again by item state and
            // mode.
            deleteSwipeView.setEnable(true);
            deleteSwipeView.setOnDeleteViewStateChangedListener(new SlidingDeleteView.DeleteViewStateListener() {
                @Override
                public void onDeleteViewGone() {
                    Logger.i(tag, "delete view gone");
                }

                @Override
                public void onDeleteViewVisible() {
                    // Only one delete menu may be open. A different open view is closed, and this
                    // holder's view becomes the tracked one.
                    Logger.i(tag, "delete view visible");
                    // 打开一个另一个
                    if (null != openedDeleteView) {
                        if (openedDeleteView != deleteSwipeView) {
                            openedDeleteView.close();
                        }
                    }
                    openedDeleteView = deleteSwipeView;
                }

                @Override
                public void onDeleteViewHidden() {
                }
            });

            // 多选
            view.findViewById(R.id.iv_item_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只处理 启用和正常显示下的点击，已经失效的商品，不需要处理
                    if (boundItem == null) return;
                    // Clicks on unavailable items are ignored, so the listener never sees them.
                    if (isUnavailable(boundItem)) {
                        return;
                    }

                    // When checking an item outside edit mode, a limit problem only shows a toast.
                    // onItemCheck is still called, so the listener decides whether to accept the
                    // check.
                    if (!editMode && CartSkuItem.selectedFlagHasCheck != boundItem.getSelected()) {
                        // 非编辑情况
                        // 选中操作，且不是编辑模式，校验一下当前的商品是否能够被选中
                        String selectVerifyMessage = getPurchaseLimitMessage(boundItem);
                        if (!StringUtils.isEmpty(selectVerifyMessage)) {
                            ToastUtils.showShortToast(context, selectVerifyMessage);
                        }
                    }

                    if (actionListener != null) {
                        actionListener.onItemCheck(boundItem);
                    }
                }
            });

            // 编辑模式
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap changes the count by one step through updateCount, which validates
                    // and reports it.
                    updateCount(-1);
                }
            });

            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCount(1);
                }
            });

            // 非编辑模式下，删除按钮
            view.findViewById(R.id.layout_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row outside edit mode opens the item; in edit mode the tap is
                    // ignored.
                    if (editMode) return;
                    if (boundItem == null) return;
                    if (actionListener != null) {
                        actionListener.onItemClick(boundItem);
                    }
                }
            });

            // 移除按钮
            removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // boundItem is passed as is, and may be null if the holder is unbound.
                    if (actionListener != null) {
                        actionListener.onItemRemove(boundItem);
                    }
                }
            });

            // 编辑数量
            editCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared dialog is shown for this item with the current maxBuyCount as its
                    // cap.
                    getCountEditDialog().showForItem(boundItem, maxBuyCount);
                }
            });
        }

        /**
         * Builds a clone with the count changed by opCount and reports it through onCountChanged;
         * the bound item itself is not changed here. Steps above the maximum are dropped, unless
         * they decrease a count that is still above 1. Example: count 12, inventory 8, minus gives
         * 11, which is allowed. A count of 1 minus 1 requests removal instead.
         */
        private void updateCount(int opCount) {
            Logger.i(tag, "updateCount  : " + opCount);
            if (boundItem == null) return;

            int inventory = boundItem.getInventory();
            // Items out of stock cannot change count.
            if (inventory <= 0) return;

            int count = boundItem.getCount();
            int eco = count + opCount;

            CartSkuItem item = boundItem.clone();
            if (item == null) {
                return;
            }

            // The normal case: the new count lies within 1 to the smaller of maxBuyCount and
            // inventory.
            if (eco >= 1 && eco <= maxBuyCount && eco <= inventory) {
                item.setCount(eco);
            } else {
                if (inventory > 0 && opCount < 0 && eco > 1) {
                    // >1时 可以多减
                    item.setCount(eco);
                } else {
                    // 超出范围
                    if (eco < 1) {
                        // 修改数量 1 -1 时，需要移除
                        if (actionListener != null) {
                            actionListener.onItemRemove(boundItem);
                        }
                    }
                    return;
                }
            }

            // The plus color is chosen from the bound item's count before this change, compared
            // with maxBuyCount and the inventory.
            if (boundItem.getCount() < maxBuyCount && boundItem.getCount() < inventory) {
                plusBackground.setBackgroundResource(R.color.color_666666);
                minusIcon.setBackgroundResource(R.color.color_666666);
            } else {
                plusBackground.setBackgroundResource(R.color.color_f5f5f5);
                minusIcon.setBackgroundResource(R.color.color_f5f5f5);
            }

            // 修改数量后，需要根据店铺的最大限购数，商家限购数等 进行最大值修改；在编辑模式下产生的修改
            int mli = GoodPurChaseLimitUtils.GetLimitNum(item.getPurchaseLimit(), item.getInventory(), maxBuyCount, item.getCount());
            // The limit helper can lower the count further, following the purchase-limit rule,
            // inventory and maxBuyCount.
            if (mli != item.getCount()) {
                item.setCount(mli);
            }

            // The hint and buttons are refreshed at once from the clone's new count, before the
            // listener responds.
            updateItemWithPurchaseLimit(item, CartViewHolder.this);

            // With no listener, nothing is saved, so the edit field shows the count from before
            // the change.
            if (actionListener != null) {
                actionListener.onCountChanged(item);
            } else {
                editCountText.setText(count + "");
            }
        }


        /**
         * Clears the texts, restores the placeholder image and unbinds the item, so a recycled
         * holder shows nothing from its previous row.
         */
        public void resetViews() {
            productName.setText("");
            optionsText.setText("");
            priceText.setText("");
            marketPriceText.setText("");
            countText.setText("");

            productImage.setImageResource(
                    R.drawable.bg_shopping_cart_item_default);

            setItem(null);
        }

        public void setItem(CartSkuItem itemInfo) {
            this.boundItem = itemInfo;
        }

        public void setBoundRow(CartRow row) {
            this.boundRow = row;
        }


    }

    /**
     * Callbacks for holder actions. Item callbacks receive the bound item, or a clamped clone for
     * count changes. onGroupCheck receives the section id and the target state. onBatchAction
     * receives the unavailable items. onActionClick receives the rule's action.
     */
    public interface CartActionListener {
        void onItemClick(CartSkuItem item);

        void onItemCheck(CartSkuItem item);

        void onItemRemove(CartSkuItem item);

        void onCountChanged(CartSkuItem item);

        void onGroupCheck(int sectionId, boolean selected);

        void onBatchAction(List<CartSkuItem> items);

        void onActionClick(ActionEntity action);
    }

    /**
     * The batch button click sets it to true, and every setData call sets it back to false.
     */
    public void setBatchSelecting(boolean batchSelecting) {
        this.batchSelecting = batchSelecting;
    }

    /**
     * 分割行规则：
     * 每行 折叠组 + n * 项目信息 ；
     */
    class CartRow {
        /**
         * The item type is 0, which is also the fallback from getItemViewType. Header, section and
         * group types use 1, 2 and 3, the numbers onCreateViewHolder checks.
         */
        public static final int viewTypeHeaderHolder = 1;
        public static final int viewTypeSection = 2;
        public static final int viewTypeGroup = 3;
        public static final int viewTypeItem = 0;

        /**
         * The id is the section id for section rows, the group id for group rows, the SKU id for
         * item rows and 0 for the header.
         */
        private int id;// 分组 id

        private int viewType;

        private String title;// 分组 name
        /**
         * For section rows this is the section's description; group rows get a copy of it for the
         * freight-info dialog.
         */
        private String description;
        /**
         * checkedState and limitState are computed only for section rows; other rows keep the
         * default 0.
         */
        private int checkedState;// 被选中状态
        private int limitState;// 限购状态
        /**
         * This is the count of checked items below the row: one group's count on group rows, the
         * sum over all groups on section rows.
         */
        private int itemCount;// 当前组内的数量
        /**
         * The payload is an express rule on group rows and single-group section rows, a
         * CartSkuItem on item rows, and null on the header.
         */
        private Object payload;

        /**
         * Used for group, item and header rows, all created with a null title.
         */
        public CartRow(int id, int viewType, String title, Object payload) {
            this.id = id;
            this.viewType = viewType;
            this.title = title;
            this.payload = payload;
        }

        /**
         * Section rows start empty and are filled through setters in buildRows.
         */
        public CartRow() {
        }

        public Object getPayload() {
            return payload;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public int getCheckedState() {
            return checkedState;
        }

        public int getLimitState() {
            return limitState;
        }

        /**
         * Returns the stored count of checked items.
         */
        public int getItemCount2() {
            return itemCount;
        }

        public String getTitle() {
            return title;
        }

        public int getViewType() {
            return viewType;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCheckedState(int checkedState) {
            this.checkedState = checkedState;
        }

        public void setLimitState(int limitState) {
            this.limitState = limitState;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
