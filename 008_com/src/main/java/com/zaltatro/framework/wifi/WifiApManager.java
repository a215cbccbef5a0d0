/*
 * Controls the device's Wi-Fi radio and its hotspot through a WifiManager obtained once from the
 * Context. The hotspot calls look up WifiManager methods by name through reflection, and a failed
 * lookup or invocation yields false. Turning the hotspot on first switches station Wi-Fi off, and
 * turning it off switches Wi-Fi back on, both through the retrying setWifiEnabled helper. The
 * static factories build WifiConfiguration objects with quoted SSIDs for open, WEP and WPA
 * networks, and connectToNetwork then reuses or adds such a configuration and connects to it.
 */
package com.zaltatro.framework.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiApManager {
    private final WifiManager wifiManager;
    
    public WifiApManager(Context context) {
    	wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    
	/**
	 * Wi-Fi is first set opposite to the requested hotspot state. If WifiConfiguration has an
	 * mWifiApProfile object, its SSID and BSSID are copied from wifiConfig and its dhcpEnable is
	 * set to 1; a reflection error there is only logged. The result is what the reflected
	 * setWifiApEnabled returns, or false on any exception.
	 */
	public boolean applyWifiApConfig(WifiConfiguration wifiConfig,
			boolean enabled) {
		try {
			if (enabled) {
				setWifiEnabled(false);
			} else {
				setWifiEnabled(true);
			}
			try {
				Field field = WifiConfiguration.class
						.getDeclaredField("mWifiApProfile");
				field.setAccessible(true);
				Object ret_config = field.get(wifiConfig);
				field.setAccessible(false);
				if (ret_config != null) {
					Field itf = ret_config.getClass().getDeclaredField(
							"SSID");
					itf.setAccessible(true);
					itf.set(ret_config, wifiConfig.SSID);
					itf.setAccessible(false);

					Field itfPs = ret_config.getClass().getDeclaredField(
							"BSSID");
					itfPs.setAccessible(true);
					itfPs.set(ret_config, wifiConfig.BSSID);
					itfPs.setAccessible(false);

					Field fDhcpEnable = ret_config.getClass()
							.getDeclaredField("dhcpEnable");
					fDhcpEnable.setAccessible(true);
					fDhcpEnable.set(ret_config, 1);
					fDhcpEnable.setAccessible(false);
				}
			} catch (Exception e) {
				LogUtil.w("set up wifi : " + e.getMessage());
			}
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			return ((Boolean) method.invoke(wifiManager, wifiConfig,
					enabled)).booleanValue();
		} catch (Exception e) {
			LogUtil.e("error : " + e.getMessage());
			return false;
		}
	}
	

	public void setWifiApEnabled(boolean enabled) {
		WifiConfiguration netConfig = new WifiConfiguration();
		// Model names longer than 16 characters are cut to 16 plus "...", so a 20-character model
		// contributes 19 characters.
		String model = Build.MODEL.length() > 16 ? (Build.MODEL.substring(0, 16) + "...") : Build.MODEL;
		netConfig.SSID = "AKugou" + model;  
		// KeyMgmt NONE makes the hotspot an open network with no password.
		netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); 
		applyWifiApConfig(netConfig, enabled);

	}
	
	/**
	 * Returns the network id when a connection was started, or -1 when the device is already on
	 * this SSID or when enableNetwork fails.
	 */
	public int connectToNetwork(WifiConfiguration wifiConfig) {
		setWifiEnabled(true);
		List<WifiConfiguration> cfglist = wifiManager.getConfiguredNetworks();
		int networkId = -1;
		boolean isConfiged = false;
		if (cfglist != null) {
			for (WifiConfiguration wcg : cfglist) {
				LogUtil.d("SIMON", "wcg.SSID == "+wcg.SSID);
				LogUtil.d("SIMON", "wifiConfig.SSID == "+wifiConfig.SSID);
				// A saved network with the same SSID is reused instead of being added again; the
				// match is exact, quotes included.
				if (wcg.SSID.equals(wifiConfig.SSID)) {
					LogUtil.d("SIMON", "连接到wcg.SSID == "+wcg.SSID);
					LogUtil.d("SIMON", "连接到wifiConfig.SSID == "+wifiConfig.SSID);
					isConfiged = true;
					networkId = wcg.networkId;
					break;
				}
			}
		}

		WifiInfo info = wifiManager.getConnectionInfo();
		// The second check covers an SSID reported without quotes: for a configured SSID of
		// "\"Home\"", a reported Home also counts as already connected.
		if (info == null || !(TextUtils.equals(info.getSSID(), wifiConfig.SSID)
				|| ("\"" + info.getSSID() + "\"").equals(wifiConfig.SSID))) {
			if (!isConfiged) {
				networkId = wifiManager.addNetwork(wifiConfig);
			}
			LogUtil.d("SIMON", "连接网络---->"+(info != null ? info.getSSID() : null)+","+wifiConfig.SSID);
			// enableNetwork with true disables the other networks so the device joins this one,
			// and reconnect starts the association.
			if (wifiManager.enableNetwork(networkId, true)) {
				wifiManager.reconnect();
				return networkId;
			}
		}
		return -1;
	}

	/**
	 * 创建WIFI连接配置
	 */
	public static WifiConfiguration createConfiguration(String SSID,
			String password, ScanResult sr) {
		WifiConfiguration configuration = null;
		// Returns null when the scan result or SSID is missing, or when a secured network has no
		// password; PSK and EAP both go to the WPA builder.
		if (sr == null || TextUtils.isEmpty(SSID)) {
			return configuration;
		}
		String type = getSecurityMode(sr);
		if ("Open".equals(type)) {
			configuration = createOpenConfig(SSID);
		} else {
			if (!TextUtils.isEmpty(password)) {
				if ("WEP".equals(type)) {
					configuration = createWepConfig(SSID, password);
				} else {
					configuration = createWpaConfig(SSID, password);
				}
			}
		}
		return configuration;
	}

	/**
	 * 获取WIFI连接安全模式
	 */
	public static String getSecurityMode(ScanResult scanResult) {
		String capabilities = scanResult.capabilities;
		String[] modes = { "WEP", "PSK", "EAP" };
		// Scanning from the end gives EAP priority over PSK, and PSK over WEP; capabilities
		// [WPA2-PSK-CCMP][ESS] give PSK, and a string with none of the three gives Open.
		for (int i = modes.length - 1; i >= 0; i--) {
			if (capabilities.contains(modes[i])) {
				return modes[i];
			}
		}
		return "Open";
	}

	/**
	 * 创建OPEN模式
	 */
	public static WifiConfiguration createOpenConfig(String SSID) {
		WifiConfiguration wc = new WifiConfiguration();
		// The SSID is wrapped in double quotes, as WifiConfiguration expects for plain-text
		// network names.
		wc.SSID = "\"" + SSID + "\"";
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return wc;
	}

	/**
	 * 创建WEP模式
	 */
	public static WifiConfiguration createWepConfig(String SSID, String password) {
		WifiConfiguration configuration;
		if (TextUtils.isEmpty(password)) {
			configuration = null;
		} else {
			configuration = new WifiConfiguration();
			configuration.SSID = "\"" + SSID + "\"";
			// The key is quoted and placed in slot 0, which wepTxKeyIndex selects; shared-key
			// authentication is used, and all four group ciphers are allowed.
			configuration.wepKeys[0] = "\"" + password + "\"";
			configuration.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			configuration.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			configuration.wepTxKeyIndex = 0;
		}
		return configuration;
	}

	/**
	 * 创建WPA模式
	 */
	public static WifiConfiguration createWpaConfig(String SSID, String password) {
		WifiConfiguration configuration;
		if (TextUtils.isEmpty(password)) {
			configuration = null;
		} else {
			configuration = new WifiConfiguration();
			configuration.SSID = "\"" + SSID + "\"";
			configuration.status = WifiConfiguration.Status.ENABLED;
			// The passphrase is quoted; both the WPA and RSN protocols and both TKIP and CCMP are
			// allowed, so WPA and WPA2 access points both match.
			configuration.preSharedKey = "\"" + password + "\"";
			configuration.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			configuration.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			configuration.allowedProtocols
					.set(WifiConfiguration.Protocol.WPA);
			configuration.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);
			configuration.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			configuration.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
		}
		return configuration;
	}
	

	/**
	 * Retries only when setWifiEnabled throws, sleeping 500 ms between at most three attempts; a
	 * call that returns normally ends the loop at once, whatever value it returns.
	 */
	private boolean setWifiEnabled(boolean enabled) {
		// retries up to three times when the call fails
		int i = 3;
		while (i > 0) {
			try {
				wifiManager.setWifiEnabled(enabled);
			} catch (Exception e) {
				e.printStackTrace();
				i--;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
				continue;
			}
			break;
		}
		return true;
	}

	/**
	 * Reads the hotspot state through the reflected isWifiApEnabled; each of the four caught
	 * reflection errors leads to false.
	 */
	public boolean isWifiApOn() {
		try {
			Method method = wifiManager.getClass().getMethod(
					"isWifiApEnabled");
			return ((Boolean) method.invoke(wifiManager)).booleanValue();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return false;
	}

}
