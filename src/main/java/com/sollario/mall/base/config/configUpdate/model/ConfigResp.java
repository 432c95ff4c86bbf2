/*
 * No constructor or setter writes these fields, so type stays 0 and version and url stay null
 * unless they are filled from outside the class.
 */
package com.sollario.mall.base.config.configUpdate.model;

import java.io.Serializable;

/**
 * 服务端最新配置：类型、版本与下载地址
 */
public class ConfigResp implements Serializable {
    private int type;
    private String version;
    private String url;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
