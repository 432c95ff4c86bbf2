/*
 * Extends Orders with an AfterSaleInfoBean and a list of PackageBean entries, each holding its own
 * list of SkuListBeanSimple items. Both the bean and the lists are stored and returned by
 * reference.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class AfterSaleOrder extends Orders implements Serializable {

    private AfterSaleInfoBean afterSaleInfo;
    private List<PackageBean> packageList;

    public AfterSaleInfoBean getAfterSaleInfo() {
        return afterSaleInfo;
    }

    public void setAfterSaleInfo(AfterSaleInfoBean afterSaleInfo) {
        this.afterSaleInfo = afterSaleInfo;
    }

    public List<PackageBean> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageBean> packageList) {
        this.packageList = packageList;
    }

    /**
     * A static nested type, so a package can exist without an enclosing AfterSaleOrder; its
     * skuList is null until set.
     */
    public static class PackageBean implements Serializable {

        private List<SkuListBeanSimple> skuList;

        public List<SkuListBeanSimple> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<SkuListBeanSimple> skuList) {
            this.skuList = skuList;
        }
    }
}
