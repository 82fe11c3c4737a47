// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here).
// There is no GL thread and no Lua: runOnGLThread queues the runnable on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(getMainLooper()).post(runnable);
    }
}
