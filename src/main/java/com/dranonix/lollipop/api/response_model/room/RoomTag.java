/*
 * Gson fills id and title; selected starts false for every parsed tag. Since selected is not
 * transient, Java serialization carries the choice along with the tag.
 */
package com.dranonix.lollipop.api.response_model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A room tag; selected is only the create-room screen's own state.
 */
public class RoomTag implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;

    private boolean selected = false;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes this tag alone; no tag knows about any other tag's selection.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
