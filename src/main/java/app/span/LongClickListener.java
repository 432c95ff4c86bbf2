/*
 * Long-click contract; implementations return a boolean result to the caller.
 */
package app.span;

import android.view.View;

public interface LongClickListener {
     boolean onLongClick(View v);
}
