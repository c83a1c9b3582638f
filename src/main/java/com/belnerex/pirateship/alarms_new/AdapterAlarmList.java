/*
 * Shows travel alarms in a RecyclerView, one card per ItemTravelAlarm, and passes card taps and
 * delete-button taps to an IAlarmListener. The list can be replaced, appended to, or shortened by
 * one item, and each change sends the matching notify call so the view updates.
 */
package com.belnerex.pirateship.alarms_new;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerex.pirateship.R;

import java.util.ArrayList;

public class AdapterAlarmList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount works before any list is set; setList then keeps the caller's
     * list object itself.
     */
    private ArrayList<ItemTravelAlarm> list = new ArrayList<>();

    private IAlarmListener listener;

    public AdapterAlarmList(IAlarmListener listener) {
        this.listener = listener;
    }

    public void setList(ArrayList<ItemTravelAlarm> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(ArrayList<ItemTravelAlarm> list) {
        this.list.addAll(list);
        // The inserted range starts at the old size: with 3 items and 2 added, the count becomes 5
        // and the range covers positions 3 and 4.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    public void removeItem(ItemTravelAlarm itemTravelAlarm) {
        // indexOf compares with equals; an item that isn't found gives -1, and nothing changes.
        int index = list.indexOf(itemTravelAlarm);
        if (index >= 0) {
            list.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderAlarm(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Held as final so the click listeners below report the item that was bound at this point.
        final ItemTravelAlarm itemTravelAlarm = list.get(position);
        ((ViewHolderAlarm) holder).bindView(itemTravelAlarm);

        ((ViewHolderAlarm) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlarmSelected(itemTravelAlarm);
            }
        });

        ((ViewHolderAlarm) holder).buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlarmDeleteSelected(itemTravelAlarm);
            }
        });
    }

    public interface IAlarmListener {
        void onAlarmSelected(ItemTravelAlarm itemTravelAlarm);
        void onAlarmDeleteSelected(ItemTravelAlarm itemTravelAlarm);
    }

}
