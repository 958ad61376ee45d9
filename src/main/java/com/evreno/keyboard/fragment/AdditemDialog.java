/*
 * Shows a dialog for proposing a new suggestion and writes it to the Firebase list at
 * Constants.suggestionsPath. Each edit of the suggestion text disables the add button and cancels
 * any pending or running duplicate check. If the device is online and the text is longer than
 * three characters, it schedules checkRunnable one second later. That runnable queries for entries
 * whose sortField equals the normalized text, and checkListener enables the button only when
 * nothing matches. Tapping add, or the keyboard's Go action, capitalizes the text, builds a
 * NewSuggestion and pushes it. Closing the dialog posts a RefreshEvent.
 */
package com.evreno.keyboard.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.event.RefreshEvent;
import com.evreno.keyboard.model.NewSuggestion;
import com.evreno.keyboard.util.NetworkUtils;
import com.evreno.keyboard.util.TextNormalizer;

import org.apache.commons.lang3.text.WordUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class AdditemDialog extends DialogFragment {


    /**
     * The most recent duplicate-check query, null until the first check runs; it is kept so the
     * next edit can detach checkListener before a stale answer re-enables the button.
     */
    Query query;


    @BindView(R.id.yourname)
    EditText yourname;
    @BindView(R.id.editTextItem)
    EditText editTextItem;
    @BindView(R.id.textViewAdd)
    Button textViewAdd;

    /**
     * Read from resources in onViewCreated; when non-empty, the name field is locked to this value
     * and is not cleared after a submit.
     */
    String hardcodedAuthor;
    SharedPreferences preferences;

    /**
     * For add, the text is trimmed and word-capitalized, so "  big dog " becomes "Big Dog". Empty
     * text does nothing; offline shows the no-connection label and skips the write.
     */
    @OnClick({R.id.back, R.id.textViewAdd})
    void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.textViewAdd:
                String text = WordUtils.capitalize(editTextItem.getText().toString().trim());
                if(!TextUtils.isEmpty(text)) {
                    if(!NetworkUtils.isConnected(getContext())) {
                        textViewAdd.setText(R.string.no_connection);
                        break;
                    }

                    String author = yourname.getText().toString();
                    // The language stored is always the English code "en", whatever the device
                    // locale.
                    NewSuggestion suggestion = NewSuggestion.generate(text, Locale.ENGLISH.getLanguage(), author);

                    // push() creates a new child key, and the write is not awaited before the
                    // fields are reset.
                    FirebaseDatabase.getInstance().getReference(Constants.suggestionsPath)
                            .push().setValue(suggestion);
                    // Clearing the field fires afterTextChanged, which disables the button and,
                    // when online, shows the minimum-length label because the length is now 0.
                    editTextItem.setText("");
                    if(TextUtils.isEmpty(hardcodedAuthor)) {
                        yourname.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Both fields are hidden because either one may hold the keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextItem.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(yourname.getWindowToken(), 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.daig_add_poll_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending check so it cannot touch views after they are torn down.
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextItem.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(yourname.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog, which also fires the dismiss listener set in
        // onStart and so posts a RefreshEvent.
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pins the window to the top centre, then focuses the text field and opens the keyboard.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setAttributes(params);
        hideSoftKey();
    }

    /**
     * Focuses the suggestion field and, after 200 ms, asks the input method to show the keyboard
     * for it.
     */
    private void hideSoftKey() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editTextItem.requestFocus();
        editTextItem.requestFocusFromTouch();
        editTextItem.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editTextItem, 0);
            }
        }, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ask listeners to refresh once the dialog is dismissed
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdditemDialog.this.onDismiss(dialog);
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        hardcodedAuthor = getResources().getString(R.string.hardcoded_author);
        // With a fixed author the field is disabled and capped at that name's length; for example,
        // a six-character name allows at most six characters.
        if (!TextUtils.isEmpty(hardcodedAuthor)) {
            yourname.setEnabled(false);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(hardcodedAuthor.length());
            yourname.setFilters(FilterArray);
            yourname.setText(getResources().getString(R.string.hardcoded_author));
        } else {
            // Otherwise the last saved name is restored, and every change is written back with
            // apply(), which saves asynchronously.
            yourname.setText(preferences.getString(Constants.nameKey, ""));
            yourname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    preferences.edit().putString(Constants.nameKey, editable.toString()).apply();
                }
            });
        }
        editTextItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Go action acts the same as tapping the add button, so nothing
                // happens while that button is disabled.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Reports handled even when the button is disabled, so Go never falls through
                    // to the default editor action.
                    if (textViewAdd.isEnabled()) click(textViewAdd);
                    handled = true;
                }
                return handled;
            }
        });

        editTextItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: typing "abcd" quickly runs only one check, one second after the last
                // keystroke; "abc" shows the four-character minimum and schedules nothing.
                textViewAdd.setEnabled(false);
                if(query != null) query.removeEventListener(checkListener);
                handler.removeCallbacks(checkRunnable);
                if(!NetworkUtils.isConnected(getContext())) {
                    textViewAdd.setText(R.string.no_connection);
                    return;
                }
                if(editable.length() > 3) {
                    handler.postDelayed(checkRunnable, 1000);
                } else {
                    textViewAdd.setText(R.string.min_4_chars);
                }
            }
        });
    }
    /**
     * Bound to the looper of the thread that constructs the dialog, so checkRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                textViewAdd.setEnabled(false);
                textViewAdd.setText("Checking..");
                // A single-value listener gets exactly one answer; if building the query throws,
                // the button stays disabled with the checking label.
                query = FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).orderByChild(Constants.sortField).equalTo(TextNormalizer.normalize(editTextItem.getText().toString()));
                query.addListenerForSingleValueEvent(checkListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ValueEventListener checkListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Any non-null value means at least one stored entry has the same normalized text.
            if (dataSnapshot.getValue() != null) {
                textViewAdd.setText("EXISTS");
                textViewAdd.setEnabled(false);
            } else {
                textViewAdd.setText("ADD");
                textViewAdd.setEnabled(true);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // On failure only a toast is shown, and the button stays disabled.
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
}
