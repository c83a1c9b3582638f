/*
 * Suggests destinations for an autocomplete field by searching a local list of Region entries and
 * their subregions. Filtering needs at least three characters and matches names case-insensitively
 * as substrings. It collects matching regions and matching subregions into one Parcelable list,
 * which publishResults puts into the adapter. getView and convertResultToString both render Region
 * and Subregion, appending a subregion's airport code in brackets when it has one. The searched
 * list can be swapped through setmRegion, and selected and isSelected are plain holders for the
 * caller.
 */
package com.belnerex.pirateship.unified_search.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.unified_search.model.Region;
import com.belnerex.pirateship.unified_search.model.Subregion;

import java.util.ArrayList;
import java.util.List;

public class DestinationSuggestionsAdapter extends ArrayAdapter<Parcelable> {
    /**
     * The source the filter searches, kept apart from the adapter's displayed list, which
     * publishResults clears and refills.
     */
    private ArrayList<Parcelable> mRegion;
    private LayoutInflater layoutInflater;
    private boolean isSelected = false;
    private Parcelable selected;

    public DestinationSuggestionsAdapter(Context context, int textViewResourceId, List<Parcelable> objects) {
        super(context, textViewResourceId, objects);
        mRegion = new ArrayList<Parcelable>(objects.size());
        mRegion.addAll(objects);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_package_suggestion, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.text_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Region and Subregion share one row layout; an item of any other type keeps whatever text
        // the recycled row already had.
        if (getItem(position) instanceof Region) {
            //fill your controls here
            Region region = (Region) getItem(position);
            holder.tvName.setText(region.getName());
            // Price text is the currency, a space, then the amount; for example, currency "EUR"
            // and amount 120 give "EUR 120".
            holder.tvPrice.setText(region.getPrice().getCurrency() + " " + region.getPrice().getAmount());
        } else if (getItem(position) instanceof Subregion) {
            Subregion subregion = (Subregion) getItem(position);
            // The code is appended only when it is non-null and non-empty: name "Island" with code
            // "ABC" shows "Island (ABC)", and with code "" it shows just "Island".
            holder.tvName.setText(subregion.getName() + (subregion.getAirportCode() != null && subregion.getAirportCode().length() > 0 ? " (" + subregion.getAirportCode() + ")" : ""));
            holder.tvPrice.setText(subregion.getPrice().getCurrency() + " " + subregion.getPrice().getAmount());
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
    }

    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {

            // Any value that is neither a Region nor a Subregion turns into an empty string in the
            // field.
            String str = "";
            if (resultValue instanceof  Region) {
                Region region = (Region)resultValue;
                str = region.getName();
            }
            else if (resultValue instanceof  Subregion) {
                Subregion subregion = (Subregion)resultValue;
                str = subregion.getName() + (subregion.getAirportCode() != null && subregion.getAirportCode().length() > 0 ? " (" + subregion.getAirportCode() + ")" : "");
            }

            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();


            // Null or shorter text returns an empty result, so publishing it empties the list.
            if (constraint != null && constraint.length() >= 3) {
                ArrayList<Parcelable> items = new ArrayList<>();
                // Only Region entries of mRegion are searched. A region is added when its name
                // matches, and each of its matching subregions follows it whether or not the
                // region matched. For example, text "isl" with region "South" holding subregion
                // "Island" adds only that subregion. Both sides are lowercased with the default
                // locale before matching.
                for (Parcelable parcelable : mRegion) {
                    if (parcelable instanceof Region) {
                        if (((Region) parcelable).getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                            items.add(parcelable);
                        // getSubregions() must return a non-null list for every region.
                        for (Subregion subregion : ((Region) parcelable).getSubregions()) {
                            if (subregion.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                items.add(subregion);
                        }
                    }
                }
                filterResults.values = items;
                filterResults.count = items.size();
            }

            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            clear();
            if (results != null && results.count > 0) {
                // The cast holds because performFiltering stores an ArrayList whenever it sets
                // values.
                ArrayList<Parcelable> filteredList = (ArrayList<Parcelable>) results.values;
                for (Parcelable parcelable : filteredList) {
                    add(parcelable);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Returns the live list rather than a copy, so changes made to it affect later filterings.
     */
    public ArrayList<Parcelable> getmRegion() {
        return mRegion;
    }

    public void setmRegion(ArrayList<Parcelable> mRegion) {
        this.mRegion = mRegion;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Parcelable getSelected() {
        return selected;
    }

    public void setSelected(Parcelable selected) {
        this.selected = selected;
    }
}
