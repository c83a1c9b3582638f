/*
 * Binds the back button of an AboutUsActivity: after the parent binder's bindings, it finds
 * back_button and routes its clicks through ButterKnife's debouncing listener to popActivityStack.
 * Unbind only defers to the parent because this binder keeps no fields.
 */
package com.belnerex.pirateship.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class AboutUsActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.AboutUsActivity> extends com.belnerex.pirateship.activities.PoppableActionBarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the layout has no back_button; the quoted text names the target in
    // that error.
    view = finder.findRequiredView(source, R.id.back_button, "method 'popActivityStack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.popActivityStack();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
