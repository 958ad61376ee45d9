/*
 * Checks the admin path end to end. Each test starts the main screen, puts an admin list into the
 * remote config defaults under "minda" and adds three Google accounts to the device. It then signs
 * in through GoogleSignInActivity by feeding the chooser's result back by hand. signIn and swipe
 * drive the screens without touch events, and both idle afterwards so that Firebase callbacks and
 * posted work run before the asserts.
 */
package com.evreno.keyboard.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.DeviceTestBase;
import com.evreno.keyboard.FoffApplication;
import com.evreno.keyboard.listitems.SuggestionViewHolder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminTest extends DeviceTestBase {
    private static final String ADMIN = "boss@example.com";
    private MainActivity main;

    @Before
    public void adminListedByTheServer() {
        main = startMain();
        // The list holds two addresses separated by a comma and a space; the tests expect ADMIN,
        // the second one, to count as listed.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("minda", "chief@example.com, " + ADMIN));
        // Only these three addresses exist on the device; a sign-in with any other address is
        // expected to fail.
        shadowOf(AccountManager.get(main)).addAccount(new Account(ADMIN, "com.google"));
        shadowOf(AccountManager.get(main)).addAccount(new Account("guest@example.com", "com.google"));
        shadowOf(AccountManager.get(main)).addAccount(new Account("ss@example.com", "com.google"));
    }

    @Test
    public void sevenToolbarTapsOpenTheSignIn() {
        View toolbar = main.findViewById(R.id.toolbar);
        // Six taps start nothing; the seventh opens the sign-in screen.
        for (int i = 0; i < 6; i++) {
            toolbar.performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        toolbar.performClick();
        assertEquals(GoogleSignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAListedAccountOfThisDeviceMakesTheAppAdmin() {
        GoogleSignInActivity signIn = signIn("stranger@example.com");
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        signIn = signIn("guest@example.com");
        assertTrue(signIn.isFinishing());
        assertEquals("guest@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(FoffApplication.isAdmin());
        signIn("ss@example.com");
        assertFalse(FoffApplication.isAdmin());

        signIn = signIn(ADMIN);
        assertTrue(FoffApplication.isAdmin());
        // Signing out both resets the status line and drops admin.
        signIn.findViewById(R.id.signOut).performClick();
        assertEquals("Not signed in", ((TextView) signIn.findViewById(R.id.status)).getText().toString());
        assertFalse(FoffApplication.isAdmin());
    }

    @Test
    public void adminApprovesAtOnceDeletesApprovedAndFiltersByTheThreshold() {
        // Popular gets 7 votes and Fresh none, so the filter is expected to keep only Popular.
        addWord(Constants.suggestionsPath, "Popular").child("votes").setValue(7);
        addWord(Constants.suggestionsPath, "Fresh");
        signIn(ADMIN);
        // The main screen is started again after signing in, so it starts in admin mode.
        main = startMain();
        assertEquals("admin mode", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.isAdmin).getVisibility());

        View pending = main.getSupportFragmentManager().findFragmentById(R.id.fragmentSuggest).getView();
        RecyclerView suggestions = pending.findViewById(R.id.recyclerViewCreateEdit);
        CheckBox filter = pending.findViewById(R.id.filter);
        filter.setChecked(true);
        idle();
        assertEquals(1, suggestions.getAdapter().getItemCount());
        filter.setChecked(false);
        idle();
        // Unfiltered, Fresh sorts before Popular, so it is at row 0.
        SuggestionViewHolder fresh = row(suggestions, 0);
        assertEquals("Fresh", fresh.suggestion.swearWord);

        // Swiping END approves at once: the pending list drops to one, and the approved list,
        // empty before, gains the word.
        swipe(pending.findViewById(R.id.recyclerViewCreateEdit), fresh, ItemTouchHelper.END);
        RecyclerView approved = main.findViewById(R.id.list);
        assertEquals(1, suggestions.getAdapter().getItemCount());
        assertEquals(1, approved.getAdapter().getItemCount());

        // Swiping START on an approved row deletes the word.
        swipe(approved, row(approved, 0), ItemTouchHelper.START);
        assertEquals(0, approved.getAdapter().getItemCount());
    }

    private GoogleSignInActivity signIn(String account) {
        GoogleSignInActivity signIn = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        signIn.findViewById(R.id.signIn).performClick();
        Intent chooser = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // receiveResult answers with the request code of the started intent; the account-name
        // extra picks which account the chooser returned.
        shadowOf(signIn).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        idle();
        return signIn;
    }

    /** Swipes a row through the swipe helper that the screen attached to its list. */
    private static void swipe(RecyclerView list, RecyclerView.ViewHolder row, int direction) {
        // ItemTouchHelper adds itself as an item decoration when attached, so it is found among
        // the list's decorations; the list must have one.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // Calls the helper's callback directly through reflection, skipping the drag gesture, then
        // idles so that database writes reach both lists.
        ReflectionHelpers.<ItemTouchHelper.Callback>getField(helper, "mCallback").onSwiped(row, direction);
        idle();
    }
}
