package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

/**
 * Passes OrderManager's ticks to the order screen, which keeps only its order's symbol.
 */
class PriceUpdateListener extends Handler {
    final OrderDetailsActivity orderActivity;

    PriceUpdateListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only TICK messages are passed on. This handler does no symbol filtering of its own.
        if (msg.what == OrderManager.TICK) {
            orderActivity.onTickUpdate((QuoteTick) msg.obj);
        }
    }
}
