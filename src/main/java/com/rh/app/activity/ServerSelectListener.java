/*
 * Shows the login screen's server dialog, building it from serverItems on the first click and
 * reusing it afterwards.
 */
package com.rh.app.activity;

import android.view.View;

/**
 * Opens the server chooser, building it on first use.
 */
class ServerSelectListener implements View.OnClickListener {
    final LoginActivity activity;

    ServerSelectListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Relies on showServerDialog assigning serverDialog before show runs below.
        if (activity.serverDialog == null) {
            activity.showServerDialog(activity.serverItems);
        }
        activity.serverDialog.show();
    }
}
