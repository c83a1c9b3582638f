/*
 * Feeds an autocomplete field with airports from a remote service. Filtering runs on the Filter's
 * worker thread: text shorter than three characters sends no request, and every filtering returns
 * an empty result at once, which clears the list. The service's answer is then published from the
 * Retrofit callback, but only if its text is still the latest one recorded in latestConstraint.
 * Rows show name, IATA code and country through a view holder, and convertResultToString gives the
 * text placed in the field when a suggestion is picked.
 */
package com.belnerex.pirateship.unified_search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.unified_search.model.Airport;
import com.belnerex.pirateship.unified_search.model.AirportResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Autocomplete adapter whose suggestions come from the remote airports service. Each response to
 * the latest text replaces the shown list.
 */
public class AirportSuggestionsAdapter extends ArrayAdapter<Airport> {
    /**
     * Starts as a copy of the constructor list and is replaced by each accepted response; rows are
     * drawn from the ArrayAdapter's own list, which publishResults fills.
     */
    List<Airport> mAirport;
    private LayoutInflater layoutInflater;
    /**
     * isSelected and selected are only stored and returned here, for the caller to use.
     */
    private boolean isSelected = false;
    private Airport selected;
    // The text of the latest filtering; an answer for any earlier text is dropped.
    private volatile CharSequence latestConstraint;

    public AirportSuggestionsAdapter(Context context, int textViewResourceId, List<Airport> objects) {
        super(context, textViewResourceId, objects);
        mAirport = new ArrayList<Airport>(objects.size());
        mAirport.addAll(objects);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a new row is inflated, and its views are cached in a ViewHolder tag,
        // only when there is no row to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_airport_suggestion, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
            holder.tvCode = (TextView) convertView.findViewById(R.id.text_code);
            holder.tvCountry = (TextView) convertView.findViewById(R.id.text_country);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //fill your controls here
        Airport airport = getItem(position);
        holder.tvName.setText(airport.getName());
        holder.tvCode.setText(airport.getIata());
        holder.tvCountry.setText(airport.getCountryName());

        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvCode;
        TextView tvCountry;
    }

    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            Airport airport = (Airport)resultValue;
            // For example, name "Name", IATA "ABC" and country "Land" give "Name (ABC), Land".
            return airport.getName() + " (" + airport.getIata() + ")" + ", " + airport.getCountryName();
        }

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // Recorded before the length check, so even a short text makes any pending answer for
            // an earlier text stale.
            latestConstraint = constraint;
            if (constraint == null || constraint.length() < 3)
                return filterResults;

            // Results arrive asynchronously and are published from the callback
            ApplicationController.getAirportsRestApiService().getAirports(constraint.toString(), new Callback<AirportResponse>() {
                @Override
                public void success(AirportResponse airportResponse, Response response) {
                    // A reply for any text other than the latest is dropped, so a slow answer
                    // cannot overwrite newer suggestions.
                    if (!constraint.equals(latestConstraint))
                        return;
                    FilterResults filterResults = new FilterResults();
                    mAirport = airportResponse.getAirports();
                    filterResults.values = mAirport;
                    filterResults.count = mAirport.size();
                    // publishResults is called directly here because this answer arrives after
                    // performFiltering has already returned its empty result.
                    publishResults(constraint, filterResults);

                }

                @Override
                public void failure(RetrofitError error) {
                }

            });
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Clearing first means an empty result leaves no old suggestions behind.
            clear();
            if (results != null && results.count > 0) {
                // The cast requires the response list to be an ArrayList.
                ArrayList<Airport> filteredList = (ArrayList<Airport>) results.values;
                for (Airport airport : filteredList) {
                    add(airport);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Airport getSelected() {
        return selected;
    }

    public void setSelected(Airport selected) {
        this.selected = selected;
    }
}
