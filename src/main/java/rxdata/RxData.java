package rxdata;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxData<T>{

    private final Object lock = new Object();
    private T data;
    private Subject<RxData$DataWrap<T>> subject = PublishSubject.create();


    public RxData() {
    }

    public RxData(T data) {
        this();
        this.data = data;
    }

    static boolean isInState(LifecycleOwner owner, @NonNull Lifecycle.State state) {
        return owner != null && owner.getLifecycle().getCurrentState() == state;
    }

    private void emit(){
        subject.onNext(new RxData$DataWrap<>(data));
    }

    public T getData() {
        return data;
    }

    public RxData$DataObservable<RxData$DataWrap<T>> observe(LifecycleOwner owner) {
        RxData$DataCheck wrap = new RxData$DataCheck<T>(owner);
        return (RxData$DataObservable<RxData$DataWrap<T>>) subject.b(new RxData$DataWrap<T>(data))
                .a(wrap.getPredicate())
                .e(RxData$DataObservable.<RxData$DataWrap<T>>converter(wrap));
    }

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


    public RxData$DataObservable<RxData$DataWrap<T>> observeForever() {
        return observe(null);
    }
}
