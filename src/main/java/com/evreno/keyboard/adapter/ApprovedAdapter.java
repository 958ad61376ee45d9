/*
 * Shows approved quotes from the realtime database in a RecyclerView, with optional ad rows mixed
 * in. startListening, or reload, attaches the adapter as a child listener on the approved path
 * ordered by the sort field. Each added child is appended, and keyIndex maps database keys to list
 * positions so that change and remove events can find their row. Favorites are stored as keys in
 * the default shared preferences and set the favorite state passed to each bound row. Swipes and
 * drags arrive through ItemTouchCallback, and drags reorder the list only on this device.
 */
package com.evreno.keyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.gson.Gson;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.FoffApplication;
import com.evreno.keyboard.event.PlaceholderEvent;
import com.evreno.keyboard.listener.ItemTouchCallback;
import com.evreno.keyboard.model.Suggestion;
import com.evreno.keyboard.listitems.ApprovedViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ApprovedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChildEventListener, ItemTouchCallback, ApprovedViewHolder.FavoriteListener {
    private ApprovedViewHolder.ClickListener listener;
    private SharedPreferences prefs;
    /**
     * Rows in display order; positions count ad slots too, so keyIndex values include them.
     */
    private List<Suggestion> items = new ArrayList<>();
    private Context context;
    private Query query;
    /**
     * Fixed at construction; when false, onChildAdded never adds an ad slot.
     */
    private boolean showAds = false;

    public ApprovedAdapter(Context context, boolean showAds, ApprovedViewHolder.ClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.showAds = showAds;
        // A favorite is marked only by its suggestion key being present in these preferences; the
        // stored value is not read.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void logMessage(String s) {
        Log.e("ApprovedAdapter", s);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Used only to turn rows into JSON for log lines.
     */
    Gson gson = new Gson();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets a quote row wired to the click listener and to this adapter as favorite
        // listener; any other type gets an ad row.
        return viewType == 0 ? new ApprovedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.approved_list_item, parent, false), listener, this) : new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.approve_list_ad, parent, false));
    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Suggestion suggestion = items.get(position);
        if (suggestion != null) {
            ((ApprovedViewHolder) holder).bind(suggestion, prefs.contains(suggestion.key));
            ((ApprovedViewHolder) holder).setPosition(position);
        } else {
            // A null item was given view type 1 and therefore an ad holder, so this cast matches.
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A new ad request is built and loaded on every bind of an ad row, including rebinds
            // after scrolling.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("24B79BD17706DC119A46C4AC07DC255D")
                    .addTestDevice("37D3F67EE44DE1AF1884BB111652E2C5")
                    .build();
            adViewHolder.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

            });
            adViewHolder.adView.loadAd(adRequest);
            adViewHolder.adView.resume();
        }

    }

    @Override
    public void onFavoriteClick(ApprovedViewHolder holder) {
        // Toggles the favorite: removing the key unfavorites and storing true favorites, and the
        // rebind below reads the new state through prefs.contains.
        if (prefs.contains(holder.suggestion.key)) {
            prefs.edit().remove(holder.suggestion.key).commit();
        } else {
            prefs.edit().putBoolean(holder.suggestion.key, true).commit();
        }
        // holder.position is the position recorded by setPosition during the last bind.
        notifyItemChanged(holder.position);
        EventBus.getDefault().post(new PlaceholderEvent());
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Moves the item one step at a time; for example, from 2 to 5 swaps (2,3), (3,4) and
        // (4,5), leaving the old rows 3 to 5 at 2 to 4.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // Only rows inside the moved range changed position, so only their keyIndex entries are
        // refreshed; ad slots have no key and are skipped.
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            if (items.get(i) != null) keyIndex.put(items.get(i).key, i);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction) {
        ApprovedViewHolder viewHolder = (ApprovedViewHolder) holder;
        if (direction == ItemTouchHelper.END) {
            if (FoffApplication.isAdmin()) {
            }
        } else if (direction == ItemTouchHelper.START) {
            // A start swipe deletes the approved entry in the database; the row leaves the list
            // when onChildRemoved later fires for that key.
            FirebaseDatabase.getInstance().getReference().child(Constants.approvedPath).child(viewHolder.suggestion.key).removeValue();
        }
    }

    /**
     * Maps a database key to its current list position; it must be refreshed whenever rows shift,
     * as onItemMoved and onChildRemoved do.
     */
    HashMap<String, Integer> keyIndex = new HashMap<>();
    public void startListening() {
        // The query is ordered by the sort field, so existing children arrive in that order and
        // appending keeps the list sorted.
        query = FirebaseDatabase.getInstance().getReference().child(Constants.approvedPath).orderByChild(Constants.sortField);
        query.addChildEventListener(this);
    }

    /** The screen lets the list go when it is destroyed; the listener ends with it. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        query.removeEventListener(this);
    }

    public void reload() {
        // Rows and indexes are cleared first because attaching again replays every existing child
        // through onChildAdded, which would otherwise duplicate rows.
        items.clear();
        notifyDataSetChanged();
        keyIndex.clear();
        if (query != null) {
            query.removeEventListener(this);
        }
        startListening();
    }


    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // Before appending, an ad slot is added when the list size, ads included, is a positive
        // multiple of 14: the 15th child lands after an ad at index 14, and the next ad comes at
        // size 28, after 13 more quotes.
        if (showAds) {
            if (items.size() > 0) {
                if (items.size() % 14 == 0) {
                    items.add(null);
                    notifyItemInserted(items.size() - 1);
                }
            }
        }
        Suggestion suggestion = dataSnapshot.getValue(Suggestion.class);
        logMessage("onChildAdded:" + gson.toJson(suggestion));
        // The key is not part of the stored value, so it is copied from the snapshot for
        // favorites, deletes and keyIndex.
        suggestion.key = dataSnapshot.getKey();
        final int index = items.size();
        items.add(suggestion);
        notifyItemInserted(index);
        keyIndex.put(suggestion.key, index);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        String key = dataSnapshot.getKey();
        // Children not in keyIndex are ignored; a known row is replaced at the same position even
        // if its sort field changed.
        if (keyIndex.containsKey(key)) {
            int index = keyIndex.get(key);
            items.remove(index);
            Suggestion suggestion = dataSnapshot.getValue(Suggestion.class);
            suggestion.key = key;
            logMessage("onChildChanged:" + gson.toJson(suggestion));
            items.add(index, suggestion);
            notifyItemChanged(index);
        }
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        // Removing a row shifts every later position down by one, so the whole keyIndex is rebuilt
        // from the list afterward, skipping ad slots.
        String key = dataSnapshot.getKey();
        if (keyIndex.containsKey(key)) {
            int index = keyIndex.get(dataSnapshot.getKey());
            items.remove(index);
            notifyItemRemoved(index);
        }
        keyIndex.clear();

        for (int i = 0; i < items.size(); i++) {
            try {
                Suggestion suggestion = items.get(i);
                if (suggestion != null) {
                    keyIndex.put(suggestion.key, i);

                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Holds the native express ad view from the ad row layout; onBindViewHolder loads an ad into
     * it.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public final NativeExpressAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }
}
