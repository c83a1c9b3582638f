/*
 * Binds the slideshow fragment's pager and page indicator to views found by id in the inflated
 * layout, and clears both references on unbind.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class SlideshowFragment$$ViewBinder<T extends SlideshowFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, so both ids
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.slideshow, "field 'slideshow'");
    target.slideshow = finder.castView(view, R.id.slideshow, "field 'slideshow'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'slideshowIndicator'");
    target.slideshowIndicator = finder.castView(view, R.id.indicator, "field 'slideshowIndicator'");
  }

  @Override public void unbind(T target) {
    target.slideshow = null;
    target.slideshowIndicator = null;
  }
}
