/*
 * Builds a GET statistics request reporting a DLNA event. The URL comes from the DLNA_REPORT_URL
 * config entry. initParams fills mParams with client, device and network details plus the entity's
 * local flag and subtype. startDeviceReport runs a renderer search and dispatches one such request
 * only if at least one device is found.
 */
package com.zaltatro.android.dlna.report;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.MediaRendererSearcher;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.android.dlna.report.entity.ReportEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.StatisticsTask;

import java.util.List;

public class DlnaReportRequest extends StatisticsTask {

	private ReportEntity entity;

	public DlnaReportRequest(Context context, ReportEntity entity) {
		super(context);
		this.entity = entity;
	}

	/**
	 * Read from ConfigManager on each call, so a changed config value applies to later requests.
	 */
	public String getUrl() {
		return ConfigManager.getInstance().getConfig(getConfigKey());
	}

	/**
	 * The server's response is not used.
	 */
	public void doWithResult(byte[] data) {
	}

	public ConfigKey getConfigKey() {
		return ConfigKeys.DLNA_REPORT_URL;
	}

	public String getRequestType() {
		return "GET";
	}

	public void initParams() {
		SoftInfo softInfo = NetworkUtils.getSoftInfo(mContext);
		// The IMEI goes through StringUtils.formatImei before it is sent.
		String imei = StringUtils.formatImei(softInfo.getImei()).toString();
		String ver = softInfo.getVersion();// 客户端版本
		String plat = softInfo.getPlatId();
		String apiver = String.valueOf(softInfo.getApiVersion());// API版本
		
		mParams.put("type", "11");
		mParams.put("platid", plat);
		mParams.put("imei", imei);
		mParams.put("cid", NetworkUtils.getChannelId(mContext));
		mParams.put("apiver", apiver);
		mParams.put("ver", ver);
		// The raw network type from NetworkUtils is converted by getNettype before it is sent.
		mParams.put("nettype", getNettype(NetworkUtils.getNetworkType(mContext)));
		mParams.put("user_vt", String.valueOf(UserEnvironment.getUserVt()));
		// Sent as "1" for local and "0" otherwise.
		mParams.put("islocal", entity.isLocal() ? String.valueOf(1) : String.valueOf(0));
		mParams.put("stype", String.valueOf(entity.getType()));
	}

	public boolean canSend() {
		return true;
	}

	public void onFaile(String msg) {
		
	}
	
	/**
	 * 搜索到设备后上报一次
	 */
	static public void startDeviceReport() {
		
		// The report depends on the search result: null or empty sends nothing, and any non-empty
		// list sends exactly one report with subtype 2 and local true.
		MediaRendererSearcher dlnaSearchThread = new MediaRendererSearcher(new MediaRendererSearcher.SearchCallback() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSearchFinished(List<Device> mSearchResult) {

                if (mSearchResult != null && !mSearchResult.isEmpty()) {
                    StatisticsManager.dispatch(new DlnaReportRequest(KGCommonApplication.getContext(), new ReportEntity(2, true)));
                }

            }
        });
		// This method returns once the search starts; the report is dispatched later from
		// onSearchFinished.
		dlnaSearchThread.start();
	}
	
}
