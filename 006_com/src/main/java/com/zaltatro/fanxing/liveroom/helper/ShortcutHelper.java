/*
 * Offers to put a home-screen shortcut to the current live room. createShortcutDialog reads the
 * nickname, room id and avatar URL from LiveRoomState and returns null when the name or room id is
 * missing. On confirm the avatar is loaded through ImageLoader if there is a URL, and
 * installShortcut broadcasts the launcher's install intent, whose target activity gets the room id
 * as KEY_ROOMID.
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

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.base.FxProtocolConfig;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;

public class ShortcutHelper {

	/**
	 * 构建一个创建快捷方式的对话框
	 */
	public static Dialog createShortcutDialog(final Activity context){
		Dialog dialog = null;
		if(context!=null){
			String nickName = "";
			String roomId = "";
			String head = "";
			
			// Any exception along this chain, such as missing user info, leaves the empty
			// defaults, which the next check turns into a null dialog.
			try{
				nickName = LiveRoomState.userInfo.getMmInfo().getNickName();
				roomId = LiveRoomState.roomId;
				head = LiveRoomState.userInfo.getMmInfo().getUserLogo();
			}catch(Exception e){}
			if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(roomId)){
				return null;
			}
			
			dialog = buildShortcutDialog(context, roomId, nickName, head);
		}
		return dialog;
	}

	private static Dialog buildShortcutDialog(final Activity context,
			final String roomId, final String nickName, final String headUrl) {
		final String msg = context.getString(R.string.liveroom_shortcut_msg1, nickName);
		final Spannable worldtoSpan = new SpannableString(msg);
		final int color = Color.parseColor("#da4e4e");
		// Colors nickName.length() characters starting at offset 16 of the formatted message.
		worldtoSpan.setSpan(new ForegroundColorSpan(color), 16, 16 + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		final Dialog alertDlg = DialogUtils.showConfirm(context, worldtoSpan.toString(), "确定", "取消", new DialogUtils.DialogClickListener() {
			
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				if(TextUtils.isEmpty(headUrl)){
					installShortcut(context, roomId, nickName,null);
				}else{
					// A cached image arrives as an immediate response that the listener ignores;
					// it is taken from container below instead. A later network response installs
					// the shortcut or shows a failure toast.
					final ImageLoader.ImageContainer container = ImageLoader.getInstance().get(headUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if(!isImmediate){
								if(response.getBitmap()==null){
									ToastUtils.show(context, "加载头像失败");
								}else{
									installShortcut(context, roomId, nickName, response.getBitmap());
								}
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(context, "加载头像失败");
						}
					});
					// Covers the cache hit, since the listener skipped the immediate response.
					if(container.getBitmap()!=null){
						installShortcut(context, roomId, nickName, container.getBitmap());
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
	
	private static void installShortcut(final Activity context,
			final String roomId, final String nickName, Bitmap icon) {
		final Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 获取标题
		String shortcutName = nickName;
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		Bitmap deskIcon =null;
		if(icon!=null){
			deskIcon = BitmapUtils.scale(icon, 128, 128);
		}
		// deskIcon stays null when no avatar bitmap was available, e.g. when headUrl was empty.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, deskIcon);  
		// Asks the launcher not to add a second copy of the same shortcut.
		shortcut.putExtra("duplicate", false);  
		final Intent intent3 = new Intent();
		// The activity class opened by the shortcut depends on the test flag.
		if(FxProtocolConfig.isTest){
			intent3.setClassName(context, "com.zaltatro.android.test.FxCoreLiveActivity");
		}else{
			intent3.setClassName(context, "com.zaltatro.android.app.splash.FxCoreLiveActivity");
		}
		intent3.putExtra("KEY_ROOMID", roomId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);
		BroadcastHelper.send(shortcut);
		ToastUtils.show(context, R.string.liveroom_create_short_cut_sucess);
	}
}
