/*
 * Shared base for access-point modes, holding the application context, a WifiApManager for radio
 * calls, a WifiApServer, a wake lock and the current ApState. Subclasses must create the server
 * before callbacks, files or progress are used. Listener, file and progress calls are forwarded to
 * that server, while sending is left to the subclass's pushFile.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.util.WakeLockManager;
import com.zaltatro.framework.wifi.WifiApManager;
import com.zaltatro.framework.wifi.transfer.FileEntity;
import com.zaltatro.framework.wifi.transfer.TransferProgress;
import com.zaltatro.framework.wifi.transfer.WifiApServer;

public abstract class WifiApBase {
	
	protected final Context appContext;
	protected final WifiApManager wifiHelper;
	protected WifiApServer apManager;
	protected ApState state = ApState.IDLE;
	
	/**
	 * Each instance has one lock, taken by acquireLock and given back by releaseLock; WifiHotspot
	 * takes it when starting and releases it when stopping.
	 */
	private WakeLockManager.Lock wakeLock = WakeLockManager.getInstance().newLock();
	
	protected WifiApBase(Context context) {
		// The application context is held so this long-lived object does not keep an Activity
		// alive.
		appContext = context.getApplicationContext();
		wifiHelper = new WifiApManager(appContext);
	}
	
	public void addCallback(ApEventListener callback) {
		apManager.addCallback(callback);
	}
	
	public void removeCallback(ApEventListener callback) {
		apManager.removeCallback(callback);
	}
	
	public void addStatusListener(StatusListener callback) {
		apManager.setProgressListener(callback);
	}
	
	public ApState getState() {
		return state;
	}
	
	public WifiInfo getConnectionInfo() {
		return wifiHelper.getConnectionInfo();
	}
	
	public boolean addFile(FileEntity file) {
		return apManager.addFile(file);
	}
	
	public boolean sendFile(FileEntity file) {
		return pushFile(file);
	}
	
	public abstract boolean pushFile(FileEntity file);
	
	public TransferProgress getFileByPath(String path) {
		return apManager.getProgress(path);
	}
	
	protected void acquireLock() {
		wakeLock.acquire();
	}
	
	protected void releaseLock() {
		wakeLock.release();
	}
	
	/**
	 * Setting the NONE bit marks the configuration as an open network with no key.
	 */
	protected void clearKeyManagement(WifiConfiguration wc) {
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	}
	
	protected void setState(ApState state) {
		LogUtil.log("WifiAp", "state : " + state);
		this.state = state;
	}

}
