/*
 * Immutable pair of a config type and the version held locally. Both are fixed in the constructor,
 * and the class has no setters.
 */
package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;

/**
 * 本地配置版本：type 1 城市，2 配置，3 提示
 */
public class ConfigList implements Serializable {
    private int type;
    private String version;

    public ConfigList(int type, String version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
