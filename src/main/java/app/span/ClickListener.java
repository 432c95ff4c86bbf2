/*
 * Single-method view click contract, with onClick marked as Instrumented.
 */
package app.span;

import android.view.View;

import com.growingio.android.sdk.instrumentation.Instrumented;

public interface ClickListener {
     @Instrumented
     void onClick(View v);
}
