/*
 * Builds one news item from a server JSON row and exposes it read-only. All four keys are
 * required, so a row missing any of them makes fromJson throw JSONException.
 */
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
        News news = new News();
        news.title = row.getString("title");
        news.content = row.getString("content");
        // date is read as a long in whatever unit the server sends.
        news.date = row.getLong("date");
        news.category = row.getString("category");
        return news;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getDate() { return date; }
    public String getCategory() { return category; }
}
