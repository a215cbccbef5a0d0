package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, a location service that is not rebuilt here: it
 * answers with the phone's last known place (GPS first, else the network's), the platform's
 * location service, with its city from the platform's geocoder. With no place known each request
 * answers its listeners with a failed result ({@link BDLocation#TypeCriteriaException}).
 */
public class LocationClient {

    private final Context context;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private LocationClientOption option;

    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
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
        BDLocation result = new BDLocation(BDLocation.TypeCriteriaException);
        Location place = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            place = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (place == null && manager != null) {
                place = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            place = null;
        }
        if (place != null) {
            String city = null;
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(place.getLatitude(), place.getLongitude(), 1);
                city = addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
            } catch (Exception e) {
                city = null;
            }
            result = new BDLocation(LocationManager.GPS_PROVIDER.equals(place.getProvider()) ? BDLocation.TypeGpsLocation
                    : BDLocation.TypeNetWorkLocation, place.getLatitude(), place.getLongitude(), city, place.getAccuracy());
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(result);
        }
        return 0;
    }
}
