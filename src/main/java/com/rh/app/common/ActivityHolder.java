package com.rh.app.common;

import android.app.Activity;

/**
 * Holds the activity in the foreground, which screens set in onResume so that dialogs raised from
 * elsewhere have a window to show in.
 */
public class ActivityHolder {
    /**
     * null until a screen has resumed; the shown screens never clear it.
     */
    public static Activity currentActivity;
}
