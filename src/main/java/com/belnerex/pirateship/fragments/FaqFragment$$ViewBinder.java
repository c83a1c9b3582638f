/*
 * Binds the FAQ web view and the loading cover into a FaqFragment; both ids are required. The
 * loading cover is assigned without a cast because its field is a plain View. unbind clears both
 * references.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class FaqFragment$$ViewBinder<T extends FaqFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.faq_web_view, "field 'faqWebviewContainer'");
    target.faqWebviewContainer = finder.castView(view, R.id.faq_web_view, "field 'faqWebviewContainer'");
    view = finder.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingContainer = view;
  }

  @Override public void unbind(T target) {
    target.faqWebviewContainer = null;
    target.loadingContainer = null;
  }
}
