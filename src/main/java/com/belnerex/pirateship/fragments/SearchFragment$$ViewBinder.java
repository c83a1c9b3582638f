/*
 * Binds SearchFragment's swipe-to-refresh layout and results list from the view hierarchy, looking
 * up each id as a required view and casting it to the field's declared type. unbind nulls both
 * fields, so later fragment code must check them, as childRefreshCompleted does for pullToRefresh.
 */
package com.belnerex.pirateship.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.belnerex.pirateship.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_pull_to_refresh, "field 'pullToRefresh'");
    target.pullToRefresh = finder.castView(view, R.id.search_pull_to_refresh, "field 'pullToRefresh'");
    view = finder.findRequiredView(source, R.id.search_results_list, "field 'resultsList'");
    target.resultsList = finder.castView(view, R.id.search_results_list, "field 'resultsList'");
  }

  @Override public void unbind(T target) {
    target.pullToRefresh = null;
    target.resultsList = null;
  }
}
