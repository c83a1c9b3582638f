/*
 * Extends the header binding with the container that PostCommentActivity fills with its send
 * button. unbind clears that field after the parent fields.
 */
package com.belnerex.pirateship.activities;

import android.view.View;

import com.belnerex.pirateship.R;

public class PostCommentActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.PostCommentActivity> extends com.belnerex.pirateship.activities.PoppableActionBarActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // This lookup is required, so the views bound for this screen must include
    // header_button_container.
    view = finder.findRequiredView(source, R.id.header_button_container, "field 'headerButtonContainer'");
    target.headerButtonContainer = finder.castView(view, R.id.header_button_container, "field 'headerButtonContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.headerButtonContainer = null;
  }
}
