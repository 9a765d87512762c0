package com.rh.app.fragment;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * "一小时内不再提示" on the take-profit/stop-loss warning: closes it and mutes these warnings for an
 * hour from now.
 */
class StopSnoozeListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    StopSnoozeListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderFragment.tpslMuted = true;
        // The mute is timed from this moment.
        orderFragment.tpslMuteTime = Calendar.getInstance();
        // Cleared too, so warnings can show again once the mute ends.
        orderFragment.stopWarningShown = false;
        dialog.dismiss();
    }
}
