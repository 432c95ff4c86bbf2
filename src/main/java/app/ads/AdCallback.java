package app.ads;

/**
 * Single result callback; status and msg are strings set by the caller, data may be null.
 */
public interface AdCallback<T> {
    /**
     * 结果回调
     *
     * @param status 状态
     * @param msg    讯息
     * @param data   数据
     */
    public void onResult(String status, String msg, T data);
}
