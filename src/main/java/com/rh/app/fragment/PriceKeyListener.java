package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK on the volatility alert: the dialog closes as usual and the next alert may show.
 */
class PriceKeyListener implements DialogInterface.OnKeyListener {
    final OrderListFragment orderFragment;

    PriceKeyListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only BACK clears the flag; other keys leave the alert counted as shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            orderFragment.priceAlertShown = false;
        }
        // Returning false leaves the key unconsumed, so the dialog still closes itself.
        return false;
    }
}
