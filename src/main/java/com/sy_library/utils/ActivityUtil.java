/*
 * Keeps a static list of activities, guarded by the class lock in every method. Activities are
 * added in order; removeLastActivity finishes the newest one, and finishAll finishes each before
 * emptying the list.
 */
package com.sy_library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程中打开的 activity
 */
public class ActivityUtil {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeLastActivity() {
        if (!activities.isEmpty()) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    public static synchronized void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
