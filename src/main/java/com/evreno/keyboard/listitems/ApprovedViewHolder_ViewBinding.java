package com.evreno.keyboard.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.evreno.dutertequotes.R;

/**
 * Copies views from the inflated row into the holder's fields, one lookup per field.
 */
public class ApprovedViewHolder_ViewBinding<T extends ApprovedViewHolder> implements
        Unbinder {
    protected T target;

    public ApprovedViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.suggestedBy = b.a(source,
                R.id.suggestedBy, "field 'suggestedBy'", TextView.class);
        // The text id comes from the Play services R class, not the app R class used for the other
        // fields.
        target.cussword = b.a(source,
                com.google.android.gms.R.id.text, "field 'cussword'", TextView.class);
        target.dragIcon = b.a(source,
                R.id.dragIcon, "field 'dragIcon'", ImageView.class);
        // No class is given, so parent is taken as a plain View.
        target.parent = b.a(source,
                R.id.parent, "field 'parent'");
        target.fav = b.a(source,
                R.id.fav, "field 'fav'", ImageView.class);
    }
}
