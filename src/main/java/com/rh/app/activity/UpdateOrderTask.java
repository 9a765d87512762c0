package com.rh.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.model.MyRequest;

import org.json.JSONObject;

/**
 * Sends the pending-order update or delete that the screen put into action and requestParams. On
 * success the account is refreshed and the screen closes; the pending list reloads on resume.
 */
class UpdateOrderTask extends AsyncTask<Void, Void, String> {
    final DiscretionaryOrderDetailsActivity detailsActivity;
    final Context context;

    UpdateOrderTask(DiscretionaryOrderDetailsActivity activity, Context context) {
        detailsActivity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        MyRequest request = new MyRequest(detailsActivity.action, detailsActivity.requestParams,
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
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.refreshData();
            }
            boolean delete = "customerDeleteDiscretionaryOrder".equals(detailsActivity.action);
            Toast.makeText(context, delete ? "删除成功" : "修改成功", Toast.LENGTH_SHORT).show();
            detailsActivity.finish();
        } catch (Exception e) {
            Toast.makeText(context, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
