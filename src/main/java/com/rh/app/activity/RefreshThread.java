package com.rh.app.activity;

import com.rh.app.model.MyRequest;

import java.util.HashMap;

/**
 * Reads the account off the UI thread and hands the reply (null on failure) to refreshHandler.
 */
class RefreshThread extends Thread {
    final MainActivity activity;

    RefreshThread(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        MyRequest request = new MyRequest("customerReadAccount", new HashMap(), MainActivity.sessionManager.getToken());
        String reply = MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
        // The message goes out whatever the reply is, including null, so RefreshHandler gets to
        // clear isRefreshing.
        activity.refreshHandler.obtainMessage(0, reply).sendToTarget();
    }
}
