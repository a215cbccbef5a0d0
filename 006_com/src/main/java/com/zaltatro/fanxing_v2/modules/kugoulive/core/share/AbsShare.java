/*
 * Shared base for share targets that reads share fields out of a Bundle by fixed keys and turns
 * bitmaps into thumbnails and JPEG bytes. Subclasses call these getters from their share methods.
 * getTitle falls back to a fixed text when the bundle title is empty, and getThumb falls back to
 * the launcher icon when there is no usable icon.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.fanxing.R;

import java.io.ByteArrayOutputStream;

/**
 * 这里预置了各种分享格式常用的参数
 *
 */
public abstract class AbsShare implements ShareItem {
	protected Activity activity;
	
	public AbsShare(Activity activity) {
		this.activity = activity;
	}

	protected String getUrl(Bundle datas) {
		return datas.getString("url");
	}

	protected String getTitle(Bundle datas) {
		String title = datas.getString("title");
		
		// Null and empty titles both take the fallback.
		if(TextUtils.isEmpty(title)) {
			title = "我很喜欢，你觉得呢？";
		}
		return title;
	}
	protected String getDesc(Bundle datas) {
		return datas.getString("desc");
	}
	protected String getImgUrl(Bundle datas) {
		return datas.getString("imgUrl");
	}
	protected Bitmap getThumb(Bundle datas) {
		Bitmap thumb = null;
		Bitmap iconBmp = getIcon(datas);
		if(iconBmp != null && !iconBmp.isRecycled()) {
			Bitmap dstImg = iconBmp;
			// A non-square icon is center-cropped to a square first; for example, a 200x300 icon
			// gives edge 200 and a 200x200 crop at x 0, y 50.
			if (iconBmp.getHeight() != iconBmp.getWidth()) {
				int edge = Math.min(iconBmp.getWidth(), iconBmp.getHeight());
				dstImg = Bitmap.createBitmap(iconBmp, (iconBmp.getWidth() - edge) / 2, (iconBmp.getHeight() - edge) / 2, edge, edge);
			}
			// Every usable icon is then scaled to 100x100 with filtering, whatever its size.
			thumb = Bitmap.createScaledBitmap(dstImg, 100, 100, true);
			// createScaledBitmap can return its input unchanged, so only a different object is
			// recycled. When the icon is already square, dstImg is the caller's icon and is
			// left untouched.
			if(thumb != dstImg && dstImg != iconBmp) {
				try {
					dstImg.recycle();
				} catch (Exception e) {}
			}
		}
		// Reached when the icon is missing or recycled, so in that case callers get the launcher
		// icon instead of null.
		if(thumb == null ) {
			thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.comm_ic_launcher);
		}
		return thumb;
	}
	protected Bitmap getIcon(Bundle datas) {
		return (Bitmap)datas.getParcelable("icon");
	}
	protected int getType(Bundle datas) {
		return datas.getInt("type");
	}

	/**
	 * Uses JPEG quality 100.
	 */
	protected static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		return bitmapToBytes(bmp, 100, needRecycle);
	}
	
	protected static byte[] bitmapToBytes(Bitmap bmp,int quality, boolean needRecycle) {
		byte[] result = null;
		if (bmp != null && !bmp.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap can be recycled right after compress because its bytes are already in the
			// stream; the method returns null for a null or recycled bitmap.
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			if(needRecycle) {
				bmp.recycle();
			}
			result = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return result;
	}
}
