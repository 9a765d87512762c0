package com.rh.app.activity;

import android.view.View;

/**
 * Stops the automatic limit price once the user edits it; when the field is left, the inputs are
 * normalised and the take-profit/stop-loss bounds follow the typed price.
 */
class LimitPriceFocusListener implements View.OnFocusChangeListener {
    final ProductDealActivity dealActivity;

    LimitPriceFocusListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus alone stops automatic updates of the limit price, even if nothing is typed.
            dealActivity.autoUpdateLimit = false;
        } else {
            try {
                // If this throws on half-typed text, refreshPrices is skipped and the bounds keep
                // their old values.
                dealActivity.formatInputs();
                dealActivity.refreshPrices();
            } catch (NumberFormatException e) {
            }
        }
    }
}
