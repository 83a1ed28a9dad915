// Piece of the AndroidLinkPreview library (com.obnora.library) missing from the tree: a page's preview data.
package com.obnora.library.model;

import java.io.Serializable;

public class Link implements Serializable {
    private final String url;
    private final String title;
    private final String description;
    private final String image;

    public Link(String url, String title, String description, String image) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
