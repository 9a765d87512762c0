package com.rh.app.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a withdrawal and shows the server's answer; on success it clears the amount and has the
 * main screen re-read the account.
 */
class WithdrawTask extends AsyncTask<Double, Void, String> {
    final WithdrawalActivity activity;

    WithdrawTask(WithdrawalActivity withdrawalActivity) {
        activity = withdrawalActivity;
    }

    @Override
    protected String doInBackground(Double... amount) {
        HashMap params = new HashMap();
        params.put("amount", amount[0]);
        MyRequest request = new MyRequest("customerWithdraw", params, MainActivity.sessionManager.getToken());
        return MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
    }

    @Override
    protected void onPostExecute(String reply) {
        String message = "取款失败，请检查网络";
        try {
            if (reply != null) {
                JSONObject json = new JSONObject(reply);
                if (json.getInt("code") == 0) {
                    message = "取款成功";
                    activity.amountInput.setText("");
                    MainActivity.mainInstance.refreshData();
                } else {
                    message = json.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
