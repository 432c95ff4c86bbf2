/*
 * Pairs an agency id with its name as two serializable string fields; both are stored as given and
 * read null until set.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class AgencyItem implements Serializable {

    private String agencyId;
    private String agencyName;

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }
}
