/*
 * Pairs a list of buyer-show entries with a product summary, plus two public int flags.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespBuyDetail implements Serializable {
    /**
     * These static fields are not final, so any code can reassign them, and they are not
     * compile-time constants.
     */
    public static int HasVideo_has_1 =1;
    public static int HasVideo_no_0 =0;

    private List<BuyerShowBean> buyerShowList;
    private ProductBriefBean productBrief;

    public List<BuyerShowBean> getBuyerShowList() {
        return buyerShowList;
    }

    public ProductBriefBean getProductBrief() {
        return productBrief;
    }

    public void setBuyerShowList(List<BuyerShowBean> buyerShowList) {
        this.buyerShowList = buyerShowList;
    }

    public void setProductBrief(ProductBriefBean productBrief) {
        this.productBrief = productBrief;
    }


}
