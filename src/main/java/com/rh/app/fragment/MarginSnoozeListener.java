package com.rh.app.fragment;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * "一小时内不再提示" on the margin close-out warning: closes it and mutes the warning for an hour
 * from now.
 */
class MarginSnoozeListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    MarginSnoozeListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderFragment.marginMuted = true;
        // The hour of muting counts from this tap.
        orderFragment.marginMuteTime = Calendar.getInstance();
        orderFragment.marginDialogShown = false;
        dialog.dismiss();
    }
}
