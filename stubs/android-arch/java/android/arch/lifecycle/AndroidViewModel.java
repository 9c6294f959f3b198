// Stand-in for android.arch.lifecycle.AndroidViewModel (lifecycle 1.1.1, which support 28 needs and no registry serves).
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application application;
    public AndroidViewModel(Application application) { this.application = application; }
    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() { return (T) application; }
}
