/*
 * Wraps the private SharedPreferences file "account". Each setter writes synchronously with
 * commit, and each getter supplies a default. Credentials default to null and both flags to false,
 * so a first start reads as no remembered login on the first server.
 */
package com.rh.app.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept between starts: the remembered login, the chosen server and the chart periods
 * (1-based period codes, default m1 m5 m30 H1 H4 D1).
 */
public class AccountStore {
    private final SharedPreferences preferences;

    public AccountStore(Context context) {
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getUsername() {
        return preferences.getString("username", null);
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

    /**
     * Both values go in one edit, so they are saved together.
     */
    public void setCredentials(String username, String password) {
        preferences.edit().putString("username", username).putString("password", password).commit();
    }

    public boolean isRemember() {
        return preferences.getBoolean("remember", false);
    }

    public void setRemember(boolean remember) {
        preferences.edit().putBoolean("remember", remember).commit();
    }

    public boolean isSecondServerSelected() {
        return preferences.getBoolean("secondServer", false);
    }

    public void setSecondServerSelected(boolean selected) {
        preferences.edit().putBoolean("secondServer", selected).commit();
    }

    public String[] getPeriods() {
        // Falls back to the six default codes when nothing is saved; setPeriods must store the
        // same comma-separated form to be read back.
        return preferences.getString("periods", "1,2,4,5,6,7").split(",");
    }

    public void setPeriods(String csv) {
        preferences.edit().putString("periods", csv).commit();
    }
}
