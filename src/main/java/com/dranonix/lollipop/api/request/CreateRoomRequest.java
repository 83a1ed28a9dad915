/*
 * Bundles a session name, a privacy string and a list of integer tags for creating a room. All
 * three are kept exactly as passed, including null.
 */
package com.dranonix.lollipop.api.request;

import java.util.List;

public class CreateRoomRequest {
    private String session_name;
    private String privacy;
    private List<Integer> tags;

    public CreateRoomRequest(String session_name, String privacy, List<Integer> tags) {
        this.session_name = session_name;
        this.privacy = privacy;
        this.tags = tags;
    }
}
