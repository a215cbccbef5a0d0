/*
 * Typed receiver for a response body: dispatchResponse turns the bytes into an instance of clazz
 * by calling its static parseFrom(ByteString) through reflection, then calls onSuccess, or
 * onFailure with SERVER when that yields nothing. A Boolean handler ignores the body and always
 * gets true.
 */
package com.zaltatro.ktv.android.protocol.base;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.zaltatro.common.utils.LogUtil;

import java.lang.reflect.Method;

public abstract class ResponseHandler<T> {
	protected Class<T> clazz;
	
	public ResponseHandler(Class<T> clazz){
		this.clazz = clazz;
	}
	
	public abstract void onSuccess(T rs);
	
	public abstract void onFailure(String message, ErrorType errorType);
	
	public void onErrorCode(int code, String message, ErrorType errorType){};
	
	@SuppressWarnings("unchecked")
	public void dispatchResponse(String cfgKey, ByteString body){
		if(this.clazz == Boolean.class){
			LogUtil.log("[respone body]: true");
			onSuccess((T)(Boolean)true);
		}else{
			// A missing body becomes the class's default instance via newBuilder().build(); if
			// that cannot be built, it falls through to the parseFrom attempt.
			if(body == null){
				T response = createEmptyMessage();
				if(response != null){
					onSuccess(response);
					return;
				}
			}
			
			Object rs = null;
			String errMag = null;
			try {
				// parseFrom is static, so the receiver passed to invoke is ignored; any reflection
				// or parse exception leaves rs null.
				Method m = clazz.getMethod("parseFrom", ByteString.class);
				rs = m.invoke(clazz, body);
			} catch (Exception e) {
				e.printStackTrace();
				errMag = e.getMessage();
			}
			if(rs != null){
				LogUtil.log("[respone body][" + cfgKey + "]: "+ rs.toString());
				onSuccess((T)rs);
			}else{
				String failMsg = "parseContect err: " + errMag;
				onFailure(failMsg, ErrorType.SERVER);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private T createEmptyMessage(){
		Message message = null;
		try {
			Method m = clazz.getMethod("newBuilder");
			Message.Builder builder = (Message.Builder)m.invoke(clazz);
			message = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T)message;
	}
}
