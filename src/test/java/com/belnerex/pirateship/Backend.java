package com.belnerex.pirateship;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.business.Device;
import com.belnerex.stubserver.StubServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a fresh server replacement on the port the app's string resources name, a fresh
 * start of the app's static state, and the main looper run (its clock advancing) until the app
 * has what a test waits for.
 */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    /**
     * Starts the server anew from its data file, and clears what the app and ButterKnife keep in
     * static fields (a new process on a device starts without it): the preferences of an earlier
     * test's install, a registration still waiting, and a click guard left on.
     */
    public static StubServer restart() throws IOException {
        ApplicationController.sharedPreferences = null;
        // A registration an earlier test left under way gets its answer first, or is dropped.
        long deadline = System.currentTimeMillis() + 2000;
        while (ReflectionHelpers.getStaticField(Device.class, "registrationCallbacks") != null
                && System.currentTimeMillis() < deadline) {
            idleStep();
        }
        ReflectionHelpers.setStaticField(Device.class, "registrationCallbacks", null);
        ReflectionHelpers.setStaticField(Device.class, "loadingFeeds", false);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(8765);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("The app did not get there in time");
            }
            idleStep();
        }
    }

    private static void idleStep() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
