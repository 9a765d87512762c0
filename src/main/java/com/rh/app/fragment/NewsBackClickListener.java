package com.rh.app.fragment;

import android.content.DialogInterface;

/**
 * "我知道了" on the take-profit/stop-loss warning: closes it. stopWarningMuted is the fragment's
 * "dialog shown" flag, so clearing it lets the next warning show.
 */
class NewsBackClickListener implements DialogInterface.OnClickListener {
    final OrderListFragment orderFragment;

    NewsBackClickListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderFragment.stopWarningMuted = false;
        dialog.dismiss();
    }
}
