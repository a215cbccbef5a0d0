/*
 * Queues statistics reports as StatisticsSendTask requests on a shared cached thread pool, so
 * callers return at once. Every overload ends in the nine-argument sendStatistics, filling the
 * parameters it lacks with "0" or 0. The HTML-page and banner helpers first derive ids from a
 * string map or a JSON jump description, falling back to zero values when parsing fails.
 */
package com.zaltatro.game.statictics;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.fragment.GameWebFragment;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GcStatisManager {

	/**
	 * Shared by all calls; a cached pool reuses idle threads and creates new ones as needed, so
	 * reports never run on the caller's thread.
	 */
	private static ExecutorService mExecutorService = Executors
			.newCachedThreadPool();

	public GcStatisManager() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static void sendStatistics(int positionid, int positionid2,
			int itemid, String appid, String appid2, String stattype,
			String statvalue, int errorcode) {
		// The eight-argument form fixes targetid at 0.
		sendStatistics(positionid, positionid2, itemid, appid, appid2, stattype,
				statvalue, 0, errorcode);
	}

	public static void sendStatistics(final int positionid,
			final int positionid2, final int itemid, final String appid,
			final String appid2, final String stattype, final String statvalue,
			final int targetid, final int errorcode) {
		// Logged on the caller's thread before the hand-off, so the values appear even if the task
		// later fails.
		LogUtil.print(GcStatisManager.class.getSimpleName()+"sendStatistics positionid=" + positionid+"  positionid2="+positionid2+"  itemid="+itemid+"  appid="
				+appid+"  appid2="+appid2+"  stattype="+stattype+"  statvalue="+statvalue+"  targetid="+targetid+"  errorcode="+errorcode);
		// The task is built inside run, so GameController's context is read and the request is
		// sent on the pool thread.
		mExecutorService.execute(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				StatisticsSendTask task = new StatisticsSendTask(positionid,
						positionid2, itemid, appid, appid2, stattype,
						statvalue, targetid, errorcode);
				task.send();
			}
		});
	}

	/**
	 * Each sendPV overload sends item id 1 and stattype "0", filling omitted ids and values with
	 * "0" and errorcode with 0.
	 */
	public static void sendPVStatistics(int positionid, int positionid2,
			 String appid2) {
		sendStatistics(positionid, positionid2, 1, "0",
				appid2, "0", "0", 0);
	}
	
	public static void sendPVStatistics(int positionid, int positionid2,
			String appid, String appid2) {
		sendStatistics(positionid, positionid2, 1, appid,
				appid2, "0", "0", 0);
	}

	public static void sendPVStatistics(int positionid, int positionid2,
			String appid, String appid2, String statvalue) {
		sendStatistics(positionid, positionid2, 1, appid,
				appid2, "0", statvalue, 0);
	}

	public static void sendPVstatics(int positionid) {
		sendStatistics(positionid, 0, 1, "0", "0", "0",
				"0", 0);
	}

	public static void sendPVstatics(int postionid, int positionid2) {
		sendStatistics(postionid, positionid2, 1, "0",
				"0", "0", "0", 0);
	}

	public static void sendPVstaticsWithId(int positionid, int positionid2,
			String statvalue) {
		sendStatistics(positionid, positionid2, 1, "0",
				"0", "0", statvalue, 0);
	}

	public static void sendPVstatics(int postionid, int positionid2,
			String appid) {
		sendStatistics(postionid, positionid2, 1, appid,
				"0", "0", "0", 0);
	}

	public static boolean sendPVH5statics(HashMap<String, String> mStats) {
		return sendPVH5statics(mStats, 0, "0");
	}

	/**
	 * Returns false without sending when the map is null, empty or lacks the position id key;
	 * otherwise it sends and returns true.
	 */
	public static boolean sendPVH5statics(HashMap<String, String> mStats,
			int positionid2, String appid2) {
		boolean sendSuccess = false;
		// html分发pv
		if (mStats != null && mStats.size() > 0
				&& mStats.containsKey(GameWebFragment.statPositionIdKey)) {
			int positionid = 0;
			try {
				// A missing or non-numeric value leaves positionid at 0, and the report is still
				// sent.
				positionid = Integer.parseInt(mStats
						.get(GameWebFragment.statPositionIdKey));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error E) {
				E.printStackTrace();
			}

			String appid = "0";
			if (mStats.containsKey(GameWebFragment.statAppIdKey)) {
				int appIdTemp = 0;
				try {
					appIdTemp = Integer.parseInt(mStats
							.get(GameWebFragment.statAppIdKey));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error E) {
					E.printStackTrace();
				}
				// Only a positive parsed app id replaces the "0" default, so "abc", "-3" or "0"
				// all send "0".
				if (appIdTemp > 0) {
					appid = appIdTemp + "";
				}
			}
			// This goes through the five-argument sendPVStatistics, so the caller's appid2 is sent
			// as statvalue and appid2 itself as "0".
			sendPVStatistics(positionid, positionid2, appid, "0", appid2);
			sendSuccess = true;
		}
		return sendSuccess;
	}

	public static void sendDAUStatics() {
		sendStatistics(0, 0, 30, "0", "0", "0", "0", 0);
	}

	public static void sendStatistics(int positionid, int itemid) {
		sendStatistics(positionid, 0, itemid, "0", "0", "0", "0", 0);
	}

	public static void sendStatisticsWithId(int positionid, int itemid,
			String statvalue) {
		sendStatistics(positionid, 0, itemid, "0", "0", "0", statvalue, 0);
	}

	public static void sendStatisticsWithId(int positionid, int positionid2,
			int itemid, String statvalue) {
		sendStatistics(positionid, positionid2, itemid, "0", "0", "0",
				statvalue, 0);
	}

	public static void sendStatistics(int positionid, int itemid, String appid) {
		sendStatistics(positionid, 0, itemid, appid, "0", "0", "0", 0);
	}

	public static void sendStatistics(int positionid, int positionid2,
			int itemid, String appid) {
		sendStatistics(positionid, positionid2, itemid, appid, "0", "0", "0", 0);
	}

	public static void sendStatistics(int positionid, int positionid2,
			int itemid) {
		sendStatistics(positionid, positionid2, itemid, "0", "0", "0", "0", 0);
	}
	
	/**游戏中心入口点击*/
	public static void sendGameEntranceClickStatistics() {
		//发送点击数据
		sendStatistics(0, 0, 75, "0", "0", "0", "0", 0);
	}

	
	/**banner展示统计*/
	public static void sendBannerDisplayStatistics(int appId) {
		sendStatistics(appId, 0, 76, "0", "0", "0", "0", 0,
				0);
	}
	
	/**banner点击统计*/
	public static void sendBannerClickStatistics(int appId, long bannersId,String jumpInfo) {
		// Defaults are kept when jumpInfo is empty or not valid JSON: targetid 0 and statValue
		// "0"; appId2 always carries the banner id.
		int targetid = 0;
		String appId2 = bannersId + "";
		String statValue = "0";
		try {
			if (!TextUtils.isEmpty(jumpInfo)) {
				JSONObject jsonObject = new JSONObject(jumpInfo);
				int type = -1;
				// A missing game_type stays -1, which maps to target 0.
				if (!jsonObject.isNull("game_type")) {
					type = jsonObject.optInt("game_type");
				}
				targetid = getTargetIdByType(type);
				if (!jsonObject.isNull("game_page_id")) {
					// For example {"game_type":3,"game_page_id":12} gives targetid 28 and
					// statValue "12".
					statValue = jsonObject.optInt("game_page_id") + "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendStatistics(appId, 0, 2, "0", appId2, "0", statValue, targetid, 0);
	}
	
	/**
	 * Maps the jump type to a target id; types 7 and 8 share a result, and any type outside 0 to 9
	 * yields 0.
	 */
	private static int getTargetIdByType(int type) {
		int result = 0;
		switch (type) {
		case 0:
			result = 2;
			break;
		case 1:
			result = 35;
			break;
		case 2:
			result = 1;
			break;
		case 3:
			result = 28;
			break;
		case 4:
			result = 29;
			break;
		case 5:
			result = 38;
			break;
		case 6:
			result = 95;
			break;
		case 7:
			result = 68;
			break;	
		case 8:
			result = 68;
			break;
		case 9:
			result = 20;
			break;
		}
		
		return result;
	}
}
