/*
 * Builds one banner statistics report and sends it as a GET through the StatisticsTask machinery,
 * forwarding the outcome to a BannerStatisticsCallback. BannerStatisticsStore.saveEntries creates
 * each instance with the entity list to report. initParams turns every BannerEntity into a JSON
 * object with id, title, offline and online values, and puts the URL-encoded array into the
 * "content" parameter next to fixed app parameters. doWithResult and onFaile only tell the
 * callback whether the send worked.
 */
package com.zaltatro.android.netmusic.discovery.banner;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.banner.BannerStatisticsStore.BannerStatisticsCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐入口统计
 * 
 *
 */
public class BannerStatisticsRequest extends StatisticsTask {
	
	/**
	 * May be null; both doWithResult and onFaile check it before calling.
	 */
	private BannerStatisticsCallback callback = null;
	/**
	 * Must be non-null by the time initParams runs, because the loop walks it directly; an empty
	 * list sends an encoded "[]".
	 */
	private List<BannerEntity> entityList = null;
    
    protected BannerStatisticsRequest(Context context, List<BannerEntity> entityList, 
    		BannerStatisticsCallback callback) {
        super(context);
        this.entityList = entityList;
        this.callback = callback;
    }

    @Override
    protected boolean ignoreNetMode() {
        return false;
    }

    @Override
    public ConfigKey getConfigKey() {
        return null;
    }

    @Override
    public String getUrl() {
        // The endpoint is read from configuration each time the URL is asked for, not stored at
        // construction.
        return ConfigManager.getInstance().getConfig(AppConfigKeys.REC_BANNER_STATISTICS_URL);
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public void initParams() {
        mParams.put("type", "3");
        mParams.put("appid", "2001");
        mParams.put("os", "1");
        // The app's version code is sent as a decimal string.
        mParams.put("ver", Integer.toString(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
        JSONArray jsonArray = new JSONArray();
        for (BannerEntity entity : entityList) {
        	JSONObject jsonObject = new JSONObject();
        	// If any put throws, jsonArray.put is never reached, so that one entity is left out of
        	// the report while the rest are still sent.
        	try {
				jsonObject.put("id", entity.id);
				jsonObject.put("title", entity.title);
				jsonObject.put("offline", entity.offline);
				jsonObject.put("online", entity.online);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        // The whole array is encoded as one string, so the server gets a single JSON text in one
        // query value.
        mParams.put("content", UrlEncoder.encode(jsonArray.toString()));
    }
    
    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public void doWithResult(byte[] respStr) {
    	// The response body is not read; any result that reaches here counts as success.
    	if(callback != null){
    		callback.onSuccess();
    	}
    }

    @Override
    public void onFaile(String msg) {
    	// The failure message is logged before the callback is told, so it is kept even when
    	// callback is null.
    	Log.e("kgtrace", "onFaile = " + msg);
    	if(callback != null){
    		callback.onFailure();
    	}
    }
}
