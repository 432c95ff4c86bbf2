/*
 * Search request carrying paging, sort settings, a keyword, category ids and a version string.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqSearch implements Serializable {
    private int pageSize;
    private int pageNum;
    private String sortKey;
    private String sortType;
    private String keyword;
    /**
     * Category ids are boxed Integers in a list kept by reference, and null entries are not
     * rejected.
     */
    private List<Integer> categoryIds;
    private String version;

    /**
     * The empty constructor leaves page size and page number at 0 and every reference null, so any
     * value left unset goes out as 0 or null.
     */
    public ReqSearch() {
    }

    /**
     * Assigns all seven arguments unchecked; pageSize and pageNum are both ints, so swapping them
     * still compiles, and the order must stay pageSize then pageNum.
     */
    public ReqSearch(int pageSize, int pageNum, String sortKey, String sortType, String keyword, List<Integer> categoryIds, String version) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.sortKey = sortKey;
        this.sortType = sortType;
        this.keyword = keyword;
        this.categoryIds = categoryIds;
        this.version = version;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getSortType() {
        return sortType;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public String getVersion() {
        return version;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
