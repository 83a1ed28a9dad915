/*
 * Describes one chat attachment with three URL slots, named by Gson keys, and normally only one
 * slot is filled. The constructor picks the slot from a numeric type code. Each getter turns a
 * stored relative path into an absolute URL under a fixed media host. The isVideo, isPhoto and
 * isAudio checks are built on those getters.
 */
package com.dranonix.lollipop.api.response_model.chat;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.utils.FileUtils;

public class ExtraDataChatModel {

    /**
     * Each slot starts as an empty string rather than null. The getters still handle null, because
     * TextUtils.isEmpty treats null as empty.
     */
    @Expose
    @SerializedName("image")
    private String image = "";

    @Expose
    @SerializedName("video")
    private String video = "";

    @Expose
    @SerializedName("audio")
    private String audio = "";

    /**
     * Type 1 fills audio, 2 fills video and 3 fills image. Any other code leaves all three slots
     * empty, so every is-check returns false.
     */
    public ExtraDataChatModel(int typeFile, String urlFile) {
        switch (typeFile) {
            case 1:
                audio = urlFile;
                break;
            case 2:
                video = urlFile;
                break;
            case 3:
                image = urlFile;
                break;
        }
    }

    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return "";
        } else if (image.startsWith("http")) {
            return image;
        } else {
            return "https://media.example" + image;
        }
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        if (TextUtils.isEmpty(video)) {
            return "";
        } else if (video.startsWith("http")) {
            return video;
        } else {
            return "https://media.example" + video;
        }

    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        if (TextUtils.isEmpty(audio)) {
            return "";
        } else if (audio.startsWith("http")) {
            return audio;
        } else {
            return "https://media.example" + audio;
        }
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Passes the raw stored audio value, not the host-prefixed URL from getAudio, to FileUtils. It
     * returns 0 when no audio is set.
     */
    public int getDurationAudio() {
        if (!TextUtils.isEmpty(audio)) {
            return FileUtils.getDurationFromAudioUrl(audio);
        } else {
            return 0;
        }
    }

    /**
     * The getter returns a non-empty string whenever the field is non-empty, so this is true
     * exactly when a video value is stored. The same holds for isPhoto and isAudio.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(getVideo());
    }

    public boolean isPhoto() {
        return !TextUtils.isEmpty(getImage());
    }

    public boolean isAudio() {
        return !TextUtils.isEmpty(getAudio());
    }
}
