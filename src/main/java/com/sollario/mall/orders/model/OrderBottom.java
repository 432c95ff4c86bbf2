/*
 * Bundles the int visiable, content text, a red flag, an action typed only as Object and a
 * View.OnClickListener, each behind plain accessors.
 */
package com.sollario.mall.orders.model;

import android.view.View;
import java.io.Serializable;

public class OrderBottom implements Serializable {

    private int visiable;
    private String content;
    /**
     * Typed as Object, so readers must cast it to whatever type they expect, checking with
     * instanceof first.
     */
    private Object action;
    private boolean red;
    private View.OnClickListener customClick;

    public int getVisiable() {
        return visiable;
    }

    public void setVisiable(int visiable) {
        this.visiable = visiable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public View.OnClickListener getCustomClick() {
        return customClick;
    }

    public void setCustomClick(View.OnClickListener customClick) {
        this.customClick = customClick;
    }
}
