/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.support.lifecycle): follows the
 * application's activities. AndroidUtil.setContext attaches it to the Application.
 */
package cz.dorvezo.libsoftphone.support.lifecycle;

import android.app.Application;

import cz.dorvezo.libsoftphone.support.lifecycle.list.ActivityList;

public final class LifecycleTracker {
    private static final LifecycleTracker INSTANCE = new LifecycleTracker();

    private final ActivityList mActivities = new ActivityList();
    private Application mApplication;

    private LifecycleTracker() {
    }

    public static LifecycleTracker getInstance() {
        return INSTANCE;
    }

    public ActivityList getActivityList() {
        return mActivities;
    }

    /** Starts following this application's activities (once per application). */
    public synchronized void attach(Application application) {
        if (application == mApplication) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivities);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mActivities);
    }
}
