package com.sollario.mall.colleague.model;

import java.io.Serializable;

/**
 * 退出群弹窗
 */
public class QuitGroup implements Serializable {
}
