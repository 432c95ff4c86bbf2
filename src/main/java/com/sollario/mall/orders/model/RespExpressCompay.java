/*
 * Serializable response wrapping one list of ExpressCompany entries, which stays null until set;
 * the setter stores the given list as is.
 */
package com.sollario.mall.orders.model;

import com.sollario.mall.orders.model.entity.ExpressCompany;

import java.io.Serializable;
import java.util.List;

public class RespExpressCompay implements Serializable {
    private List<ExpressCompany> companyList;

    public List<ExpressCompany> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<ExpressCompany> companyList) {
        this.companyList = companyList;
    }
}
