package com.rh.app.fragment;

import android.content.DialogInterface;

/**
 * "我知道了" on the volatility alert: closes it so the next alert can show.
 */
class PriceConfirmListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    PriceConfirmListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing the flag before dismissing lets the fragment show the next volatility alert.
        orderFragment.priceAlertShown = false;
        dialog.dismiss();
    }
}
