/*
 * Holds the text of a new comment, fixed when the object is built.
 */
package com.dranonix.lollipop.api.request;

public class CreateCommentRequest {
    private String content;

    public CreateCommentRequest(String content) {
        this.content = content;
    }
}
