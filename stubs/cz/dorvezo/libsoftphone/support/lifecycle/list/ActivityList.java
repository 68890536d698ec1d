/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.support.lifecycle.list): the app's
 * started activities, oldest first. It keeps itself up to date as the application's activity
 * lifecycle callbacks (LifecycleTracker registers it).
 */
package cz.dorvezo.libsoftphone.support.lifecycle.list;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityList implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> mStarted = new CopyOnWriteArrayList<>();

    /** The most recently started activity of that class (or a subclass) still started, or null. */
    public <T extends Activity> T getLast(Class<T> type) {
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            Activity activity = mStarted.get(i);
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted.remove(activity);
        mStarted.add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted.remove(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mStarted.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
