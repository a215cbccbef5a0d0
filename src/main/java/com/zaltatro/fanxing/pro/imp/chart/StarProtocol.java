/*
 * Fetches a page of this server's popularity chart. It builds a CStar protobuf from the star type,
 * index id, page type and page size, and hands it to the inherited ProtocolClient.request with the
 * ShowUrls.getStar key and its configured address. An SStar reply or an error is forwarded to the
 * DataCallback if one was supplied.
 */
package com.zaltatro.fanxing.pro.imp.chart;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fchart;

/**
 * 本服人气榜
 *
 */
public class StarProtocol extends ProtocolClient {
	

	public StarProtocol(Context context) {
		super(context);
	}
	
	public void fetchStars(int starType, int indexId, int pageType, int pageSize,final DataCallback<Fchart.SStar> callback){
		// The arguments are set on the builder unchanged; the client does not validate them.
		Fchart.CStar.Builder bd = Fchart.CStar.newBuilder().setStarType(starType).setIndexId(indexId).setPageType(pageType).setPageSize(pageSize);
		super.request(ShowUrls.getStar, ConfigManager.getInstance().get(ShowUrls.getStar),bd.build(),new ResponseHandler<Fchart.SStar>(Fchart.SStar.class) {

			@Override
			public void onSuccess(Fchart.SStar object) {
				 if(callback!=null){
                     callback.onSuccess(object);
                 }
			}

			@Override
			public void onError(int statusCode, String errorMsg, ErrorType errType) {
				// The ErrorType is dropped before the callback is invoked.
				if(callback!=null){
                    callback.onFailure(statusCode, errorMsg);
                }				
			}
		});
	}
}
