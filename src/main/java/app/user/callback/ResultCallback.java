/*
 * Generic listener with success and failure paths, each carrying a code, a message and a typed
 * result.
 */
package app.user.callback;

public interface ResultCallback<T> {
    void onSuccess(String code, String message, T result);

    void onFailure(String code, String message, T result);
}
