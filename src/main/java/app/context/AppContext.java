package app.context;

import android.app.Application;
import android.content.Context;

/**
 * Static holders for the process-wide application and context; nothing here sets them.
 */
public class AppContext {
    public static Application application;
    public static Context context;
}
