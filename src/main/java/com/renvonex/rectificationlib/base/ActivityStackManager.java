package com.renvonex.rectificationlib.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open activities. Entries are weak, so a finished activity that nobody holds drops out.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            if (item == null || item.isFinishing() || item == activity) {
                iterator.remove();
            }
        }
        activityStack.push(new WeakReference<>(activity));
    }
}
