package com.rh.app.activity;

import android.view.View;
import android.widget.EditText;

import com.rh.app.util.PriceFormatter;

/**
 * Stop-loss field of the order screen: editing it stops the suggested stop-loss; leaving it
 * reformats the typed price to the order's digits.
 */
class OrderStopLossFocusListener implements View.OnFocusChangeListener {
    final OrderDetailsActivity orderActivity;

    OrderStopLossFocusListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = orderActivity.stopLossInput;
        if (hasFocus) {
            // Focus means the user is taking over the price, so the suggested stop-loss no longer
            // overwrites it.
            orderActivity.stopLossAuto = false;
        } else {
            try {
                // Commas are stripped first so a grouped price like 1,234.5 parses; text that
                // still isn't a number is left as typed.
                input.setText(PriceFormatter.format(Double.parseDouble(input.getText().toString().replace(",", "")),
                        orderActivity.decimalPlaces));
            } catch (NumberFormatException e) {
            }
        }
    }
}
