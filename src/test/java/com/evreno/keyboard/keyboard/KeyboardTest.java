/*
 * Robolectric tests of the SoftKeyboard input method. show() creates the service, attaches a fake
 * text field and builds the input view. Each test then presses keys by view id or clicks word
 * rows, and checks the field's text, the key codes it received or the intents started. The
 * approved words seeded in @Before feed the keyboard's word list, which list() passes through
 * layout() before rows are read. Some tests change settings or the main screen and check that the
 * open keyboard follows; the last test covers the ImePreferences screen.
 */
package com.evreno.keyboard.keyboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.DeviceTestBase;
import com.evreno.keyboard.activities.MainActivity;
import com.evreno.keyboard.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardTest extends DeviceTestBase {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.evreno.dutertequotes";
    private SoftKeyboard keyboard;
    /**
     * The fake field: getEditable() holds everything committed to it, while key events are only
     * recorded.
     */
    private BaseInputConnection field;
    /**
     * Key codes of every ACTION_DOWN event sent to the field, in order; ACTION_UP events are
     * skipped so each press counts once.
     */
    private final List<Integer> keys = new ArrayList<>();

    @Before
    public void approvedWords() {
        // Word 0 is expected to be apple, although Cherry is added first and a case-sensitive sort
        // would put the capitalised words ahead of it.
        for (String word : new String[]{"Cherry", "apple", "Banana"}) {
            addWord(Constants.approvedPath, word);
        }
    }

    /** Shows the keyboard as the system does, over a text field that notes the keys sent to it. */
    private void show() {
        // create() runs only onCreate and no input session is started, so the connection is set by
        // hand below.
        keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
        // With fullEditor true, BaseInputConnection keeps its own Editable, so committed text can
        // be read back through typed().
        field = new BaseInputConnection(new View(keyboard), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keys.add(event.getKeyCode());
                }
                // Reports the event as handled but never applies it to the text, so DEL presses
                // leave typed() unchanged and show up only in keys.
                return true;
            }
        };
        // InputMethodService.getCurrentInputConnection() returns mStartedInputConnection when it
        // is set, which sends the keyboard's commits to this field.
        ReflectionHelpers.setField(keyboard, "mStartedInputConnection", field);
        keyboard.setInputView(keyboard.onCreateInputView());
        idle();
    }

    private View inputView() {
        // Fetches the view from the frame on every call instead of caching it, so a test sees the
        // replacement after the keyboard rebuilds its view.
        return ReflectionHelpers.<FrameLayout>getField(keyboard, "mInputFrame").getChildAt(0);
    }

    private RecyclerView list() {
        RecyclerView list = inputView().findViewById(R.id.list);
        layout(list);
        return list;
    }

    private static String word(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.text)).getText().toString();
    }

    private void press(int key) {
        inputView().findViewById(key).performClick();
    }

    private String typed() {
        return field.getEditable().toString();
    }

    @Test
    public void showsApprovedWordsOnOneSnappingRowWithFavouritesFirst() {
        show();
        RecyclerView list = list();
        assertTrue(list instanceof SnappingRecyclerView);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertNotNull(list.getOnFlingListener());
        assertEquals("apple", word(list, 0));

        RecyclerView approved = startMain().findViewById(R.id.list);
        // Row 2 of the main screen's approved list is Cherry. Marking it a favourite moves it
        // ahead of apple in the keyboard, whose list is read again after the change.
        row(approved, 2).itemView.findViewById(R.id.fav).performClick();
        idle();
        assertEquals("Cherry", word(list(), 0));
        assertEquals("apple", word(list(), 1));
    }

    @Test
    public void settingsSwitchTheKeyboardToDarkAndTwoRows() {
        show();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((TwoStatePreference) settings.findPreference(settings.getString(R.string.key_dark_theme))).setChecked(true);
        ((TwoStatePreference) settings.findPreference(settings.getString(R.string.key_two_row))).setChecked(true);
        // Only the two switches change here; nothing is called on the keyboard before its list is
        // read again.
        idle();

        RecyclerView list = list();
        assertFalse(list instanceof SnappingRecyclerView);
        // In two-row mode the list uses a two-span GridLayoutManager, and the dark theme paints
        // the input view keyboardDark; the word order does not change.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(keyboard.getResources().getColor(R.color.keyboardDark), ((ColorDrawable) inputView().getBackground()).getColor());
        assertEquals("apple", word(list, 0));
    }

    @Test
    public void refreshMenuRebuildsTheKeyboard() {
        show();
        View before = inputView();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        // Clicking refresh in MainActivity's menu must give the open keyboard a new input view
        // object.
        assertNotSame(before, inputView());
    }

    @Test
    public void keysCommitWordWithAuthorSpaceAndStoreLink() {
        show();
        // A word row commits "apple - Ann " (word, dash, author, trailing space), the space bar
        // adds a second space, and the share key adds the store link.
        row(list(), 0).itemView.performClick();
        press(R.id.spaceBar);
        press(R.id.shareApp);
        assertEquals("apple - Ann  " + STORE_LINK, typed());
    }

    @Test
    public void deleteRemovesTheLastInsertOnlyWhileItStandsBeforeTheCursor() {
        show();
        // With nothing inserted yet, delete falls back to a DEL key event, which the fake field
        // records but does not apply.
        press(R.id.delete);
        assertEquals(KeyEvent.KEYCODE_DEL, (int) keys.get(0));

        row(list(), 0).itemView.performClick();
        press(R.id.spaceBar);
        // Each delete removes the latest remaining insert, first the space and then the word. The
        // field ends empty without any key event being sent.
        press(R.id.delete);
        press(R.id.delete);
        assertEquals("", typed());

        row(list(), 0).itemView.performClick();
        // The x committed directly means the word no longer ends at the cursor. Delete then leaves
        // the text unchanged and sends no key, since keys still holds only the first DEL.
        field.commitText("x", 1);
        press(R.id.delete);
        assertEquals("apple - Ann x", typed());
        assertEquals(1, keys.size());
    }

    @Test
    public void randomScrollsToAnotherWord() {
        // Eleven words in all, so position 6 has no laid-out view at first, as the null check
        // shows.
        for (int i = 0; i < 8; i++) {
            addWord(Constants.approvedPath, "word" + i);
        }
        show();
        LinearLayoutManager rows = (LinearLayoutManager) list().getLayoutManager();
        assertNull(rows.findViewByPosition(6));
        press(R.id.random);
        // The list is laid out again after the random key; row 6 now having a view shows that the
        // row scrolled.
        layout(inputView().findViewById(R.id.list));
        assertNotNull(rows.findViewByPosition(6));
    }

    @Test
    public void switchShowsThePickerAndOpenAppStartsTheMainScreen() {
        show();
        press(R.id.swtich);
        assertTrue(PickerShadow.shown);

        press(R.id.openApp);
        Intent open = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as this service.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void imeSettingsOpenTheLanguagesOfThisKeyboard() {
        ImePreferences preferences = Robolectric.buildActivity(ImePreferences.class).setup().get();
        idle();
        // The screen hosts a framework PreferenceFragment, and its ListView is laid out so that
        // entries 0 and 1 exist as child views.
        ListView entries = ((PreferenceFragment) preferences.getFragmentManager().getFragments().get(0)).getListView();
        layout(entries);
        assertEquals("Language", ((TextView) entries.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Select language", ((TextView) entries.getChildAt(1).findViewById(android.R.id.title)).getText().toString());

        // The second entry must open the system's subtype settings, filtered by
        // EXTRA_INPUT_METHOD_ID set to this package and the SoftKeyboard class joined by a slash.
        entries.performItemClick(entries.getChildAt(1), 1, 1);
        Intent languages = shadowOf(preferences).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, languages.getAction());
        assertEquals(preferences.getPackageName() + "/com.evreno.keyboard.keyboard.SoftKeyboard",
                languages.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
    }
}
