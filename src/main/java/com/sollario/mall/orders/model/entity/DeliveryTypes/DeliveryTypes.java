package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

/**
 * Description : 子域配送类型所需信息的基类，所有类型都继承它
 */

public class DeliveryTypes implements Serializable {

}
