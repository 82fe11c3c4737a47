/*
 * Lets the app receive Facebook results on the GL thread instead of FacebookHelper's native
 * callbacks.
 */
package com.game.framework.facebook;

public interface FacebookHelperCustomHandler {
    void onLogin(boolean success);
    void onLogout(boolean success);
    void onShare(int result);

    void setToken(String token);
    void setUser(String id, String name, String pictureUrl);
    void setFriends(String[] friendIds, String[] friendNames, String[] friendPicUrls);
}
