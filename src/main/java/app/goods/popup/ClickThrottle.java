/*
 * Debounces clicks with one static timestamp shared by every caller, so an allowed click blocks
 * all callers for the next 1000 ms.
 */
package app.goods.popup;

/**
 * 点击频率控制工具类
 */
public class ClickThrottle {
    // 上次点击时间
    private static long lastClickTime;
    // 防抖间隔（毫秒）
    private static final long CLICK_INTERVAL = 1000;


    /**
     * @return true:被频繁点击, false:允许点击
     */
    public static boolean  isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Only allowed clicks reset the timer; a click exactly 1000 ms later still counts as
        // rapid.
        if (currentTime - lastClickTime > CLICK_INTERVAL || lastClickTime == 0) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }
}
