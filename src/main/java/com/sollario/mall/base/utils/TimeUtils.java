package com.sollario.mall.base.utils;

/**
 * 日期时间与服务器时间：DateUtils 的另一个名字。
 */
public class TimeUtils extends DateUtils {
}
