/*
 * Keeps one shared list of the activities passed to addActivity. finishAll calls finish on each in
 * the order they were added, then empties the list, so a later call reaches only activities added
 * after it.
 */
package com.rh.app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's screens so that the exit dialog can close them all.
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Entries are removed only by finishAll, so an activity that has already finished stays listed
     * until then.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
