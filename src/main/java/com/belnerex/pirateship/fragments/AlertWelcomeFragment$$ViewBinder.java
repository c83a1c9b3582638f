/*
 * Binds AlertWelcomeFragment's optional title view and back button and its required okay button,
 * routing debounced clicks to closeModal and okay; unbind clears only the title, the one bound
 * field.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class AlertWelcomeFragment$$ViewBinder<T extends AlertWelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title and back button may be absent from the inflated layout, so a missing view leaves
    // the field null or the listener unset.
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.back_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.closeModal();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.okay, "method 'okay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.okay();
      }
    });
  }

  @Override public void unbind(T target) {
    target.modalTitle = null;
  }
}
