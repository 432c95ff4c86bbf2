package listener;

import android.view.View;

/**
 * A click listener that ignores a second click on the same view within 500 ms, so a double tap
 * does not send a request or open a screen twice. Subclasses handle the click in onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
