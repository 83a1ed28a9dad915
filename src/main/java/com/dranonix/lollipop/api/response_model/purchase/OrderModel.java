/*
 * An order's id and its status string exactly as the server sends it; nothing here interprets the
 * status.
 */
package com.dranonix.lollipop.api.response_model.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderModel {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("status")
    private String status;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
