// Stand-in for the sectioned list view library (com.iainconnor.sectionedlistview), which no
// registry serves: only the members this app calls.
package com.iainconnor.sectionedlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListAdapter made of sections, each an optional header row followed by its item rows.
 * Subclasses answer per section and position; this class maps those onto the flat list
 * positions the ListView uses. Item view types (0 to getItemViewTypeCount() - 1) come first,
 * header view types follow them.
 */
public abstract class BaseSectionedAdapter extends BaseAdapter {

    public abstract int getSectionCount();

    public abstract int getCountInSection(int section);

    public abstract boolean doesSectionHaveHeader(int section);

    /**
     * Whether the list header at this index should stay pinned at the top; this stand-in does
     * not pin headers.
     */
    public abstract boolean shouldListHeaderFloat(int headerIndex);

    public abstract int getItemViewType(int section, int position);

    public abstract int getHeaderItemViewType(int section);

    public abstract int getItemViewTypeCount();

    public abstract int getHeaderViewTypeCount();

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * The flat position of the section's header (of its first row when it has no header).
     */
    public int getGlobalPositionForHeader(int section) {
        int globalPosition = 0;
        for (int i = 0; i < section; i++) {
            globalPosition += getRowCountInSection(i);
        }
        return globalPosition;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getRowCountInSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int globalPosition) {
        int[] place = locate(globalPosition);
        return place[1] < 0 ? null : getItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int globalPosition) {
        int[] place = locate(globalPosition);
        return place[1] < 0 ? globalPosition : getItemId(place[0], place[1]);
    }

    @Override
    public View getView(int globalPosition, View convertView, ViewGroup parent) {
        int[] place = locate(globalPosition);
        return place[1] < 0 ? getHeaderView(place[0], convertView, parent) : getView(place[0], place[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, getItemViewTypeCount() + getHeaderViewTypeCount());
    }

    @Override
    public int getItemViewType(int globalPosition) {
        int[] place = locate(globalPosition);
        if (place[1] < 0) {
            return getItemViewTypeCount() + getHeaderItemViewType(place[0]);
        }
        return getItemViewType(place[0], place[1]);
    }

    /**
     * Returns {section, position in section}, the position being -1 for the section's header.
     */
    int[] locate(int globalPosition) {
        int remaining = globalPosition;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            boolean hasHeader = doesSectionHaveHeader(section);
            int rows = getRowCountInSection(section);
            if (remaining < rows) {
                return new int[] {section, hasHeader ? remaining - 1 : remaining};
            }
            remaining -= rows;
        }
        throw new IndexOutOfBoundsException("Position " + globalPosition + " is past the end of the list (" + getCount() + " rows).");
    }

    private int getRowCountInSection(int section) {
        return getCountInSection(section) + (doesSectionHaveHeader(section) ? 1 : 0);
    }
}
