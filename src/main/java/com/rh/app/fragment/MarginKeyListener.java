package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK on the margin close-out warning: the dialog closes as usual and the warning may show again.
 */
class MarginKeyListener implements DialogInterface.OnKeyListener {
    final OrderListFragment orderFragment;

    MarginKeyListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is cleared on both the down and up events of BACK; clearing twice is
            // harmless.
            orderFragment.marginDialogShown = false;
        }
        // Returning false lets the dialog handle BACK itself and close.
        return false;
    }
}
