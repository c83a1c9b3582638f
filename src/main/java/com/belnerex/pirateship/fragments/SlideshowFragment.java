/*
 * Hosts a paged, auto-advancing slideshow of posts. onCreateView binds the pager and circle
 * indicator, then setupSlideshow attaches a SlideshowAdapter, starts fetching posts, wires the
 * page and touch listeners, starts the timer, and swaps the pager's private scroller for one with
 * a fixed one-second scroll. A java.util.Timer runs AdvanceSlideshowTask every five seconds; the
 * task posts to the UI thread and moves to the next page, wrapping to the first. fetchPosts pauses
 * the timer, and childRefreshCompleted resumes it and passes the callback on to an optional
 * listener. An optional container interface can block touches and auto-advance.
 */
package com.belnerex.pirateship.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.SlideshowAdapter;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.SlideshowContainerInterface;
import com.viewpagerindicator.CirclePageIndicator;

import icepick.Icicle;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class SlideshowFragment<T extends SlideshowContainerInterface, U extends OnChildRefreshedInterface> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnChildRefreshedInterface {
    public static final String BACKSTACK_KEY        = "slideshow";
    /**
     * Period of the auto-advance timer in seconds. It is also the first delay when the slideshow
     * starts or a refresh completes.
     */
    protected final int AUTOADVANCE_SLIDESHOW_SECONDS = 5;
    /**
     * First delay after an allowed touch, so the touched page stays up longer before advancing
     * resumes.
     */
    protected final int AUTOADVANCE_SLIDESHOW_WAIT_AFTER_TOUCH_SECONDS = 10;
    protected final float IMAGE_ROTATION_DEGREES = 5f;
    protected final int IMAGE_ROTATION_SECONDS = 0;
    protected final String AUTOADVANCE_SLIDESHOW_TAG = "slideshow";

    protected SlideshowContainerInterface slideshowContainerInterface;
    protected OnChildRefreshedInterface onChildRefreshedInterface;

    @Bind(R.id.slideshow) ViewPager slideshow;
    @Bind(R.id.indicator) CirclePageIndicator slideshowIndicator;

    /**
     * Index of the selected page. The indicator's page listener keeps it current, Icepick saves
     * and restores it, and it feeds the analytics swipe label.
     */
    @Icicle Integer slideshowCurrentPage = 0;

    SlideshowAdapter slideshowAdapter;
    /**
     * A new Timer is created on every resume, because a cancelled Timer cannot be scheduled again.
     */
    Timer advanceSlideShowTimer;

    public void setSlideshowContainerInterface(T slideshowContainerInterface) {
        this.slideshowContainerInterface = slideshowContainerInterface;
    }

    public void setOnChildRefreshedInterface(U onChildRefreshedInterface) {
        this.onChildRefreshedInterface = onChildRefreshedInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slideshow, container, false);

        // Binding must come before setupSlideshow, which reads the slideshow and
        // slideshowIndicator fields.
        ButterKnife.bind(this, rootView);
        setupSlideshow(savedInstanceState);

        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void onRefresh() {
        slideshowAdapter.fetchPosts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (slideshowAdapter != null && slideshowAdapter.getPosts() != null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its thread stops posting page changes once the fragment is
        // destroyed.
        pauseAutoadvance();
    }

    public void setupSlideshow(Bundle savedInstanceState) {
        slideshowAdapter = new SlideshowAdapter<>(slideshow, this, getChildFragmentManager());

        slideshow.setAdapter(slideshowAdapter);
        // Keeps up to five pages on each side of the current one alive, so an advance to a
        // neighbour usually finds its slide already built.
        slideshow.setOffscreenPageLimit(5);
        slideshowIndicator.setViewPager(slideshow);

        slideshowAdapter.fetchPosts();

        // setViewPager makes the indicator the pager's page-change listener, so this callback is
        // registered on the indicator, which passes events on.
        slideshowIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                slideshowCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        slideshow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An allowed touch restarts the timer with the longer first delay.
                if (slideshowContainerInterface == null || slideshowContainerInterface.canSlideshowBeTouched()) {
                    resumeAutoadvance(AUTOADVANCE_SLIDESHOW_WAIT_AFTER_TOUCH_SECONDS);
                }

                // Logs one swipe per finger lift, labelled with the 1-based page recorded at that
                // moment; for example, page 0 gives "1".
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AnalyticsHelper.trackEvent("slideshow", "swipe", Integer.toString(slideshowCurrentPage + 1));
                }

                // Returning true consumes the event so the pager does not scroll. That happens
                // only when a container is set and reports the slideshow untouchable.
                return slideshowContainerInterface != null &&
                        slideshowContainerInterface.canSlideshowBeTouched() == false;
            }
        });

        resumeAutoadvance(AUTOADVANCE_SLIDESHOW_SECONDS);

        // Reflection replaces ViewPager's private mScroller so that scrolls the pager starts,
        // including those from setCurrentItem, use AdvanceSlideshowScroller's fixed duration. If
        // the field is missing or inaccessible, the error is logged and the default scroller
        // stays.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            AdvanceSlideshowScroller advanceSlideshowScroller = new AdvanceSlideshowScroller(
                    getActivity(), new AccelerateDecelerateInterpolator());

            scroller.set(slideshow, advanceSlideshowScroller);
        } catch (Exception e) {
            Log.e("Slideshow", "Couldn't setup autoadvance scroll speed `" + e.getMessage() + "`.");
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running timer and schedules a new one: the first tick comes after afterDelay
     * seconds, then one every AUTOADVANCE_SLIDESHOW_SECONDS. For example, afterDelay 10 gives
     * ticks at 10 s, 15 s, 20 s.
     */
    public void resumeAutoadvance(int afterDelay) {
        if (advanceSlideShowTimer != null) {
            advanceSlideShowTimer.cancel();
        }

        // The name labels the timer's background thread.
        advanceSlideShowTimer = new Timer(AUTOADVANCE_SLIDESHOW_TAG);
        advanceSlideShowTimer.scheduleAtFixedRate(new AdvanceSlideshowTask(), afterDelay * 1000,
                AUTOADVANCE_SLIDESHOW_SECONDS * 1000);
    }

    public void pauseAutoadvance() {
        // The field keeps the cancelled timer; resumeAutoadvance cancels it again and replaces it
        // before scheduling.
        if (advanceSlideShowTimer != null) {
            advanceSlideShowTimer.cancel();
        }
    }

    public void fetchPosts() {
        // Auto-advance resumes in childRefreshCompleted once the slides are back.
        pauseAutoadvance();
        slideshowAdapter.fetchPosts();
    }

    @Override
    public void childRefreshCompleted(String tag) {
        // isAdded keeps a detached fragment from starting a timer whose task would call
        // getActivity.
        if (isAdded()) {
            resumeAutoadvance(AUTOADVANCE_SLIDESHOW_SECONDS);
        }
        // Passes the tag unchanged to the optional outer listener.
        if (onChildRefreshedInterface != null) {
            onChildRefreshedInterface.childRefreshCompleted(tag);
        }
    }

    public SlideshowAdapter getSlideshowAdapter() {
        return slideshowAdapter;
    }

    /**
     * Forces every scroll to one second whatever distance or duration the pager asks for, so
     * automatic and swiped page changes settle at the same pace.
     */
    protected class AdvanceSlideshowScroller extends Scroller {
        private final int SCROLL_DURATION_SECONDS = 1;

        public AdvanceSlideshowScroller(Context context) {
            super(context);
        }

        public AdvanceSlideshowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public AdvanceSlideshowScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_SECONDS * 1000);
        }

        /**
         * The requested duration is ignored; for example, a 600 ms request still takes 1000 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_SECONDS * 1000);
        }
    }

    /**
     * Runs on the Timer's thread, so the page change is posted to the UI thread, where the
     * ViewPager must be touched.
     */
    protected class AdvanceSlideshowTask extends TimerTask {
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // With no container, or when the container allows it, the slideshow advances;
                    // otherwise this tick is skipped and the next comes one period later.
                    if (slideshowContainerInterface == null ||
                            slideshowContainerInterface.canSlideshowAutoadvance()) {
                        int nextPage = slideshow.getCurrentItem() + 1;

                        // Wraps past the last slide. For example, with 4 slides, page 3 gives 4,
                        // which becomes 0; with no slides, a count of 0 also gives page 0.
                        if (nextPage >= slideshowAdapter.getCount()) {
                            nextPage = 0;
                        }

                        if (slideshow != null) {
                            slideshow.setCurrentItem(nextPage, true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSuspensionExpired() {

    }
}
