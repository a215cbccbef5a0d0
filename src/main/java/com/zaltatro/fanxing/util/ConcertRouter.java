package com.zaltatro.fanxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;

import org.json.JSONObject;

/**
 * Opens the concerts: a concert by its id and type in the concert chat room (the "other live kind"
 * calls too: 003's concertroom.ConcertRoomActivity is another version of that same room, not built);
 * a concert's live room by its room id; an activity link as a web page.
 * The rooms check the VIP gate themselves when they enter. The concert module's rooms are named by
 * class, as the concert home loads its pages by class name.
 */
public class ConcertRouter {

	private static final String CHAT_ROOM = "com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity";
	private static final String LIVE_ROOM = "com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.KugouLiveRoomActivity";

	private ConcertRouter() {
	}

	private static Intent concert(Context context, String page, long concertId, int concertType) {
		Intent intent = new Intent().setClassName(context, page);
		intent.putExtra("KEY_CHAT_ROOM_CONCERTID", concertId);
		intent.putExtra("KEY_CHAT_ROOM_CONCERTTYPE", concertType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void openConcert(Context context, long concertId, int concertType) {
		context.startActivity(concert(context, CHAT_ROOM, concertId, concertType));
	}

	public static void enterConcert(Context context, long concertId, int concertType) {
		openConcert(context, concertId, concertType);
	}

	public static void open(Context context, long concertId, int concertType) {
		openConcert(context, concertId, concertType);
	}

	public static void open(Context context, long concertId, int concertType, int flags) {
		Intent intent = concert(context, CHAT_ROOM, concertId, concertType);
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	public static void openConcertWithFlags(Context context, long concertId, int concertType, int flags) {
		Intent intent = concert(context, CHAT_ROOM, concertId, concertType);
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	public static void openConcert(Fragment page, int requestCode, long concertId, int concertType) {
		page.startActivityForResult(concert(page.getActivity(), CHAT_ROOM, concertId,
				concertType), requestCode);
	}

	public static void openConcertForResult(Fragment page, int requestCode, long concertId, int concertType) {
		openConcert(page, requestCode, concertId, concertType);
	}

	public static void startLiveForResult(Fragment page, int requestCode, long concertId, int concertType) {
		openConcert(page, requestCode, concertId, concertType);
	}

	public static void openConcertAlt(Fragment page, int requestCode, long concertId, int concertType) {
		page.startActivityForResult(concert(page.getActivity(), CHAT_ROOM, concertId,
				concertType), requestCode);
	}

	public static void startAlternateLiveForResult(Fragment page, int requestCode, long concertId, int concertType) {
		openConcertAlt(page, requestCode, concertId, concertType);
	}

	/** A concert's live room; {@code isVip}: the room's VIP switch. */
	public static void openRoom(Context context, String roomId, long concertId, int isVip) {
		if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
			return;
		}
		Intent intent = new Intent().setClassName(context, LIVE_ROOM);
		intent.putExtra("KEY_ROOMID", roomId);
		intent.putExtra("KEY_CONCERTID", concertId);
		intent.putExtra("KEY_VIPSWITCH", isVip);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void enterRoom(Context context, String roomId, long concertId, int enterRoomCondition) {
		openRoom(context, roomId, concertId, enterRoomCondition);
	}

	public static void enterRoom(Context context, String roomId, long concertId, int status, String title,
			int enterRoomCondition) {
		openRoom(context, roomId, concertId, enterRoomCondition);
	}

	/** A room named by its parameters' JSON ({@code roomId}, {@code concertId}, {@code enterRoomCondition}). */
	public static void enterRoom(Context context, String json) {
		try {
			JSONObject params = new JSONObject(json);
			openRoom(context, params.optString("roomId"), params.optLong("concertId"),
					params.optInt("enterRoomCondition"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openCode(Context context, String json) {
		enterRoom(context, json);
	}

	/** An activity link: the web page with its bridge. */
	public static void open(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, LiveHallWebActivity.class);
		intent.putExtra("URL", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
