/*
 * Fills AlertSettingsActivity.headerButtonContainer from the header_button_container view after
 * the parent binder's bindings, and clears it on unbind so the activity no longer holds the view.
 */
package com.belnerex.pirateship.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class AlertSettingsActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.AlertSettingsActivity> extends com.belnerex.pirateship.activities.PoppableActionBarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.header_button_container, "field 'headerButtonContainer'");
    // castView returns the found view as the field's LinearLayout type.
    target.headerButtonContainer = finder.castView(view, R.id.header_button_container, "field 'headerButtonContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.headerButtonContainer = null;
  }
}
