package com.dranonix.lollipop.api.response_model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the chat media upload: the stored file's address, as sent (ExtraDataChatModel adds the
 * host when it reads it).
 */
public class UploadMediaChatModel {
    @Expose
    @SerializedName("file")
    private FileUpload fileUpload;

    public FileUpload getFileUpload() {
        return fileUpload;
    }

    public static class FileUpload {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
