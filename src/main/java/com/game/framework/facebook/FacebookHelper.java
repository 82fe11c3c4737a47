/*
 * Bridges the game to the Facebook SDK for login, logout, sharing and reading the user's profile
 * and friends. Static entry points post work to the UI thread on the singleton. Its SDK callbacks
 * report back through on/set methods that hop to the GL thread and go to a
 * FacebookHelperCustomHandler when one is set, else to the native methods. init must run first,
 * because every path uses _activity and _callbackManager. The host activity must forward
 * onActivityResult so login and share results reach the registered callbacks, and _isLoginForShare
 * and _shareParams carry a pending share across a login.
 */
package com.game.framework.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {
    
    /**
     * Share result codes passed to onShare: 0 success, 1 failed, 2 cancelled.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CANCELLED = 2;
    /**
     * Graph API field names; ID, NAME and PICTURE are joined into the fields parameter of both
     * requests.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String FIELDS = "fields";
    private static final String PICTURE = "picture";
    
    /**
     * Holds a share requested before login so that continuePostShare can replay it once login
     * succeeds.
     */
    class ShareParams {
        public String _name;
        public String _caption;
        public String _description;
        public String _link;
        public String _picUrl;
        
        public ShareParams(String name, String caption, String des, String link, String pic) {
            _name = name;
            _caption = caption;
            _description = des;
            _link = link;
            _picUrl = pic;
        }
    }
    
    /**
     * Starts a read login that is not tied to a share; on success the SDK callback loads the user
     * and friends.
     */
    public static void login() {
        _activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                FacebookHelper.getInstance().facebookLoginForRead(false);
            }
        });
    }
    
    public static void logout() {
        _activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                FacebookHelper.getInstance().facebookLogout();
            }
        });
    }

    /**
     * Shows the share dialog directly; every outcome comes back through onShare.
     */
    public static void share(final String name, final String caption, final String description, final String link, final String pic) {
        _activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                FacebookHelper.getInstance().postShareDialog(name, caption, description, link, pic);
            }
        });
    }
    
    /**
     * Like share, but logs in first when there is no access token and replays the share afterward.
     */
    public static void shareWithLogin(final String name, final String caption, final String description, final String link, final String pic) {
        _activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                FacebookHelper.getInstance().postShareDialogWithLogin(name, caption, description, link, pic);
            }
        });
    }
    
    /**
     * Once set, the handler receives the callbacks in place of the native methods.
     */
    public void setFacebookHelperCustomHandler(FacebookHelperCustomHandler handler) {
        _facebookHelperCustomHandler = handler;
    }

    public static FacebookHelper getInstance() {
        return FacebookHelperHolder.INSTANCE;
    }
    
    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads this class.
     */
    private static class FacebookHelperHolder {
        public static final FacebookHelper INSTANCE = new FacebookHelper();
    }
    
    /**
     * Static so the static entry points can reach it; set by init and read by every callback to
     * hop threads.
     */
    private static Cocos2dxActivity _activity;
    private CallbackManager _callbackManager;
    private ProfileTracker _profileTracker;
    /**
     * Read permissions requested at login; user_friends is needed for the friends request.
     */
    private List<String> _commonLoginPermissions = Arrays.asList("public_profile", "user_friends");
    private FacebookHelperCustomHandler _facebookHelperCustomHandler;
    
    /**
     * Created lazily by ensureShareDialog and reset by init.
     */
    private ShareDialog _shareDialog = null;
    
    private boolean _isLoginForShare = false;
    private ShareParams _shareParams;

    private FacebookHelper() { }

    /**
     * Each on/set method copies its arguments into a Runnable queued on the GL thread, so results
     * reach the game on its own thread rather than the UI thread.
     */
    private void onLogin(final boolean success) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.onLogin(success);
                } else {
                    nativeOnLogin(success);
                }
            }
        });
    }
    
    private void onLogout(final boolean success) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.onLogout(success);
                } else {
                    nativeOnLogout(success);
                }
            }
        });
    }
    
    private void onShare(final int resultCode) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.onShare(resultCode);
                } else {
                    nativeOnShare(resultCode);
                }
            }
        });
    }
    
    private void setToken(final String token) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.setToken(token);
                } else {
                    nativeSetToken(token);
                }
            }
        });
    }
    
    private void setUser(final JSONObject user) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                // Fields the user object lacks become empty strings through optString and
                // getPictureUrl.
                String pictureUrl = getPictureUrl(user);
                String id = user.optString(ID);
                String name = user.optString(NAME);
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.setUser(id, name, pictureUrl);
                } else {
                    nativeSetUser(id, name, pictureUrl);
                }
            }
        });
    }

    
    private void setFriends(final String[] friendIds, final String[] friendNames,
                            final String[] friendPicUrls) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                if (_facebookHelperCustomHandler != null) {
                    _facebookHelperCustomHandler.setFriends(friendIds, friendNames, friendPicUrls);
                } else {
                    nativeSetFriends(friendIds, friendNames, friendPicUrls);
                }
            }
        });

    }

    private void setAllFriends(final String[] friendIds, final String[] friendNames,
                            final String[] friendPicUrls) {
        _activity.runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                nativeSetAllFriends(friendIds, friendNames, friendPicUrls);
            }
        });

    }
    
    /**
     * Reads picture.data.url, the nesting the Graph API uses, and returns an empty string when
     * either level or the url is missing.
     */
    private String getPictureUrl(JSONObject user) {
        String pictureUrl = "";
        JSONObject picJsonObject = user.optJSONObject(PICTURE);
        if (picJsonObject != null) {
            JSONObject picDataObject = picJsonObject.optJSONObject("data");
            if (picDataObject != null) {
                pictureUrl = picDataObject.optString("url");
            }
        }
        return pictureUrl;
    }

    /**
     * Must run before any entry point. Running it again replaces the callback manager and clears
     * the share state, so the dialog is rebuilt for the new activity.
     */
    public void init(Cocos2dxActivity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        _activity = activity;
        _callbackManager = CallbackManager.Factory.create();
        
        _isLoginForShare = false;
        _shareDialog = null;
        
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                // One login callback serves both plain logins and logins started for a share, told
                // apart by _isLoginForShare.
                if (_isLoginForShare) {
                    continuePostShare();
                } else {
                    requestUserAndFriendsInfo();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login for a share reports RESULT_FAILED, not RESULT_CANCELLED.
                if (_isLoginForShare) {
                    onShare(RESULT_FAILED);
                } else {
                    onLogin(false);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (_isLoginForShare) {
                    onShare(RESULT_FAILED);
                } else {
                    onLogin(false);
                }
            }
        });
        
        _profileTracker = new ProfileTracker (){

            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                
            }
            
        };
    }
    
    /**
     * Creates the dialog once and registers its callback on the shared callback manager, so share
     * results also arrive through onActivityResult.
     */
    private void ensureShareDialog() {
        if (_shareDialog == null) {
            _shareDialog = new ShareDialog(_activity);
            _shareDialog.registerCallback(_callbackManager, new FacebookCallback<Sharer.Result> () {

                @Override
                public void onSuccess(Sharer.Result result) {
                    // A success result without a post id is reported as RESULT_CANCELLED.
                    if (result.getPostId() != null) {
                        onShare(RESULT_SUCCESS);
                    } else {
                        onShare(RESULT_CANCELLED);
                    }
                }

                @Override
                public void onCancel() {
                    onShare(RESULT_CANCELLED);
                }

                @Override
                public void onError(FacebookException error) {
                    onShare(RESULT_FAILED);
                }
                
            });
        }
    }

    /**
     * Assumes init has run, since _profileTracker is created there.
     */
    public void onDestroy() {
        _profileTracker.stopTracking();
    }

    /**
     * Forwarding this from the host activity is what delivers login and share results to the
     * registered callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Replays the stored share, then clears it and the flag so that a later plain login does not
     * trigger a share.
     */
    private void continuePostShare() {
        if (_shareParams != null) {
            postShareDialog(_shareParams._name, _shareParams._caption, _shareParams._description, _shareParams._link, _shareParams._picUrl);
            _shareParams = null;
            _isLoginForShare = false;
        }
    }
    
    private void facebookLoginForRead(boolean isLoginForShare) {
        _isLoginForShare = isLoginForShare;
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached profile and token skip the login UI and go straight to loading the user and
        // friends; if either is missing, the login UI is shown.
        if (profile == null || accessToken == null) {
            LoginManager.getInstance().logInWithReadPermissions(_activity, _commonLoginPermissions);
        } else {
            requestUserAndFriendsInfo();
        }
    }
    
    private void facebookLogout() {
        // Reports success right after the SDK logout, without waiting for any response.
        LoginManager.getInstance().logOut();
        onLogout(true);
    }

    private void requestUserAndFriendsInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token is passed on before the Graph requests run.
        setToken(accessToken.getToken());
        // One-element array so both anonymous callbacks can share a mutable flag; when the me
        // request fails, the friends callback returns early and onLogin(false) is reported once.
        final boolean[] userFailed = { false };

        GraphRequest userRequest = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        if (user != null) {
                            setUser(user);
                        } else {
                            userFailed[0] = true;
                            onLogin(false);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // For example, the fields parameter becomes "id,name,picture".
        String requestFields = TextUtils.join(",", new String[]{ID, NAME, PICTURE});
        parameters.putString(FIELDS, requestFields);
        userRequest.setParameters(parameters);

        GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
                accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray users, GraphResponse response) {
                if (userFailed[0]) {
                    return;
                }
                if (users != null) {
                    resolveFriendsInfo(users);
                } else {
                    onLogin(false);
                }
            }
        });
        Bundle params = new Bundle();
        params.putString(FIELDS, requestFields);
        friendsRequest.setParameters(params);

        // Both requests go out in one batch; a successful login is reported from
        // resolveFriendsInfo, after the friends list is parsed.
        GraphRequest.executeBatchAsync(new GraphRequestBatch(userRequest, friendsRequest));
    }

    /**
     * Builds three parallel arrays in which index i holds the id, name and picture url of friend
     * i; an empty list gives empty arrays and still reports success.
     */
    private void resolveFriendsInfo(JSONArray users) {
        String[] friendIds = new String[users.length()];
        String[] friendNames = new String[users.length()];
        String[] friendPicUrls = new String[users.length()];
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            friendIds[i] = user.optString(ID);
            friendNames[i] = user.optString(NAME);
            friendPicUrls[i] = getPictureUrl(user);
        }
        setFriends(friendIds, friendNames, friendPicUrls);
        onLogin(true);
    }

    private void setAllFriends(JSONArray users) {
        String[] friendIds = new String[users.length()];
        String[] friendNames = new String[users.length()];
        String[] friendPicUrls = new String[users.length()];
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            friendIds[i] = user.optString(ID);
            friendNames[i] = user.optString(NAME);
            friendPicUrls[i] = getPictureUrl(user);
        }
        setAllFriends(friendIds, friendNames, friendPicUrls);
        onLogin(true);
    }
    
    /**
     * Builds link content from the title, description, link and picture; when the device cannot
     * show a link share dialog, RESULT_FAILED is sent at once.
     */
    private void postShareDialog(String title, String caption, String description, String link, String pic) {
        ensureShareDialog();
        
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
            .setContentTitle(title)
            .setContentDescription(description)
            .setContentUrl(Uri.parse(link))
            .setImageUrl(Uri.parse(pic))
            .build();

            _shareDialog.show(linkContent);
        } else {
            onShare(RESULT_FAILED);
        }
    }
    
    private void postShareDialogWithLogin(String title, String caption, String description, String link, String pic) {
        // A current token is enough to share. Otherwise the parameters are stored and a login for
        // share starts, which shows the login UI here because the token is null.
        if (AccessToken.getCurrentAccessToken() != null) {
            postShareDialog(title, caption, description, link, pic);
        }
        else {
            _shareParams = new ShareParams(title, caption, description, link, pic);
            _isLoginForShare = true;
            facebookLoginForRead(true);
        }
    }

    /**
     * Native callbacks implemented in the game's native library, invoked on the GL thread when no
     * custom handler is set.
     */
    public static native void nativeOnLogin(boolean success);
    
    public static native void nativeOnLogout(boolean success);
    
    public static native void nativeOnShare(int result);

    public static native void nativeSetToken(String token);
    
    public static native void nativeSetUser(String id, String name, String pictureUrl);
    
    public static native void nativeSetFriends(String[] friendIds, String[] friendNames, String[] friendPicUrls);
    
    public static native void nativeSetAllFriends(String[] friendIds, String[] friendNames, String[] friendPicUrls);
}
