/*
 * Turns a JSON jump description into navigation: jumpByJson reads game_type, game_page_id,
 * game_title and game_url, and the game_type value picks a private helper that builds or delegates
 * the start of a target activity. The result is false for a null activity, empty input, malformed
 * JSON or game center tabs 2 to 4, and true for every other branch. Helpers that build their own
 * Intent go through startActivitySafely or startPage, which skip a null activity.
 */
package com.zaltatro.game.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.game.activity.CircleDetailActivity;
import com.zaltatro.game.activity.GameCenterActivity;
import com.zaltatro.game.activity.GameDetailActivity;
import com.zaltatro.game.activity.GameWebActivity;
import com.zaltatro.game.activity.GoodDetailActivity;
import com.zaltatro.game.activity.PornDetailActivity;
import com.zaltatro.game.activity.SpecialTopicDetailActivity;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJumper {

	public static boolean jumpByJson(Activity activity, String jumpJsonData, int positionFrom) {

		if (null != activity && !TextUtils.isEmpty(jumpJsonData)) {
			// Absent or JSON-null keys keep these defaults; without game_type, -1 reaches the
			// default branch.
			int gameType = -1;
			int gamePageId = -1;
			String gameTitle = "";
			String gameUrl = "";
			try {
				JSONObject jsonObject = new JSONObject(jumpJsonData);
				if (!jsonObject.isNull("game_type")) {
					gameType = jsonObject.optInt("game_type");
				}
				if (!jsonObject.isNull("game_page_id")) {
					gamePageId = jsonObject.optInt("game_page_id");
				}
				if (!jsonObject.isNull("game_title")) {
					gameTitle = jsonObject.optString("game_title");
				}
				if (!jsonObject.isNull("game_url")) {
					gameUrl = jsonObject.optString("game_url");
				}
				// 游戏中心的几个页面（case 2~4）打开后返回 false
				switch (gameType) {
				case 0:// 进入游戏中心---单个游戏
					openGameDetail(activity, gamePageId, gameTitle, positionFrom);
					return true;
				case 1:// 进入游戏中心---专题
					openSpecialTopicDetail(activity, gamePageId, gameTitle, positionFrom);
					return true;
				case 2:// 进入游戏中心——第0页
					openGameCenterHome(activity);
					break;
				case 3:// 进入游戏中心——第1页
					openGameCenterTab1(activity);
					break;
				case 4:// 进入游戏中心——第2页
					openGameCenterTab2(activity);
					break;
				case 5:
					openCircleDetail(activity, gamePageId);
					return true;
				case 6:
					openPornDetail(activity, gamePageId);
					return true;
				case 7:
					openGoodDetailMode1(activity, gamePageId);
					return true;
				case 8:
					openGoodDetailMode0(activity, gamePageId);
					return true;
				case 9:// Web页面
					openWebPage(activity, gameUrl);
					return true;
				// Any type outside 0 to 9, such as -1 or 10, opens the same page as case 2 but
				// returns true.
				default:// 进入游戏中心——第0页
					openGameCenterHome(activity);
					return true;
				}
			} catch (JSONException e) {
				// A parse failure is only printed and ends at return false with nothing opened.
				e.printStackTrace();
			}
		}
		return false;
	}

	private static void openGameDetail(Activity activity, int gamePageId, String gameTitle, int positionFrom) {
		// positionFrom goes both onto the AppInfo and into createIntent.
		AppInfo appInfo = new AppInfo(2);
		appInfo.setId(gamePageId);
		appInfo.setTitle(gameTitle);
		appInfo.setPositionFrom(positionFrom);
		startActivitySafely(activity, GameDetailActivity.createIntent(activity, appInfo, positionFrom, 0));
	}

	private static void openSpecialTopicDetail(Activity activity, int gamePageId, String gameTitle, int positionFrom) {
		AdInfo adInfo = new AdInfo(35);
		adInfo.setId(gamePageId);
		adInfo.setTitle(gameTitle);
		// The caller's positionFrom becomes the ad's position ID.
		adInfo.setPositionId(positionFrom);
		startActivitySafely(activity, SpecialTopicDetailActivity.createIntent(activity, adInfo));
	}

	private static void openGameCenterHome(Activity activity) {
		Intent in = new Intent(activity, GameCenterActivity.class);
		// REORDER_TO_FRONT brings a running GameCenterActivity to the front of its task instead of
		// stacking another; pageIndex selects the tab, 0 here and 1 and 2 in the next two helpers.
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		in.putExtra("pageIndex", 0);
		startActivitySafely(activity, in);
	}

	private static void openGameCenterTab1(Activity activity) {
		Intent in = new Intent(activity, GameCenterActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		in.putExtra("pageIndex", 1);
		startActivitySafely(activity, in);
	}

	private static void openGameCenterTab2(Activity activity) {
		Intent in = new Intent(activity, GameCenterActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		in.putExtra("pageIndex", 2);
		startActivitySafely(activity, in);
	}

	private static void openCircleDetail(Activity activity, int gamePageId) {
		CircleDetailActivity.start(activity, gamePageId);
	}

	private static void openPornDetail(Activity activity, int gamePageId) {
		PornDetailActivity.start(activity, gamePageId);
	}

	/**
	 * The two GoodDetailActivity helpers differ only in the last argument: 1 for game_type 7, 0
	 * for game_type 8.
	 */
	private static void openGoodDetailMode1(Activity activity, int gamePageId) {
		GoodDetailActivity.start(activity, gamePageId, 1);
	}

	private static void openGoodDetailMode0(Activity activity, int gamePageId) {
		GoodDetailActivity.start(activity, gamePageId, 0);
	}

	private static void openWebPage(Activity activity, String gameUrl) {
		Bundle bundle = new Bundle();
        // The URL travels as the "web_url" extra, the same key GameOpener uses for
        // GameWebActivity.
        bundle.putString("web_url", gameUrl);
        startPage(activity, GameWebActivity.class, bundle);
	}

	/*
	 * start new Activity with bundle extras
	 */
	private static void startPage(Activity activity, Class<?> clazz, Bundle bundle) {
		// A null activity or class skips the launch silently; a null bundle just adds no extras.
		if (activity != null && clazz != null) {
			Intent it = new Intent(activity, clazz);
			if (bundle != null) {
				it.putExtras(bundle);
			}
			activity.startActivity(it);
		}
	}

	private static void startActivitySafely(Activity activity, Intent it) {
		// Only a null activity is guarded; an exception thrown by startActivity is not caught here
		// or by jumpByJson, which catches only JSONException.
		if (activity != null) {
			activity.startActivity(it);
		}
	}
}
