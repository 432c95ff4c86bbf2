package com.rensarix.baselibrary.utils;

/**
 * 字符串工具：app.util.StringUtils 的另一个名字。
 */
public class StringUtils extends app.util.StringUtils {
}
