/*
 * Statistics task that sends a list of ad count entries in one GET request and routes the outcome
 * to an MvAdStatCache.UploadCallback. initParams fills fixed fields, version, user, device and
 * network fields, and a URL-encoded JSON array of the entries. doWithResult calls onUploaded and
 * onFaile calls onUploadFailed; both do nothing when the callback is null.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.statistics.StatisticsTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvAdStatUploadRequest  extends StatisticsTask {

	private List<MvAdStatEntry> entityList;
	private MvAdStatCache.UploadCallback callback;

	
	protected MvAdStatUploadRequest(Context context, List<MvAdStatEntry> entityList, MvAdStatCache.UploadCallback callback) {
		super(context);
		this.entityList = entityList;
		this.callback = callback;
	}
	
	/**
	 * No config key is given; the address comes from getUrl, which reads MV_AD_STATISTICS_URL.
	 */
	@Override
	public ConfigKey getConfigKey() {
		return null;
	}

	@Override
	public String getUrl() {
		return ConfigManager.getInstance().getConfig(AppConfigKeys.MV_AD_STATISTICS_URL);
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public void initParams() {
		mParams.put("type", "5");
		mParams.put("appid", "2001");
		mParams.put("os", "1");
	
		mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
		mParams.put("user_id", Integer.toString(UserEnvironment.getUserId()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("nettype", Integer.toString(NetworkUtils.getNetworkTypeCode(KGCommonApplication.getContext())));
		
		// Each entry becomes {"id","title","offline","online"}. An entry whose put throws is left
		// out, because it is added to the array only after all four puts succeed.
		JSONArray jsonArray = new JSONArray();
		for (MvAdStatEntry entity: entityList) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", entity.adId);
				jsonObject.put("title", entity.title);
				jsonObject.put("offline", entity.offlineCount);
				jsonObject.put("online", entity.onlineCount);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The whole array goes URL-encoded into the single "content" parameter.
		mParams.put("content", UrlEncoder.encode(jsonArray.toString()));

	}

	@Override
	public boolean canSend() {
		return true;
	}

	@Override
	public void doWithResult(byte[] data) {
		if (callback != null) {
			callback.onUploaded();
		}
	}

	@Override
	protected boolean ignoreNetMode() {
		return false;
	}

	@Override
	public void onFaile(String msg) {
		if (callback != null) {
			callback.onUploadFailed();
		}
	}

}
