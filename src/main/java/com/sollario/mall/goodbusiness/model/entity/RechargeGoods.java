/*
 * Models a recharge product with its id, a name, text fields, a long countdown, an int flag and a
 * list of SKUs. Each SkuInfo carries its own prices, stock, counters, image strings and a list of
 * nested option values. Data moves only through getters and setters; nothing is derived or
 * checked.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RechargeGoods implements Serializable {
    private int productId;
    private String masterName;
    private String operator;
    private String inventoryText;
    private String remindText;
    /**
     * countDown is the only long field here; the bean fixes no unit for it and never changes it
     * after setCountDown.
     */
    private long countDown;
    /**
     * isVirtualProduct is an int, not a boolean, and reads 0 when unset.
     */
    private int isVirtualProduct;
    /**
     * The SKU list is kept by reference and is null until set.
     */
    private List<SkuInfo> skuList;

    public int getProductId() {
        return productId;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getOperator() {
        return operator;
    }

    public String getInventoryText() {
        return inventoryText;
    }

    public String getRemindText() {
        return remindText;
    }

    public long getCountDown() {
        return countDown;
    }

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public List<SkuInfo> getSkuList() {
        return skuList;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setInventoryText(String inventoryText) {
        this.inventoryText = inventoryText;
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }

    public void setSkuList(List<SkuInfo> skuList) {
        this.skuList = skuList;
    }

    /**
     * SkuInfo is a static nested bean describing one SKU; it is serializable on its own, so a
     * single SKU can be handled without the enclosing RechargeGoods.
     */
    public static class SkuInfo implements Serializable {
        private int skuId;
        private String masterName;
        private int price;
        private int marketPrice;
        /**
         * Inventory and salesCount are plain ints with no lower bound, so zero or negative values
         * are stored as received.
         */
        private int inventory;
        private int salesCount;
        /**
         * isRecommend and isHot are int flags starting at 0; isHot's accessor pair sits before
         * isRecommend's but works the same way.
         */
        private int isRecommend;
        private int isHot;
        private List<String> imgUrls;
        /**
         * Inside SkuInfo the name Option resolves to the nested SkuInfo.Option below, which
         * shadows the package-level Option class.
         */
        private List<Option> options;

        public int getSkuId() {
            return skuId;
        }

        public String getMasterName() {
            return masterName;
        }

        public int getPrice() {
            return price;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public int getInventory() {
            return inventory;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public int getIsHot() {
            return isHot;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setMarketPrice(int marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }


        /**
         * This Option holds only a value string; because it shares a simple name with the
         * package's Option bean, code outside must write RechargeGoods.SkuInfo.Option to reach it.
         */
        public static class Option implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

    }

}
