/*
 * Binds the slide item's image, category, price parts, currency symbols, title and price container
 * to views found by id in the inflated item layout, and nulls all eight on unbind. Each view is
 * required, so a missing id fails binding with the quoted field name. Every view is cast to its
 * field's type except the container, which is kept as a plain View.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class SlideshowItemFragment$$ViewBinder<T extends SlideshowItemFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.prefix, "field 'prefix'");
    target.prefix = finder.castView(view, R.id.prefix, "field 'prefix'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.currency_prefix, "field 'currencyPrefix'");
    target.currencyPrefix = finder.castView(view, R.id.currency_prefix, "field 'currencyPrefix'");
    view = finder.findRequiredView(source, R.id.currency_suffix, "field 'currencySuffix'");
    target.currencySuffix = finder.castView(view, R.id.currency_suffix, "field 'currencySuffix'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
    // The container only needs visibility control, since the item fragment hides the whole price
    // row through it.
    target.priceContainer = view;
  }

  /**
   * Clears the same eight fields that bind set, so the fragment no longer holds the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.category = null;
    target.prefix = null;
    target.price = null;
    target.currencyPrefix = null;
    target.currencySuffix = null;
    target.title = null;
    target.priceContainer = null;
  }
}
