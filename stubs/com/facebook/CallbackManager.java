// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// hands activity results on to the sign-in. The stand-in's sign-in opens no other screen, so no
// result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
