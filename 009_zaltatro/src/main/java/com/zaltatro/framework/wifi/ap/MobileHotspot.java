/*
 * Runs the device as an open Wi-Fi access point and hosts one transfer peer on it. startHotspot
 * records the current Wi-Fi network and mobile-data setting, turns mobile data off, enables the
 * access point and starts the connector. stopHotspot undoes those steps on a background thread. A
 * listener added in the constructor keeps the state and the current peer in step with connection
 * events. disconnect and checkFile both act on that peer.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.PeerInfo;
import com.zaltatro.framework.wifi.transfer.TransferEvents;
import com.zaltatro.framework.wifi.transfer.TransferFile;

import java.lang.reflect.Method;

/**
 * 手机热点类<br>
 * 开启热点时保存当前wifi网络和移动网络状态，关闭热点时恢复。
 * 
 */
public final class MobileHotspot extends WifiApBase {
    /**
     * Id of the network in use at the first save, or -1 if none was recorded. It is set only while
     * still -1 and is not reset by restoreState, so later starts keep the earliest id.
     */
    private int savedNetworkId = -1;
    /**
     * Mobile-data setting as read at save time. restoreState switches data back on only when this
     * is true.
     */
    private boolean mobileDataWasEnabled = false;
    /**
     * Peer recorded on connect and cleared on error or disconnect, so it is null while no peer is
     * attached.
     */
    private PeerInfo hotspotPoint;
    
    protected MobileHotspot(Context context) {
        super(context);
        
        // The connector must be assigned before addConnectionListener below, because the base
        // class forwards listeners to it and would otherwise dereference null.
        connector = new TransferEvents(0);
        
        // Error and disconnect both move the hotspot to CLOSED rather than IDLE and drop the peer.
        // Connect records the peer that disconnect and checkFile then use.
        addConnectionListener(new ConnectionListener() {
            @Override
            public void onError(String who) {
                setState(ApState.CLOSED);
                hotspotPoint = null;
            }
            
            @Override
            public void onDisconnected(PeerInfo who) {
                setState(ApState.CLOSED);
                hotspotPoint = null;
            }

            @Override
            public void onConnected(PeerInfo who) {
                setState(ApState.CONNECTED);
                hotspotPoint = who;
            }
        });
    }
    
    /**
     * The lock is taken and the network state saved before the access point is enabled, so
     * restoreState later sees the pre-hotspot values. The connector is given its folder and
     * version before it starts.
     */
    public void startHotspot(ApConfig config) {
        setState(ApState.IDLE);
        acquireLock();
        saveState();
        enableHotspot(true);
        
        connector.setSaveFolder(config.getSaveFolder());
        connector.setVersion(config.getVersion());
        connector.start();
    }
    
    /**
     * Teardown runs on a new thread, so callers, including WifiApManager's synchronized release,
     * return at once. A connected peer is disconnected first, then the connector and access point
     * stop, saved networks are restored, the state becomes CLOSED, and the lock is released last.
     */
    protected void stopHotspot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (state == ApState.CONNECTED) {
                    disconnect();
                }
                
                connector.stop();
                enableHotspot(false);
                
                restoreState();
                
                setState(ApState.CLOSED);
                releaseLock();
            }
        }).start();
    }
    
    private void enableHotspot(boolean enabled) {
        WifiConfiguration netConfig = new WifiConfiguration();
        // Models longer than 16 characters are cut to 16 plus "...". For example, a 20-character
        // model gives a 19-character suffix after the fixed SSID prefix. The same open
        // configuration is built for both enabling and disabling.
        String model = Build.MODEL.length() > 16 ? Build.MODEL.substring(0, 16) + "..." : Build.MODEL;
        netConfig.SSID = "AKugou" + model;
        clearKeyManagement(netConfig);
        wifi.setWifiApEnabled(netConfig, enabled);
    }
    
    protected void saveState() {
        WifiInfo info = wifi.getConnectionInfo();
        
        if (savedNetworkId == -1 && info != null) {
            savedNetworkId = info.getNetworkId();
        }
        
        // Mobile data is switched off while the hotspot runs, and the flag remembers whether to
        // switch it back on.
        mobileDataWasEnabled = isMobileDataEnabled();
        
        if (mobileDataWasEnabled) {
            setMobileDataEnabled(false);
        }
    }
    
    protected void restoreState() {
        if (savedNetworkId != -1) {
            // Re-enables the network that was active before the hotspot started.
            wifi.enableNetwork(savedNetworkId);
        }

        if (mobileDataWasEnabled) {
            setMobileDataEnabled(true);
        }
    }
    
    public void disconnect() {
        // Disconnects whichever peer the connection listener last recorded.
        connector.disconnect(hotspotPoint);
    }

    @Override
    public boolean checkFile(TransferFile file) {
        // Uses the connector's hotspot-specific check against the hotspot's peer, unlike
        // WifiClient, which calls connector.checkFile.
        return connector.checkHotspotFile(hotspotPoint, file);
    }
    
    /**
     * 判断手机是否设置开启了移动网络
     *   
     * @return 是否开启了移动网络
     */
    private boolean isMobileDataEnabled() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false; // Assume disabled
        
        try {
            // getMobileDataEnabled is looked up by reflection. Any failure is printed and leaves
            // the result false, in which case restoreState will not re-enable data.
            Method getMobileDataEnabledMethod = conMgr.getClass().getMethod("getMobileDataEnabled");
            mobileDataEnabled = (Boolean)getMobileDataEnabledMethod.invoke(conMgr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return mobileDataEnabled;
    }
    
    /**
     * 设置手机 移动网络是否开启
     *   
     * @param enabled true为开启移动网络 false为关闭移动网络
     */
    private void setMobileDataEnabled(boolean enabled) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        try {
            // The setter is called by reflection with a primitive boolean parameter. Any failure
            // is only logged, so the data setting may stay as it was.
            Method setMobileDataEnabledMethod = conMgr.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.invoke(conMgr, enabled);
        } catch (Exception e) {
            LogUtil.error("error : " + e.getMessage());
        }
    }
}
