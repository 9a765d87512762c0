package com.rh.app.activity;

import android.view.View;
import android.widget.EditText;

import com.rh.app.util.PriceFormatter;

/**
 * Take-profit field of the pending-order screen: editing it stops the suggested take-profit; leaving
 * it reformats the typed price to the order's digits.
 */
class DiscretionaryTakeProfitFocusListener implements View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    DiscretionaryTakeProfitFocusListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = detailsActivity.takeProfitEdit;
        if (hasFocus) {
            // Focus alone stops the suggested value from overwriting this field, even if the user
            // then types nothing.
            detailsActivity.takeProfitAuto = false;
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
