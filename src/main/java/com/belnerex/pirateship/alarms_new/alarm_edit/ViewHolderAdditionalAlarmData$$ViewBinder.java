/*
 * Butter Knife binder for ViewHolderAdditionalAlarmData: bind looks up textData and switchData by
 * id in the source and casts them into the holder's fields, and unbind sets both back to null.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ViewHolderAdditionalAlarmData$$ViewBinder<T extends com.belnerex.pirateship.alarms_new.alarm_edit.ViewHolderAdditionalAlarmData> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name in its message when the id is absent
        // from the layout.
        view = finder.findRequiredView(source, R.id.textData, "field 'textData'");
        target.textData = finder.castView(view, R.id.textData, "field 'textData'");
        view = finder.findRequiredView(source, R.id.switchData, "field 'switchData'");
        target.switchData = finder.castView(view, R.id.switchData, "field 'switchData'");
    }

    @Override
    public void unbind(T target) {
        target.textData = null;
        target.switchData = null;
    }
}
