/*
 * Observable value holder tied to Android lifecycles, built on RxJava. setData and refresh push
 * the current value, wrapped, through a PublishSubject; observe starts each stream with the value
 * held when observe was called, drops items once the owner is destroyed, and returns a
 * DataObservable that disposes its subscription on ON_DESTROY. A null owner lets every item
 * through and never triggers disposal.
 */
package rxdata;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.util.concurrent.atomic.AtomicReference;

public class RxData<T>{

    private final Object lock = new Object();
    private T data;
    /**
     * Values are wrapped because RxJava 2 rejects null items, which lets null data be emitted.
     */
    private Subject<DataWrap<T>> subject = PublishSubject.create();


    public RxData() {
    }

    public RxData(T data) {
        this();
        this.data = data;
    }

    /**
     * False for a null owner, so owner-less streams are never treated as destroyed.
     */
    static boolean isInState(LifecycleOwner owner, @NonNull Lifecycle.State state) {
        return owner != null && owner.getLifecycle().getCurrentState() == state;
    }

    private void emit(){
        subject.onNext(new DataWrap<>(data));
    }

    public T getData() {
        return data;
    }

    public DataObservable<DataWrap<T>> observe(LifecycleOwner owner) {
        DataCheck wrap = new DataCheck<T>(owner);
        // The start value is built now, not at subscription, so a later subscriber first sees the
        // value from this call.
        return (DataObservable<DataWrap<T>>) subject.startWith(new DataWrap<T>(data))
                .filter(wrap.getPredicate())
                .to(DataObservable.<DataWrap<T>>converter(wrap));
    }

    /**
     * The lock keeps onNext calls serialized, as subjects require, when several threads set or
     * refresh.
     */
    public void setData(T data) {
        synchronized (lock) {
            this.data = data;
            emit();
        }
    }

    public void refresh() {
        synchronized (lock) {
            emit();
        }
    }


    public DataObservable<DataWrap<T>> observeForever() {
        return observe(null);
    }

    public static final class DataWrap<T> {
        final T value;

        public DataWrap(T value) {
            this.value = value;
        }


        public boolean isNull() {
            return value == null;
        }

        public T getValue() {
            return value;
        }

    }

    static final class DataCheck<T> {

        LifecycleOwner owner;
        /**
         * Ignores the item itself and checks only the owner's current state at delivery time.
         */
        private final Predicate<T> predicate = new Predicate() {
            @Override public boolean test(java.lang.Object o) {
                return !RxData.isInState(DataCheck.this.owner, Lifecycle.State.DESTROYED);
            }
        };

        DataCheck(LifecycleOwner owner) {
            this.owner = owner;
        }

        Predicate<T> getPredicate() {
            return predicate;
        }

    }

    public static class DataObservable<T> extends Observable<T> implements LifecycleObserver {

        private final DataCheck check;
        private final Observable<T> source;
        private DataObserver<T> observer;

        /**
         * Registers for lifecycle events only if the owner exists and is not already destroyed.
         */
        DataObservable(Observable<T> source, DataCheck check) {
            this.source = source;
            this.check = check;
            if (this.check.owner != null) {
                if (!RxData.isInState(check.owner, Lifecycle.State.DESTROYED)) {
                    this.check.owner.getLifecycle().addObserver(this);
                }
            }
        }

        static <T> Function<Observable<T>, DataObservable<T>> converter(
                final DataCheck check) {
            return new Function<Observable<T>, DataObservable<T>>() {
                @Override public DataObservable<T> apply(Observable<T> observable)
                        throws Exception {
                    return new DataObservable<T>(observable, check);
                }
            };
        }

        /**
         * Only the observer from the latest subscription is kept for onLifecycleDestroy. If the
         * owner is already destroyed, the new subscription is disposed right after subscribing.
         */
        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            this.observer = new DataObserver<>(observer);
            source.subscribe(this.observer);

            if (RxData.isInState(check.owner, Lifecycle.State.DESTROYED)) {
                if (this.observer != null) {
                    if (!this.observer.isDisposed()) {
                        this.observer.dispose();
                    }
                }
            }
        }

        /**
         * Disposes the held subscription and unregisters, so the owner's lifecycle no longer
         * references this observable.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onLifecycleDestroy() {
            if (observer != null && !observer.isDisposed()) {
                observer.dispose();
            }
            if (check.owner != null) {
                check.owner.getLifecycle().removeObserver(this);
            }
        }
    }

    /**
     * Forwards every event downstream and keeps the upstream Disposable so the lifecycle code can
     * dispose it.
     */
    public static class DataObserver<T> implements Observer<T>, Disposable {
        final Observer<? super T> downstream;

        final AtomicReference<Disposable> disposable = new AtomicReference();

        DataObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose(disposable);
        }

        /**
         * Disposed only after dispose stores the DISPOSED marker; before onSubscribe the reference
         * is null, which reads as not disposed.
         */
        @Override
        public final boolean isDisposed() {
            return disposable.get() == DisposableHelper.DISPOSED;
        }

        @Override public void onComplete() {
            downstream.onComplete();
        }

        @Override public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override public void onNext(T o) {
            downstream.onNext(o);
        }

        @Override
        public final void onSubscribe(Disposable disposable) {
            // setOnce rejects a second upstream, disposing it; downstream receives the upstream
            // Disposable itself, so disposing from either side cancels the same subscription.
            EndConsumerHelper.setOnce(this.disposable, disposable, this.getClass());
            downstream.onSubscribe(disposable);
        }

    }
}
