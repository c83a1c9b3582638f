/*
 * Binds the voucher row's title view for VoucherRowViewHolder: bind finds the required view with
 * id title in the source, casts it to the field's type and stores it in title, and unbind nulls
 * it.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class FeaturedAdapter$VoucherRowViewHolder$$ViewBinder<T extends FeaturedAdapter.VoucherRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
