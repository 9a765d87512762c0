/*
 * Dismisses the deal screen's order-type dialog when its cancel button is pressed, leaving
 * orderMode and the shown rows as they were.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

/**
 * Closes the market/pending picker without a change.
 */
class OrderTypeCancelListener implements DialogInterface.OnClickListener {
    final ProductDealActivity dealActivity;

    OrderTypeCancelListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dealActivity.orderTypeDialog.dismiss();
    }
}
