/*
 * Maps one page of private chat history from the JSON keys "messages" and "pagination". It holds
 * the message list and its paging data side by side. If a key is missing from the response, its
 * field stays null, so callers should check before iterating. The pagination accessors are named
 * getPagination and setPagination, not after the field.
 */
package com.dranonix.lollipop.api.response_model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.common.PaginationModel;

import java.util.List;

public class HistoryPrivateChatResponse {
    @Expose
    @SerializedName("messages")
    private List<PrivateMessageModel> privateMessageModels;
    @Expose
    @SerializedName("pagination")
    private PaginationModel paginationModel;

    public List<PrivateMessageModel> getPrivateMessageModels() {
        return privateMessageModels;
    }

    public void setPrivateMessageModels(List<PrivateMessageModel> privateMessageModels) {
        this.privateMessageModels = privateMessageModels;
    }

    public PaginationModel getPagination() {
        return paginationModel;
    }

    public void setPagination(PaginationModel paginationModel) {
        this.paginationModel = paginationModel;
    }
}
