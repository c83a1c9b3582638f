/*
 * Event carrying a list of currencies; the constructor stores the given list and getCurrencies
 * returns the same reference.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Currency;

import java.util.ArrayList;

public class CurrenciesUpdated extends Base {
    protected ArrayList<Currency> currencies;

    public CurrenciesUpdated(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }
}
