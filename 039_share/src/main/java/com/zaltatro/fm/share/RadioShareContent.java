/*
 * Builds radio-channel share texts and links from a RadioEntry and hands them to per-target
 * senders: a Weibo client, the QQ and QZone helpers, a WeChat helper and the system share chooser.
 * The texts are filled in prepareArgs, so the shareTo methods need that to have run first. Each
 * shareTo method then calls the matching base-class method and returns its result. The QQ and
 * QZone helpers are created lazily and kept, so onActivityResult can forward results to each one
 * that exists. The extras map supplies the play-page settings and the APM start and result report
 * keys.
 */
package com.zaltatro.fm.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.share.ShareStatistics;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.base.BaseShareContent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.ShareImageConfig;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.utils.RadioImageUtils;
import com.zaltatro.android.R;
import com.sina.weibo.sdk.api.share.BaseResponse;

import java.io.File;
import java.util.HashMap;

public class RadioShareContent extends BaseShareContent {

	/**
	 * Read from the "from_play_page" extra; when true, Weibo and the system share use the
	 * play-page screenshot instead of the channel cover.
	 */
	private boolean fromPlayPage = false;
	private String screenshotPath;
	private String sourceTag;
	private String shareText;
	private String shortText;
	private WeiboShareClient weiboShare = null;
	private QqShareHelper qqShare = null;
	private GenericShareHelper qzoneShare = null;

	/**
	 * Base link ending in "?source="; each target appends its own tag (weibo, weixin, wxquan, qq,
	 * qzone, other). It is empty when there is no entry.
	 */
	private String shareUrl;
	private RadioEntry radioEntry;

	protected WeiboShareClient getWeiboShare() {
		return weiboShare;
	}


	public RadioShareContent(RadioEntry radioEntry, HashMap<String, Object> extras) {
		super();
		this.radioEntry = radioEntry;

		// The caller's entries are put into a new map, so later changes to the caller's map do not
		// reach this object, and a null argument leaves an empty map.
		this.extras = new HashMap<String, Object>();
		if (extras != null)
			this.extras.putAll(extras);
	}

	@Override
	protected void prepareArgs() {
		super.prepareArgs();

		loadShareContent();
	}

	private void loadShareContent() {
		// The result is unboxed straight away, so a null from getExtra throws here.
		fromPlayPage = ((Boolean) getExtra("from_play_page", Boolean.class)).booleanValue();
		screenshotPath = ((String) getExtra("play_page_screenshot_path", String.class));
		sourceTag = "（来自 @悦听 海量曲库，极致音质）";

		if (radioEntry != null) {
			// Example: channel "A" and program "B节目" give "#A#的《B》节目很好听哦…", because
			// trimChannelName drops the trailing "节目" before the text adds it back.
			shareText = "#" + radioEntry.getChannelName() + "#的《" + trimChannelName(radioEntry.getProgramName()) + "》节目很好听哦，小伙伴们都来听一下~";
			shortText = trimChannelName(radioEntry.getProgramName()) + "节目很好听哦，小伙伴们都来听一下吧！";
			shareUrl = "http://radio.example/share/channel/" + radioEntry.getChannelId() + "/?source=";
		} else {
			shareText = "悦听收音机直播很好听哦，小伙伴们都来听一下吧！";
			shortText = "悦听收音机直播很好听哦，小伙伴们都来听一下吧！ ";
			shareUrl = "";
		}
	}

	/**
	 * Created on first use and then kept, so onActivityResult reaches the same helper that started
	 * the share; activity must already be set.
	 */
	public QqShareHelper getQqShare() {
		if (qqShare == null) {
			qqShare = new QqShareHelper(activity);
		}
		return qqShare;
	}

	public GenericShareHelper getQzoneShare() {
		if (qzoneShare == null) {
			qzoneShare = new GenericShareHelper(activity);
		}

		return qzoneShare;
	}

	@Override
	public boolean shareToWeibo(ShareItem panel) {
		// A new client is made on every call and replaces the previous one, so onActivityResult
		// forwards only to the latest.
		weiboShare = new WeiboShareClient(activity);

		if (fromPlayPage) {
			weiboShare.setShareContent(screenshotPath, shareText + sourceTag + " " + shareUrl + "weibo");
		} else {
			// With no entry no cover is loaded. If loading or saving the cover fails, an empty
			// image path is passed and the text is
			// shared alone.
			Bitmap bitmap = radioEntry == null ? null : BitmapUtil.loadBitmap(RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()), ShareImageConfig.get());
			String path = StringUtils.getSaveFilePath();
			File file = null;
			if (bitmap != null && BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
				file = new MediaFile(path);
			}
			String imagePath = file == null ? "" : file.getPath();
			weiboShare.setShareContent(imagePath == null ? "" : imagePath, shareText + sourceTag + " " + shareUrl + "weibo");
		}

		boolean ret = super.shareToWeibo(panel);
		return ret;
	}

	@Override
	public boolean shareToWeChatSession(ShareItem panel) {
		// false selects the chat session, whose link tag is "weixin"; the timeline call passes
		// true and uses "wxquan".
		shareToWeChat(false);
		return super.shareToWeChatSession(panel);
	}

	@Override
	public boolean shareToWeChatTimeline(ShareItem panel) {
		shareToWeChat(true);
		return super.shareToWeChatTimeline(panel);
	}

	/**
	 * With no entry nothing is sent and onShareLaunched is not called, but both callers still call
	 * their base method.
	 */
	private void shareToWeChat(boolean isCircle) {
		if (radioEntry != null) {
			WeChatShareHelper wxShareHelper = new WeChatShareHelper(activity.getApplicationContext());
			if (isCircle) {
				wxShareHelper.share(activity, isCircle, radioEntry.getChannelName(), shortText, RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()), shareUrl + "wxquan");
			} else {
				wxShareHelper.share(activity, isCircle, radioEntry.getChannelName(), shortText, RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()), shareUrl + "weixin");
			}
			onShareLaunched();
		}
	}

	@Override
	public boolean shareToQq(ShareItem panel) {
		// With no entry the QQ share is skipped, yet the base shareToQq still runs and supplies
		// the return value.
		if (radioEntry != null) {
			getQqShare().share(radioEntry.getChannelName(), shortText, shareUrl + "qq", RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()));
		}

		boolean ret = super.shareToQq(panel);

		return ret;

	}

	@Override
	public boolean shareToQzone(ShareItem panel) {
		if (radioEntry != null) {
			getQzoneShare().share(radioEntry.getChannelName(), shortText, shareUrl + "qzone", RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()));
		}
		return super.shareToQzone(panel);
	}

	@Override
	public boolean shareToOther(ShareItem panel) {
		if (radioEntry != null) {
			// image is the channel cover URL, loaded only when the share does not come from the
			// play page.
			startSystemShare(activity, radioEntry.getChannelName(), shortText, RadioImageUtils.getChannelImageUrl(radioEntry.getChannelId()), shareUrl + "other");
			onShareLaunched();
		}
		boolean ret = super.shareToOther(panel);
		return ret;
	}

	private void startSystemShare(Context context, String title, String summary, String image, String url) {
		String path = "";
		if (fromPlayPage) {
			path = screenshotPath;
		} else {
			// The loaded bitmap is saved to the share image path; if loading or saving fails the
			// path is emptied so the text is shared alone.
			Bitmap bitmap = BitmapUtil.loadBitmap(image, ShareImageConfig.get());
			path = StringUtils.getSaveFilePath();
			if (bitmap == null || !BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
				path = "";
			}
		}

		File file = new MediaFile(path);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// NEW_TASK lets startActivity work even when the given context is not an activity.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String shareMessage = "";
		// share the image with the text when it exists, otherwise the text only
		if (file.exists()) {
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
			// url is joined straight onto summary with no separator, giving shortText immediately
			// followed by shareUrl plus "other".
			shareMessage = summary + url;
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			shareIntent.setType("image/*");
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_chooser_title)));
		} else {
			shareMessage = summary + url;
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			shareIntent.setType("text/*");
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_chooser_title)));
		}
	}

	/**
	 * Drops a trailing "节目" (two characters) so the surrounding text does not repeat it, and turns
	 * null or empty into "直播"; for example, "早间新闻节目" becomes "早间新闻".
	 */
	private String trimChannelName(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (name.endsWith("节目")) {
				name = name.substring(0, name.length() - 2);
			}
		} else {
			name = "直播";
		}
		return name;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each helper is forwarded to only if it was created, that is, only if its share target
		// was used.
		if (weiboShare != null) {
			weiboShare.onActivityResult(requestCode, resultCode, data);
		}
		if (qzoneShare != null) {
			qzoneShare.onActivityResult(requestCode, resultCode, data);
		}
		if (qqShare != null) {
			qqShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void reportShareResult(ShareItem panel) {
		reportApmResult(ShareStatistics.getTypeName(panel.getType()));
	}

	/**
	 * Reports nothing unless both the apmPara and apmTab extras are Strings; result is the
	 * target's type name.
	 */
	private void reportApmResult(String result) {
		if (extras != null) {
			Object apmPara = extras.get("apmPara");
			if (apmPara == null || !(apmPara instanceof String)) {
				return;
			}
			Object apmTab = extras.get("apmTab");
			if (apmTab == null || !(apmTab instanceof String)) {
				return;
			}
			ShareStatistics.reportApmResult(apmPara.toString(), apmTab.toString(), result);
		}
	}

	public void reportShareStart(ShareItem panel) {
		// Runs even when the APM extras are missing; only the APM start report below needs both
		// string extras.
		ShareStatistics.markShareStart();
		Object apmPara = extras.get("apmPara");
		if (apmPara == null || !(apmPara instanceof String)) {
			return;
		}
		Object apmTab = extras.get("apmTab");
		if (apmTab == null || !(apmTab instanceof String)) {
			return;
		}

		ShareStatistics.reportApmStart(apmPara.toString(), apmTab.toString(), ShareStatistics.getTypeName(panel.getType()));
	}

	@Override
	protected void onShareResponse(BaseResponse response) {
		super.onShareResponse(response);
		if (response != null) {
			// 0: sent, 1: cancelled, 2: failed
			if (response.errCode == 0) {
				ShareStatistics.reportShareSucceeded();
			} else if (response.errCode == 1) {
				ShareStatistics.reportShareError("E6", 8, "2");
			} else if (response.errCode == 2) {
				ShareStatistics.reportShareError("E5", 8, "3");
			}
		}
	}

}
