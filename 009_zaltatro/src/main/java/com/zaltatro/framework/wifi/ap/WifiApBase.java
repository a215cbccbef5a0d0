/*
 * Shared base for the hotspot and client roles. It holds the application context, a Wi-Fi helper,
 * a transfer connector assigned by each subclass, the current state and a lock from LockManager.
 * Listener registration and file lookups pass straight to the connector, so a subclass must assign
 * connector in its constructor before any of them are used.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.zaltatro.common.lock.LockManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.net.WifiHelper;
import com.zaltatro.framework.wifi.transfer.TransferEvents;
import com.zaltatro.framework.wifi.transfer.TransferFile;
import com.zaltatro.framework.wifi.transfer.TransferProgress;

abstract class WifiApBase {
    protected final Context context;
    protected final WifiHelper wifi;
    protected TransferEvents connector;
    protected ApState state = ApState.IDLE;
    /**
     * Each instance creates its own lock. Subclasses acquire it when they start and release it at
     * the end of their background teardown.
     */
    private LockManager.Lock lock = LockManager.getInstance().createLock();
    
    protected WifiApBase(Context context) {
        // The application context is kept because instances live in WifiApManager's static fields
        // well beyond any one caller.
        this.context = context.getApplicationContext();
        wifi = new WifiHelper(this.context);
    }
    
    /**
     * Each role checks a file against its own current peer.
     */
    public abstract boolean checkFile(TransferFile file);
    
    public void addConnectionListener(ConnectionListener callback) {
        connector.addConnectionListener(callback);
    }
    
    public void removeConnectionListener(ConnectionListener callback) {
        connector.removeConnectionListener(callback);
    }
    
    public void addResultListener(ResultCallback callback) {
        connector.addResultListener(callback);
    }
    
    public ApState getState() {
        return state;
    }
    
    public WifiInfo getWifiInfo() {
        return wifi.getConnectionInfo();
    }
    
    public boolean validateFile(TransferFile file) {
        // Goes straight to connector.validateFile, while isFileValid below defers to the subclass
        // checkFile.
        return connector.validateFile(file);
    }

    public boolean isFileValid(TransferFile file) {
        return checkFile(file);
    }
    
    public TransferProgress getFileByPath(String path) {
        return connector.getFileByPath(path);
    }
    
    protected void acquireLock() {
        lock.acquire();
    }

    protected void releaseLock() {
        lock.release();
    }
    
    /** 设置为开放网络（无密钥管理） */
    protected void clearKeyManagement(WifiConfiguration wc) {
        // Setting KeyMgmt.NONE makes the configuration an open network with no passphrase. Both
        // the hotspot and the client use it.
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
    
    /**
     * Logs each transition before storing it. Both roles change state through this method, from
     * caller, handler and teardown threads alike.
     */
    protected void setState(ApState state) {
        LogUtil.debug("WifiAp", "state : " + state);
        
        this.state = state;
    }
}
