/*
 * Closes the delete dialog without sending anything, so the pending order stays as it was.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the pending-order delete dialog.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    CancelDeleteListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog that was passed in, not a field of the activity.
        dialog.dismiss();
    }
}
