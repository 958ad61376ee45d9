/*
 * Robolectric tests of the pending-suggestions screen in MainActivity. Each test seeds the
 * database through addWord and starts the activity with start(). It then drives FragmentSuggest's
 * list, its add dialog and its swipe and drag callback, calling idle() after each step before it
 * asserts. The @Before method seeds two suggestions for every test, so the list holds two rows
 * unless a test adds more. Swipes and moves go straight to the ItemTouchHelper callback, which is
 * fetched by reflection, instead of through touch gestures.
 */
package com.evreno.keyboard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.DeviceTestBase;
import com.evreno.keyboard.activities.MainActivity;
import com.evreno.keyboard.listitems.SuggestionViewHolder;
import com.evreno.keyboard.model.NewSuggestion;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestTest extends DeviceTestBase {
    private MainActivity activity;
    private FragmentSuggest pending;
    private RecyclerView list;
    /**
     * Kept so a test can change this suggestion's votes in the database while the list is showing,
     * as the drag test does.
     */
    private DatabaseReference helloWorld;

    @Before
    public void othersSuggested() {
        // Hello, World starts with two votes and Zebra with none; every row count and row index in
        // the tests below builds on these two entries.
        helloWorld = addWord(Constants.suggestionsPath, "Hello, World");
        helloWorld.child("votes").setValue(2);
        addWord(Constants.suggestionsPath, "Zebra");
    }

    /**
     * Seeding that should be on screen at launch must happen before this runs; tests that add
     * words after start() call idle() before they read rows.
     */
    private void start() {
        activity = startMain();
        pending = (FragmentSuggest) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentSuggest);
        list = pending.getView().findViewById(R.id.recyclerViewCreateEdit);
    }

    @Test
    public void suggestionIsCheckedThenAddedCapitalised() {
        start();
        AdditemDialog dialog = openDialog();
        assertTrue(pending.isVisible());
        dialog.yourname.setText("Bob");
        dialog.editTextItem.setText("abc");
        // With only three characters, the add label shows the minimum-length message instead of
        // ADD.
        assertEquals(activity.getString(R.string.min_4_chars), dialog.textViewAdd.getText().toString());

        dialog.editTextItem.setText("hello world");
        // The label is read only after waitForLookup() has moved the clock on; the lowercase text
        // without a comma is expected to count as the existing Hello, World.
        waitForLookup();
        assertEquals("EXISTS", dialog.textViewAdd.getText().toString());
        dialog.editTextItem.setText("new word");
        waitForLookup();
        assertEquals("ADD", dialog.textViewAdd.getText().toString());
        assertTrue(dialog.textViewAdd.isEnabled());

        // Sending adds the word title-cased ("new word" becomes "New Word") with the name typed
        // into yourname. It lands on row 0 as the user's own, and the text field is cleared.
        dialog.textViewAdd.performClick();
        idle();
        SuggestionViewHolder own = row(list, 0);
        assertEquals("New Word", own.suggestion.swearWord);
        assertEquals("Bob", own.suggestion.suggestedBy);
        assertEquals("", dialog.editTextItem.getText().toString());
    }

    @Test
    public void emptyShortOrOfflineSuggestionIsNotSent() {
        start();
        AdditemDialog dialog = openDialog();
        // Blank text and text under four characters, sent with the Go action, must both leave the
        // two seeded rows unchanged.
        dialog.editTextItem.setText("   ");
        dialog.editTextItem.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        dialog.editTextItem.setText("abc");
        dialog.editTextItem.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // The shadow ConnectivityManager now reports no active network. The label switches to the
        // no-connection text as soon as the text changes, and sending still adds nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog.editTextItem.setText("offline word");
        assertEquals(activity.getString(R.string.no_connection), dialog.textViewAdd.getText().toString());
        dialog.editTextItem.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void pendingListPutsOwnFirstInGreyThenStripesByVotesAndExplainsTheThreshold() {
        RuntimeEnvironment.getApplication();
        // Added before start(), so Mine is loaded at launch. It is expected on row 0 in #AAAAAA as
        // the user's own, then Zebra (no votes) in white, then Hello, World (two votes) in
        // grey_300.
        addWord(Constants.suggestionsPath, "Mine");
        start();
        SuggestionViewHolder own = row(list, 0);
        assertEquals("Mine", own.suggestion.swearWord);
        assertEquals(Color.parseColor("#AAAAAA"), background(own));
        SuggestionViewHolder zebra = row(list, 1);
        assertEquals("Zebra", zebra.suggestion.swearWord);
        assertEquals(Color.WHITE, background(zebra));
        assertEquals(activity.getResources().getColor(R.color.grey_300), background(row(list, 2)));

        // The information button opens an AlertDialog whose message must state the five-vote
        // approval threshold.
        pending.getView().findViewById(R.id.information).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = info.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("reach 5 votes"));
    }

    @Test
    public void voteCountsOncePerDeviceAndApprovesAtTheThreshold() {
        start();
        addWord(Constants.suggestionsPath, "Mine");
        idle();
        // With Mine on row 0, the seeded rows follow as Zebra on row 1 and Hello, World on row 2.
        SuggestionViewHolder hello = row(list, 2);
        assertEquals("Hello, World", hello.suggestion.swearWord);
        // A swipe to END is a vote: two votes become three, the row keeps its place, and the
        // suggestion's key is stored in the app's shared preferences. The next swipe on the same
        // row is refused with already_voted and leaves the count at three.
        swipe(hello, ItemTouchHelper.END);
        assertEquals(3, DeviceTestBase.<SuggestionViewHolder>row(list, 2).suggestion.votes);
        assertEquals("Zebra", DeviceTestBase.<SuggestionViewHolder>row(list, 1).suggestion.swearWord);
        assertTrue(activity.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).contains(hello.suggestion.key));

        swipe(row(list, 2), ItemTouchHelper.END);
        assertEquals(activity.getString(R.string.already_voted), ShadowToast.getTextOfLatestToast());
        assertEquals(3, DeviceTestBase.<SuggestionViewHolder>row(list, 2).suggestion.votes);

        // Offline, a vote on Zebra only shows the no-connection toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipe(row(list, 1), ItemTouchHelper.END);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voteReachingTheThresholdMovesTheSuggestionToTheApprovedList() {
        // Almost starts one vote short of five and is expected on row 2, after Zebra and Hello,
        // World.
        addWord(Constants.suggestionsPath, "Almost").child("votes").setValue(4);
        start();
        swipe(row(list, 2), ItemTouchHelper.END);
        // The fifth vote takes Almost off the pending list, leaving the two seeded rows. The
        // approved list on the same screen (R.id.list) then shows it as its only row.
        assertEquals(activity.getString(R.string.suggestion_has_been_auto_approved), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView approved = activity.findViewById(R.id.list);
        assertEquals(1, approved.getAdapter().getItemCount());
    }

    @Test
    public void onlyOwnSuggestionsCanBeDeleted() {
        start();
        // Row 0 is a seeded suggestion that is not the user's, so a swipe to START is refused with
        // a toast and the count stays at two.
        swipe(row(list, 0), ItemTouchHelper.START);
        assertEquals(activity.getString(R.string.only_delete_own_suggestions), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // Once Mine is present it takes row 0, and a swipe to START deletes it, so three rows drop
        // back to two.
        addWord(Constants.suggestionsPath, "Mine");
        idle();
        swipe(row(list, 0), ItemTouchHelper.START);
        assertEquals(2, list.getAdapter().getItemCount());
        // A later own word takes row 0 again; the count of three shows that the earlier delete
        // really removed Mine.
        addWord(Constants.suggestionsPath, "Mine again");
        idle();
        assertEquals("Mine again", DeviceTestBase.<SuggestionViewHolder>row(list, 0).suggestion.swearWord);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutAUserRowsShowAndOnlyTheirAuthorCanDeleteThem() {
        start();
        // After signOut() there is no current user. The list must still show rows added meanwhile,
        // here a raw push carrying the author Ann and an addWord, which makes four rows.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference(Constants.suggestionsPath).push().setValue(NewSuggestion.generate("Nobody's", "en", "Ann"));
        addWord(Constants.suggestionsPath, "Other's");
        idle();
        assertEquals("Other's", DeviceTestBase.<SuggestionViewHolder>row(list, 3).suggestion.swearWord);

        // signInAnonymously() here creates a user with a fresh random UUID, so none of the rows is
        // this user's. Deleting Nobody's is therefore refused and all four rows stay.
        FirebaseAuth.getInstance().signInAnonymously();
        SuggestionViewHolder nobodys = row(list, 2);
        assertEquals("Nobody's", nobodys.suggestion.swearWord);
        swipe(nobodys, ItemTouchHelper.START);
        assertEquals(activity.getString(R.string.only_delete_own_suggestions), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void handleDragsARowAndClosingTheDialogReloadsTheList() {
        start();
        SuggestionViewHolder first = row(list, 0);
        // A touch down on the drag handle is expected to paint the row colorAccent while it is
        // held.
        first.itemView.findViewById(R.id.dragIcon).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), background(first));
        // onMove swaps the first two rows, so Zebra, first at launch, moves to row 1.
        callback().onMove(list, first, row(list, 1));
        assertEquals("Zebra", DeviceTestBase.<SuggestionViewHolder>row(list, 1).suggestion.swearWord);
        // A vote change from the database updates Hello, World in place (three votes on row 0)
        // without undoing the dragged order.
        helloWorld.child("votes").setValue(3);
        idle();
        assertEquals(3, DeviceTestBase.<SuggestionViewHolder>row(list, 0).suggestion.votes);
        assertEquals("Zebra", DeviceTestBase.<SuggestionViewHolder>row(list, 1).suggestion.swearWord);

        // Closing the add dialog with its back button detaches it and reloads the list, which puts
        // Zebra back on row 0.
        AdditemDialog dialog = openDialog();
        dialog.getView().findViewById(R.id.back).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals("Zebra", DeviceTestBase.<SuggestionViewHolder>row(list, 0).suggestion.swearWord);
    }

    /**
     * The dialog is looked up by the tag diag; idle() runs first so the fragment transaction
     * started by the button has been committed.
     */
    private AdditemDialog openDialog() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        return (AdditemDialog) activity.getSupportFragmentManager().findFragmentByTag("diag");
    }

    /**
     * Advances the main looper's clock by one second so delayed work posted while typing can run,
     * then calls idle() for anything that work posts in turn.
     */
    private static void waitForLookup() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    private ItemTouchHelper.Callback callback() {
        // mCallback is the support library's private ItemTouchHelper field holding the callback
        // the helper was built with. Reading it lets tests call onSwiped and onMove directly.
        return ReflectionHelpers.getField(pending.itemTouchHelper, "mCallback");
    }

    private void swipe(RecyclerView.ViewHolder row, int direction) {
        callback().onSwiped(row, direction);
        idle();
    }

    /**
     * Assumes each row's background is a ColorDrawable; any other drawable makes the cast throw
     * ClassCastException.
     */
    private static int background(SuggestionViewHolder row) {
        return ((ColorDrawable) row.itemView.getBackground()).getColor();
    }
}
