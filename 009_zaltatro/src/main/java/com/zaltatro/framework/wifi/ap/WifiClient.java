/*
 * Joins open access points whose SSID starts with the fixed prefix the hotspot also uses, then
 * looks for a transfer peer on that network. startScan gathers matching scan results and rescans
 * every 5 s on a dedicated handler thread. connectTo or connectDirect adds an open network
 * configuration. When the receiver sees Wi-Fi CONNECTED, it posts a check that runs tryConnect to
 * reach a peer. Checks started by connectTo rotate through untried scanned SSIDs on failure, while
 * connectDirect checks only the current network. applyConfig takes the lock and saves network
 * state; release restores it and removes the added networks in the background.
 */
package com.zaltatro.framework.wifi.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.PeerInfo;
import com.zaltatro.framework.wifi.transfer.TransferEvents;
import com.zaltatro.framework.wifi.transfer.TransferFile;
import com.zaltatro.framework.wifi.net.util.IoUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * WifiAp热点连接类<br>
 * 
 */
public final class WifiClient extends WifiApBase {
    /** 已连接的点 */
    private PeerInfo connectedPoint;
    /**
     * True once the receiver has been registered. release unregisters it only when this is set.
     */
    private boolean registered;
    /**
     * Network active when applyConfig ran, re-enabled by release; -1 means none was recorded.
     */
    private int originalNetworkId = -1;
    /**
     * Network id captured in onConnected and removed from the saved networks on a connection
     * error.
     */
    private int connectedNetworkId = -1;
    /**
     * Set only when the static-IP setting read 1 before applyConfig wrote 0, so that release
     * writes 1 back.
     */
    private boolean wasStaticIp = false;
    /**
     * Runs ConnectHandler's looper. This keeps the periodic scans and the blocking tryConnect loop
     * off the caller's thread and off the main thread, where broadcast receivers run by default.
     */
    private HandlerThread connectThread;
    private ConnectHandler handler;
    /** 当前准备连接的SSID */
    private String targetSsid;
    /** 已被尝试连接过的SSID */
    private Set<String> triedSsids;
    /**
     * True for connectTo, which lets a failed check move on to another SSID. It is false for
     * connectDirect and after a successful connect.
     */
    private boolean pendingConnect = true;
    private StartListener connectListener;
    private ScanCallback scanCallback;
    private ScanResultListener resultListener;
    /**
     * A single receiver handles both scan results and network-state changes, depending on the
     * filter used when it was registered.
     */
    private WifiReceiver wifiReceiver = new WifiReceiver();
    /** 存放连接时创建的网络ID, 释放连接时移除 */
    private Set<Integer> addedNetworkIds;
    /** wifi扫描结果 */
    private List<WifiScanItem> scanResults;
    
    protected WifiClient(Context context) {
        super(context);
        addedNetworkIds = new HashSet<Integer>(1);
        scanResults = new ArrayList<WifiScanItem>(1);
        triedSsids = new HashSet<String>(1);
        
        connectThread = new HandlerThread(WifiClient.class.getSimpleName() + "$ConnectionThread");
        connectThread.start();
        handler = new ConnectHandler(connectThread.getLooper());
        // The connector must exist before addConnectionListener below, which forwards to it.
        connector = new TransferEvents(1);
        
        addConnectionListener(new ConnectionListener() {
            @Override
            public void onError(String who) {
                // On error, drop the peer and remove the network it joined, if onConnected
                // captured an id.
                setState(ApState.IDLE);
                connectedPoint = null;
                
                if (connectedNetworkId != -1) {
                    wifi.removeNetwork(connectedNetworkId);
                }
            }
            
            @Override
            public void onDisconnected(PeerInfo who) {
                setState(ApState.IDLE);
                connectedPoint = null;
            }

            @Override
            public void onConnected(PeerInfo who) {
                // Success clears the tried set and turns off rotation. The current network id is
                // recorded so a later error can remove it.
                setState(ApState.CONNECTED);
                
                triedSsids.clear();
                pendingConnect = false;
                
                WifiInfo info = wifi.getConnectionInfo();
                
                if (info != null) {
                    connectedNetworkId = info.getNetworkId();
                }
            }
        });
    }
    
    /**
     * The lock is taken and the original network and static-IP flag are saved before that setting
     * is overwritten with 0. This way the saved value reflects the prior setting. The connector is
     * configured but not started; tryConnect starts it once a peer accepts.
     */
    public void applyConfig(ApConfig config) {
        setState(ApState.IDLE);
        acquireLock();
        
        saveNetworkState();
        
        //关闭静态IP
        Settings.System.putInt(context.getContentResolver(), "wifi_use_static_ip", 0);
        
        connector.setSaveFolder(config.getSaveFolder());
        connector.setVersion(config.getVersion());
    }
    
    public void startScan(ScanCallback callback) {
        // Registers for scan results and clears earlier ones. It then scans now and schedules
        // MSG_WIFI_SCAN, which rescans and reschedules itself every 5000 ms until release quits
        // the handler's looper.
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registered = true;
        scanCallback = callback;
        scanResults.clear();
        wifi.startScan();
        handler.sendEmptyMessageDelayed(ConnectHandler.MSG_WIFI_SCAN, 5000);
    }
    
    public void connectTo(String ssid) {
        pendingConnect = true;
        setState(ApState.CONNECTING);
        
        targetSsid = ssid;
        // Recording the SSID as tried keeps the rotation in ConnectHandler from choosing it again
        // until every scanned SSID has been tried.
        triedSsids.add(ssid);
         
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registered = true;
        
        WifiConfiguration wc = new WifiConfiguration();
        // WifiConfiguration expects a quoted SSID, so an SSID X is stored as "X".
        wc.SSID = "\"" + ssid + "\"";
        clearKeyManagement(wc);
        int id = wifi.addNetwork(wc);
        
        LogUtil.debug("WifiAp", "wifi connecting to : " + id + " ssid : " + ssid);
        
        // A valid id is kept for removal on release. If addNetwork returns -1 and no peer is
        // connected, the check is posted directly after 500 ms instead of waiting for a CONNECTED
        // broadcast. removeMessages keeps only one check pending.
        if (id != -1) {
            addedNetworkIds.add(id);
        } else if (state != ApState.CONNECTED) {
            handler.removeMessages(ConnectHandler.MSG_WIFI_CHECK);
            handler.sendEmptyMessageDelayed(ConnectHandler.MSG_WIFI_CHECK, 500);
        }
    }
    
    /**
     * Same steps as connectTo, but pendingConnect is false and the SSID is not added to the tried
     * set. A failed check therefore sets IDLE instead of moving on to another SSID.
     */
    public void connectDirect(String ssid) {
        pendingConnect = false;
        setState(ApState.CONNECTING);
        
        targetSsid = ssid;
        
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registered = true;
        
        WifiConfiguration wc = new WifiConfiguration();
        wc.SSID = "\"" + ssid + "\"";
        clearKeyManagement(wc);
        int id = wifi.addNetwork(wc);
        
        LogUtil.debug("WifiAp", "wifi connecting to : " + id + " ssid : " + ssid);
        
        if (id != -1) {
            addedNetworkIds.add(id);
        } else if (state != ApState.CONNECTED) {
            handler.removeMessages(ConnectHandler.MSG_CHECK_CONNECT);
            handler.sendEmptyMessageDelayed(ConnectHandler.MSG_CHECK_CONNECT, 500);
        }
    }
    
    public void setConnectListener(StartListener callback) {
        this.connectListener = callback;
    }
    
    public void setScanResultListener(ScanResultListener callback) {
        this.resultListener = callback;
    }
    
    public List<WifiScanItem> getScanResults() {
        // Returns the live list, which the receiver and the handler also change while holding its
        // lock.
        return scanResults;
    }
    
    public boolean checkFileOnPoint(TransferFile file) {
        // Uses connector.checkFileOnPeer, whereas checkFile below uses connector.checkFile. Both
        // run against connectedPoint.
        return connector.checkFileOnPeer(connectedPoint, file);
    }
    
    /**
     * Teardown on a new thread: disconnect a connected peer, then set CLOSED, which makes a
     * running tryConnect return false when it next examines a peer. Next it unregisters the
     * receiver, clears the lists, stops the connector, quits the looper and waits up to 500 ms for
     * the thread. Finally it restores the original network and static-IP setting, removes every
     * network it added, and releases the lock.
     */
    protected void release() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (state == ApState.CONNECTED) {
                    disconnect();
                }
                
                setState(ApState.CLOSED);
                
                if (registered) {
                    context.unregisterReceiver(wifiReceiver);
                    registered = false;
                }
                
                triedSsids.clear();
                scanResults.clear();
                connector.stop();
                
                if (connectThread != null) {
                    connectThread.getLooper().quit();
                    
                    try {
                        connectThread.join(500);
                    } catch (InterruptedException e) { }
                }
                
                restoreNetworkState();

                for (Integer id : addedNetworkIds) {
                    wifi.removeNetwork(id);
                }

                releaseLock();
            }
        }).start();
    }
    
    /**
     * 尝试连接热点上的点
     *   
     * @return 是否连上
     */
    private boolean tryConnect(boolean multicast, int retry) {
        LogUtil.debug("WifiAp", "doConnect() : " + Thread.currentThread().getId());
        
        if (connectListener != null) {
            connectListener.onConnectStart();
        }

        List<PeerInfo> notFreeList = new ArrayList<PeerInfo>(1);
        
        while (retry-- > 0) {
            PeerInfo tryPoint = wifi.findPeer("192.168.43.1", IoUtils.getNameFromSsid(targetSsid));
            LogUtil.debug("tryPoint : " + tryPoint);
            
            ArrayList<PeerInfo> list = wifi.findPeers(true);
            
            if (list.size() == 0 && tryPoint != null) {
                list.add(tryPoint);
            }
            
            // Stops early once as many peers are listed as have answered busy. For example, two
            // peers that both returned 1 end the loop before a third round.
            if (list.size() > 0 && list.size() == notFreeList.size()) {
                break;
            }
            
            for (PeerInfo result : list) {
                if (state == ApState.CLOSED) {
                    return false;
                }
                
                if (notFreeList.contains(result)) {
                    continue;
                }
                
                // A local address of 0 means no IP has been assigned yet. The rest of this round
                // is skipped, and the loop waits and tries again.
                int intAddress = wifi.getConnectionInfo().getIpAddress();
                
                if (intAddress == 0) {
                    break;
                }
                
                InetAddress address = IoUtils.intToInetAddress(intAddress);
                result.setName(IoUtils.getNameFromSsid(targetSsid));
                
                int connect = connector.connect(result, address.getHostAddress());
                
                if (connect == 0) {
                    connectedPoint = result;
                    connector.start();
                    scanCallback = null;
                    return true;
                } else if (connect == 1) {
                    notFreeList.add(result);
                }
            }
            
            try {
                LogUtil.debug("WifiAp", "EndPoint try : " + retry);
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        return false;
    }
    
    /**
     * A missing static-IP setting is printed and leaves wasStaticIp false. The flag is only ever
     * set to true here, never cleared.
     */
    protected void saveNetworkState() {
        WifiInfo info = wifi.getConnectionInfo();
        
        if (info != null) {
            originalNetworkId = info.getNetworkId();
        }
        
        try {
            int isWifiUseStaticIp = Settings.System.getInt(context.getContentResolver(), "wifi_use_static_ip");
      
            if (isWifiUseStaticIp == 1) {
                wasStaticIp = true;
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    protected void restoreNetworkState() {
        if (originalNetworkId != -1) {
            wifi.enableNetwork(originalNetworkId);
        }
        
        if (wasStaticIp) {
            Settings.System.putInt(context.getContentResolver(), "wifi_use_static_ip", 1);
        }
    }
    
    public void disconnect() {
        connector.disconnect(connectedPoint);
    }
    
    @Override
    public boolean checkFile(TransferFile file) {
        return connector.checkFile(connectedPoint, file);
    }

    /**
     * Handles messages on the connection thread, so tryConnect's sleeps block only this looper.
     */
    private class ConnectHandler extends Handler {
        public static final int MSG_CHECK_CONNECT = 0;
        public static final int MSG_WIFI_SCAN = 1;
        public static final int MSG_WIFI_CHECK = 2;
        
        ConnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            
            if (what == MSG_CHECK_CONNECT) {
                // A check sets CONNECTED when a peer was already connected or tryConnect succeeds;
                // otherwise it sets IDLE without trying another SSID.
                if (state != ApState.CONNECTED && !tryConnect(false, 15)) {
                    setState(ApState.IDLE);
                    LogUtil.debug("WifiAp", "cannot connect");
                } else {
                    setState(ApState.CONNECTED);
                }
            } else if (what == MSG_WIFI_SCAN) {
                wifi.startScan();
                handler.sendEmptyMessageDelayed(ConnectHandler.MSG_WIFI_SCAN, 5000);
            } else if (what == MSG_WIFI_CHECK) {
                // When tryConnect fails, the first scanned SSID not yet tried is passed to
                // connectTo. Once all have been tried, the set is cleared and the first item is
                // tried again. For example, with A and B scanned and A tried, a failure moves to
                // B, and a second failure restarts at A. With no scan results nothing further is
                // scheduled, and the state stays CONNECTING.
                if (state != ApState.CONNECTED && !tryConnect(true, 15)) {
                    LogUtil.debug("WifiAp", "connecting wifiApList count : " + scanResults.size());
                    
                    synchronized (scanResults) {
                    boolean triedAll = true;
                    
                    for (WifiScanItem wifi : scanResults) {
                        if (!triedSsids.contains(wifi.getScanResult().SSID)) {
                            triedAll = false;
                            connectTo(wifi.getScanResult().SSID);
                            break;
                        }
                    }
                    
                    if (triedAll) {
                        triedSsids.clear();
                        if (scanResults.size() > 0) {
                            connectTo(scanResults.get(0).getScanResult().SSID);
                            return;
                        }
                    }
                    }
                } else {
                    setState(ApState.CONNECTED);
                }
            }
        }
    }
    
    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            // Only SSIDs with the hotspot's fixed prefix are kept. Items compare by SSID, so
            // repeated scans add only new names. scanCallback receives the whole accumulated list,
            // and only when a new SSID appeared. resultListener receives this scan's matching
            // items every time. For example, with A already stored, a scan showing A and B stores
            // B, calls onAvailable with A and B, and passes A and B to the listener.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<ScanResult> wifiList = wifi.getScanResults();
                
                if (wifiList != null) {
                    boolean add = false;
                    List<WifiScanItem> list = new ArrayList<WifiScanItem>(5);
                    
                    synchronized (scanResults) {
                    for (ScanResult wifi : wifiList) {
                        if (wifi.SSID.startsWith("AKugou")) {
                            WifiScanItem result = new WifiScanItem(wifi);
                            
                            if (!scanResults.contains(result)) {
                                add = true;
                                scanResults.add(result);
                            }
                            
                            list.add(result);
                        }
                    }
                    }
                    
                    if (add) {
                        LogUtil.debug("WifiAp", "available result");
                        if (scanCallback != null) {
                            scanCallback.onAvailable(scanResults);
                        }
                    }
                    
                    if (resultListener != null) {
                        resultListener.onScanResults(list);
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                
                if (info != null) {
                    DetailedState detailedState = info.getDetailedState();
                    
                    switch (detailedState) {
                    // Only CONNECTED starts work, and only while no peer is connected. The 500 ms
                    // delay gives the new network time before tryConnect, and removeMessages
                    // collapses repeated broadcasts into one check.
                    case CONNECTED:
                        LogUtil.debug("WifiAp", "wifi connected : " + state);
                        
                        if (state != ApState.CONNECTED) {
                            if (pendingConnect) {
                                //由connectTo发起的连接，失败后轮换尝试其他热点
                                handler.removeMessages(ConnectHandler.MSG_WIFI_CHECK);
                                handler.sendEmptyMessageDelayed(ConnectHandler.MSG_WIFI_CHECK, 500);
                            } else {
                                //只尝试连接当前网络
                                handler.removeMessages(ConnectHandler.MSG_CHECK_CONNECT);
                                handler.sendEmptyMessageDelayed(ConnectHandler.MSG_CHECK_CONNECT, 500);
                            }
                        }
                        
                        break;
                    case DISCONNECTED:
                        LogUtil.debug("DISCONNECTED");
                        break;
                    case AUTHENTICATING:
                        LogUtil.debug("AUTHENTICATING");
                        break;
                    case OBTAINING_IPADDR:
                        LogUtil.debug("OBTAINING_IPADDR");
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Gets the accumulated list whenever a scan adds a new SSID. It is dropped once tryConnect
     * reaches a peer.
     */
    public interface ScanCallback {
        public void onAvailable(List<WifiScanItem> list);
    }
    
    /**
     * Gets only the current scan's matching items on every scan that returns results.
     */
    public interface ScanResultListener {
        public void onScanResults(List<WifiScanItem> list);
    }
}
