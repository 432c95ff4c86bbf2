package widget;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density, for views that have no context at hand.
 */
public class DipUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
