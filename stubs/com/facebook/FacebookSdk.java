// Stand-in for the Facebook SDK's entry point. The stand-in keeps its state in memory, so there
// is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
