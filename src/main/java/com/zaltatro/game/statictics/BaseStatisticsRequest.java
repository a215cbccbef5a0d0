/*
 * Sends one statistics request through NetworkClient, leaving the parameter set and the URL to
 * subclasses. send checks connectivity and canSend, has the subclass fill the params table through
 * fillParams, logs a few keys, wraps the table in the command list and passes this object twice to
 * NetworkClient.request. Failures on the way go to onError, which is empty unless overridden, and
 * response bytes are only logged by onData.
 */
package com.zaltatro.game.statictics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;

/** 统计基类 */
public abstract class BaseStatisticsRequest extends BatchRequest
		implements
			ResponsePackage {

	private Header[] headers;
	private ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();
	private Hashtable<String, Object> params = new Hashtable<String, Object>();
	
	protected Context context;

	public BaseStatisticsRequest(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void getResponseData(Object t) {
	}

	public void send() {
		// Each failure path ends in onError rather than throwing; the default onError does
		// nothing.
		if (!NetworkUtils.isNetworkConnected(context)) {
			onError("network error");
			return;
		}
		if (!canSend()) {
			onError("can't send");
			return;
		}

		// fillParams writes into the params field, and that same table is logged and placed in the
		// command list.
		fillParams(params);
		logParams(params);
		//不知道为啥要放到list里
		paramList.add(params);
		setCmdList(paramList);
		try {
			// getUrl comes from the subclass; an empty URL skips the request.
			if (TextUtils.isEmpty(getUrl())) {
				onError("url illegal");
			} else {
				NetworkClient.getInstance().request(this, this);
				// 请求参数里含有token，这里不打印参数
				LogUtil.debug("GameStatistics", this.getClass().getSimpleName() + " sent");
			}
		} catch (Exception e) {
			// Any exception while building or issuing the request is reported as a server error;
			// exceptions from fillParams fall outside this try and reach the caller.
			onError("server error");
		}
	}
	
	private void logParams(Hashtable<String, Object> params) {
		try {
			// Logs only these keys; an absent key prints as null, and any failure here is
			// swallowed so logging cannot stop the send.
			StringBuffer sb = new StringBuffer();
			sb.append("businessid:" + params.get("businessid") 
					+ "\nappid:" + params.get("appid") 
					+ "\nappid2:" + params.get("appid2") 
					+ "\npositionid:" + params.get("positionid") 
					+ "\nitemid:" + params.get("itemid")
					+ "\npositionid2:" + params.get("positionid2") 
					+ "\nstatvalue:" + params.get("statvalue") 
					+"\n--------------------");
			LogUtil.debug("dax-statics", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * null data is treated as a server error; anything else goes to onData.
	 */
	public void setContext(byte[] data) {
		if (data != null) {
			onData(data);
		} else {
			onError("server error");
		}
	}

	@Override
	public Header[] getHttpHeaders() {
		return null;
	}

	public void onData(byte[] data) {
		// Decodes the bytes with the platform default charset, only for the log line.
		LogUtil.debug("GameStatistics", this.getClass().getSimpleName() + " result:" + new String(data));
	}

	public void onError(String msg) {
	}

	public boolean canSend() {
		return true;
	}

	public abstract void fillParams(Hashtable<String, Object> params);

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		builder.append("(");
		builder.append("params-> ");
		builder.append(getGetRequestParams());
		builder.append(". ");
		if (headers != null) {
			builder.append("headers-> ");
			for (Header head : headers) {
				builder.append(head.getName()).append(":")
						.append(head.getValue()).append("; ");
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Header and content exceptions are only logged; neither calls onError.
	 */
	public void onHeaderException(int netException, String url, int statusCode,
			Header[] headers) {
		LogUtil.debug("GameStatistics", 
				"onHeaderException->" + "netException = " + netException
						+ "-->" + "url = " + url + "-->" + "statusCode = "
						+ statusCode);
	}

	public void onContentException(int netException, String url,
			int statusCode, byte[] content) {
		LogUtil.debug("GameStatistics", 
				"onContentException->" + "netException = " + netException
						+ "-->" + "url = " + url + "-->" + "statusCode = "
						+ statusCode);
	}

	@Override
	public ResponseType getResponseType() {
		// Responses come back as raw bytes, matching the byte array taken by setContext and
		// onData.
		return ResponseType.BYTES;
	}

}
