/*
 * Holds the display state of a service button: label text, an int tag, whether it can be clicked
 * and a visibility code.
 */
package com.sollario.mall.colleague.model;

import java.io.Serializable;

/**
 * 点击服务按钮的状态
 */
public class ServiceBtnStatus implements Serializable {
    private String content;// 按钮显示内容
    /**
     * By JavaBeans naming, getTag/setTag and isClick/setClick expose properties named tag and
     * click, although the fields are named Tag and isClick.
     */
    private int Tag;// 按钮标识
    private boolean isClick;// 是否可以点击，true为可以
    /**
     * A new instance has visiable 0, which equals Type_Visiable_default. setVisiable accepts any
     * int, not only the three constants.
     */
    private int visiable;// 是否隐藏

    public static final int Type_Visiable_default = 0;// 默认
    public static final int Type_Visiable_Show = 1;// 显示
    public static final int Type_Visiable_Hide = 2;// 隐藏

    public int getVisiable() {
        return visiable;
    }

    public void setVisiable(int visiable) {
        this.visiable = visiable;
    }

    public String getContent() {
        return content;
    }

    public int getTag() {
        return Tag;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(int tag) {
        Tag = tag;
    }
}
