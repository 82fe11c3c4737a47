// Stand-in for the Facebook SDK's AccessToken (Facebook's sign-in service is not reached here):
// the token of the account signed in through LoginManager, kept for the running app.
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrentAccessToken = null;

    private final String _token;

    public AccessToken(String token) {
        _token = token;
    }

    public String getToken() {
        return _token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Memory only; the SDK also caches and broadcasts the token.
        sCurrentAccessToken = accessToken;
    }
}
