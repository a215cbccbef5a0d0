/*
 * Shares a bundle to Weibo as one multi-message holding text, an optional image and a webpage
 * card, sent through WeiboShareHelper. The helper is created on the first share and reused
 * afterwards. The description fills the text, the card description and the card's default text,
 * and the url becomes the card's action url.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.WeiboShareHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare extends AbsShare {

	private WeiboShareHelper weiboHelper = null;
	
	public WeiboShare(Activity activity) {
		super(activity);
	}

	@Override
	public int getIconRes() {
		return R.drawable.fx_share_logo_weibo;
	}

	@Override
	public String getName() {
		return activity.getString(StringIds.fx_share_title_sina);
	}

	@Override
	public int getShareType() {
		return 5;
	}

	@Override
	public void share(Bundle datas) {
		if (datas != null) {
			if (weiboHelper == null) {
				weiboHelper = new WeiboShareHelper(activity);
			}
			WeiboMultiMessage msg = buildWeiboMessage(datas);
			weiboHelper.sendMessage(msg);
		}
	}

	private WeiboMultiMessage buildWeiboMessage(Bundle datas) {

		String desc = getDesc(datas);
		Bitmap imageBitmap = getIcon(datas);

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = desc;

		// The image part is added only when the bundle has an icon; the full icon is attached
		// here, while the card gets getThumb's thumbnail.
		if (imageBitmap != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(getIcon(datas));
			weiboMessage.imageObject = imageObject;
			
		}
		WebpageObject mediaObject = new WebpageObject();
		// Each message gets a new GUID as the card's identifier, and the card title is left empty.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = desc;
		mediaObject.setThumbImage(getThumb(datas));
		mediaObject.actionUrl = getUrl(datas);
		mediaObject.defaultText = desc;

		weiboMessage.textObject = textObject;
		weiboMessage.mediaObject = mediaObject;

		return weiboMessage;
	}

}
