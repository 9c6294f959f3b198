package rxdata;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.functions.Predicate;

final class RxData$DataCheck<T>{

    LifecycleOwner owner;
    private final Predicate<T> predicate = new Predicate() {
        @Override public boolean test(java.lang.Object o) {
            return !RxData.isInState(RxData$DataCheck.this.owner, Lifecycle.State.DESTROYED);
        }
    };

    RxData$DataCheck(LifecycleOwner owner) {
        this.owner = owner;
    }

    Predicate<T> getPredicate() {
        return predicate;
    }

}
