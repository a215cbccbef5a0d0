package com.zaltatro.common.module.dlna;

/** Finds the renderers on the network. */
public interface UPnPDeviceManager {

    /** Told of each renderer found; true ends the search. */
    interface Callback {
        boolean onDeviceFound(RendererInfo device);
    }

    void startSearch();

    void stopSearch();

    void searchDevices(Callback callback, boolean isParallel);
}
