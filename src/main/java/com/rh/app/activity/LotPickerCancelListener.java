package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Closes the lot picker, whose dialog only the caller holds, without a change.
 */
class LotPickerCancelListener implements DialogInterface.OnClickListener {
    final ProductDealActivity dealActivity;

    LotPickerCancelListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the dialog passed in; the lots field keeps its text.
        dialog.dismiss();
    }
}
