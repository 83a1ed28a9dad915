/*
 * Holds a user's avatar path from JSON and turns it into a URL the app can display.
 */
package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Serializable {
	private final static long serialVersionUID = 1L;
	@SerializedName("url")
	@Expose
	private String url = "";

	public Avatar() {
	}

	public Avatar(String avatar) {
		url = avatar;
	}

	/**
	 * The default avatar file maps to an empty string; a relative path such as "/uploads/a.png"
	 * gets a fixed host prefixed, and anything starting with "http" is returned as is.
	 */
	public String getUrl() {
		if (url.endsWith("default-avatar.png")) return "";
		if(url.startsWith("http")){
			return url;
		}else return "https://media-host.example" + url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
