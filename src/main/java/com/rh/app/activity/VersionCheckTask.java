/*
 * Sends the installed versionName as action customerCheckVersion to AppConfig.serverUrl through
 * the shared MainActivity.httpClient, blocking on that call, then handles the reply on the UI
 * thread. LoginActivity.updateChecking is raised at the start and cleared only once the reply
 * reaches the UI thread. activity.handleUpdateInfo sees the raw reply first. When it returns
 * false, a toast shows the reply's message field.
 */
package com.rh.app.activity;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.rh.app.botaiandroid.R;
import com.rh.app.c.AppConfig;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether a newer version exists and offers the update, or shows the server's
 * answer.
 */
class VersionCheckTask implements Runnable {
    final LoginActivity activity;

    VersionCheckTask(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void run() {
        LoginActivity.updateChecking = true;
        String reply = null;
        try {
            HashMap params = new HashMap();
            params.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            reply = MainActivity.httpClient.send(new MyRequest("customerCheckVersion", params, null), AppConfig.serverUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String updateInfo = reply;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginActivity.updateChecking = false;
                if (activity.handleUpdateInfo(updateInfo)) {
                    return;
                }
                String message = activity.getString(R.string.login_failed);
                // Null replies and replies that are not JSON or lack a message field both keep the
                // login_failed default.
                try {
                    if (updateInfo != null) {
                        message = new JSONObject(updateInfo).getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
