/*
 * Requests the list of charts. It calls the inherited ProtocolClient.request with the
 * ShowUrls.chartList key and its configured address, but with a null message, because this call
 * takes no parameters. The ResponseHandler decodes SChartList and forwards the result or the error
 * to the caller's DataCallback.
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
 * 获取榜单列表
 * 
 *
 */
public class ChartListProtocol extends ProtocolClient {
	

	public ChartListProtocol(Context context) {
		super(context);
	}
	
	public void fetchChartList(final DataCallback<Fchart.SChartList> callback){
		// The null third argument is the request message; this endpoint is sent without one.
		super.request(ShowUrls.chartList, ConfigManager.getInstance().get(ShowUrls.chartList), null,new ResponseHandler<Fchart.SChartList>(Fchart.SChartList.class) {

			@Override
			public void onSuccess(Fchart.SChartList object) {
				 if(callback!=null){
                     callback.onSuccess(object);
                 }
			}

			@Override
			public void onError(int statusCode, String errorMsg, ErrorType errType) {
				// The status code and message are forwarded and the ErrorType is ignored.
				if(callback!=null){
                    callback.onFailure(statusCode, errorMsg);
                }				
			}
		});
	}
}
