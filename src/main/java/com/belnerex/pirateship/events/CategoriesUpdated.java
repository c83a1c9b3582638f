/*
 * Event carrying a list of categories; the constructor keeps the passed list and getCategories
 * hands back that same reference.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Category;

import java.util.ArrayList;

public class CategoriesUpdated extends Base {
    protected ArrayList<Category> categories;

    public CategoriesUpdated(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
