/*
 * Binds FragmentSuggest's list and filter checkbox by id and sends clicks on the information view
 * to informationClick through a debouncing listener. unbind() nulls those fields, detaches the
 * listener, and throws if called a second time.
 */
package com.evreno.keyboard.fragment;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

public class FragmentSuggest_ViewBinding<T extends FragmentSuggest> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View informationView;

  public FragmentSuggest_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewCreateEdit, "field 'recyclerView'", RecyclerView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.information, "method 'informationClick'");
    informationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.informationClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.filter = null;
    informationView.setOnClickListener(null);
    informationView = null;
    this.target = null;
  }
}
