/*
 * Opens the red-pack payment screen and the red-pack list screen from any Context. Both methods
 * follow the same pattern: build an explicit Intent, mark it to start a new task, start it, and
 * log any exception instead of passing it on. A caller therefore cannot tell whether the screen
 * actually opened. A shared instance is available through getInstance.
 */
package app.redpack3;

import android.content.Context;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.deductible.redpack.activity.PayRedPackActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackListActivity;

public class NavigationManager {
    private final String tag = "RedPackProvider";
    private static final NavigationManager ourInstance = new NavigationManager();

    public static NavigationManager getInstance() {
        return ourInstance;
    }

    public NavigationManager() {
    }


    public void toPayRedPackActivity(Context context) {
        try {
            // A null context is turned into an exception so that the catch below logs it rather
            // than letting a NullPointerException escape.
            if (context == null) throw new IllegalArgumentException("context is not null");
            Intent intent = new Intent(context, PayRedPackActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context,
            // start an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures are logged at info level under the tag "RedPackProvider" and otherwise
            // swallowed.
            Logger.i(tag, "toPayRedPackActivity  : " + e.getMessage());
        }

    }

    public void toRedPackListActivity(Context context) {
        try {
            if (context == null) throw new IllegalArgumentException("context is not null");
            Intent intent = new Intent(context, RedPackListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i(tag, "toRedPackListActivity  : " + e.getMessage());
        }

    }

}
