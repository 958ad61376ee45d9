/*
 * Binds AdditemDialog's views: the constructor looks up each required view by id, stores it in the
 * dialog's fields, and routes clicks on the add and back views to click() through debouncing
 * listeners. unbind() reverses this, and it may run only once.
 */
package com.evreno.keyboard.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

public class AdditemDialog_ViewBinding<T extends AdditemDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the dialog's own field is nulled.
   */
  private View textViewAddView;

  private View backView;

  public AdditemDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yourname = Utils.findRequiredViewAsType(source, R.id.yourname, "field 'yourname'", EditText.class);
    target.editTextItem = Utils.findRequiredViewAsType(source, R.id.editTextItem, "field 'editTextItem'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textViewAdd, "field 'textViewAdd' and method 'click'");
    target.textViewAdd = Utils.castView(view, R.id.textViewAdd, "field 'textViewAdd'", Button.class);
    textViewAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.yourname = null;
    target.editTextItem = null;
    target.textViewAdd = null;
    textViewAddView.setOnClickListener(null);
    textViewAddView = null;
    backView.setOnClickListener(null);
    backView = null;
    this.target = null;
  }
}
