/*
 * Fetches open orders on its own thread with a customerReadOrder request whose orderId, offset and
 * row count are null, using the session token and URL. On code 0 it replaces the fragment's orders
 * and sends handler message 0; otherwise, or on a parse error, it sends 3.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONObject;

class OrderLoadThread extends Thread {
    final OrderListFragment orderFragment;

    OrderLoadThread(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void run() {
        HashMap params = new HashMap();
        params.put("orderId", null);
        params.put("offset", null);
        params.put("numberOfRows", null);
        MyRequest request = new MyRequest("customerReadOrder", params, MainActivity.sessionManager.getToken());
        String data = MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
        try {
            if (data != null && (new JSONObject(data)).getInt("code") == 0) {
                // A failed parse throws before this assignment, leaving the old list in place.
                orderFragment.orders = orderFragment.parseOrders(data);
                orderFragment.handler.sendEmptyMessage(0);
            } else {
                orderFragment.handler.sendEmptyMessage(3);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            orderFragment.handler.sendEmptyMessage(3);
        }
    }
}
