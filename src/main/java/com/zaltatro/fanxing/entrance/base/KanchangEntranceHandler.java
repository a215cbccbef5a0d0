/*
 * Base for handlers keyed by a numeric kanchangid: a handler built with an expected id accepts
 * only maps whose kanchangid equals that id. It then copies optional keys into protected fields
 * that subclasses read when entering. Two helpers gate a launch on login: a user with no local
 * account is sent to the login screen, and a user without a live-platform account goes through
 * GlobalUser.tryLogin.
 */
package com.zaltatro.fanxing.entrance.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.Map;

/**
 * 看场活动入口跳转处理基类<br>
 * 
 */
public abstract class KanchangEntranceHandler extends EntranceHandler {
	protected String coverImg;
	protected int kanchangId;
	protected String kanchangParams;
	protected int typeId;
	protected String tag;
	protected String typeName;
	protected String redirectUrl;
	protected long starNum;
	protected long startTime;
	protected String activityInfo;
	protected long anchorKugouId = 0;
	protected int enterRoomCondition = 0;
	protected String summaryContent;
	protected long concertId = 0;
	protected int concertType;
	protected long fxUserId = 0;
	protected int liveType;

	private int expectedId; //与参数kanchangid比对的ID

	/**
	 * An expectedId of 0 never matches, because matches rejects a kanchangid of 0.
	 */
	public KanchangEntranceHandler(int expectedId) {
		this.expectedId = expectedId;
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		// A field is overwritten only when its key is present, so on a reused handler instance a
		// key missing from this map leaves the value from an earlier call.
		try {
			// The kanchang keys are looked up in lowercase and the later keys in camel case, so
			// the map must carry exactly these spellings.
			if (params.get("kanchangziid") != null
					&& !TextUtils.isEmpty(params.get("kanchangziid")))
				kanchangId = NumberUtils.parseInt(params.get("kanchangziid"));

			if (params.get("kanchangparams") != null
					&& !TextUtils.isEmpty(params.get("kanchangparams")))
				kanchangParams = params.get("kanchangparams");

			if (params.get("kanchangtypeid") != null
					&& !TextUtils.isEmpty(params.get("kanchangtypeid")))
				typeId = NumberUtils.parseInt(params.get("kanchangtypeid"));

			if (params.get("kanchangtag") != null
					&& !TextUtils.isEmpty(params.get("kanchangtag")))
				tag = params.get("kanchangtag");

			if (params.get("kanchangtypename") != null
					&& !TextUtils.isEmpty(params.get("kanchangtypename")))
				typeName = params.get("kanchangtypename");

			if (params.get("fxUserId") != null
					&& !TextUtils.isEmpty(params.get("fxUserId")))
				fxUserId = NumberUtils.parseLong(params.get("fxUserId"));

			if (params.get("enterRoomCondition") != null
					&& !TextUtils.isEmpty(params.get("enterRoomCondition")))
				enterRoomCondition = NumberUtils.parseInt(params.get("enterRoomCondition"));

			if (params.get("concertId") != null
					&& !TextUtils.isEmpty(params.get("concertId")))
				concertId = NumberUtils.parseLong(params.get("concertId"));

			if (params.get("redirectUrl") != null
					&& !TextUtils.isEmpty(params.get("redirectUrl")))
				redirectUrl = params.get("redirectUrl");

			if (params.get("starNum") != null
					&& !TextUtils.isEmpty(params.get("starNum")))
				starNum = NumberUtils.parseLong(params.get("starNum"));

			if (params.get("startTime") != null
					&& !TextUtils.isEmpty(params.get("startTime")))
				startTime = NumberUtils.parseLong(params.get("startTime"));

			if (params.get("summaryContent") != null
					&& !TextUtils.isEmpty(params.get("summaryContent")))
				summaryContent = params.get("summaryContent");

			if (params.get("coverImg") != null
					&& !TextUtils.isEmpty(params.get("coverImg")))
				coverImg = params.get("coverImg");
			
			// These last four keys are copied whenever they are present, even when empty, and are
			// parsed with StringUtils instead of NumberUtils.
			if(params.containsKey("anchorKugouId")){
				anchorKugouId = StringUtils.parseLong(params.get("anchorKugouId"));
			}
			
			if(params.containsKey("activityInfo")){
				activityInfo = params.get("activityInfo");
			}

			if (params.containsKey("concertType")) {
				concertType = StringUtils.parseInt(params.get("concertType"));
			}

			if (params.containsKey("liveType")) {
				liveType = StringUtils.parseInt(params.get("liveType"));
			}

		} catch (Exception e) {
			// Only these six fields are reset when a parse throws; the fields after them keep
			// whatever value they already held.
			kanchangId = 0;
			kanchangParams = "";
			typeId = 0;
			tag = "";
			typeName = "";
			redirectUrl = "";
		}

	}

	@Override
	protected boolean matches(Map<String, String> params) {
		// A missing or non-numeric kanchangid makes Integer.valueOf throw NumberFormatException,
		// which escapes both matches and the dispatch loop.
		int kanchangid = Integer.valueOf(params.get("kanchangid"));
		return kanchangid != 0 && expectedId == kanchangid;
	}

	/**
	 * There are three outcomes. An account id of 0 or less opens the login screen. An account with
	 * no live-platform account runs tryLogin, and the intent is not started in this call. Only
	 * when both accounts are present is the intent started.
	 */
	protected void startIfLoggedIn(final Context context, final Intent intent) {
		long kugouId = GlobalUser.getKugouId();

		if (kugouId > 0) {
			if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) { // 本地无直播平台账号
				GlobalUser.tryLogin(context);
			} else {
				context.startActivity(intent);
			}
		} else { // 本地无账号
			Intent loginIntent = new Intent(context, KgUserLoginAndRegActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the login activity start from a context that is not an
			// activity.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		}
	}

	/**
	 * Runs the same checks as startIfLoggedIn, but on success launches the fragment with the
	 * bundle through FragmentLauncher.
	 */
	protected static void startFragmentIfLoggedIn(final Context context, final Class<? extends Fragment> fragmentClass, final Bundle bundle){
		long kugouId = GlobalUser.getKugouId();
		if (kugouId > 0) {
			if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) { // 本地无直播平台账号
				GlobalUser.tryLogin(context);
			} else {
				FragmentLauncher.launch(fragmentClass, bundle);
			}
		} else { // 本地无账号
			Intent loginIntent = new Intent(context, KgUserLoginAndRegActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		}
	}

}
