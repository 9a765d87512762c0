package com.rh.app.activity;

import android.view.View;
import android.widget.EditText;

import com.rh.app.util.PriceFormatter;

/**
 * Stop-loss field of the pending-order screen: editing it stops the suggested stop-loss; leaving
 * it reformats the typed price to the order's digits.
 */
class DiscretionaryStopLossFocusListener implements View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    DiscretionaryStopLossFocusListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = detailsActivity.stopLossEdit;
        if (hasFocus) {
            // Focus alone stops the suggestions from overwriting this field, even if nothing is
            // typed.
            detailsActivity.stopLossAuto = false;
        } else {
            try {
                // Commas are removed before parsing; unparsable text stays as typed for the submit
                // to handle.
                input.setText(PriceFormatter.format(Double.parseDouble(input.getText().toString().replace(",", "")),
                        detailsActivity.digits));
            } catch (NumberFormatException e) {
            }
        }
    }
}
