/*
 * Dismisses the activity's limitTypeDialog field, not the dialog passed in, so that field must
 * hold the open picker. limitOrderType is left unchanged.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Closes the pending-kind picker without a change.
 */
class LimitTypeCancelListener implements DialogInterface.OnClickListener {
    final ProductDealActivity dealActivity;

    LimitTypeCancelListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dealActivity.limitTypeDialog.dismiss();
    }
}
