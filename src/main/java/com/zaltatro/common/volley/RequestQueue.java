package com.zaltatro.common.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's request queue: Volley's queue that can hold new requests back while it is paused
 * (a list is being flung) and sends them once it is resumed. A stopped queue starts again when
 * the next request arrives, so a released loader can still be used by a screen that comes back.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    private final List<Request<?>> held = new ArrayList<Request<?>>();
    private boolean paused;
    private boolean running;

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    @Override
    public synchronized void start() {
        super.start();
        running = true;
    }

    @Override
    public synchronized void stop() {
        super.stop();
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        synchronized (this) {
            if (paused) {
                held.add(request);
                return request;
            }
            if (!running) {
                start();
            }
        }
        return super.add(request);
    }

    /** New requests wait until {@link #resume()}; requests already sent go on. */
    public synchronized void pause() {
        paused = true;
    }

    /** Sends the requests that came in while paused, in their order. */
    public void resume() {
        List<Request<?>> waiting;
        synchronized (this) {
            paused = false;
            waiting = new ArrayList<Request<?>>(held);
            held.clear();
        }
        for (Request<?> request : waiting) {
            add(request);
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public void cancelAll(RequestFilter filter) {
        synchronized (this) {
            for (Request<?> request : held) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
        super.cancelAll(filter);
    }
}
