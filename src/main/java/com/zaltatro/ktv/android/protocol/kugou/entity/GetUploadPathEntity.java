package com.zaltatro.ktv.android.protocol.kugou.entity;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;

/**
 * Reply fields for an upload path request, filled by the response parser. An upload goes to
 * url; when the server does not answer there it tries once more at urlBlock (type 4).
 */
public class GetUploadPathEntity {
	public static final int URL_TYPE_MAIN = 1;
	public static final int URL_TYPE_BLOCK = 4;

	public String url;
	public String urlBlock;
	public int status;
	public String error;
	public long maxFileSize;
	public String data;
	private int urlType = URL_TYPE_MAIN;

	/** When the tracker gives no path: the upload address of the settings (ktv.opus.url.upload), for both kinds. */
	public static GetUploadPathEntity getUploadPathEntity() {
		String url = ConfigUrls.getUrl(ApiUrls.opusUploadUrl);
		if (url == null || url.length() == 0) {
			return null;
		}
		GetUploadPathEntity entity = new GetUploadPathEntity();
		entity.status = 1;
		entity.url = url;
		entity.urlBlock = url;
		return entity;
	}

	public int getUrlType() {
		return urlType;
	}

	public void toggleUrlType() {
		urlType = urlType == URL_TYPE_BLOCK ? URL_TYPE_MAIN : URL_TYPE_BLOCK;
	}

	public String getRealUrl() {
		return urlType == URL_TYPE_BLOCK && urlBlock != null && urlBlock.length() > 0 ? urlBlock : url;
	}
}
