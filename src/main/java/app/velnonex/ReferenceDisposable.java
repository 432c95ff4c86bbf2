/*
 * Base for handles that hold a non-null value and release it once. dispose swaps the value for
 * null atomically and calls release only in the caller that got it, and isDisposed is true when
 * the value is null.
 */
package app.velnonex;

import java.util.concurrent.atomic.AtomicReference;

import app.rxfunctions.ObjectHelper;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements DisposableHandle {

    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    protected abstract void release(T value);

    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        if (get()!=null) {
            T value = getAndSet(null);
            if (value!=null) {
                release(value);
            }
        }
    }
}
