package com.belnerex.pirateship.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * An event bus any thread may post to. Events posted on the main thread are delivered at once;
 * events from other threads are handed to the main looper and delivered there.
 */
public class ThreadedBus extends Bus {

    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public ThreadedBus() {
        super();
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ThreadedBus.super.post(event);
                }
            });
        }
    }
}
