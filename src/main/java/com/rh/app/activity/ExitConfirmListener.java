package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Confirms the exit dialog: closes every screen of the app.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Finishes only the screens registered with AppManager.
        AppManager.getInstance().finishAll();
    }
}
