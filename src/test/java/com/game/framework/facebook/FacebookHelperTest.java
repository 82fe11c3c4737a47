/*
 * Tests FacebookHelper's login and share by answering the screens it starts by hand and reading
 * the Lua answers from the bridge log. signIn returns an OK result with token and user id to the
 * login screen, and luaLoginAnswer waits for the nth answer to the login handler and parses it.
 */
package com.game.framework.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStore;
import com.facebook.login.LoginManager;
import com.game.helper.FacebookLuaHelper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    private static final int LOGIN_HANDLER = 3;

    private AppActivity _activity;

    @Before
    public void setUp() {
        // The stand-in's sign-in lasts as long as the JVM.
        LoginManager.getInstance().logOut();
        _activity = AppHost.start(new InAppBillingStore());
        FacebookLuaHelper.setOnFacebookLoginHandler(LOGIN_HANDLER);
    }

    private Intent nextScreen(String action) {
        // A null here, meaning no screen was started, fails the test with a NullPointerException.
        Intent screen = shadowOf(_activity).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        return screen;
    }

    private void signIn() {
        Intent data = new Intent().putExtra("access_token", "token-1").putExtra("user_id", "1001").putExtra("name", "Ann");
        // receiveResult reaches AppActivity.onActivityResult, which passes it on to
        // FacebookHelper.
        shadowOf(_activity).receiveResult(nextScreen("com.facebook.LOGIN"), Activity.RESULT_OK, data);
    }

    private JSONObject luaLoginAnswer(int count) throws Exception {
        // Answers come through the main looper, so they are awaited; count is one-based.
        AppHost.waitFor(() -> AppHost.luaCalls(LOGIN_HANDLER).size() >= count);
        return new JSONObject(AppHost.luaCalls(LOGIN_HANDLER).get(count - 1));
    }

    @Test
    public void loginReachesLuaWithTokenAndFacebookId() throws Exception {
        FacebookHelper.login();
        signIn();

        JSONObject answer = luaLoginAnswer(1);
        assertTrue(answer.getBoolean("isSuccess"));
        assertEquals("token-1", answer.getString("accessToken"));
        assertEquals("1001", answer.getString("facebookId"));
    }

    @Test
    public void cancelledLoginGivesIsSuccessFalse() throws Exception {
        FacebookHelper.login();
        // A cancelled result carries no data at all.
        shadowOf(_activity).receiveResult(nextScreen("com.facebook.LOGIN"), Activity.RESULT_CANCELED, null);

        assertFalse(luaLoginAnswer(1).getBoolean("isSuccess"));
    }

    @Test
    public void loginWhenSignedInShowsNoScreenAndLogoutShowsItAgain() throws Exception {
        FacebookHelper.login();
        signIn();
        luaLoginAnswer(1);

        // With a token present a second login starts no screen yet answers Lua with success again.
        FacebookHelper.login();
        assertNull(shadowOf(_activity).getNextStartedActivityForResult());
        assertTrue(luaLoginAnswer(2).getBoolean("isSuccess"));

        FacebookHelper.logout();
        // logout clears the token, so the login screen comes back.
        FacebookHelper.login();
        nextScreen("com.facebook.LOGIN");
    }

    @Test
    public void shareWithLoginSignsInThenShowsTheShareScreen() {
        // Signed out, sharing opens the login screen first; the share screen follows sign-in, with
        // title, description, link and image as extras.
        FacebookHelper.shareWithLogin("Title", "Caption", "Description", "https://game.example/share", "https://game.example/pic.png");
        signIn();

        Intent share = nextScreen("com.facebook.SHARE");
        assertEquals("Title", share.getStringExtra("title"));
        assertEquals("Description", share.getStringExtra("description"));
        assertEquals("https://game.example/share", share.getStringExtra("link"));
        assertEquals("https://game.example/pic.png", share.getStringExtra("image"));
    }
}
