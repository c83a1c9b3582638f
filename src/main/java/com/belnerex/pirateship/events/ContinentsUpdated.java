/*
 * Event carrying a list of continents, a subclass of Base; the constructor stores the given list
 * and getContinents returns that same reference.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Continent;

import java.util.ArrayList;

public class ContinentsUpdated extends Base {
    protected ArrayList<Continent> continents;

    public ContinentsUpdated(ArrayList<Continent> continents) {
        this.continents = continents;
    }

    public ArrayList<Continent> getContinents() {
        return continents;
    }
}
