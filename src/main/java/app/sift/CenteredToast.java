/*
 * Shows a short Toast centred on screen using an inflated custom layout instead of the default
 * toast view, and passes it to the VdsAgent hook each time it is shown.
 */
package app.sift;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 功能：居中显示Toast
 */
public class CenteredToast {
    private Toast toast;

    public CenteredToast(Context context) {
        toast = new Toast(context);
        setupView(context);
    }

    private void setupView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View toastView = inflater.inflate(2131427917, null);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
        // Runs after toast.show() so VdsAgent sees the toast already queued for display.
        VdsAgent.showToast(toast);
    }

}
