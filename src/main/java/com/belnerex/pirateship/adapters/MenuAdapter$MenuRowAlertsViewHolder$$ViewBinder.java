/*
 * Binds a MenuRowAlertsViewHolder by first running the plain row binder, which fills the icon and
 * label, then adding the notification_bubble view; unbind clears the inherited fields first, then
 * the bubble.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class MenuAdapter$MenuRowAlertsViewHolder$$ViewBinder<T extends MenuAdapter.MenuRowAlertsViewHolder> extends MenuAdapter$MenuRowViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This superclass call must stay, because this binder only sets the one field that the alerts
    // row adds.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.notification_bubble, "field 'notificationBubble'");
    target.notificationBubble = finder.castView(view, R.id.notification_bubble, "field 'notificationBubble'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.notificationBubble = null;
  }
}
