/*
 * Binds and releases the three views of a LoadingErrorViewHolder. bind looks up each id in the
 * source, casts the view to the field's type and stores it. unbind sets the same three fields back
 * to null. The quoted text names the holder field in any error report.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class LoadingErrorViewHolder$$ViewBinder<T extends com.belnerex.pirateship.view_holders.LoadingErrorViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required, so a layout lacking error_message, retry_button or
   * error_message_container makes binding fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_message, "field 'message'");
    target.message = finder.castView(view, R.id.error_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.retry_button, "field 'retry'");
    target.retry = finder.castView(view, R.id.retry_button, "field 'retry'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'container'");
    target.container = finder.castView(view, R.id.error_message_container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.message = null;
    target.retry = null;
    target.container = null;
  }
}
