package com.sollario.mall.base.widget.model;

import java.io.Serializable;

/**
 * One step of an after-sale service flow: its text, its highlight (1 and 2 pick the colours
 * CustomServiceNode draws it in) and its type (1 a step drawn as a circle, 2 a part that only
 * colours the line).
 */
public class Node implements Serializable {
    private String text;
    private int isHighlight;
    private int type;

    public String getText() {
        return text;
    }

    public int getIsHighlight() {
        return isHighlight;
    }

    public int getType() {
        return type;
    }
}
