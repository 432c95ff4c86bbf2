/*
 * Builds a cart request holding an addType code and a list of ReqData items, each a SKU id with a
 * count. Nothing checks the codes, ids or counts.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqAddUpdateCart implements Serializable {


    /**
     * 添加├修改0: 修改商品
     * 1: 添加商品
     */
    private int addType;
    /**
     * Stored as passed; a null or empty list is kept as is.
     */
    private List<ReqData> skuList;

    //0修改商品
    public static final int AddType_0 = 0;
    //1添加商品
    public static final int AddType_1 = 1;

    /**
     * Takes addType as given, so values other than AddType_0 and AddType_1 pass through unchecked.
     */
    public ReqAddUpdateCart(int addType, List<ReqData> skuList) {
        this.addType = addType;
        this.skuList = skuList;
    }

    //修改商品
    public ReqAddUpdateCart(List<ReqData> skuList) {
        // addType stays at the int default 0, which equals AddType_0, so this builds a modify
        // request without setting it.
        this.skuList = skuList;
    }


    public int getAddType() {
        return addType;
    }

    public List<ReqData> getSkuList() {
        return skuList;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setSkuList(List<ReqData> skuList) {
        this.skuList = skuList;
    }


    /**
     * Static nested class, so it can be built without a cart request; it is Serializable,
     * like the outer class.
     */
    public static class ReqData implements Serializable {
        /**商品id*/
        private int skuId;
        /**数量*/
        private int count;
        /**
         * No range check: a zero or negative count is stored as given.
         */
        public ReqData(int skuId, int count) {
            this.skuId = skuId;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }
    }

}
