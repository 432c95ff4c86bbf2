package com.sollario.mall.goodbusiness.model;

import java.io.Serializable;

/**
 * What narrows a goods search: the category it is limited to (may be empty) and the search
 * version ("v1" plain, "v3" within a category), as the search page was opened with.
 */
public class AttrSearchModel implements Serializable {
    private String categoryId;
    private String version;

    public AttrSearchModel(String categoryId, String version) {
        this.categoryId = categoryId;
        this.version = version;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getVersion() {
        return version == null ? "v1" : version;
    }
}
