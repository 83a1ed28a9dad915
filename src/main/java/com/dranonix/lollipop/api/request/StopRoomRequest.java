/*
 * Holds the session name of the room to stop, set once.
 */
package com.dranonix.lollipop.api.request;

public class StopRoomRequest {
    private String session_name;

    public StopRoomRequest(String session_name) {
        this.session_name = session_name;
    }
}
