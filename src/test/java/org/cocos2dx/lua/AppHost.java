/*
 * start routes the billing bind intent to a given store and runs AppActivity through its whole
 * start; waitFor drives the main looper until a condition holds; luaCalls and log read back what
 * code wrote to Robolectric's log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part: Robolectric plays the device, with the store stand-in behind the billing intent.
 */
public final class AppHost {

    public static AppActivity start(InAppBillingStore store) {
        // Same action and package as initPurchase uses, so the bind reaches the given store.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                billing, new ComponentName("com.android.vending", "InAppBillingService"), store);
        // setup runs create, start, resume and visible, so onCreate's helpers and the bind are
        // done on return.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // Runs the main looper until the condition holds; background work goes on meanwhile.
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static List<String> luaCalls(int handler) {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // Entries read "<handler> <text>"; with handler 5, "5 {..}" yields "{..}" while "50
            // {..}" does not match, thanks to the space.
            if (item.msg.startsWith(handler + " ")) {
                texts.add(item.msg.substring((handler + " ").length()));
            }
        }
        return texts;
    }

    public static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
