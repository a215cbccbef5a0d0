/*
 * Base for media items that each describe one image. It keeps the item's fields and builds a
 * Bitmap on request: it asks its container for the item's Uri, decodes it through BitmapUtils,
 * then rotates it by getRotation() if asked. equals and hashCode are both based on the uri field.
 */
package com.zaltatro.fanxing.information;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

public abstract class ImageItem implements ImageSource {

	private String title;
	private final String displayName;
	private final long dateTaken;

	protected final int index;
	protected String dataPath;
	protected long itemId;
	protected Uri uri;
	protected long miniThumbMagic;
	protected UriSource container;
	protected String mimeType;
	protected ContentResolver resolver;

	private int cachedWidth = -1;
	private int cachedHeight = -1;

	protected ImageItem(UriSource container, ContentResolver resolver,
			long itemId, int index, Uri uri, String dataPath,
			long miniThumbMagic, String mimeType, long dateTaken, String title,
			String displayName) {
		this.container = container;
		this.resolver = resolver;
		this.itemId = itemId;
		this.index = index;
		this.uri = uri;
		this.dataPath = dataPath;
		this.miniThumbMagic = miniThumbMagic;
		this.mimeType = mimeType;
		this.dateTaken = dateTaken;
		this.title = title;
		this.displayName = displayName;
	}

	@Override
	public String getDataPath() {
		return dataPath;
	}

	@Override
	public boolean equals(Object object) {
		if ((object != null) && (object instanceof UriItem)) {
			return uri.equals(((UriItem) object).uri);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public Bitmap getBitmap(int kind, int options) {
		// The short form always asks for rotation and passes false for autochange.
		return getBitmap(kind, options, true, false);
	}

	public Bitmap getBitmap(int kind, int options,boolean rotate,boolean autochange) {
		// The Uri is looked up from the container by itemId on every call rather than taken from
		// the stored uri field. A null lookup gives a null bitmap.
		Uri url = container.getUri(itemId);
		Bitmap bitmap =  null;
		if (url == null) {
			return null;
		}
		bitmap = BitmapUtils.decodeBitmap(kind, options, url, resolver,autochange);
		if(bitmap == null)
			return null;
		if(rotate && bitmap != null){
			// The base getRotation() returns 0, so 0 is passed here unless a subclass overrides
			// it.
			bitmap = BitmapUtils.rotate(bitmap,getRotation());
		}
		return bitmap;
	}

	@Override
	public long getDateTaken() {
		return dateTaken;
	}

	public int getRotation() {
		return 0;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
