/*
 * Lists pending suggestions from the realtime database and handles voting, approval and deletion
 * by swipe. listAll, or listByVotes, attaches the adapter as a child listener on the suggestions
 * path ordered by votes; listByVotes also starts at the minimum vote count. setFiltered,
 * stopListening and refresh detach the listener and clear rows before switching. The signed-in
 * user's own suggestions are inserted at the top and tracked by ownCount, while keyIndex maps keys
 * to positions for change and remove events. An end swipe approves for admins or casts a vote for
 * other users, and a start swipe deletes for admins or the author.
 */
package com.evreno.keyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.gson.Gson;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.FoffApplication;
import com.evreno.keyboard.listener.ItemTouchCallback;
import com.evreno.keyboard.model.NewSuggestion;
import com.evreno.keyboard.util.NetworkUtils;
import com.evreno.keyboard.listitems.SuggestionViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter implements ChildEventListener, ItemTouchCallback {
    private SuggestionViewHolder.DragListener listener;
    private List<NewSuggestion> suggestions = new ArrayList<>();

    private Context context;
    private Query query;
    /**
     * A key present in these private preferences means this device has already voted for that
     * suggestion; the stored value is an empty string.
     */
    private SharedPreferences votedPrefs;

    public SuggestionAdapter(Context context, SuggestionViewHolder.DragListener listener) {
        this.listener = listener;
        this.context = context;
        this.votedPrefs = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
    }

    private void logMessage(String s) {
        Log.e("SuggestAdapter", s);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Used only to turn rows into JSON for log lines.
     */
    Gson gson = new Gson();
    // index of the last of the user's own suggestions, which are kept at the top
    int ownCount = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createSuggestionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((SuggestionViewHolder) holder, position);
    }

    /**
     * Binds the row and plays a vote animation once when onChildChanged has flagged a changed
     * count.
     */
    public void bindSuggestion(final SuggestionViewHolder holder, int position) {
        final NewSuggestion suggestion = suggestions.get(position);
        holder.bind(suggestion);
        holder.setPosition(position);
        if (suggestion.animate) {
            // The flag is cleared before animating so later rebinds of the same row do not replay
            // it.
            suggestion.animate = false;
            // The text starts at votes minus one and animates to the new count; for example, 6
            // votes shows 5, then animates to 6.
            long originalValue = suggestion.votes - 1;
            logMessage("animating olv value:" + originalValue);
            holder.setVotesText(String.valueOf(originalValue));
            holder.animateVotes(String.valueOf(suggestion.votes));

            logMessage("animating");
        }
        logMessage("onBindViewHolder");
    }

    /**
     * stopListening empties the list before the new listener replays children; true keeps only
     * suggestions with at least minVotes votes.
     */
    public void setFiltered(boolean filtered) {
        stopListening();
        if (!filtered) {
            listAll();
        } else {
            listByVotes();
        }
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Moves the item one step at a time, shifting the rows in between by one, and then reindex
        // rebuilds every key position.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(suggestions, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(suggestions, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        reindex();
    }

    public SuggestionViewHolder createSuggestionHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder; viewType is not consulted.
        return new SuggestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestion_list_item, parent, false), listener);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction) {
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        if (direction == ItemTouchHelper.END) {
            if (FoffApplication.isAdmin()) {
                // Admin approval copies the suggestion under a new push key in the approved path
                // and then deletes the pending entry, which reaches this adapter as
                // onChildRemoved.
                FirebaseDatabase.getInstance().getReference().child(Constants.approvedPath).push().setValue(viewHolder.suggestion);
                FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).child(viewHolder.suggestion.key).removeValue();
            } else {
                try {
                    final SuggestionViewHolder votedHolder = viewHolder;
                    // If this device already voted, rebinding the row brings the swiped view back
                    // and a toast explains why.
                    if (votedPrefs.contains(votedHolder.suggestion.key)) {
                        notifyItemChanged(votedHolder.position);
                        Toast.makeText(context, R.string.already_voted, Toast.LENGTH_SHORT).show();
                    } else {
                        // Without a connection the vote is refused and the row is restored, before
                        // any database write.
                        if (!NetworkUtils.isConnected(context)) {
                            notifyItemChanged(votedHolder.position);
                            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
                        } else {
                            // The vote runs as a transaction on the votes child so that concurrent
                            // voters each add one; a missing count starts at 1.
                            FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).child(viewHolder.suggestion.key).child("votes").runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    if (mutableData.getValue() == null) {
                                        mutableData.setValue(1);
                                    } else {
                                        // Integer values come back from the database as Long,
                                        // hence the cast; for example, a stored 4 becomes 5.
                                        long votes = (long) mutableData.getValue();
                                        votes++;
                                        mutableData.setValue(votes);
                                    }
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                    // Only after the transaction completes without error does the
                                    // device record the vote, copy the new count from the
                                    // snapshot, and push the key under this device's Android ID.
                                    if (databaseError == null) {
                                        logMessage("increment success");
                                        votedPrefs.edit().putString(votedHolder.suggestion.key, "").apply();
                                        votedHolder.suggestion.votes = dataSnapshot.getValue(long.class);
                                        FirebaseDatabase.getInstance().getReference().child(Constants.votesPath).child(FoffApplication.androidId).push().setValue(votedHolder.suggestion.key);
                                        // Reaching minVotes auto-approves the suggestion: a vote
                                        // that raises the count from 4 to 5 copies it to the
                                        // approved path and removes the pending entry, as an admin
                                        // approval does.
                                        if (votedHolder.suggestion.votes >= Constants.minVotes) {
                                            FirebaseDatabase.getInstance().getReference().child(Constants.approvedPath).push().setValue(votedHolder.suggestion);
                                            FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).child(votedHolder.suggestion.key).removeValue();
                                            Toast.makeText(SuggestionAdapter.this.context, R.string.suggestion_has_been_auto_approved, Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // On failure no vote is recorded, and the swiped row is
                                        // rebound so it returns to view.
                                        logMessage("increment failed:" + databaseError.getMessage());
                                        notifyItemChanged(votedHolder.position);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (direction == ItemTouchHelper.START) {
            // Deletion is allowed for an admin or when the current user's uid equals the
            // suggestion's suggestedByHash; any other user gets the row back and a toast.
            if (FoffApplication.isAdmin() || (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(viewHolder.suggestion.suggestedByHash))) {
                FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).child(viewHolder.suggestion.key).removeValue();
            } else {
                notifyItemChanged(viewHolder.position);
                Toast.makeText(context, R.string.only_delete_own_suggestions, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void listByVotes() {
        ownCount = -1;
        // Ordering by votes with startAt keeps only suggestions with at least minVotes votes, and
        // they arrive lowest count first.
        query = FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).orderByChild("votes").startAt(Constants.minVotes);
        query.addChildEventListener(this);
    }

    public void listAll() {
        // ownCount is reset because the new listener refills the list from empty.
        ownCount = -1;
        query = FirebaseDatabase.getInstance().getReference().child(Constants.suggestionsPath).orderByChild("votes");
        query.addChildEventListener(this);
    }

    public void stopListening() {
        // Nothing is cleared when no query was ever attached; otherwise rows and indexes are
        // emptied so the next listener can replay into an empty list.
        if (query != null) {
            query.removeEventListener(this);
            suggestions.clear();
            keyIndex.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Maps a database key to its current list position; reindex rebuilds it after every insert,
     * move and removal.
     */
    HashMap<String, Integer> keyIndex = new HashMap<>();

    public void refresh() {
        // Always returns to the unfiltered list, whatever filter was active, because it ends with
        // listAll.
        suggestions.clear();
        notifyDataSetChanged();
        keyIndex.clear();
        if (query != null) {
            query.removeEventListener(this);
        }
        listAll();
    }


    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        NewSuggestion newSuggestion = dataSnapshot.getValue(NewSuggestion.class);
        logMessage("onChildAdded:" + gson.toJson(newSuggestion));
        newSuggestion.key = dataSnapshot.getKey();
        int index;
        // An own suggestion goes to ownCount plus one, just below the previous own one, so the own
        // rows keep their arrival order. For example, with two own rows (ownCount 1), a third goes
        // to index 2 and ownCount becomes 2. Other suggestions are appended.
        if (newSuggestion.suggestedByHash != null && FirebaseAuth.getInstance().getCurrentUser() != null && newSuggestion.suggestedByHash.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            ownCount++;
            suggestions.add(ownCount, newSuggestion);
            index = ownCount;
        } else {
            index = suggestions.size();
            suggestions.add(newSuggestion);
        }
        notifyItemInserted(index);
        // An own suggestion goes on top and moves the rows below it down.
        reindex();
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        String key = dataSnapshot.getKey();
        // Unknown keys are ignored; a known row is replaced at the same position, and animate is
        // set only when the vote count differs from the old row.
        if (keyIndex.containsKey(key)) {
            int index = keyIndex.get(key);

            NewSuggestion oldSuggestion = suggestions.get(index);

            suggestions.remove(index);
            NewSuggestion newSuggestion = dataSnapshot.getValue(NewSuggestion.class);
            newSuggestion.key = key;
            newSuggestion.animate = oldSuggestion.votes != newSuggestion.votes;
            logMessage("onChildChanged:" + gson.toJson(newSuggestion));
            suggestions.add(index, newSuggestion);
            notifyItemChanged(index);


        }
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        String key = dataSnapshot.getKey();
        // Looks up the row through keyIndex and removes it, and ownCount shrinks when the row was
        // inside the top block.
        if (keyIndex.containsKey(key)) {
            int index = keyIndex.get(dataSnapshot.getKey());
            suggestions.remove(index);
            notifyItemRemoved(index);
            // The user's own suggestions fill the top, so removing one of them shortens that block.
            if (index <= ownCount) ownCount--;
        }
        // Runs even for unknown keys and rebuilds the positions that the removal shifted.
        reindex();
    }

    /**
     * Rebuilds every key position from scratch over the whole list; each row here is a parsed
     * suggestion, never an empty slot.
     */
    private void reindex() {
        keyIndex.clear();

        for (int i = 0; i < suggestions.size(); i++) {
            NewSuggestion n = suggestions.get(i);
            keyIndex.put(n.key, i);
        }
    }
}
