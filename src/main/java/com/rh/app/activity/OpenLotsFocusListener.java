package com.rh.app.activity;

import android.view.View;

/**
 * Normalises the inputs when the lots field is left. A half-typed field is left for the next
 * click to report.
 */
class OpenLotsFocusListener implements View.OnFocusChangeListener {
    final ProductDealActivity dealActivity;

    OpenLotsFocusListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                // Only formats; unlike the limit price field, prices are not refreshed when the
                // lots change.
                dealActivity.formatInputs();
            } catch (NumberFormatException e) {
            }
        }
    }
}
