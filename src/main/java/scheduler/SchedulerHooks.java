package scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;

import r9.n_2;

import x9.g_2;

public final class SchedulerHooks {

    /**
     * Volatile so that a handler written on one thread is seen by threads reading it later. Null
     * means no hook is applied.
     */
    private static volatile g_2<Callable<n_2>, n_2> initHandler;
    private static volatile g_2<n_2, n_2> computationHandler;

    /**
     * Calls the associated hook function.
     *
     * @param <T> the x type
     * @param <R> the y type
     * @param f   the hook function
     * @param t   the argument
     * @return the return value of the hook
     */
    static <T, R> R applyHandler(g_2<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Any Throwable, checked ones included, is passed to v9.a_2.a, and whatever that
            // returns is thrown.
            throw v9.a_2.a(ex);
        }
    }

    static n_2 applyCallableHandler(g_2<Callable<n_2>, n_2> handler, Callable<n_2> c) {
        n_2 name = applyHandler(handler, c);
        // A handler may not return null. The message matches callScheduler's, so both paths fail
        // alike.
        Objects.requireNonNull(name, "Scheduler Callable returned null");
        return name;
    }

    static n_2 callScheduler(Callable<n_2> callable) {
        try {
            n_2 scheduler = callable.call();
            if (scheduler == null) {
                // This exception is caught by the catch below and also goes through v9.a_2.a.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw v9.a_2.a(ex);
        }
    }

    /**
     * Obtains the scheduler from the callable, through the init handler if one is set.
     *
     * @param callable the callable to call to obtain the actual scheduler
     * @return the scheduler
     * @throws NullPointerException if callable is {@code null}
     */
    public static n_2 initScheduler(Callable<n_2> callable) {
        Objects.requireNonNull(callable, "scheduler == null");
        // The volatile field is read once, so the null check and the call use the same handler
        // even if it is replaced meanwhile.
        g_2<Callable<n_2>, n_2> f = initHandler;
        if (f == null) {
            return callScheduler(callable);
        }
        return applyCallableHandler(f, callable);
    }

    /**
     * Passes the scheduler through the computation handler if one is set.
     *
     * @param scheduler the actual scheduler to return
     * @return the scheduler
     * @throws NullPointerException if scheduler is {@code null}
     */
    public static n_2 computationScheduler(n_2 scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        // Single read for the same reason as in initScheduler.
        g_2<n_2, n_2> f = computationHandler;
        if (f == null) {
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }
}
