package com.zaltatro.framework.share.channel;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.link.ShareLinkFetcher;

/**
 * Shares the panel's song, list or page to a QQ friend, with the web link from the share server.
 * Runs on the caller's (worker) thread; the QQ call itself goes to the UI thread.
 */
public class ShareSender {
    /** Set once QQ reports the share done. */
    public boolean isShared;

    protected final Activity activity;
    private ShareSong song;
    private ShareList list;
    private ShareCustomContent custom;
    private MV mv;
    private QQShareModel model;

    public ShareSender(Activity activity) {
        this.activity = activity;
    }

    public ShareSender(Activity activity, ShareSong song) {
        this(activity);
        this.song = song;
    }

    public ShareSender(Activity activity, ShareList list) {
        this(activity);
        this.list = list;
    }

    public ShareSender(Activity activity, ShareCustomContent custom) {
        this(activity);
        this.custom = custom;
    }

    public ShareSender(Activity activity, MV mv) {
        this(activity);
        this.mv = mv;
    }

    protected QQShareModel createModel() {
        return new QQShareModel();
    }

    /** The platform's name for the share server. */
    protected String via() {
        return "qq_client";
    }

    public void shareSong() {
        String name = song.fileName != null ? song.fileName : song.displayName;
        ShareLinkFetcher.ShareLink link = new ShareLinkFetcher().fetch(name, song.hash, song.duration, via());
        send(false, song.displayName, song.singerName, link, song.imageUrl);
    }

    public void shareList() {
        ShareLinkFetcher.ShareLink link = new ShareLinkFetcher().fetch(list.getTitle(),
                list.getType() + list.getListId(), 0, via());
        send(false, list.getTitle(), list.getDescription(), link, list.getImageUrl());
    }

    /** An MV, linked to its play address. */
    public void shareMv() {
        send(false, mv.getName(), mv.getSingerName(), null, mv.getShareImgUrl());
    }

    public void shareCustom() {
        send(false, custom.getTitle(), custom.getContent(), null, custom.getImageUrl());
    }

    /** Shares only the image file. */
    public void shareImage(String imagePath) {
        send(true, null, null, null, imagePath);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (model != null) {
            model.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void send(final boolean imageOnly, final String title, final String summary,
                      final ShareLinkFetcher.ShareLink link, final String image) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (link != null && link.code != 0) {
                    ToastUtils.show(activity, R.string.share_link_failed);
                    return;
                }
                String url = link != null ? link.url : custom != null ? custom.getLinkUrl() : mv != null ? mv.getSourceUrl() : null;
                model = createModel();
                model.init();
                model.setImageOnly(imageOnly);
                model.share(activity, listener, title, summary, url, image);
            }
        });
    }

    private final ShareListener listener = new ShareListener() {
        @Override
        public void onComplete(ShareCompleteMessage completeMsg) {
            isShared = true;
        }

        @Override
        public void onError(ShareErrorMessage errorMsg) {
            ToastUtils.show(activity, errorMsg.getMessage());
        }

        @Override
        public void onCancel(ShareCancelMessage cancelMsg) {
        }
    };
}
