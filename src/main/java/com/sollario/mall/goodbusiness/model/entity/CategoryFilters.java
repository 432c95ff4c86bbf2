/*
 * Bundles the filter data of a category page: a list of option groups and a price-range descriptor
 * that says which price bounds can be entered. Both stay null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryFilters implements Serializable {

    private List<FiltersOptions> option;
    private CategoryFiltersPriceRange priceRange;

    public List<FiltersOptions> getOption() {
        return option;
    }

    public CategoryFiltersPriceRange getPriceRange() {
        return priceRange;
    }

    public void setOption(List<FiltersOptions> option) {
        this.option = option;
    }

    public void setPriceRange(CategoryFiltersPriceRange priceRange) {
        this.priceRange = priceRange;
    }
}
