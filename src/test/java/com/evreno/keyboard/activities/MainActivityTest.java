/*
 * Runs the main screen against seeded database content. Words are pushed under the approved path
 * before start, the screen is built and idled, and rows are read by laying the list out at a fixed
 * size. word and heart read a row's word and its heart icon's resource. Rows are fetched again
 * after each click, because binding may give the position a new holder.
 */
package com.evreno.keyboard.activities;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.DeviceTestBase;
import com.evreno.keyboard.fragment.TutorialDialog;
import com.evreno.keyboard.listitems.ApprovedViewHolder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends DeviceTestBase {
    @Test
    public void startSignsInAndListsApprovedWordsByTheirNormalizedForm() {
        // Zeroed first, so the later assertion shows that starting sets it to 5.
        Constants.minVotes = 0;
        addWord(Constants.approvedPath, "banana");
        addWord(Constants.approvedPath, "Apple");
        // In plain string order the leading apostrophe sorts before every letter. Normalizing
        // drops it, so "'cherry" comes after "banana", sorted as cherry.
        addWord(Constants.approvedPath, "'cherry");
        RecyclerView list = startMain().findViewById(R.id.list);

        // Starting leaves a current user, though the test signed no one in.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(5, Constants.minVotes);
        assertEquals("Apple", word(list, 0));
        assertEquals("banana", word(list, 1));
        assertEquals("'cherry", word(list, 2));
    }

    @Test
    public void tapCopiesTheWord() {
        addWord(Constants.approvedPath, "Apple");
        MainActivity activity = startMain();
        ApprovedViewHolder row = row((RecyclerView) activity.findViewById(R.id.list), 0);
        // A tap puts the word on the clipboard and confirms it with a toast.
        row.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartTogglesTheFavourite() {
        addWord(Constants.approvedPath, "Apple");
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.list);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The favourite is stored in the default preferences under the suggestion's key; a second
        // tap removes it.
        row(list, 0).itemView.findViewById(R.id.fav).performClick();
        ApprovedViewHolder row = row(list, 0);
        assertTrue(preferences.contains(row.suggestion.key));
        assertEquals(R.drawable.ic_fav_on, heart(row));

        row.itemView.findViewById(R.id.fav).performClick();
        row = row(list, 0);
        assertFalse(preferences.contains(row.suggestion.key));
        assertEquals(R.drawable.ic_fav_off, heart(row));
    }

    @Test
    public void votesOfThisDeviceAreRestoredWhenNoneAreKept() {
        // One vote is stored in the database under this device's ID, with no local votes; starting
        // copies it into the prefsName preferences.
        FirebaseDatabase.getInstance().getReference(Constants.votesPath).child(DEVICE_ID).push().setValue("key-1");
        MainActivity activity = startMain();
        assertTrue(activity.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).contains("key-1"));
    }

    @Test
    public void tutorialFollowsItsPagesAndClosesOnTheLastThenShowsTheInterstitial() {
        MainActivity activity = startMain();
        // The tutorial is shown on first start under the empty tag.
        TutorialDialog tutorial = (TutorialDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        Dialog tutorialWindow = tutorial.getDialog();
        ViewPager pages = tutorialWindow.findViewById(R.id.viewpager);
        RadioGroup radio = tutorialWindow.findViewById(R.id.radio);

        // Page 2 checks the third radio button, so the radio group follows the pager.
        pages.setCurrentItem(2);
        assertEquals(radio.getChildAt(2).getId(), radio.getCheckedRadioButtonId());
        // Moving to the last page, index 3, closes the tutorial; after idling, a different dialog
        // is the latest one and is showing.
        pages.setCurrentItem(3);
        idle();
        assertFalse(tutorialWindow.isShowing());
        assertNotSame(tutorialWindow, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second start in the same test keeps the preferences, and the tutorial is not shown
        // again.
        assertNull(startMain().getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void adsTakeTheBottomBannerAndEveryFourteenthRow() {
        // Fourteen words, worda to wordn, since 'a' + 13 is 'n'.
        for (int i = 0; i < 14; i++) {
            addWord(Constants.approvedPath, "word" + (char) ('a' + i));
        }
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.list);
        // Held in an array so the anonymous observer can change it. It starts at the current count
        // and adds each insertion reported, so it equals getItemCount only if every new row is
        // announced.
        final int[] rowsTheListKnows = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rowsTheListKnows[0] += itemCount;
            }
        });
        // wordz sorts last. Fifteen words plus one ad row give 16 items. Position 14, after
        // fourteen words, is the ad (view type 1), and position 15, wordz, is a word row (type 0).
        addWord(Constants.approvedPath, "wordz");
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(16, rowsTheListKnows[0]);
        assertEquals(1, list.getAdapter().getItemViewType(14));
        assertEquals(0, list.getAdapter().getItemViewType(15));
    }

    @Test
    public void firstStartWithoutAUserSetsTheContentUpOnce() {
        // With the tutorial turned off and no user, the one dialog counted must come from the
        // first-start setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_tutorial", false).apply();
        FirebaseAuth.getInstance().signOut();
        startMain();
        // Idles a full second, so the sign-in and the setup after it can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static String word(RecyclerView list, int position) {
        // The type witness is needed, because T cannot be inferred through a chained field access.
        return DeviceTestBase.<ApprovedViewHolder>row(list, position).suggestion.swearWord;
    }

    private static int heart(ApprovedViewHolder row) {
        return shadowOf(((android.widget.ImageView) row.itemView.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId();
    }
}
