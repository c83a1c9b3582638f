/*
 * Lists the currencies given to setCurrencies as spinner rows. getView fills rows through the
 * shared view holder helper, so rows it made earlier are reused. getPosition maps a currency back
 * to its row for selecting it.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.rest.models.Currency;
import com.belnerex.pirateship.view_holders.SpinnerRowViewHolder;

import java.util.ArrayList;

/**
 * Spinner adapter listing the currencies an alert's maximum price can be given in.
 */
public class AlertCurrenciesAdapter extends BaseAdapter {

    /**
     * Gives the context that rows are inflated with.
     */
    Spinner spinner;

    ArrayList<Currency> currencies;

    /**
     * Its string form is the holder tag, so only rows that getView built with this tag are reused.
     */
    private final int CURRENCY_VIEW_TYPE = 0;

    public AlertCurrenciesAdapter(Spinner parent) {
        spinner = parent;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return (currencies == null) ? 0 : currencies.size();
    }

    @Override
    public Currency getItem(int position) {
        // Gives null for a position past the end, or while no list is set.
        return (currencies != null && currencies.size() > position) ? currencies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String viewTypeTag = Integer.toString(CURRENCY_VIEW_TYPE);

        // View Holder pattern to re-use views instead of creating new views.
        Object[] holderResults = ViewHelpers.processViewHolderPattern(spinner.getContext(), R.layout.spinner_row, viewTypeTag, parent, convertView, SpinnerRowViewHolder.class);
        View rowView = (View) holderResults[0];
        SpinnerRowViewHolder spinnerRowViewHolder = (SpinnerRowViewHolder) holderResults[1];

        // The row shows the currency's toString.
        spinnerRowViewHolder.getText().setText(currencies.get(position).toString());

        return rowView;
    }

    /**
     * Returns the row of the currency, or 0, the first row, when it is null or not listed.
     */
    public int getPosition(Currency currency) {
        int position = 0;
        if (currency != null && currencies != null) {
            // indexOf matches by equals; for example, a currency at index 2 gives row 2, while one
            // not listed gives -1, which leaves the row at 0.
            int index = currencies.indexOf(currency);
            if (index >= 0) {
                position = index;
            }
        }
        return position;
    }
}
