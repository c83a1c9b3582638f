/*
 * Binds the header title and back button fields of a PoppableActionBarActivity and hooks the back
 * button to popActivityStack. unbind clears both fields. Subclass binders call this bind first and
 * then add their own views.
 */
package com.belnerex.pirateship.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class PoppableActionBarActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.PoppableActionBarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the bound views, so every screen using
    // this base needs both title and back_button.
    view = finder.findRequiredView(source, R.id.title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.back_button, "field 'headerBackButton' and method 'popActivityStack'");
    target.headerBackButton = finder.castView(view, R.id.back_button, "field 'headerBackButton'");
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap does not pop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.popActivityStack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerTitle = null;
    target.headerBackButton = null;
  }
}
