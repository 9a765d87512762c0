package com.rh.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item.
 */
public class News implements Serializable {
    private String title, content, category;
    private long date;

    public static News fromJson(JSONObject row) throws JSONException {
        News x = new News();
        x.title = row.getString("title");
        x.content = row.getString("content");
        x.date = row.getLong("date");
        x.category = row.getString("category");
        return x;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getDate() { return date; }
    public String getCategory() { return category; }
}
