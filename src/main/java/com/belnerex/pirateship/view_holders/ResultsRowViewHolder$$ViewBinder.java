/*
 * Binds the twelve views of a ResultsRowViewHolder. bind finds each required id in the source
 * view, casts it to the type of the matching field and stores it. unbind sets all twelve fields
 * back to null. Every id is required, so a row layout has to contain all of them or binding fails.
 * Each lookup is independent, so the order of the pairs has no effect.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ResultsRowViewHolder$$ViewBinder<T extends com.belnerex.pirateship.view_holders.ResultsRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row_background, "field 'background'");
    // No cast is needed here because the background field is declared as a plain View.
    target.background = view;
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.post_date, "field 'postDate'");
    target.postDate = finder.castView(view, R.id.post_date, "field 'postDate'");
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.comment_count, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
    // The cast target comes from the field's declared type, LinearLayout here, so a view of
    // another type under this id fails the cast.
    target.priceContainer = finder.castView(view, R.id.price_container, "field 'priceContainer'");
    view = finder.findRequiredView(source, R.id.prefix, "field 'prefix'");
    target.prefix = finder.castView(view, R.id.prefix, "field 'prefix'");
    view = finder.findRequiredView(source, R.id.currency_prefix, "field 'currencyPrefix'");
    target.currencyPrefix = finder.castView(view, R.id.currency_prefix, "field 'currencyPrefix'");
    view = finder.findRequiredView(source, R.id.currency_suffix, "field 'currencySuffix'");
    target.currencySuffix = finder.castView(view, R.id.currency_suffix, "field 'currencySuffix'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.category_banner_end, "field 'bannerEnd'");
    target.bannerEnd = finder.castView(view, R.id.category_banner_end, "field 'bannerEnd'");
  }

  /**
   * Clears exactly the fields bind assigned; a new bound field needs a line in both methods.
   */
  @Override public void unbind(T target) {
    target.background = null;
    target.category = null;
    target.postDate = null;
    target.commentCount = null;
    target.title = null;
    target.thumbnail = null;
    target.priceContainer = null;
    target.prefix = null;
    target.currencyPrefix = null;
    target.currencySuffix = null;
    target.price = null;
    target.bannerEnd = null;
  }
}
