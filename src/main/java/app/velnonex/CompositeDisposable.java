/*
 * Holds many DisposableHandle items in an OpenHashSet so they can be disposed together. Each
 * method first reads a volatile disposed flag without a lock, then checks it again inside a
 * synchronized block. Because of that second check, an item added after dispose is disposed at
 * once and never stored. clear and dispose both detach the set under the lock and dispose its
 * items after leaving it. Only dispose sets the flag, so after clear the container can still take
 * new items.
 */
package app.velnonex;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

import app.rxcontainer.DisposableContainer;
import app.rxexceptions.Exceptions;
import app.rxfunctions.ObjectHelper;
import app.rxutil.ExceptionHelper;
import app.rxutil.OpenHashSet;

/**
 * 一个可用于持有多个Disposable的容器类。
 * 调用{@link #clear()}之后实例可以被重用；但一旦调用dispose()，之后添加的项会被立即处理。
 */
public final class CompositeDisposable implements DisposableHandle, DisposableContainer {


    /**
     * The set is created on the first add and set to null by clear and dispose, so null means
     * empty.
     */
    OpenHashSet<DisposableHandle> disposables;

    /**
     * The flag is volatile so the unlocked first check sees a dispose made on another thread.
     */
    volatile boolean disposed;

    /**
     * 从容器中移除该项，但不处理它。
     *
     * @param disposable 要移除的项，不能为null
     * @return 移除成功返回true，否则返回false
     */
    @Override
    public boolean delete(DisposableHandle disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<DisposableHandle> set = disposables;
            // delete only drops the item. remove calls delete and then disposes the item itself.
            if (set != null && set.remove(disposable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将一次性对象添加到此容器，或者如果容器已被处理，则立即处理该对象。
     *
     * @param disposable 要添加的一次性对象，不能为null
     * @return the result
     */
    @Override
    public boolean add(DisposableHandle disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<DisposableHandle> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<DisposableHandle>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // This line is reached only after dispose, so the item is released at once, and false
        // tells the caller it was not stored.
        disposable.dispose();
        return false;
    }

    /**
     * 从容器中删除并处理所提供的一次性资源。
     *
     * @param disposable 要删除和处置的一次性对象
     * @return {@code true} 如果操作成功
     */
    @Override
    public boolean remove(DisposableHandle disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * 清除并处理持有的所有Disposable，之后实例仍可继续使用。
     */
    public void clear() {
        if (disposed) {
            return;
        }
        OpenHashSet<DisposableHandle> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<DisposableHandle> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(OpenHashSet<DisposableHandle> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // The instanceof check skips any entry of keys() that is not a DisposableHandle, null
        // included.
        for (Object o : set.keys()) {
            if (o instanceof DisposableHandle) {
                try {
                    ((DisposableHandle) o).dispose();
                } catch (Throwable ex) {
                    // Exceptions.throwIfFatal runs first. Errors that get past it are collected,
                    // so the remaining items are still disposed.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is passed to ExceptionHelper.wrapOrThrow and its result is thrown.
            // Two or more failures become one CompositeException, so three failing items throw one
            // exception holding three causes.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public boolean isDisposed() {
        return disposed;
    }
}
