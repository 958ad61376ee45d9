package com.evreno.keyboard.fragment;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

/**
 * Binds the list, filter box and info button of FragmentSuggest.
 */
public class FragmentSuggest_ViewBinding<T extends FragmentSuggest> implements Unbinder {
  protected T target;

  private View informationView;

  public FragmentSuggest_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.a(source, R.id.recyclerViewCreateEdit, "field 'recyclerView'", RecyclerView.class);
    target.filter = Utils.a(source, R.id.filter, "field 'filter'", AppCompatCheckBox.class);
    view = Utils.a(source, R.id.information, "method 'informationClick'");
    informationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.informationClick();
      }
    });
  }
}
