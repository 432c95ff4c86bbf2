/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ResqPayStatus implements Serializable {
}
