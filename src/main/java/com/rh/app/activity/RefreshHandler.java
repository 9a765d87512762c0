package com.rh.app.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes RefreshThread's reply on the UI thread: a good one updates the account and every figure
 * shown from it. Either way the next refreshData may run.
 */
class RefreshHandler extends Handler {
    final MainActivity activity;

    RefreshHandler(MainActivity mainActivity) {
        // Bound to the main looper so RefreshThread's replies are handled on the UI thread.
        super(Looper.getMainLooper());
        activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cleared first, so a null, refused or malformed reply still lets the next refresh start.
        activity.isRefreshing = false;
        String reply = (String) msg.obj;
        try {
            if (reply != null && new JSONObject(reply).getInt("code") == 0) {
                activity.parseAccountInfo(reply);
                activity.updateAccountInfo();
                activity.updateProfit(MainActivity.currentUser.getFloatProfitAndLoss());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
