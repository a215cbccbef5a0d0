package com.zaltatro.common.module.dlna;

/** Sends the device search and hands on the answers; listens for announcements. */
public interface DeviceSearcher {

    /** Told of each answer; true ends a sequential search. */
    interface Callback {
        boolean onResponse(DiscoveryPacket packet);
    }

    void search(String type, Callback callback, boolean isParallel, int timeout);

    void listen(Callback callback);

    void stop();
}
