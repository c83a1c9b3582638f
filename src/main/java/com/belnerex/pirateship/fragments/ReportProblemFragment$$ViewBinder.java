/*
 * Connects the report-problem layout's views to ReportProblemFragment's fields. bind looks up each
 * required view by id, casts the web view to the field's WebView type and assigns the loading
 * container as a plain View. unbind sets both fields back to null.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ReportProblemFragment$$ViewBinder<T extends ReportProblemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_problem_web_view, "field 'webviewContainer'");
    target.webviewContainer = finder.castView(view, R.id.report_problem_web_view, "field 'webviewContainer'");
    view = finder.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingContainer = view;
  }

  @Override public void unbind(T target) {
    target.webviewContainer = null;
    target.loadingContainer = null;
  }
}
