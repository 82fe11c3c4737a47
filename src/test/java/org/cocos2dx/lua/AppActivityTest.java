/*
 * Checks that starting AppActivity hands the activity to the Cocos2dx context and to each helper,
 * and that DeviceHelper then reports device ID, package name and version code. The phone-state
 * permission and device ID are set on the Robolectric device first, so they are in place when
 * onCreate runs DeviceHelper.init.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.vending.billing.InAppBillingStore;
import com.game.framework.DeviceHelper;
import com.game.helper.AppsFlyerHelper;
import com.game.helper.FacebookLuaHelper;
import com.game.helper.FacebookPurchaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startHandsTheActivityToEveryHelperAndReadsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        AppActivity activity = AppHost.start(new InAppBillingStore());

        // DataProvider reaches its preferences through this same context.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, AppsFlyerHelper._activity);
        assertSame(activity, FacebookLuaHelper._activity);
        assertSame(activity, FacebookPurchaseHelper._activity);
        // The ID set on the shadow TelephonyManager comes back unchanged.
        assertEquals("356938035643809", DeviceHelper.getDeviceId());
        assertEquals("com.game.idle.fantasy", DeviceHelper.getPackageName());
        assertEquals(7, DeviceHelper.getVersionCode());
    }
}
