/*
 * Holds a list of integer candle numbers as a DeliveryTypes subtype; the setter stores the given
 * list reference as is, null or not.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.util.List;

/**
 * Description : 生日蜡烛凭证需要信息
 */

public class DeliveryTypeNumCandle extends DeliveryTypes {

    /**
     * 蜡烛序号
     */
    private List<Integer> candleNumbers;

    public List<Integer> getCandleNumbers() {
        return candleNumbers;
    }

    public void setCandleNumbers(List<Integer> candleNumbers) {
        this.candleNumbers = candleNumbers;
    }
}
