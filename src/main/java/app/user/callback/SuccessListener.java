/*
 * Listener reporting success with a message, or failure with a code and a message.
 */
package app.user.callback;

public interface SuccessListener {
    void onSuccess(String message);

    void onFail(String code, String message);
}
