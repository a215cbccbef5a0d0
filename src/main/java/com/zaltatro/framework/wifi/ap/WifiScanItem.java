/*
 * Wraps a scan result so that two items are equal whenever their SSIDs match. This lets the
 * client's list and contains checks ignore every other field of the result. hashCode follows the
 * same SSID and treats a null SSID as 0.
 */
package com.zaltatro.framework.wifi.ap;

import android.net.wifi.ScanResult;

public class WifiScanItem {
    private ScanResult scanResult;
    
    public WifiScanItem(ScanResult result) {
        this.scanResult = result;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        
        if (!(o instanceof WifiScanItem)) return false;
        
        WifiScanItem result = (WifiScanItem)o;
        
        return result.scanResult.SSID.equals(scanResult.SSID);
    }
    
    @Override
    public int hashCode() {
        return scanResult.SSID == null ? 0 : scanResult.SSID.hashCode();
    }
    
    public ScanResult getScanResult() {
        return scanResult;
    }
    
    @Override
    public String toString() {
        return scanResult.toString();
    }
}
