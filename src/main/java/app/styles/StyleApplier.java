/*
 * Contract for applying style values from a TypedArray to a view of type T.
 */
package app.styles;

import android.content.res.TypedArray;
import android.view.View;

public interface StyleApplier<T extends View> {
    void apply(TypedArray styles);
}
