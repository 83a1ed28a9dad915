/*
 * Gson fills the gift from the API; count has no @Expose and starts at 1, so a freshly parsed gift
 * counts once until setCount changes it.
 */
package com.dranonix.lollipop.api.response_model.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gift with its price in diamonds; count is the room screen's own tally of repeats.
 */
public class GiftModel {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image")
    private Image image;
    /**
     * The 0 default stays only when the key is absent; a JSON null makes Gson store null in this
     * Integer, so getPrice can return null.
     */
    @Expose
    @SerializedName("price")
    private Integer price = 0;

    private int count = 1;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }

    public Integer getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
