package com.sollario.mall.base.config.entity;

import java.io.Serializable;

/**
 * 配置文件中的卡片配置项（Config.Cards 列表的元素）
 */
public class ConfigCard implements Serializable {
}
