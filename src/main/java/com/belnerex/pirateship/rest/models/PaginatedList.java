package com.belnerex.pirateship.rest.models;

import java.util.ArrayList;

/**
 * One page of a list: the "elements" of the page and the "pagination" cursors that lead to the
 * pages before and after it.
 */
public class PaginatedList<T> extends Base {

    protected ArrayList<T> elements;

    protected Pagination pagination;

    public ArrayList<T> getElements() {
        return elements;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
