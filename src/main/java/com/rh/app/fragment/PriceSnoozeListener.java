package com.rh.app.fragment;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * "一小时内不再提示" on the volatility alert: closes it and mutes volatility alerts for an hour from
 * now.
 */
class PriceSnoozeListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    PriceSnoozeListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderFragment.volatilityMuted = true;
        // The mute is timed from this moment.
        orderFragment.volatilityMuteTime = Calendar.getInstance();
        // Cleared too, so alerts can show again once the mute ends.
        orderFragment.priceAlertShown = false;
        dialog.dismiss();
    }
}
