/*
 * Connects an AlertSettingsFragment to its inflated layout. bind looks up each view by resource id
 * in the source, casts it to the type of the matching fragment field and stores it there. It also
 * wires the submit and back buttons to the fragment's submit and closeModal methods, and unbind
 * clears the stored view references. bind must run before the fragment touches any of these
 * fields.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class AlertSettingsFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.AlertSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are resolved through the Finder, so this code does not depend on what kind of source
   * object the caller passes. target is final because the click listeners below capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title and header button container are looked up as optional, so a layout without them
    // leaves these fields null. That is why the fragment null-checks modalTitle before using
    // either view.
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.header_button_container, null);
    target.headerButtonContainer = finder.castView(view, R.id.header_button_container, "field 'headerButtonContainer'");
    // Every view from here to the error message is required. ButterKnife's findRequiredView throws
    // when the id is absent and puts the given description in the message, so each layout the
    // fragment inflates must contain all of them.
    view = finder.findRequiredView(source, R.id.alert_name, "field 'alertName'");
    target.alertName = finder.castView(view, R.id.alert_name, "field 'alertName'");
    view = finder.findRequiredView(source, R.id.continent_container, "field 'continentContainer'");
    target.continentContainer = finder.castView(view, R.id.continent_container, "field 'continentContainer'");
    view = finder.findRequiredView(source, R.id.price_currency, "field 'currencyChooser'");
    target.currencyChooser = finder.castView(view, R.id.price_currency, "field 'currencyChooser'");
    view = finder.findRequiredView(source, R.id.price_currency_container, "field 'currencyContainer'");
    target.currencyContainer = finder.castView(view, R.id.price_currency_container, "field 'currencyContainer'");
    view = finder.findRequiredView(source, R.id.price_max, "field 'maxPriceChooser'");
    target.maxPriceChooser = finder.castView(view, R.id.price_max, "field 'maxPriceChooser'");
    view = finder.findRequiredView(source, R.id.price_max_container, "field 'maxPriceContainer'");
    target.maxPriceContainer = finder.castView(view, R.id.price_max_container, "field 'maxPriceContainer'");
    view = finder.findRequiredView(source, R.id.from_month, "field 'fromMonthChooser'");
    target.fromMonthChooser = finder.castView(view, R.id.from_month, "field 'fromMonthChooser'");
    view = finder.findRequiredView(source, R.id.from_month_container, "field 'fromMonthContainer'");
    target.fromMonthContainer = finder.castView(view, R.id.from_month_container, "field 'fromMonthContainer'");
    view = finder.findRequiredView(source, R.id.to_month, "field 'toMonthChooser'");
    target.toMonthChooser = finder.castView(view, R.id.to_month, "field 'toMonthChooser'");
    view = finder.findRequiredView(source, R.id.to_month_container, "field 'toMonthContainer'");
    target.toMonthContainer = finder.castView(view, R.id.to_month_container, "field 'toMonthContainer'");
    // One lookup serves both the submitButton field and the click handler, so the description
    // names both.
    view = finder.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'submit'");
    target.submitButton = finder.castView(view, R.id.submit, "field 'submitButton'");
    // DebouncingOnClickListener drops further clicks until its reset runs on the main thread, so a
    // quick double tap calls submit only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.push_enabled_container, "field 'pushEnabledContainer'");
    target.pushEnabledContainer = finder.castView(view, R.id.push_enabled_container, "field 'pushEnabledContainer'");
    view = finder.findRequiredView(source, R.id.push_enabled, "field 'pushEnabled'");
    target.pushEnabled = finder.castView(view, R.id.push_enabled, "field 'pushEnabled'");
    view = finder.findRequiredView(source, R.id.price_enabled, "field 'priceEnabled'");
    target.priceEnabled = finder.castView(view, R.id.price_enabled, "field 'priceEnabled'");
    view = finder.findRequiredView(source, R.id.date_enabled, "field 'dateEnabled'");
    target.dateEnabled = finder.castView(view, R.id.date_enabled, "field 'dateEnabled'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'errorBubble'");
    target.errorBubble = finder.castView(view, R.id.error_message_container, "field 'errorBubble'");
    view = finder.findRequiredView(source, R.id.error_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.error_message, "field 'errorMessage'");
    // The back button has no field and is looked up only to attach closeModal. When the layout has
    // no back button, no listener is set.
    view = finder.findOptionalView(source, R.id.back_button, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.closeModal();
          }
        });
    }
  }

  /**
   * Nulls every field that bind assigned, the optional ones included, so the fragment holds no
   * view references after teardown.
   */
  @Override public void unbind(T target) {
    target.modalTitle = null;
    target.headerButtonContainer = null;
    target.alertName = null;
    target.continentContainer = null;
    target.currencyChooser = null;
    target.currencyContainer = null;
    target.maxPriceChooser = null;
    target.maxPriceContainer = null;
    target.fromMonthChooser = null;
    target.fromMonthContainer = null;
    target.toMonthChooser = null;
    target.toMonthContainer = null;
    target.submitButton = null;
    target.pushEnabledContainer = null;
    target.pushEnabled = null;
    target.priceEnabled = null;
    target.dateEnabled = null;
    target.errorBubble = null;
    target.errorMessage = null;
  }
}
