/*
 * Serializable request holding an integer app type and a list of ConfigList entries, both stored
 * and returned exactly as set, with no checks.
 */
package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;
import java.util.List;

public class ConfigReq implements Serializable {
    private int appType;
    private List<ConfigList> cfgList;

    public int getAppType() {
        return appType;
    }

    public List<ConfigList> getCfgList() {
        return cfgList;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCfgList(List<ConfigList> cfgList) {
        this.cfgList = cfgList;
    }
}
