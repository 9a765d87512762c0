package com.rh.app.model;

import java.util.Map;

/**
 * One call to the trading server: the action name, its parameters and the session token.
 */
public class MyRequest {
    private final String action;
    /**
     * The map is kept as given, not copied, so later changes by the caller show through.
     */
    private final Map params;
    private final String token;

    public MyRequest(String action, Map params, String token) {
        this.action = action;
        this.params = params;
        this.token = token;
    }

    public String getAction() { return action; }
    public Map getParams() { return params; }
    public String getToken() { return token; }
}
