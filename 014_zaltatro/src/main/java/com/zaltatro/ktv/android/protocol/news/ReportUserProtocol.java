/*
 * Reports one user. reportUser adds the reporter and target ids, comparisonValue, reportType,
 * contact and content, resolves REPORT_USER through ConfigUrls.getNewsUrl, and calls the inherited
 * request with a Boolean listener. The listener forwards the parsed Boolean or the failure to the
 * ReportUserCallback.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class ReportUserProtocol extends KtvBaseProtocol{

	public interface ReportUserCallback extends KtvResultCallback<Boolean>{
		
	}
	
	public ReportUserProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Parameter keys mix spellings: playerid, targetid and comparisonvalue are lower case while
	 * reportType keeps camel case, and the keys are sent exactly as written. contact and content
	 * are added even when they are null or empty.
	 */
	public void reportUser(int playerId,int targetId,long comparisonValue,int reportType,String contact,String content,final ReportUserCallback callback){
		addParam("playerid",playerId);
		addParam("targetid",targetId);
		addParam("comparisonvalue",comparisonValue);
		addParam("reportType", reportType);
		addParam("contact", contact);
		addParam("content", content);
		ConfigKey  configKey = ConfigKeys.REPORT_USER;
		String requestUrl = ConfigUrls.getNewsUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<Boolean>(Boolean.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean object, boolean isCache) {
				// Only the Boolean reaches the callback; isCache is dropped and a null callback
				// discards the outcome.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			public void onFail(int error_code, String msg, ErrorType type) {
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
