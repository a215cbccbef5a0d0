/*
 * Pages through opus lists of one type from TYPED_OPUS_LIST and reports to a callback.
 * fetchTypedOpus sends type, page, size, in-range coordinates and a location-switch flag.
 * fetchTypedOpusByPage sends only type, page and size via setListener and execute. Both record the
 * page and type, which isFirstPage and getApmDataEnum read afterwards. getCacheKey removes the
 * location inputs, and getAllowedTypes exposes a fixed set of type strings.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * 根据作品类型获取作品列表
 *
 */
public class TypedOpusProtocol extends KtvBaseProtocol {
	/**
	 * Page of the latest fetch through either method.
	 */
	private int currentPage;
	/**
	 * Type of the latest fetch; it selects the performance entry.
	 */
	private int opusType;
	/**
	 * Filled in the constructor and handed out by reference from getAllowedTypes.
	 */
	private HashSet<String> allowedTypes = new HashSet<String>();

	public interface TypedOpusCallback extends
			KtvResultCallback<SLBSOpus> {
	}

	public TypedOpusProtocol(Context context) {
		super(context);
		// Holds the strings 1, 2, 4, 5 and 6; 3 is not among them.
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("4");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	/**
	 * 
	 * @param type
	 * @param pageNum
	 * @param pageSize
	 * @param longitude
	 * @param latitude
	 * @param callback
	 */
	public void fetchTypedOpus(int type, int pageNum, int pageSize, float longitude, float latitude, TypedOpusCallback callback) {
		this.opusType = type;
		addParam("type", type);
		currentPage = pageNum;
		addParam("page", currentPage);
		addParam("pageSize", pageSize);

		// Out-of-range or NaN longitude is left out; both bounds are inclusive.
		if (longitude >= -180 && longitude <= 180) {// 只传可用的经纬度
			addParam("longitude", longitude);
		}
		// Latitude -90 fails the strict check and is not sent; 90 passes.
		if (latitude > -90 && latitude <= 90) {// 只传可用的经纬度
			addParam("latitude", latitude);
		}

		// Sends 1 if LocationHelper reports location open, else 0.
		addParam("isOpen", LocationHelper.getInstance(context).isOpen() ? 1 : 0);
		ConfigKey cons = ConfigKeys.TYPED_OPUS_LIST;
		String url = ConfigUrls.getUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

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
	}
	
	/**
	 * 根据作品类型获取数据
	 * @param type
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public void fetchTypedOpusByPage(int type, int pageNum, int pageSize, TypedOpusCallback callback) {
		// Set before the request so getApmDataEnum sees this type.
		this.opusType = type;
		addParam("type", type);
		currentPage = pageNum;
		addParam("page", pageNum);
		addParam("pageSize", pageSize);

		ConfigKey cons = ConfigKeys.TYPED_OPUS_LIST;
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

	protected boolean isFirstPage() {
		return currentPage == 1;
	}

	/**
	 * 计算时去掉与定位相关的参数
	 */
	@Override
	protected synchronized String getCacheKey(String url,
			Map<String, Object> params) {
		// Makes a sorted copy, so removals leave the original map alone. For example, {type=2,
		// page=1, pageSize=20, longitude=116.4, isOpen=0} yields a key built from {page=1,
		// pageSize=20, type=2}.
		Map<String, Object> temp = new TreeMap<String, Object>(params);

		temp.remove("longitude");
		temp.remove("latitude");
		if (temp.containsKey("isOpen")) {
			temp.remove("isOpen");
		}
		return super.getCacheKey(url, temp);
	}
	
	@Override
	protected ApmDataEnum getApmDataEnum() {
		// Type 3 maps to TYPE3_OPUS; every other value, including 1 or 5, maps to TYPED_OPUS.
		return opusType == 3 ? ApmDataEnum.TYPE3_OPUS : ApmDataEnum.TYPED_OPUS;
	}
	
	/**
	 * Returns the same set instance built in the constructor, not a copy.
	 */
	@Override
	protected HashSet getAllowedTypes() {
		return allowedTypes;
	}
	
	
}
