/*
 * Holds the filter and sort setup for a goods listing: a list of Options filter groups, a list of
 * sort entries and a nested map of condition flags. All of it is plain getters and setters with no
 * logic of its own.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OptionsCategory implements Serializable {
    private List<Options> option;//选项值。动态查询变化


    /**
     * Non-static inner class, so each Sortable keeps a reference to an enclosing OptionsCategory
     * and must be created through one, e.g. category.new Sortable(); serializing a Sortable also
     * serializes that enclosing object.
     */
    public class Sortable implements Serializable{
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private List<Sortable> sortable;//01.价格，综合，销量--标识、标题
    /**
     * Two levels of String keys end in one Boolean flag per inner key; getMapValues hands back
     * this same map, so edits by callers change this object.
     */
    private Map<String,Map<String,Boolean>> mapValues;//动态条件存储值

    public List<Options> getOption() {
        return option;
    }

    public Map<String, Map<String, Boolean>> getMapValues() {
        return mapValues;
    }

    public void setMapValues(Map<String, Map<String, Boolean>> mapValues) {
        this.mapValues = mapValues;
    }

    public void setOption(List<Options> option) {
        this.option = option;
    }

    public List<Sortable> getSortable() {
        return sortable;
    }

    public void setSortable(List<Sortable> sortable) {
        this.sortable = sortable;
    }
}
