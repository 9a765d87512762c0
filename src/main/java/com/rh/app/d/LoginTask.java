/*
 * Runs the customer login off the UI thread and, when it succeeds, opens MainActivity with the
 * login reply and the product, order and notice replies as extras. onPreExecute shows a progress
 * dialog. doInBackground picks the server URL and posts customerLogin; only when the reply's code
 * is 0 does it store the token in the SessionManager singleton and make the three reads, and send
 * attaches whatever token the session holds. onPostExecute closes the dialog, shows the failure or
 * the server's message, saves or clears the remembered credentials and starts the main screen.
 */
package com.rh.app.d;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AccountStore;
import com.rh.app.c.AppConfig;
import com.rh.app.model.LoginRequest;
import com.rh.app.model.MyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in, reads the products, open orders and notices, and opens the main screen with them.
 */
public class LoginTask extends AsyncTask<Void, Void, String> {
    final LoginActivity activity;
    final LoginRequest request;
    ProgressDialog progress;
    String productData;
    String orderData;
    String noticeData;

    public LoginTask(LoginActivity loginActivity, LoginRequest loginRequest) {
        activity = loginActivity;
        request = loginRequest;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, null, "正在登录...");
    }

    @Override
    protected String doInBackground(Void... voids) {
        SessionManager session = SessionManager.getInstance();
        // The URL must be set before the first send, because send reads it back from the session.
        session.setUrl(MainActivity.isSecondServer ? AppConfig.secondServerUrl : AppConfig.serverUrl);
        HashMap params = new HashMap();
        params.put("username", request.getUsername());
        params.put("password", request.getPassword());
        // The login request goes out with the session's current token, which may still be the one
        // from an earlier login.
        String reply = send("customerLogin", params);
        if (reply == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            if (json.getInt("code") == 0) {
                // The token is stored before the reads below, so each of them carries the new
                // token.
                session.setToken(json.getString("token"));
                productData = send("customerReadProduct", new HashMap());
                params = new HashMap();
                params.put("orderId", null);
                params.put("offset", null);
                params.put("numberOfRows", null);
                orderData = send("customerReadOrder", params);
                noticeData = send("customerReadNotice", new HashMap());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw login reply is returned even when its code is nonzero or it fails to parse, and
        // onPostExecute decides from it again. After a failed login, productData, orderData and
        // noticeData stay null.
        return reply;
    }

    private String send(String action, HashMap params) {
        SessionManager session = SessionManager.getInstance();
        return MainActivity.httpClient.send(new MyRequest(action, params, session.getToken()), session.getUrl());
    }

    @Override
    protected void onPostExecute(String reply) {
        progress.dismiss();
        // A null reply means send gave nothing back, so there is no server message to show.
        if (reply == null) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(reply);
            if (json.getInt("code") != 0) {
                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        AccountStore store = new AccountStore(activity);
        // The username and password are kept only when remember is set; otherwise the stored pair
        // is cleared to null.
        if (store.isRemember()) {
            store.setCredentials(request.getUsername(), request.getPassword());
        } else {
            store.setCredentials(null, null);
        }
        MainActivity.loginRequest = request;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(activity.getString(R.string.login_data), reply);
        intent.putExtra(activity.getString(R.string.product_data), productData);
        intent.putExtra(activity.getString(R.string.notice_data), noticeData);
        // Unlike the other extras, the order reply is keyed by a literal string rather than a
        // string resource.
        intent.putExtra("orderData", orderData);
        activity.startActivity(intent);
    }
}
