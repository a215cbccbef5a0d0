/*
 * Offers to add a home-screen shortcut for the current live room. createShortcutDialog reads the
 * streamer's nickname, logo URL and room id from LiveRoomInfo. It builds a confirm dialog only
 * when the name and the id are non-empty, and returns null otherwise. Confirming uses the logo
 * bitmap when one is available, then broadcasts the launcher install-shortcut intent, whose inner
 * intent opens a live activity with the room id.
 */
package com.zaltatro.fanxing.liveroom.gift;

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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EmoticonBitmaps;

/**
 * 类名称: ShortcutDialogHelper<br/>
 * 类描述: 弹出创建快捷图标的dialog<br/>
 */
public class ShortcutDialogHelper
{

    public static Dialog createShortcutDialog(Activity context)
    {
        Dialog dialog = null;
        if (context != null)
        {
            String nickname = "";
            String roomId = "";
            String headUrl = "";
            // Any exception while reading the static room info, such as a missing enterRoomInfo,
            // leaves the values empty, and the checks below then skip the dialog.
            try
            {
                nickname = LiveRoomInfo.enterRoomInfo.getMmInfo().getNickName();
                roomId = LiveRoomInfo.roomId;
                headUrl = LiveRoomInfo.enterRoomInfo.getMmInfo().getUserLogo();
            }
            catch (Exception e)
            {

            }

            // headUrl may be empty; only the nickname and room id are required for the dialog.
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(roomId))
            {
                dialog = buildShortcutDialog(context, roomId, nickname, headUrl);
            }
        }

        return dialog;
    }

    private static Dialog buildShortcutDialog(final Activity context, final String roomId, final String nickName,
            final String headUrl)
    {
        String msg = context.getString(R.string.liveroom_shortcut_msg1, nickName);
        Spannable worldtoSpan = new SpannableString(msg);
        int color = Color.parseColor("#da4e4e");
        worldtoSpan.setSpan(new ForegroundColorSpan(color), 16, nickName.length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Dialog alertDlg = DialogUtils
                .createTextDialog(context, worldtoSpan.toString(), "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.DialogListener()
        {

            
            @Override
            public void onOk(Dialog dialog)
            {
                dialog.dismiss();
                ImageLoader loader = new ImageLoader(context, "fanxing");
                // Without a URL the shortcut is created at once with a null icon.
                if (TextUtils.isEmpty(headUrl))
                {
                    createDesktopShortcut(context, roomId, nickName, null);
                    return;
                }
                ImageLoader.ImageContainer container = loader.a(headUrl, new ImageLoader.ImageListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyerror)
                    {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imagecontainer, boolean flag)
                    {
                        // In Volley's listener the boolean marks a call made immediately during
                        // the request. Only a later delivery, with flag false, is handled here,
                        // and a null bitmap then produces a failure toast instead of a shortcut.
                        if (!flag)
                        {
                            if (imagecontainer.getBitmap() == null)
                            {
                                ToastUtils.show(context, "\u52a0\u8f7d\u5934\u50cf\u5931\u8d25");
                            }
                            else
                            {
                                createDesktopShortcut(context, roomId, nickName, imagecontainer.getBitmap());
                            }
                        }
                    }
                });
                // A bitmap the returned container already holds is used at once. Together with the
                // listener's flag check, this makes each path create the shortcut once.
                if (container.getBitmap() != null)
                {
                    createDesktopShortcut(context, roomId, nickName, container.getBitmap());
                }

            }

            @Override
            public void onCancel(Dialog dialog)
            {
                dialog.dismiss();
            }
        });
        return alertDlg;
    }

    private static void createDesktopShortcut(Activity context, String roomId, String nickName, Bitmap bitmap)
    {
        // Launcher install broadcast: the extras carry the label, an icon scaled to 128x128 from
        // the logo (or null), and the launch intent. duplicate=false asks the launcher not to add
        // a second shortcut with the same name.
        Intent localIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String name = nickName;

        localIntent.putExtra("android.intent.extra.shortcut.NAME", name);
        Bitmap icon = null;
        if (bitmap != null)
        {
            icon = EmoticonBitmaps.scaleBitmap(bitmap, 128, 128);
        }

        localIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
        localIntent.putExtra("duplicate", false);
        Intent intent = new Intent();
        // The launch target class is chosen by the debug flag. Both classes are referenced by name
        // only, so the chosen one must exist in the installed package.
        if (ProtocolConfig.debugEnabled)
        {
            intent.setClassName(context, "com.zaltatro.android.test.FxCoreLiveActivity");
        }
        else
        {
            intent.setClassName(context, "com.zaltatro.android.app.splash.FxCoreLiveActivity");
        }
        intent.putExtra("KEY_ROOMID", roomId);
        localIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        context.sendBroadcast(localIntent);
        // The success toast is shown right after the broadcast is sent, with no confirmation that
        // the launcher actually added the shortcut.
        ToastUtils.show(context, R.string.liveroom_create_short_cut_sucess);
    }

}
