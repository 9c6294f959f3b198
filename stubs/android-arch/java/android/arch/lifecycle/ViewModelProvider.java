// Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle 1.1.1, which support 28 needs and no registry serves).
package android.arch.lifecycle;

import android.app.Application;

public class ViewModelProvider {
    private static final String DEFAULT_KEY = "android.arch.lifecycle.ViewModelProvider.DefaultKey";

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public static class NewInstanceFactory implements Factory {
        @Override public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    public static class AndroidViewModelFactory extends NewInstanceFactory {
        private static AndroidViewModelFactory instance;
        private final Application application;
        public AndroidViewModelFactory(Application application) { this.application = application; }
        public static AndroidViewModelFactory getInstance(Application application) {
            if (instance == null) instance = new AndroidViewModelFactory(application);
            return instance;
        }
        @Override public <T extends ViewModel> T create(Class<T> modelClass) {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(application);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }

    private final Factory factory;
    private final ViewModelStore store;

    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) { this(owner.getViewModelStore(), factory); }
    public ViewModelProvider(ViewModelStore store, Factory factory) { this.store = store; this.factory = factory; }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        return get(DEFAULT_KEY + ":" + name, modelClass);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel vm = store.get(key);
        if (modelClass.isInstance(vm)) return (T) vm;
        vm = factory.create(modelClass);
        store.put(key, vm);
        return (T) vm;
    }
}
