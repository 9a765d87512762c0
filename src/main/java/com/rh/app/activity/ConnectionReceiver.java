/*
 * On each broadcast it asks ConnectivityManager for the active network. When there is none, or it
 * is not connected, it shows the network_lost toast on the login activity.
 */
package com.rh.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.rh.app.botaiandroid.R;

/**
 * Tells the user on the login screen when the network connection is lost.
 */
class ConnectionReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    ConnectionReceiver(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all. A broadcast that arrives
        // while connected shows nothing.
        if (info == null || !info.isConnected()) {
            Toast.makeText(activity, R.string.network_lost, Toast.LENGTH_SHORT).show();
        }
    }
}
