/*
 * Connects the alarm-edit fragment to its layout through ButterKnife. bind looks up each view by
 * resource id, casts it to the type of the matching field and stores it on the target. It then
 * wires the back and save buttons to the fragment's closeModal and saveOrUpdateAlarm. unbind
 * clears the same view fields, so the fragment keeps no references to the views it was given.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class AlarmEditFragment$$ViewBinder<T extends AlarmEditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup except the back button goes through findRequiredView, which throws when the id is
   * absent from source; the quoted text names the field or method in that error. castView fails
   * the same way when the view's class does not match the field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'title'");
    target.title = finder.castView(view, R.id.text_name, "field 'title'");
    view = finder.findRequiredView(source, R.id.textCurrency, "field 'textCurrency'");
    target.textCurrency = finder.castView(view, R.id.textCurrency, "field 'textCurrency'");
    view = finder.findRequiredView(source, R.id.alert_departure_airport, "field 'filterDeparture'");
    target.filterDeparture = finder.castView(view, R.id.alert_departure_airport, "field 'filterDeparture'");
    view = finder.findRequiredView(source, R.id.alert_destination, "field 'filterDestination'");
    target.filterDestination = finder.castView(view, R.id.alert_destination, "field 'filterDestination'");
    view = finder.findRequiredView(source, R.id.recycler_departure_airports_tags, "field 'recyclerViewDepartureAirports'");
    target.recyclerViewDepartureAirports = finder.castView(view, R.id.recycler_departure_airports_tags, "field 'recyclerViewDepartureAirports'");
    view = finder.findRequiredView(source, R.id.recycler_destinations_tags, "field 'recyclerViewDestinations'");
    target.recyclerViewDestinations = finder.castView(view, R.id.recycler_destinations_tags, "field 'recyclerViewDestinations'");
    view = finder.findRequiredView(source, R.id.recyclerAdditionalAlarmData, "field 'recyclerAdditionalAlarmData'");
    target.recyclerAdditionalAlarmData = finder.castView(view, R.id.recyclerAdditionalAlarmData, "field 'recyclerAdditionalAlarmData'");
    view = finder.findRequiredView(source, R.id.alert_months, "field 'filterMonths'");
    target.filterMonths = finder.castView(view, R.id.alert_months, "field 'filterMonths'");
    view = finder.findRequiredView(source, R.id.recycler_alert_months_tags, "field 'recyclerAlertMonthsTags'");
    target.recyclerAlertMonthsTags = finder.castView(view, R.id.recycler_alert_months_tags, "field 'recyclerAlertMonthsTags'");
    view = finder.findRequiredView(source, R.id.text_max_price, "field 'textMaxPrice'");
    target.textMaxPrice = finder.castView(view, R.id.text_max_price, "field 'textMaxPrice'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.progresBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progresBar, "field 'progressBar'");
    // The back button may be missing from the layout; then no listener is set, and closeModal is
    // never reached from a click.
    view = finder.findOptionalView(source, R.id.back_button, null);
    if (view != null) {
      // The debouncing listener drops further clicks that arrive before the current one has been
      // handled, so a quick double tap runs closeModal once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeModal();
        }
      });
    }
    // Unlike the back button, the save button must exist; each accepted tap starts one save or
    // update request.
    view = finder.findRequiredView(source, R.id.buttonSaveAlarm, "method 'saveOrUpdateAlarm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.saveOrUpdateAlarm();
      }
    });
  }

  /**
   * Only the twelve view fields set in bind are nulled here; the click listeners stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.textCurrency = null;
    target.filterDeparture = null;
    target.filterDestination = null;
    target.recyclerViewDepartureAirports = null;
    target.recyclerViewDestinations = null;
    target.recyclerAdditionalAlarmData = null;
    target.filterMonths = null;
    target.recyclerAlertMonthsTags = null;
    target.textMaxPrice = null;
    target.scrollView = null;
    target.progressBar = null;
  }
}
