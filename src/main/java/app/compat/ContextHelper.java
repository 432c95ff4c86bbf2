/*
 * Deprecated pass-through that returns ValueResolver.resolve for the given context.
 */
package app.compat;

import android.content.Context;

@Deprecated
public class ContextHelper {
    @Deprecated
    public static String resolveValue(Context context) {
        return ValueResolver.resolve(context);
    }
}
