// Stand-in for android.arch.lifecycle.ViewModel (lifecycle 1.1.1, which support 28 needs and no registry serves).
package android.arch.lifecycle;

/** Shim for android.arch.lifecycle:viewmodel:1.1.1 (no registry serves it). */
public abstract class ViewModel {
    protected void onCleared() {}
}
