/*
 * Dismisses the login screen's server dialog on its cancel button, leaving the selector text and
 * the stored server choice unchanged.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Closes the server chooser without changing the server.
 */
class ServerCancelListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ServerCancelListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.serverDialog.dismiss();
    }
}
