/*
 * Holds one row of a RecyclerView list of pending suggestions that shows a vote count. A
 * touch-down on the drag icon tells DragListener to start dragging the row. The ContextListener
 * callbacks recolour the row while it is selected. animateVotes swaps the count at the peak of a
 * grow-and-shrink effect, while setVotesText swaps it at once. bind must run before setPosition,
 * because setPosition reads the bound suggestion to decide whether the row belongs to the
 * signed-in user.
 */
package com.evreno.keyboard.listitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.listener.ContextListener;
import com.evreno.keyboard.model.NewSuggestion;
import com.evreno.keyboard.model.Suggestion;

public class SuggestionViewHolder extends RecyclerView.ViewHolder implements ContextListener {

    /**
     * Must be non-null: the touch handler calls it without a check.
     */
    private DragListener dragListener;

    @BindView(R.id.text)
    TextView cussword;

    @BindView(R.id.votes)
    TextView votes;

    @BindView(R.id.suggestedBy)
    TextView suggestedBy;

    @BindView(R.id.dragIcon)
    ImageView dragIcon;

    @BindView(R.id.parent)
    View parent;

    public Suggestion suggestion;
    public int position;


    public SuggestionViewHolder(View view, DragListener dragListener) {
        super(view);
        this.dragListener = dragListener;
        ButterKnife.bind(this,view);

        dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getActionMasked strips the pointer-index bits, and only the first down triggers
                // a drag, so it starts on first contact rather than on a move or lift.
                if(MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    dragListener.onDragStart(SuggestionViewHolder.this);
                }
                // Returning false leaves the event unconsumed, so the icon's other touch handling
                // still sees it.
                return false;
            }
        });

        dragIcon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.textColorMain), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onItemSelected(Context context) {
        parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        cussword.setTextColor(ContextCompat.getColor(context, R.color.textColorLight));
        dragIcon.setColorFilter(ContextCompat.getColor(context, R.color.textColorLight), PorterDuff.Mode.SRC_IN);
    }


    /**
     * The item is stored in a Suggestion field, so NewSuggestion must be a Suggestion subtype.
     * Unlike the approved row, the suggester line is always shown.
     */
    public void bind(NewSuggestion s) {
        this.suggestion = s;
        cussword.setText(s.swearWord);
        votes.setText(s.getFormattedVotes(parent.getContext()));
        suggestedBy.setText(s.getFormattedSuggestedBy(parent.getContext()));

    }

    /**
     * After a 500 ms delay the count grows from 1x to 2x about its centre over 400 ms. It then
     * takes the new text and shrinks back over 300 ms, so the whole effect lasts about 1.2 s.
     */
    public void animateVotes(final String text) {
        ScaleAnimation animation = new ScaleAnimation(1f,2f,1f,2f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(400);
        animation.setStartOffset(500);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes only here, so the new count first appears at double size.
                votes.setText(text);
                ScaleAnimation reverse = new ScaleAnimation(2f,1f,2f,1f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF, .5f);
                reverse.setDuration(300);
                reverse.setInterpolator(new DecelerateInterpolator());
                votes.startAnimation(reverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Without fillAfter the view would snap back to 1x for a frame before the reverse
        // animation starts.
        animation.setFillAfter(true);
        votes.startAnimation(animation);
    }

    @Override
    public void onItemClear(Context context) {
        parent.setBackgroundColor(ContextCompat.getColor(context, R.color.textColorLight));
        dragIcon.setColorFilter(ContextCompat.getColor(context, R.color.textColorMain), PorterDuff.Mode.SRC_IN);
        cussword.setTextColor(ContextCompat.getColor(context, R.color.textColorMain));
    }

    /**
     * Replaces the count with no animation. Each call is also logged at error level under the tag
     * "adatper".
     */
    public void setVotesText(String s){
        votes.setText(s);

        Log.e("adatper","setting:"+s);
    }

    /**
     * suggestion must already be bound; before bind it is null and the check below throws.
     */
    public void setPosition(int position) {
        this.position = position;
        // Rows suggested by the signed-in user get a fixed grey in place of the stripes.
        if(suggestion.suggestedByHash != null && FirebaseAuth.getInstance().getCurrentUser() != null && suggestion.suggestedByHash.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
            // The grey overrides the stripe only when the stored hash is non-null, a user is
            // signed in, and the hash equals that user's uid.
            parent.setBackgroundColor(Color.parseColor("#AAAAAA"));
        }
        else if (position % 2 == 1) {
            parent.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        } else {
            parent.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_300));
        }
    }

    /**
     * The implementation receives the holder whose drag icon was pressed.
     */
    public interface DragListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }
}
