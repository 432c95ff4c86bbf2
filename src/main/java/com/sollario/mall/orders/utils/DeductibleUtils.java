/*
 * Builds the data for the order-deduction popup: which cash coupons and electronic cards pay for
 * which SKUs, and how much they consume. A show method gets or reuses the DeductionPopup, then
 * asks getDeductionDetail for a DeductionDetail by type: 1 for all, 2 for card, 3 for cash coupon.
 * Each detail is built from items from DeductibleManager through assembleCardDeduction. That
 * method groups each card's per-SKU payments into one DeductionList per SKU and takes names and
 * counts from a SKU cache filled from OrderCacheProvider. The popup and the cache persist until
 * reset or createInstance.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.deductionDetail.model.DeductibleSku;
import com.sollario.mall.base.deductionDetail.model.DeductionDetail;
import com.sollario.mall.base.deductionDetail.model.DeductionList;
import com.sollario.mall.base.deductionDetail.model.DeductionListItem;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.DeductionInfo;
import com.sollario.mall.orders.model.entity.paysolution.DeductionPayList;
import com.sollario.mall.orders.model.entity.paysolution.DedutibleList;
import com.sollario.mall.orders.model.entity.paysolution.ExtraInfo;
import app.deduction.DeductionPopup;
import app.order.DeductibleProvider;
import app.order.OrderCacheProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 抵扣信息显示
 *
 */

public class DeductibleUtils {
    /**
     * createInstance replaces this each time it is called; getInstance returns the last one
     * created, or null before the first call.
     */
    private static DeductibleUtils instance;//单例
    /**
     * Filled from the order's SKUs on first use and kept until reset.
     */
    private List<DeductibleSku> skuCache;   //抵扣商品缓存
    /**
     * Reused across show calls; reset drops it so the next show creates a new popup.
     */
    private DeductionPopup deductionDialog;//抵扣弹出窗

    public static DeductibleUtils createInstance() {
        instance = new DeductibleUtils();
        return instance;

    }

    public static DeductibleUtils getInstance() {

        return instance;
    }

    public void reset() {
        deductionDialog = null;//抵扣弹出窗
        skuCache = null;//抵扣商品列表
    }



    /**
     * The cache is built only when it is null or empty. An empty order list is read again on every
     * call, but once the cache holds entries, later changes to the order SKUs are not seen until
     * reset.
     */
    private List<DeductibleSku> getSkuList() {
        try {
            List<CreateOrderSku> skus = OrderCacheProvider.getInstance().getCreateOrderSkus();

            if (skuCache == null || skuCache.size() == 0) {

                if (skuCache == null) {
                    skuCache = new ArrayList<>();
                }

                // Only skuId, name, count and price are copied, and null SKUs are skipped.
                if (skus != null) {
                    for (CreateOrderSku sku : skus) {
                        if (sku == null) {
                            continue;
                        }

                        DeductibleSku toAdd = new DeductibleSku();
                        toAdd.setSkuId(sku.getSkuId());
                        toAdd.setProductName(sku.getProductName());
                        toAdd.setCount(sku.getCount());
                        toAdd.setPrice(sku.getPrice());
                        skuCache.add(toAdd);
                    }
                }
            }

            return skuCache;
        } catch (Exception e) {
            Logger.e("DeductibleUtils", "getSkuList Exception:" + e.getMessage());

        }
        return null;
    }

    /*
     * 按类型获取抵扣信息：1-全部 2-喵卡 3-现金券
     * */

    private DeductionDetail getDeductionDetail(int type) {
        // Any other type gives null, and that null is bound to the popup as is.
        switch (type) {
            case 1:
                return getAllDeductionDetail();
            case 2:
                return getCardDeductionDetail();
            case 3:
                return getCashCouponDeductionDetail();
            default:
                return null;
        }
    }

    /*
     *    组装电子卡抵扣信息
     **/
    private void assembleCardDeduction(int type, DeductionDetail deductionDetail, DeductibleItem cardItem) {
        Logger.i("DeductibleUtils", "assembleCardDeduction");
        try {
            // A null detail or item adds nothing, so the detail keeps whatever an earlier call put
            // in it.
            if (deductionDetail == null ||
                    cardItem == null) {
                return;
            }

            // Only an item whose check status is 0 is added; any other status skips it.
            if (cardItem.getCheckStatus() != 0) {
                return;
            }

            List<DeductionList> deductionLists = deductionDetail.getCardDeductionLists();
            if (deductionLists == null) {
                deductionLists = new ArrayList<>();
                deductionDetail.setCardDeductionLists(deductionLists);
            }

            int displayType = 0;//喵卡显示类型
            boolean mSameType = true;//所有卡显示类型都是同类型
            boolean hasDisplayType = false;//是否已取得参考显示类型
            List<DedutibleList> dedutibleLists = cardItem.getEpayList();
            if (dedutibleLists != null && dedutibleLists.size() > 0) {
                DeductionInfo deductionInfo = cardItem.getDeductionInfo();
                if (deductionInfo != null) {
                    // Totals are added to the detail's current values, so in the all view both
                    // items add up. Example: a coupon deduction of 10 and a card deduction of 25
                    // give 35.
                    deductionDetail.setDeductionAmount(deductionDetail.getDeductionAmount() + deductionInfo.getDeductionValue());//抵扣金额
                    deductionDetail.setConsumeAmount(deductionDetail.getConsumeAmount() + deductionInfo.getDeductedRecharge());//消耗充值金额
                    deductionDetail.setConsumeCount(deductionDetail.getConsumeCount() + deductionInfo.getDeductedCount());//消耗数量
                }

                // Inside each card, entries whose check status is not 0 or that have no payment
                // list are skipped.
                for (int i = 0, size = dedutibleLists.size(); i < size; i++) {
                    DedutibleList dedutibleItem = dedutibleLists.get(i);
                    if (dedutibleItem == null) {
                        continue;
                    }

                    if (dedutibleItem.getCheckStatus() != 0) {
                        continue;
                    }

                    List<DeductionPayList> payLists = dedutibleItem.getDeductionList();
                    if (payLists == null) {
                        continue;
                    }

                    for (DeductionPayList payItem : payLists) {
                        // Payments from several cards for the same SKU land in one DeductionList,
                        // each as its own DeductionListItem. A skuId of 0 or less gives null, and
                        // that payment is skipped.
                        DeductionList deductionList = findOrAddDeductionList(deductionLists, payItem.getSkuId());
                        if (deductionList == null) {
                            continue;
                        }

                        deductionList.setSkuId(payItem.getSkuId());
                        // The name and count come from the order SKU cache. If the SKU is not
                        // there and is the express SKU, it is shown as freight with a count of 0;
                        // otherwise the name is left unset.
                        DeductibleSku sku = findSku(payItem.getSkuId());
                        if (sku != null) {
                            deductionList.setProductionName(sku.getProductName());
                            deductionList.setProductionCount(sku.getCount());
                        } else {
                            if (DeductibleProvider.getInstance().isExpressSku((int) deductionList.getSkuId())){
                                // 运费信息
                                deductionList.setProductionName("运费");
                                deductionList.setProductionCount(0);
                            }
                        }

                        List<DeductionListItem> deductionListItems = deductionList.getDeductionListCards();
                        if (deductionListItems == null) {
                            deductionListItems = new ArrayList<>();
                            deductionList.setDeductionListCards(deductionListItems);
                        }

                        DeductionListItem deductionListItem = new DeductionListItem();
                        deductionListItem.setDeductionCardAmount(payItem.getDeductionValue());//显示抵扣金额

                        // Cash coupons show the epay id and use the deduction value as the
                        // consumed price. Cards show the epay number and use the deducted
                        // recharge.
                        if (3 == type) {//现金券类型
                            deductionListItem.setePayType(1);//代表是现金卷
                            deductionListItem.setDeductionCardNum(dedutibleItem.getEpayId());
                            deductionListItem.setConsumePrice(payItem.getDeductionValue());
                        } else if (2 == type) {//电子卡
                            deductionListItem.setePayType(2);//代表喵卡
                            deductionListItem.setDeductionCardNum(dedutibleItem.getEpayNumber());
                            deductionListItem.setConsumePrice(payItem.getDeductedRecharge());//消耗金额
                        } else {
                            deductionListItem.setePayType(0);
                            deductionListItem.setDeductionCardNum(dedutibleItem.getEpayId());
                            deductionListItem.setConsumePrice(payItem.getDeductedRecharge());//消耗金额
                        }
                        deductionListItem.setConsumeCount(payItem.getDeductedCount());//消耗数量


                        deductionListItem.setDeductionCardRemark(dedutibleItem.getConsumeRemark());
                        /**扩展字段信息*/
                        ExtraInfo extraInfo = dedutibleItem.getExtraInfo();
                        // Without extra info, an item gets no display name or type and takes no
                        // part in the same-type check.
                        if(extraInfo != null){
                            deductionListItem.setDisplayName(extraInfo.getDisplayName());
                            deductionListItem.setDisplayType(extraInfo.getDisplayType());
                            // The display type of the first card that reaches this point with
                            // extra info is the reference; later cards are compared with it.
                            if (!hasDisplayType) {
                                displayType = extraInfo.getDisplayType();
                                hasDisplayType = true;
                            } else {
                                if (mSameType) {
                                    if (displayType != extraInfo.getDisplayType()) {
                                        mSameType = false;
                                    }
                                }
                            }
                        }

                        deductionListItems.add(deductionListItem);
                    }//endof 该卡号所有抵扣数据


                }//endof 该卡号list

                // 获取消耗单位
                if(mSameType){
                    // The consume unit is picked only when every card with extra info has the same
                    // display type. Coupons use the cash-coupon unit; otherwise type 1 gives
                    // tickets, 4 gives gift packs, and 2 or 3 give yuan. Example: no extra info
                    // leaves the type at 0, so the unit is empty for cards.
                    deductionDetail.setShowConsume(false);
                    if(3 == type){
                        deductionDetail.setConsumeUnit("张现金券");
                    }else if(1 == displayType){
                        deductionDetail.setConsumeUnit("张票");
                    }else if(4 == displayType){
                        deductionDetail.setConsumeUnit("份礼包");
                    }else if(2 == displayType || 3 == displayType){
                        deductionDetail.setConsumeUnit("元");
                    }else{
                        deductionDetail.setConsumeUnit("");
                    }

                }else{
                    // Mixed display types cannot share one unit, so the unit is left empty.
                    deductionDetail.setShowConsume(false);
                    deductionDetail.setConsumeUnit("");
                }

            }//endof平台卡

        } catch (Exception e) {
            Logger.e("DeductibleUtils", "assembleCardDeduction Exception:" + e.getMessage());
        }
    }

    /**
     * Returns the existing entry for skuId, or appends a new one to the given list so later
     * payments for that SKU find it.
     */
    private DeductionList findOrAddDeductionList(List<DeductionList> deductionLists, long skuId) {
        if (skuId <= 0) {
            return null;
        }

        if (deductionLists == null) {
            deductionLists = new ArrayList<DeductionList>();
            DeductionList deductionList = new DeductionList();
            deductionList.setSkuId(skuId);
            deductionLists.add(deductionList);
            return deductionList;
        } else {
            for (DeductionList deductionItem : deductionLists) {
                if (skuId == deductionItem.getSkuId()) {
                    return deductionItem;
                }
            }

            DeductionList deductionList = new DeductionList();
            deductionList.setSkuId(skuId);
            deductionLists.add(deductionList);
            return deductionList;
        }
    }

    /**
     * Searches the cached order SKUs in a straight loop; a skuId of 0 or less, or an unavailable
     * cache, gives null.
     */
    private DeductibleSku findSku(long skuId) {
        if (skuId <= 0) {
            return null;
        }

        try {
            List<DeductibleSku> skus = getSkuList();
            if (skus == null) {
                return null;
            }


            for (DeductibleSku sku : skus) {
                if (sku == null) {
                    continue;
                }

                if (skuId == sku.getSkuId()) {
                    return sku;
                }
            }
        } catch (Exception e) {
            Logger.e("DeductibleUtils", "getSkuList Exception:" + e.getMessage());
        }
        return null;
    }

    //===============================================得到不同类型的数据显示===================================================//
    /*
     *    获取所有的抵扣信息
     *    DeductionDetail:   获取所有抵扣信息绑定的类信息
     *
     */

    private DeductionDetail getAllDeductionDetail() {
        Logger.i("DeductibleUtils", "getAllDeductionDetail");
        try {
            DeductibleItem item;
            DeductibleItem itemCash;


            // Manager item 1 is assembled as the cash-coupon type 3 and item 2 as the card type 2,
            // the same mapping the single-type getters use. Both go into one detail, and the
            // second call sets the final consume unit.
            item = DeductibleManager.getInstance().getDeductibleItem(1);
            itemCash = DeductibleManager.getInstance().getDeductibleItem(2);

            // Null only when both items are missing; one present item is enough to build a detail.
            if (item == null && itemCash == null) {
                return null;
            }

            DeductionDetail deductionDetail = new DeductionDetail();
            assembleCardDeduction(3, deductionDetail, item);

            assembleCardDeduction(2, deductionDetail, itemCash);

            return deductionDetail;
        } catch (Exception e) {
            Logger.e("DeductibleUtils", "getAllDeductionDetail Exception:" + e.getMessage());
        }
        return null;
    }

    /*
     *    获取当前调起喵卡抵扣信息
     *    DeductionDetail:   获取喵卡抵扣信息绑定的类信息
     *
     */

    private DeductionDetail getCardDeductionDetail() {
        Logger.i("DeductibleUtils", "getCardDeductionDetail");
        try {
            DeductibleItem item;

            // PreferSaved is used here, whereas the all view uses getDeductibleItem.
            item = DeductibleManager.getInstance().getDeductibleItemPreferSaved(2);
            if (item != null) {
                DeductionDetail deductionDetail = new DeductionDetail();
                assembleCardDeduction(2, deductionDetail, item);
                return deductionDetail;
            }
        } catch (Exception e) {
            Logger.e("DeductibleUtils", "getCardDeductionDetail Exception:" + e.getMessage());
        }
        return null;
    }

    /*
     *    获取当前调起现金券抵扣信息
     *    DeductionDetail:   获取现金券抵扣信息绑定的类信息
     *
     */
    private DeductionDetail getCashCouponDeductionDetail() {
        Logger.i("DeductibleUtils", "getCashCouponDeductionDetail");
        try {
            DeductibleItem item;

            // Manager item 1 is the cash-coupon item, assembled as type 3.
            item = DeductibleManager.getInstance().getDeductibleItemPreferSaved(1);
            if (item != null) {
                DeductionDetail deductionDetail = new DeductionDetail();
                assembleCardDeduction(3, deductionDetail, item);
                return deductionDetail;
            }
        } catch (Exception e) {
            Logger.e("DeductibleUtils", "getCashCouponDeductionDetail Exception:" + e.getMessage());
        }
        return null;
    }

    private DeductionPopup getDeductionDialog(Context context, int eDeductType, View.OnClickListener confirmListener) {
        // A null context or a type of 0 or less gives null, and the show methods then return
        // without showing anything.
        if (context == null || eDeductType <= 0) {
            return null;
        }

        if (deductionDialog == null) {
            deductionDialog = new DeductionPopup(context, eDeductType);
        }
        // The popup is created once, but it is reset on every call with the current context and
        // type, and the confirm listener is replaced, so a reused popup follows the latest
        // request.
        deductionDialog.reset(context, eDeductType);
        deductionDialog.setConfirmListener(confirmListener);
        return deductionDialog;
    }


    /*
     *  弹出所有的抵扣类型信息显示
     *
     */
    public void showAllDeductionDialog(Context context, View root, int presetAmount, View.OnClickListener confirmListener) {
        DeductionPopup deductionPopup = getDeductionDialog(context, 1, confirmListener);
        if (deductionPopup == null) {
            return;
        }
        // Only the all view gets a preset amount.
        deductionPopup.setPresetAmount(presetAmount);
        deductionPopup.bindDetail(getDeductionDetail(1));
        deductionPopup.showPopup(root);
    }

    /*
     *  弹出喵卡抵扣信息显示
     *
     */
    public void showCardDeductionDialog(Context context, View root, View.OnClickListener confirmListener) {
        DeductionPopup deductionPopup = getDeductionDialog(context, 2, confirmListener);
        if (deductionPopup == null) {
            return;
        }
        // If there is no card item, getDeductionDetail gives null, and the popup is still bound
        // and shown with it.
        deductionPopup.bindDetail(getDeductionDetail(2));
        deductionPopup.showPopup(root);
    }

    /*
     *  弹出现金券抵扣信息显示
     *
     */
    public void showCashCouponDialog(Context context, View root, View.OnClickListener confirmListener) {
        DeductionPopup deductionPopup = getDeductionDialog(context, 3, confirmListener);
        if (deductionPopup == null) {
            return;
        }

        // The cash-coupon view is bound and shown the same way as the card view, with type 3 for
        // both the popup and the detail.
        deductionPopup.bindDetail(getDeductionDetail(3));
        deductionPopup.showPopup(root);
    }

}
