/*
 * Fetches a page of the star popularity chart. It builds a CPop protobuf from the chart type,
 * index id, page type and page size, and passes it to ProtocolClient.request under ShowUrls.getPop
 * with the address ConfigManager holds. The response is decoded as SPop and relayed to the
 * optional DataCallback.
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
 * 明星人气榜
 * 
 *
 */
public class PopProtocol extends ProtocolClient {
	

	public PopProtocol(Context context) {
		super(context);
	}
	
	public void fetchPops( int popType, int indexId, int pageType, int pageSize,final DataCallback<Fchart.SPop> callback){
		// All four arguments go into the message unchanged; their meaning and valid values are
		// defined by the server.
		Fchart.CPop.Builder bd = Fchart.CPop.newBuilder().setPopType(popType).setIndexId(indexId).setPageType(pageType).setPageSize(pageSize);
		super.request(ShowUrls.getPop, ConfigManager.getInstance().get(ShowUrls.getPop),bd.build(),new ResponseHandler<Fchart.SPop>(Fchart.SPop.class) {

			@Override
			public void onSuccess(Fchart.SPop object) {
				 if(callback!=null){
                     callback.onSuccess(object);
                 }
			}

			@Override
			public void onError(int statusCode, String errorMsg, ErrorType errType) {
				// A null callback makes both outcomes no-ops; ErrorType never reaches the caller.
				if(callback!=null){
                    callback.onFailure(statusCode, errorMsg);
                }				
			}
		});
	}
}
