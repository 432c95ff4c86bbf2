package app.util;

import util.TimeUtils;

/**
 * 时间格式化：TimeUtils 的另一个名字（完整的日期工具见 com.sollario.mall.base.utils.DateUtils）。
 */
public class DateUtils extends TimeUtils {
}
