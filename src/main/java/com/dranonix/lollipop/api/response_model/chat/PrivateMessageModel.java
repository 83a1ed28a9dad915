/*
 * Gson fills this message from the chat API, while the screen keeps its own playback state in the
 * same object, so a list item can resume its video where it stopped. isVideo decides whether that
 * state applies at all.
 */
package com.dranonix.lollipop.api.response_model.chat;

import com.google.android.exoplayer2.C;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One private chat message; sender and receiver are user ids, extras holds an attached media file.
 */
public class PrivateMessageModel {
    @Expose
    @SerializedName("sender")
    private int sender;
    @Expose
    @SerializedName("receiver")
    private int receiver;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("created_at")
    private String created_at;
    /**
     * Null when the message has no attachment; isVideo guards against that.
     */
    @Expose
    @SerializedName("extras")
    private ExtraDataChatModel extras;

    // current position playing video
    private long videoPosition = C.TIME_UNSET;

    // For play video
    private boolean isPlayingVideo = false;

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public ExtraDataChatModel getExtras() {
        return extras;
    }

    public void setExtras(ExtraDataChatModel extras) {
        this.extras = extras;
    }

    /**
     * False both for a plain text message with no extras and for an attachment its extras does not
     * report as video.
     */
    public boolean isVideo() {
        return extras != null && extras.isVideo();
    }

    /**
     * Stays C.TIME_UNSET until setVideoPosition is called, so a caller can tell never-played from
     * position zero.
     */
    public long getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public void setPlayingVideo(boolean playingVideo) {
        isPlayingVideo = playingVideo;
    }
}
