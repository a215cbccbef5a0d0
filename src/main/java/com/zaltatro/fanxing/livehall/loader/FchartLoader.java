/*
 * Issues chart requests for stars, rich users, popularity and songs. Each call builds a fresh
 * protocol object and hands the caller's DataCallback straight to it, so results reach the caller
 * directly instead of going through a Handler.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fchart;

/**
 * 榜单数据请求
 */
public class FchartLoader extends MessageDispatcher {

	private static final String TAG = FchartLoader.class.getSimpleName();

	private Context context;

	private FchartLoader(Context context) {
		this.context = context;
	}

	private static FchartLoader instance;

	/**
	 * The Context given on the first call is kept for all later calls; Contexts passed afterwards
	 * are ignored.
	 */
	public static FchartLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FchartLoader(context);
		}

		return instance;
	}

	public void loadStars(int starType, int pageType,
			DataCallback<Fchart.SStar> starDataCallback) {
		FxLog.debug(TAG, "star :" + starType);
		com.zaltatro.fanxing.pro.imp.chart.StarProtocol protocal = new com.zaltatro.fanxing.pro.imp.chart.StarProtocol(
				context);
		// Besides the caller's type and page type, every chart request in this class sends the
		// same fixed 0 and 20.
		protocal.fetchStars(starType, 0, pageType, 20, starDataCallback);
	}

	public void loadRich(int richType, int pageType,
			DataCallback<Fchart.SRich> richDataCallback) {
		FxLog.debug(TAG, "star :" + richType);
		com.zaltatro.fanxing.pro.imp.chart.RichProtocol protocal = new com.zaltatro.fanxing.pro.imp.chart.RichProtocol(
				context);
		protocal.fetchRiches(richType, 0, pageType, 20, richDataCallback);
	}

	public void loadPop(int popType, int pageType,
			DataCallback<Fchart.SPop> richDataCallback) {
		FxLog.debug(TAG, "pop :" + popType);
		com.zaltatro.fanxing.pro.imp.chart.PopProtocol protocal = new com.zaltatro.fanxing.pro.imp.chart.PopProtocol(
				context);
		protocal.fetchPops(popType, 0, pageType, 20, richDataCallback);
	}

	public void loadSongs(int songType, int pageType,
			DataCallback<Fchart.SSong> richDataCallback) {
		FxLog.debug(TAG, "song :" + songType);
		com.zaltatro.fanxing.pro.imp.chart.SongProtocol protocal = new com.zaltatro.fanxing.pro.imp.chart.SongProtocol(
				context);
		protocal.fetchSongs(songType, 0, pageType, 20, richDataCallback);
	}
}
