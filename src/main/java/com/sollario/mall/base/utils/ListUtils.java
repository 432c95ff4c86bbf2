/*
 * Null-tolerant emptiness checks for collections and a comma join for lists.
 */
package com.sollario.mall.base.utils;

import java.util.Collection;
import java.util.List;

/**
 * 集合判空与拼接
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * 以逗号连接各项
     */
    public static String join(List<?> list) {
        // Null and empty lists both give "".
        if (isEmpty(list)) return "";
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            // Commas go only between items, with no spaces, and null items print as "null"; a, b,
            // null gives "a,b,null".
            if (builder.length() > 0) builder.append(',');
            builder.append(item);
        }
        return builder.toString();
    }
}
