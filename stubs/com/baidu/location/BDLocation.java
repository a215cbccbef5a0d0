package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (the SDK is not served here): a result
 * carries its type code, place and city.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;

    public static final int TypeCriteriaException = 62;

    public static final int TypeNetWorkLocation = 161;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getCity() {
        return null;
    }

    /** The accuracy in metres: none, as no place is found. */
    public float getRadius() {
        return 0;
    }
}
