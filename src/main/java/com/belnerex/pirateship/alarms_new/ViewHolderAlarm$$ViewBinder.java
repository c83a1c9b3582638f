/*
 * Binds each view field of ViewHolderAlarm to its view in a row layout and clears the fields
 * again. ButterKnife calls bind when ViewHolderAlarm's constructor invokes ButterKnife.bind, and
 * calls unbind later.
 */
package com.belnerex.pirateship.alarms_new;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ViewHolderAlarm$$ViewBinder<T extends ViewHolderAlarm> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by ID under source, casts it to the target field's type and
   * assigns it. findRequiredView fails when the ID is absent, and the quoted field text is used in
   * that error message. Field names and IDs do not always match: buttonDelete comes from
   * R.id.buttonDismiss and textTitle from R.id.textTitleInfo, so a layout change must keep those
   * IDs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.buttonDismiss, "field 'buttonDelete'");
    target.buttonDelete = finder.castView(view, R.id.buttonDismiss, "field 'buttonDelete'");
    view = finder.findRequiredView(source, R.id.textTitleInfo, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.textTitleInfo, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.textFromValue, "field 'textFromValue'");
    target.textFromValue = finder.castView(view, R.id.textFromValue, "field 'textFromValue'");
    view = finder.findRequiredView(source, R.id.textToValue, "field 'textToValue'");
    target.textToValue = finder.castView(view, R.id.textToValue, "field 'textToValue'");
    view = finder.findRequiredView(source, R.id.textWhenValue, "field 'textWhenValue'");
    target.textWhenValue = finder.castView(view, R.id.textWhenValue, "field 'textWhenValue'");
    view = finder.findRequiredView(source, R.id.textBudgetValue, "field 'textBudgetValue'");
    target.textBudgetValue = finder.castView(view, R.id.textBudgetValue, "field 'textBudgetValue'");
    view = finder.findRequiredView(source, R.id.textFrom, "field 'textFrom'");
    target.textFrom = finder.castView(view, R.id.textFrom, "field 'textFrom'");
    view = finder.findRequiredView(source, R.id.textTo, "field 'textTo'");
    target.textTo = finder.castView(view, R.id.textTo, "field 'textTo'");
    view = finder.findRequiredView(source, R.id.textWhen, "field 'textWhen'");
    target.textWhen = finder.castView(view, R.id.textWhen, "field 'textWhen'");
    view = finder.findRequiredView(source, R.id.textBudget, "field 'textBudget'");
    target.textBudget = finder.castView(view, R.id.textBudget, "field 'textBudget'");
  }

  /**
   * Drops every view reference set in bind, so the holder no longer keeps those views alive after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.cardView = null;
    target.buttonDelete = null;
    target.textTitle = null;
    target.textFromValue = null;
    target.textToValue = null;
    target.textWhenValue = null;
    target.textBudgetValue = null;
    target.textFrom = null;
    target.textTo = null;
    target.textWhen = null;
    target.textBudget = null;
  }
}
