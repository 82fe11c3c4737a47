/*
 * Binds to Google Play's billing service when a subclass calls initPurchase. Owned in-app items,
 * listed at each connection, and a finished purchase screen, reported through onActivityResult,
 * both meet in onStorePurchase, which drops entries without a signature or failing the check. The
 * subclass later calls confirmPurchase to consume and logPurchase to report; store calls return
 * early while _service is null.
 */
package com.game.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.game.helper.AppsFlyerHelper;
import com.game.helper.FacebookPurchaseHelper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Talks to Google Play's in-app billing service (API 3). Every purchase the store reports, owned
 * ones at start and new ones from the purchase screen, goes to buyItemFinished once its signature
 * checks against the app's public key.
 */
public abstract class PurchaseActivity extends Cocos2dxActivity {
	private static final String TAG = "PurchaseActivity";
	private static final int BILLING_API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private String _base64EncodeKey;
	private int _purchaseRequestCode;
	private IInAppBillingService _service = null;
	/**
	 * True only if bindService accepted the intent, so onDestroy never unbinds a connection that
	 * was never made.
	 */
	private boolean _isBound = false;

	private ServiceConnection _serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			_service = IInAppBillingService.Stub.asInterface(service);
			// Runs on every connection, so an owned item not yet consumed, for instance one bought
			// before a restart, is offered again.
			queryOwnedPurchases();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			_service = null;
		}
	};

	public PurchaseActivity(String base64EncodeKey, int purchaseRequestCode) {
		_base64EncodeKey = base64EncodeKey;
		_purchaseRequestCode = purchaseRequestCode;
	}

	/**
	 * This class calls it only after the signature check, on the main thread, where
	 * ServiceConnection callbacks and activity results are delivered.
	 */
	public abstract void buyItemFinished(Purchase purchase);

	protected void initPurchase() {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// False without the Play Store; _service then stays null.
		_isBound = bindService(intent, _serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void queryOwnedPurchases() {
		if (_service == null) {
			return;
		}
		try {
			Bundle owned = _service.getPurchases(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_INAPP, null);
			// Zero is the billing API's OK code; any other reply leaves owned items until the next
			// connection.
			if (owned.getInt("RESPONSE_CODE") != 0) {
				return;
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Parallel lists: entry i of one signs entry i of the other.
			for (int i = 0; i < dataList.size(); i++) {
				onStorePurchase(dataList.get(i), signatureList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onStorePurchase(String purchaseData, String dataSignature) {
		// A result lacking either extra is dropped like a bad signature, and nothing is consumed.
		if (purchaseData == null || dataSignature == null || !verifySignature(purchaseData, dataSignature)) {
			Log.w(TAG, "Purchase signature verification failed: " + purchaseData);
			return;
		}
		try {
			// Parse or subclass errors are only printed, so one bad item does not stop the
			// owned-item scan.
			buyItemFinished(new Purchase(purchaseData, dataSignature));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// SHA1withRSA over the purchase JSON. A key that cannot be read refuses every purchase.
	private boolean verifySignature(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(_base64EncodeKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the parent still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled purchase fails the RESULT_OK test and gives no callback.
		if (requestCode == _purchaseRequestCode && resultCode == RESULT_OK && data != null) {
			onStorePurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		}
	}

	// Consumes the purchase at the store, so that the item can be bought again.
	protected void confirmPurchase(Purchase purchase) {
		// Without a connection the store keeps the item and lists it again at the next connection.
		if (_service == null) {
			return;
		}
		try {
			_service.consumePurchase(BILLING_API_VERSION, getPackageName(), purchase.getToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports a verified purchase to AppsFlyer and Facebook app events.
	protected void logPurchase(String sku, String orderId) {
		try {
			// Only orderId and productId are set, so payload, token and signature reach the
			// helpers empty.
			JSONObject json = new JSONObject();
			json.put("orderId", orderId);
			json.put("productId", sku);
			Purchase purchase = new Purchase(json.toString(), "");
			// Both helpers share one catch, so an exception in the AppsFlyer report skips the
			// Facebook one.
			AppsFlyerHelper.dealPurchase(purchase);
			FacebookPurchaseHelper.dealPurchase(purchase);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (_isBound) {
			unbindService(_serviceConnection);
		}
		super.onDestroy();
	}
}
