/*
 * Connects MainActivity's header and drawer views to its fields. bind looks up each required id
 * under source, casts the view to the field's type and stores it. For the menu button and the
 * avatar it also attaches a debounced click listener that calls menuButtonClicked or
 * openAccountSettings. The description strings name the field and method, and they appear in the
 * error raised when a required view is missing. unbind sets the seven fields back to null but
 * leaves the listeners on the views.
 */
package com.belnerex.pirateship.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class MainActivity$$ViewBinder<T extends com.belnerex.pirateship.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local, view, is reused for every lookup, so each listener has to be attached right after
    // its view is found and before view is reassigned.
    view = finder.findRequiredView(source, R.id.header_menu_button, "field 'headerMenuButton' and method 'menuButtonClicked'");
    target.headerMenuButton = finder.castView(view, R.id.header_menu_button, "field 'headerMenuButton'");
    // The listener captures target, so clicks keep calling into the activity until the view itself
    // goes away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.menuButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar' and method 'openAccountSettings'");
    target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.openAccountSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.header_logo, "field 'headerLogo'");
    target.headerLogo = finder.castView(view, R.id.header_logo, "field 'headerLogo'");
    view = finder.findRequiredView(source, R.id.title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.menu_drawer, "field 'menuList'");
    target.menuList = finder.castView(view, R.id.menu_drawer, "field 'menuList'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'menuDrawer'");
    target.menuDrawer = finder.castView(view, R.id.drawer_layout, "field 'menuDrawer'");
    view = finder.findRequiredView(source, R.id.menu_drawer_pull_to_refresh, "field 'menuDrawerPullToRefresh'");
    target.menuDrawerPullToRefresh = finder.castView(view, R.id.menu_drawer_pull_to_refresh, "field 'menuDrawerPullToRefresh'");
  }

  /**
   * Only the fields are cleared; the views and their click listeners are left as they are.
   */
  @Override public void unbind(T target) {
    target.headerMenuButton = null;
    target.userAvatar = null;
    target.headerLogo = null;
    target.headerTitle = null;
    target.menuList = null;
    target.menuDrawer = null;
    target.menuDrawerPullToRefresh = null;
  }
}
