/*
 * Models a user's VIP tier from JSON: a level string plus issue and expiry timestamps. The four
 * level checks compare the level case-insensitively, and the drawable pickers and availability
 * checks build on them. The pickers map a tier to crown and car images, and the availability
 * checks pair a tier with DateUtils.isFuture on the expiry string.
 */
package com.dranonix.lollipop.api.response_model.user;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.utils.DateUtils;

import java.io.Serializable;

public class Vip implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("level")
	@Expose
	private String level;
	@SerializedName("issue_date")
	@Expose
	private String issueDate;
	@SerializedName("expiry_date")
	@Expose
	private String expiryDate;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean isGold() {
		// TextUtils.isEmpty rejects null and "" before equalsIgnoreCase, so a missing level is
		// simply false; "Gold" and "GOLD" both match.
		return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("gold");
	}

	public boolean isSilver() {
		return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("silver");
	}

	public boolean isBronze() {
		return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("bronze");
	}

	public boolean isGodMode() {
		return !TextUtils.isEmpty(level) && level.equalsIgnoreCase("god");
	}

	/**
	 * God is tested first, then gold, then silver; anything else, including a null, empty or
	 * unknown level such as "platinum", falls through to the bronze crown.
	 */
	public int getVipCrownResourceId() {
		if (isGodMode()) {
			return R.drawable.crown_square_god_mode;
		} else if (isGold()) {
			return R.drawable.crown_square_gold_level_1;
		} else if (isSilver()) {
			return R.drawable.crown_square_silver_level_2;
		} else {
			return R.drawable.crown_square_bronze_level_3;
		}
	}

	/**
	 * Same order as the crown: god, gold, silver, and bronze for every other level.
	 */
	public int getVipCarResourceId() {
		if (isGodMode()) {
			return R.drawable.vip_god_mode;
		} else if (isGold()) {
			return R.drawable.car_gold;
		} else if (isSilver()) {
			return R.drawable.car_silver;
		} else {
			return R.drawable.car_bronze;
		}
	}

	/**
	 * Needs a non-empty expiry, a bronze, silver or gold level, and DateUtils.isFuture accepting
	 * the expiry under the pattern with milliseconds and a literal Z. A god level returns false
	 * here; isGodModeAvailable covers it.
	 */
	public boolean isVipAvailable() {
		if (TextUtils.isEmpty(expiryDate)) {
			return false;
		}

		if ((isBronze() || isSilver() || isGold()) && DateUtils.isFuture("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", expiryDate)) {
			return true;
		}

		return false;
	}

	/**
	 * Mirror of isVipAvailable for the god level alone; a bronze, silver or gold user always gets
	 * false here.
	 */
	public boolean isGodModeAvailable() {
		if (TextUtils.isEmpty(expiryDate)) {
			return false;
		}

		if (isGodMode() && DateUtils.isFuture("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", expiryDate)) {
			return true;
		}

		return false;
	}
}
