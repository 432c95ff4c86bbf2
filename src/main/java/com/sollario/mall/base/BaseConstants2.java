/*
 * Holds one shared constant, a boxed Boolean fixed to false.
 */
package com.sollario.mall.base;

public class BaseConstants2 {

    public static final Boolean falseFlag = false;
}
