/*
 * On bind, stores the required spinner ProgressBar from the source view into
 * LoadingSpinnerViewHolder. unbind sets the field back to null. A layout without R.id.spinner
 * makes binding fail.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class LoadingSpinnerViewHolder$$ViewBinder<T extends com.belnerex.pirateship.view_holders.LoadingSpinnerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
  }
}
