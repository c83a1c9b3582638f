/*
 * Backs a spinner with 24 fixed hourly rows, each item and id being its position. Row n is
 * labelled with hour n+1, and row views are reused through a tagged view-holder helper.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.view_holders.SpinnerRowViewHolder;

public class PushTimeAdapter extends BaseAdapter {

    private final int TIME_VIEW_TYPE = 0;

    Spinner spinner;

    public PushTimeAdapter(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public int getCount() {
        return 24;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String expectedTag = Integer.toString(TIME_VIEW_TYPE);
        Object[] rowAndHolder = ViewHelpers.processViewHolderPattern(spinner.getContext(), R.layout.spinner_row, expectedTag, parent, convertView, SpinnerRowViewHolder.class);
        View rowView = (View) rowAndHolder[0];
        SpinnerRowViewHolder viewHolder = (SpinnerRowViewHolder) rowAndHolder[1];

        // Position 0 shows "1:00" and position 23 shows "24:00"; the selected item is the
        // zero-based position, not the hour.
        viewHolder.getText().setText((position + 1) + ":00");

        return rowView;
    }

}
