/*
 * Keeps a set of order IDs as boolean keys in private SharedPreferences behind one shared
 * instance; each call fetches the preferences anew through Cocos2dxActivity.getContext(), and
 * isExist answers false for any ID never added.
 */
package com.game.billing;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The orders already verified and credited, kept in the app's SharedPreferences so that they
 * survive a restart.
 */
public class DataProvider {
	private static final String PREFS_NAME = "verified_orders";
	private static final DataProvider INSTANCE = new DataProvider();

	private DataProvider() { }

	public static DataProvider getDP() {
		return INSTANCE;
	}

	private SharedPreferences getPreferences() {
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isExist(String orderId) {
		return getPreferences().getBoolean(orderId, false);
	}

	public void add(String orderId) {
		// commit writes before returning, so a following isExist sees the ID.
		getPreferences().edit().putBoolean(orderId, true).commit();
	}
}
