/**
 * Stand-in for the Facebook SDK: LoginManager. A login grants exactly the asked permissions: on the
 * main looper it makes a new current AccessToken (valid 60 days); logOut clears it at once.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class LoginManager {

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final List<String> asked = new ArrayList<String>(permissions);
        // Sets the token itself; the SDK starts a login activity instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(
                        new AccessToken(asked, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
