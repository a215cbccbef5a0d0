package com.zaltatro.ktv.framework.common.http;

/**
 * The answers of the karaoke module's requests (HttpRequester).
 */
public class RequestCallbacks {

	/** The body as bytes, or the failure: status 0 when the server could not be reached. */
	public interface BinaryCallback {
		void onSuccess(int statusCode, byte[] data);

		void onFailure(int statusCode, String errorMsg);
	}
}
