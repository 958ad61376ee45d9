// Stand-in for Google Sign-In (a sign-in service, not rebuilt): the sign-in screen is the
// platform's account chooser for Google accounts, and the answer is the chosen account if this
// device holds it (AccountManager, type com.google); it fails otherwise.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";

    private static Context context;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) {
                return Tasks.forResult(new GoogleSignInAccount(account.name));
            }
        }
        return Tasks.forException(new IllegalStateException("No Google account of this device was chosen"));
    }
}
