package com.rh.app.activity;

import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a withdrawal and shows the server's answer; on success it clears the amount and has the
 * main screen re-read the account.
 */
class WithdrawTask extends RequestTask {
    final WithdrawalActivity activity;

    WithdrawTask(WithdrawalActivity withdrawalActivity, double amount) {
        super(withdrawalActivity, "customerWithdraw", new HashMap(), "取款失败，请检查网络");
        activity = withdrawalActivity;
        params.put("amount", amount);
    }

    @Override
    void onAccepted(JSONObject reply) {
        // Runs only for an accepted withdrawal; with the field cleared, a second tap is refused as
        // empty.
        activity.amountInput.setText("");
        MainActivity.mainInstance.refreshData();
        Toast.makeText(activity, "取款成功", Toast.LENGTH_SHORT).show();
    }
}
