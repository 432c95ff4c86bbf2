/*
 * Holds filter and sort data for a category: two lists of filter options, a nested map of boolean
 * flags, and a list of sortable keys with names. Every field is null until its setter runs, and
 * the getters return the stored references.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ResOptionsCategory implements Serializable {
    private List<FiltersOptions> list;
    /**
     * Two-level lookup from a string key to a map of string keys to Boolean values, for example
     * map.get(a).get(b). Either level can be missing, so a lookup can return null.
     */
    private Map<String, Map<String, Boolean>> mapValues;
    private List<FiltersOptions> option;
    private List<Sortable> sortable;

    public List<FiltersOptions> getList() {
        return list;
    }

    public Map<String, Map<String, Boolean>> getMapValues() {
        return mapValues;
    }

    public List<FiltersOptions> getOption() {
        return option;
    }

    public List<Sortable> getSortable() {
        return sortable;
    }

    public void setList(List<FiltersOptions> list) {
        this.list = list;
    }

    public void setMapValues(Map<String, Map<String, Boolean>> mapValues) {
        this.mapValues = mapValues;
    }

    public void setOption(List<FiltersOptions> option) {
        this.option = option;
    }

    public void setSortable(List<Sortable> sortable) {
        this.sortable = sortable;
    }

    /**
     * Because this is an inner (non-static) class, each Sortable holds a reference to its
     * enclosing ResOptionsCategory. Creating one takes outer.new Sortable(), and Java
     * serialization writes that outer object along with it.
     */
    public class Sortable implements Serializable {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Both fields are printed in single quotes, and a null field prints as key='null'.
         */
        @Override
        public String toString() {
            return "Sortable{" +
                    "key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
