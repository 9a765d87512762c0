package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

import org.json.JSONArray;

/**
 * UI-thread receiver of the quote hub for the chart screen: ticks of this product and, once the
 * bars are loaded, the current bar of every period.
 */
class UpdateHandler extends Handler {
    final ProductDetailsActivity activity;

    UpdateHandler(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case OrderManager.TICK:
            QuoteTick tick = (QuoteTick) msg.obj;
            // Ticks of other products are ignored.
            if (tick.getSymbol().equals(ProductDetailsActivity.productSymbol)) {
                activity.onTick(tick);
            }
            break;
        case OrderManager.BARS:
            // Bar updates that arrive before the first load completes are dropped, since there are
            // no bars to update yet.
            if (activity.bars != null) {
                activity.onBarUpdate((JSONArray) msg.obj);
            }
            break;
        }
    }
}
