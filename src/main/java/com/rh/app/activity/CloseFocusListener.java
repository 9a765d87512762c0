package com.rh.app.activity;

import android.view.View;

/**
 * When the close-lots field is left, drops leading zeros and caps the count at the lots that can
 * be closed. Half-typed text is left for the submit to report.
 */
class CloseFocusListener implements View.OnFocusChangeListener {
    final OrderDetailsActivity orderActivity;

    CloseFocusListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                // Empty or non-numeric text throws here and stays unchanged.
                int lots = Integer.parseInt(orderActivity.closeNumberInput.getText().toString());
                // Writing the parsed number back drops leading zeros; for example, "007" with
                // maxLots 5 becomes "5".
                orderActivity.closeNumberInput.setText(String.valueOf(Math.min(lots, orderActivity.maxLots)));
            } catch (NumberFormatException e) {
            }
        }
    }
}
