package com.rh.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.fragment.OrderListFragment;
import com.rh.app.model.MyRequest;

import org.json.JSONObject;

/**
 * Sends the market or pending order that fillMarketParams/fillLimitParams prepared. A new market
 * order joins the open-order list; either kind refreshes the account and closes the screen.
 */
class SubmitOrderTask extends AsyncTask<Void, Void, String> {
    final ProductDealActivity dealActivity;
    final Context context;

    SubmitOrderTask(ProductDealActivity activity, Context context) {
        dealActivity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        MyRequest request = new MyRequest(dealActivity.orderAction, dealActivity.requestParams,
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
            if (dealActivity.orderMode == 1 && OrderListFragment.instance != null) {
                OrderListFragment.instance.addOrder(reply.getJSONArray("rows").getJSONObject(0));
            }
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.refreshData();
            }
            Toast.makeText(context, "下单成功", Toast.LENGTH_SHORT).show();
            dealActivity.finish();
        } catch (Exception e) {
            Toast.makeText(context, "下单失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
