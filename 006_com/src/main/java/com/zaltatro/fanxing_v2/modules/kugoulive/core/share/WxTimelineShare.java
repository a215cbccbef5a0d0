/*
 * Shares a bundle to the WeChat timeline through WeChatShareHelper, using AbsWxShare's message
 * builder. The helper is created on the first share with the flag true and reused afterwards.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.WeChatShareHelper;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WxTimelineShare extends AbsWxShare {
	private WeChatShareHelper wxHelper = null;

	public WxTimelineShare(Activity activity) {
		super(activity);
	}

	@Override
	public int getIconRes() {
		return R.drawable.comm_share_logo_friend;
	}

	@Override
	public String getName() {
		return activity.getString(StringIds.fx_share_title_timeline);
	}

	@Override
	public int getShareType() {
		return 4;
	}

	@Override
	public void share(Bundle datas) {
		if (datas != null) {
			if (wxHelper == null) {
				wxHelper = new WeChatShareHelper(activity, true);
			}
			WXMediaMessage msg = buildMediaMessage(datas);
			// The built title is replaced by the description, so on the timeline the message shows
			// the desc text as its title.
			msg.title = getDesc(datas);
			wxHelper.shareToTimeline(msg);
		}
	}
}
