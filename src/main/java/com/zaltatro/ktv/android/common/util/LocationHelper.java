package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.util.LocationModels.LocationInfo;
import com.zaltatro.ktv.android.common.util.LocationModels.LocationListener;

/**
 * 百度定位的单例封装
 */
public class LocationHelper {
	
    /** 单例对象 */
    private static LocationHelper instance;
    
    /**用来实现同步*/
    private static Object lock = new Object();

    private float latitude = -1;
    
    private float longitude = -1;

    /**
     * Once true, this flag stays true for the singleton's lifetime, even if later requests fail.
     */
    private boolean located = false;

    private Context context;

    private int locType;

    private String cityName;

    /** The city that the nearby pages show (a chosen one, or the located one). */
    private int cityCode;
    
    private LocationListener listener;

    /** 百度云定位客户端 */
    public LocationClient client = null;

    /** Set when the page that asked has gone (001 LBSCityListFragment): its results are dropped. */
    public boolean destroyed = false;

    private LocationHelper(Context context) {
        this.context = context;
        this.client = new LocationClient(context);
    }

    /**
     * 获取单例对象，内部使用 Application context
     * 
     * @param context
     */
    public static LocationHelper getInstance(Context context) {
    	synchronized (lock) {
    		if (instance == null) {
    			// Only the application context is kept, so the singleton does not hold an
    			// Activity. The context passed by the first caller decides the instance.
    			instance = new LocationHelper(context.getApplicationContext());
    		}
    		return instance;
		}
    }

    /**
     * 定位请求入口，请求结果会进入listener
     */
    public void requestLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms makes the client report every second. The listener below stops
        // the client after its first result, so a request gives one callback.
        option.setScanSpan(1000);
        option.setTimeOut(3000);
        option.disableCache(true);
        option.setPriority(LocationClientOption.GpsFirst);
        client.setLocOption(option);

        // A new listener is registered on every call. Each one unregisters itself after its first
        // result.
        client.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation arg0) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // With no listener set, or the asking page gone, the result is dropped and the
                // client keeps running.
                if (listener != null && !destroyed) {
                    int resultCode = location.getLocType();
                    locType = resultCode;
                    // Only GPS and network fixes count as success. Every other type code goes to
                    // onLocationError, including cached or offline results.
                    if (resultCode == BDLocation.TypeGpsLocation || resultCode == BDLocation.TypeNetWorkLocation) {
                        located = true;

                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.city = location.getCity();
                        cityName = location.getCity();
                        locationInfo.latitude = location.getLatitude();
                        locationInfo.longitude = location.getLongitude();
                        
                        // Values are narrowed to float for the getters. LocationInfo keeps full
                        // double precision.
                        latitude = (float) location.getLatitude();
                        longitude = (float) location.getLongitude();

                        listener.onLocationSuccess(locationInfo, resultCode);
                    } else {
                        listener.onLocationError(resultCode);
                    }

                    client.unRegisterLocationListener(this);
                    client.stop();
                }
            }
        });

        client.start();

        // client is assigned in the constructor and never cleared here, so the null check only
        // matters if a caller reassigns the public field.
        if (client != null && client.isStarted()) {
            int requestResult = client.requestLocation();
            LogUtil.logWithTag("location", "baidu location result" + requestResult);
        } else {
            LogUtil.logWithTag("location", "locClient is null or not started");
        }
    }

    /**
     * 注册用于定位请求的回调对象
     * 
     * @param listener
     */
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * 当前的定位状态，是否已经定位成功过
     */
    public boolean isLocated() {
        return located;
    }

    /**
     * 最近一次定位得到的纬度，未定位时为 -1
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * 最近一次定位得到的经度，未定位时为 -1
     */
    public float getLongitude() {
        return longitude;
    }
    
    /** Whether the phone lets apps find it (a network or GPS location provider is on). */
    public boolean isOpen() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /** The city of the last location found; null before one is found. */
    public String getCityName() {
        return cityName;
    }

    public int getLocType() {
    	return locType;
    }

    /** Chooses the city that the nearby pages show (001 recommend's city pages). */
    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    /** The city that the nearby pages show (0 before one is chosen or found). */
    public int getCityCode() {
        return cityCode;
    }
}
