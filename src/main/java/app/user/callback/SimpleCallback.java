/*
 * Single-method listener that reports a code and a message.
 */
package app.user.callback;

public interface SimpleCallback {
    void onResult(String code, String message);
}
