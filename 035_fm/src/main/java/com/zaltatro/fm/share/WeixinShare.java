/*
 * Shares a web page link with a thumbnail through the Weixin share API, either to a chat or to the
 * friend circle. shareToWeixin first runs three checks in order: app installed, friend-circle API
 * version, then network. A failed check posts a toast on the UI thread and returns. Only when all
 * three pass does it build a JPEG thumbnail through compressBitmap and pass everything to the
 * share call.
 */
package com.zaltatro.fm.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.res.R;

import java.io.ByteArrayOutputStream;

public class WeixinShare {
    private WXShareApi weixinApi = null;

    private Context context = null;

    public WeixinShare(Context context) {
        this.context = context;
        weixinApi = new WXShareApi();
    }

    public void shareToWeixin(Activity activity, boolean isFriendCircle, String title, String content,
            String imageUrl, String linkUrl) {

        if (!weixinApi.isWXAppInstalled()) {
            LogUtil.debug("wei xin not founded");
            // Toasts go through runOnUiThread, so this method can be called from a thread other
            // than the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "请安装最新版本的微信!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // Sharing to the friend circle needs a minimum supported API version
        if (isFriendCircle && weixinApi.getWXAppSupportAPI() < 0x21020001) {
            LogUtil.debug("wei xin friend not suppored");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "请安装最新版本的微信!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "网络问题请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        byte data[] = null;
        // The loaded image is scaled to 150×150 before compression, and the original is recycled
        // once the scaled copy is encoded.
        Bitmap bitmap = BitmapUtil.loadBitmap(imageUrl);
        if (bitmap != null) {
            Bitmap newBitmap = BitmapUtil.scaleBitmap(bitmap, 150, 150);
            data = compressBitmap(newBitmap, true);
            bitmap.recycle();
        } else {
            // If the URL gives no bitmap, a bundled drawable is used instead. If that decode also
            // fails, data stays null and the share still goes ahead without a thumbnail.
            Bitmap btmpTmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.playing_bar_default_avatar);
            if (btmpTmp != null)
                data = compressBitmap(btmpTmp, true);
        }
        weixinApi.shareWebPage(isFriendCircle, linkUrl, title, content, data);
    }

    private static final int defaultIconRes = R.drawable.default_mv_icon;

    /**
     * Encodes as JPEG at quality 80. With recycle true, the bitmap is freed once its bytes are
     * captured, so callers must not use it afterwards.
     */
    private byte[] compressBitmap(Bitmap btmp, boolean recycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        btmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        if (recycle)// 是否需要释放bitmap;
            btmp.recycle();
        byte datas[] = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }
}
