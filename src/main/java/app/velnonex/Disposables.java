package app.velnonex;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Future;

import app.rxfunctions.ObjectHelper;

/**
 * 提供各种静态工厂方法来创建Disposable主体
 */
public final class Disposables {
    /**
     * 构造一个DisposableHandle，它在{@link DisposableHandle#dispose}时不执行任何操作
     * @return the {@link DisposableHandle} instance that does nothing when disposed
     */
    public static DisposableHandle empty() {
        // Every call returns a new instance.
        return fromRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 构造一个在{@link DisposableHandle#dispose}上取消{@link Future}的DisposableHandle，
     * 调用{@link Future#cancel}表达式 {@code future.cancel(true);}。
     *
     * @param future the future to cancel
     * @return the {@link DisposableHandle} instance that cancels the given future
     */
    public static DisposableHandle fromFuture(Future<?> future) {
        // Defaults to cancel(true), which may interrupt a task that is already running.
        ObjectHelper.requireNonNull(future, "future is null");
        return fromFuture(future, true);
    }

    /**
     * 构造一个在{@link DisposableHandle#dispose}上取消{@link Future}的DisposableHandle，
     * 表达式 {@code future.cancel(allowInterruptIfRunning);}
     * @param future 要取消的Future
     * @param allowInterruptIfRunning 传给{@link Future#cancel}的参数值
     * @return 取消给定Future的 {@link DisposableHandle} 实例
     */
    public static DisposableHandle fromFuture(Future<?> future, boolean allowInterruptIfRunning) {
        ObjectHelper.requireNonNull(future, "future is null");
        // Disposing cancels the future at most once, because FutureDisposable clears its reference
        // before cancelling.
        return new FutureDisposable(future, allowInterruptIfRunning);
    }

    /**
     * 构造一个在{@link DisposableHandle#dispose}上执行Runnable的DisposableHandle
     * @param run the runnable instance to execute
     * @return the {@link DisposableHandle} instance that runs the given Runnable
     */
    public static DisposableHandle fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        // The runnable is required to be non-null.
        return new RunnableDisposable(run);
    }
}
