package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

/**
 * Hands the order manager's quote ticks to the pending-order tab on the UI thread.
 */
class DiscretionaryQuoteHandler extends Handler {
    final DiscretionaryFragment fragment;

    DiscretionaryQuoteHandler(DiscretionaryFragment discretionaryfragment) {
        fragment = discretionaryfragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only TICK is used; HIGH_LOW and BARS, also sent to every handler, are dropped.
        if (msg.what == OrderManager.TICK) {
            fragment.onQuoteUpdate((QuoteTick) msg.obj);
        }
    }
}
