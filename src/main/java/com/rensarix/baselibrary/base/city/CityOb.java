/*
 * Serializable bean mirroring one region row. parent_id refers to another region's id, and isHot
 * is an int flag rather than a boolean.
 */
package com.rensarix.baselibrary.base.city;

import java.io.Serializable;

/**
 * 地区（t_region 的一行）：level 1 省，2 城市
 */
public class CityOb implements Serializable {
    private int id;
    private String name;
    private String pinyin;
    /**
     * An int, so callers must compare it by value rather than treat it as a boolean.
     */
    private int isHot;
    /**
     * Holds the id of another CityOb row, its parent in the region hierarchy.
     */
    private int parent_id;
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
