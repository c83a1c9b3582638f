/*
 * Copies the two views of the about-us layout into the fragment's fields. bind looks each one up
 * by id in the source view and requires it to be present, and unbind sets both fields back to null
 * so the fragment no longer holds the view tree.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class AboutUsFragment$$ViewBinder<T extends AboutUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_us_web_view, "field 'webviewContainer'");
    target.webviewContainer = finder.castView(view, R.id.about_us_web_view, "field 'webviewContainer'");
    view = finder.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingContainer = view;
  }

  @Override public void unbind(T target) {
    target.webviewContainer = null;
    target.loadingContainer = null;
  }
}
