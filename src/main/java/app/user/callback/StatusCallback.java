/*
 * Error listener with two paths, one of which carries an extra integer status.
 */
package app.user.callback;

public interface StatusCallback {
    void onErrorCode(String code, String message, int status);

    void onError(String code, String message);
}
