/*
 * Builds the same song id and song hash request message as NewOpusListApi, but sends it to the
 * rank server under the newOpusListUrl tag. Only the host work list from the response reaches the
 * optional callback. Failures are forwarded unchanged, without statistics reporting.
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
public class NewOpusListBySongApi extends BaseRequest {

	/**
	 * 最新原唱歌曲列表回调
	 */
	public interface NewOpusListBySongCallback extends ResultCallback<List<HostOpus>>{

	}
	
	public NewOpusListBySongApi(Context context) {
		super(context);
	}
	
	/**
	 * 获取最新原唱歌曲列表
	 * @param songId(歌曲id)
	 * @param hashKey(歌曲hash)
	 * @param callback(回调)
	 */
	public void fetchNewOpusList(int songId, String hashKey, 
			final NewOpusListBySongCallback callback){
		CGetNewOpusList.Builder builder=CGetNewOpusList.newBuilder();
		builder.setSongId(songId);
		builder.setSongHash(hashKey);
		
		// This tag alone separates this request from NewOpusListApi, since the message and the
		// handling of the response are the same.
		RequestTag requestTag=ApiUrls.newOpusListUrl;
		String baseUrl=UrlHelper.getRankUrl(requestTag);
		String encodeUrl=UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(), new ResponseHandler<SGetNewOpusList>(SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object) {
				// The callback gets the bare list rather than the response message. A response
				// with no works yields an empty list, not null.
				List<HostOpus> results=object.getHostOpusList();
				if(callback!=null){
					callback.onSuccess(results);
				}
			}

			@Override
			public void onFailure(String errMsg, ErrorType errType) {
				// No message is rewritten here, so a client error reaches the callback with its
				// original text.
				if(callback!=null){
					callback.onFail(errMsg, errType);
				}
			}
		});
	}
}
