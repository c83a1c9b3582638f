/*
 * On bind, finds the required R.id.text view in the source, casts it to TextView and stores it in
 * SpinnerRowViewHolder's text field. unbind sets the field back to null. A layout without that id
 * makes binding fail.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class SpinnerRowViewHolder$$ViewBinder<T extends com.belnerex.pirateship.view_holders.SpinnerRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
