package com.bravavel.vea.activities;

import android.os.Bundle;

import com.facebook.login.LoginResult;

public class MyFacebookLoginActivity extends FacebookLoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login starts as soon as the activity is created.
        logIn();
    }

    /**
     * After a successful login the activity closes and returns to the caller.
     */
    @Override
    protected void onFacebookLoggedIn(LoginResult loginResult) {
        // the user is now logged in with an access token

        finish();
    }
}
