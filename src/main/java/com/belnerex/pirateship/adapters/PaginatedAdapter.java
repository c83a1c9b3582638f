/*
 * Base for a sectioned list adapter that loads pages in both directions, keeping one stored cursor
 * pair, a page counter and two can-page flags. Subclasses supply fetchPage, which is meant to call
 * addLoadingView, then updatePagination when a page arrives or addErrorView when it fails, as
 * ResultsAdapter does. checkIfPageShouldBeFetched runs while rows are bound and starts those
 * fetches near either end. Spinner and error rows are single, lazily inflated views, added as list
 * headers for the previous direction and as footers for the next. Each flag is cleared before a
 * scroll-triggered fetch and by an error, and only updatePagination sets it again.
 */
package com.belnerex.pirateship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iainconnor.sectionedlistview.BaseSectionedAdapter;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.rest.models.Pagination;

import java.util.HashMap;

import retrofit.RetrofitError;

public abstract class PaginatedAdapter extends BaseSectionedAdapter {

    /**
     * Stored cursor pair for the loaded range. After the first page it is that response's own
     * object, and later pages overwrite its cursors.
     */
    Pagination pagination;
    View loadingView, errorView;
    ListView listView;
    /**
     * Keeps the error view from being added twice for the same direction; removing the error view
     * clears it.
     */
    private boolean errorShownPrevious, errorShownNext;
    /**
     * Row distances from the top of the first section and from the end of the last section at
     * which a fetch starts.
     */
    private final int START_LOADING_FROM_BOTTOM = 3, START_LOADING_FROM_TOP = 3;
    private boolean canPagePrevious, canPageNext;
    /**
     * Counter reported only through getPageNumber. A NEXT load adds one; any other direction, null
     * included, subtracts one.
     */
    protected int pageNumber;

    protected PaginatedAdapter(ListView listView) {
        this(listView, null);
    }

    protected PaginatedAdapter(ListView listView, Pagination pagination) {
        this.listView = listView;
        errorShownPrevious = false;
        errorShownNext = false;
        // With no direction, updatePagination takes the counter from 0 to -1 and sets both flags
        // from whatever cursors the given pagination has.
        setPagination(pagination);
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        updatePagination(pagination, null);
    }

    /**
     * Drops cursors and data, then loads with an empty query, because getQueryParams adds nothing
     * while the pagination is null.
     */
    public void fetchFirstPage() {
        reset();
        fetchPage(Pagination.Direction.NEXT);
    }

    protected void reset() {
        // Clearing first makes updatePagination adopt the null argument and restart the counter,
        // which ends at 1 with both flags false.
        pagination = null;
        updatePagination(null, Pagination.Direction.NEXT);
        resetPaginatedData();
        notifyDataSetChanged();
    }

    public abstract void resetPaginatedData();

    public abstract void fetchPage(Pagination.Direction direction);

    /**
     * Only exact positions trigger. With one section of 20 rows, row 3 fetches previous and row 17
     * fetches next. With 6 rows both tests meet at row 3 and previous wins; with fewer than 3 rows
     * the next test never matches.
     */
    public void checkIfPageShouldBeFetched(int section, int position) {
        if (section == 0 && position == START_LOADING_FROM_TOP && canPagePrevious) {
            // Fetch Previous
            canPagePrevious = false;
            // The flag was just cleared, so rebinding this row while the request runs does not
            // fetch again.
            fetchPage(Pagination.Direction.PREVIOUS);
        } else if (section == getSectionCount() - 1 && position == getCountInSection(section) - START_LOADING_FROM_BOTTOM && canPageNext) {
            // Fetch Next
            canPageNext = false;
            fetchPage(Pagination.Direction.NEXT);
        }
    }

    /**
     * Swaps the direction's spinner for the error row, once per direction until removeErrorView or
     * removeErrorViews resets the guard. Clearing the flag stops scrolling from refetching, so a
     * retry has to come from the error row.
     */
    public void addErrorView(Pagination.Direction direction, RetrofitError error) {
        removeLoadingView(direction);

        if (direction == Pagination.Direction.PREVIOUS && !errorShownPrevious) {
            canPagePrevious = false;
            errorShownPrevious = true;
            listView.addHeaderView(setupErrorView(getErrorView(), direction, error));
        } else if (direction == Pagination.Direction.NEXT && !errorShownNext) {
            canPageNext = false;
            errorShownNext = true;
            listView.addFooterView(setupErrorView(getErrorView(), direction, error));
        }
    }

    /**
     * Any earlier error row for this direction is removed first. A retry therefore replaces the
     * error with a spinner, and a later failure can show the error again.
     */
    public void addLoadingView(Pagination.Direction direction) {

        if (direction == Pagination.Direction.PREVIOUS) {
            removeErrorView(direction);
            listView.addHeaderView(setupLoadingView(getLoadingView(), direction));
        } else {
            removeErrorView(direction);
            listView.addFooterView(setupLoadingView(getLoadingView(), direction));
        }

    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Takes only the cursor for the loading direction and clears the opposite flag; a null
     * direction takes both. Example: after a NEXT page that has a next cursor, canPageNext is true
     * and canPagePrevious is false.
     */
    public void updatePagination(Pagination pagination, Pagination.Direction loadingDirection) {

        // If nothing is stored yet, the argument becomes the stored pagination and the counter
        // restarts at 0 before the step below, so the first NEXT page counts as 1.
        if (this.pagination == null) {
            pageNumber = 0;
            this.pagination = pagination;
        }

        if (loadingDirection == Pagination.Direction.NEXT) {
            pageNumber++;
        } else {
            pageNumber--;
        }

        // When this branch runs the argument is non-null, and a null stored value was just
        // replaced by it, so the setter has a target.
        if ((loadingDirection == null || loadingDirection == Pagination.Direction.PREVIOUS) && pagination != null && pagination.getPrevious() != null) {
            canPagePrevious = true;
            this.pagination.setPrevious(pagination.getPrevious());
        } else {
            canPagePrevious = false;
        }

        if ((loadingDirection == null || loadingDirection == Pagination.Direction.NEXT) && pagination != null && pagination.getNext() != null) {
            canPageNext = true;
            this.pagination.setNext(pagination.getNext());
        } else {
            canPageNext = false;
            // The last page drops the stored next cursor, so "no next page" reads the same here.
            if (loadingDirection == Pagination.Direction.NEXT && this.pagination != null) {
                this.pagination.setNext(null);
            }
        }

    }

    public boolean isCanPagePrevious() {
        return canPagePrevious;
    }

    public boolean isCanPageNext() {
        return canPageNext;
    }

    public abstract View setupLoadingView(View loadingView, Pagination.Direction loadingDirection);

    public abstract View setupErrorView(View errorView, Pagination.Direction loadingDirection, RetrofitError error);

    /**
     * Uses the cursor's own direction string as the key. The map stays empty when there is no
     * stored pagination, no cursor for that direction, or a null direction.
     */
    protected HashMap<String, String> getQueryParams(Pagination.Direction loadingDirection) {
        HashMap<String, String> queryParams = new HashMap<>();

        if (loadingDirection == Pagination.Direction.PREVIOUS && pagination != null && pagination.getPrevious() != null) {
            queryParams.put(pagination.getPrevious().getDirection(), pagination.getPrevious().getCursor());
        } else if (loadingDirection == Pagination.Direction.NEXT && pagination != null && pagination.getNext() != null) {
            queryParams.put(pagination.getNext().getDirection(), pagination.getNext().getCursor());
        }

        return queryParams;
    }

    protected void removeLoadingAndErrorViews() {
        removeLoadingViews();
        removeErrorViews();
    }

    /**
     * Removes the one spinner from both ends, since it may have been added as either a header or a
     * footer.
     */
    protected void removeLoadingViews() {
        listView.removeFooterView(loadingView);
        listView.removeHeaderView(loadingView);
    }

    protected void removeLoadingView(Pagination.Direction direction) {

        if (loadingView != null) {
            if (direction == Pagination.Direction.PREVIOUS) {
                listView.removeHeaderView(loadingView);
            } else {
                listView.removeFooterView(loadingView);
            }
        }

    }

    /**
     * Both guards are reset even when the error view was never inflated.
     */
    protected void removeErrorViews() {
        if (errorView != null) {
            listView.removeFooterView(errorView);
            listView.removeHeaderView(errorView);
        }
        errorShownPrevious = false;
        errorShownNext = false;
    }

    protected void removeErrorView(Pagination.Direction direction) {
        if (direction == Pagination.Direction.PREVIOUS) {
            if (errorView != null) {
                listView.removeHeaderView(errorView);
            }

            errorShownPrevious = false;
        } else {
            if (errorView != null) {
                listView.removeFooterView(errorView);
            }

            errorShownNext = false;
        }
    }

    protected View getLoadingView() {

        if (loadingView == null) {
            // Inflated against the list without being attached, so it gets list layout params but
            // only shows once it is added as a header or footer.
            LayoutInflater layoutInflater = (LayoutInflater) listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadingView = layoutInflater.inflate(R.layout.loading_spinner, listView, false);
        }

        return loadingView;
    }

    protected View getErrorView() {

        if (errorView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            errorView = layoutInflater.inflate(R.layout.loading_error, listView, false);
        }

        return errorView;
    }

}
