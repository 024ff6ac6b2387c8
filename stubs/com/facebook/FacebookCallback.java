// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// how a sign-in reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
