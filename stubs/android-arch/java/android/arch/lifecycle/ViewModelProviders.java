// Stand-in for android.arch.lifecycle.ViewModelProviders (lifecycle-extensions 1.1.1, which no registry serves),
// as the app's build wove it: com.cybezo.ViewModelProviderAspect runs around of(owner, factory), so a page
// (BasePageInterface) gets its PageViewModelFactory.
package android.arch.lifecycle;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybezo.ViewModelProviderAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewModelProviders {
    private static final org.aspectj.runtime.reflect.Factory AJC = new org.aspectj.runtime.reflect.Factory("ViewModelProviders.java", ViewModelProviders.class);
    private static final JoinPoint.StaticPart OF = AJC.makeSJP(JoinPoint.METHOD_EXECUTION,
            AJC.makeMethodSig("9", "of", "android.arch.lifecycle.ViewModelProviders", "java.lang.Object:android.arch.lifecycle.ViewModelProvider$Factory",
                    "owner:factory", "", "android.arch.lifecycle.ViewModelProvider"), 1);

    public static ViewModelProvider of(Fragment fragment) {
        return of(fragment, null);
    }

    public static ViewModelProvider of(FragmentActivity activity) {
        return of(activity, null);
    }

    public static ViewModelProvider of(Fragment fragment, ViewModelProvider.Factory factory) {
        return woven(fragment, factory);
    }

    public static ViewModelProvider of(FragmentActivity activity, ViewModelProvider.Factory factory) {
        return woven(activity, factory);
    }

    private static ViewModelProvider woven(Object owner, ViewModelProvider.Factory factory) {
        try {
            return ViewModelProviderAspect.getInstance().aroundGetViewModelProvider(new AroundClosure(
                    new Object[]{owner, factory, org.aspectj.runtime.reflect.Factory.makeJP(OF, null, null, owner, factory)}) {
                @Override public Object run(Object[] state) {
                    return provider((ViewModelStoreOwner) state[0], (ViewModelProvider.Factory) state[1]);
                }
            }.linkClosureAndJoinPoint(0x10000));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private static ViewModelProvider provider(ViewModelStoreOwner owner, ViewModelProvider.Factory factory) {
        // The owner's Application is looked up only when no factory is passed, so a caller's own
        // factory skips that step entirely; lifecycle-extensions instead checks in every of() call
        // that the fragment or activity is attached and throws IllegalStateException if it is not.
        if (factory == null) {
            Application application = ViewModelProviderAspect.getApplication(owner);
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        }
        return new ViewModelProvider(owner, factory);
    }
}
