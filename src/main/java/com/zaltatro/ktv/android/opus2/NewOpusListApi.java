/*
 * Sends a song id and a song hash to the rank server and hands only the list of host works from
 * the response to an optional callback. Errors are forwarded unchanged, and this request reports
 * nothing to statistics.
 */
package com.zaltatro.ktv.android.opus2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Rank.CGetNewOpusList;
import com.zaltatro.proto.sing.Rank.HostOpus;
import com.zaltatro.proto.sing.Rank.SGetNewOpusList;

import java.util.List;

/**
 * 最新原唱歌曲列表
 */
public class NewOpusListApi extends BaseRequest {

	/**
	 * 最新原唱歌曲列表回调
	 */
	public interface NewOpusListCallback extends ResultCallback<List<HostOpus>>{

	}
	
	public NewOpusListApi(Context context) {
		super(context);
	}
	
	/**
	 * 获取最新原唱歌曲列表
	 * @param songId(歌曲id)
	 * @param hashKey(歌曲hash)
	 * @param callback(回调)
	 */
	public void fetchNewOpusList(int songId, String hashKey, 
			final NewOpusListCallback callback){
		CGetNewOpusList.Builder builder=CGetNewOpusList.newBuilder();
		builder.setSongId(songId);
		builder.setSongHash(hashKey);
		
		// The tag chosen here fixes the endpoint, because the base URL and the encoded URL are
		// both derived from it.
		RequestTag requestTag=ApiUrls.hotOpusListUrl;
		String baseUrl=UrlHelper.getRankUrl(requestTag);
		String encodeUrl=UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(), new ResponseHandler<SGetNewOpusList>(SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object) {
				// Only the host work list is passed on, and any other field of the response is
				// not. As a protobuf repeated-field getter, it returns an empty list rather than
				// null when there are no entries.
				List<HostOpus> results=object.getHostOpusList();
				if(callback!=null){
					callback.onSuccess(results);
				}
			}

			@Override
			public void onFailure(String errMsg, ErrorType errType) {
				// The error message and type are forwarded exactly as the handler received them.
				if(callback!=null){
					callback.onFail(errMsg, errType);
				}
			}
		});
	}
}
