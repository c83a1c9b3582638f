package com.belnerex.pirateship.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * This implements a modified version of the SwipeRefreshLayout widget.
 *
 * When a horizontally scrolling child such as a ViewPager sits inside a SwipeRefreshLayout,
 * the layout may take over touches meant for the child.
 * Hence, this class overrides onInterceptTouchEvent() so that horizontal moves are declined,
 * allowing the ViewPager to capture them instead.
 */
public class SloppySwipeRefreshLayout extends SwipeRefreshLayout {
    float previousX;
    boolean declinedMoveEvent; // so we don't lose an event
    int touchSlop; // our ambiguity threshold. if the finger moves more than this, we declare it to be NOT ambiguous.
    boolean isSloppy = false; // assume the views don't require ambiguity detection

    public SloppySwipeRefreshLayout(Context context) {
        super(context);
        setup();
    }

    public SloppySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    protected void setup() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setSloppy(boolean set) { isSloppy = set; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSloppy) { // a normal non-sloppy swipe refresh layout, just pass the touch event straight through
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousX = ev.getX();
                declinedMoveEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Check if we are swiping horizontally.
                // If we are, auto-decline this event.
                float curX = ev.getX();
                // Measured from the down point, not the last move, because previousX is only set
                // on ACTION_DOWN.
                float deltaXAbs = Math.abs(curX - previousX);
                // Once a gesture has moved more than touchSlop sideways, every later move in it is
                // declined, even if the finger comes back. Only ACTION_DOWN clears this. With
                // touchSlop 16 px, a down at x=100 and a move to x=120 gives 20 > 16, so the move
                // is declined.
                if (declinedMoveEvent || deltaXAbs > touchSlop) {
                    declinedMoveEvent = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
