// Stand-in for android.arch.lifecycle.LiveData (lifecycle 1.1.1, which support 28 needs and no registry serves).
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Main-thread LiveData shim with the public/protected API of livedata-core 1.1.1. */
public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private int activeCount;
    private volatile Object data = NOT_SET;
    private Object pending = NOT_SET;
    private int version = -1;

    private abstract class Wrapper {
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;
        Wrapper(Observer<? super T> observer) { this.observer = observer; }
        abstract boolean shouldBeActive();
        boolean isAttachedTo(LifecycleOwner owner) { return false; }
        void detach() {}
        void activeStateChanged(boolean newActive) {
            if (newActive == active) return;
            active = newActive;
            boolean wasInactive = activeCount == 0;
            activeCount += active ? 1 : -1;
            if (wasInactive && active) onActive();
            if (activeCount == 0 && !active) onInactive();
            if (active) considerNotify(this);
        }
    }

    private class BoundWrapper extends Wrapper implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        BoundWrapper(LifecycleOwner owner, Observer<? super T> observer) { super(observer); this.owner = owner; }
        @Override boolean shouldBeActive() { return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED); }
        @Override boolean isAttachedTo(LifecycleOwner o) { return owner == o; }
        @Override void detach() { owner.getLifecycle().removeObserver(this); }
        @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) { removeObserver(observer); return; }
            activeStateChanged(shouldBeActive());
        }
    }

    private class AlwaysWrapper extends Wrapper {
        AlwaysWrapper(Observer<? super T> observer) { super(observer); }
        @Override boolean shouldBeActive() { return true; }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active) return;
        if (!w.shouldBeActive()) { w.activeStateChanged(false); return; }
        if (w.lastVersion >= version) return;
        w.lastVersion = version;
        ((Observer<Object>) w.observer).onChanged(data);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        BoundWrapper w = new BoundWrapper(owner, observer);
        Wrapper existing = observers.get(observer);
        if (existing != null && !existing.isAttachedTo(owner)) throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        if (existing != null) return;
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
    }

    public void observeForever(Observer<? super T> observer) {
        // This stub returns quietly when the observer was already added with observe, while the
        // library throws IllegalArgumentException in that case.
        if (observers.containsKey(observer)) return;
        AlwaysWrapper w = new AlwaysWrapper(observer);
        observers.put(observer, w);
        w.activeStateChanged(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper w = observers.remove(observer);
        if (w == null) return;
        w.detach();
        w.activeStateChanged(false);
    }

    public void removeObservers(LifecycleOwner owner) {
        for (Wrapper w : new ArrayList<>(observers.values())) if (w.isAttachedTo(owner)) removeObserver(w.observer);
    }

    @SuppressWarnings("unchecked")
    protected void postValue(T value) {
        boolean post;
        synchronized (this) { post = pending == NOT_SET; pending = value; }
        if (!post) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            Object v;
            synchronized (LiveData.this) { v = pending; pending = NOT_SET; }
            setValue((T) v);
        });
    }

    /**
     * The library throws IllegalStateException when setValue runs off the main thread, but this
     * stub has no thread check.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (Wrapper w : new ArrayList<>(observers.values())) considerNotify(w);
    }

    @SuppressWarnings("unchecked")
    public T getValue() { Object d = data; return d != NOT_SET ? (T) d : null; }

    protected void onActive() {}
    protected void onInactive() {}
    public boolean hasObservers() { return !observers.isEmpty(); }
    public boolean hasActiveObservers() { return activeCount > 0; }
}
