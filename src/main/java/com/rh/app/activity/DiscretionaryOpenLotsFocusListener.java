package com.rh.app.activity;

import android.view.View;

/**
 * When the lots field of the pending-order screen is left, drops leading zeros and caps the count
 * at the order type's maximum. Half-typed text is left for the submit to report.
 */
class DiscretionaryOpenLotsFocusListener implements View.OnFocusChangeListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    DiscretionaryOpenLotsFocusListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                int lots = Integer.parseInt(detailsActivity.openLotsEdit.getText().toString());
                // Caps at lotsMax and drops leading zeros; for example, "012" with a maximum of 10
                // becomes "10". Non-numeric text stays for the submit to report.
                detailsActivity.openLotsEdit.setText(String.valueOf(Math.min(lots, detailsActivity.lotsMax)));
            } catch (NumberFormatException e) {
            }
        }
    }
}
