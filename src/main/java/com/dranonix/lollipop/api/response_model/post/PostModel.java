/*
 * Models one feed post read from JSON: its id, caption, media, status, timestamps, comment and
 * reaction counts, and whether the current user has reacted. Two fields without annotations, the
 * video position and the playing flag, hold client-side playback state that Gson neither reads nor
 * writes. isVideo and isPhoto classify the post by the file extension of the resolved media URL.
 * The class and its inner PhotoModel are Serializable with a fixed serialVersionUID, so the object
 * can be put into a Bundle or Intent.
 */
package com.dranonix.lollipop.api.response_model.post;

import com.google.android.exoplayer2.C;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("caption")
    private String caption;
    @Expose
    @SerializedName("photo")
    private PhotoModel photo;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("created_at")
    private String created_at;
    @Expose
    @SerializedName("updated_at")
    private String updated_at;
    @Expose
    @SerializedName("total_comments")
    private int total_comments = 0;
    @Expose
    @SerializedName("total_reactions")
    private int total_reactions = 0;
    @Expose
    @SerializedName("is_reacted")
    private boolean isLike = false;

    // current position playing video
    private long videoPosition = C.TIME_UNSET;

    // For play video
    private boolean isPlayingVideo = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public PhotoModel getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoModel photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * The check is case-sensitive and looks only at the suffix of the resolved URL. "clip.mp4"
     * counts as video, while "clip.MP4" does not.
     */
    public boolean isVideo() {
        return getPhoto() != null && getPhoto().getUrl().endsWith(".mp4");
    }

    /**
     * Only the suffixes ".jpg" and ".png" count, so ".jpeg" or ".gif" media is neither photo nor
     * video. A post with no photo object is also neither.
     */
    public boolean isPhoto() {
        return getPhoto() != null && (getPhoto().getUrl().endsWith(".jpg")
                || getPhoto().getUrl().endsWith(".png"));
    }

    public long getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public boolean isPlayingVideo() {
        return isPlayingVideo;
    }

    public void setPlayingVideo(boolean playingVideo) {
        isPlayingVideo = playingVideo;
    }

    public int getTotal_comments() {
        return total_comments;
    }

    public void setTotal_comments(int total_comments) {
        this.total_comments = total_comments;
    }

    public int getTotal_reactions() {
        return total_reactions;
    }

    public void setTotal_reactions(int total_reactions) {
        this.total_reactions = total_reactions;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    /**
     * This is a non-static inner class, so each PhotoModel keeps a reference to its enclosing
     * PostModel, which is also Serializable.
     */
    public class PhotoModel implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("url")
        private String url = "";

        public String getUrl() {
            if (url == null) {
                return "";
            } else if (url != null && url.startsWith("http")) {
                return url;
            } else {
                return "https://media.example" + url;
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
