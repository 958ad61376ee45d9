/*
 * RecyclerView adapter for the word list, filled by a database query on the approved path ordered
 * by the sort field. The constructor registers the adapter as a child listener; each added child
 * becomes a Suggestion placed either in a leading block, when its key is stored in preferences, or
 * at the end. Item views are sized from the screen width, and a tap on an item passes its
 * Suggestion to the ItemActionListener. The database listener is removed when the adapter is
 * detached from its list.
 */
package com.evreno.keyboard.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.activities.SettingsActivity;
import com.evreno.keyboard.listener.ItemActionListener;
import com.evreno.keyboard.model.Suggestion;

import java.util.ArrayList;

/**
 * WordListAdapter interacts with {@link FirebaseDatabase} and fetches the approved words.
 */
public class WordListAdapter extends RecyclerView.Adapter
        implements ChildEventListener {
    boolean darkTheme;
    /**
     * Replaced in the constructor with 60% of the screen width.
     */
    float minWidth = 300;
    float screenWidth = 0;
    private ArrayList<Suggestion> words;
    private ItemActionListener listener;
    private SharedPreferences preferences;
    /**
     * Index of the last word in the leading preferred block; -1 means the block is empty.
     */
    int insertPosition = -1;

    public WordListAdapter(Context context, int screenWidth, ItemActionListener listener) {
        words = new ArrayList<>();
        // wordsQuery is a field initializer, so it is already built when the constructor body runs
        // even though it is declared below.
        wordsQuery.addChildEventListener(this);
        this.screenWidth = screenWidth;
        //Min width of 3/5th screen
        minWidth = screenWidth * 0.6f;
        this.listener = listener;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        darkTheme = preferences.getBoolean(context.getString(R.string.key_dark_theme), SettingsActivity.DEFAULT_DARK_THEME);
    }

    private final Query wordsQuery =
            FirebaseDatabase.getInstance().getReference()
                    .child(Constants.approvedPath)
                    .orderByChild(Constants.sortField);

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
        Suggestion suggestion = dataSnapshot.getValue(Suggestion.class);
        // The snapshot key is copied onto the suggestion because the preference check below looks
        // words up by it.
        suggestion.key = dataSnapshot.getKey();

        // Words whose key is stored in preferences go to the front of the list
        if (preferences.contains(suggestion.key)) {
            // Preferred words keep their arrival order at the front: if A (not preferred) then B
            // and C (preferred) arrive, the list becomes B, C, A.
            insertPosition++;
            words.add(insertPosition, suggestion);
            notifyItemInserted(insertPosition);
        } else {
            words.add(suggestion);
            notifyItemInserted(words.size() - 1);
        }
    }

    /**
     * Only additions are handled; changes, removals, moves and cancellation leave the list as it
     * is.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * A rebuilt keyboard view takes a new adapter; the old one stops listening once its list lets
     * it go.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops further onChildAdded calls once SoftKeyboard drops this adapter from its list.
        wordsQuery.removeEventListener(this);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WordViewHolder vh = new WordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(darkTheme ? R.layout.actual_keyboard_list_item_dark : R.layout.actual_keyboard_list_item_light, null, false));
        // Word text is capped at 80% of the screen width and held to at least minWidth in bind; on
        // a 1080-pixel screen that is 864 and 648 pixels.
        vh.wordText.setMaxWidth((int) (screenWidth * 0.8));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Suggestion suggestion = words.get(position);
        WordViewHolder wordViewHolder = (WordViewHolder) holder;
        wordViewHolder.wordText.setText(suggestion.swearWord);
        wordViewHolder.wordText.setMinimumWidth((int) minWidth);
        // Stored so the click listener sends the word currently bound, not the one the holder was
        // first created for.
        wordViewHolder.selectedWord = suggestion;
        // Both branches set visibility because recycled holders keep the state from an earlier
        // word; INVISIBLE keeps the space so items line up.
        if (TextUtils.isEmpty(suggestion.suggestedBy)) {
            wordViewHolder.suggestedByText.setVisibility(View.INVISIBLE);
        } else {
            wordViewHolder.suggestedByText.setVisibility(View.VISIBLE);
            wordViewHolder.suggestedByText.setText(
                    suggestion.getFormattedSuggestedBy(wordViewHolder.suggestedByText.getContext()));
        }
    }

    private class WordViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordText;
        public final TextView suggestedByText;
        public Suggestion selectedWord;

        public WordViewHolder(final View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.text);
            suggestedByText = itemView.findViewById(R.id.by);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSuggestionAction(selectedWord);
                }
            });
        }
    }
}
