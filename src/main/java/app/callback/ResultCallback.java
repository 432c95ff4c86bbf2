/*
 * Generic single-method callback that hands a result of type T back.
 */
package app.callback;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
