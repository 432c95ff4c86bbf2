/*
 * Serializable bean grouping three display strings (a title, a free-gift text and a note) with a
 * list of TiedSku entries.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespOrderTied implements Serializable {

    private String title;
    private String freeGiftText;
    private String note;
    /**
     * The list is kept by reference and is null until set; the strings are set independently of
     * its contents.
     */
    private List<TiedSku> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFreeGiftText() {
        return freeGiftText;
    }

    public void setFreeGiftText(String freeGiftText) {
        this.freeGiftText = freeGiftText;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<TiedSku> getList() {
        return list;
    }

    public void setList(List<TiedSku> list) {
        this.list = list;
    }
}
