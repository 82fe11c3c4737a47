// Stand-in for the Google Play store behind the billing service. It owns no purchase (unpaid)
// unless a test's own call adds one, and forgets a purchase once it is consumed.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    // purchase token -> {purchase JSON, signature}
    private final Map<String, String[]> _owned = new LinkedHashMap<>();

    public synchronized void addPurchase(String purchaseJson, String signature) throws JSONException {
        _owned.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[] { purchaseJson, signature });
    }

    /**
     * All four arguments are ignored and the reply is always OK; Play's reply also carries
     * INAPP_PURCHASE_ITEM_LIST and, for long lists, INAPP_CONTINUATION_TOKEN.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> dataList = new ArrayList<>();
        ArrayList<String> signatureList = new ArrayList<>();
        for (String[] purchase : _owned.values()) {
            dataList.add(purchase[0]);
            signatureList.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return _owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
