/*
 * Asks the launcher to add home-screen shortcuts that open a fixed entry activity carrying a JSON
 * "jumpData" extra, and shows a one-time prompt offering the game-center shortcut.
 * showShortcutDialog reads and bumps a visit counter in GameInfoPrefs, builds its message with an
 * inline image through buildImageSpannable, and on confirmation logs a statistic, calls
 * createDesktopShortcut and shows a success or failure toast. Both create methods only send a
 * broadcast, so true means the broadcast was sent, not that a shortcut now exists.
 */
package com.zaltatro.game.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutUtils {

    /**
     * 创建游戏快捷方式
     */
    public static boolean createDesktopShortcut(Context context) {
        // With "duplicate" set to false, the launcher is asked not to add a second shortcut of the
        // same name.
        final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
        try {
            Bitmap icon = BitmapUtil.decodeResource(context, context.getResources(),
                    R.drawable.kg_gamecenter_shortcut);
            // The icon is scaled to 128 by 128; if decoding fails, the shortcut is still sent with
            // a null icon.
            Bitmap scaledIcon = icon != null ? BitmapUtil.scaleBitmap(icon, 128.0, 128.0) : null;

            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            String title = context.getString(R.string.game_shortcut_name);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
            Intent shortcutIntent = new Intent();
            shortcutIntent.setComponent(new ComponentName(
                    context.getPackageName(),
                    "com.zaltatro.android.app.splash.GCShortcutEntryActivity"));//从快捷方式启动的activity
            // A JSON failure is only logged, and the shortcut is then sent without jumpData.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("game_type", 2);
                shortcutIntent.putExtra("jumpData", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIcon);
            BroadcastHelper.sendBroadcast(shortcut);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building or sending the broadcast threw.
        return false;
    }

    /**
     * 创建游戏快捷方式
     * @param gameIcon game icon bitmap
     */
    public static boolean createGameShortcut(Context context, String gameName, Bitmap gameIcon, String fixOrRevise, int fixOrRefer) {
        final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
        try {
            Bitmap scaledIcon = gameIcon != null ? BitmapUtil.scaleBitmap(gameIcon, 128.0, 128.0) : null;

            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            String title = gameName;
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIcon);
            Intent shortcutIntent = new Intent();
            shortcutIntent.setComponent(new ComponentName(
                    context.getPackageName(),
                    "com.zaltatro.android.app.splash.GCShortcutEntryActivity"));//从快捷方式启动的activity
            try {
                JSONObject jsonObject = new JSONObject();
                // A fixOrRefer of 1 gives game_type 9 and any other value gives 10; fixOrRevise is
                // passed on unchanged as game_url.
                jsonObject.put("game_type", fixOrRefer == 1 ? 9 : 10);
                jsonObject.put("game_title", gameName);
                jsonObject.put("game_url", fixOrRevise);
                shortcutIntent.putExtra("jumpData", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            BroadcastHelper.sendBroadcast(shortcut);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false when the brand contains either of the first two names, or the third name
     * together with model M351, and true on every other device.
     */
    public static boolean isShortcutSupported() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;

        return ((!brand.contains("vivo"))
                    && (!brand.contains("smartisan"))
                    && (!(brand.contains("Meizu") && model.contains("M351"))));
    }

    public static void showShortcutDialog(final Activity activity) {
        if (activity == null || activity.isFinishing())
            return;

        if (!ShortcutUtils.isShortcutSupported())
            return;

        // Counter trace: 0 shows nothing and stores 1; 1 shows the dialog and stores 2; 2 or more
        // returns before the increment. The dialog therefore appears at most once, on the second
        // call.
        int times = GameInfoPrefs.getInstance().getTimesOfEnterMyTab();
        if (times >= 2) {
            return;
        } else if (times == 1) {
            final CommonDialog dialog = new CommonDialog(activity);
            HashMap<String, Integer> imgMap = new HashMap<String, Integer>();
            imgMap.put(":img0", R.drawable.game_img_handle);
            // ":img0" in the text is drawn as the drawable mapped to it in imgMap.
            Spannable dialogNotice = buildImageSpannable(activity, imgMap, "添加 :img0 “酷狗游戏”快捷方式，\n找游戏更方便！");
            dialog.setMessage(dialogNotice);
            dialog.setButtonMode(2);
            dialog.setPositiveHint("好");
            dialog.setNegativeHint("下次再说");
            dialog.setDismissOnOutsideTouch(false);
            dialog.setOnDialogClickListener(new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    // Sent before the shortcut is attempted, so it counts confirmations rather
                    // than successes.
                    sendShortcutStatistics();
                    if (createDesktopShortcut(activity)) {
                        ToastUtils.showShortcutCreatedToast(activity);
                    } else {
                        showToastOnMainThread(activity, "创建快捷方式失败");
                    }
                }

                @Override
                public void onOptionClick(DialogOption row) {
                }

                @Override
                public void onNegativeClick() {
                    // Declining shows the not-created toast, and no shortcut is made.
                    ToastUtils.showShortcutFailedToast(activity);
                }
            });
            dialog.show();
        }

        // The counter is stored for both 0 and 1, so the prompt is not offered again even if the
        // user declines or creation fails.
        GameInfoPrefs.getInstance().setTimesOfEnterMyTab(++times);
    }

    /**
     * Posts the toast through runOnUiThread, so it runs on the UI thread whatever thread calls
     * this.
     */
    private static void showToastOnMainThread(final Activity activity, final String tip) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, tip);
                }
            });
        }
    }

    /**
     * Scans the text and, at each ':', tries every key of img; the first key that matches the
     * following characters gets an ImageSpan over exactly those characters, so only keys starting
     * with ':' can ever match. The text itself is not changed.
     */
    private static Spannable buildImageSpannable(Context context,HashMap<String, Integer> img,
                                      String text){

        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        if(img.size() > 0){
            for(int i=0; i<ss.length(); i++){
                char c = ss.charAt(i);
                String key = Character.toString(c);
                if(key.equals(":")){
                    Iterator<Map.Entry<String, Integer>> it = img.entrySet().iterator();
                    while(it.hasNext()){
                        Map.Entry<String, Integer> entry = it.next();
                        int len = entry.getKey().length();
                        // Skips keys that would run past the end of the text.
                        if(i+len > ss.length()) continue;
                        String tk = ss.subSequence(i, i+len).toString();
                        if(tk.equals(entry.getKey()) && context != null){
                            int drawableId = entry.getValue();

                            Drawable d = context.getResources().getDrawable(drawableId);

                            // A scale of 1.0 keeps the drawable at its intrinsic size; the bounds
                            // must be set, or the span would draw nothing.
                            double scale = 1.0;
                            d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * scale),
                                    (int)(d.getIntrinsicHeight() * scale));
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                            // Example: ":img0" at index 3 has length 5 and spans indices 3 to 7; i
                            // becomes 7, so the outer loop resumes at 8, past the key.
                            ss.setSpan(span, i, i+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // move to end
                            i += len - 1;
                            break;
                        }
                    }
                }
            }
        }
        return ss;
    }

    private static void sendShortcutStatistics() {
        GcStatisManager.sendStatistics(
                44, 0,
                32, "0", "0", "0",
                "0", 0);
    }

}
