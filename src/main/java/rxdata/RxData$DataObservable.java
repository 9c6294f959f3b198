package rxdata;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

 public class RxData$DataObservable<T> extends Observable<T> implements LifecycleObserver {

    private final RxData$DataCheck check;
    private final Observable<T> source;
    private RxData$DataObserver<T> observer;

    RxData$DataObservable(Observable<T> source, RxData$DataCheck check) {
        this.source = source;
        this.check = check;
        if (this.check.owner != null) {
            if (!RxData.isInState(check.owner, Lifecycle.State.DESTROYED)) {
                this.check.owner.getLifecycle().addObserver(this);
            }
        }
    }

    static <T> Function<Observable<T>, RxData$DataObservable<T>> converter(
            final RxData$DataCheck check) {
        return new Function<Observable<T>, RxData$DataObservable<T>>() {
            @Override public RxData$DataObservable<T> apply(Observable<T> observable)
                    throws Exception {
                return new RxData$DataObservable<T>(observable, check);
            }
        };
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        this.observer = new RxData$DataObserver<>(observer);
        source.b(this.observer);

        if (RxData.isInState(check.owner, Lifecycle.State.DESTROYED)) {
            if (this.observer != null) {
                if (!this.observer.isDisposed()) {
                    this.observer.dispose();
                }
            }
        }
    }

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
