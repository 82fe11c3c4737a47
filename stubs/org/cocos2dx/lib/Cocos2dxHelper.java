// Stand-in for the cocos2d-x engine's Cocos2dxHelper: only the package name of the running app.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static String getCocos2dxPackageName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }
}
