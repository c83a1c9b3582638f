/*
 * Attaches click handlers for the rate and report-problem buttons of a RateUsFragment. Both views
 * are required, so a layout missing either one fails at bind time.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class RateUsFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.RateUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rate_us_button, "method 'rateUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rateUs();
      }
    });
    view = finder.findRequiredView(source, R.id.report_problem_button, "method 'reportProblem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reportProblem();
      }
    });
  }

  /**
   * The fragment stores no view fields, so there is nothing to clear.
   */
  @Override public void unbind(T target) {
  }
}
