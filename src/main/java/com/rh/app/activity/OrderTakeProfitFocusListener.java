package com.rh.app.activity;

import android.view.View;
import android.widget.EditText;

import com.rh.app.util.PriceFormatter;

/**
 * Take-profit field of the order screen: editing it stops the suggested take-profit; leaving it
 * reformats the typed price to the order's digits.
 */
class OrderTakeProfitFocusListener implements View.OnFocusChangeListener {
    final OrderDetailsActivity orderActivity;

    OrderTakeProfitFocusListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = orderActivity.takeProfitInput;
        if (hasFocus) {
            // Focus means the user is taking over the price, so the suggested take-profit no
            // longer overwrites it.
            orderActivity.takeProfitAuto = false;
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
