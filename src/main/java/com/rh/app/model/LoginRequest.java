/*
 * Holds one username and password pair, both fixed at construction; it checks neither for null or
 * empty.
 */
package com.rh.app.model;

/**
 * The credentials of one login attempt.
 */
public class LoginRequest {
    private final String username;
    private final String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
