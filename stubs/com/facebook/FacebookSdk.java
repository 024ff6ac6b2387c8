// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// it keeps the signed-in user's token, and sends Graph requests to GRAPH_URL, a setting that points
// at a server on this machine.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Where Graph requests go. */
    public static String GRAPH_URL = "http://127.0.0.1:8080/graph";

    private static Context appContext;

    /**
     * Remembers the application and loads the token saved by the last sign-in, if any.
     */
    public static void sdkInitialize(Context context) {
        appContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken();
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
