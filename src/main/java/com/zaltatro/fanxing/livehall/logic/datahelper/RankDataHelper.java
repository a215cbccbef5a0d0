/*
 * Loads the live hall's star, rich, pop and song ranking charts and room status through one shared
 * helper that keeps the Context from its first creation. Each load builds a new request object
 * around that Context and passes the caller's callback straight through, so results reach the
 * caller only via that callback and nothing is cached here. Every chart load sends the same fixed
 * 0 and 20 alongside the caller's type and page type.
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
import com.zaltatro.fanxing.util.FxLog;

import java.util.List;

public class RankDataHelper extends BaseDataHelper {

	private Context context;
	private static RankDataHelper instance;
	private static final String TAG = RankDataHelper.class.getSimpleName();

	private RankDataHelper(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the shared instance and keeps its context; on every later call the
	 * context argument is ignored.
	 */
	public static RankDataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RankDataHelper(context);
		}
		return instance;
	}

	public void loadStarRank(int starType, int pageType,
			ResultCallback<SStar> starDataCallback) {
		FxLog.debug(TAG, "star :" + starType);
		StarChartProtocol protocal = new StarChartProtocol(context);
		protocal.requestStarChart(starType, 0, pageType, 20, starDataCallback);
	}

	public void loadRichRank(int richType, int pageType,
			ResultCallback<SRich> richDataCallback) {
		FxLog.debug(TAG, "star :" + richType);
		RichChartProtocol protocal = new RichChartProtocol(context);
		protocal.requestRichChart(richType, 0, pageType, 20, richDataCallback);
	}

	public void loadPopRank(int popType, int pageType,
			ResultCallback<SPop> richDataCallback) {
		FxLog.debug(TAG, "pop :" + popType);
		PopChartProtocol protocal = new PopChartProtocol(context);
		protocal.requestPopChart(popType, 0, pageType, 20, richDataCallback);
	}

	public void loadSongRank(int songType, int pageType,
			ResultCallback<SSong> richDataCallback) {
		FxLog.debug(TAG, "song :" + songType);
		SongChartProtocol protocal = new SongChartProtocol(context);
		protocal.requestSongChart(songType, 0, pageType, 20, richDataCallback);
	}
	
	/**
	 * Room status goes through a RoomStatusDataHelper built on the stored context, which receives
	 * the id list and callback unchanged.
	 */
	public void loadRoomStatus(List<Integer> roomIds,ResultCallback<SRoomStatus> statusCallback){
		RoomStatusDataHelper protocal = new RoomStatusDataHelper(context);
		protocal.queryRoomStatus(roomIds, statusCallback);
	}
}
