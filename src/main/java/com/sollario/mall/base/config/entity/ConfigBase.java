package com.sollario.mall.base.config.entity;

import java.io.Serializable;

/**
 * 配置表基类
 */

public class ConfigBase implements Serializable {

}
