/*
 * Parses one product entry: a missing productId throws JSONException, and a missing price reads as
 * the empty string.
 */
package com.renreria.tinyscanfree.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as listed in the store's DETAILS_LIST JSON.
 */
public class SkuDetails {
	String mSku;
	String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
