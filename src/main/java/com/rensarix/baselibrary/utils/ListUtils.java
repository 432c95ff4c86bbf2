package com.rensarix.baselibrary.utils;

/**
 * 列表工具：com.sollario.mall.base.utils.ListUtils 的另一个名字。
 */
public class ListUtils extends com.sollario.mall.base.utils.ListUtils {
}
