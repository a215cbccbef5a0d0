/*
 * Runs this device as an open Wi-Fi hotspot with a file server on it. startHotspot takes the wake
 * lock, records the current Wi-Fi network and mobile data state, turns mobile data off, enables
 * the hotspot and starts the server. stopHotspot undoes these steps on a background thread in
 * reverse order. A listener registered in the constructor tracks the connected peer and moves the
 * state between CONNECTED and CLOSED.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.ArpEntry;
import com.zaltatro.framework.wifi.transfer.FileEntity;
import com.zaltatro.framework.wifi.transfer.WifiApServer;

import java.lang.reflect.Method;

public final class WifiHotspot extends WifiApBase {
	
	private ArpEntry connectedPoint;
	
	/**
	 * A value of -1 means no network id is recorded; once set, it is kept across later starts,
	 * because saveMobileDataState only fills it while it is still -1.
	 */
	private int savedNetworkId = -1;
	
	private boolean mobileDataWasEnabled = false;
	
	protected WifiHotspot(Context context) {
		super(context);
		// The server must exist before addCallback, which forwards to it.
		apManager = new WifiApServer(0);
		addCallback(new ApEventListener() {
			
			@Override
			public void onConnected(ArpEntry who) {
				setState(ApState.CONNECTED);
				connectedPoint = who;
			}

			@Override
			public void onClosed(String who) {
				setState(ApState.CLOSED);
				connectedPoint = null;
			}

			@Override
			public void onDisconnected(ArpEntry who) {
				setState(ApState.CLOSED);
				connectedPoint = null;
			}
			
		});
	}
	
	public void startHotspot(WifiConfig config) {
		setState(ApState.IDLE);
		
		acquireLock();
		saveMobileDataState();
		setHotspotEnabled(true);
		
		apManager.setSaveFolder(config.getSaveFolder());
		apManager.setProtocolVersion(config.getVersion());
		
		apManager.startServer();
	}
	
	protected void stopHotspot() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A peer is disconnected only while one is connected, and this happens before the
				// server stops.
				if (state == ApState.CONNECTED) {
					connectToSavedPoint();
				}
				apManager.stopServer();
				setHotspotEnabled(false);
				restoreMobileData();
				setState(ApState.CLOSED);
				releaseLock();
			}
		}).start();
	}
	
	public void setHotspotEnabled(boolean enabled) {
		WifiConfiguration netConfig = new WifiConfiguration();
		String model;
		// Long model names are cut to their first 16 characters plus an ellipsis, so a
		// 20-character model gives 19 characters after the prefix.
		if (Build.MODEL.length() > 16) {
			model = Build.MODEL.substring(0, 16) + "...";
		}
		else {
			model = Build.MODEL;
		}
		netConfig.SSID = "AMusicShare" + model;

		clearKeyManagement(netConfig);
		
		// The same open configuration is passed for both enabling and disabling; only the flag
		// differs.
		wifiHelper.setHotspotConfigEnabled(netConfig, enabled);
	}
	
	protected void saveMobileDataState() {
		WifiInfo info = wifiHelper.getConnectionInfo();
		
		if (savedNetworkId == -1 && info != null) {
			savedNetworkId = info.getNetworkId();
		}
		
		mobileDataWasEnabled = isMobileDataEnabled();
		if (mobileDataWasEnabled) {
			setMobileDataEnabled(false);
		}
	}
	
	protected void restoreMobileData() {
		if (savedNetworkId != -1) {
			wifiHelper.enableNetwork(savedNetworkId);
		}
		if (mobileDataWasEnabled) {
			setMobileDataEnabled(true);
		}
	}
	
	public void connectToSavedPoint() {
		apManager.disconnectFrom(connectedPoint);
	}
	
	@Override
	public boolean pushFile(FileEntity file) {
		return apManager.cancelFile(connectedPoint, file);
	}
	
	private boolean isMobileDataEnabled() {
		ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    boolean value = false;
	    try
	    {
	        // The getter is found by reflection; any failure, such as the method being absent, is
	        // printed and reported as disabled (false).
	        Method method = conMgr.getClass().getMethod("getMobileDataEnabled");
	        value = (Boolean)method.invoke(conMgr);
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return value;
	}
	
	private void setMobileDataEnabled(boolean enabled) {
		ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try
	    {
	        Method method = conMgr.getClass().getMethod("setMobileDataEnabled", boolean.class);
	        method.invoke(conMgr, enabled);
	    }
	    catch (Exception e)
	    {
	    	LogUtil.log("error : " + e.getMessage());
	    }
	}
	
}
