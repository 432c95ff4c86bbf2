/*
 * Maps fixed five-digit event ids to Chinese labels for analytics events, with a linear lookup
 * from id to label.
 */
package com.sollario.mall.base.utils.base;

import java.util.Objects;

public enum BaiduEventEnum {
    E10001("10001", "首页-tab菜单切换"),
    E10002("10002", "首页banner"),
    E10003("10003", "首页专题位"),
    E10004("10004", "楼层-更多"),
    E10005("10005", "楼层-banner"),
    E10006("10006", "楼层-商品"),
    E10007("10007", "商品曝光"),
    E10008("10008", "立即购买"),
    E10009("10009", "加入购物车"),
    E10010("10010", "提交订单"),
    E10011("10011", "完成支付"),
    E10012("10012", "搜索"),
    E10013("10013", "搜索-商品点击"),
    E10014("10014", "搜索商品曝光"),
    E10015("10015", "首页分类顶部Banner");

    private String eventId;
    private String eventName;

    BaiduEventEnum(String eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    /**
     * Scans the constants in declaration order and returns the label of the first whose id equals
     * eventId, so "10012" gives "搜索". An unknown id or a null id returns null.
     */
    public static String getEventName(String eventId) {
        for (BaiduEventEnum code : BaiduEventEnum.values()) {
            if (Objects.equals(code.getEventId(), eventId)) {
                return code.getEventName();
            }
        }
        return null;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Each enum constant is a single shared instance, so these setters change the id or label for
     * every user of that constant, including later getEventName lookups.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
