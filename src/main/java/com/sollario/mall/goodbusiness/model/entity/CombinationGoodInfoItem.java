/*
 * Describes one master sku of a combination product: its id, the master sale-option name, the
 * child sku objects it bundles, and a list of per-child counts. skuList and skuCountSet are
 * separate lists. Each SkuCount carries its own skuId, so a count is linked to a child sku by id
 * rather than by list position.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.GoodsData;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 组合商品内部商品列表 - item sku
 */
public class CombinationGoodInfoItem implements Serializable {

    //母sku
    private String masterSkuId;

    //母销售属性名称
    private String optionValue;

    //被组合的子sku列表
    private List<GoodsData> skuList;

    //子sku的数量 包含skuId
    private List<SkuCount> skuCountSet;

    /**
     * A non-static inner class, so by Java rules each SkuCount holds a reference to an enclosing
     * CombinationGoodInfoItem and can only be created through one.
     */
    public class SkuCount implements Serializable {

        private String skuId;

        private int count;

        public int getCount() {
            return count;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }
    }



    public String getMasterSkuId() {
        return masterSkuId;
    }


    public String getOptionValue() {
        return optionValue;
    }

    public List<SkuCount> getSkuCountSet() {
        return skuCountSet;
    }

    public List<GoodsData> getSkuList() {
        return skuList;
    }

    public void setMasterSkuId(String masterSkuId) {
        this.masterSkuId = masterSkuId;
    }


    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public void setSkuCountSet(List<SkuCount> skuCountSet) {
        this.skuCountSet = skuCountSet;
    }

    public void setSkuList(List<GoodsData> skuList) {
        this.skuList = skuList;
    }
}
