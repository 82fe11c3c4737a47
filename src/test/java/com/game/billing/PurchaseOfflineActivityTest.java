/*
 * Tests what follows a passed signature check: buyItemFinished shows a loading dialog and posts
 * the purchase to a local verify server; on acceptance the item reaches Lua, is recorded in
 * DataProvider, consumed and reported with its price. Each test starts AppActivity against a store
 * owning one purchase, with the verify URL on a fresh server.
 */
package com.game.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;
import com.game.helper.AppsFlyerHelper;
import com.game.idle.fantasy.R;

import example.billing.VerifyServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOfflineActivityTest {

    /**
     * The orderId inside PURCHASE_JSON, checked against DataProvider and the Lua answer.
     */
    private static final String ORDER_ID = "GPA.1234-5678";
    private static final String PURCHASE_JSON = "{\"orderId\":\"GPA.1234-5678\",\"productId\":\"sku\","
            + "\"developerPayload\":\"player-9\",\"purchaseToken\":\"token-abc\"}";
    private static final String SIGNATURE = "c2lnbmF0dXJl";
    private static final int BUY_HANDLER = 5;

    private InAppBillingStore _store = new InAppBillingStore();
    private VerifyServer _server;
    private AppActivity _activity;

    @Before
    public void setUp() throws Exception {
        // The store owns the purchase at start; with no key made, its signature does not check.
        _store.addPurchase(PURCHASE_JSON, SIGNATURE);
        // Set before start so the handler exists before any item could reach Lua.
        AppActivity.setOnBuyItemHandler(BUY_HANDLER);
        // Starting connects to the store and scans its owned purchase; the first test inspects
        // that scan.
        _activity = AppHost.start(_store);
        _server = new VerifyServer();
        _activity.VERIFY_URL_DEFAULT = _server.getUrl();
    }

    @After
    public void tearDown() {
        // The unreachable-server test has already stopped it, so a second stop must not fail.
        _server.stop();
    }

    private boolean storeOwnsPurchase() {
        // The store ignores these arguments; an empty list means the purchase was consumed.
        return !_store.getPurchases(3, "com.game.idle.fantasy", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }

    // Tests begin behind the signature check.
    private void buyFromStore() throws Exception {
        // The same JSON and signature PurchaseActivity would pass after a successful check.
        _activity.buyItemFinished(new Purchase(PURCHASE_JSON, SIGNATURE));
    }

    @Test
    public void storePurchaseWhoseSignatureDoesNotCheckNeverReachesBuyItemFinished() {
        // The owned purchase was scanned at start and refused, so no dialog opened and it was not
        // consumed.
        assertTrue(AppHost.log("PurchaseActivity").contains("signature verification failed"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(storeOwnsPurchase());
    }

    @Test
    public void acceptedPurchaseIsCreditedReportedRecordedAndConsumed() throws Exception {
        // The table prices "sku" at 499, and both reports below expect 4.99, one hundredth of it.
        AppsFlyerHelper.initPriceItem("{\"sku\":\"499\"}");
        _server.setAccepting(true);
        buyFromStore();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Verification finishes in the background, so the test waits for the Lua call.
        AppHost.waitFor(() -> !AppHost.luaCalls(BUY_HANDLER).isEmpty());
        JSONObject item = new JSONObject(AppHost.luaCalls(BUY_HANDLER).get(0));
        assertEquals("sku", item.getString("name"));
        assertEquals(ORDER_ID, item.getString("orderId"));
        assertEquals("player-9", item.getString("developerPayload"));
        JSONObject posted = _server.getRequests().get(0);
        assertEquals("com.game.idle.fantasy", posted.getString("packageName"));
        assertEquals(SIGNATURE, posted.getString("signature"));
        assertEquals(PURCHASE_JSON, posted.getString("signedData"));
        assertTrue(DataProvider.getDP().isExist(ORDER_ID));
        assertFalse(storeOwnsPurchase());
        assertTrue(AppHost.log("AppsFlyerLib").contains("af_revenue=4.99"));
        assertTrue(AppHost.log("AppEventsLogger").contains("purchase 4.99 USD"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purchaseOfASkuMissingFromThePriceTableIsNotReported() throws Exception {
        AppsFlyerHelper.initPriceItem("{\"other\":\"499\"}");
        AppsFlyerHelper.dealPurchase(new Purchase(PURCHASE_JSON, SIGNATURE));
        // An unpriced SKU produces no purchase event at all rather than zero revenue.
        assertFalse(AppHost.log("AppsFlyerLib").contains("af_purchase"));
    }

    @Test
    public void recordedOrderIsOnlyConsumed() throws Exception {
        DataProvider.getDP().add(ORDER_ID);
        // An order already recorded is only consumed: no dialog, server request or Lua call
        // follows.
        buyFromStore();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(storeOwnsPurchase());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(_server.getRequests().isEmpty());
        assertTrue(AppHost.luaCalls(BUY_HANDLER).isEmpty());
    }

    @Test
    public void refusedPurchaseIsDroppedSilently() throws Exception {
        buyFromStore();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !loading.isShowing());

        assertEquals(1, _server.getRequests().size());
        // No alert replaced the loading dialog: a refusal is silent and the store keeps the item.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(AppHost.luaCalls(BUY_HANDLER).isEmpty());
        assertFalse(DataProvider.getDP().isExist(ORDER_ID));
        assertTrue(storeOwnsPurchase());
    }

    @Test
    public void unreachableServerShowsTheVerifyErrorAlert() throws Exception {
        // With the server gone the post fails, which shows the verify error instead of dropping
        // silently.
        _server.stop();
        buyFromStore();
        // ProgressDialog is itself an AlertDialog, so the wait ends when the error alert replaces
        // it.
        AppHost.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(_activity.getString(R.string.purchase_verify_error_message), shadowOf(alert).getMessage().toString());
        assertFalse(DataProvider.getDP().isExist(ORDER_ID));
        assertTrue(storeOwnsPurchase());
    }
}
