/*
 * Wraps the "jail" object of a room's jail response as string keys and values;
 * RoomService.getRoomJail returns it.
 */
package com.dranonix.lollipop.api.response_model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class RoomJail implements Serializable
{

	private final static long serialVersionUID = 1L;
	@SerializedName("jail")
	@Expose
	private LinkedTreeMap<String, String> jail = null;

	public LinkedTreeMap<String, String> getJail() {
		return jail;
	}

	public void setJail(LinkedTreeMap<String, String> jail) {
		this.jail = jail;
	}
}
