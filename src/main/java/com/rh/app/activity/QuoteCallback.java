package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

/**
 * Passes OrderManager's ticks to the pending-order screen, which keeps only its order's symbol.
 */
class QuoteCallback extends Handler {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    QuoteCallback(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only TICK messages are passed on. Any symbol filtering is left to onQuoteUpdate.
        if (msg.what == OrderManager.TICK) {
            detailsActivity.onQuoteUpdate((QuoteTick) msg.obj);
        }
    }
}
