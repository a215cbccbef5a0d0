/*
 * Builds WeChat SDK media messages from share bundles for its subclasses. buildMediaMessage picks
 * the media object by the bundle's int type: 1 gives text, 2 image, 3 music, 4 video, and any
 * other value a webpage. It then fills in the description, the title and a JPEG thumbnail using
 * AbsShare's helpers.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public abstract class AbsWxShare extends AbsShare {

	public AbsWxShare(Activity activity) {
		super(activity);
	}

	protected WXMediaMessage buildMediaMessage(Bundle datas) {
        WXMediaMessage.IMediaObject mediaObj = null;
        int type = getType(datas);
        // getInt returns 0 when the key is absent, and ShareBundleBuilder sets no type, so bundles
        // built with it fall to the webpage branch.
        if(type == 1) {
            mediaObj = buildTextObject(datas);
        }
        else if(type == 2) {
            mediaObj = buildImageObject(datas);
        }
        else if(type == 3){
            mediaObj = buildMusicObject(datas);
        }
        else if(type == 4) {
            mediaObj = buildVideoObject(datas);
        }
        else {
            mediaObj = buildWebpageObject(datas);
        }

		WXMediaMessage msg = new WXMediaMessage(mediaObj);
		msg.description = getDesc(datas);
		msg.title = getTitle(datas);
		// The thumbnail from getThumb is compressed at quality 100 and recycled once it has been
		// turned into bytes.
		msg.thumbData = bitmapToBytes(getThumb(datas), true);
		return msg;
	}


	protected WXWebpageObject buildWebpageObject(Bundle datas) {
		WXWebpageObject webObj = new WXWebpageObject();
		webObj.webpageUrl = getUrl(datas);
		return webObj;
	}

	protected WXTextObject buildTextObject(Bundle datas) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = getDesc(datas);
		return textObject;
	}

	protected WXImageObject buildImageObject(Bundle datas) {
		// The icon is passed to the constructor. An imgPath key also sets the image path; with
		// neither an imgPath nor an imgUrl key, the icon is added again as quality-85 JPEG bytes,
		// and the icon itself is not recycled.
		WXImageObject imageObject = new WXImageObject(getIcon(datas));
		if(datas.containsKey("imgPath")) {
			imageObject.imagePath = datas.getString("imgPath");
		}
		else if(!datas.containsKey("imgUrl")) {
			imageObject.imageData = bitmapToBytes(getIcon(datas),85, false);
		}
		return imageObject;
	}

	protected WXMusicObject buildMusicObject(Bundle datas) {
		WXMusicObject musicObject = new WXMusicObject();
		musicObject.musicUrl = getUrl(datas);
		// The low-band url is set only when its key is present; the video branch works the same
		// way.
		if(datas.containsKey("musicLowBandUrl")) {
			musicObject.musicLowBandUrl = datas.getString("musicLowBandUrl");
		}
		return musicObject;
	}

	protected WXVideoObject buildVideoObject(Bundle datas) {
		WXVideoObject videoObject = new WXVideoObject();
		videoObject.videoUrl = getUrl(datas);
		if(datas.containsKey("videoLowBandUrl")) {
			videoObject.videoLowBandUrl = datas.getString("videoLowBandUrl");
		}
		return videoObject;
	}
}
