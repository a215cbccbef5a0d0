/*
 * Sends a CReportAlbum complaint about one album to photoReportUrl and passes the server's Boolean
 * result, or the failure, to an optional Callback. The complaint carries the album's id, URL and
 * time, the owner id, free-text contents, a ReportType from the Opus proto and a contact string.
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
import com.zaltatro.proto.sing.Opus.ReportType;
import com.zaltatro.proto.sing.Player.CReportAlbum;

/** 
  * @ClassName: ReportAlbumProtocol 
  * @Description: 举报专辑
  */
public class ReportAlbumProtocol extends BaseRequest {

	public ReportAlbumProtocol(Context context) {
		super(context);
	}

	/**
	  * @Description: 举报专辑
	  */
	public void reportAlbum(long albumId,String albumUrl,long time,int onwerId,String contents,ReportType reportType,String contact,final Callback callback){
		CReportAlbum.Builder rp=CReportAlbum.newBuilder();
		rp.setAlbumId(albumId);
		rp.setUrl(albumUrl);
		rp.setTime(time);
		// The owner's id goes into the message's player id field.
		rp.setPlayerId(onwerId);
		// Every field is set unconditionally, and protobuf-java setters throw NullPointerException
		// on null strings or enums, so albumUrl, contents, reportType and contact must be
		// non-null.
		rp.setContents(contents);
		rp.setReportType(reportType);	
		rp.setContact(contact);
		// The reply is decoded as a plain Boolean.
		super.request(ApiUrls.photoReportUrl, UrlHelper.getServerUrl(ApiUrls.photoReportUrl),UrlRegistry.getUrl(ApiUrls.photoReportUrl), rp.build(), new ResponseHandler<Boolean>(Boolean.class){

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
