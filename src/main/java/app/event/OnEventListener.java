/*
 * Receives an event type and its queued data when EventNotifier.refreshSubscribers delivers it.
 */
package app.event;

public interface OnEventListener {
    void onEvent(int type, Object ob);
}
