/*
 * Wraps a base Context so resource lookups can go through a CybezoResourcesWrapper, and can
 * rebuild a context with the locale cached in AppDataCache. The constructor probes once whether a
 * vector drawable loads through the wrapper and otherwise pins getResources() to the base
 * resources. The static helpers set the cached locale on the resources' Configuration, using a
 * configuration context on API 17 and above and an in-place update below it. Both startActivity
 * overloads may add a task flag before delegating.
 */
package com.cybezo.base.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.cybezo.base.R;
import com.cybezo.model.AppDataCache;

import java.util.Locale;

public class CybezoContextWrapper extends ContextWrapper {

    private final CybezoResourcesWrapper resourcesWrapper;
    /**
     * Fixed in the constructor: true only on API 21+ when the probe drawable is missing, throws,
     * or is not a VectorDrawable.
     */
    private final boolean useSystemResources;


    public CybezoContextWrapper(Context base) {
        super(base);
        // Taken from ContextWrapper, so this is the base context's Resources, which the wrapper
        // then forwards to.
        Resources system = super.getResources();
        resourcesWrapper = new CybezoResourcesWrapper(this, system);
        boolean useSystem = false;
        // Below API 21 the probe is skipped, useSystem stays false, and the wrapper is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fall back to the system resources when vector drawables can't be loaded through the wrapper
            Drawable backIcon = null;
            try {
                backIcon = resourcesWrapper.getDrawable(R.drawable.vector_action_back, resourcesWrapper.newTheme());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (backIcon == null || !(backIcon instanceof VectorDrawable)) {
                useSystem = true;
            }
        }
        useSystemResources = useSystem;
    }


    /**
     * Returns the same context when no locale is cached. Otherwise it mutates the Configuration
     * from getResources(). On API 17+ it returns a new configuration context. Earlier builds
     * update the existing Resources in place and return the original context.
     */
    public static Context applyLocale(Context context) {
        Locale locale = AppDataCache.getLocale();
        if (locale == null)
            return context;
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        } else {
            Resources resources = context.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            // Clears cached inflated layouts so views inflated after the update pick up the new
            // locale.
            resources.flushLayoutCache();
            return context;
        }
    }

    /**
     * Same locale steps as applyLocale, but the result is always a CybezoContextWrapper, including
     * when no locale is cached.
     */
    public static ContextWrapper wrapWithLocale(Context context) {
        Locale locale = AppDataCache.getLocale();
        if (locale == null)
            return new CybezoContextWrapper(context);
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new CybezoContextWrapper(context.createConfigurationContext(configuration));
        } else {
            CybezoContextWrapper cybezoContextWrapper = new CybezoContextWrapper(context);
            // This is either the base resources or the wrapper, and the wrapper's
            // updateConfiguration forwards to the base, so both paths change the base Resources.
            Resources resources = cybezoContextWrapper.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            resources.flushLayoutCache();
            return cybezoContextWrapper;
        }
    }

    @Override
    public Resources getResources() {
        return useSystemResources ? super.getResources() : resourcesWrapper;
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return super.getSystemServiceName(serviceClass);
    }

    @Override
    public void startActivity(Intent intent) {
        // Mutates the caller's Intent. On API 28+ builds whose app targets 28+, every launch
        // through this wrapper gets NEW_TASK, even when the base is an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent, options);
    }
}
