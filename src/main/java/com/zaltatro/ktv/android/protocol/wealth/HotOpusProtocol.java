/*
 * Pages through the hot opus list at HOT_OPUS_LIST, optionally scoped by location, and reports
 * outcomes to a callback. fetchHotOpus sends level, page and size, plus coordinates when they are
 * in range and a location-switch flag. It records the page for isFirstPage and marks the HOT_OPUS
 * performance entry as passed or failed with a failure code. fetchHotOpusByLevel sends only level,
 * page and size through setListener and execute, with no performance tracking. getCacheKey strips
 * the location parameters so cached pages do not depend on position.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 获取热门列表(或者叫获取附近热门作品)
 *
 */
public class HotOpusProtocol extends KtvBaseProtocol {
	/**
	 * Page of the latest fetchHotOpus call; fetchHotOpusByLevel leaves it unchanged.
	 */
	private int currentPage;

	public interface HotOpusCallback extends
			KtvResultCallback<SLBSOpus> {
	}

	public HotOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @param longitude
	 * @param latitude
	 * @param hotlevel
	 * @param callback
	 */
	public void fetchHotOpus(int pageNum, int pageSize, float longitude, float latitude, int hotlevel, HotOpusCallback callback) {
		// Stored before the request so isFirstPage reflects this call.
		currentPage = pageNum;
		
		addParam("hotlevel", hotlevel);
		
		addParam("page", currentPage);
		addParam("pageSize", pageSize);

		// Longitude is sent only within [-180, 180]; NaN fails both comparisons and is left out
		// too.
		if (longitude >= -180 && longitude <= 180) {// 只传可用的经纬度
			addParam("longitude", longitude);
		}
		// Latitude must be above -90, so exactly -90 is not sent, while 90 is.
		if (latitude > -90 && latitude <= 90) {// 只传可用的经纬度
			addParam("latitude", latitude);
		}

		// Sends 1 when LocationHelper reports location as open, otherwise 0; getCacheKey drops it
		// again.
		addParam("isOpen", LocationHelper.getInstance(context).isOpen() ? 1 : 0);
		ConfigKey cons = ConfigKeys.HOT_OPUS_LIST;
		String url = ConfigUrls.getUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus object, boolean isFromCache) {
				ApmManager.getInstance().setSuccess(ApmDataEnum.HOT_OPUS, true);
				ApmManager.getInstance().finish(ApmDataEnum.HOT_OPUS, -2l);
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String desc, ErrorType type) {
				// Error codes 1009 and 1008 are checked before the error type, so a network
				// failure with code 1009 is tagged "5", not "1"; any other case falls through to
				// "6".
				if (errorCode == 1009) {
					ApmManager.getInstance().addExtra(ApmDataEnum.HOT_OPUS, "fs", "5");
				} else if (errorCode == 1008) {
					ApmManager.getInstance().addExtra(ApmDataEnum.HOT_OPUS, "fs", "4");
				} else if (type == ErrorType.NETWORK) {
					ApmManager.getInstance().addExtra(ApmDataEnum.HOT_OPUS, "fs", "1");
				} else if (type == ErrorType.SERVER) {
					ApmManager.getInstance().addExtra(ApmDataEnum.HOT_OPUS, "fs", "2");
				} else {
					ApmManager.getInstance().addExtra(ApmDataEnum.HOT_OPUS, "fs", "6");
				}
				// The entry is marked failed and finished only after its fs extra has been set.
				ApmManager.getInstance().setSuccess(ApmDataEnum.HOT_OPUS, false);
				ApmManager.getInstance().finish(ApmDataEnum.HOT_OPUS, -2l);
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
	}
	
	/**
	 * 根据级别类型获取数据
	 * @param hotRecomLevel
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public void fetchHotOpusByLevel(int hotRecomLevel, int pageNum, int pageSize, HotOpusCallback callback) {
		addParam("hotlevel", hotRecomLevel);
		
		addParam("page", pageNum);
		addParam("pageSize", pageSize);
		
		ConfigKey cons = ConfigKeys.HOT_OPUS_LIST;
		// The listener is set and the request runs through execute with just the key, so no URL is
		// resolved here.
		setListener(new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus object, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String desc, ErrorType type) {
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
		execute(cons);
	}

	/**
	 * True only when the last fetchHotOpus call asked for page 1.
	 */
	protected boolean isFirstPage() {
		return currentPage == 1;
	}

	/**
	 * 计算时去掉与定位相关的参数
	 */
	@Override
	protected synchronized String getCacheKey(String url,
			Map<String, Object> params) {
		// Copies into a TreeMap so that removing keys leaves the caller's map intact and keys come
		// in sorted order. For example, {page=2, longitude=116.4, isOpen=1, hotlevel=1} yields a
		// key built from {hotlevel=1, page=2}.
		Map<String, Object> temp = new TreeMap<String, Object>(params);

		temp.remove("longitude");
		temp.remove("latitude");
		if (temp.containsKey("isOpen")) {
			temp.remove("isOpen");
		}
		return super.getCacheKey(url, temp);
	}

}
