/*
 * Tracks the app's live activities and whether the app is in the foreground by receiving activity
 * lifecycle callbacks, and passes those events on to registered listeners. init must run once with
 * a Builder before getInstance, or any static helper that uses it, because init creates the single
 * instance and registers it with the Application. Any resume sets the foreground state at once.
 * Background is only declared by a check posted 500 ms after a pause, and a resume in between
 * cancels that check, so switching between the app's own activities never reports background. The
 * other static helpers ask the system ActivityManager about the top activity and about this
 * package's processes and services.
 */
package com.cybezo.ext.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.cybezo.ext.AppDebug;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    public final static String logTag = AppStateManager.class.getName();
    /**
     * Set only by init; until then getInstance throws.
     */
    private static AppStateManager instance;
    /**
     * Replaced on every init call and read by isMainActivityRunning; stays null if the Builder
     * never set it.
     */
    private Class<? extends Activity> mainActivityClass;
    /**
     * Set true on any resume and cleared only by the delayed background check.
     */
    boolean inForeground = false;
    /**
     * True from a pause until the next resume; the delayed check reads it to learn whether any
     * activity resumed in the meantime.
     */
    boolean paused = true;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that runs init, and
     * the delayed check runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The most recently posted background check, kept so a resume or a newer pause can remove it
     * before it fires.
     */
    private Runnable pendingBackgroundCheck;
    /**
     * Copy-on-write, so a listener may add or remove listeners during a dispatch without breaking
     * the loop over them.
     */
    final CopyOnWriteArrayList<OnStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities in creation order, added on create and removed on destroy; getActivities returns
     * this same list.
     */
    private List<Activity> activities = new LinkedList<>();

    public static AppStateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Creates the single instance on first use and registers it for activity
     * lifecycle callbacks; always updates the main activity class.
     *
     * @param builder the Builder to use.
     * @return the single instance of this class
     */
    public static AppStateManager init(Builder builder) {
        // Only the first call registers the callbacks and stores the application context, so a
        // later call with another Builder keeps the first Application.
        if (instance == null) {
            instance = new AppStateManager();
            builder.application.registerActivityLifecycleCallbacks(instance);
            ApplicationHelper.INSTANCE.setApplicationContext(builder.application);
        }
        instance.mainActivityClass = builder.activityClass;
        return instance;
    }

    /**
     * 判断Activity是否Alive
     * @param activity
     * @return
     */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive; from API 17 a destroyed activity also counts as not
        // alive, because isDestroyed exists only from that level.
        boolean result = activity != null && !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = result && !activity.isDestroyed();
        }
        return result;
    }

    /**
     * Context为Activity
     * @param context Activity 的 Context
     * @return
     */
    public static boolean isTopActivity(Context context) {
        // Looks for the context's own runtime class as the top activity.
        return isTopActivityOf(context, context.getClass());
    }

    public static boolean isTopActivityOf(Context context, Class activityClass) {
        AppStateManager stateManager = AppStateManager.getInstance();
        // Returns false at once while the app is in background, without asking the system; throws
        // if init has not run.
        if (stateManager.isBackground()) {
            return false;
        }
        String name =null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = null;
        // From Marshmallow the top activity comes from the app's first own task via getAppTasks;
        // earlier versions take the first running task from getRunningTasks(1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
            if(appTaskList!=null && !appTaskList.isEmpty()) {
                ActivityManager.AppTask task = appTaskList.get(0);
                if(task!=null) {
                    ActivityManager.RecentTaskInfo baseActivity = task.getTaskInfo();
                    if(baseActivity!=null) {
                        componentName = baseActivity.topActivity;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
            if(taskInfoList!=null && !taskInfoList.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
                if(runningTaskInfo!=null) {
                    componentName = runningTaskInfo.topActivity;
                }
            }
        }
        // A null or empty value anywhere along either path leaves componentName null, and the
        // answer is false.
        if(componentName==null) {
            return false;
        }
        name = componentName.getClassName();
        // Compares full class names, so a top activity named x.y.Main matches only a class whose
        // getName is x.y.Main.
        return name.equals(activityClass.getName());
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                // Matches only processes of this package named package, colon, processName; for
                // example "push" matches "<package>:push", and the main process, named just the
                // package, never matches.
                if (appProcess.processName.equals(context.getPackageName() + ":" + processName)) {
                    AppDebug.debug(processName, "=================>>>>>>>>" + processName + " is running");
                    return true;
                }
            }
        }
        AppDebug.debug(processName, "=================>>>>>>>>" + processName + " is not running");
        return false;
    }

    /**
     * Checks exact class equality against activities created and not yet destroyed, so subclasses
     * of TargetClass do not match; throws if init has not run.
     */
    public static boolean isActivityRunning(Class<? extends Activity> TargetClass) {
        AppStateManager appStateManager = AppStateManager.getInstance();
        List<Activity> activityList = appStateManager.getActivities();
        for (Activity activity : activityList) {
            if (activity.getClass().equals(TargetClass)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Kills the first process named package:processName and returns true once killProcess has been
     * called, or returns false if no process matches.
     */
    public static boolean killProcessByName(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                String packageName = context.getPackageName();
                String process = packageName + ":" + processName;
                if (appProcess.processName.equals(process)) {
                    AppDebug.debug(processName, "=================>>>>>>>>kill " + processName);
                    android.os.Process.killProcess(appProcess.pid);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param serviceName Service 的类名（不含包名）
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        return findRunningService(context, serviceName) != null;
    }

    /**
     * Returns false when no matching service is found; otherwise returns the result of stopService
     * for that service's component.
     */
    public static boolean stopService(Context context, String serviceName) {
        ComponentName service = findRunningService(context, serviceName);
        return service != null && context.stopService(new Intent().setComponent(service));
    }

    /**
     * Returns the first running service of this package whose simple class name, the text after
     * the last dot, equals serviceName; for example a.b.PushService matches "PushService". Returns
     * null when no service matches.
     */
    private static ComponentName findRunningService(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                String className = info.service.getClassName();
                if (context.getPackageName().equals(info.service.getPackageName())
                        && className.substring(className.lastIndexOf('.') + 1).equals(serviceName)) {
                    return info.service;
                }
            }
        }
        return null;
    }

    public static boolean isMainActivityRunning() {
        AppStateManager appState = AppStateManager.getInstance();
        // If the Builder never set a class, this is null and isActivityRunning finds no match,
        // since getClass never returns null.
        Class activityClass = appState.mainActivityClass;
        return AppStateManager.isActivityRunning(activityClass);
    }

    /**
     * A listener that is already present is ignored, so each listener is notified once per event.
     */
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);

    }
    public boolean isBackground() {
        return !inForeground;
    }

    /**
     * Returns the internal list itself rather than a copy, so callers see later additions and
     * removals.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is recorded before the listeners run, so a listener that calls
        // isActivityRunning already sees it.
        activities.add(activity);
        AppDebug.debug(logTag, "one activity be created : " + activity.getClass().getName());
        // Each listener runs in its own try block, so a listener that throws is logged and the
        // rest still receive the event.
        for (OnStateChangeListener l : listeners) {
            try {
                l.onActivityCreated(activity);
            } catch (Exception exception) {
                AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed before the listeners run, so during this event isActivityRunning
        // no longer counts it.
        activities.remove(activity);
        AppDebug.debug(logTag, "one activity be destoryed : " + activity.getClass().getName());
        for (OnStateChangeListener l : listeners) {
            try {
                l.onActivityDestroyed(activity);
            } catch (Exception exception) {
                AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Clearing paused means that a background check which is still pending would report still
        // foreground.
        paused = false;
        for (OnStateChangeListener l : listeners) {
            try {
                l.onActivityResumed(activity);
            } catch (Exception exception) {
                AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
            }
        }
        // The old state is read before it is overwritten, so onWentForeground fires only when
        // coming from background, not when moving between the app's own activities.
        boolean wasInBackground = !inForeground;
        inForeground = true;
        // Cancels the check posted by the previous pause, so pausing activity A and resuming
        // activity B within 500 ms never reports background.
        if (pendingBackgroundCheck != null)
            handler.removeCallbacks(pendingBackgroundCheck);
        if (wasInBackground) {
            AppDebug.debug(logTag, "went foreground");
            for (OnStateChangeListener l : listeners) {
                try {
                    l.onWentForeground(activity);
                } catch (Exception exception) {
                    AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
                }
            }
        } else {
            AppDebug.debug(logTag, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        for (OnStateChangeListener l : listeners) {
            try {
                l.onActivityPaused(activity);
            } catch (Exception exception) {
                AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
            }
        }
        // At most one check is pending at a time, because the earlier one is removed before a new
        // one is posted.
        if (pendingBackgroundCheck != null)
            handler.removeCallbacks(pendingBackgroundCheck);
        handler.postDelayed(pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Goes to background only if the app is still foreground and no resume has cleared
                // paused within the 500 ms; onWentBackground then fires once, until a resume sets
                // inForeground again.
                if (inForeground && paused) {
                    inForeground = false;
                    AppDebug.debug(logTag, "went background");
                    for (OnStateChangeListener l : listeners) {
                        try {
                            l.onWentBackground();
                        } catch (Exception exception) {
                            AppDebug.logError(logTag, "OnStateChangeListener threw exception!", exception);
                        }
                    }
                } else {
                    AppDebug.debug(logTag, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * The interface Foreground listener.
     */
    public interface OnStateChangeListener {
        /**
         * Called when the delayed check finds that no activity resumed within 500 ms of a pause.
         */
        void onWentBackground();

        void onActivityCreated(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        /**
         * Called on a resume only when the app was in background before it.
         */
        void onWentForeground(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * The type Base foreground listener.
     */
    public static class SimpleStateChangeListener implements OnStateChangeListener {
        /**
         * Every method is empty, so a subclass can override just the events it handles.
         */
        @Override
        public void onWentBackground() {
        }

        @Override
        public void onActivityCreated(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onWentForeground(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Holds the inputs for init; application is used only by the first init, and activityClass
     * stays null if never set.
     */
    public static class Builder {
        Application application;
        Class<? extends Activity> activityClass;
        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Returns this so calls can be chained before passing the Builder to init.
         */
        public Builder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }
    }
}
