/*
 * Supplies a spinner with month names read from a string array resource, one text row per name.
 * The names are loaded once in the constructor. If the spinner, its context or its resources are
 * missing, the list stays null and getCount reports zero.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.view_holders.SpinnerRowViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class AlertMonthsAdapter extends BaseAdapter {

    Spinner spinner;

    ArrayList<String> months;

    /**
     * This is the only view type. Its string form is the tag the helper uses to match recycled
     * rows to this layout.
     */
    private final int MONTH_VIEW_TYPE = 0;

    public AlertMonthsAdapter(Spinner parent){
        spinner = parent;

        if(spinner != null && spinner.getContext() != null && spinner.getContext().getResources() != null){
            months = new ArrayList<String>(Arrays.asList(spinner.getContext().getResources().getStringArray(R.array.month_names)));
        }
    }

    @Override
    public int getCount() {
        return (months == null) ? 0 : months.size();
    }


    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return (months != null && months.size() > position) ? months.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, since the names have no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        SpinnerRowViewHolder spinnerRowViewHolder;

        String viewTypeTag = Integer.toString(MONTH_VIEW_TYPE);

        // View Holder pattern to re-use views instead of creating new views.
        Object[] holderResults = ViewHelpers.processViewHolderPattern(spinner.getContext(), R.layout.spinner_row, viewTypeTag, parent, convertView, SpinnerRowViewHolder.class);
        // Slot 0 holds the row view and slot 1 its holder. Both are either reused from convertView
        // or newly inflated.
        rowView = (View)holderResults[0];
        spinnerRowViewHolder = (SpinnerRowViewHolder)holderResults[1];

        spinnerRowViewHolder.getText().setText(months.get(position));

        return rowView;
    }

}
