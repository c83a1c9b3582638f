/*
 * Fills a MenuHeaderAlertsViewHolder's editButton and headerTitle with the views carrying the
 * matching ids under source, casting each to its field type, and unbind sets both back to null so
 * the holder stops referencing them.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class MenuAdapter$MenuHeaderAlertsViewHolder$$ViewBinder<T extends MenuAdapter.MenuHeaderAlertsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when the id is absent, so the alerts
    // header layout must contain both ids.
    view = finder.findRequiredView(source, R.id.menu_header_edit_alerts, "field 'editButton'");
    target.editButton = finder.castView(view, R.id.menu_header_edit_alerts, "field 'editButton'");
    view = finder.findRequiredView(source, R.id.menu_header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.menu_header_title, "field 'headerTitle'");
  }

  @Override public void unbind(T target) {
    target.editButton = null;
    target.headerTitle = null;
  }
}
