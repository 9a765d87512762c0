package com.rh.app.activity;

import android.content.Context;
import android.widget.Toast;

import com.rh.app.fragment.OrderListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the market or pending order that fillMarketParams/fillLimitParams prepared. A new market
 * order joins the open-order list; either kind refreshes the account and closes the screen.
 */
class SubmitOrderTask extends RequestTask {
    final ProductDealActivity dealActivity;

    SubmitOrderTask(ProductDealActivity activity, Context context) {
        // Action and params are read here, so fillMarketParams/fillLimitParams must run before
        // this task is created.
        super(context, activity.orderAction, activity.requestParams, "下单失败，请检查网络");
        dealActivity = activity;
    }

    @Override
    void onAccepted(JSONObject reply) throws JSONException {
        // Only market orders (mode 1) join the open list, and the new order is taken as the
        // reply's first row.
        if (dealActivity.orderMode == 1 && OrderListFragment.instance != null) {
            OrderListFragment.instance.addOrder(reply.getJSONArray("rows").getJSONObject(0));
        }
        if (MainActivity.mainInstance != null) {
            MainActivity.mainInstance.refreshData();
        }
        Toast.makeText(context, "下单成功", Toast.LENGTH_SHORT).show();
        dealActivity.finish();
    }
}
