package com.rh.app.d;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;
import com.rh.app.model.News;
import com.rh.app.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the news from the server and turns the notice reply of the login into notices. Both give
 * an empty list when the server fails or refuses.
 */
public class NewsManager {

    /** Blocks on the network, so it must run off the UI thread. */
    public List readNews() {
        String reply = MainActivity.httpClient.send(new MyRequest("customerReadNews", new HashMap(),
                MainActivity.sessionManager.getToken()), MainActivity.sessionManager.getUrl());
        List news = new ArrayList();
        try {
            // A null or unparsable reply throws here and ends as an empty list.
            JSONArray rows = rows(reply);
            for (int i = 0; i < rows.length(); i++) {
                news.add(News.fromJson(rows.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The list is cleared so that one bad row gives an empty list rather than a partial
            // one.
            news.clear();
        }
        return news;
    }

    /**
     * json is the notice reply from the login. A null, malformed or refused reply gives an empty
     * list.
     */
    public List parseNotices(String json) {
        List notices = new ArrayList();
        try {
            JSONArray rows = rows(json);
            for (int i = 0; i < rows.length(); i++) {
                notices.add(Notice.fromJson(rows.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            notices.clear();
        }
        return notices;
    }

    private JSONArray rows(String reply) throws Exception {
        JSONObject object = new JSONObject(reply);
        // A nonzero code yields no rows instead of an error.
        return object.getInt("code") == 0 ? object.getJSONArray("rows") : new JSONArray();
    }
}
