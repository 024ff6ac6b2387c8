// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// the token of the signed-in user, kept across restarts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) {
            editor.clear();
        } else {
            editor.putString("token", accessToken.token).putString("userId", accessToken.userId);
        }
        editor.apply();
    }

    /**
     * There is no server to renew the token with: the saved one stays current.
     */
    public static void refreshCurrentAccessTokenAsync() {
        loadCurrentAccessToken();
    }

    static void loadCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        current = token == null ? null : new AccessToken(token, prefs.getString("userId", null));
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessTokenManager", Context.MODE_PRIVATE);
    }
}
