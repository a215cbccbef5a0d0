/*
 * Offers to pin the current live room to the home screen. createShortcutDialog reads the anchor's
 * nickname, avatar URL and room code from LiveRoomState and builds a confirm dialog. On
 * confirmation the avatar is loaded and an install-shortcut broadcast is sent, whose intent opens
 * the live activity with the room id. Without an avatar URL the shortcut is made with no icon.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.core.AppConfig;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;

public class RoomShortcutHelper {

	/**
	 * 创建快捷方式的对话框
	 */
	public static Dialog createShortcutDialog(final Activity context) {
		// Returns null when the activity is null or when the nickname or room id is empty, so
		// callers must check before showing it.
		Dialog dialog = null;
		if (context != null) {
			String nickName = "";
			String roomId = "";
			String head = "";
			// Any exception while reading LiveRoomState, such as absent enter-room info, is
			// swallowed and leaves the values empty, which then suppresses the dialog.
			try {
				nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
				roomId = LiveRoomState.roomCode;
				head = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
				dialog = buildConfirmDialog(context, roomId, nickName, head);
			}
		}
		return dialog;
	}

	/**
	 * 创建快捷方式的对话框
	 */
	private static Dialog buildConfirmDialog(final Activity context, final String roomId, final String nickName,
			final String headUrl) {
		String msg = context.getString(R.string.liveroom_shortcut_msg1, nickName );
		
		Spannable worldtoSpan = new SpannableString(msg);
		int color = Color.parseColor("");
		worldtoSpan.setSpan(new ForegroundColorSpan(color), 16, 16 + nickName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Dialog alertDlg = DialogUtils.showConfirm(context, worldtoSpan.toString(),"","",new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				// The dialog is dismissed before the avatar load starts.
				dialog.dismiss();
				com.zaltatro.common.volley.toolbox.ImageLoader loader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, "fanxing");
				if (TextUtils.isEmpty(headUrl)) {
					createDesktopShortcut(context, roomId, nickName, null);
				} else {
					// The listener acts only on asynchronous deliveries (isImmediate false); a
					// bitmap already present when the request is made is handled by the check on
					// the returned container below.
					ImageLoader.ImageContainer container = loader.a(headUrl, new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (!isImmediate) {
								// A failed asynchronous load only shows a toast, and
								// onErrorResponse does nothing.
								if (response.getBitmap() == null) {
									ToastUtils.show(context, "加载头像失败");
								} else {
									createDesktopShortcut(context, roomId, nickName, response.getBitmap());
								}
							}
						}
					});
					if (container.getBitmap() != null) {
						createDesktopShortcut(context, roomId, nickName, container.getBitmap());
					}
				}
			}
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		
		return alertDlg;
	}
	
	private static void createDesktopShortcut(Activity context, String roomId, String nickName, Bitmap icon) {
		// Uses the launcher's install-shortcut broadcast, and the duplicate extra set to false
		// asks it not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		String shortcutName = nickName;
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		Bitmap deskIcon = null;
		if (icon != null) {
			// The avatar is scaled to 128 by 128 pixels. With no avatar, EXTRA_SHORTCUT_ICON is
			// set to null.
			deskIcon = BitmapUtils.scaleBitmap(icon, 128, 128);
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, deskIcon);
		shortcut.putExtra("duplicate", false);
		Intent intent3 = new Intent();
		// The target activity class is chosen by AppConfig.isDebug, and the room id travels under
		// KEY_ROOMID.
		if (AppConfig.isDebug)
			intent3.setClassName(context, "com.zaltatro.android.test.FxCoreLiveActivity");
		else
			intent3.setClassName(context, "com.zaltatro.android.app.splash.FxCoreLiveActivity");
		intent3.putExtra("KEY_ROOMID", roomId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);
		context.sendBroadcast(shortcut);

	    // The success toast is shown right after the broadcast is sent, with no confirmation from
	    // the launcher.
	    ToastUtils.show(context, R.string.liveroom_create_short_cut_sucess);
	}
	
}
