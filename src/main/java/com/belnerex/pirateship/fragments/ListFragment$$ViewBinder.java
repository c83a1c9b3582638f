/*
 * Binds ListFragment's resultsList and pullToRefresh fields to the views with ids results and
 * main_results_pull_to_refresh, using ButterKnife's required-view lookup so a missing view fails
 * the bind. Unbind nulls both fields so the fragment drops its view references.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ListFragment$$ViewBinder<T extends ListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.results, "field 'resultsList'");
    target.resultsList = finder.castView(view, R.id.results, "field 'resultsList'");
    view = finder.findRequiredView(source, R.id.main_results_pull_to_refresh, "field 'pullToRefresh'");
    target.pullToRefresh = finder.castView(view, R.id.main_results_pull_to_refresh, "field 'pullToRefresh'");
  }

  @Override public void unbind(final T target) {
    target.resultsList = null;
    target.pullToRefresh = null;
  }
}
