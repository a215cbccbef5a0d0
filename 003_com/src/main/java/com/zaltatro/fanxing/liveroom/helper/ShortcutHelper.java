/*
 * Offers a dialog that puts a launcher shortcut for the current live room on the home screen.
 * showShortcutDialog reads the anchor's nickname, avatar URL and room id from the static
 * LiveRoomInfo state and builds the dialog only when the nickname and room id are present. When
 * the user confirms, the avatar is loaded if a URL exists, and createShortcut then broadcasts an
 * install-shortcut intent that reopens the room by its id.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.base.ApiConfig;

/**
 * 创建直播间快捷入口工具类
 *
 */
public class ShortcutHelper {

	/** 直播间快捷入口弹窗口 */
	public static Dialog showShortcutDialog(Activity context) {
		// Stays null when context is null or the nickname or room id is empty, so callers must
		// handle a null dialog.
		Dialog dialog = null;

		if (context != null) {
			String nickName = "";
			String roomId = "";
			String head = "";

			// Any exception while reading the room state, such as an absent info object, is
			// swallowed and leaves these values empty, which means no dialog is built.
			try {
				nickName = LiveRoomInfo.info.getMmInfo().getNickName();
				roomId = LiveRoomInfo.roomId;
				head = LiveRoomInfo.info.getMmInfo().getUserLogo();
			} catch (Exception e) {
			}

			// Only the nickname and room id are required; an empty head URL still gives a dialog,
			// and the shortcut is then made without an icon.
			if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
				dialog = createShortcutDialog(context, roomId, nickName, head);
			}

		}

		return dialog;

	}

	private static Dialog createShortcutDialog(final Activity context, final String roomId, final String nickName, final String headUrl) {
		String msg = context.getString(R.string.liveroom_shortcut_msg1, nickName);
		final Spannable worldtoSpan = new SpannableString(msg);
		int color = Color.parseColor("");
		worldtoSpan.setSpan(new ForegroundColorSpan(color), 16, 16 + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Dialog alertDlg = DialogUtils.showDialog(context, worldtoSpan.toString(), "", "", new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				// With no avatar URL the shortcut is created at once with a null icon, so
				// createShortcut puts a null icon extra.
				if (TextUtils.isEmpty(headUrl)) {
					createShortcut(context, roomId, nickName, null);
				} else {
					ImageLoader.ImageContainer container = ImageLoadController.getInstance().load(headUrl, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(context, "加载头像失败");

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// Immediate responses are skipped here because a bitmap that is
							// already available is handled by the container check below, so the
							// shortcut is created only once.
							if (!isImmediate) {
								if (response.getBitmap() == null) {
									ToastUtils.show(context, "加载头像失败");
								} else
									createShortcut(context, roomId, nickName, response.getBitmap());
							}
						}
					});
					// Covers the case where the bitmap was available straight away from the
					// loader.
					if (container.getBitmap() != null) {
						createShortcut(context, roomId, nickName, container.getBitmap());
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

	/** 创建快捷方式 */
	private static void createShortcut(Activity context, String roomId, String nickName, Bitmap icon) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		String shortcutName = nickName;
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		Bitmap deskIcon = null;
		if (icon != null)
			deskIcon = BitmapUtils.resize(icon, 128, 128);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, deskIcon);

		// The launcher's duplicate extra is set to false so it does not add a second shortcut with
		// the same name.
		shortcut.putExtra("duplicate", false);

		Intent roomIntent = new Intent();
		// The debug flag picks which activity class the shortcut launches.
		if (ApiConfig.debug) {
			roomIntent.setClassName(context, "com.zaltatro.android.test.FxCoreLiveActivity");
		} else {
			roomIntent.setClassName(context, "com.zaltatro.android.app.splash.FxCoreLiveActivity");
		}

		// The room id reaches the launched activity under the KEY_ROOMID extra.
		roomIntent.putExtra("KEY_ROOMID", roomId);
		shortcut.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, roomIntent);
		context.sendBroadcast(shortcut);

		// The success toast appears right after the broadcast is sent and does not wait for any
		// reply from the launcher.
		ToastUtils.show(context, R.string.liveroom_create_short_cut_sucess);
	}
}
