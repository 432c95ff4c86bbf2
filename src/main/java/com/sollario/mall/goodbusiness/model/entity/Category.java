/*
 * Describes one category node as its id, name, image link, the id of its parent as a string, and a
 * list of CategoryLables entries.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private String categoryId;
    private String name;
    private String imgUrl;
    /**
     * parentId links a node to another Category only by id, so a tree is built by matching ids
     * across a list; this class holds no child references of its own.
     */
    private String parentId;
    private List<CategoryLables> labels;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public List<CategoryLables> getLabels() {
        return labels;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setLabels(List<CategoryLables> labels) {
        this.labels = labels;
    }

}
