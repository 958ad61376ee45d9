/*
 * Lists suggestions in a vertical RecyclerView backed by SuggestionAdapter. An ItemTouchHelper
 * driven by SwipeCallback handles swipes and drags, and a drag starts when a row calls back
 * through DragListener. While resumed, the fragment is registered on the EventBus so a
 * RefreshEvent, such as the one posted when AdditemDialog closes, reloads the adapter. On pause it
 * unregisters and tells the adapter to stop listening. Admins get a filter checkbox that drives
 * adapter.setFiltered; other users get a plain refresh.
 */
package com.evreno.keyboard.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.FoffApplication;
import com.evreno.keyboard.adapter.SuggestionAdapter;
import com.evreno.keyboard.adapter.SwipeCallback;
import com.evreno.keyboard.event.RefreshEvent;
import com.evreno.keyboard.listitems.SuggestionViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentSuggest extends Fragment {
    @BindView(R.id.recyclerViewCreateEdit)
    RecyclerView recyclerView;
    @BindView(R.id.filter)
    AppCompatCheckBox filter;
    private SuggestionAdapter adapter;
    /**
     * Created in onCreateView; suggestionListener dereferences it, so no drag may start before the
     * view exists.
     */
    ItemTouchHelper itemTouchHelper;

    private SuggestionViewHolder.DragListener suggestionListener = new SuggestionViewHolder.DragListener() {
        @Override
        public void onDragStart(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    @OnClick(R.id.information)
    void informationClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("How to add");
        // The vote threshold in the text comes from Constants.minVotes, so the message follows
        // that constant.
        builder.setMessage("1. Suggest a cussword.\n2. Swipe right to vote.\n3. Suggestions that will reach " + Constants.minVotes + " votes are automatically approved.\n4. Swipe to left to delete your own suggestion.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggest, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SuggestionAdapter(getContext(), suggestionListener);
        recyclerView.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new SwipeCallback(getContext(), adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Subscribe
    public void onEvent(RefreshEvent ev) {
        adapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's listening and unregisters from the EventBus, so no RefreshEvent
        // reaches a paused fragment.
        adapter.stopListening();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers before loading, so a RefreshEvent posted during the load is still received.
        EventBus.getDefault().register(this);
        if(FoffApplication.isAdmin()) {
            filter.setVisibility(View.VISIBLE);
            // Admins load through setFiltered with the box's current state; every later toggle
            // calls it again.
            filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    adapter.setFiltered(isChecked);
                }
            });
            adapter.setFiltered(filter.isChecked());
        } else {
            filter.setVisibility(View.GONE);
            adapter.refresh();
        }
    }
}
