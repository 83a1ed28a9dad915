/*
 * Holds the integer id of the user to kick, fixed at construction.
 */
package com.dranonix.lollipop.api.request;

public class KickUserRequest {
    int user_id;

    public KickUserRequest(int userId) {
        user_id = userId;
    }
}
