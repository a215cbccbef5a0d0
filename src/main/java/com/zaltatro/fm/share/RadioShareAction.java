/*
 * Shares a radio channel to Weibo, a Weixin friend or the timeline, QQ, QQ Zone or the system
 * share sheet. The constructor copies the caller's parameters, and init reads them and builds the
 * share texts and a per-channel link base. Each click handler hands text, link and image to that
 * channel's client and then defers to the base handler. The QQ and QQ Zone helpers are created
 * lazily and kept, so onActivityResult can forward results to whichever clients exist.
 */
package com.zaltatro.fm.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.android.R;

import java.io.File;
import java.util.HashMap;

/**
 * 收音机分享
 */
public class RadioShareAction extends AbsShareDelegate {
    /**
     * When true, Weibo and the system sheet use the play-page screenshot as the image instead of
     * the channel logo.
     */
    private boolean fromPlayPage;
    private String playPageScreenshotPath;
    private WeiboShareClient weiboShare;
    private ShareHelper qqHelper;
    private ShareResultHelper qzoneHelper;

    private RadioEntry radioEntry;
    private String shareText;
    private String shareSuffix;
    private String shareLink;
    private String shareTextShort;

    /**
     * The caller's map is copied into a new map, so later changes to paramsMap do not reach this
     * action. A null map leaves params empty.
     */
    public RadioShareAction(RadioEntry shareData, HashMap<String, Object> paramsMap) {
        super();
        fromPlayPage = false;
        weiboShare = null;
        qqHelper = null;
        qzoneHelper = null;
        this.radioEntry = shareData;
        super.params = new HashMap<String, Object>();
        if (paramsMap != null) {
            super.params.putAll(paramsMap);
        }
    }

    protected WeiboShareClient getWeiboShare() {
        return weiboShare;
    }

    @Override
    protected void init() {
        super.init();
        loadShareData();
    }

    private void loadShareData() {
        // Reads the caller-supplied flag and screenshot path. init must run before any click
        // handler, because the share texts and link are set only here.
        fromPlayPage = (Boolean) getParam("from_play_page", Boolean.class);
        playPageScreenshotPath = (String) getParam("play_page_screenshot_path", String.class);

        shareSuffix = "（来自 @声浪电台 海量曲库，极致音质）";
        if (radioEntry != null) {
            shareText = "#" + radioEntry.getRadioName() + "#的《" + stripProgramSuffix(radioEntry.getProgramName()) + "》节目很好听哦，小伙伴们都来听一下~";
            shareTextShort = stripProgramSuffix(radioEntry.getProgramName()) + "节目很好听哦，小伙伴们都来听一下吧！";
            // The link ends in "?source=", and each channel appends its own tag ("weibo",
            // "wxquan", "weixin", "qq", "qzone" or "other"), which gives one link per channel.
            shareLink = "http://fm.radio-share.example/share/channel/" + radioEntry.getRadioKey() + "/?source=";
        } else {
            // Without a radio entry the texts are fixed and the link is empty. The Weixin, QQ, QQ
            // Zone and system handlers then share nothing and only call the base handler.
            shareText = "声浪电台收音机直播很好听哦，小伙伴们都来听一下吧！";
            shareTextShort = "声浪电台收音机直播很好听哦，小伙伴们都来听一下吧！ ";
            shareLink = "";
        }

    }

    /**
     * The helper is created on first use and reused, so onActivityResult passes results to the
     * same instance that started the QQ share.
     */
    public ShareHelper getQqHelper() {
        if (qqHelper == null)
            qqHelper = new ShareHelper(activity);
        return qqHelper;
    }

    public ShareResultHelper getQzoneHelper() {
        if (qzoneHelper == null)
            qzoneHelper = new ShareResultHelper(activity);
        return qzoneHelper;
    }

    @Override
    public boolean onWeiboClick(ShareItem item) {
        StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.RADIO_SHARE_WEIBO));
        // A new client replaces any earlier one on every Weibo click, and onActivityResult
        // forwards only to the latest.
        weiboShare = new WeiboShareClient(activity);
        if (fromPlayPage) {
            // The Weibo text is the long text, the suffix, a space and the link tagged "weibo".
            // With no radio entry the link part is just "weibo".
            weiboShare.share(playPageScreenshotPath, shareText + shareSuffix + " " + shareLink + "weibo");
        } else {
            // radioEntry may be null here, and then no channel logo is loaded.
            Bitmap bitmap = radioEntry != null ? BitmapUtil.loadBitmap(DeviceUtils.getRadioImagePath(radioEntry.getRadioKey())) : null;
            String bitmapFilePath = StringUtils.getSaveFilePath();
            String imagePath = "";
            if (bitmap != null) {
                boolean ret = BitmapUtil.saveBitmap(bitmap, bitmapFilePath, Bitmap.CompressFormat.JPEG);
                if (ret) {
                    new MediaFile(bitmapFilePath);
                    imagePath = bitmapFilePath;
                }
            }
            // The image path stays empty unless the bitmap was saved above, and then it is attached
            // to the Weibo share.
            weiboShare.share(imagePath, shareText + shareSuffix + " " + shareLink + "weibo");
        }
        // Weibo is the only channel that shares even without a radio entry.
        return super.onWeiboClick(item);
    }

    /**
     * Both Weixin handlers use this method. friendCircle true posts to the timeline with tag
     * "wxquan" and the timeline statistics key; false sends to a friend with tag "weixin". Both
     * use the short text and the logo path. finishShare runs even when the helper stops early, for
     * example when Weixin is not installed.
     */
    private void shareToWeixin(boolean friendCircle) {
        if (radioEntry != null) {
            WeixinShareHelper weixin = new WeixinShareHelper(activity.getApplicationContext());
            if (friendCircle) {
                StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.RADIO_SHARE_WEIXIN_TIMELINE));
                weixin.shareToWeixin(activity, true, radioEntry.getRadioName(), shareTextShort,
                        DeviceUtils.getRadioImagePath(radioEntry.getRadioKey()),
                        shareLink + "wxquan");
            } else {
                StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.RADIO_SHARE_WEIXIN));
                weixin.shareToWeixin(activity, false, radioEntry.getRadioName(), shareTextShort,
                        DeviceUtils.getRadioImagePath(radioEntry.getRadioKey()),
                        shareLink + "weixin");
            }
            finishShare();
        }
    }

    @Override
    public boolean onWeixinClick(ShareItem item) {
        shareToWeixin(false);

        return super.onWeixinClick(item);
    }

    @Override
    public boolean onTimelineClick(ShareItem item) {
        shareToWeixin(true);

        return super.onTimelineClick(item);
    }

    @Override
    public boolean onQQClick(ShareItem item) {
        // QQ and QQ Zone always pass the logo path, never the play-page screenshot, whatever
        // fromPlayPage is.
        if (radioEntry != null) {
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.RADIO_SHARE_QQ));
            getQqHelper().share(
                    radioEntry.getRadioName(),
                    shareTextShort,
                    shareLink + "qq",
                    DeviceUtils.getRadioImagePath(radioEntry.getRadioKey()));
        }

        return super.onQQClick(item);
    }

    @Override
    public boolean onQzoneClick(ShareItem item) {
        if (radioEntry != null) {
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.RADIO_SHARE_QZONE));
            getQzoneHelper().share(radioEntry.getRadioName(), shareTextShort,
                    shareLink + "qzone",
                    DeviceUtils.getRadioImagePath(radioEntry.getRadioKey()));
        }

        return super.onQzoneClick(item);
    }

    @Override
    public boolean onOtherClick(ShareItem item) {
        // Unlike the other channel handlers, this one dispatches no statistics event.
        if (radioEntry != null) {
            shareToSystem(activity, radioEntry.getRadioName(), shareTextShort, DeviceUtils.getRadioImagePath(radioEntry.getRadioKey()),
                    shareLink + "other");
            finishShare();
        }
        return super.onOtherClick(item);
    }

    private void shareToSystem(Context context, String programTitle, String description, String logoPath,
                               String link) {
        String bitmapFilePath = null;
        if (fromPlayPage) {
            bitmapFilePath = playPageScreenshotPath;
        } else {
            Bitmap bitmap = BitmapUtil.loadBitmap(logoPath);
            bitmapFilePath = StringUtils.getSaveFilePath();
            BitmapUtil.saveBitmap(bitmap, bitmapFilePath, Bitmap.CompressFormat.JPEG);
        }
        File bitmapFile = new MediaFile(bitmapFilePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bitmapFile.exists()) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(bitmapFile));
            shareIntent.putExtra(Intent.EXTRA_TEXT, description + link);
            shareIntent.setType("image/*");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_chooser_title)));
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, description + link);
            shareIntent.setType("text/*");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_chooser_title)));
        }
    }

    /**
     * Drops a trailing two-character "节目" from the program title, so a six-character title ending
     * in it keeps its first four characters. A null or empty title becomes "直播", and any other
     * title is returned unchanged.
     */
    private String stripProgramSuffix(String programTitle) {

        if (!TextUtils.isEmpty(programTitle)) {
            if (programTitle.endsWith("节目")) {
                programTitle = programTitle.substring(0, programTitle.length() - 2);
            }
        } else {
            programTitle = "直播";
        }
        return programTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each client exists only after its channel was chosen, so results go only to those. The
        // base class handles the result first.
        if (weiboShare != null) {
            weiboShare.onActivityResult(requestCode, resultCode, data);
        }
        if (qzoneHelper != null) {
            qzoneHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (qqHelper != null) {
            qqHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

}
