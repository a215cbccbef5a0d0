package com.zaltatro.framework.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.link.ShareLinkFetcher;

/**
 * Posts the panel's song, list, image or page to Weibo. Tells the panel's handler how it went:
 * 1 failed (no link), 3 handed to Weibo (the panel closes), 6 Weibo is not installed.
 */
public class ShareTaskRunner {
    private static final int MSG_SHARE_FAILED = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_NO_CLIENT = 6;

    private Handler handler;
    private WeiboShareClient client;

    public ShareTaskRunner(Activity activity) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void shareSong(Activity activity, ShareSong song, String imagePath) {
        String name = song.fileName != null ? song.fileName : song.displayName;
        ShareLinkFetcher.ShareLink link = new ShareLinkFetcher().fetch(name, song.hash, song.duration, "sina");
        if (link.code != 0) {
            tell(MSG_SHARE_FAILED);
            return;
        }
        post(activity, join(song.displayName, song.singerName, link.url), imagePath);
    }

    public void shareList(Activity activity, ShareList list) {
        ShareLinkFetcher.ShareLink link = new ShareLinkFetcher().fetch(list.getTitle(),
                list.getType() + list.getListId(), 0, "sina");
        if (link.code != 0) {
            tell(MSG_SHARE_FAILED);
            return;
        }
        post(activity, join(list.getTitle(), list.getDescription(), link.url), null);
    }

    public void shareMv(Activity activity, MV mv) {
        post(activity, join(mv.getName(), mv.getSingerName(), mv.getSourceUrl()), null);
    }

    public void shareImage(Activity activity, String imagePath, String url) {
        post(activity, url, imagePath);
    }

    /** The image is a web address here, which Weibo does not take: the text and link are posted. */
    public void shareCustom(Activity activity, String title, String content, String imageUrl, String linkUrl) {
        post(activity, join(title, content, linkUrl), null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (client != null) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void post(Activity activity, String text, String imagePath) {
        client = new WeiboShareClient(activity);
        if (!client.isInstalled()) {
            tell(MSG_NO_CLIENT);
            return;
        }
        client.share(imagePath, text);
        tell(MSG_FINISH);
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        return text.toString();
    }

    private void tell(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
