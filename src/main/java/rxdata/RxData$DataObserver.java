package rxdata;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public class RxData$DataObserver<T> implements Observer<T>, Disposable {
    final Observer<? super T> downstream;

    final AtomicReference<Disposable> disposable = new AtomicReference();

    RxData$DataObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(disposable);
    }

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
        EndConsumerHelper.setOnce(this.disposable, disposable, this.getClass());
        downstream.onSubscribe(disposable);
    }

}
