// Stand-in for Play services' advertising ID client (a device service): the device's ID is one
// random UUID, made once and kept across runs in the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS_NAME = "advertising_id";
    private static final String KEY_ID = "id";

    public static class Info {
        private final String _id;

        Info(String id) {
            _id = id;
        }

        public String getId() {
            return _id;
        }
    }

    /**
     * This works on any thread; the Play services call throws IllegalStateException on the main
     * thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }
}
