/*
 * Serializable type with no fields or methods of its own.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class Logistic implements Serializable {
}
