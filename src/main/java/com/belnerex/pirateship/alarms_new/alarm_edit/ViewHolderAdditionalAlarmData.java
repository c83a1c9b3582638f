/*
 * RecyclerView row holder for one additional alarm setting. The constructor binds the label and
 * the switch through Butter Knife, and bindView copies the setting's name and checked state into
 * them.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.model.ItemAdditionalSetting;

public class ViewHolderAdditionalAlarmData extends RecyclerView.ViewHolder {


    @Bind(R.id.textData)
    protected TextView textData;

    @Bind(R.id.switchData)
    public CompoundButton switchData;

    public ViewHolderAdditionalAlarmData(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindView(ItemAdditionalSetting additionalAlarmData) {
        textData.setText(additionalAlarmData.getName());
        // setChecked notifies any attached OnCheckedChangeListener when the state changes, so a
        // listener set before this call also fires while rows are being bound.
        switchData.setChecked(additionalAlarmData.isChecked());
    }
}
