/*
 * Fetches details for one program key from the server and returns the raw response body as a
 * string, leaving parsing to the caller. fetchProgramInfo builds a ProgramInfoRequest with the key
 * as its only parameter and runs it synchronously through NetworkClient.
 * ProgramInfoResponseHandler only stores the bytes passed to setContext, and getData hands them
 * back after the request returns.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 电台详情获取方法，向服务器请求获取
 * 
 */
public class ProgramInfoFetcher {
	public ProgramInfoFetcher() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String fetchProgramInfo(long key) throws Exception {

		ArrayList<String> params = new ArrayList<String>();
		// The key is the only entry in the parameter list.
		params.add(String.valueOf(key));
		ProgramInfoRequest req = new ProgramInfoRequest(params);
		ProgramInfoResponseHandler res = new ProgramInfoResponseHandler();

		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, res);

			// If the handler received no bytes, new String(null) throws NullPointerException,
			// which leaves through the catch like any request error; the text is decoded with the
			// platform default charset.
			String responseData = new String(res.getData());
			return responseData;
		} catch (Exception ae) {
			// Errors are rethrown unchanged, so callers must handle both request failures and
			// missing data.
			throw ae;
		}
	}

	/**
	 * 获取电台详情请求
	 * 
	 * 
	 */
	private class ProgramInfoRequest extends BaseParamsRequest {

		public ProgramInfoRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			setParams(params); // 设置参数
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.PROGRAM_INFO;
		}

	}

	/**
	 * 获取电台详情响应处理
	 * 
	 * 
	 */
	class ProgramInfoResponseHandler extends ResponseCodeHandler<Object> {

		private byte[] responseData;

		ProgramInfoResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void setContext(byte[] data) {
			responseData = data;
		}

		/**
		 * Left empty: results are read through getData instead of this callback.
		 */
		@Override
		public void getResponseData(Object t) {

		}

		public byte[] getData() {
			return responseData;
		}

		@Override
		public void onHeaderException(int exception, String url,
				int statusCode, Header[] headers) {

		}

		@Override
		public void onContentException(int exception, String url,
				int statusCode, byte[] data) {

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}
}
