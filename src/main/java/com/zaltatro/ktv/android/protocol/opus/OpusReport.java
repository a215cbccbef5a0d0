/*
 * Files a report against a work at the REPORT_OPUS endpoint and passes the server's Boolean
 * result, or the failure, to the callback. The work id and report type are sent on every call,
 * while the free text and contact are sent only when present.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class OpusReport extends KtvBaseProtocol {
	
	public OpusReport(Context context){
		super(context);
	}
	
	
	public static interface OpusReportCallback extends KtvResultCallback<Boolean>  {
	}
	
	public void reportOpus(long opusId,String content,int reportType,String contact,final OpusReportCallback callback){
		addParam("opusId",opusId);
		// Null or empty text is left out rather than sent as empty, and the content travels under
		// the parameter name contents.
		if(!TextUtils.isEmpty(content)){
			addParam("contents",content);
		}
		addParam("reportType",reportType);
		
		if(!TextUtils.isEmpty(contact)){
			addParam("contact", contact);
		}
		
		ConfigKey configKey=ConfigKeys.REPORT_OPUS;
		String url=ConfigUrls.getUrl(configKey);
		
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean  status, boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(status);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				if(callback!=null){
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});
		
		
	}

}
