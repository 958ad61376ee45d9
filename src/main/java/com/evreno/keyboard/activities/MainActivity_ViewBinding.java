/*
 * Binds MainActivity's views for ButterKnife. The constructor looks up each view by id in the
 * inflated layout and stores it in the matching activity field; the required lookups fail if a
 * view is missing or has the wrong type. unbind clears those fields and works only once.
 */
package com.evreno.keyboard.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evreno.dutertequotes.R;

/**
 * Generic over subclasses of MainActivity so the same binder can fill their inherited fields.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", AppCompatCheckBox.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.google.android.gms.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.isAdmin = Utils.findRequiredViewAsType(source, R.id.isAdmin, "field 'isAdmin'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.adsId = Utils.findRequiredView(source, R.id.adsId, "field 'adsId'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.list = null;
    target.filter = null;
    target.toolbar = null;
    target.fab = null;
    target.isAdmin = null;
    target.adView = null;
    target.adsId = null;
    this.target = null;
  }
}
