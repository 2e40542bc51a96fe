/*
 * Holds strong references to the activities callers register, so each one must be unregistered
 * when it ends. restartApp finishes all of them and relaunches the app from its launch screen.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so the app can be restarted from any of them.
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        // The same activity can be added twice; each unregister call removes only one entry.
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and starts the app's launch screen in a new task.
     */
    public void restartApp(Activity activity) {
        // Iterates a copy, so the loop is not affected if an activity is unregistered while it
        // runs.
        for (Activity tracked : new ArrayList<>(activities)) {
            tracked.finish();
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launch intent, the activities are still finished, but nothing new is started.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
