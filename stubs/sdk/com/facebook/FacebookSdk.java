// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not rebuilt here): nothing to set
// up but the flag.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
