/*
 * Holds one entry for a list screen: an int show type taken from the TYPE_ constants, a text
 * content, an optional position index and an optional parameter object. Three constructors cover
 * the combinations of these fields. showIndex is set only by the (showtype, showIndex, content)
 * constructor and has no setter, so in every other case it stays 0.
 */
package com.sollario.mall.goodbusiness.model;

import java.io.Serializable;

public class RecyclerViewTemp implements Serializable {

    /**
     * TYPE_Default is -1, below every other code here, so it cannot collide with any of them; the
     * other codes have gaps, so a switch must list each constant.
     */
    public static final int TYPE_Default = -1;
    public static final int TYPE_SEARCH = 1;//搜索
    public static final int TYPE_CATEGORY = 2;//分类
    public static final int TYPE_TOPIC = 3; //专题
    public static final int TYPE_CATEGORY_INDEX = 5;//分类二级索引
    public static final int TYPE_WHOLE_WORD_RECOMMOND = 6;//全场推荐
    public static final int TYPE_WHOLE_POPULAR_GOOD = 7;//热门商品
    public static final int TYPE_CATEGORY_FILTER = 8;//分类过滤页
    public static final int TYPE_CATEGORY_RECOMMEND = 20; // 分类推荐商品
    public static final int TYPE_CATEGORY_INDEX_Curriculum = 9;//分类二级索引--网络课程
    public static final int TYPE_CAKE_HOME = 30 ;//蛋糕定制页-
    public static final int TYPE_CAKE_GENERNAL = 41;//普通产品定制页>
    public static final int TYPE_COLLECT_ORDER = 42;//合单页面

    private int showtype;

    private String content;

    private int showIndex;

    /**
     * Typed as Object, so a reader must cast it to whatever the creator passed; a wrong cast fails
     * at runtime with ClassCastException.
     */
    private Object param;

    public String getContent() {
        return content;
    }

    public Object getParam() {
        return param;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    /**
     * Leaves showIndex at 0 and param at null.
     */
    public RecyclerViewTemp(int showtype, String content) {
        this.showtype = showtype;
        this.content = content;
    }

    public RecyclerViewTemp(int showtype, int showIndex, String content) {
        this.showtype = showtype;
        this.showIndex = showIndex;
        this.content = content;
    }

    /**
     * Leaves showIndex at 0.
     */
    public RecyclerViewTemp(int showtype, String content, Object param) {
        this.showtype = showtype;
        this.content = content;
        this.param = param;
    }
}
