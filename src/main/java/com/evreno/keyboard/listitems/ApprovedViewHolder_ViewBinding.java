/*
 * Looks up each view the holder needs by id inside source and stores it in the holder's
 * package-private fields. findRequiredView* fails when an id is absent or the view has the wrong
 * type. unbind nulls every field again and may be called only once.
 */
package com.evreno.keyboard.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

public class ApprovedViewHolder_ViewBinding<T extends ApprovedViewHolder> implements
        Unbinder {
    protected T target;

    public ApprovedViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.suggestedBy = Utils.findRequiredViewAsType(source,
                R.id.suggestedBy, "field 'suggestedBy'", TextView.class);
        target.cussword = Utils.findRequiredViewAsType(source,
                com.google.android.gms.R.id.text, "field 'cussword'", TextView.class);
        target.dragIcon = Utils.findRequiredViewAsType(source,
                R.id.dragIcon, "field 'dragIcon'", ImageView.class);
        target.parent = Utils.findRequiredView(source,
                R.id.parent, "field 'parent'");
        target.fav = Utils.findRequiredViewAsType(source,
                R.id.fav, "field 'fav'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.suggestedBy = null;
        target.cussword = null;
        target.dragIcon = null;
        target.parent = null;
        target.fav = null;
        // Dropping the holder reference here is what makes any later unbind call fail.
        this.target = null;
    }
}
