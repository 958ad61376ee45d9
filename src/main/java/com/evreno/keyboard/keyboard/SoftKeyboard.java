/*
 * Input method service whose keyboard is a scrolling list of words fetched by WordListAdapter plus
 * a row of buttons; tapping a word commits it with its author and records it in a history stack so
 * the delete button can take it back. onCreateInputView reads the theme and layout preferences,
 * inflates the matching layout, builds a new adapter and wires the buttons. The service registers
 * with the event bus in onCreate so a PlaceholderEvent can rebuild the whole view, and unregisters
 * in onDestroy. Each rebuild resets the history and reseeds the random picker, while lastIndex
 * carries over.
 */
package com.evreno.keyboard.keyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.activities.MainActivity;
import com.evreno.keyboard.activities.SettingsActivity;
import com.evreno.keyboard.event.PlaceholderEvent;
import com.evreno.keyboard.listener.ItemActionListener;
import com.evreno.keyboard.model.Suggestion;

import java.util.Random;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Input method that lets the user pick and insert words from a scrolling list.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ItemActionListener {
    /**
     * Reseeded with a fixed value on every view rebuild, so the sequence of random picks repeats
     * after each rebuild.
     */
    public Random random = new Random();
    /**
     * Index scrolled to by the last random pick; the next pick avoids it when the list has more
     * than one word.
     */
    int lastIndex = 0;
    private RecyclerView wordList;
    /**
     * Text committed by each action, newest on top; the delete button pops it to remove that exact
     * text.
     */
    private Stack<String> history;
    private WordListAdapter wordAdapter;
    private SharedPreferences preferences;
    private boolean darkTheme;
    private boolean twoRowLayout;

    /**
     * Sends a full press as a down event followed by an up event; needs an active input
     * connection.
     */
    private void sendKeyPress(int keyEventCode) {
        InputConnection ic = getCurrentInputConnection();
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        ic.sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    @Override
    public void onSuggestionAction(Suggestion suggestion) {
        // Builds word, dash and author with a trailing space; for word W and author A the
        // committed text is "W - A ".
        String stringToOutput = suggestion.swearWord
                + " " +
                "- " + suggestion.suggestedBy + " ";

        // Cursor position 1 places the cursor after the inserted text; the same string is pushed
        // so delete can match it later.
        getCurrentInputConnection().commitText(stringToOutput,
                1);
        history.push(stringToOutput);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets onEvent receive PlaceholderEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * This is the point where you can do all of your UI initialization.  It
     * is called after creation and any configuration change.
     */
    @Override
    public View onCreateInputView() {

        super.onCreateInputView();
        // Clearing the old adapter triggers its onDetachedFromRecyclerView, which stops its
        // database listener before the new adapter below starts one.
        if (wordList != null) wordList.setAdapter(null);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        darkTheme = preferences.getBoolean(getString(R.string.key_dark_theme), SettingsActivity.DEFAULT_DARK_THEME);
        twoRowLayout = preferences.getBoolean(getString(R.string.key_two_row), SettingsActivity.DEFAULT_TWO_ROW);
        View mLayout;

        // The two-row layout uses a horizontal grid of two spans, filling each column top then
        // bottom; the single-row layout must hold a SnappingRecyclerView or the cast fails.
        if (twoRowLayout) {
            mLayout = getLayoutInflater()
                    .inflate(darkTheme ? R.layout.keyboard_layout_two_row_dark : R.layout.keyboard_layout_two_row_light, null);

            wordList = mLayout.findViewById(R.id.list);

            GridLayoutManager layoutManager =
                    new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
            wordList.setLayoutManager(layoutManager);
        } else {
            mLayout = getLayoutInflater()
                    .inflate(darkTheme ? R.layout.keyboard_layout_dark : R.layout.keyboard_layout_light, null);

            wordList = mLayout.findViewById(R.id.list);
            ((SnappingRecyclerView) wordList).setSnapEnabled(true);

        }

        random.setSeed(123456);
        final DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

        // The adapter gets the screen width in pixels to size its items and this service as the
        // click listener, so taps land in onSuggestionAction.
        wordAdapter = new WordListAdapter(this, displayMetrics.widthPixels, this);
        wordList.setAdapter(wordAdapter);

        history = new Stack<>();
        // setSize(2) pads the fresh stack with two null entries; popping one yields null, which
        // the delete button treats like an empty history and sends a plain delete key.
        history.setSize(2);

        // ============= WIRE BUTTONS ======================================//

        ImageButton random = mLayout.findViewById(R.id.random);
        random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // nextInt throws when the list is empty; the catch below absorbs that.
                    int listSize = wordAdapter.getItemCount();
                    int nextInt = SoftKeyboard.this.random.nextInt(listSize);
                    if (nextInt < 0) {
                        nextInt = SoftKeyboard.this.random.nextInt(listSize);
                    }
                    if (nextInt < 0) {
                        nextInt = 0;
                    }
                    // With more than one word the pick is redrawn until it differs from lastIndex,
                    // e.g. size 5 and lastIndex 3 redraws every 3; with one word index 0 is used.
                    if (listSize > 1) {
                        while (lastIndex == nextInt || nextInt < 0) {
                            nextInt = SoftKeyboard.this.random.nextInt(listSize);
                        }
                    }
                    // Only scrolls to the chosen word; nothing is committed until the user taps
                    // it.
                    wordList.scrollToPosition(nextInt);
                    lastIndex = nextInt;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton space = mLayout.findViewById(R.id.spaceBar);
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentInputConnection().commitText(" ", 1);
                // Recorded so delete removes just this space if it still sits right before the
                // cursor.
                history.push(" ");
            }
        });


        ImageButton switchButton = mLayout.findViewById(R.id.swtich);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker so the user can move to another keyboard.
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            }
        });

        TextView shareApp = mLayout.findViewById(R.id.shareApp);
        SpannableString stringToUnderline = new SpannableString(getString(R.string.share_app_text));
        // The underline spans the whole string, from 0 to its length, with flags 0.
        stringToUnderline.setSpan(new UnderlineSpan(), 0, stringToUnderline.length(), 0);
        shareApp.setText(stringToUnderline);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store page link built from this app's package name; pushed before it is
                // committed so delete can remove it.
                String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                history.push(appLink);
                getCurrentInputConnection().commitText(appLink, 1);
            }
        });


        TextView openApp = mLayout.findViewById(R.id.openApp);
        SpannableString stringToUnderline2 = new SpannableString(getString(R.string.open_app));
        stringToUnderline2.setSpan(new UnderlineSpan(), 0, stringToUnderline2.length(), 0);
        openApp.setText(stringToUnderline2);
        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SoftKeyboard.this, MainActivity.class);
                // NEW_TASK is needed because the activity is started from a service context rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });

        ImageButton delete = mLayout.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = "";

                try {
                    // Pop throws EmptyStackException, a RuntimeException, once the stack is empty;
                    // it is swallowed and text stays empty.
                    text = history.pop();
                } catch (RuntimeException e) {
                }

                if (TextUtils.isEmpty(text)) {
                    // Nothing recorded, so a single backspace key event deletes one character.
                    sendKeyPress(KeyEvent.KEYCODE_DEL);
                } else {
                    InputConnection inputConnection = getCurrentInputConnection();
                    int deleteCount = text.length();

                    // Deletes only when the text before the cursor equals the recorded string,
                    // e.g. "W - A " of 6 characters is removed only if those 6 characters precede
                    // the cursor; otherwise nothing is deleted, yet the entry is already popped.
                    CharSequence currentText = inputConnection.getTextBeforeCursor(deleteCount, 0);
                    if (TextUtils.equals(currentText, text)) {
                        inputConnection.deleteSurroundingText(deleteCount, 0);
                    }
                }
            }
        });
        return mLayout;
    }

    /**
     * Keyboard action callbacks are left empty; input comes from the button and word click
     * listeners set up in onCreateInputView.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; rebuilding and setting the input view picks up changed theme
     * and layout preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        setInputView(onCreateInputView());
    }
}
