// Stand-in for the sectioned list view library (com.iainconnor.sectionedlistview), which no
// registry serves: only the members this app calls.
package com.iainconnor.sectionedlistview;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * A list click listener for a BaseSectionedAdapter: tells which section and position was
 * clicked, or which section header, list header view or list footer view.
 */
public abstract class SectionedListViewOnItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

    public abstract void onSectionHeaderClick(AdapterView<?> adapterView, View view, int section, long id);

    public abstract void onListHeaderClick(AdapterView<?> adapterView, View view, int headerNumber, long id);

    public abstract void onListFooterClick(AdapterView<?> adapterView, View view, int footerNumber, long id);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerCount = adapterView instanceof ListView ? ((ListView) adapterView).getHeaderViewsCount() : 0;
        if (position < headerCount) {
            onListHeaderClick(adapterView, view, position, id);
            return;
        }
        Adapter adapter = adapterView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int adapterPosition = position - headerCount;
        int adapterCount = adapter != null ? adapter.getCount() : 0;
        if (adapterPosition >= adapterCount) {
            onListFooterClick(adapterView, view, adapterPosition - adapterCount, id);
        } else if (adapter instanceof BaseSectionedAdapter) {
            BaseSectionedAdapter sectionedAdapter = (BaseSectionedAdapter) adapter;
            int[] place = sectionedAdapter.locate(adapterPosition);
            if (place[1] < 0) {
                onSectionHeaderClick(adapterView, view, place[0], id);
            } else {
                onItemClick(adapterView, view, place[0], place[1], id);
            }
        }
    }
}
