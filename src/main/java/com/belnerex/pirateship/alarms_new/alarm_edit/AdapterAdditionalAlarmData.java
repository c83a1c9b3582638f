/*
 * Shows a list of additional alarm settings, each row with a switch, and lets the caller read back
 * which ones are on. Switching a row writes the new state into that item and then reports the item
 * to the listener. The adapter keeps the caller's list object as it is and mutates its items in
 * place. Callers get the chosen settings either as a bracketed id string or as a list of the item
 * objects.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.model.ItemAdditionalSetting;

import java.util.ArrayList;

public class AdapterAdditionalAlarmData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AdditionalDataListener listener;
    private ArrayList<ItemAdditionalSetting> alarmDataList;

    public AdapterAdditionalAlarmData(ArrayList<ItemAdditionalSetting> alarmDataList, AdditionalDataListener listener){
        this.listener = listener;
        this.alarmDataList = alarmDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderAdditionalAlarmData(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_additional_alarm_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is final so the anonymous listener can capture it. Each bind replaces the
        // switch's listener, so a recycled row always writes to the item it currently shows.
        final ItemAdditionalSetting itemAdditionalSetting = alarmDataList.get(position);
        ((ViewHolderAdditionalAlarmData) holder).bindView(itemAdditionalSetting);
        ((ViewHolderAdditionalAlarmData) holder).switchData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                itemAdditionalSetting.setChecked(isChecked);
                // The listener runs on every toggle, on or off, after the item's flag has been
                // updated.
                listener.onAdditionalDataSelected(itemAdditionalSetting);
            }
        });
    }

    /**
     * This swaps in a new list and redraws every row. Later toggles and queries use the new list.
     */
    public void setList(ArrayList<ItemAdditionalSetting> list){
        this.alarmDataList = list;
        AdapterAdditionalAlarmData.this.notifyDataSetChanged();
    }

    /**
     * The lookup uses the item's equals; an item not in the list is ignored. This only turns a
     * setting on, redraws just that row, and does not notify the listener.
     */
    public void setChecked(ItemAdditionalSetting itemAdditionalSetting){
        int index = alarmDataList.indexOf(itemAdditionalSetting);
        if (index >= 0) {
            alarmDataList.get(index).setChecked(true);
            notifyItemChanged(index);
        }
    }

    /**
     * Builds the ids of checked items in list order. For example, checked ids 3 and 7 give
     * "[3,7]", and no checked items give "[]".
     */
    public String getAdditionalSettings(){
        StringBuilder additionalSettings = new StringBuilder();
        additionalSettings.append('[');
        for(ItemAdditionalSetting itemAdditionalSetting : alarmDataList){
            if(itemAdditionalSetting.isChecked()){
                additionalSettings.append(itemAdditionalSetting.getItemId());
                additionalSettings.append(',');
            }
        }
        // A length above 1 means at least one id and its trailing comma were added, so the last
        // comma is removed. A lone "[" is left untouched.
        if(additionalSettings.length() > 1) {
            additionalSettings.deleteCharAt(additionalSettings.length()-1);
        }
        additionalSettings.append(']');
        return additionalSettings.toString();
    }

    /**
     * Returns a new list holding the same checked item objects, in adapter order.
     */
    public ArrayList<ItemAdditionalSetting> getAdditionalSettingsArray(){
        ArrayList<ItemAdditionalSetting> additionalSettings = new ArrayList<>();
        for(ItemAdditionalSetting itemAdditionalSetting : alarmDataList){
            if(itemAdditionalSetting.isChecked()){
                additionalSettings.add(itemAdditionalSetting);
            }
        }
        return additionalSettings;
    }

    @Override
    public int getItemCount() {
        return alarmDataList.size();
    }

    public interface AdditionalDataListener {
        public void onAdditionalDataSelected(ItemAdditionalSetting item);
    }

}
