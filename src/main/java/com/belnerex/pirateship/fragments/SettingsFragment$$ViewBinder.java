/*
 * Connects SettingsFragment's three switches, version text and subscriptions group to their views
 * by id; findRequiredView fails if any is absent, and each view is cast to its field's type. The
 * images switch also gets a checked-change listener that calls deactivateImages with the switch,
 * so the fragment's own setChecked calls in checkSharedPreferences reach that method as well.
 * unbind nulls all five fields but leaves that listener on the switch.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, and it is used in the error raised if
    // this view is missing.
    view = finder.findRequiredView(source, R.id.switch_deactivate_images, "field 'deactivateImagesToggle' and method 'deactivateImages'");
    target.deactivateImagesToggle = finder.castView(view, R.id.switch_deactivate_images, "field 'deactivateImagesToggle'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1) {
          // The boolean argument is dropped, because deactivateImages reads isChecked from the
          // button itself.
          target.deactivateImages(p0);
        }
      });
    // The two subscription switches get no listener here; the fragment installs itself on them in
    // onCreateView after setting their stored state.
    view = finder.findRequiredView(source, R.id.switch_error_fare, "field 'errorFareSubscribedToggle'");
    target.errorFareSubscribedToggle = finder.castView(view, R.id.switch_error_fare, "field 'errorFareSubscribedToggle'");
    view = finder.findRequiredView(source, R.id.switch_spectacular, "field 'spectacularSubscribedToggle'");
    target.spectacularSubscribedToggle = finder.castView(view, R.id.switch_spectacular, "field 'spectacularSubscribedToggle'");
    view = finder.findRequiredView(source, R.id.version_information, "field 'versionInformation'");
    target.versionInformation = finder.castView(view, R.id.version_information, "field 'versionInformation'");
    view = finder.findRequiredView(source, R.id.layoutSubscriptions, "field 'layoutSubscriptions'");
    target.layoutSubscriptions = finder.castView(view, R.id.layoutSubscriptions, "field 'layoutSubscriptions'");
  }

  @Override public void unbind(T target) {
    target.deactivateImagesToggle = null;
    target.errorFareSubscribedToggle = null;
    target.spectacularSubscribedToggle = null;
    target.versionInformation = null;
    target.layoutSubscriptions = null;
  }
}
