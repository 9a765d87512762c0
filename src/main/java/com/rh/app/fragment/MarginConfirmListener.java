package com.rh.app.fragment;

import android.content.DialogInterface;

/**
 * "我知道了" on the margin close-out warning: closes it so the next low margin level can warn
 * again.
 */
class MarginConfirmListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    MarginConfirmListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared so it no longer marks a dialog as open.
        orderFragment.marginDialogShown = false;
        dialog.dismiss();
    }
}
