package com.rh.app.activity;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Sends the pending-order update or delete that the screen put into action and requestParams. On
 * success the account is refreshed and the screen closes; the pending list reloads on resume.
 */
class UpdateOrderTask extends RequestTask {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    UpdateOrderTask(DiscretionaryOrderDetailsActivity activity, Context context) {
        // action and requestParams are read here, so the screen must set them before creating the
        // task.
        super(context, activity.action, activity.requestParams, "提交失败，请检查网络");
        detailsActivity = activity;
    }

    @Override
    void onAccepted(JSONObject reply) {
        if (MainActivity.mainInstance != null) {
            MainActivity.mainInstance.refreshData();
        }
        // Any action other than the delete is reported as an update.
        boolean delete = "customerDeleteDiscretionaryOrder".equals(action);
        Toast.makeText(context, delete ? "删除成功" : "修改成功", Toast.LENGTH_SHORT).show();
        detailsActivity.finish();
    }
}
