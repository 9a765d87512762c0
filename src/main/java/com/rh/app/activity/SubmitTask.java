package com.rh.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.fragment.OrderListFragment;
import com.rh.app.model.MyRequest;

import org.json.JSONObject;

/**
 * Sends the close or take-profit/stop-loss request the order screen prepared. On success the
 * open-order list follows the reply, the account is refreshed and the screen closes.
 */
class SubmitTask extends AsyncTask<Void, Void, String> {
    final OrderDetailsActivity orderActivity;
    final Context context;

    SubmitTask(OrderDetailsActivity activity, Context context) {
        orderActivity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        MyRequest request = new MyRequest(orderActivity.requestAction, orderActivity.params,
                MainActivity.sessionManager.getToken());
        return MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
    }

    @Override
    protected void onPostExecute(String data) {
        try {
            JSONObject reply = new JSONObject(data);
            if (reply.getInt("code") != 0) {
                Toast.makeText(context, reply.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject row = reply.getJSONArray("rows").getJSONObject(0);
            boolean close = "customerCloseOrder".equals(orderActivity.requestAction);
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
        } catch (Exception e) {
            Toast.makeText(context, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
