// Stand-in for android.arch.lifecycle.ViewModelProviders (lifecycle-extensions 1.1.1, which no registry serves).
package android.arch.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {
    public static ViewModelProvider of(Fragment fragment) {
        return new ViewModelProvider(fragment, new ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().getApplication()));
    }

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()));
    }
}
