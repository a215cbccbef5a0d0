/*
 * Statistics report for ringtone events, sent as a GET to the URL stored under the statsKpi config
 * key. The constructors fix the event type and result type, optionally a source or message, and
 * initParams turns them into query fields alongside device and version details gathered at send
 * time. Results and failures of the send are ignored.
 */
package com.zaltatro.ringtone.network;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;

public class RingtoneStatRequest extends StatisticsTask {

    private int source = 0;
    private int type;
    private int rtype;
    private String message;

    public RingtoneStatRequest(Context mContext, int type, int rtype) {
        super(mContext);
        this.type = type;
        this.rtype = rtype;
    }

    /** A result report: the message (what failed) is sent with it when there is one. */
    public RingtoneStatRequest(Context mContext, int type, int rtype, String message) {
        this(mContext, type, rtype);
        this.message = message;
    }

    /**
     * The source is kept only for type 5; for any other type it stays 0 and no "mtype" field is
     * sent.
     */
    public RingtoneStatRequest(Context mContext, int type, int source, int rtype) {
        super(mContext);
        this.type = type;
        this.rtype = rtype;
        if (type == 5){
            this.source = source;
        }
    }

    /**
     * The URL is read from configuration on each call.
     */
    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getString(getConfigKey());
    }

    @Override
    public ConfigKey getConfigKey() {
        return RingtoneConfigKeys.statsKpi;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public void doWithResult(byte[] result) {

    }

    @Override
    public void onFaile(String error) {

    }

    /**
     * "type" is always "9" while the constructor's type goes out as "stype"; for example type 5,
     * source 2, rtype 1 sends stype=5, mtype=2 and rtype=1, and a message adds "msg".
     */
    @Override
    public void initParams() {
        SoftInfo softInfo = NetworkUtils.getSoftInfo(mContext);
        // A null IMEI becomes an empty string before it is put in the parameters.
        String imei = StringUtils.emptyIfNull(softInfo.getImei()).toString();
        String version = softInfo.getVersion();
        String plat = softInfo.getPlatId();
        String apiver = String.valueOf(softInfo.getApiVersion());

        mParams.put("type", "9");
        mParams.put("platid", plat);
        mParams.put("imei", imei);
        mParams.put("cid", NetworkUtils.getCid(mContext));
        mParams.put("apiver", apiver);
        mParams.put("ver", version);
        mParams.put("nettype", getNettype(NetworkUtils.getNetType(mContext)));
        mParams.put("rtype", String.valueOf(rtype));
        mParams.put("user_vt", String.valueOf(UserEnvironment.getUserVipType()));
        mParams.put("stype", String.valueOf(type));
        if(0 != source)
            mParams.put("mtype", String.valueOf(source));
        if (message != null)
            mParams.put("msg", message);
    }

    /**
     * Sending is never held back by this class.
     */
    @Override
    public boolean canSend() {
        return true;
    }
}
