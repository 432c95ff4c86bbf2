/*
 * Provides one transformer that works with both Flowable and Observable through compose:
 * subscription and disposal run on the io scheduler, and downstream callbacks run on the Android
 * main thread. Both factory methods return a new IoMainTransformer, with the element type inferred
 * at the call site.
 */
package app.location.service;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：在 io 线程执行，在主线程回调
 */
public class RxUtils {

    public static <T> IoMainTransformer<T> observableIoMain() {
        return new IoMainTransformer<>();
    }

    public static <T> IoMainTransformer<T> singleIoMain() {
        return new IoMainTransformer<>();
    }

    public static class IoMainTransformer<T> implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {
        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            // unsubscribeOn moves upstream cleanup onto io, so disposing from the main thread does
            // not run that cleanup there.
            return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
