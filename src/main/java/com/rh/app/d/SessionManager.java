package com.rh.app.d;

/**
 * The one login session: the token the server issued and the URL of the chosen server.
 */
public class SessionManager {
    /**
     * There is one session for the process, created eagerly.
     */
    private static final SessionManager instance = new SessionManager();
    private String token;
    private String url;

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * After clear, a login must set the URL again before it sends.
     */
    public void clear() {
        token = null;
        url = null;
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
