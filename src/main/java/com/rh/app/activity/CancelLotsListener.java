package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the lots picker on the pending-order screen.
 */
class CancelLotsListener implements DialogInterface.OnClickListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    CancelLotsListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the screen's own lots dialog and leaves the lots field as typed.
        detailsActivity.lotsDialog.dismiss();
    }
}
