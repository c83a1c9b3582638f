/*
 * Checks that the ApplicationController event bus accepts a post from a worker thread but runs
 * subscribers later on the main looper, and that a post from the main thread is delivered at once.
 * The test instance registers itself as a subscriber and records the thread of each FeedsUpdated
 * delivery. It then compares the count and thread of those deliveries before and after idling the
 * main looper.
 */
package com.belnerex.pirateship.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnerex.pirateship.ApplicationController;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 3: the app's bus takes events from any thread and delivers them on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ThreadedBusJobTest {

    /**
     * Threads on which onFeedsUpdated ran, in delivery order; the assertions read its size and its
     * first entry.
     */
    private final List<Thread> deliveredOn = new ArrayList<>();

    @Subscribe
    public void onFeedsUpdated(FeedsUpdated event) {
        deliveredOn.add(Thread.currentThread());
    }

    @Test
    public void eventFromAnotherThreadArrivesOnTheMainLooper() throws Exception {
        ApplicationController.getEventBus().register(this);
        Thread main = Thread.currentThread();
        List<Throwable> thrown = new ArrayList<>();

        Thread worker = new Thread(() -> ApplicationController.getEventBus().post(new FeedsUpdated(null)));
        // An exception on the worker would otherwise vanish with the thread; collecting it lets
        // the assertion below fail with its text.
        worker.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        worker.start();
        worker.join();
        assertTrue(thrown.toString(), thrown.isEmpty());
        // Nothing has arrived after the worker finished, which shows delivery was queued rather
        // than run on the worker.
        assertTrue(deliveredOn.isEmpty());

        // Running the queued main-looper tasks delivers the event, on the thread the test itself
        // runs on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, deliveredOn.size());
        assertEquals(main, deliveredOn.get(0));

        // Posted on the main thread: delivered at once.
        ApplicationController.getEventBus().post(new FeedsUpdated(null));
        assertEquals(2, deliveredOn.size());
    }
}
