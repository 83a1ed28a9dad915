/*
 * Pairs the id of the reported user, stored as to_id, with a free-text reason.
 */
package com.dranonix.lollipop.api.request;

public class ReportUserRequest {
    int to_id;
    String reason;

    public ReportUserRequest(int userId, String reason) {
        to_id = userId;
        this.reason = reason;
    }
}
