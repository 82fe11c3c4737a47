/*
 * Parses the store's purchase JSON once in the constructor, taking the SKU from productId, and
 * keeps the raw text and signature unchanged so the exact signed text can be passed on. Missing
 * keys become empty strings through optString; text that is not a JSON object makes the
 * constructor throw JSONException.
 */
package com.game.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON text and the store's signature of that text.
 */
public class Purchase {
	private String _orderId;
	private String _sku;
	private String _developerPayload;
	private String _token;
	private String _originalJson;
	private String _signature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		_originalJson = jsonPurchaseInfo;
		_signature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		_orderId = json.optString("orderId");
		_sku = json.optString("productId");
		_developerPayload = json.optString("developerPayload");
		_token = json.optString("purchaseToken");
	}

	public String getOrderId() {
		return _orderId;
	}

	public String getSku() {
		return _sku;
	}

	public String getDeveloperPayload() {
		return _developerPayload;
	}

	public String getToken() {
		return _token;
	}

	public String getOriginalJson() {
		return _originalJson;
	}

	public String getSignature() {
		return _signature;
	}
}
