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
        if (activity.lotsDlg == null) {
            activity.showLotsDialog(activity.lotList);
        }
        activity.lotsDlg.show();
    }
}
