/*
 * Runs a two-step sign-in. The sign-in button starts Google's account chooser. onActivityResult
 * turns the chosen account's ID token into a Firebase credential. When Firebase answers, the
 * status line is refreshed and, on success, the screen closes. The sign-out button signs out of
 * Firebase only; signInClient is not told. The status line is always read fresh from
 * FirebaseAuth's current user: on create, on sign-out and on each Firebase completion.
 */
package com.evreno.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evreno.dutertequotes.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * Signs in with a Google account, then to Firebase with it; the app turns admin when that e-mail
 * is in the remote config's admin list.
 */
public class GoogleSignInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; results for any other request are ignored.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient signInClient;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);
        status = findViewById(R.id.status);
        findViewById(R.id.signIn).setOnClickListener(this);
        findViewById(R.id.signOut).setOnClickListener(this);
        // Asks for the account's e-mail on top of the default sign-in.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, options);
        // Shows a Firebase user who is already signed in, if any, as the screen opens.
        showUser();
    }

    @Override
    public void onClick(View view) {
        // Only signIn and signOut have this listener, so any click that is not on signIn is a
        // sign-out.
        if (view.getId() == R.id.signIn) {
            startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        } else {
            FirebaseAuth.getInstance().signOut();
            showUser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // Reads the chosen account from the returned intent. A cancelled or failed chooser gives
        // an unsuccessful task, which ends with a toast and leaves the screen open.
        Task<GoogleSignInAccount> signIn = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!signIn.isSuccessful()) {
            Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing the activity ties the listener to its lifecycle, so the listener is dropped if
        // the activity stops first. The status is refreshed on success and failure alike; only
        // success closes the screen.
        FirebaseAuth.getInstance()
                .signInWithCredential(GoogleAuthProvider.getCredential(signIn.getResult().getIdToken(), null))
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        showUser();
                        if (task.isSuccessful()) {
                            finish();
                        }
                    }
                });
    }

    private void showUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A user without an e-mail is shown the same as no user.
        status.setText(user == null || user.getEmail() == null ? "Not signed in" : user.getEmail());
    }
}
