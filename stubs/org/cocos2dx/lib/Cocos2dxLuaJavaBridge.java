// Stand-in for the cocos2d-x engine's Lua-Java bridge. There is no Lua here: each call is written
// to the log under the tag "Cocos2dxLuaJavaBridge" as "<handler id> <text>".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        // This is always 0; the engine returns the Lua function's own result.
        return 0;
    }
}
