package com.rensarix.baselibrary.utils;

/**
 * Gson 工具：app.util.JsonUtils 的另一个名字。
 */
public class JsonUtils extends app.util.JsonUtils {
}
