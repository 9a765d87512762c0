package com.rh.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.model.MyRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request of the session off the UI thread. A refusal shows the server's message, no or
 * a broken reply shows the failure text, and an accepted reply goes to onAccepted.
 */
abstract class RequestTask extends AsyncTask<Void, Void, String> {
    final Context context;
    final String action;
    final Map params;
    final String failure;

    RequestTask(Context context, String action, Map params, String failure) {
        this.context = context;
        this.action = action;
        this.params = params;
        this.failure = failure;
    }

    @Override
    protected String doInBackground(Void... voids) {
        MyRequest request = new MyRequest(action, params, MainActivity.sessionManager.getToken());
        // Runs on the background thread; the reply string goes unchanged to onPostExecute.
        return MainActivity.httpClient.send(request, MainActivity.sessionManager.getUrl());
    }

    @Override
    protected void onPostExecute(String data) {
        try {
            // A null or unparseable reply, or any exception thrown by onAccepted, lands in the
            // catch and shows the failure text.
            JSONObject reply = new JSONObject(data);
            // Any nonzero code is a refusal. Its message is shown, and onAccepted is not called.
            if (reply.getInt("code") != 0) {
                Toast.makeText(context, reply.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            onAccepted(reply);
        } catch (Exception e) {
            Toast.makeText(context, failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the UI thread, and only for code 0.
     */
    abstract void onAccepted(JSONObject reply) throws JSONException;
}
