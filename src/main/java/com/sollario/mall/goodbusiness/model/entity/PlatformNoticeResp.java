/*
 * Holds a list of PlatformNotice items, stored and returned by reference and null until setList is
 * called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class PlatformNoticeResp implements Serializable {
    private List<PlatformNotice> list;

    public List<PlatformNotice> getList() {
        return list;
    }

    public void setList(List<PlatformNotice> list) {
        this.list = list;
    }

}
