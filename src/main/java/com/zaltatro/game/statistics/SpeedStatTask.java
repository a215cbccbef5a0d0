/*
 * Builds one statistics request that reports a game's download speed or progress to the index URL
 * as a GET. StatTaskRunner constructs it on a pool thread and calls execute. buildParams then
 * fills the query table with the route, device hash, signing key, URL-encoded device model, app
 * version, network type code and the game, type and percent values. The same typeId also picks the
 * log text made by buildDescription. The header and content callbacks ignore the reply.
 */
package com.zaltatro.game.statistics;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.apache.http.Header;

public class SpeedStatTask extends StatTaskBase{
	private Context context;
    /**
     * Network type names in code order: position i maps to code i + 1, so "unknown" is 4 and "4g"
     * is 5.
     */
    private String networkTypes[] = new String[]{"wifi", "2g", "3g", "unknown", "4g"};
    private long gameId;
    private int typeId;
    private float speedPercent;
    
    public SpeedStatTask(Context context, long gameId, int typeId, float speedPercent) {
        super(context);
        this.context = context;
        this.gameId = gameId;
        this.typeId = typeId;
        this.speedPercent = speedPercent;
    }
    
	@Override
	public String getRequestUrl() {
		return ApiUrls.getFullIndexUrl();
	}

	public String getHttpMethod() {
		return "GET";
	}

	@Override
	public void buildParams(Hashtable<String, String> params) {
		params.put("r", "PlayModule/StatDownloadSpeed");
        params.put("imei", CommonUtils.getDeviceHash(context));
        params.put("sign", CommonUtils.getSignKey());
        params.put("model", UrlEncoder.encode(Build.MODEL));
        params.put("platform", "1");
        // This version is sent when no application context is available or the package lookup
        // throws; any exception from the lookup is swallowed.
        String versionName = "7.0";
        if (AppController.getContext() != null) {
            try {
                versionName = AppController.getContext().getPackageManager().getPackageInfo(AppController.getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        params.put("kgversion", versionName);
        // nettype carries the numeric code from indexOfNetworkType, not the type name itself.
        params.put("nettype", "" + indexOfNetworkType(NetworkUtils.getNetworkType(context)));
        params.put("sourceid", "1");
        params.put("gameid", "" + gameId);
        params.put("typeid", "" + typeId);
        params.put("speedpercent", "" + speedPercent);
        LogUtil.log("GcStaticsTask", buildDescription(typeId, gameId, speedPercent));
	}

	public void onHeadersReceived(int netException, String url, int statusCode,
			Header[] headers) {
	}

	public void onContentReceived(int netException, String url, int statusCode, byte[] content) {
	}

	public ResponseType getResponseType() {
		return ResponseType.BYTES;
	}
	
	// Position in the network type list, starting at 1; unrecognised types count as "unknown".
	private int indexOfNetworkType(String type) {
        // Example: "3G" matches index 2 ignoring case and yields 3; a name not in the list, such
        // as "lte", falls through to 4, the same code as "unknown".
        for (int i = 0; i < networkTypes.length; i++) {
            if (networkTypes[i].equalsIgnoreCase(type)) {
                return i + 1;
            }
        }
        return 4;
	}
	
	/**
	 * Log text exists only for typeId 1, 2 or 3, each with its own label before the game id and
	 * percent; any other typeId gives an empty string.
	 */
	private String buildDescription(int typeId, long gameId, float speedPercent){
		StringBuilder sb = new StringBuilder();
		if(typeId == 1){
			sb.append("下载完成->");
			sb.append("游戏Id:");
			sb.append(gameId);
			sb.append("->平均速度");
			sb.append(speedPercent);
		}else if(typeId == 2){
			sb.append("游戏暂停->");
			sb.append("游戏Id:");
			sb.append(gameId);
			sb.append("->完成进度");
			sb.append(speedPercent);
		}else if(typeId == 3){
			sb.append("取消下载->");
			sb.append("游戏Id:");
			sb.append(gameId);
			sb.append("->完成进度");
			sb.append(speedPercent);
		}
		return sb.toString();
	}

	public String getRequestTag() {
		return "KGGAME";
	}
}
