/*
 * Holds a card category in a serializable bean with unchecked accessors: its id, a display price
 * and text, a cake-exchange flag, and a blacklist type with its list of strings.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

/**
 * A card's category: what it can buy and how its value is shown.
 */
public class CategoryInfo implements Serializable {
    private String categoryId;
    /**
     * showPrice is an int, so it has no fractional part and is 0 when unset.
     */
    private int showPrice;
    private String showText;
    /**
     * isCakeExchange is an int flag rather than a boolean, and its values are not constrained
     * here.
     */
    private int isCakeExchange;
    /**
     * categoryBlackListType is a separate int beside categoryBlackList. Nothing here ties the two
     * together or checks that the list is present for a given type.
     */
    private int categoryBlackListType;
    /**
     * The list reference is kept as set, so it may be null or shared with the caller.
     */
    private List<String> categoryBlackList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIsCakeExchange() {
        return isCakeExchange;
    }

    public void setIsCakeExchange(int isCakeExchange) {
        this.isCakeExchange = isCakeExchange;
    }

    public int getCategoryBlackListType() {
        return categoryBlackListType;
    }

    public void setCategoryBlackListType(int categoryBlackListType) {
        this.categoryBlackListType = categoryBlackListType;
    }

    public List<String> getCategoryBlackList() {
        return categoryBlackList;
    }

    public void setCategoryBlackList(List<String> categoryBlackList) {
        this.categoryBlackList = categoryBlackList;
    }
}
