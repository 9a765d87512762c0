package com.rh.app.fragment;

import android.content.DialogInterface;

/**
 * "我知道了" on the take-profit/stop-loss warning: closes it and lets the next warning show.
 */
class StopConfirmListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    StopConfirmListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing the flag before dismissing lets the fragment show the next stop warning.
        orderFragment.stopWarningShown = false;
        dialog.dismiss();
    }
}
