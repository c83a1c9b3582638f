/*
 * Shows a checklist of German airports grouped by part of the country, where each entry is either
 * an airport (isAirport true) or the header of its group. Check state lives in the GermanAirport
 * objects of the list passed in, which the adapter keeps by reference, so the caller reads the
 * choices straight from that list. A click flips the entry and then keeps its group consistent. A
 * header sets every entry of its group to its own state, checking an airport checks the header
 * once every airport in the group is checked, and unchecking an airport unchecks the header.
 * notifyDataSetChanged redraws the rows changed as a side effect.
 */
package com.belnerex.pirateship.unified_search.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.unified_search.GermanAirport;

import java.util.ArrayList;

public class GermanAirportsAdapter extends BaseAdapter {
    private final Context context;

    /**
     * The empty initial list is replaced by the constructor's argument, which is kept without
     * copying.
     */
    private ArrayList<GermanAirport> listOfAirports = new ArrayList<>();
    private LayoutInflater inflater;

    public GermanAirportsAdapter(Context context, ArrayList<GermanAirport> listOfAirports) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listOfAirports = listOfAirports;
    }

    @Override
    public int getCount() {
        return listOfAirports.size();
    }

    @Override
    public GermanAirport getItem(int position) {
        return listOfAirports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single row type, any recycled row can be rebound to any entry.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the row layout's root layout
            // parameters.
            convertView = inflater.inflate(R.layout.item_german_airport, parent, false);

            holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
            holder.checkAirport = (CheckBox) convertView.findViewById(R.id.check_airport);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Airport rows get a white background and a tab indent; group headers get the off-white
        // background and no indent.
        if (listOfAirports.get(position).isAirport()) {

            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.unified_search_white));
            holder.tvName.setText("\t" + listOfAirports.get(position).getName());

        } else {

            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.unified_search_dirt_white));
            holder.tvName.setText(listOfAirports.get(position).getName());
        }

        // Set from the model on every bind, since a recycled row's CheckBox still shows the
        // previous entry's state.
        holder.checkAirport.setChecked(listOfAirports.get(position).isChecked());

        // A new listener replaces the old one on each bind and captures this row's position, so it
        // acts on the entry now shown.
        holder.checkAirport.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // The CheckBox has already toggled itself on the
                                                       // click, so flipping the model keeps the two in
                                                       // agreement; when nothing else in the group changes,
                                                       // no redraw is needed.
                                                       listOfAirports.get(position).setIsChecked(!listOfAirports.get(position).isChecked());
                                                       if (listOfAirports.get(position).isAirport()) {
                                                           if (listOfAirports.get(position).isChecked()) {
                                                               // Check the region entry once all of its airports are checked
                                                               boolean allChecked = true;
                                                               // Scans the whole list for an unchecked airport in
                                                               // the same group; finding one is enough to stop.
                                                               for (GermanAirport airport : listOfAirports) {
                                                                   if (airport.isAirport() && airport.getPartOfGermany() == listOfAirports.get(position).getPartOfGermany() && !airport.isChecked()) {
                                                                       allChecked = false;
                                                                       break;
                                                                   }
                                                               }
                                                               if (allChecked) {
                                                                   // Every header of the group is checked, with a
                                                                   // redraw after each one.
                                                                   for (GermanAirport airport : listOfAirports) {
                                                                       if (!airport.isAirport() && airport.getPartOfGermany() == listOfAirports.get(position).getPartOfGermany()) {
                                                                           airport.setIsChecked(true);
                                                                           notifyDataSetChanged();
                                                                       }
                                                                   }
                                                               }
                                                           } else {
                                                               // Only the first checked header of the group is
                                                               // unchecked. For example, in a group with three
                                                               // checked airports and a checked header, unchecking
                                                               // any one airport also unchecks the header.
                                                               for (GermanAirport airport : listOfAirports) {
                                                                   if (!airport.isAirport() && airport.getPartOfGermany() == listOfAirports.get(position).getPartOfGermany() && airport.isChecked()) {
                                                                       airport.setIsChecked(false);
                                                                       notifyDataSetChanged();
                                                                       break;
                                                                   }
                                                               }
                                                           }
                                                       } else {
                                                           // A region entry toggles all of its airports
                                                           for (GermanAirport airport : listOfAirports) {
                                                               // The header's new state is copied to every entry of
                                                               // its group, itself included, so one click checks or
                                                               // clears the whole group.
                                                               if (airport.getPartOfGermany() == listOfAirports.get(position).getPartOfGermany()) {
                                                                   airport.setIsChecked(listOfAirports.get(position).isChecked());
                                                               }
                                                           }
                                                           notifyDataSetChanged();
                                                       }
                                                   }

                                               }
        );

        // The row's id becomes its current position and is reassigned whenever the row is rebound.
        convertView.setId(position);

        return convertView;
    }


    private static class ViewHolder {
        TextView tvName;
        CheckBox checkAirport;
    }
}
