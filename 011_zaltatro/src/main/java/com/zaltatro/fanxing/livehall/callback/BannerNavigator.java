/*
 * Turns a tapped banner into a screen launch. A type 2 banner opens the web activity with its URL.
 * Any other type is routed first by the interview flag, then by a positive room id, and otherwise
 * to the banner user's profile. A null banner does nothing.
 */
package com.zaltatro.fanxing.livehall.callback;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.proto.show.Froom;

public class BannerNavigator {
	public static void openBanner(Context context, Froom.Banner entity) {
		if (entity != null) {
			if (entity.getType() == 2) {
				Intent intent = new Intent(context, LiveHallWebActivity.class);
				intent.putExtra("URL", entity.getUrl());
				context.startActivity(intent);
			} else {
				if (entity.getIsInterviewRoom() == 1) {
					// The long room id is reduced to its sign here; only its sign matters to
					// openStarInterview.
					int roomId = Long.signum(entity.getRoomId());
					openStarInterview(context, roomId,
							entity.getInterviewRoomId());
				} else if (entity.getRoomId() > 0) {
					LiveRoomActivity.startLiveRoom(context,
							String.valueOf(entity.getRoomId()));
				} else {
					// Reached when the banner is not an interview and its room id is zero or
					// negative; the current GlobalUser id is passed along with the banner's user
					// id.
					PageNavigator.openUserInfo(context, GlobalUser.getFanxingId(),
							entity.getUserId());
				}
			}
		}
	}

	public static void openStarInterview(Context context, int roomId,
			long interviewRoomId) {
		// roomId only chooses the screen. A positive value, such as 1 from the signum, opens the
		// interview live room with the interview room id as a string; anything else opens the
		// interview home.
		if (roomId > 0) {
			Intent intent = new Intent(context,
					StarInterviewLiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", String.valueOf(interviewRoomId));
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context,
					StarInterviewHomeActivity.class);
			context.startActivity(intent);
		}
	}
}
