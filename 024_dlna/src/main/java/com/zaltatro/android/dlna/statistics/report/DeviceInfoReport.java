/*
 * Builds and sends a DLNA statistics report once at least one device is found on the network.
 * report() starts a device search thread, and on a non-empty result it passes a new
 * DeviceInfoReport to StatisticsManager.send. initParams fills the inherited mParams map from
 * client, network and user data plus the ReportParams given at construction. The server's reply
 * and failures are ignored.
 */
package com.zaltatro.android.dlna.statistics.report;

import android.content.Context;

import com.zaltatro.android.dlna.DeviceSearchThread;
import com.zaltatro.android.dlna.statistics.report.entity.ReportParams;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.ClientInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

public class DeviceInfoReport extends StatisticsTask {
    private ReportParams params;

    /**
     * The URL is read from the config key at each call, so changing DLNA_REPORT_URL redirects
     * later reports.
     */
    public String getUrl() {
        return ConfigManager.getInstance().getString(getConfigKey());
    }

    public ConfigKey getConfigKey() {
        return ConfigKeys.DLNA_REPORT_URL;
    }

    public String getRequestType() {
        return "GET";
    }

    public DeviceInfoReport(Context context, ReportParams params) {
        super(context);
        this.params = params;
    }

    public void initParams() {
        ClientInfo entity = NetworkUtils.getClientInfo(this.mContext);
        // The device IMEI is not sent as is; only its 64-bit murmur hash string goes into the imei
        // field.
        String murmurHash64 = CodecUtil.murmurHash64(entity.getImei()).toString();
        String pid = entity.getVersion();
        String platformId = entity.getPlatformId();
        String version = String.valueOf(entity.getApiVersion());
        this.mParams.put("type", "11");
        this.mParams.put("platid", platformId);
        this.mParams.put("imei", murmurHash64);
        this.mParams.put("cid", NetworkUtils.getChannelId(this.mContext));
        this.mParams.put("apiver", version);
        this.mParams.put("ver", pid);
        this.mParams.put("nettype", getNettype(NetworkUtils.getNetworkType(this.mContext)));
        this.mParams.put("user_vt", String.valueOf(UserEnvironment.getUserVipType()));
        // The flag is sent as a digit: local true gives islocal=1, false gives 0.
        this.mParams.put("islocal", this.params.isLocal() ? String.valueOf(1) : String.valueOf(0));
        this.mParams.put("stype", String.valueOf(this.params.getServiceType()));
    }

    public boolean canSend() {
        return true;
    }

    public void onFaile(String result) {

    }

    public void doWithResult(byte[] result) {

    }

    /**
     * The search runs on its own thread, so report returns at once. A null or empty device list
     * sends nothing, and each report that is sent carries stype=2 and islocal=1.
     */
    public static void report() {
        new DeviceSearchThread(new DeviceSearchThread.DeviceSearchListener() {
            @Override
            public void onDevicesFound(List<com.zaltatro.android.dlna.upnp.model.Device> list) {
                if (list != null && !list.isEmpty()) {
                    StatisticsManager.send(new DeviceInfoReport(KGCommonApplication.getContext(), new ReportParams(2, true)));
                }
            }
        }).start();
    }
}
