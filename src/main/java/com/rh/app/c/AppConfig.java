/*
 * Static holder filled by init from boolean and string resources. Its fields stay null or false
 * until init runs, so init must come before any code reads them.
 */
package com.rh.app.c;

import android.content.Context;

import com.rh.app.botaiandroid.R;

/**
 * The edition, application name and server addresses, read once from the resources.
 */
public class AppConfig {
    public static boolean isPublicEdition;
    public static String appName;
    public static String serverUrl;
    public static String secondServerUrl;

    public static void init(Context context) {
        isPublicEdition = context.getResources().getBoolean(R.bool.is_public_edition);
        appName = context.getString(R.string.app_name);
        serverUrl = context.getString(R.string.server_url);
        secondServerUrl = context.getString(R.string.second_server_url);
    }
}
