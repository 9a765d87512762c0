/*
 * Runs the order list's messages on the UI thread, where each case calls back into
 * OrderListFragment. Codes it does not know are ignored.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;

/**
 * The order list's UI-thread handler: 0 orders loaded, 2 stops modified, 3 failed, 4 orders
 * changed, and the quote ticks of the order manager.
 */
class OrderListHandler extends Handler {
    final OrderListFragment orderFragment;

    OrderListHandler(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        // Orders loaded and orders changed are handled the same way, by a full list refresh.
        case 4:
            orderFragment.refreshList();
            break;
        case 2:
            orderFragment.updateTotalProfit();
            break;
        case 3:
            // Ends the pull-to-refresh first, so the header can start another refresh after the
            // failure toast.
            orderFragment.orderList.finishRefresh();
            Toast.makeText(orderFragment.getActivity(), "加载在手订单失败", Toast.LENGTH_LONG).show();
            break;
        case OrderManager.TICK:
            orderFragment.onQuoteUpdate((QuoteTick) msg.obj);
            break;
        default:
            break;
        }
    }
}
