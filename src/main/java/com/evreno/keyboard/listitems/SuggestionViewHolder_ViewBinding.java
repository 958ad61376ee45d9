/*
 * Finds each of the holder's five views by id within source and assigns them to its
 * package-private fields, failing when one is missing or of the wrong type. unbind clears them and
 * rejects a repeated call.
 */
package com.evreno.keyboard.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

public class SuggestionViewHolder_ViewBinding<T extends SuggestionViewHolder> implements
        Unbinder {
    protected T target;

    public SuggestionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.suggestedBy = Utils.findRequiredViewAsType(source,
                R.id.suggestedBy, "field 'suggestedBy'", TextView.class);
        target.cussword = Utils.findRequiredViewAsType(source,
                com.google.android.gms.R.id.text, "field 'cussword'", TextView.class);
        target.dragIcon = Utils.findRequiredViewAsType(source,
                R.id.dragIcon, "field 'dragIcon'", ImageView.class);
        target.parent = Utils.findRequiredView(source,
                R.id.parent, "field 'parent'");
        // votes is the view that the vote setters and animation write to.
        target.votes = Utils.findRequiredViewAsType(source,
                R.id.votes, "field 'votes'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target has been cleared, unbind cannot run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.suggestedBy = null;
        target.cussword = null;
        target.dragIcon = null;
        target.parent = null;
        target.votes = null;
        // Releasing target lets the holder's views be dropped and marks this binding as spent.
        this.target = null;
    }
}
