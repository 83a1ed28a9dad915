package com.dranonix.lollipop.api.request;

/**
 * Request body for sign-up; snake_case field names are kept so they match the JSON keys.
 */
public class SignUpRequest {
    String phone_number;
    String email;
    String name;
    String password;

    public SignUpRequest(String phone_number, String email, String name, String password) {
        this.phone_number = phone_number;
        this.email = email;
        this.name = name;
        this.password = password;
    }
}
