package com.zaltatro.android.netmusic.radio.runner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.share.common.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;

/** Shares a run's result: the report, drawn into a picture, goes to the share layer. */
public class RunningShareHelper {

    public static void share(Context context, View report) {
        if (!(context instanceof Activity) || report == null || report.getWidth() == 0 || report.getHeight() == 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(report.getWidth(), report.getHeight(), Bitmap.Config.ARGB_8888);
            report.draw(new Canvas(bitmap));
            File file = new File(CommonConstants.PICTURE_SAVE_PATH, "running_share.jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            String text = context.getString(R.string.kg_run_title);
            ShareUtils.shareCustom((Activity) context, text, text, file.getAbsolutePath(), null, true);
        } catch (Exception e) {
            LogUtil.e("RunningShareHelper", "share failed: " + e);
        }
    }
}
