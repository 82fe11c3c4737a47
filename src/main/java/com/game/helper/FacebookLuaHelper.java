/*
 * Connects Facebook login to Lua. init registers a handler with FacebookHelper that stores the
 * access token and user ID as they arrive and, on login, calls luaOnLogin. luaOnLogin posts a JSON
 * string {isSuccess, accessToken, facebookId} to the Lua handler on the GL thread. Logout, share
 * and friends events do nothing. Lua registers its callback through setOnFacebookLoginHandler.
 */
package com.game.helper;

import com.game.framework.facebook.FacebookHelper;
import com.game.framework.facebook.FacebookHelperCustomHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLuaHelper {

    public static Cocos2dxActivity _activity;

    /**
     * Lua function handle; the default 0 means no callback is registered and login results are
     * dropped.
     */
    public static int _luaOnLoginHandler;

    public static void init(Cocos2dxActivity activity) {
        FacebookLuaHelper._activity = activity;
        FacebookHelper.getInstance().setFacebookHelperCustomHandler(new FacebookHelperCustomHandler() {
            @Override
            public void onLogin(boolean isSuccess) {
                luaOnLogin(isSuccess);
            }

            @Override
            public void onLogout(boolean isSuccess) {

            }

            @Override
            public void onShare(int errorCode) {

            }

            @Override
            public void setToken(String accessToken) {
                setAcccessToken(accessToken);
            }

            @Override
            public void setUser(String facebookId, String name, String imageUrl) {
                _facebookId = facebookId;
            }

            @Override
            public void setFriends(String[] facebookIds, String[] names, String[] imageUrls) {

            }
        });
    }

    public static void setOnFacebookLoginHandler (int handler) {
        _luaOnLoginHandler = handler;
    }

    public static void luaOnLogin(final boolean isSuccess) {
        try {
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs on the GL thread, so a handler set after
                    // posting but before running is still used.
                    if (_luaOnLoginHandler > 0) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("isSuccess", isSuccess);
                            // Token and ID are read at run time, so they hold whatever setToken
                            // and setUser stored by then, or "" if neither was called.
                            jo.put("accessToken", _accessToken);
                            jo.put("facebookId", _facebookId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON is sent even if a put threw, carrying the fields added before
                        // the exception.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaOnLoginHandler, jo.toString());
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Written by the FacebookHelper callbacks and read on the GL thread.
     */
    public static String _accessToken = "";
    public static String _facebookId = "";

    public static void setAcccessToken(String accessToken) {
        FacebookLuaHelper._accessToken = accessToken;
    }
}
