/*
 * Serializable, cloneable cart line for one SKU, holding product data, prices, counts, selection
 * flags, section and group ids and two timestamps. The chosen options exist in two forms: a list
 * and one string joined with splitStr. DBtoObject rebuilds the list from the string, and
 * ObjecttoDB rebuilds the string from the list. The setters never sync the two forms, so after
 * changing one a caller must run the matching conversion before reading the other. The int flag
 * constants near the end name values for selected and selectedDisabled, but the setters accept any
 * int.
 */
package com.sollario.mall.orders.model.cart;

import app.util.StringUtils;
import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartSkuItem implements Serializable, Cloneable {

    private int skuId;
    private int productId;
    private String productName;
    private int isVirtualProduct;
    private int productStatus;
    private String optionsStr;
    private List<String> options;
    private int price;
    private int marketPrice;
    private int count;
    private int inventory;
    private int salesCount;
    private OptionalSkuPurchaseLimit purchaseLimit;
    /**
     * Both flag fields start at 0, which equals selectedFlagNoChekck and selectedLimit_Default, so
     * a freshly constructed item is unchecked and checkable.
     */
    private int selected;
    private int selectedDisabled;
    private String imgUrl;
    private int sectionId;
    private int groupId;
    private int viewType;
    /**
     * joinTime and updatetime are raw longs set independently; no setter here touches updatetime
     * when other fields change.
     */
    private long joinTime;
    private long updatetime;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public String getOptionsStr() {
        return optionsStr;
    }

    public void setOptionsStr(String optionsStr) {
        this.optionsStr = optionsStr;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public OptionalSkuPurchaseLimit getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(OptionalSkuPurchaseLimit purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelectedDisabled() {
        return selectedDisabled;
    }

    public void setSelectedDisabled(int selectedDisabled) {
        this.selectedDisabled = selectedDisabled;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Shallow copy through Object.clone. Primitives and Strings become independent, but the
     * options list and purchaseLimit are shared with the original, so adding to getOptions() on
     * the clone changes the original too. The AssertionError branch cannot run because the class
     * implements Cloneable.
     */
    @Override
    public CartSkuItem clone() {
        try {
            return (CartSkuItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** selected: 1 checked, 0 not checked */
    public static final int selectedFlagHasCheck = 1;
    public static final int selectedFlagNoChekck = 0;
    /** selectedDisabled: 1 the item can't be checked (sold out, off the shelf) */
    public static final int selectedLimit_Default = 0;
    public static final int selectedLimit_Disabled = 1;
    /**
     * Separator shared by both conversion methods. String.split reads it as a regular expression,
     * and none of its characters is special there, so it matches literally. If it changes, strings
     * joined with the old value come back as a single option.
     */
    private static final String splitStr = "/@#/";

    /**
     * 数据库显示数据转换对象
     */
    public void DBtoObject() {
        // The conversion runs only when StringUtils.isEmpty reports optionsStr non-empty.
        // Otherwise options keeps whatever it already held, including an older list.
        if (!StringUtils.isEmpty(optionsStr)) {
            // A fresh list replaces the old reference, so a list returned earlier by getOptions,
            // or shared with a clone, is left untouched.
            options = new ArrayList<String>();
            // split drops trailing empty pieces: red/@#/XL gives [red, XL], and red/@#/ gives
            // [red]. An option whose text contains the separator comes back as two entries.
            Collections.addAll(options, optionsStr.split(splitStr));
        }
    }

    /**
     * 对象转换成数据库显示数据
     */
    public void ObjecttoDB() {
        // A null or empty list leaves optionsStr unchanged, so removing every option does not
        // clear the joined string.
        if (options != null && options.size() > 0) {
            StringBuilder tem = new StringBuilder();
            for (String option : options) {
                // The separator is added only once the builder already has text. Because of that,
                // leading empty options contribute nothing: ["", XL] yields XL rather than /@#/XL.
                if (tem.length() > 0) {
                    tem.append(splitStr);
                }
                // StringBuilder appends a null element as the four letters null.
                tem.append(option);
            }
            // Overwrites the previous string; [red, XL] becomes red/@#/XL, which DBtoObject splits
            // back into the same two entries.
            optionsStr = tem.toString();
        }
    }
}
