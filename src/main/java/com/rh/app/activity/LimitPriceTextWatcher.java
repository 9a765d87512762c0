package com.rh.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the take-profit/stop-loss bounds and suggestions as the limit price is typed;
 * text that is not a number yet is skipped.
 */
class LimitPriceTextWatcher implements TextWatcher {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    LimitPriceTextWatcher(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Runs on every change, including text set by the focus listener's reformat;
            // unparsable text leaves the previous bounds in place.
            detailsActivity.recalcPrices();
        } catch (NumberFormatException e) {
        }
    }
}
