// Stand-in for the Play Store's in-app billing service, which cannot be had here.
// It answers unpaid: it lists its subscriptions with prices, owns nothing, and every purchase ends cancelled.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	/** The store's subscription catalogue: product id to price. */
	private final Map<String, String> subscriptionPrices = new LinkedHashMap<>();

	public PlayBillingStandIn() {
		subscriptionPrices.put("topscanner_2018_12_27_oneyear", "$19.99");
		subscriptionPrices.put("topscanner_20181227_2", "$9.99");
		subscriptionPrices.put("topscanner_20181227_3", "$2.99");
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if ("subs".equals(type) && ids != null) {
			for (String id : ids) {
				if (subscriptionPrices.containsKey(id)) {
					Map<String, String> item = new HashMap<>();
					item.put("productId", id);
					item.put("type", type);
					item.put("price", subscriptionPrices.get(id));
					details.add(new JSONObject(item).toString());
				}
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/** There is no payment screen here, so a purchase ends as cancelled and nothing is bought. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = ownedPurchaseData();
		ArrayList<String> items = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String purchaseData : data) {
			try {
				items.add(new JSONObject(purchaseData).getString("productId"));
			} catch (JSONException e) {
				throw new IllegalStateException("Bad purchase data: " + purchaseData, e);
			}
			signatures.add("");
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	/** The purchase JSON of what the user owns: nothing. Only a test subclass may answer otherwise. */
	protected ArrayList<String> ownedPurchaseData() {
		return new ArrayList<>();
	}
}
