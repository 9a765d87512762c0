package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the close-lots picker on the order screen.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final OrderDetailsActivity orderActivity;

    CancelClickListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog the order screen holds, so closeDialog must be set before this
        // runs.
        orderActivity.closeDialog.dismiss();
    }
}
