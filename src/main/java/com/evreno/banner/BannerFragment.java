/*
 * Shows a dialog with a three-column grid of Quote entries read live from a Firebase Realtime
 * Database path, together with one or two AdMob medium-rectangle banners. newInstance packs the
 * path and ad unit ids into the arguments, and onCreate copies them into fields. That copy must
 * happen before onCreateView builds the adapter, because the adapter subscribes to the path in its
 * constructor. Each added child is appended to the grid, and tapping a row opens that item's url.
 * onDestroyView removes the subscription and destroys the banners.
 */
package com.evreno.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.evreno.banner.model.Quote;

import java.util.ArrayList;

public class BannerFragment extends DialogFragment {

    /**
     * Holds the banners: the first goes at index 0 and the second, if any, at index 1, ahead of
     * the layout's own children.
     */
    private LinearLayout adContainer;
    private AdView firstAdView;
    private AdView secondAdView;
    private String adUnitId;
    /**
     * When this is null only one banner is created, and secondAdView stays null.
     */
    private String secondAdUnitId;
    private String firebasePath;
    private RecyclerView recyclerView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BannerFragment.
     */
    public static BannerFragment newInstance(String firebase, String adUnitId, String secondAdUnitId) {
        BannerFragment fragment = new BannerFragment();

        // The keys "firebase", "param1" and "param2" must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putString("firebase", firebase);
        args.putString("param1", adUnitId);
        args.putString("param2", secondAdUnitId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the image pipeline used by SimpleDraweeView
        Fresco.initialize(getActivity().getApplication());
        // Without arguments all three fields stay null.
        if (getArguments() != null) {
            this.firebasePath = getArguments().getString("firebase");
            this.adUnitId = getArguments().getString("param1");
            this.secondAdUnitId = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ret = inflater.inflate(R.layout.fragment_banner_view, container, false);

        recyclerView = ret.findViewById(R.id.recyclerView);
        // The span count of 3 puts three items on each grid row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // A new adapter is built on every view creation, which registers a new listener each time;
        // onDestroyView pairs with this by removing it.
        recyclerView.setAdapter(new ItemAdapter(getContext()));

        adContainer = ret.findViewById(R.id.parent);

        // Add AdMob banner views
        firstAdView = new AdView(this.getContext());
        firstAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        firstAdView.setAdUnitId(adUnitId);
        adContainer.addView(firstAdView, 0);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        firstAdView.loadAd(adRequest);

        // The second banner exists only when a second unit id was passed, which is why
        // onDestroyView checks secondAdView for null.
        if (this.secondAdUnitId != null) {
            secondAdView = new AdView(this.getContext());
            secondAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            secondAdView.setAdUnitId(secondAdUnitId);
            adContainer.addView(secondAdView, 1);
            AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("37D3F67EE44DE1AF1884BB111652E2C5").build();
            // Start loading the ad.
            secondAdView.loadAd(adRequest2);
        }

        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view lists and shows ads anew, so the old query and banners end here.
        ItemAdapter adapter = (ItemAdapter) recyclerView.getAdapter();
        // The reference is rebuilt with the same path and "order" ordering used when the listener
        // was registered, so the removal matches that registration.
        adapter.database.getReference().child(firebasePath).orderByChild("order").removeEventListener(adapter.childListener);
        firstAdView.destroy();
        if (secondAdView != null) secondAdView.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        private ArrayList<Quote> items;
        private LayoutInflater inflater;
        /**
         * Kept reachable so onDestroyView can use the same database instance for unsubscribing.
         */
        FirebaseDatabase database;

        /**
         * Only additions are handled; changes, removals, moves and cancellation are ignored, so
         * items only grows while the listener is attached.
         */
        private ChildEventListener childListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Quote quote = dataSnapshot.getValue(Quote.class);
                // Items are appended in arrival order and the previous-sibling key is unused; for
                // example, with 4 items the new quote lands at index 4 and notifyItemInserted(4)
                // is raised.
                items.add(quote);
                ItemAdapter.this.notifyItemInserted(items.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        public ItemAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            items = new ArrayList<Quote>();
            database = FirebaseDatabase.getInstance();
            // The listener is registered once per adapter and removed in onDestroyView;
            // firebasePath must be set in onCreate before this runs, or child() receives null.
            database.getReference().child(firebasePath).orderByChild("order").addChildEventListener(childListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.app_recycler_item, null));
        }

        public void bindItem(ItemViewHolder holder, int pos) {
            holder.bind(items.get(pos));
        }
    }


    /**
     * An inner, non-static class, so the click handler can call the fragment's startActivity.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public SimpleDraweeView imageView;
        private View rowView;
        private TextView descriptionView;

        public ItemViewHolder(View v) {
            super(v);
            rowView = v;
            nameView = rowView.findViewById(R.id.name);
            imageView = rowView.findViewById(R.id.image);
            descriptionView = rowView.findViewById(R.id.description);
            // The listener is set once per holder; because holders are reused, it reads the
            // current item from the row's tag rather than capturing one.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Quote item = (Quote) view.getTag();
                    // The tag is null until bind has run, and then the tap does nothing.
                    if (item != null) {
                        // The url is parsed as-is into a VIEW intent, leaving the choice of app
                        // that opens it to the system.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                        startActivity(intent);
                    }
                }
            });
        }

        public void bind(Quote item) {
            // The tag is what the click listener reads, so it must be replaced on every bind.
            rowView.setTag(item);
            nameView.setText(item.name);
            imageView.setImageURI(item.image);
            // A null or empty description sets empty text, so a recycled row does not keep the
            // previous item's description.
            if (!TextUtils.isEmpty(item.description)) {
                descriptionView.setText(item.description);
            } else {
                descriptionView.setText("");
            }
        }
    }
}
