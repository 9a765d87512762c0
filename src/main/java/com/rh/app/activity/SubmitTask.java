package com.rh.app.activity;

import android.content.Context;
import android.widget.Toast;

import com.rh.app.fragment.OrderListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the close or take-profit/stop-loss request the order screen prepared. On success the
 * open-order list follows the reply, the account is refreshed and the screen closes.
 */
class SubmitTask extends RequestTask {
    final OrderDetailsActivity orderActivity;

    SubmitTask(OrderDetailsActivity activity, Context context) {
        // requestAction and params are read here, so the screen must fill them before creating the
        // task.
        super(context, activity.requestAction, activity.params, "提交失败，请检查网络");
        orderActivity = activity;
    }

    @Override
    void onAccepted(JSONObject reply) throws JSONException {
        // Read before the list check, so a reply without rows fails as a whole even when no list
        // is open, and the screen stays.
        JSONObject row = reply.getJSONArray("rows").getJSONObject(0);
        // Any other action is treated as a take-profit/stop-loss change.
        boolean close = "customerCloseOrder".equals(action);
        if (OrderListFragment.instance != null) {
            if (close) {
                OrderListFragment.instance.closeOrderPartially(row);
            } else {
                OrderListFragment.instance.modifyStops(row);
            }
        }
        if (MainActivity.mainInstance != null) {
            MainActivity.mainInstance.refreshData();
        }
        Toast.makeText(context, close ? "平仓成功" : "修改成功", Toast.LENGTH_SHORT).show();
        orderActivity.finish();
    }
}
