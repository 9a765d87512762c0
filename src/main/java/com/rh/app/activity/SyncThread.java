package com.rh.app.activity;

import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Polls the quotes while its MainActivity is the live one and hands every row set to the
 * OrderManager, pausing requestLimit ms (at least 200) between polls.
 */
class SyncThread extends Thread {
    final MainActivity activity;

    SyncThread(MainActivity mainActivity) {
        activity = mainActivity;
        // A daemon thread, so it does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        // Ends once another MainActivity becomes the live instance or mainInstance is cleared.
        while (MainActivity.mainInstance == activity) {
            try {
                MyRequest request = new MyRequest("customerReadQuote", new HashMap(), MainActivity.sessionManager.getToken());
                String reply = MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
                if (reply != null) {
                    JSONObject json = new JSONObject(reply);
                    if (json.getInt("code") == 0) {
                        MainActivity.orderManager.publish(json.getJSONArray("rows"));
                    }
                }
            } catch (Exception e) {
                // A failed poll is only logged, and polling goes on.
                e.printStackTrace();
            }
            try {
                // A requestLimit below 200 ms is raised to 200; for example, 50 gives a 200 ms
                // pause.
                Thread.sleep(Math.max(MainActivity.requestLimit, 200));
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }
}
