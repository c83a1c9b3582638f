package com.belnerex.pirateship.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Draws the theme's list divider below each row of a vertical RecyclerView.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }
}
