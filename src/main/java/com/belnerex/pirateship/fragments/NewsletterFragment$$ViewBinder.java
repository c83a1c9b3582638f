/*
 * Wires a NewsletterFragment to its inflated layout. bind looks up each view by id, casts it into
 * the matching field and attaches click listeners that call back into the fragment, and unbind
 * clears those fields again. The email field, error container, error text and submit button must
 * exist in the layout. The title and back button may be absent, so the phone and tablet layouts
 * can share one binder.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class NewsletterFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.NewsletterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'errorbubble'");
    target.errorbubble = finder.castView(view, R.id.error_message_container, "field 'errorbubble'");
    view = finder.findRequiredView(source, R.id.error_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.error_message, "field 'errorMessage'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'subscribeToNewsletter'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.subscribeToNewsletter();
      }
    });
    // This lookup is optional: modalTitle stays null when the layout has no title, and the
    // fragment checks for that before using it.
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
  }

  @Override public void unbind(T target) {
    target.email = null;
    target.errorbubble = null;
    target.errorMessage = null;
    target.submitButton = null;
    target.modalTitle = null;
  }
}
