/*
 * Request result callback whose failure also carries status code, message and data.
 */
package app.callback;

/**
 * 请求结果回调：成功给出数据，失败给出状态码、提示与数据
 */
public interface ActionCallback<T> {
    void onSuccess(T t);

    void onFailure(String code, String msg, T t);
}
