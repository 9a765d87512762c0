package com.rh.app.activity;

import android.view.View;

/**
 * Stops the automatic stop-loss price once the user edits that field, and normalises the inputs
 * when the field is left.
 */
class StopLossFocusListener implements View.OnFocusChangeListener {
    final ProductDealActivity dealActivity;

    StopLossFocusListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Once focused, the stop-loss belongs to the user and is no longer set automatically.
            dealActivity.autoUpdateStopLoss = false;
        } else {
            // An input that fails to parse is left as typed instead of failing the focus change.
            try {
                dealActivity.formatInputs();
            } catch (NumberFormatException e) {
            }
        }
    }
}
