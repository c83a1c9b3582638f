/*
 * Looks up the menu_header_title view under source, casts it and stores it in the holder's
 * headerTitle, while unbind sets that field back to null; a layout without that id makes
 * findRequiredView fail with the quoted field text.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class MenuAdapter$MenuHeaderViewHolder$$ViewBinder<T extends MenuAdapter.MenuHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.menu_header_title, "field 'headerTitle'");
  }

  @Override public void unbind(T target) {
    target.headerTitle = null;
  }
}
