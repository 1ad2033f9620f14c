/*
 * Parses one purchase JSON string: a missing productId makes getString throw JSONException, while
 * a missing purchaseTime, autoRenewing or developerPayload reads as 0, false or the empty string.
 */
package com.renreria.tinyscanfree.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store describes it in its purchase JSON.
 */
public class Purchase {
	String mSku;
	long mPurchaseTime;
	boolean mIsAutoRenewing;
	String mDeveloperPayload;

	/**
	 * Package-private, so only the billing util classes build purchases.
	 */
	Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mIsAutoRenewing = o.optBoolean("autoRenewing");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public boolean isAutoRenewing() {
		return mIsAutoRenewing;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
