/*
 * Connects FaqActivity's header back button to its popActivityStack override after the parent
 * binder has bound the shared header fields. ButterKnife.bind runs this when the activity sets its
 * content view.
 */
package com.belnerex.pirateship.activities;

import android.view.View;

import com.belnerex.pirateship.R;

public class FaqActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.FaqActivity> extends com.belnerex.pirateship.activities.PoppableActionBarActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.back_button, "method 'popActivityStack'");
    // This replaces the listener that the parent binder just set on the same view. Both listeners
    // call popActivityStack, which FaqActivity routes through onBackPressed.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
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
