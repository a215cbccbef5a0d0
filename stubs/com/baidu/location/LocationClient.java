package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, a location service that is not rebuilt here: it
 * never finds the phone. Each request answers its listeners with a failed result
 * ({@link BDLocation#TypeCriteriaException}).
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private LocationClientOption option;

    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Answers the listeners at once; 0, the SDK's code for a request that was taken. */
    public int requestLocation() {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
        }
        return 0;
    }
}
