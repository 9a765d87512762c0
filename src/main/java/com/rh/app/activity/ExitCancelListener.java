package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Cancels the exit dialog and stays on the main screen.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitCancelListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses; the app keeps running on the main screen.
        dialog.dismiss();
    }
}
