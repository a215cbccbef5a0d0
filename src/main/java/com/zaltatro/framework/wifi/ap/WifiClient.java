package com.zaltatro.framework.wifi.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.ArpEntry;
import com.zaltatro.framework.wifi.transfer.FileEntity;
import com.zaltatro.framework.wifi.transfer.WifiApServer;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WifiClient extends WifiApBase {
	
	private boolean receiverRegistered;
	
	private ArpEntry currentPoint;
	private ConnectListener connectListener;
	private ScanResultListener scanResultListener;
	private ScanCallback scanCallback;
	
	private String targetSsid;
	
	private int savedNetworkId = -1;
	private int connectedNetworkId = -1;
	private boolean staticIpEnabled = false;
	
	private boolean firstConnect = true;
	
	private WifiStateReceiver wifiReceiver = new WifiStateReceiver();
	
	private Set<Integer> pendingNetworkIds = new HashSet<Integer>(1);
	private List<ApScanResult> scanResults = new ArrayList<ApScanResult>(1);
	private Set<String> triedSsids = new HashSet<String>(1);
	
	private HandlerThread connectionThread = new HandlerThread(WifiClient.class.getSimpleName() + "$ConnectionThread");
	private ConnectionHandler connectionHandler;
	
	protected WifiClient(Context context) {
		super(context);
		connectionThread.start();
		connectionHandler = new ConnectionHandler(connectionThread.getLooper());
		apManager = new WifiApServer(1);
		addCallback(new ApEventListener() {
			
			@Override
			public void onConnected(ArpEntry who) {
				setState(ApState.CONNECTED);
				
				triedSsids.clear();
				firstConnect = false;
				
				WifiInfo info = wifiHelper.getConnectionInfo();
				if (info != null) {
					connectedNetworkId = info.getNetworkId();
				}
			}

			@Override
			public void onClosed(String who) {
				setState(ApState.IDLE);
				currentPoint = null;
				if (connectedNetworkId != -1) {
					wifiHelper.removeNetwork(connectedNetworkId);
				}
			}

			@Override
			public void onDisconnected(ArpEntry who) {
				setState(ApState.IDLE);
				currentPoint = null;
			}
			
		});
	}
	
	public void startWithConfig(WifiConfig config) {
		setState(ApState.IDLE);
		
		acquireLock();
		readSettings();
		Settings.System.putInt(appContext.getContentResolver(), Settings.System.WIFI_USE_STATIC_IP, 0);
		
		apManager.setSaveFolder(config.getSaveFolder());
		apManager.setProtocolVersion(config.getVersion());
	}
	
	public void startScan(ScanCallback callback) {
		appContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		receiverRegistered = true;
		
		scanCallback = callback;
		scanResults.clear();
		wifiHelper.startScan();
		
		connectionHandler.sendEmptyMessageDelayed(MSG_RESCANNING, 5000);
	}
	
	public void connectToSsidWithRetry(String ssid) {
		firstConnect = true;
		setState(ApState.CONNECTING);
		
		this.targetSsid = ssid;
		triedSsids.add(ssid);

		appContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		receiverRegistered = true;
	
		WifiConfiguration wc = new WifiConfiguration();
		wc.SSID = "\"" + ssid + "\"";
		clearKeyManagement(wc);
		
		int id = wifiHelper.connectToNetwork(wc);

		LogUtil.log("WifiAp", "wifi connecting to : " + id + " ssid : " + ssid);
		if (id != -1) {
			pendingNetworkIds.add(id);
		}
		else if (state != ApState.CONNECTED) {
			connectionHandler.removeMessages(MSG_TRYING_CURRENT);
			connectionHandler.sendEmptyMessageDelayed(MSG_TRYING_CURRENT, 500);
		}
	}
	
	public void connectToSsidQuick(String ssid) {
		setState(ApState.CONNECTING);

		this.targetSsid = ssid;

		appContext.registerReceiver(wifiReceiver, new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION));
		receiverRegistered = true;

		WifiConfiguration wc = new WifiConfiguration();
		wc.SSID = "\"" + ssid + "\"";
		clearKeyManagement(wc);

		int id = wifiHelper.connectToNetwork(wc);

		LogUtil.log("WifiAp", "wifi connecting to : " + id + " ssid : " + ssid);
		if (id != -1) {
			pendingNetworkIds.add(id);
		} else if (state != ApState.CONNECTED) {
			connectionHandler.removeMessages(MSG_TRYING_DEFAULT);
			connectionHandler.sendEmptyMessageDelayed(MSG_TRYING_DEFAULT, 500);
		}
	}
	
	public void setConnectListener(ConnectListener callback) {
		this.connectListener = callback;
	}
	
	public void setScanResultListener(ScanResultListener callback) {
		scanResultListener = callback;
	}
	
	public List<ApScanResult> getScanResults() {
		return scanResults;
	}
	
	public boolean pushFileToPoint(final FileEntity file) {
		return apManager.sendFile(currentPoint, file);
	}
	
	public void releasePoint() {
		apManager.disconnectFrom(currentPoint);
	}
	
	protected void disconnect() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (state == ApState.CONNECTED) {
					releasePoint();
				}
				setState(ApState.CLOSED);
				if (receiverRegistered) {
					appContext.unregisterReceiver(wifiReceiver);
					receiverRegistered = false;
				}
				
				triedSsids.clear();
				scanResults.clear();
				
				apManager.stopServer();
				
				if (connectionThread != null) {
					connectionThread.getLooper().quit();
					try {
						connectionThread.join(500);
					} catch (InterruptedException e) { }
				}

				restoreSettings();
				
				for (int id : pendingNetworkIds) {
					wifiHelper.removeNetwork(id);
				}
				
				releaseLock();
			}
		}).start();
	}
	
	@Override
	public boolean pushFile(FileEntity file) {
		return apManager.startTransfer(currentPoint, file);
	}
	
	private boolean doConnect2(boolean multicast, int retry) {
		LogUtil.log("WifiAp", "doConnect() : " + Thread.currentThread().getId());
		if (connectListener != null) {
			connectListener.onConnectStart();
		}
		
		// hosts that answered with 1 are skipped in later rounds
		List<ArpEntry> notFreeList = new ArrayList<ArpEntry>(1);
		while (retry-- > 0) {
			ArpEntry tryPoint = wifiHelper.probeHost("192.168.43.1", IoUtils.ssidToKey(targetSsid));
			LogUtil.debug("tryPoint : " + tryPoint);
			
			ArrayList<ArpEntry> list = wifiHelper.scanArpTable(true);
			if (list.size() == 0 && tryPoint != null) {
				list.add(tryPoint);
			}
			if (list.size() > 0 && list.size() == notFreeList.size()) {
				break;
			}
			for (ArpEntry result : list) {
				if (state == ApState.CLOSED) {
					return false;
				}
				if (!notFreeList.contains(result)) {
					int intAddress = wifiHelper.getConnectionInfo().getIpAddress();
					if (intAddress == 0) {
						// no address yet, wait for the next round
						break;
					}
					InetAddress address = IoUtils.intToInetAddress(intAddress);
					
					result.setDevice(IoUtils.ssidToKey(targetSsid));
					int connect = apManager.loginToServer(result, address.getHostAddress());
					if (connect == 0) {
						currentPoint = result;
						apManager.startServer();
						scanCallback = null;
						return true;
					}
					else if (connect == 1) {
						notFreeList.add(result);
					}
				}
			}
			
			try {
				LogUtil.log("WifiAp", "EndPoint try : " + retry);
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	protected void readSettings() {
		WifiInfo info = wifiHelper.getConnectionInfo();
		if (info != null) {
			savedNetworkId = info.getNetworkId();
		}
		
		try {
			int enabled = Settings.System.getInt(appContext.getContentResolver(), Settings.System.WIFI_USE_STATIC_IP);
			if (enabled == 1) {
				staticIpEnabled = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	protected void restoreSettings() {
		if (savedNetworkId != -1) {
			wifiHelper.enableNetwork(savedNetworkId);
		}
		if (staticIpEnabled) {
			Settings.System.putInt(appContext.getContentResolver(), Settings.System.WIFI_USE_STATIC_IP, 1);
		}
	}
	
	private static final int MSG_TRYING_DEFAULT = 0;
	private static final int MSG_TRYING_CURRENT = 2;
	private static final int MSG_RESCANNING = 1;
	
	private class ConnectionHandler extends Handler {
		ConnectionHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TRYING_DEFAULT:
				if (state != ApState.CONNECTED) {
					if (doConnect2(false, 15)) {
						setState(ApState.CONNECTED);
					} else {
						setState(ApState.IDLE);
						LogUtil.log("WifiAp", "cannot connect");
					}
				} else {
					setState(ApState.CONNECTED);
				}
				break;
			case MSG_RESCANNING:
				wifiHelper.startScan();
				connectionHandler.sendEmptyMessageDelayed(MSG_RESCANNING, 5000);
				break;
			case MSG_TRYING_CURRENT:
				if (state != ApState.CONNECTED) {
					if (doConnect2(true, 15)) {
						setState(ApState.CONNECTED);
					}
					else {
						LogUtil.log("WifiAp", "connecting wifiApList count : " + scanResults.size());
						boolean triedAll = true;
						for (ApScanResult wifi : scanResults) {
							if (!triedSsids.contains(wifi.getScanResult().SSID)) {
								triedAll = false;
								connectToSsidWithRetry(wifi.getScanResult().SSID);
								break;
							}
						}
						if (triedAll) {
							triedSsids.clear();
							if (scanResults.size() > 0) {
								connectToSsidWithRetry(scanResults.get(0).getScanResult().SSID);
							}
						}
					}
				}
				else {
					setState(ApState.CONNECTED);
				}
				break;
			}
		}
	}
	
	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				List<ScanResult> wifiList = wifiHelper.getScanResults();
				if (wifiList != null) {
					boolean add = false;
					List<ApScanResult> list = new ArrayList<ApScanResult>(5);
					for (ScanResult wifi : wifiList) {
						if (wifi.SSID.startsWith("AMusicShare")) {
							ApScanResult result = new ApScanResult(wifi);
							if (!scanResults.contains(result)) {
								add = true;
								scanResults.add(result);
							}
							list.add(result);
						}						
					}
					if (add) {
						LogUtil.log("WifiAp", "available result");
						if (scanCallback != null) {
							scanCallback.onScanFinished(scanResults);
						}
					}
					if (scanResultListener != null) {
						scanResultListener.onScanResults(list);
					}
				}
			}
			else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					switch (info.getDetailedState()) {
					case CONNECTED:
						LogUtil.log("WifiAp", "wifi connected : " + state);
						if (state != ApState.CONNECTED) {
							if (firstConnect) {
								connectionHandler.removeMessages(MSG_TRYING_CURRENT);
								connectionHandler.sendEmptyMessageDelayed(MSG_TRYING_CURRENT, 500);
							} else {
								connectionHandler.removeMessages(MSG_TRYING_DEFAULT);
								connectionHandler.sendEmptyMessageDelayed(MSG_TRYING_DEFAULT,
										500);
							}
						}
						break;
					case AUTHENTICATING:
						LogUtil.debug("AUTHENTICATING");
						break;
					case DISCONNECTED:
						LogUtil.debug("DISCONNECTED");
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
	
	public interface ScanCallback {
		void onScanFinished(List<ApScanResult> results);
	}
	
	public interface ScanResultListener {
		void onScanResults(List<ApScanResult> list);
	}
	
}
