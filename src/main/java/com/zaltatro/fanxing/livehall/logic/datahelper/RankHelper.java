/*
 * Fetches ranking charts (star, rich, pop, song) and room statuses. Each request builds a fresh
 * protocol object and hands it the caller's ResultCallback, so results arrive only through that
 * callback. One shared instance holds the Context that every protocol object is built with.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.rank.PopChartProtocol;
import com.zaltatro.fanxing.pro.imp.rank.RichChartProtocol;
import com.zaltatro.fanxing.pro.imp.rank.SPop;
import com.zaltatro.fanxing.pro.imp.rank.SRich;
import com.zaltatro.fanxing.pro.imp.rank.SSong;
import com.zaltatro.fanxing.pro.imp.rank.SStar;
import com.zaltatro.fanxing.pro.imp.rank.SongChartProtocol;
import com.zaltatro.fanxing.pro.imp.rank.StarChartProtocol;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class RankHelper extends BaseDataHelper {

	private static final String TAG = RankHelper.class.getSimpleName();

	/**
	 * Created lazily by getInstance, so only the Context from the first call is kept and any later
	 * Context argument is ignored.
	 */
	private static RankHelper instance = null;
	private Context context;

	private RankHelper(Context context) {
		super();
		this.context = context;
	}

	public static RankHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RankHelper(context);
		}
		return instance;
	}

	/**
	 * Each chart loader passes type and page through with the fixed arguments 0 and 20, so only
	 * type and page vary between calls.
	 */
	public void loadStarRank(int type, int page, ResultCallback<SStar> callback) {
		Logger.debug(TAG, "star :" + type);
		StarChartProtocol starProtocol = new StarChartProtocol(context);
		starProtocol.requestStarChart(type, 0, page, 20, callback);
	}

	public void loadRichRank(int type, int page, ResultCallback<SRich> callback) {
		Logger.debug(TAG, "star :" + type);
		RichChartProtocol richProtocol = new RichChartProtocol(context);
		richProtocol.requestRichChart(type, 0, page, 20, callback);
	}

	public void loadPopRank(int type, int page, ResultCallback<SPop> callback) {
		Logger.debug(TAG, "pop :" + type);
		PopChartProtocol popProtocol = new PopChartProtocol(context);
		popProtocol.requestPopChart(type, 0, page, 20, callback);
	}

	/**
	 * 歌曲热度榜
	 */
	public void loadSongRank(int type, int page, ResultCallback<SSong> callback) {
		Logger.debug(TAG, "song :" + type);
		SongChartProtocol songProtocol = new SongChartProtocol(context);
		songProtocol.requestSongChart(type, 0, page, 20, callback);
	}

	/**
	 * 获取房间状态
	 */
	public void loadRoomStatus(List<Integer> list, ResultCallback<SRoomStatus> callback) {
		// Unlike the chart loaders, this hands the id list and callback unchanged to a new
		// RoomStatusHelper.
		RoomStatusHelper helper = new RoomStatusHelper(context);
		helper.requestRoomStatus(list, callback);
	}
}
