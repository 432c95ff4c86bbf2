/*
 * Names four int group states, 0 to 3; the class holds no instance data.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class GroupStatus implements Serializable {
    public static final int GROUPEDE = 0;
    public static final int GROUPING = 1;
    public static final int GROUP_SUCCESS = 2;
    public static final int GROUP_FAILED = 3;


}
