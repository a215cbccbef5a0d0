/*
 * Sends a report about an album, giving the album id, URL, time, owner id and report type, plus
 * optional text and contact fields. The Boolean reply, or the failure, goes to an optional
 * callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class ReportAlbum extends KtvBaseProtocol {

	public ReportAlbum(Context context) {
		super(context);
	}

	/**
	 * 举报相册接口提交
	 * 
	 * @param albumId
	 *            相册id
	 * @param albumUrl
	 *            相册地址
	 * @param time
	 *            时间戳
	 * @param reportType
	 *            举报类型
	 * @param contents
	 *            举报内容（为空时不提交）
	 * @param contact
	 *            联系方式（为空时不提交）
	 */
	public void reportAlbum(long albumId, String albumUrl, long time, int onwerId, String contents, int reportType, String contact,
			final ReportAlbumCallback callback) {
		// These five parameters are sent on every call, whatever their values.
		addParam("albumId", albumId);
		addParam("url", albumUrl);
		addParam("time", time);
		// The owner id is sent under the parameter name playerId.
		addParam("playerId", onwerId);
		addParam("reportType", reportType);
		// TextUtils.isEmpty treats null and "" the same, so either value leaves the contact key
		// out of the request entirely.
		if (!TextUtils.isEmpty(contact)) {
			addParam("contact", contact);
		}
		if (!TextUtils.isEmpty(contents)) {
			addParam("contents", contents);
		}
		ConfigKey cfgKey = ConfigKeys.REPORT_ALBUM;
		String url = ConfigUrls.getUrl(cfgKey);
		// The reply is parsed as a Boolean and passed on without being examined.
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});

	}

	public interface ReportAlbumCallback extends ResultCallback<Boolean> {
	}

}
