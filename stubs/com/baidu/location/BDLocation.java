package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (the SDK is not served here): a result
 * carries its type code, place and city (a failed one none).
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;

    public static final int TypeCriteriaException = 62;

    public static final int TypeNetWorkLocation = 161;

    private final int locType;

    private double latitude;

    private double longitude;

    private String city;

    private float radius;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(int locType, double latitude, double longitude, String city, float radius) {
        this(locType);
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /** The accuracy in metres. */
    public float getRadius() {
        return radius;
    }
}
