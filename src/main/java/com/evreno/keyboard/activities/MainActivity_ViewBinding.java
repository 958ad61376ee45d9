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

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.a(source, R.id.list, "field 'list'", RecyclerView.class);
    target.filter = Utils.a(source, R.id.filter, "field 'filter'", AppCompatCheckBox.class);
    target.toolbar = Utils.a(source, com.google.android.gms.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.a(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.isAdmin = Utils.a(source, R.id.isAdmin, "field 'isAdmin'", TextView.class);
    target.adView = Utils.a(source, R.id.adView, "field 'adView'", AdView.class);
    target.adsId = Utils.a(source, R.id.adsId, "field 'adsId'");
  }
}
