// Stand-in for android.arch.lifecycle.ViewModelStoreOwner (lifecycle 1.1.1, which support 28 needs and no registry serves).
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
