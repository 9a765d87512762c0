/*
 * Negative-button handler of the update dialog; its only effect is dismissing the activity's
 * upgradeDlg, so nothing is downloaded.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Declines the update for now.
 */
class UpgradeCancelListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    UpgradeCancelListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.upgradeDlg.dismiss();
    }
}
