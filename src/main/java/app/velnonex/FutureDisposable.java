/*
 * Cancels the wrapped Future once, passing mayInterruptIfRunning to cancel. getAndSet(null) makes
 * any later or concurrent dispose see null and skip the cancel.
 */
package app.velnonex;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

final class FutureDisposable extends AtomicReference<Future<?>> implements DisposableHandle {

    private final boolean mayInterruptIfRunning;

    FutureDisposable(Future<?> future, boolean mayInterruptIfRunning) {
        super(future);
        this.mayInterruptIfRunning = mayInterruptIfRunning;
    }

    @Override
    public void dispose() {
        Future<?> f = getAndSet(null);
        if (f!=null)
            f.cancel(mayInterruptIfRunning);
    }
}
