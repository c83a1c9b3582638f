package com.belnerex.pirateship.views;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * The sliding pane of the tablet layout: the list pane over the details pane.
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    /**
     * Listener for the pane's slide, open and close, set through setPanelSlideListener.
     */
    public interface PanelSlideListener extends SlidingPaneLayout.PanelSlideListener {
    }

    public CustomSlidingPaneLayout(Context context) {
        super(context);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
