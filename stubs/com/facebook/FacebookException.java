// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// an error that a sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
