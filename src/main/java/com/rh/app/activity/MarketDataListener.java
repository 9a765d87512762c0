package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

import org.json.JSONObject;

/**
 * Passes the quote messages of OrderManager to the deal screen: ticks (the screen keeps only its
 * own symbol's) and the day high/low snapshots.
 */
class MarketDataListener extends Handler {
    final ProductDealActivity dealActivity;

    MarketDataListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    /**
     * Messages run on the looper of the thread that created this handler.
     */
    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        switch (msg.what) {
        case OrderManager.TICK:
            // Every tick is passed on, and onTick drops ticks for other symbols.
            dealActivity.onTick((QuoteTick) msg.obj);
            break;
        case OrderManager.HIGH_LOW:
            dealActivity.onPriceUpdate((JSONObject) msg.obj);
            break;
        }
    }
}
