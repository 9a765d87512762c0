package com.rh.app.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK on the take-profit/stop-loss warning: the dialog closes as usual and the next warning may
 * show.
 */
class StopKeyListener implements DialogInterface.OnKeyListener {
    final OrderListFragment orderFragment;

    StopKeyListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only BACK clears the flag; other keys leave the warning counted as shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            orderFragment.stopWarningShown = false;
        }
        // Returning false leaves the key unconsumed, so the dialog still handles BACK and closes.
        return false;
    }
}
