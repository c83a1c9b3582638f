package com.belnerex.junkdrawer;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;

/**
 * View helpers: the view holder pattern for adapter rows, and small list and layout checks.
 */
public class ViewHelpers {

    private ViewHelpers() {}

    /**
     * Reuses convertView when it holds a view holder made with the same tag; otherwise inflates
     * layout into a new row and builds a holder of holderClass for it through its (View, Object)
     * constructor. The holder is kept as the row's tag.
     *
     * @return {row, holder}
     */
    public static Object[] processViewHolderPattern(Context context, @LayoutRes int layout, String tag,
                                                    ViewGroup parent, View convertView,
                                                    Class<? extends ViewHolder> holderClass) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holderClass.isInstance(holder) && (tag == null ? holder.tag == null : tag.equals(holder.tag))) {
                return new Object[]{convertView, holder};
            }
        }

        View row = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder holder;
        try {
            Constructor<? extends ViewHolder> constructor = holderClass.getDeclaredConstructor(View.class, Object.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(row, tag);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create view holder " + holderClass.getName(), e);
        }
        row.setTag(holder);
        return new Object[]{row, holder};
    }

    /**
     * True when the list is empty or scrolled fully to its top.
     */
    public static boolean isListViewAtTop(ListView listView) {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public static void removeAllViews(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Holds the views of one row. The constructor keeps the tag and calls processView, where a
     * subclass looks up its views.
     */
    public abstract static class ViewHolder {

        protected final Object tag;

        public ViewHolder(View view, Object tag) {
            this.tag = tag;
            processView(view);
        }

        public abstract void processView(View view);
    }
}
