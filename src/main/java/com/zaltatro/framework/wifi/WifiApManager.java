/*
 * Wraps the platform WifiManager from a Context to switch the device between station Wi-Fi and
 * access point mode, join networks, build network configurations and find peers on the local link.
 * Access point control calls hidden WifiManager methods through reflection, and both reflective
 * paths catch their lookup and call failures and report false. The static create*Config helpers
 * build the WifiConfiguration that connectToNetwork expects, with the SSID wrapped in double
 * quotes, and getSecurityMode decides which helper createConfiguration uses. Peer discovery reads
 * /proc/net/arp and pings each listed address, producing ArpEntry objects for the transfer code.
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
import com.zaltatro.framework.wifi.transfer.ArpEntry;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class WifiApManager {
    /**
     * The only state kept; every instance method delegates to this handle.
     */
    private final WifiManager wifiManager;

    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Enables or disables AccessPoint mode with the specified
     * configuration. Enabling it turns station Wi-Fi off first,
     * disabling it turns station Wi-Fi back on.
     *
     * @param wifiConfig SSID, security and channel details as
     *                   part of WifiConfiguration
     * @param enabled    whether AccessPoint mode should be on
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    public boolean setHotspotConfigEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        try {
            // The two radio modes are switched in opposite directions, so station mode is turned
            // off before the hotspot starts and back on when it stops.
            if (enabled) {
                setWifiEnabled(false);
            } else {
                setWifiEnabled(true);
            }
            try {
                // When WifiConfiguration has a private mWifiApProfile field, SSID and BSSID are
                // copied into that profile and DHCP is switched on. When it does not, the
                // NoSuchFieldException is only logged and the standard configuration is used as
                // given.
                Field mWifiApProfileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                mWifiApProfileField.setAccessible(true);
                Object mWifiApProfileObj = mWifiApProfileField.get(wifiConfig);

                mWifiApProfileField.setAccessible(false);
                if (mWifiApProfileObj != null) {
                    // 设置SSID;
                    Field SSIDField = mWifiApProfileObj.getClass().getDeclaredField("SSID");
                    SSIDField.setAccessible(true);
                    SSIDField.set(mWifiApProfileObj, wifiConfig.SSID);
                    SSIDField.setAccessible(false);

                    // 设置BSSID;
                    Field BSSIDField = mWifiApProfileObj.getClass().getDeclaredField("BSSID");
                    BSSIDField.setAccessible(true);
                    BSSIDField.set(mWifiApProfileObj, wifiConfig.BSSID);
                    BSSIDField.setAccessible(false);

                    // 设置dhcpEnable;
                    Field dhcpEnableField = mWifiApProfileObj.getClass().getDeclaredField("dhcpEnable");
                    dhcpEnableField.setAccessible(true);
                    // The value 1 is passed as an int, so the set succeeds only for an
                    // int-compatible field. Otherwise the inner catch logs the error after SSID
                    // and BSSID were already written.
                    dhcpEnableField.set(mWifiApProfileObj, 1);
                    dhcpEnableField.setAccessible(false);
                }
            } catch (Exception e) {
                LogUtil.info("set up wifi : " + e.getMessage());
            }
            // setWifiApEnabled is found by name at run time and its Boolean result becomes the
            // return value. A failure in the lookup, the invocation or the unboxing reaches the
            // outer catch and yields false.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        } catch (Exception e) {
            LogUtil.debug("error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Enables or disables AccessPoint mode with a default configuration:
     * SSID = AKugou followed by the device model (cut to 16 characters)
     * Security = None
     */
    public void setHotspotEnabled(boolean enabled) {
        WifiConfiguration netConfig = new WifiConfiguration();
        String forground = Build.MODEL;
        // A model name longer than 16 characters keeps its first 16 and gains "...", so a
        // 20-character model gives a 19-character suffix. Shorter names are used whole.
        if (forground.length() > 16) {
            forground = forground.substring(0, 16) + "...";
        } else {
            forground = Build.MODEL;
        }
        // The SSID is set without surrounding quotes, unlike the SSIDs built by the create*Config
        // helpers.
        netConfig.SSID = "AKugou" + forground;
        netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // The success flag is dropped; isHotspotEnabled reports the resulting state.
        setHotspotConfigEnabled(netConfig, enabled);
    }

    /**
     * Connects to the given network unless it is already the current one.
     *
     * @return the network id when the network was enabled, -1 otherwise
     */
    public int connectToNetwork(WifiConfiguration wifiConfig) {
        // Stays -1 unless enableNetwork succeeds below. A target that is already the current
        // connection also returns -1.
        int connectedNetworkId = -1;
        // Station Wi-Fi is turned on so the saved-network lookup and the connection attempt below
        // act on a running station radio.
        setWifiEnabled(true);
        // 首先连接到该AP
        boolean equalSsid = false;
        int targetNetworkId = -1;
        // 查询本地是否存在该连接
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wcg : configuredNetworks) {
                // 判断本地的配置信息中是否有该AP
                LogUtil.trace("WifiConnect", "wcg.SSID == " + wcg.SSID);
                LogUtil.trace("WifiConnect", "wifiConfig.SSID == " + wifiConfig.SSID);
                // SSIDs are compared exactly, quotes included, so a quoted name from the
                // create*Config helpers matches a saved quoted entry. The first match wins, and
                // its id is reused instead of adding a duplicate entry.
                if (wcg.SSID.equals(wifiConfig.SSID)) {
                    // 存在该AP;
                    LogUtil.trace("WifiConnect", "连接到wcg.SSID == " + wcg.SSID);
                    LogUtil.trace("WifiConnect", "连接到wifiConfig.SSID == " + wifiConfig.SSID);
                    equalSsid = true;
                    targetNetworkId = wcg.networkId;
                    break;
                }
            }
        }

        // 此处表示， 连接上的WiFi不是我们新建的 (包括连接上被人家的)；
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // getSSID can return the name with or without quotes, so both forms are checked. For
        // example, a current SSID of net and a target of "net" (quotes included) count as already
        // connected, and nothing further is done.
        if (connectionInfo == null || !(TextUtils.equals(connectionInfo.getSSID(), wifiConfig.SSID)
                || ("\"" + connectionInfo.getSSID() + "\"").equals(wifiConfig.SSID))) {
            // A network that is not saved yet is added here. addNetwork returns -1 on failure, and
            // that -1 is then passed to enableNetwork.
            if (!equalSsid) {
                // 本地不存在该AP，添加网络配置
                targetNetworkId = wifiManager.addNetwork(wifiConfig);
            }
            LogUtil.trace("WifiConnect", "连接网络---->" + (connectionInfo == null ? null : connectionInfo.getSSID())
                    + "," + wifiConfig.SSID);
            // Passing true disables the other saved networks so the device associates with this
            // one. reconnect then starts the association.
            boolean enableNetwork = wifiManager.enableNetwork(targetNetworkId, true);
            if (enableNetwork) {
                wifiManager.reconnect();
                connectedNetworkId = targetNetworkId;
            }
        }

        return connectedNetworkId;
    }

    public static WifiConfiguration createConfiguration(String ssid, String pwd, ScanResult scanResult) {
        WifiConfiguration result = null;
        // Returns null when scanResult is null, when ssid is empty, or when the network is secured
        // and pwd is empty. PSK and EAP both get the WPA pre-shared-key configuration; only WEP
        // gets the WEP one.
        if (scanResult != null && !TextUtils.isEmpty(ssid)) {
            String mode = getSecurityMode(scanResult);

            if ("Open".equals(mode)) {
                result = createOpenConfig(ssid);
            } else if (!TextUtils.isEmpty(pwd)) {
                result = "WEP".equals(mode) ? createWepConfig(ssid, pwd) : createWpaConfig(ssid, pwd);
            }
        }
        return result;
    }

    public static String getSecurityMode(ScanResult scanResult) {
        final String cap = scanResult.capabilities;

        final String[] modes = new String[]{"WEP", "PSK", "EAP"};

        // Scanning from the end checks EAP, then PSK, then WEP. Capabilities that list both PSK
        // and EAP therefore report EAP, and capabilities containing none of the three count as
        // Open.
        for (int i = modes.length - 1; i >= 0; i--) {
            if (cap.contains(modes[i])) {
                return modes[i];
            }
        }
        return "Open";
    }

    public static WifiConfiguration createOpenConfig(String ssid) {
        WifiConfiguration wc = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, and
        // connectToNetwork compares against this quoted form.
        wc.SSID = "\"" + ssid + "\"";
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return wc;
    }

    public static WifiConfiguration createWepConfig(String ssid, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";

        // A quoted key is taken as ASCII text. It is placed in slot 0, which wepTxKeyIndex selects
        // for transmission.
        config.wepKeys[0] = "\"" + pwd + "\"";
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
        return config;
    }

    public static WifiConfiguration createWpaConfig(String ssid, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.status = WifiConfiguration.Status.ENABLED;

        // Quoting marks the key as a passphrase rather than a hex key.
        config.preSharedKey = "\"" + pwd + "\"";
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        // Allowing both WPA and RSN, each with TKIP and CCMP, lets one configuration join WPA,
        // WPA2 or mixed-mode access points.
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        return config;
    }

    public boolean removeNetwork(int networkId) {
        return wifiManager.removeNetwork(networkId);
    }

    public boolean startScan() {
        // The radio is turned on first when it is off. The returned flag only tells whether the
        // scan request was accepted, and results come later through getScanResults.
        if (!wifiManager.isWifiEnabled()) {
            setWifiEnabled(true);
        }
        return wifiManager.startScan();
    }

    private boolean setWifiEnabled(boolean isEnable) {
        // Calls setWifiEnabled up to three times, pausing 500 ms after each thrown exception. The
        // platform's own result is not checked, and true is returned in every case.
        int tryCount = 3;
        while (tryCount > 0) {
            try {
                wifiManager.setWifiEnabled(isEnable);
                break;
            } catch (final Exception e) {
                e.printStackTrace();
                tryCount--;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {

                }
            }
        }

        return true;
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public boolean enableNetwork(int networkId) {
        // Ensures station mode is on. Passing true asks the platform to disable the other saved
        // networks so this one is chosen.
        if (!wifiManager.isWifiEnabled()) {
            setWifiEnabled(true);
        }
        return wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Tells whether AccessPoint mode is on, queried through reflection.
     *
     * @return {@code true} if AccessPoint mode is enabled, {@code false} otherwise or on failure
     */
    public boolean isHotspotEnabled() {
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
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

    public ArrayList<ArpEntry> scanArpTable(boolean reachable) {
        // Uses a 500 ms reachability timeout per host, the same timeout probeHost uses.
        return readArpTable(reachable, 500);
    }

    /**
     * Reads the kernel ARP table; with isFilter set only reachable hosts are kept.
     */
    public ArrayList<ArpEntry> readArpTable(boolean isFilter, int timeout) {
        BufferedReader bufferedReader = null;
        ArrayList<ArpEntry> arpEntryResult = null;
        try {
            arpEntryResult = new ArrayList<ArpEntry>();
            // The kernel table has a header line and then one line per neighbour, with columns IP
            // address, HW type, Flags, HW address, Mask and Device. Splitting on runs of spaces
            // puts the MAC at index 3 and the interface name at index 5.
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] splitLine = line.split(" +");
                if (splitLine != null && splitLine.length >= 4) {
                    String macAddress = splitLine[3];
                    // The header line fails this six-group colon pattern and is dropped.
                    if (macAddress.matches("..:..:..:..:..:..")) {
                        InetAddress apAddress = InetAddress.getByName(splitLine[0]);
                        // Hosts are pinged one after another, so ten silent hosts at 500 ms take
                        // about five seconds. Reachability is measured even when isFilter is false
                        // and is stored in the entry.
                        boolean isReachable = apAddress.isReachable(timeout);
                        if (!isFilter || (isFilter && isReachable)) {
                            arpEntryResult.add(new ArpEntry(splitLine[0], splitLine[3], splitLine[5], 0, isReachable));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan and returns the entries collected so far, so the caller
            // gets an empty or partial list rather than null.
            LogUtil.debug("error : " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.debug("error : " + e.getMessage());
                }
            }
        }
        return arpEntryResult;
    }

    public ArpEntry probeHost(String deviceIp, String device) {
        InetAddress apAddress;
        try {
            apAddress = InetAddress.getByName(deviceIp);
            // An entry is returned only for a host that answers within 500 ms; it has an empty MAC
            // and the caller's device label. An unreachable host and a lookup failure both give
            // null.
            boolean isReachable = apAddress.isReachable(500);
            return isReachable ? new ArpEntry(deviceIp, "", device, 0, true) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
