package com.belnerex.pirateship;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnerex.stubserver.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a fresh server replacement on the port the app's string resources name, fresh
 * preferences, and the main looper run (its clock advancing) until the app has what a test waits for.
 */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    /**
     * Starts the server anew from its data file, and has the app read its preferences from this
     * test's fresh install instead of the ones the static field kept from an earlier test.
     */
    public static StubServer restart() throws IOException {
        ApplicationController.sharedPreferences = null;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
