/*
 * Looks up TutorialDialog's pager and radio group by id and assigns them to its fields; unbind()
 * nulls both fields and throws if the bindings were already cleared.
 */
package com.evreno.keyboard.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.dutertequotes.R;

public class TutorialDialog_ViewBinding<T extends TutorialDialog> implements Unbinder {
  protected T target;

  public TutorialDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.viewPager = null;
    target.radio = null;
    this.target = null;
  }
}
