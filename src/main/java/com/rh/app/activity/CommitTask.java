/*
 * Reads the five sign-up fields when it is built and sends them in the background as a
 * customerRegister request, using MainActivity's shared client and the server_url string. The
 * reply is handled on the UI thread. A code of 0 shows the result panel and relabels the commit
 * button. Any other code toasts the server's message, and a null or unparsable reply toasts the
 * default failure text.
 */
package com.rh.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.rh.app.botaiandroid.R;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the sign-up form. On success it shows the result panel and turns the commit button into
 * the way back to the login screen.
 */
class CommitTask extends AsyncTask<Void, Void, String> {
    final Context context;
    final RegistrationActivity activity;
    final HashMap params = new HashMap();

    /**
     * The inputs are read here, on the thread that builds the task, because doInBackground must
     * not touch views. Edits made after this do not change what is sent.
     */
    CommitTask(Context ctx, RegistrationActivity registrationActivity) {
        context = ctx;
        activity = registrationActivity;
        params.put("username", activity.usernameInput.getText().toString().trim());
        params.put("password", activity.passwordInput.getText().toString().trim());
        params.put("email", activity.emailInput.getText().toString().trim());
        params.put("phone", activity.phoneInput.getText().toString().trim());
        params.put("name", activity.nameInput.getText().toString().trim());
    }

    @Override
    protected String doInBackground(Void... voids) {
        return MainActivity.httpClient.send(new MyRequest("customerRegister", params, null),
                context.getString(R.string.server_url));
    }

    @Override
    protected void onPostExecute(String reply) {
        // This text stays when the reply is null, or when a JSONException is thrown, for example
        // because the code key is missing.
        String message = "注册失败，请检查网络";
        try {
            if (reply != null) {
                JSONObject json = new JSONObject(reply);
                if (json.getInt("code") == 0) {
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.commitButton.setText("返回登录");
                    return;
                }
                // If code is non-zero but message is missing, the JSONException leaves the default
                // text in place.
                message = json.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
