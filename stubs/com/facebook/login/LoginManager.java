// Stand-in for the Facebook SDK's LoginManager (Facebook's sign-in service is not reached here).
// The login screen is started for result with the action "com.facebook.LOGIN". Its answer, through
// CallbackManager: RESULT_OK with the extras "access_token", "user_id" and "name" signs that
// account in; RESULT_CANCELED cancels; anything else is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data != null ? data.getStringExtra("access_token") : null;
                if (resultCode == Activity.RESULT_OK && token != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken(token));
                    Profile.setCurrentProfile(new Profile(data.getStringExtra("user_id"), data.getStringExtra("name")));
                    // This LoginResult carries no token or granted permissions, unlike the SDK's.
                    callback.onSuccess(new LoginResult());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Login failed"));
                }
            }
        });
    }

    /**
     * No permission is checked here; the SDK throws FacebookException when a publish permission is
     * passed for read.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
