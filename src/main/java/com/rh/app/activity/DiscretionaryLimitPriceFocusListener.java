package com.rh.app.activity;

import android.view.View;
import android.widget.EditText;

import com.rh.app.util.PriceFormatter;

/**
 * When the limit-price field is left, reformats the typed price to the order's digits; the text
 * watcher then recomputes the take-profit/stop-loss bounds.
 */
class DiscretionaryLimitPriceFocusListener implements View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    DiscretionaryLimitPriceFocusListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = detailsActivity.limitPriceEdit;
        if (!hasFocus) {
            try {
                // Grouping commas are removed before parsing, and text that is still not a number
                // stays as typed. Setting the text fires the text watcher again.
                input.setText(PriceFormatter.format(Double.parseDouble(input.getText().toString().replace(",", "")),
                        detailsActivity.digits));
            } catch (NumberFormatException e) {
            }
        }
    }
}
