package com.sollario.mall.base.utils;

/**
 * 价格处理：PriceFormatter 的另一个名字，getInstance() 返回同一个 PriceFormatter。
 */
public class PriceUtils extends PriceFormatter {
}
