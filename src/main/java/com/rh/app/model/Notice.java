/*
 * Reads one broker notice from a server JSON row and exposes its fields only through getters. All
 * six keys must be present, so a missing one makes fromJson throw JSONException rather than return
 * a partly filled notice.
 */
package com.rh.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice (mail) from the broker. number is text, as it goes straight into a TextView.
 */
public class Notice implements Serializable {
    private String subject, headsup, number, sign, content;
    /**
     * date is the only field that is not text, and it is read as a long.
     */
    private long date;

    public static Notice fromJson(JSONObject row) throws JSONException {
        Notice notice = new Notice();
        notice.subject = row.getString("subject");
        notice.headsup = row.getString("headsup");
        notice.date = row.getLong("date");
        notice.number = row.getString("number");
        notice.sign = row.getString("sign");
        notice.content = row.getString("content");
        return notice;
    }

    public String getSubject() { return subject; }
    public String getHeadsup() { return headsup; }
    public long getDate() { return date; }
    public String getNumber() { return number; }
    public String getSign() { return sign; }
    public String getContent() { return content; }
}
