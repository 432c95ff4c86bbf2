/*
 * Wraps a list of InvoiceHistoryCompany entries; the list is null until setList and is returned
 * without a copy.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class InvoiceHistoryCompanyResp implements Serializable {

    private List<InvoiceHistoryCompany> list;

    public List<InvoiceHistoryCompany> getList() {
        return list;
    }

    public void setList(List<InvoiceHistoryCompany> list) {
        this.list = list;
    }
}
