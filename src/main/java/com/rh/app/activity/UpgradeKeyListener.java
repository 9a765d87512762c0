/*
 * Key handler of the update dialog: BACK dismisses upgradeDlg and reports the key as consumed,
 * while every other key returns false so default handling goes on.
 */
package com.rh.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the update dialog on BACK.
 */
class UpgradeKeyListener implements DialogInterface.OnKeyListener {
    final LoginActivity activity;

    UpgradeKeyListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        activity.upgradeDlg.dismiss();
        return true;
    }
}
