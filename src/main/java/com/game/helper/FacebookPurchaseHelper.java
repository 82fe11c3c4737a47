/*
 * Logs purchases to Facebook app events using the price table AppsFlyerHelper parsed; nothing is
 * logged until initPriceItem has succeeded.
 */
package com.game.helper;

import com.facebook.appevents.AppEventsLogger;
import com.game.billing.Purchase;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookPurchaseHelper {
    public static Cocos2dxActivity _activity;
    public static JSONObject priceItem = null;

    public static void init(Cocos2dxActivity activity) {
        FacebookPurchaseHelper._activity = activity;
    }

    public static void dealPurchase(Purchase purchase) {
        JSONObject priceItem = AppsFlyerHelper.getPriceItem();
        if (priceItem != null) {
            try {
                String id = purchase.getSku();
                String priceStr = priceItem.optString(id);
                // The price must be an integer count of cents: "499" logs 4.99 USD, while "4.99"
                // or a missing SKU throws, is caught below, and nothing is logged.
                int price = Integer.parseInt(priceStr);
                AppEventsLogger appLogger = AppEventsLogger.newLogger(_activity);
                appLogger.logPurchase(BigDecimal.valueOf(price / 100.0), Currency.getInstance("USD"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
