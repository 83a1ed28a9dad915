/*
 * Gson fills the four server fields; skuDetails stays null until setSkuDetails is called, so
 * callers check it before showing a store price.
 */
package com.dranonix.lollipop.api.response_model.purchase;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A diamond package; product_id names the store product whose details are attached once fetched.
 */
public class DiamondModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("amount")
    private int amount;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("product_id")
    private String productId;

    /**
     * transient keeps the store details out of both Java serialization and Gson, so a copy made by
     * serialization or a fresh parse arrives with skuDetails null and needs them attached again.
     */
    private transient SkuDetails skuDetails;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
