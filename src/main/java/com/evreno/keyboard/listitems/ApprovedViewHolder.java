/*
 * Holds one row of a RecyclerView list of approved suggestions. The constructor binds the row's
 * views and wires two click targets: a tap on the whole row goes to ClickListener, and a tap on
 * the heart icon goes to FavoriteListener, each with this holder as the argument. bind fills the
 * word, the optional "suggested by" line and the favourite icon. The ContextListener callbacks
 * recolour the row while it is dragged or swiped. setPosition paints the alternating stripe, so it
 * has to run after onItemClear to restore the stripe.
 */
package com.evreno.keyboard.listitems;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.listener.ContextListener;
import com.evreno.keyboard.model.Suggestion;

public class ApprovedViewHolder extends RecyclerView.ViewHolder implements ContextListener {

    /**
     * Either listener may be null; the click handlers then ignore the tap.
     */
    private ClickListener clickListener;
    private FavoriteListener favListener;

    @BindView(R.id.suggestedBy)
    TextView suggestedBy;

    @BindView(R.id.text)
    TextView cussword;

    @BindView(R.id.dragIcon)
    ImageView dragIcon;

    @BindView(R.id.parent)
    View parent;

    @BindView(R.id.fav)
    ImageView fav;

    /**
     * Left public so listeners can read the bound item and index from the holder they receive;
     * suggestion stays null until bind runs.
     */
    public Suggestion suggestion;
    public int position;

    public ApprovedViewHolder(View itemView, ClickListener clickListener, FavoriteListener favListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.favListener = favListener;
        // Must run before the listeners and tint below, since parent, fav and dragIcon are null
        // until bound.
        ButterKnife.bind(this, itemView);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(ApprovedViewHolder.this);
                }
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favListener != null) {
                    favListener.onFavoriteClick(ApprovedViewHolder.this);
                }
            }
        });
        // Tints the drag icon to the idle colour; onItemSelected and onItemClear switch it between light
        // and main.
        dragIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.textColorMain), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Highlight while the row is dragged or swiped: accent background, light text and icon.
     */
    @Override
    public void onItemSelected(Context context) {
        parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        cussword.setTextColor(ContextCompat.getColor(context, R.color.textColorLight));
        dragIcon.setColorFilter(ContextCompat.getColor(context, R.color.textColorLight), PorterDuff.Mode.SRC_IN);
    }


    /**
     * Each visible property is set on every call, because a recycled holder still shows whatever
     * the previous item left.
     */
    public void bind(Suggestion s, boolean favorite) {
        this.suggestion = s;
        cussword.setText(s.swearWord);
        // TextUtils.isEmpty treats null and "" alike, so a missing suggester hides the line
        // entirely.
        if (TextUtils.isEmpty(s.suggestedBy)) {
            suggestedBy.setVisibility(View.GONE);
        } else {
            // Visibility is reset explicitly, since this holder may have been GONE for an earlier
            // item.
            suggestedBy.setVisibility(View.VISIBLE);
            suggestedBy.setText(s.getFormattedSuggestedBy(parent.getContext()));
        }
        fav.setImageResource(favorite ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
    }

    /**
     * Returns the text and drag icon to the same textColorMain tint the constructor applies.
     */
    @Override
    public void onItemClear(Context context) {
        parent.setBackgroundColor(ContextCompat.getColor(context, R.color.textColorLight));
        dragIcon.setColorFilter(ContextCompat.getColor(context, R.color.textColorMain), PorterDuff.Mode.SRC_IN);
        cussword.setTextColor(ContextCompat.getColor(context, R.color.textColorMain));
    }

    /**
     * Odd positions are white, even ones grey_300, giving alternate stripes; it overwrites
     * whatever onItemClear left.
     */
    public void setPosition(int position) {
        this.position = position;
        // Example: position 3 gives 3 % 2 == 1 and a white row, position 4 gives grey_300; a
        // negative odd index such as -1 yields -1 and also falls to grey_300.
        if (position % 2 == 1) {
            parent.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        } else {
            parent.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_300));
        }
    }

    /**
     * Called when the row body is tapped.
     */
    public interface ClickListener {
        void onItemClick(ApprovedViewHolder viewHolder);
    }

    /**
     * Called when only the favourite icon is tapped.
     */
    public interface FavoriteListener {
        void onFavoriteClick(ApprovedViewHolder viewHolder);
    }
}
