/*
 * Two-method listener signalling the start and the completion of a piece of work.
 */
package app.user.callback;

public interface CompletionCallback {
    void onStart();

    void complete();
}
