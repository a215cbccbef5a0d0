/*
 * Reports a song's faulty lyrics to lyricReportUrl in a CErrorLyrics message and relays the
 * Boolean result or the failure to an optional Callback. The recording fields are included only
 * when a real recording id is given.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Player.CErrorLyrics;

/** 
  * @ClassName: ReportErrorLyricsProtocol 
  * @Description: 上报错误歌词协议
  */
public class ReportErrorLyricsProtocol extends BaseRequest {

	public ReportErrorLyricsProtocol(Context context) {
		super(context);
	}
	
	/** 
	  * @Description: 上报歌词（录音ID不大于0时不传录音ID和录音名称）
	  */
	public void reportErrorLyrics(int recordId,String recordeName,int songId,String songName,String recordType,final Callback callback){
		CErrorLyrics.Builder rp=CErrorLyrics.newBuilder();
		// When recordId is 0 or negative, both record id and name are left unset, so recordeName
		// may then be null without causing a protobuf null error.
		if (recordId>0) {
			rp.setRecordId(recordId);
			rp.setRecordeName(recordeName);
		}
		// Song id, song name and record type are always set, so songName and recordType must be
		// non-null.
		rp.setSongId(songId);
		rp.setSongName(songName);
		rp.setRecordType(recordType);
		
		// The reply is decoded as a plain Boolean.
		super.request(ApiUrls.lyricReportUrl, UrlHelper.getServerUrl(ApiUrls.lyricReportUrl),UrlRegistry.getUrl(ApiUrls.lyricReportUrl), rp.build(), new ResponseHandler<Boolean>(Boolean.class){

			@Override
			public void onSuccess(Boolean object) {
				if (callback != null) callback.onSuccess(object);	
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
			
		});
	}
	
	/**
	 * Typed callback for the Boolean report result.
	 */
	public static interface Callback extends ResultCallback<Boolean> {
		
	}

}
