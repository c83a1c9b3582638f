/*
 * Builds the ladder of alert price thresholds offered in a spinner and shows each one as a whole
 * number formatted for the app locale. The thresholds are computed once in the constructor from
 * the min and max integer resources. getPosition maps a dollar amount back to a spinner index. If
 * the spinner or its resources are missing, steps stays null and the count is zero.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.view_holders.SpinnerRowViewHolder;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AlertPricesAdapter extends BaseAdapter {

    Spinner spinner;

    NumberFormat format;

    ArrayList<Integer> steps;

    Integer minValue;
    Integer stepValue;
    Integer maxValue;


    private final int PRICE_VIEW_TYPE = 0;

    public AlertPricesAdapter(Spinner parent){
        spinner = parent;

        if(spinner != null && spinner.getContext() != null && spinner.getContext().getResources() != null){

            minValue = spinner.getContext().getResources().getInteger(R.integer.alert_price_min);
            maxValue = spinner.getContext().getResources().getInteger(R.integer.alert_price_max);

            // Steps start 100 apart. Once a value of 1000 or more has been added, the step
            // switches to the alert_price_step resource for every later value. For example,
            // starting at 800 gives 800, 900, 1000, then 1000 plus that step, and so on while the
            // value is at most maxValue. maxValue itself appears only if the ladder lands on it
            // exactly.
            stepValue = 100;
            format = NumberFormat.getNumberInstance(ApplicationController.getAppLocale());
            // With no fraction digits, amounts show without decimals and are grouped per locale.
            format.setMaximumFractionDigits(0);

            steps = new ArrayList<Integer>();
            for(int i = minValue; i <= maxValue; i += stepValue){
                steps.add(i);

                if(i >= 1000){
                    stepValue = spinner.getContext().getResources().getInteger(R.integer.alert_price_step);
                }
            }

        }
    }

    @Override
    public int getCount() {
        return (steps == null) ? 0 : steps.size();
    }


    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return (steps != null && steps.size() > position) ? steps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        SpinnerRowViewHolder spinnerRowViewHolder;

        String viewTypeTag = Integer.toString(PRICE_VIEW_TYPE);

        // View Holder pattern to re-use views instead of creating new views.
        Object[] holderResults = ViewHelpers.processViewHolderPattern(spinner.getContext(), R.layout.spinner_row, viewTypeTag, parent, convertView, SpinnerRowViewHolder.class);
        rowView = (View)holderResults[0];
        spinnerRowViewHolder = (SpinnerRowViewHolder)holderResults[1];

        spinnerRowViewHolder.getText().setText(format.format(steps.get(position)));

        return rowView;
    }

    /**
     * Returns the index of the first step at or above the amount. With steps 800, 900 and 1000, an
     * amount of 850 gives 1. An amount above every step, or a null list, falls back to index 0,
     * the lowest price.
     */
    public int getPosition(double dollarValue){
        int position = 0;
        if(steps != null){
            for(int i = 0; i < steps.size(); i++){
                if(steps.get(i) >= dollarValue){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

}
