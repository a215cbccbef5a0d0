package com.zaltatro.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.link.ShareLinkFetcher;

/**
 * Sends the music share panel's song, list, image or page to a WeChat chat or the timeline, with
 * the web link from the share server. Says so when WeChat is missing.
 */
public class WeChatShareHelper {
    /** The smallest WeChat API that takes timeline shares. */
    private static final int TIMELINE_API = 0x21020001;
    private static final int THUMB_SIZE = 150;

    private final Context context;

    public WeChatShareHelper(Context context) {
        this.context = context;
    }

    public void shareSong(Activity activity, boolean timeline, ShareSong song, Bitmap thumb) {
        ShareLinkFetcher.ShareLink link = fetchLink(song, timeline ? "wechat_group" : "wechat");
        if (link.code != 0) {
            toast(activity, R.string.share_link_failed);
            return;
        }
        send(activity, timeline, musicMessage(song, link.url, thumb));
    }

    /** An MV, as a video at its play address. */
    public void shareMv(Activity activity, boolean timeline, MV mv) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = mv.getSourceUrl();
        WXMediaMessage message = new WXMediaMessage(video);
        message.title = mv.getName();
        message.description = mv.getSingerName();
        send(activity, timeline, message);
    }

    public void shareList(Activity activity, boolean timeline, String title, String type, long listId, String imageUrl,
                          String description, String userName, long userId, int songCount) {
        ShareLinkFetcher.ShareLink link = new ShareLinkFetcher().fetch(title, type + listId, 0,
                timeline ? "wechat_group" : "wechat");
        if (link.code != 0) {
            toast(activity, R.string.share_link_failed);
            return;
        }
        shareWebPage(activity, timeline, title, description, imageUrl, link.url);
    }

    public void shareWebPage(Activity activity, boolean timeline, String title, String description, String imageUrl,
                             String linkUrl) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = linkUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        send(activity, timeline, message);
    }

    /** The image file itself, with a small copy as its thumbnail. */
    public void shareLocalImage(String filePath, Activity activity, int[] imageSize, boolean timeline) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(filePath);
        WXMediaMessage message = new WXMediaMessage(image);
        Bitmap thumb = BitmapUtil.decodeFile(filePath, THUMB_SIZE, THUMB_SIZE);
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        send(activity, timeline, message);
    }

    /** The lyric image of the song with that hash. */
    public void shareImage(String filePath, Activity activity, String hashValue, int[] imageSize, boolean timeline) {
        shareLocalImage(filePath, activity, imageSize, timeline);
    }

    /**
     * Answers WeChat's request for a song (the extras WeChat opened the app with).
     *
     * @return 0 sent; 1 no network, 3 the link request failed; 2 the song can't be shared (no link)
     */
    public int share(Bundle request, ShareSong song, Bitmap thumb, boolean timeline) {
        if (TextUtils.isEmpty(song.hash)) {
            return 2;
        }
        ShareLinkFetcher.ShareLink link = fetchLink(song, timeline ? "wechat_group" : "wechat");
        if (link.code != 0) {
            return link.code;
        }
        return new WXShareApi().sendMessage(timeline, musicMessage(song, link.url, thumb)) ? 0 : 3;
    }

    private static ShareLinkFetcher.ShareLink fetchLink(ShareSong song, String via) {
        String name = song.fileName != null ? song.fileName : song.displayName;
        return new ShareLinkFetcher().fetch(name, song.hash, song.duration, via);
    }

    private static WXMediaMessage musicMessage(ShareSong song, String url, Bitmap thumb) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;
        music.musicLowBandUrl = url;
        WXMediaMessage message = new WXMediaMessage(music);
        message.title = song.displayName;
        message.description = song.singerName;
        if (thumb != null) {
            message.setThumbImage(BitmapUtil.scaleBitmap(thumb, THUMB_SIZE, THUMB_SIZE));
        }
        return message;
    }

    private void send(Activity activity, boolean timeline, WXMediaMessage message) {
        WXShareApi api = new WXShareApi();
        if (!api.isWXAppInstalled() || (timeline && api.getWXAppSupportAPI() < TIMELINE_API)) {
            toast(activity, R.string.share_wechat_not_installed);
            return;
        }
        api.sendMessage(timeline, message);
    }

    private void toast(final Activity activity, final int text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, text);
            }
        });
    }
}
