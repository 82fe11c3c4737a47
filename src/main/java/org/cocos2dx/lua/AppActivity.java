/*
 * Supplies the billing parent with key and request code, starts every helper in onCreate, and
 * passes each item the parent reports through buyItemFinished to a Lua handler as JSON. The
 * handler id is static, set from Lua, and shared across activity instances.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.game.billing.PurchaseOfflineActivity;
import com.game.framework.DeviceHelper;
import com.game.framework.facebook.FacebookHelper;
import com.game.helper.AdidLuaHelper;
import com.game.helper.AppsFlyerHelper;
import com.game.helper.FacebookLuaHelper;
import com.game.helper.FacebookPurchaseHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends PurchaseOfflineActivity {

	// No Play public key is made: with an empty key the signature check refuses every store purchase.
	private static final String BASE64_ENCODE_KEY = "";
	private static final int PURCHASE_REQUEST_CODE = 10001;

	/**
	 * Zero until Lua registers a handler, so items reported before that reach no Lua code.
	 */
	private static int _luaOnBuyItemHandler;

	public AppActivity() {
		super(BASE64_ENCODE_KEY, PURCHASE_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helpers get the activity only after super.onCreate has created it.
		DeviceHelper.init(this);
		AppUtil.init(this);
		FacebookHelper.getInstance().init(this);
		FacebookLuaHelper.init(this);
		FacebookPurchaseHelper.init(this);
		AppsFlyerHelper.init(this);
		AdidLuaHelper.getInstance().init(this);
		AdidLuaHelper.getInstance().retrieveAdid();
	}

	public static void setOnBuyItemHandler(int handler) {
		_luaOnBuyItemHandler = handler;
	}

	/**
	 * Gives a verified item to Lua on the GL thread as
	 * {"name":"…","orderId":"…","developerPayload":"…"}.
	 */
	@Override
	protected void buyItemFinished(final String name, final String orderId, final String developerPayload) {
		// Lua runs on the GL thread, so the call is posted there from the caller's thread.
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// Only positive handler ids are called.
				if (_luaOnBuyItemHandler > 0) {
					JSONObject jo = new JSONObject();
					try {
						jo.put("name", name);
						jo.put("orderId", orderId);
						jo.put("developerPayload", developerPayload);
					} catch (JSONException e) {
						// A JSON failure is only printed; the partly filled object is still sent.
						e.printStackTrace();
					}
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaOnBuyItemHandler, jo.toString());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FacebookHelper sees every result after the parent, purchase results included.
		FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Facebook is released before the parent classes' onDestroy runs.
		FacebookHelper.getInstance().onDestroy();
		super.onDestroy();
	}
}
