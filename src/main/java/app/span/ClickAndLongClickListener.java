/*
 * Joins click and long-click contracts, redeclaring onClick with Instrumented.
 */
package app.span;

import android.view.View;

import com.growingio.android.sdk.instrumentation.Instrumented;

public interface ClickAndLongClickListener extends ClickListener, LongClickListener {
     @Override
     @Instrumented
     void onClick(View v);
}
