/*
 * Adapts AsyncHttpResponseHandler callbacks to two abstract ones: a 200 response goes to onData,
 * while any other status (passed as text, e.g. "404") or a failure goes to onError.
 */
package com.zaltatro.fanxing.base.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONTokener;

public abstract class JsonResponseHandler extends AsyncHttpResponseHandler {
	
	public abstract void onData(String message);
	
	public abstract void onError(String message);

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		String tempContent = content;
		try {
			// Reparses the body as JSON and writes it back out as text; if parsing fails, the raw
			// text is passed on.
			tempContent = new JSONTokener(tempContent).nextValue().toString();
		} catch (Exception e) {
			// 无法解析时使用原始内容
			tempContent = content;
		}
		if(statusCode == 200){
			onData(tempContent);
		}else{
			onError(statusCode + "");
		}
	}
	
	@Override
	public void onFailure(Throwable err, String msg) {
		super.onFailure(err, msg);
		onError(msg);
	}

}
