/*
 * Fills the new-alert row holder with the tip bubble and tip body views found under source, and
 * unbind sets both back to null.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class MenuAdapter$MenuRowNewAlertViewHolder$$ViewBinder<T extends MenuAdapter.MenuRowNewAlertViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_bubble, "field 'alertTipBubble'");
    // No cast is needed here because alertTipBubble is declared as a plain View, so the found view
    // is stored as it is.
    target.alertTipBubble = view;
    view = finder.findRequiredView(source, R.id.tip_body, "field 'alertTipBody'");
    target.alertTipBody = finder.castView(view, R.id.tip_body, "field 'alertTipBody'");
  }

  @Override public void unbind(T target) {
    target.alertTipBubble = null;
    target.alertTipBody = null;
  }
}
