/*
 * Reports purchases to AppsFlyer as revenue events. initPriceItem parses a JSON table mapping each
 * SKU to a price in cents. dealPurchase looks up the purchased SKU, converts the price to dollars
 * and sends an af_purchase event using the application context of the activity stored by init.
 * FacebookPurchaseHelper reads the same table through getPriceItem.
 */
package com.game.helper;

import com.appsflyer.AppsFlyerLib;
import com.game.billing.Purchase;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper {

    public static Cocos2dxActivity _activity;

    public static void init(Cocos2dxActivity activity) {
        AppsFlyerHelper._activity = activity;
    }

    /**
     * Stays null until initPriceItem gets valid JSON; a parse failure keeps whatever table was
     * stored before.
     */
    public static JSONObject priceItem = null;

    public static void initPriceItem(String priceItemStr) {
        try {
            priceItem = new JSONObject(priceItemStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final JSONObject getPriceItem() {
        return priceItem;
    }

    /**
     * Does nothing until a price table is set. For example, "499" is reported as 4.99 USD revenue.
     * A SKU missing from the table gives "", which Float.valueOf rejects; that purchase is not
     * reported.
     */
    public static void dealPurchase(Purchase purchase) {
        if (priceItem != null) {
            String id = purchase.getSku();
            String priceStr = priceItem.optString(id);
            float price;
            try {
                price = Float.valueOf(priceStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            // Float division keeps the cents, so 1999 becomes 19.99.
            eventValue.put("af_revenue", price / 100);
            eventValue.put("af_content_id", id);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(_activity.getApplicationContext(), "af_purchase", eventValue);
        }
    }
}
