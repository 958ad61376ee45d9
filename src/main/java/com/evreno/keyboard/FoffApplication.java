/*
 * Sets up Firebase when the process starts and decides whether the current user is an admin.
 * Startup initializes Firebase, enables database persistence, keeps the device's Android ID in a
 * static field for the adapters' vote records, and signs in anonymously if no user exists. isAdmin
 * needs a signed-in user with an email whose lowercase form appears in a remote-config list split
 * on whitespace, commas or semicolons.
 */
package com.evreno.keyboard;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

public class FoffApplication extends Application {
    public static boolean isAdmin(){
        return FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                && Arrays.asList(FirebaseRemoteConfig.getInstance().getString("minda").split("[\\s,;]+")).contains(FirebaseAuth.getInstance().getCurrentUser().getEmail().toLowerCase());
    }
    public static String androidId;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Firebase accepts this only before the database instance is first used, so it runs right
        // after initialization.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInAnonymously();
        }

    }
}
