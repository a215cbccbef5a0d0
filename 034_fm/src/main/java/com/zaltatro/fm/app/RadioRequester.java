/*
 * Sends a channel request and hands the raw response bytes to a caller-supplied callback without
 * parsing them. request builds a RawResponseHandler, lets NetworkClient run the ChannelRequest
 * with it, and then delivers whatever bytes the handler holds to the callback. The nested types
 * are inner classes, so creating a ChannelRequest or subclassing ResponseCallback from outside
 * needs a RadioRequester instance.
 */
package com.zaltatro.fm.app;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.fm.common.CallbackBase;
import com.zaltatro.fm.common.BaseParamsRequest;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * FM电台请求，不处理业务逻辑，直接返回结果
 */
public class RadioRequester {
	
	protected Context context = null;
	
	public RadioRequester(Context context){
		this.context = context;
	}
	
	public abstract class ResponseCallback extends CallbackBase{
		public abstract void onDataReceived(byte[] bytes);
	}
	public class ChannelRequest extends BaseParamsRequest {
		
		public ChannelRequest(ArrayList<String> params) {
			setParams(params);
		}
		
		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return FMConfigKeys.defaultChannel;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}
		
		@Override
		public String getRequestModuleName() {
			return null;
		}
	};
	
	public class RawResponseHandler implements ResponsePackage<ResponseCallback> {

		private byte[] response;
		
		@Override
		public void getResponseData(ResponseCallback res) {
			deliver(res);
		}
		
		public void setContext(byte[] content){
			response = content;
		}
		
		@Override
		public void onHeaderException(int errorCode, String content,int y, Header[] headers) {
		}

		@Override
		public void onContentException(int errorCode, String content,int y, byte[] r) {
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		
		public void deliver(ResponseCallback resultCallBack) {
			// If no bytes were stored, onDataReceived is never called. The callback therefore
			// fires at most once per request, and only with non-null data.
			if(response != null){
				resultCallBack.onDataReceived(response);
			}
		}

	};
	
	/**
	 * 同步请求接口
	 * @param request
	 * @param callback
	 * @throws Exception
	 */
	public void request(ChannelRequest request, ResponseCallback callback) throws Exception{
		RawResponseHandler responseHandler = new RawResponseHandler();
		// Anything NetworkClient.request throws propagates out of this method, and the callback is
		// then skipped.
		NetworkClient.getInstance().request(request, responseHandler);
		responseHandler.getResponseData(callback);
	}
}
