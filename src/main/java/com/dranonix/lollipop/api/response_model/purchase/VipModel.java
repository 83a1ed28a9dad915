/*
 * Models one VIP plan from JSON: id, title, description, level, image, price, length in days and
 * visibility. The level string is compared case-insensitively against four fixed names to answer
 * the tier checks. The price is kept as a double, and a separate accessor gives a whole-number
 * string for display. The class is Serializable with a fixed serialVersionUID so a plan can be
 * passed between screens.
 */
package com.dranonix.lollipop.api.response_model.purchase;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.Avatar;

import java.io.Serializable;

public class VipModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These initial values stay in place when the JSON omits the key: id, price and days stay 0
     * and visible stays true.
     */
    @Expose
    @SerializedName("id")
    private int id = 0;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("image")
    private Avatar image;
    @Expose
    @SerializedName("price")
    private double price = 0;
    @Expose
    @SerializedName("days")
    private int days = 0;
    @Expose
    @SerializedName("visible")
    private boolean visible = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Avatar getImage() {
        return image;
    }

    public void setImage(Avatar image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The cast to long truncates toward zero, so a price of 9.99 gives "9" and -1.5 gives "-1".
     * Values beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public String getPriceString() {
        return "" + (long)price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The comparison ignores case, so "GOLD" and "Gold" both match. A null, empty or unknown level
     * makes all four tier checks return false.
     */
    public boolean isGold() {
        return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("gold");
    }

    public boolean isSilver() {
        return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("silver");
    }

    public boolean isBronze() {
        return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("bronze");
    }

    /**
     * The level "god" maps to this check. As with the others, any case is accepted, for example
     * "God".
     */
    public boolean isGodMode() {
        return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("god");
    }
}
