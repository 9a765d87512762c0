package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Confirms the deletion: sends the delete request that the screen has already prepared.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    ConfirmDeleteListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The screen is both the context and the owner; the request it sends must be prepared
        // before this dialog shows.
        new UpdateOrderTask(detailsActivity, detailsActivity).execute();
    }
}
