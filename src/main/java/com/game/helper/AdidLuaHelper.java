/*
 * Bridges the advertising ID to Lua: retrieveAdid registers this object with AdidHelper, and
 * onAdidRetrieved caches a valid ID and calls the Lua handler on the GL thread. initAdidLuaHandler
 * lets Lua register after the ID has arrived, replaying the cached ID then. init must run first,
 * since the activity is both the fetch context and the GL-thread dispatcher.
 */
package com.game.helper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AdidLuaHelper implements AdidRetrievedObserver {

    private static AdidLuaHelper INSTANCE = new AdidLuaHelper();

    private Cocos2dxActivity _activity;

    /**
     * Lua function handle; 0 means none is registered, and the Lua call is skipped.
     */
    private int _onGetAdidHandler;

    private boolean _hasInited = false;

    private String _adid = "";

    public static AdidLuaHelper getInstance() {
        return INSTANCE;
    }

    public void init(Cocos2dxActivity activity) {
        this._activity = activity;
    }

    public static void initAdidLuaHandler(int handler) {
        INSTANCE._onGetAdidHandler = handler;
        if (INSTANCE._hasInited && INSTANCE._adid != "") {
            INSTANCE.onAdidRetrieved(INSTANCE._adid, true);
        }
    }

    /**
     * Once a valid ID is cached this does nothing; until then each call queues this object with
     * AdidHelper again.
     */
    public void retrieveAdid() {
        if (!_hasInited) {
            AdidHelper.getInstance().retrieveAdid(AdidLuaHelper.this, _activity);
        }
    }

    @Override
    public void onAdidRetrieved(String adid, boolean isValid) {
        // An invalid result is ignored: nothing is cached and Lua is not called.
        if (isValid) {
            _hasInited = true;
             _adid = adid;
            try {
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if(_onGetAdidHandler > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_onGetAdidHandler, adid);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
