/*
 * Pages through nearby opus at NEARBY_OPUS_LIST for a city and optional coordinates, reporting to
 * a callback. fetchNearbyOpus sends city code, page, size and in-range coordinates. It stores the
 * page for isFirstPage and records the NEARBY_OPUS performance result with a failure code.
 * fetchOpusPageByCity sends only page and size via setListener and execute, with no tracking.
 * getCacheKey drops coordinates and city code, so pages from different cities and positions share
 * a cache key.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 获取附近作品
 *
 */
public class NearbyOpusProtocol extends KtvBaseProtocol {
	/**
	 * Page of the latest fetchNearbyOpus call; fetchOpusPageByCity does not touch it.
	 */
	private int currentPage;

	public interface NearbyOpusCallback extends
			KtvResultCallback<SLBSOpus> {
	}

	public NearbyOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * @param pageNum
	 * @param pageSize
	 * @param longitude
	 * @param latitude
	 * @param cityCode
	 * @param callback
	 */
	public void fetchNearbyOpus(int pageNum, int pageSize, float longitude, float latitude, int cityCode, NearbyOpusCallback callback) {
		addParam("cityCode", cityCode);
		currentPage = pageNum;
		addParam("page", currentPage);
		addParam("pageSize", pageSize);
		
		// NaN or values outside [-180, 180] are left out instead of being sent.
		if (longitude >= -180 && longitude <= 180) {// 只传可用的经纬度
			addParam("longitude", longitude);
		}
		
		// -90 itself is excluded; the upper bound 90 is allowed.
		if (latitude > -90 && latitude <= 90) {// 只传可用的经纬度
			addParam("latitude", latitude);
		}

		ConfigKey cons = ConfigKeys.NEARBY_OPUS_LIST;
		String url = ConfigUrls.getUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus object, boolean isFromCache) {
				// Marked passed and finished before the callback runs, so the entry is closed even
				// if the callback throws.
				ApmManager.getInstance().setSuccess(ApmDataEnum.NEARBY_OPUS, true);
				ApmManager.getInstance().finish(ApmDataEnum.NEARBY_OPUS, -2l);
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String desc, ErrorType type) {
				// Code checks come first: code 1008 gets "4" whatever the type, and only other
				// codes are split into NETWORK "1", SERVER "2" or "6".
				if (errorCode == 1009) {
					ApmManager.getInstance().addExtra(ApmDataEnum.NEARBY_OPUS, "fs", "5");
				} else if (errorCode == 1008) {
					ApmManager.getInstance().addExtra(ApmDataEnum.NEARBY_OPUS, "fs", "4");
				} else if (type == ErrorType.NETWORK) {
					ApmManager.getInstance().addExtra(ApmDataEnum.NEARBY_OPUS, "fs", "1");
				} else if (type == ErrorType.SERVER) {
					ApmManager.getInstance().addExtra(ApmDataEnum.NEARBY_OPUS, "fs", "2");
				} else {
					ApmManager.getInstance().addExtra(ApmDataEnum.NEARBY_OPUS, "fs", "6");
				}
				ApmManager.getInstance().setSuccess(ApmDataEnum.NEARBY_OPUS, false);
				ApmManager.getInstance().finish(ApmDataEnum.NEARBY_OPUS, -2l);
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
	}

	/**
	 * 不传定位参数，分页获取附近作品
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public void fetchOpusPageByCity(int pageNum, int pageSize,
			NearbyOpusCallback callback) {
		// No cityCode or location is added in this method.
		addParam("page", pageNum);
		addParam("pageSize", pageSize);

		ConfigKey cons = ConfigKeys.NEARBY_OPUS_LIST;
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
		// execute runs with just the key; the URL is not resolved in this method.
		execute(cons);
	}
	
	protected boolean isFirstPage() {
		return currentPage == 1;
	}

	/**
	 * 计算时去掉与定位相关的参数
	 */
	@Override
	protected synchronized String getCacheKey(String url,
			Map<String, Object> params) {
		// Makes a sorted copy, so removals leave the request's own map alone. For example,
		// {cityCode=101, page=1, pageSize=20, latitude=39.9} yields a key built from {page=1,
		// pageSize=20}.
		Map<String, Object> temp = new TreeMap<String, Object>(params);

		temp.remove("longitude");
		temp.remove("latitude");
		
		if (temp.containsKey("cityCode")) {
			temp.remove("cityCode");
		}
		return super.getCacheKey(url, temp);
	}

}
