/*
 * Checks that AppUtil.showContact starts nothing before AppActivity has initialised it, and
 * afterwards opens a chooser wrapping a send intent whose text carries device model, firmware, app
 * version and the caller's text.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.InAppBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// In a JVM of its own (see the pom), so that AppUtil starts out without init.
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void showContactOpensAPrefilledEmailChooserOnlyAfterInit() throws Exception {
        AppUtil.showContact("uid 42");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Starting the activity runs AppUtil.init from onCreate.
        AppActivity activity = AppHost.start(new InAppBillingStore());
        AppUtil.showContact("uid 42");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The caller's text follows the app version and is itself followed by a comma and newline.
        assertEquals("Device model: " + android.os.Build.MODEL + ", Firmware version: " + android.os.Build.VERSION.RELEASE
                + ", App version: 7, uid 42,\n", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
