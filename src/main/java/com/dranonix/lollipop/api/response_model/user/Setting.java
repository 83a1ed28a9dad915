/*
 * Carries site-wide settings fetched by UserService.getSetting: social links, logo_den and
 * logo_trang, site name, domain, payment and Facebook options, all kept as strings with plain
 * getters and setters. Each field is bound to its JSON key by @SerializedName, so Java names can
 * differ from wire keys. @Expose marks every field for a Gson instance that handles only exposed
 * fields. enableFB is the one accessor that interprets a value instead of returning it.
 */
package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Setting implements Serializable {

	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("facebook")
	private String facebook;
	@Expose
	@SerializedName("twitter")
	private String twitter;
	@Expose
	@SerializedName("google-plus")
	private String google_plus;
	@Expose
	@SerializedName("linkedin")
	private String linkedin;
	@Expose
	@SerializedName("logo_den")
	private String logo_den;
	@Expose
	@SerializedName("logo_trang")
	private String logo_trang;
	@Expose
	@SerializedName("private_feature")
	private String private_feature;

	@Expose
	@SerializedName("default_warning")
	private String default_warning;

	@Expose
	@SerializedName("site_name")
	private String site_name;


	@Expose
	@SerializedName("domain")
	private String domain;

	@Expose
	@SerializedName("meta_image")
	private String meta_image;

	@Expose
	@SerializedName("payment_vip")
	private String payment_vip;

	@Expose
	@SerializedName("fb_app_id")
	private String fb_app_id;

	/**
	 * Arrives as a string rather than a JSON boolean; enableFB is what reads it as a flag.
	 */
	@Expose
	@SerializedName("enable_fb")
	private String enable_fb;



	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getGoogle_plus() {
		return google_plus;
	}

	public void setGoogle_plus(String google_plus) {
		this.google_plus = google_plus;
	}

	public String getLinkedin() {
		return linkedin;
	}

	public void setLinkedin(String linkedin) {
		this.linkedin = linkedin;
	}

	public String getLogo_den() {
		return logo_den;
	}

	public void setLogo_den(String logo_den) {
		this.logo_den = logo_den;
	}

	public String getLogo_trang() {
		return logo_trang;
	}

	public void setLogo_trang(String logo_trang) {
		this.logo_trang = logo_trang;
	}

	public String getPrivate_feature() {
		return private_feature;
	}

	public void setPrivate_feature(String private_feature) {
		this.private_feature = private_feature;
	}

	public String getDefault_warning() {
		return default_warning;
	}

	public void setDefault_warning(String default_warning) {
		this.default_warning = default_warning;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMeta_image() {
		return meta_image;
	}

	public void setMeta_image(String meta_image) {
		this.meta_image = meta_image;
	}

	public String getPayment_vip() {
		return payment_vip;
	}

	public void setPayment_vip(String payment_vip) {
		this.payment_vip = payment_vip;
	}

	public String getFb_app_id() {
		return fb_app_id;
	}

	public void setFb_app_id(String fb_app_id) {
		this.fb_app_id = fb_app_id;
	}

	public String getEnable_fb() {
		return enable_fb;
	}

	public void setEnable_fb(String enable_fb) {
		this.enable_fb = enable_fb;
	}

	/**
	 * True only for the text "true" in any letter case, e.g. "TRUE" or "True"; values such as "1"
	 * or "yes" give false. Precondition: enable_fb is non-null, since it is dereferenced without a
	 * check.
	 */
	public boolean enableFB(){
		return enable_fb.equalsIgnoreCase("true");
	}
}
