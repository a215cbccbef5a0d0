/*
 * Reads shared content out of a Bundle under fixed keys ("url", "title", "desc", "imgUrl", "icon",
 * "type") and gives share targets bitmap helpers. Subclasses call the getters to turn one bundle
 * into a platform message. getThumbnail and compressBitmap turn the bundled icon into a small JPEG
 * byte array. The activity given to the constructor supplies resources and strings for every
 * subclass.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.io.ByteArrayOutputStream;

/**
 * 分享项实现类的基类
 */
public abstract class BaseShareItem implements ShareItem {
    /**
     * Host activity, set once in the constructor; subclasses use it for strings, drawables and SDK
     * calls.
     */
    protected Activity activity;

    public BaseShareItem(Activity activity) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
    }

    protected String getUrl(Bundle bundle) {
        return bundle.getString("url");
    }

    protected String getTitle(Bundle bundle) {
        String title = bundle.getString("title");
        // A missing or empty title falls back to a fixed sentence, so every target receives a
        // non-empty title.
        if (TextUtils.isEmpty(title)) {
            title = "我很喜欢，你觉得呢？";
        }
        return title;
    }

    protected String getDesc(Bundle bundle) {
        // May return null; callers pass the value on unchanged.
        return bundle.getString("desc");
    }

    protected String getImgUrl(Bundle bundle) {
        return bundle.getString("imgUrl");
    }

    /**
     * Builds a 100x100 thumbnail from "icon". A non-square icon is center-cropped first: 300x200
     * crops a 200x200 square at x offset 50, then scales it. Only the cropped copy is recycled;
     * the bundle's own icon is left as it is.
     */
    protected Bitmap getThumbnail(Bundle bundle) {
        Bitmap bitmap = getIcon(bundle);
        Bitmap icon = bitmap;
        Bitmap ret = null;
        // A null or already recycled icon skips cropping and scaling and ends at the launcher
        // drawable fallback below.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap.getHeight() != bitmap.getWidth()) {
                // The crop side is the shorter edge, so the square always fits inside the source.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                        (bitmap.getHeight() - size) / 2, size, size);
            }
            ret = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            // Recycles only the intermediate crop: it is skipped when it is the scaled result
            // itself, or when no crop happened and it is still the bundle's icon.
            if (ret != bitmap && bitmap != icon) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
        // Reached when there was no usable icon, so callers get a bitmap unless decoding the
        // resource fails.
        if (ret == null) {
            ret = BitmapFactory.decodeResource(activity.getResources(), R.drawable.comm_ic_launcher);
        }
        return ret;
    }

    protected Bitmap getIcon(Bundle bundle) {
        // Returns null when no "icon" was stored.
        return bundle.getParcelable("icon");
    }

    protected int getType(Bundle bundle) {
        // getInt yields 0 when "type" is absent; the WeChat base treats 0 as a webpage share.
        return bundle.getInt("type");
    }

    /**
     * Uses quality 100, the highest JPEG quality.
     */
    protected static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        return compressBitmap(bitmap, 100, recycle);
    }

    /**
     * Returns null for a null or recycled bitmap. With recycle true the bitmap is recycled right
     * after compressing, so the caller must not use it afterwards. The bytes are taken before the
     * stream is closed.
     */
    protected static byte[] compressBitmap(Bitmap bitmap, int quality, boolean recycle) {
        byte[] result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outstr);
            if (recycle) {
                bitmap.recycle();
            }
            result = outstr.toByteArray();
            try {
                outstr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
