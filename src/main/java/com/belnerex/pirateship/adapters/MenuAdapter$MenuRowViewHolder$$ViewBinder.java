/*
 * Finds the icon and label views of a menu row under source, casts them to the holder's field
 * types and stores them, and unbind clears both. The alerts row binder extends this one and relies
 * on it to set these two fields.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class MenuAdapter$MenuRowViewHolder$$ViewBinder<T extends MenuAdapter.MenuRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_row_icon, "field 'menuRowIcon'");
    target.menuRowIcon = finder.castView(view, R.id.menu_row_icon, "field 'menuRowIcon'");
    view = finder.findRequiredView(source, R.id.menu_row_label, "field 'menuRowLabel'");
    target.menuRowLabel = finder.castView(view, R.id.menu_row_label, "field 'menuRowLabel'");
  }

  @Override public void unbind(T target) {
    target.menuRowIcon = null;
    target.menuRowLabel = null;
  }
}
