/*
 * Callback that ImmediateNotifier.dispatch runs at once with the object it was given.
 */
package app.event;

public interface ImmediateCallback {
    void onImmediate(Object ob);
}
