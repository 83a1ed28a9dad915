/*
 * Holds a gift image URL and resolves relative paths against the fixed media host. The url field
 * must be set before getUrl is called, because startsWith is invoked on it directly.
 */
package com.dranonix.lollipop.api.response_model.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        if (url.startsWith("http")) {
            return url;
        } else {
            return "https://media.example" + url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
