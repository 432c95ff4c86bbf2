package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/*售后单撤销和审核 */


public class ExamineCancle implements Serializable {
}
