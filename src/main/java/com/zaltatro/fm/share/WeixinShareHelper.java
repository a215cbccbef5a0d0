/*
 * Shares a web page to a Weixin friend or the timeline. It first checks, in order, that Weixin is
 * installed, that the timeline is supported when it was requested, and that the network is up. A
 * failed check shows a toast on the UI thread and returns without sharing. Otherwise a JPEG
 * thumbnail is built from the image path, or from a bundled default drawable, and passed to
 * WXShareApi with the link, title and text.
 */
package com.zaltatro.fm.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.android.R;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: WeixinShareHelper
 * @FunctionDesc: 微信分享帮助类
 */
public class WeixinShareHelper {

    private static final int defaultIconRes = R.drawable.default_mv_icon;
    private Context context;
    private WXShareApi weixinApi = null;

    public WeixinShareHelper(Context context) {
        this.context = context;
        weixinApi = new WXShareApi();
    }

    /**
     * @param actType        用于显示提示的Activity
     * @param isWeixinFriend true 分享到朋友圈；false 分享给微信好友
     */
    public void shareToWeixin(Activity actType, final boolean isWeixinFriend, String title, String content, String picUrl,
                              String linkUrl) {
        Activity activity = actType;
        if (!weixinApi.isWXAppInstalled()) {
            LogUtil.warn("wei xin not founded");
            activity.runOnUiThread(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void run() {
                    Toast.makeText(context.getApplicationContext(), "请安装最新版本的微信!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        } else if (isWeixinFriend && weixinApi.getWXAppSupportAPI() < 553779201) {
            // 低于该SDK版本的微信不支持朋友圈
            LogUtil.warn("wei xin friend not suppored");
            activity.runOnUiThread(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void run() {
                    Toast.makeText(context.getApplicationContext(), "请安装最新版本的微信!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        } else if (!NetworkUtils.isNetworkAvailable(actType)) {
            activity.runOnUiThread(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void run() {
                    Toast.makeText(context.getApplicationContext(), "网络问题请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        byte[] bt = null;
        // When the image loads, it is scaled to 150 by 150 and compressed. compressToJpeg recycles
        // the scaled copy and the original is recycled right after, so neither can be drawn again.
        Bitmap bitmap = BitmapUtil.loadBitmap(picUrl);
        if (bitmap != null) {
            Bitmap thumbBmp = BitmapUtil.scaleBitmap(bitmap, 150, 150);
            bt = compressToJpeg(thumbBmp, true);
            bitmap.recycle();
        } else {
            // If the image cannot be loaded, the bundled default drawable is compressed instead.
            // If that decode also fails, bt stays null and null is passed as the thumbnail.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.playing_bar_default_avatar);
            if (bitmap != null) {
                bt = compressToJpeg(bitmap, true);
            }
        }
        // 微信分享
        weixinApi.shareWebPage(isWeixinFriend, linkUrl, title, content, bt);
    }

    /**
     * Compress to jpeg.
     *
     * @param bmp     the bmp
     * @param recycle the recycle whether to recycle the bitmap
     * @return the byte[]
     */
    private byte[] compressToJpeg(Bitmap bmp, boolean recycle) {
        // Compresses at quality 80 into memory. When recycle is true the bitmap is freed right
        // after, so callers must not use it afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (recycle)
            bmp.recycle();

        byte[] jpegBytes = output.toByteArray();
        try {
            // The close has its own try, so a failure there is only printed and the bytes already
            // taken are still returned.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jpegBytes;
    }
}
