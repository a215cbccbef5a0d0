/*
 * Sends a GET request whose URL comes from the PACKAGE_URL config key and passes any byte body to
 * a caller's callback. sendRequest creates a ResponseHandler and gives it, with the request, to
 * NetworkClient. It then calls getResponseData on the handler with the caller's
 * ByteResponseCallback. The callback fires only if bytes were set on the handler through
 * setContext. The inner classes are non-static, so each needs an enclosing NetworkRequester
 * instance.
 */
package com.zaltatro.fm.app;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.StatusHolder;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class NetworkRequester {
	 
	 protected Context context = null;
	 
	 public class ResponseHandler implements ResponsePackage<ByteResponseCallback> {
		 
	        /**
	         * Null until setContext runs; while null, deliverResponse skips the callback.
	         */
	        private byte[] data;

	        public ResponseHandler() {
	        	if (SupportConfig.hackEnabled) {
	        		System.out.println(Hack.class);
	        	}
	        }
	        
	        /**
	         * Stores the bytes that deliverResponse later passes to the callback.
	         */
	        public void setContext(byte[] data){
	        	this.data=data;
	        }

	        public void deliverResponse(ByteResponseCallback poolHttpResponse) {
	        	if(data!=null){
	        		poolHttpResponse.onData(data);
	        	}
	           
	        }

	        /**
	         * Header and content errors are ignored here, so the callback hears nothing of them.
	         */
	        @Override
	        public void onHeaderException(int netException, String description, int resCode, Header[] headers) {
	            
	        }

	        @Override
	        public void onContentException(int netException, String description, int resCode, byte[] content) {
	           
	        }

	        @Override
	        public ResponseType getResponseType() {
	            return ResponseType.BYTES;
	        }

	        @Override
	        public void getResponseData(Object obj) {
	            // obj must be a ByteResponseCallback; any other type throws ClassCastException.
	            deliverResponse((ByteResponseCallback) obj);
	        }
	    }
	 
	 public abstract class ByteResponseCallback extends StatusHolder {

	        public ByteResponseCallback() {
	        	if (SupportConfig.hackEnabled) {
	        		System.out.println(Hack.class);
	        	}
	        }
		    
	        abstract public void onData(byte[] bytes);
	    }
	    
	 public class PackageRequest extends BaseParamsRequest {
		 
			public PackageRequest(ArrayList<String> params) {
				super();
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
				// Params are set only after the base constructor has run.
				setParams(params);
			}
			
			@Override
			public HttpEntity getPostRequestEntity() {
				// No body, in line with the GET request type below.
				return null;
			}
			
			@Override
			public String getRequestType() {
				return "GET";
			}
			
			@Override
			public ConfigKey getConfigKey() {
				return AppConfigKeys.PACKAGE_URL;
			}


			@Override
			public String getRequestModuleName() {
				return null;
			}
	 }
	 
	 public NetworkRequester(Context context){
		 this.context = context;
	 }
	  
	  public void sendRequest(PackageRequest request, ByteResponseCallback httpResponse) throws Exception{
		  ResponsePackage<ByteResponseCallback> responseHandler = new ResponseHandler();
		  NetworkClient.getInstance().request(request, responseHandler);
		  // Runs on the same thread right after request returns; the callback receives data only
		  // if setContext was called by then.
		  responseHandler.getResponseData(httpResponse);
	  }

}
