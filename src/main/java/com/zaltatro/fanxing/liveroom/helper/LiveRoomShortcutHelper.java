/*
 * Builds a confirm dialog that, on OK, puts a home-screen shortcut to the current live room.
 * buildShortcutDialog reads the streamer nickname, room code and logo from LiveRoomState, and
 * showShortcutDialog builds the dialog. When there is a logo, the OK handler fetches it through
 * Volley, then calls createShortcut. createShortcut broadcasts the launcher install-shortcut
 * intent, with a launch intent carrying the room code.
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
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;

/**
 * 对外提供创建LiveRoom桌面快捷方式
 */
public class LiveRoomShortcutHelper {

    public static Dialog buildShortcutDialog(final Activity activity) {
        if (activity == null) {
            return null;
        }

        String nickName = "";
        String roomCode = "";
        String userLogo = "";
        // Any failure while reading the room state leaves the values empty, and the check below
        // then turns that into a null dialog.
        try {
            nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            roomCode = LiveRoomState.roomCode;
            userLogo = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
        } catch (Exception e) {
        }

        // No dialog is built without a nickname and a room code; an empty logo is allowed and
        // gives a shortcut without an icon.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(roomCode)) {
            return null;
        }

        return showShortcutDialog(activity, roomCode, nickName, userLogo);
    }

    private static Dialog showShortcutDialog(final Activity activity, final String roomCode, final String nickName, final String userLogo) {
        // The nickname is formatted into the message string resource.
        String originMsg = activity.getString(R.string.liveroom_shortcut_msg1, nickName);
        SpannableString finalMsg = new SpannableString(originMsg);
        int color = Color.parseColor("#da4e4e");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        int start = 16;
        finalMsg.setSpan(span, start, start + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return DialogUtils.createConfirmDialog(activity,finalMsg.toString(), "确定", "取消", new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                // The dialog closes before any image load starts, so the shortcut is created after
                // it is gone.
                dialog.dismiss();
                if (TextUtils.isEmpty(userLogo)) {
                    createShortcut(activity, roomCode, nickName, null);
                } else {
                    // Volley may call the listener immediately with a cached bitmap. That case is
                    // handled after get returns, below. Later responses are handled in the
                    // listener. A load error creates no shortcut and tells the user so.
                    ImageLoader.ImageContainer imageContainer = RequestQueueHolder.getQueue().get(ImageUrlUtil.buildUrl(userLogo), new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(activity, "加载头像失败");
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (!isImmediate) {
                                // A late response without a bitmap is reported to the user just
                                // like a load error.
                                if (response.getBitmap() == null) {
                                    ToastUtils.showToast(activity, "加载头像失败");
                                } else {
                                    createShortcut(activity, roomCode, nickName, response.getBitmap());
                                }

                            }
                        }
                    });
                    if (imageContainer.getBitmap() != null) {
                        createShortcut(activity, roomCode, nickName, imageContainer.getBitmap());
                    }
                }

            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * roomId receives the room code and shortcutName the nickname. A null bitmap gives a null icon
     * extra, while a present one is first scaled to 128 by 128.
     */
    private static void createShortcut(final Activity activity, String roomId, String shortcutName, Bitmap bitmap) {
        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        // 快捷方式的图标
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap != null ? ImageUtil.scaleBitmap(bitmap, 128, 128) : null);

        shortcutIntent.putExtra("duplicate", false); //不允许重复创建快捷方式
        // 快捷方式的动作
        Intent intent = new Intent();
        // The debug flag chooses which launch activity class the shortcut opens; both classes
        // receive the room code under KEY_ROOMID.
        if (ProtocolConfig.debugEnabled) {
            intent.setClassName(activity, "com.zaltatro.android.test.FxCoreLiveActivity");
        } else {
            intent.setClassName(activity, "com.zaltatro.android.app.splash.FxCoreLiveActivity");
        }
        intent.putExtra("KEY_ROOMID", roomId);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // The success toast shows right after the broadcast is sent, without waiting for any reply
        // from a launcher.
        BroadcastHelper.sendBroadcast(shortcutIntent);
        ToastUtils.showToast(activity, R.string.liveroom_create_short_cut_sucess);
    }
}
