/*
 * Keeps at most one client and one hotspot, and never both at once. Getting one role first
 * releases the other, then creates the requested instance lazily and reuses it on later calls.
 * Releasing starts the instance's background teardown and clears the field, so the next get builds
 * a fresh instance.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.Context;

public final class WifiApManager {
    private static WifiClient client;
    private static MobileHotspot hotspot;
    
    public static synchronized WifiClient getClient(Context context) {
        releaseHotspot();
        
        if (client == null) {
            client = new WifiClient(context);
        }
        
        return client;
    }
    
    public static synchronized MobileHotspot getHotspot(Context context) {
        releaseClient();
        
        if (hotspot == null) {
            hotspot = new MobileHotspot(context);
        }

        return hotspot;
    }
    
    /**
     * Releases both roles; either may already be null, which is skipped.
     */
    public static synchronized void releaseAll() {
        releaseClient();
        releaseHotspot();
    }
    
    private static synchronized void releaseClient() {
        if (client != null) {
            client.release();
            client = null;
        }
    }
    
    private static synchronized void releaseHotspot() {
        if (hotspot != null) {
            hotspot.stopHotspot();
            hotspot = null;
        }
    }
}
