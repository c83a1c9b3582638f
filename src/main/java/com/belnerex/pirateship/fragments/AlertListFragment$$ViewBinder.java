/*
 * Wires AlertListFragment's pull-to-refresh layout and sectioned list to the views with matching
 * ids in the inflated layout, and clears both references on unbind.
 */
package com.belnerex.pirateship.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.belnerex.pirateship.R;

public class AlertListFragment$$ViewBinder<T extends AlertListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a layout missing either id fails the bind instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.alert_list_pull_to_refresh, "field 'pullToRefresh'");
    target.pullToRefresh = finder.castView(view, R.id.alert_list_pull_to_refresh, "field 'pullToRefresh'");
    view = finder.findRequiredView(source, R.id.alert_results_list, "field 'resultsList'");
    target.resultsList = finder.castView(view, R.id.alert_results_list, "field 'resultsList'");
  }

  @Override public void unbind(T target) {
    target.pullToRefresh = null;
    target.resultsList = null;
  }
}
