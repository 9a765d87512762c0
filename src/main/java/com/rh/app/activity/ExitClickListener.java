package com.rh.app.activity;

import android.view.View;

/**
 * The top bar's exit button: asks before leaving the app.
 */
class ExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // exitDialog must already be built by MainActivity before this button can be clicked.
        activity.exitDialog.show();
    }
}
