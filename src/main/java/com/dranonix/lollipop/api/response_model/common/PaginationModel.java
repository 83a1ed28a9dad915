package com.dranonix.lollipop.api.response_model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging data of a list response (nothing reads it).
 */
public class PaginationModel {
    @Expose
    @SerializedName("current_page")
    private int current_page;
    @Expose
    @SerializedName("total_pages")
    private int total_pages;
    @Expose
    @SerializedName("total_count")
    private int total_count;
}
