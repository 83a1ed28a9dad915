/*
 * Holds the id of the user to follow, stored under the name follower_id.
 */
package com.dranonix.lollipop.api.request;

public class FollowUserRequest {
    int follower_id;

    public FollowUserRequest(int userId) {
        follower_id = userId;
    }
}
