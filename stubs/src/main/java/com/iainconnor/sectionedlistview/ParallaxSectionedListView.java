// Stand-in for the sectioned list view library (com.iainconnor.sectionedlistview), which no
// registry serves: only the members this app calls.
package com.iainconnor.sectionedlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView for sectioned adapters that can move one view (usually its first list header) at
 * a fraction of the scroll speed, for a parallax effect.
 */
public class ParallaxSectionedListView extends ListView {

    private View parallaxView;
    private float parallaxFactor;
    private OnScrollListener outsideScrollListener;

    public ParallaxSectionedListView(Context context) {
        super(context);
        init();
    }

    public ParallaxSectionedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxSectionedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * While the view is scrolled up by d pixels, it is shifted by -d * factor: a factor of -0.3
     * moves it back down by 0.3 d, so it scrolls slower than the list.
     */
    public void parallaxViewBy(View view, float factor) {
        parallaxView = view;
        parallaxFactor = factor;
        updateParallax();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outsideScrollListener = listener;
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outsideScrollListener != null) {
                    outsideScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateParallax();
                if (outsideScrollListener != null) {
                    outsideScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void updateParallax() {
        if (parallaxView == null) {
            return;
        }
        if (parallaxView.getParent() == this) {
            parallaxView.setTranslationY(Math.min(0, parallaxView.getTop()) * parallaxFactor);
        } else {
            parallaxView.setTranslationY(0);
        }
    }
}
