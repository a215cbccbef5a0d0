/*
 * Routes a tapped banner to a screen: type 2 opens its URL through a web method found by
 * reflection, banners with the interview flag go to openInterviewRoom, and the rest open a live
 * room when the room id is positive or the user's home page otherwise. openInterviewRoom is public
 * and can also be called on its own.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.UserHomeLauncher;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.Banner;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.lang.reflect.Method;

public class BannerNavigator {
	public static void openBanner(Context context, Banner entity) {
		if (entity == null) {
			return;
		}
		if (entity.getType() == 2) {
			try {
				// Without a network a type 2 banner does nothing, and any failure to find or call
				// the reflected method is only printed.
				if (NetworkUtil.isNetworkAvailable(context)) {
					// 通过反射调用宿主的网页打开方法
					Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
					Method enterMethod = cls.getDeclaredMethod("openWebFragment", new Class[]{String.class, String.class});
					// The null receiver works only because the looked-up method is static; the
					// first argument is always an empty string.
					enterMethod.invoke(null, "", entity.getUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  else if (entity.getIsInterviewRoom() == 1) {
			// Reached only when the type is not 2, so type 2 wins over the interview flag; the
			// long room id is narrowed to int here.
			int roomid = (int) entity.getRoomId();
			openInterviewRoom(context, roomid, entity.getInterviewRoomId());
		} else {
			if (entity.getRoomId() > 0) {
				LiveRoomActivity.start(context, String.valueOf(entity.getRoomId()));
			} else {
                UserHomeLauncher.start(context, GlobalUser.getFanxingId(), entity.getUserId());
			}
		}
	}
	
	public static void openInterviewRoom(Context context, int roomid, long interviewRoomId) {
		// A positive roomid opens the interview live room, whose KEY_ROOMID extra is filled from
		// interviewRoomId; zero or a negative value opens the interview home screen.
		if (roomid > 0) {
			Intent intent = new Intent(context, StarInterviewLiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", String.valueOf(interviewRoomId));
	    	context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, StarInterviewHomeActivity.class);
			context.startActivity(intent);
		}
	}
}
