/*
 * Holds the stored attributes of one picture and loads its pixels on demand. loadBitmap asks
 * loadBitmapScaled for a rotated, non-native load. That method resolves the full URI from imageId
 * through source, decodes it at the requested size with BitmapLoader, then rotates it by
 * getRotation. Hashing and the text form both come from uri alone.
 */
package com.zaltatro.fanxing.information;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 图片的基类 一张图片的基本属性
 * 
 */
public abstract class MediaItem implements Media {

	protected MediaUriResolver source;
	protected ContentResolver resolver;
	/**
	 * 图片在数据库中的id
	 */
	protected long imageId;
	protected final int kind;
	protected Uri uri;

	protected String title;

	protected long size;
	protected String mimeType;
	private final long dateTaken;

	private String path;

	@SuppressWarnings("unused")
	private final String displayName;


	private int cachedWidth = -1;
	private int cachedHeight = -1;

	/**
	 * 图片构造函数
	 */
	protected MediaItem(MediaUriResolver source, ContentResolver resolver,
			long imageId, int kind, Uri uri, String title, long size,
			String mimeType, long dateTaken, String path,
			String displayName) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.source = source;
		this.resolver = resolver;
		this.imageId = imageId;
		this.kind = kind;
		this.uri = uri;
		this.title = title;
		this.size = size;
		this.mimeType = mimeType;
		this.dateTaken = dateTaken;
		this.path = path;
		this.displayName = displayName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null && obj instanceof MediaRecord) && (uri.equals(((MediaRecord) obj).uri));
	}

	@Override
	public int hashCode() {
		// Hashes only the uri, the same field equals compares.
		return uri.hashCode();
	}

	@Override
	public Bitmap loadBitmap(int ww, int hh) {
		return loadBitmapScaled(ww, hh, true, false);
	}

	/**
	 * @param isRotate
	 *            是否旋转
	 */
	public Bitmap loadBitmapScaled(int ww, int hh, boolean isRotate,
			boolean useNative) {
		// A null URI skips decoding, so the method returns null, as it also does when
		// BitmapLoader.load returns null.
		Uri fullUri = source.resolve(imageId);
		Bitmap b = (fullUri == null) ? null : BitmapLoader.load(ww, hh,
				fullUri, resolver, useNative);
		if (b == null) {
			return null;
		}

		// 照相机照出来的相片可能有旋转
		if (isRotate) {
			// getRotation returns 0 here unless a subclass overrides it.
			int rotation = getRotation();
			b = BitmapLoader.rotate(b, rotation);
		}
		return b;
	}

	@Override
	public long getDateTaken() {
		return dateTaken;
	}

	/**
	 * Base value of 0 degrees, which loadBitmapScaled passes to BitmapLoader.rotate. A subclass
	 * that knows a photo's orientation can override it.
	 */
	public int getRotation() {
		return 0;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
