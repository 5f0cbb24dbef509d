package com.bravotra.loginandpaylib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's started activities through the Application lifecycle callbacks, so the login and
 * pay dialogs can be shown on the activity at the top. init must run once, from LoginEntry.init.
 */
public class ActivityManager {
    private static volatile ActivityManager sInstance;

    /** Created activities, oldest first; weak so a finished activity is never held. */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Application application) {
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed one is the top, also after coming back to an older activity.
                remove(activity);
                add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    private synchronized void add(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a == null || a == activity) {
                mActivities.remove(i);
            }
        }
    }

    /**
     * The most recently resumed (or created) activity still alive, null when there is none.
     */
    public synchronized Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * The one-key login SDK's auth page (an activity of the com.mobile.auth package) when it is
     * open, otherwise the top activity.
     */
    public synchronized Activity getOneKeyAuthActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null && !a.isFinishing() && a.getClass().getName().startsWith("com.mobile.auth")) {
                return a;
            }
        }
        return getTopActivity();
    }
}
