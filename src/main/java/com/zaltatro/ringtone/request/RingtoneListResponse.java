/*
 * Holds the result of a ringtone list request, filled in through the ResponsePackage and
 * ResponseChecker callbacks with the raw body bytes, the status code and error codes. The parsed
 * ringtone list and the originating request are set separately by callers.
 */
package com.zaltatro.ringtone.request;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.List;

import org.apache.http.Header;

public class RingtoneListResponse implements ResponsePackage<Object>, ResponseChecker {
	private byte[] responseBytes;
	private int errorCode;
	/**
	 * Stays null unless setRingtones is called; nothing in this class parses responseBytes into
	 * it.
	 */
	private List<Ringtone> ringtones;
	private	int		 statusCode;
	private	RequestPackage		 request;
	
	/**
	 * Only the ver argument is kept, as the error code; errorType, errorMessage and headers are
	 * dropped.
	 */
	@Override
	public void onHeaderException(int errorType, String errorMessage, int ver,
			Header[] headers) {
		setErrorCode(ver);
	}
	
	@Override
	public void onContentException(int errorType, String errorMessage,
			int errorCode, byte[] content) {
		setErrorCode(errorCode);
	}

	@Override
	public void setContext(byte[] content) {
		responseBytes = content;
	}

	/**
	 * Left empty, so any data passed here is discarded.
	 */
	@Override
	public void getResponseData(Object data) {

	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.BYTES;
	}
	
	/**
	 * 服务端返回的原始字符串
	 * @return
	 */
	public String getResponseString() {
		// Decodes with the platform default charset; returns null until setContext has supplied
		// content.
		return responseBytes == null ? null : new String(responseBytes);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setRingtones(List<Ringtone> ringtones){
		this.ringtones = ringtones;
	}
	
	public List<Ringtone> getRingtones(){
		return ringtones;
	}
	
	@Override
	public boolean handleStatusCode(int statusCode) {
		// Recording first keeps the status readable through getStatusCode whatever the interface
		// default returns.
		setStatusCode(statusCode);
		return ResponseChecker.super.handleStatusCode(statusCode);
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the request
	 */
	public RequestPackage getRequest() {
		return request;
	}

	/**
	 * @param request the request to set
	 */
	public void setRequest(RequestPackage request) {
		this.request = request;
	}
	
}
