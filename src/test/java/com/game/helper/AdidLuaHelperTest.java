/*
 * Checks that the advertising ID fetched when AppActivity starts reaches a Lua handler registered
 * before start and, with the same value, one registered later, and that AdidHelper.getAdid returns
 * it as well.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.InAppBillingStore;

import java.util.UUID;

import org.cocos2dx.lua.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// In a JVM of its own (see the pom), so that the ID has not arrived before the start.
@RunWith(RobolectricTestRunner.class)
public class AdidLuaHelperTest {

    @Test
    public void adidReachesHandlersRegisteredBeforeAndAfterItArrives() throws Exception {
        AdidLuaHelper.initAdidLuaHandler(4);
        AppHost.start(new InAppBillingStore());
        AppHost.waitFor(() -> !AppHost.luaCalls(4).isEmpty());
        String adid = AppHost.luaCalls(4).get(0);
        // fromString throws unless the text has UUID form, failing the test.
        UUID.fromString(adid);

        AdidLuaHelper.initAdidLuaHandler(6);
        AppHost.waitFor(() -> !AppHost.luaCalls(6).isEmpty());

        assertEquals(adid, AppHost.luaCalls(6).get(0));
        assertEquals(adid, AdidHelper.getAdid());
    }
}
