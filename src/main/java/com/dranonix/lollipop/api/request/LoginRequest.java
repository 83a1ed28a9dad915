package com.dranonix.lollipop.api.request;

/**
 * Request body for login; login holds the e-mail address or the phone number.
 */
public class LoginRequest {
    String login;
    String password;

    public LoginRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
