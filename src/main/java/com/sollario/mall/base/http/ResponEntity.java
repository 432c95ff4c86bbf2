/*
 * Response holder filled by the parsers; the four-argument constructor sets status, message,
 * single object and list through the inherited setters.
 */
package com.sollario.mall.base.http;

import com.rensarix.baselibrary.http.BaseResponEntity;

import java.util.List;

public class ResponEntity<T> extends BaseResponEntity<T> {

    public ResponEntity() {
    }

    public ResponEntity(String status, String msg, T ob, List<T> lis) {
        this.setStatus(status);
        this.setMsg(msg);
        this.setObject(ob);
        this.setObjectList(lis);
    }

}
