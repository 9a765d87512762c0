/*
 * send wraps the request in a JSON object with action, params and token. It writes that object as
 * the UTF-8 body of a POST and reads the whole reply into memory as UTF-8 text. A null token is
 * sent as JSON null instead of being left out. Any exception is printed and turned into null,
 * including an error status raised by getInputStream.
 */
package com.rh.app.d;

import com.rh.app.model.MyRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a request to the trading server as JSON and returns the reply text, or null when the
 * server cannot be reached or answers with an error status.
 */
public class HttpClient {

    public String send(MyRequest request, String url) {
        try {
            JSONObject body = new JSONObject();
            body.put("action", request.getAction());
            // The params map becomes a nested JSON object, so its values must be types JSONObject
            // can hold.
            body.put("params", new JSONObject(request.getParams()));
            body.put("token", request.getToken() == null ? JSONObject.NULL : request.getToken());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10000 ms, bounding how long the calling thread blocks on
            // connecting and on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
