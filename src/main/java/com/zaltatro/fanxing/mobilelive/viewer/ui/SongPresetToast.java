/*
 * Shows a toast with a custom layout holding a message and an optional icon, with a minimum width
 * derived from the screen width.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import android.widget.Toast;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

/**
 * 带图标的点歌结果提示
 */
public class SongPresetToast {
    public static final int rejectIcon = R.drawable.fx_ic_mobile_live_room_song_preset_reject;
    public static final int successIcon = R.drawable.fx_ic_mobile_live_room_song_preset_success;

    /**
     * Picks the minimum width in three steps against leastWidth, which is 200 converted with
     * dip2px. If leastWidth is 600 px, a 1080 px screen gets 920, a 700 px screen gets 600 (540 is
     * too small), and a 500 px screen gets 420.
     */
    public static void showToast(Context context, String msg, int iconResId,int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = inflater.inflate(R.layout.fx_song_prest_toast_layout, null);
        int width = DensityUtil.getScreenWidth(context) ;
        int leastWidth = DensityUtil.dip2px(context, 200.0F);
        if(width<leastWidth)
         {
                  toastRoot.setMinimumWidth(width - 80);
        }
        else if(width - 160 < leastWidth)
         {
         toastRoot.setMinimumWidth(leastWidth);

            }

        else
         {
            toastRoot.setMinimumWidth(width - 160);

        }
        ImageView iv = (ImageView) toastRoot.findViewById(R.id.fx_preset_toast_iv);
        ((TextView) toastRoot.findViewById(R.id.fx_preset_toast_tv)).setText(msg);
        // An icon id of 0 hides the image instead of setting it.
        if ( iconResId != 0){
            iv.setImageResource(iconResId);
        }else{
            iv.setVisibility(View.GONE);
        }
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // Any Throwable from setView or show is logged, and the toast is then not shown.
        try {
            toast.setView(toastRoot);
            toast.show();
        }
        catch (Throwable e) {
            Logger.log("尝试解决toast问题：" + e.toString());
        }
    }
}
